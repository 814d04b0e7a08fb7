/*
 * A TextView in the shared app font that adds bold to the style its layout set, so italic becomes
 * bold italic.
 */
package com.allavik.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView in the app font, bold (medium weight).
 */
public class CustomFontTextViewMedium extends AppCompatTextView {

    public CustomFontTextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyFont(this, Typeface.BOLD);
    }
}
