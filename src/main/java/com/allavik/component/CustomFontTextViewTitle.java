/*
 * A title TextView in the shared app font that adds bold to the layout's style, so italic becomes
 * bold italic.
 */
package com.allavik.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView for titles: the app font in bold.
 */
public class CustomFontTextViewTitle extends AppCompatTextView {

    public CustomFontTextViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyFont(this, Typeface.BOLD);
    }
}
