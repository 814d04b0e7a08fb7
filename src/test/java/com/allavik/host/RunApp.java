/*
 * Runs AppHost's tests once through JUnitCore, prints each failure's stack trace and an ok or
 * failed line, and exits with status 0 on success and 1 otherwise.
 */
package com.allavik.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric, its host here, by running AppHost. */
public class RunApp {
    public static void main(String[] args) {
        // Set before runClasses so AppHost's Robolectric runner sees it when it starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println("RunApp: " + (result.wasSuccessful() ? "ok" : "failed"));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
