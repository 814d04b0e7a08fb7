/*
 * Lays out tag labels left to right and starts a new row when the next label would pass the
 * available width, with equal spacing between tags and between rows. setTags creates one
 * CustomFontTextView per string and wires each click to the listener with that tag's index.
 * setTagSelected redraws a tag's rounded background and text color in the theme color. onMeasure
 * and onLayout apply the same wrapping test, so rows break at the same tags in both passes.
 */
package com.allavik.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.goeat.user.R;

import java.util.List;

/**
 * Tags as rounded labels laid out in rows that wrap. A tap calls the listener with the tapped
 * view and its index in the list given to setTags; the caller decides the selection and shows it
 * with setTagSelected.
 */
public class TagView extends ViewGroup {

    /**
     * 8dp, used both between tags in a row and between rows.
     */
    private final int spacing;
    private final int themeColor;
    private OnTagClickListener onTagClickListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
        themeColor = ContextCompat.getColor(context, R.color.color_app_theme);
    }

    /**
     * Replaces the shown tags with the given ones, all unselected.
     */
    public void setTags(List<String> tags) {
        // Old tags are removed first, so a null or empty list leaves the view empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            // A final copy, so each click listener reports its own index and not the loop's last
            // value.
            final int position = i;
            CustomFontTextView tagView = new CustomFontTextView(getContext(), null);
            tagView.setText(tags.get(i));
            tagView.setPadding(dp(12), dp(6), dp(12), dp(6));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        // The view is passed along so the caller can hand it straight to
                        // setTagSelected.
                        onTagClickListener.onTagClick(v, position);
                    }
                }
            });
            // Gives each new tag the outlined look before it is added.
            setTagSelected(tagView, false);
            addView(tagView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * Shows a tag view as selected (filled) or not (outlined).
     */
    public void setTagSelected(View tagView, boolean selected) {
        tagView.setSelected(selected);
        // A new drawable on each call, so tags never share background state.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(16));
        background.setStroke(dp(1), themeColor);
        // Selected means a theme-color fill with white text; unselected means a transparent fill
        // with theme-color text. Both keep a 1dp theme-color border.
        background.setColor(selected ? themeColor : Color.TRANSPARENT);
        tagView.setBackground(background);
        // Only text views get a text color; other children get only the background.
        if (tagView instanceof TextView) {
            ((TextView) tagView).setTextColor(selected ? Color.WHITE : themeColor);
        }
    }

    public void clearSelectedTags() {
        for (int i = 0; i < getChildCount(); i++) {
            setTagSelected(getChildAt(i), false);
        }
    }

    public void resetSelection() {
        // Same effect as clearSelectedTags: every tag is shown unselected.
        clearSelectedTags();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, every tag goes on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Testing x > 0 lets a tag wider than the whole row sit alone on a row instead of
            // wrapping forever. For example, with maxWidth 300, spacing 16 and tags 120 and 170
            // wide: after the first tag x is 136, and 136 + 170 = 306 > 300, so the second tag
            // starts row two.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            // Taken before the spacing is added, so the gap after a row's last tag is not counted
            // in the width.
            usedWidth = Math.max(usedWidth, x);
            x += spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // y already holds the full rows above plus their gaps; the last row's height is added
        // here.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounds are relative to this view, so the right limit is the width minus the right
        // padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The same test as in onMeasure, offset by the left padding, so rows break at the same
            // tags.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    private int dp(int value) {
        // The cast truncates; 12dp at density 1.5 gives 18 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnTagClickListener {
        void onTagClick(View view, int position);
    }
}
