/*
 * A radio button that sets the shared app font on itself when built from a layout, keeping its
 * layout style.
 */
package com.allavik.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * RadioButton in the app font.
 */
public class CustomFontRadioButton extends AppCompatRadioButton {

    public CustomFontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyFont(this, Typeface.NORMAL);
    }
}
