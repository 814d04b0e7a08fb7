/*
 * Loads a font file from the assets and writes it, by reflection, into the static Typeface field
 * named by the caller. A missing or inaccessible field is only passed to AppLog.
 */
package com.allavik.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces a static default {@link Typeface} field with a font loaded from the assets.
 */
public final class FontsOverride {

    private static void setTypefaceField(String fieldName, Typeface typeface) {
        try {
            Field defaultField = Typeface.class.getDeclaredField(fieldName);
            defaultField.setAccessible(true);
            // The receiver is null because the field is static.
            defaultField.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            AppLog.logError("FontsOverride", e);
        }
    }

    public static void overrideFont(Context context, String defaultFontNameToOverride, String
            customFontFileNameInAssets) {
        final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(),
                customFontFileNameInAssets);
        setTypefaceField(defaultFontNameToOverride, customFontTypeface);
    }
}
