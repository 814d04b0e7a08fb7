/*
 * Grows each row in by animating scaleX and scaleY together from a start factor up to 1. The start
 * factor defaults to 0.5.
 */
package com.allavik.animations;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("WeakerAccess")
public class ScaleInAnimationAdapter extends BaseAnimationAdapter {

    private final float startScale;

    public ScaleInAnimationAdapter(RecyclerView.Adapter wrappedAdapter) {
        this(wrappedAdapter, 0.5f);
    }

    public ScaleInAnimationAdapter(RecyclerView.Adapter wrappedAdapter, float startScale) {
        super(wrappedAdapter);
        this.startScale = startScale;
    }

    @Override
    protected Animator[] createAnimators(View view) {
        // Both axes share the same start value, so the row keeps its proportions while it grows.
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "scaleX", startScale, 1),
                ObjectAnimator.ofFloat(view, "scaleY", startScale, 1)
        };
    }

}
