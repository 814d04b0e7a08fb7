/*
 * Wraps another RecyclerView adapter and adds an entrance animation to its rows. Counts, ids, view
 * types, holder creation, binding and recycling are all passed to the wrapped adapter. Observers
 * are registered on both adapters, so change notifications from the wrapped adapter reach the
 * RecyclerView. After each bind, subclasses supply the animators through createAnimators, and this
 * class runs them with a shared duration and interpolator.
 */
package com.allavik.animations;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract base class for animation item wrapper
 * implementation for adapters for item animation.
 *
 */
@SuppressWarnings("WeakerAccess")
public abstract class BaseAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter that does the real work; this class only adds animation around its binding.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    /**
     * Length of each animation in milliseconds.
     */
    private int duration = 300;
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Highest adapter position animated so far. It starts at -1 so that position 0 animates too.
     */
    private int lastPosition = -1;
    /**
     * When true, each position animates only the first time the list moves past it. When false,
     * every bind animates.
     */
    private boolean animateOnce = true;

    public BaseAnimationAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Registering on the wrapped adapter as well lets its notify calls reach the RecyclerView
        // that only knows this wrapper.
        super.registerAdapterDataObserver(observer);
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);

        // Example: after positions 0 to 5 have animated, lastPosition is 5. Scrolling back to
        // position 3 fails 3 > 5, so the row is reset to its normal state instead of animating
        // again.
        int adapterPosition = holder.getAdapterPosition();
        if (!animateOnce || (adapterPosition > lastPosition)) {
            for (Animator animator : createAnimators(holder.itemView)) {
                animator.setDuration(duration).start();
                animator.setInterpolator(interpolator);
            }
            lastPosition = adapterPosition;
        } else {
            // A recycled view may still hold partial alpha or scale values from an earlier
            // animation, so they are set back to their normal values.
            ViewResetter.resetViewState(holder.itemView);
        }
    }

    protected abstract Animator[] createAnimators(View view);

}
