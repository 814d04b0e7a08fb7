package com.allavik.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView in the app font (assets/fonts/ClanPro-News.otf). The other CustomFont* views load the
 * same font through {@link #applyFont}.
 */
public class CustomFontTextView extends AppCompatTextView {

    static final String FONT_PATH = "fonts/ClanPro-News.otf";

    private static Typeface appFont;

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, Typeface.NORMAL);
    }

    /**
     * Sets the app font on the view, keeping the style the layout gave it and adding extraStyle
     * (Typeface.BOLD or NORMAL). The font is read from the assets once.
     */
    static void applyFont(TextView view, int extraStyle) {
        if (view.isInEditMode()) {
            return;
        }
        if (appFont == null) {
            appFont = Typeface.createFromAsset(view.getContext().getApplicationContext().getAssets(), FONT_PATH);
        }
        int style = view.getTypeface() != null ? view.getTypeface().getStyle() : Typeface.NORMAL;
        view.setTypeface(appFont, style | extraStyle);
    }
}
