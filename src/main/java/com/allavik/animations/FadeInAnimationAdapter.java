/*
 * Fades each row in by animating its alpha from a start value up to 1. The start value defaults to
 * 0, which means fully transparent.
 */
package com.allavik.animations;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("WeakerAccess")
public class FadeInAnimationAdapter extends BaseAnimationAdapter {

    private final float startAlpha;

    public FadeInAnimationAdapter(RecyclerView.Adapter wrappedAdapter) {
        this(wrappedAdapter, 0f);
    }

    public FadeInAnimationAdapter(RecyclerView.Adapter wrappedAdapter, float startAlpha) {
        super(wrappedAdapter);
        this.startAlpha = startAlpha;
    }

    @Override
    protected Animator[] createAnimators(View view) {
        // One animator only. Its duration and interpolator come from the base class.
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1)
        };
    }

}
