/*
 * An AutoCompleteTextView that sets the shared app font on itself when built from a layout,
 * keeping any style the layout gave it.
 */
package com.allavik.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * AutoCompleteTextView in the app font.
 */
public class CustomFontAutoCompleteView extends AppCompatAutoCompleteTextView {

    public CustomFontAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyFont(this, Typeface.NORMAL);
    }
}
