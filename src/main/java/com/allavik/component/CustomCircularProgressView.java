/*
 * Draws a round-capped 270-degree arc in the theme color, rotated by a ValueAnimator through 360
 * degrees once per second. startProgress records that spinning is wanted and creates the animator
 * only once. Detaching cancels and drops the animator; reattaching recreates it when
 * progressStarted is set. onDraw fits the arc into the largest centered square inside the padding,
 * inset by half the stroke width.
 */
package com.allavik.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.goeat.user.R;

/**
 * Indeterminate circular progress: an arc in the theme color that turns while startProgress has
 * been called and the view is attached.
 */
public class CustomCircularProgressView extends View {

    /**
     * The arc covers three quarters of the circle and leaves a 90-degree gap.
     */
    private static final float SWEEP_ANGLE = 270f;
    private static final long TURN_DURATION_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float startAngle;
    private boolean progressStarted;

    public CustomCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A 4dp stroke, which is 8 pixels at density 2.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.color_app_theme));
    }

    public void startProgress() {
        progressStarted = true;
        // Once an animator exists, repeated calls only keep the flag set.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(TURN_DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Linear from 0 to 360 over 1000 ms, so the start angle advances 0.36 degrees per
                // millisecond.
                startAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the spin after a detach and reattach, since detaching sets the animator to
        // null.
        if (progressStarted && animator == null) {
            startProgress();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelled so that a repeating animator does not keep invalidating a detached view.
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke's outer edge inside the square.
        float inset = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // Centers the square. For example, 200 by 100 content with no padding gives size 100, left
        // 50 and top 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(bounds, startAngle, SWEEP_ANGLE, false, paint);
    }
}
