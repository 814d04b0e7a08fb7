package com.allavik.utils;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sticky section headers for a RecyclerView whose adapter implements {@link HeaderTypeChecker}:
 * the header of the section at the top stays drawn over the list, and the next header pushes it
 * up. The drawn header is built with the adapter's own onCreateViewHolder/onBindViewHolder and
 * kept until the top section changes; reset() drops it, so call it when the list content changes.
 */
public class AdapterHelpers extends RecyclerView.ItemDecoration {

    private RecyclerView.ViewHolder headerHolder;
    private int headerViewType;
    private int headerPosition = RecyclerView.NO_POSITION;

    public void reset() {
        headerHolder = null;
        headerPosition = RecyclerView.NO_POSITION;
    }

    public void resetSectionCache() {
        reset();
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof HeaderTypeChecker) || parent.getChildCount() == 0) {
            return;
        }
        HeaderTypeChecker checker = (HeaderTypeChecker) adapter;
        int topPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (topPosition == RecyclerView.NO_POSITION || topPosition >= adapter.getItemCount()) {
            return;
        }
        int sectionHeader = topPosition;
        while (sectionHeader >= 0 && !checker.isHeaderViewType(adapter.getItemViewType(sectionHeader))) {
            sectionHeader--;
        }
        if (sectionHeader < 0) {
            return;
        }
        View header = getHeaderView(parent, adapter, sectionHeader);

        // The first header below the sticky one pushes it up once it reaches its bottom edge.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > sectionHeader && position < adapter.getItemCount()
                    && checker.isHeaderViewType(adapter.getItemViewType(position))) {
                if (child.getTop() < header.getHeight()) {
                    offset = child.getTop() - header.getHeight();
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), offset);
        header.draw(canvas);
        canvas.restore();
    }

    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        if (headerHolder == null || headerViewType != viewType) {
            headerHolder = adapter.onCreateViewHolder(parent, viewType);
            headerViewType = viewType;
            headerPosition = RecyclerView.NO_POSITION;
        }
        View header = headerHolder.itemView;
        if (headerPosition != position) {
            adapter.onBindViewHolder(headerHolder, position);
            headerPosition = position;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidthSpec, childHeightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }

    /**
     * Implemented by adapters whose header rows should stick.
     */
    public interface HeaderTypeChecker {
        /**
         * @param viewType a view type from the adapter's getItemViewType
         * @return true for the view type of section header rows
         */
        boolean isHeaderViewType(int viewType);
    }
}
