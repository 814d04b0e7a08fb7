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
    private static Context appFontContext;

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, Typeface.NORMAL);
    }

    /**
     * Sets the app font on the view, keeping the style the layout gave it and adding extraStyle
     * (Typeface.BOLD or NORMAL). The font is read from the assets once per application context.
     */
    static void applyFont(TextView view, int extraStyle) {
        if (view.isInEditMode()) {
            return;
        }
        Context appContext = view.getContext().getApplicationContext();
        if (appFont == null || appFontContext != appContext) {
            appFont = Typeface.createFromAsset(appContext.getAssets(), FONT_PATH);
            appFontContext = appContext;
        }
        int style = view.getTypeface() != null ? view.getTypeface().getStyle() : Typeface.NORMAL;
        view.setTypeface(appFont, style | extraStyle);
    }
}
