package com.allavik.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the chosen language to a context (used in attachBaseContext).
 */
public class LocaleWrapper {

    /**
     * Returns a context whose resources use the given language code; an empty code returns the
     * context unchanged.
     */
    public static Context wrap(Context context, String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return context;
        }
        Locale locale = new Locale(languageCode);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
