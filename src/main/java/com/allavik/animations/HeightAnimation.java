/*
 * Moves a view's layout height from a start value to a target value as the animation runs.
 */
package com.allavik.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that controls the height of a view.
 *
 */
public class HeightAnimation extends Animation {

    final int targetHeight;
    View view;
    int startHeight;

    public HeightAnimation(View view, int targetHeight, int startHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolated time. With start 0, target 200 and time 0.25 this gives 0 + 200 *
        // 0.25 = 50.
        int newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.getLayoutParams().height = newHeight;
        // Changing the layout params alone does not resize the view; the layout request makes the
        // new height take effect.
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the animation framework that the view's bounds change, because the height is
        // altered on every frame.
        return true;
    }
}
