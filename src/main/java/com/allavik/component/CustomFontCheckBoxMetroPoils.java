package com.allavik.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * CheckBox in the app font (used for the tip choices).
 */
public class CustomFontCheckBoxMetroPoils extends AppCompatCheckBox {

    public CustomFontCheckBoxMetroPoils(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyFont(this, Typeface.NORMAL);
    }
}
