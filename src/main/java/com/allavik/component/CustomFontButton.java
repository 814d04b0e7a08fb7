/*
 * A button that sets the shared app font on itself when built from a layout, keeping its layout
 * style.
 */
package com.allavik.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button in the app font.
 */
public class CustomFontButton extends AppCompatButton {

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyFont(this, Typeface.NORMAL);
    }
}
