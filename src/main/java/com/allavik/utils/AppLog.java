package com.allavik.utils;

/**
 * Logging entry points; all calls are no-ops.
 */
public class AppLog {

    /**
     * Callers still build their message strings, because only the bodies here are empty.
     */
    public static final void logInfo(String tag, String msg) {}

    public static final void logError(String tag, Exception e) {}

    public static final void logException(String tag, Throwable t) {}
}
