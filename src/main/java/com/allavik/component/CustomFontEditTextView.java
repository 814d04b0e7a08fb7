/*
 * An EditText that sets the shared app font on itself when built from a layout, keeping its layout
 * style.
 */
package com.allavik.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText in the app font.
 */
public class CustomFontEditTextView extends AppCompatEditText {

    public CustomFontEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyFont(this, Typeface.NORMAL);
    }
}
