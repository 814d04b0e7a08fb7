/*
 * An EditText in the shared app font that adds bold to the style its layout set, so italic becomes
 * bold italic.
 */
package com.allavik.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText in the app font, bold (medium weight).
 */
public class CustomFontEditTextViewMeduim extends AppCompatEditText {

    public CustomFontEditTextViewMeduim(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyFont(this, Typeface.BOLD);
    }
}
