package com.allavik.animations;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * This class is responsible for resetting the view state to
 * the normal state. Use this method if view recycling leads
 * to buggy animations.
 *
 */
public final class ViewResetter {

    public static void resetViewState(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleX(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationX(view, 0);
        ViewCompat.setRotationY(view, 0);
        // Moves the pivot back to the centre, e.g. a 200 by 100 view gets pivot (100, 50). The
        // measured size is zero before the first layout.
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        // Clears the interpolator and start delay on the view's property animator, so later
        // animations do not inherit earlier settings.
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
    }

}
