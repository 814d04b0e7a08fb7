package com.allavik.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * A {@link RecyclerView.Adapter} that supports segmenting items into sections. Each section can have its own header.
 * <p/>
 * To use, extend this class and implement the required callbacks. You should only need to override the {@link #onBindHeaderViewHolder(RecyclerView.ViewHolder, int)}
 * and  {@link #onBindItemViewHolder(RecyclerView.ViewHolder, int, int, int)} variants of the typical {@link #onBindViewHolder(RecyclerView.ViewHolder, int)} and
 * {@link #onCreateViewHolder(ViewGroup, int)} to manage your segmented section layouts. Optionally, implement the {@link #getHeaderViewType(int)} variant of the
 * {@link #getItemViewType(int)} to be able to return different types for different header views.
 *
 * @see RecyclerView.Adapter
 */
public abstract class SectionedRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Maps the adapter position of each visible header to its section index. It is rebuilt on
     * every getItemCount, and every lookup below depends on that rebuild.
     */
    private final androidx.collection.ArrayMap<Integer, Integer> sectionPositions = new androidx.collection.ArrayMap<>();
    private boolean showEmptySections;

    /**
     * Get the number of sections in this adapter.
     *
     * @return The number of section.
     */
    public abstract int getSectionCount();

    /**
     * Returns the number of items in a section.
     * <p/>
     * Note that this must not include the header!
     *
     * @param section The index of the section itself, not the adapter position!
     * @return The number of items in the given section.
     */
    public abstract int getItemCountInSection(int section);

    /**
     * Return whether a particular position corresponds to a section header.
     *
     * @param position Index to check.
     * @return True if this is a section header, false otherwise.
     */
    public final boolean isSectionHeader(int position) {
        // Answers from the map built by the last getItemCount.
        return sectionPositions.get(position) != null;
    }

    /**
     * Get the item view type given a particular section and position. Item view type starts at 0 and continues up until the number of types you have.
     * <p/>
     * Header view type is handled separately with {@link #getHeaderViewType(int)}, so you don't need to specify a view type for your header.
     *
     * @param section The current section's index.
     * @param offset  The position index of your item within the section.
     * @param size    The adapter position less the section index and one.
     * @return The type of the view to be used for a particular item.
     */
    public int getItemType(int section, int offset, int size) {
        // -1 and -2 keep the default item and header types apart.
        return -1;
    }

    /**
     * Called to get header view type given a particular section. Header view type starts at 0 and continues up until the number of header types you have.
     * <p/>
     * The header view type id may not overlap item view types!
     *
     * @param section The current section's index.
     * @return The type of the view to be used for a particular header.
     */
    public int getHeaderViewType(int section) {
        return -2;
    }

    /**
     * Called when the {@link RecyclerView.ViewHolder} for the section header item at
     * the specified position is being bound to the section data at that position.
     * The ViewHolder and data should be updated to reflect the item at the given position.
     * <p/>
     * Note that unlike {@link ListView}, RecyclerView will not call this method again if the position of the header item does not change,
     * though the data at that location may. You must do your own handling of view recycling and updating to ensure your view displays the data properly
     * at the current position.
     *
     * @param holder         The ViewHolder which should be updated to represent the header. This will always be a ViewHolder returned from {@link #onCreateViewHolder(ViewGroup, int)}.
     * @param sectionIndex   The current section's index.
     * @see RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    public abstract void onBindHeaderViewHolder(VH holder, int sectionIndex);

    /**
     * Called to display the data at the specified section offset within the corresponding section.
     * You should update the contents of the {@link RecyclerView.ViewHolder} to reflect the item at the given section offset and section.
     * <p/>
     * Note that unlike {@link ListView}, RecyclerView will not call this method
     * again if the the item offset at it's adapter position changes, though the data at that location may.
     * You must do your own handling of view recycling and updating to ensure your view displays the data properly at the current position.
     *
     * @param holder         The {@link RecyclerView.ViewHolder} which should be updated to represent the contents of the item at the given position
     *                       in the data set. This will always be a ViewHolder returned from {@link #onCreateViewHolder(ViewGroup, int)}.
     * @param sectionIndex   The index of the current section.
     * @param itemOffset     The 0-based position index of the item to display within the section.
     * @param absolutePosition The adapter position less the section index and one.
     * @see RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    public abstract void onBindItemViewHolder(VH holder, int sectionIndex, int itemOffset, int absolutePosition);

    /**
     * When calculating the adapter {@link #getItemCount()}, whether to count sections with 0 items.
     * By default, empty sections are not shown at all, not even the header.
     *
     * @param showEmptySections True if empty sections should have a header, false if they should be hidden.
     */
    public final void setShowEmptySections(boolean showEmptySections) {
        this.showEmptySections = showEmptySections;
    }

    /**
     * Helper method to determine which section the given adapter position is in.
     *
     * @param position The absolute position within the adapter.
     * @return An integer array of length 2. The first index contains the section index in which the position is located. The second contains the relative position within that section.
     */
    private int[] resolvePosition(int position) {
        // The early break finds the right section only if keys come back in ascending order.
        synchronized (sectionPositions) {
            int lastStartPoint = -1;
            for (Integer curStart : sectionPositions.keySet()) {
                // Strictly greater, so a header's own position is never resolved here; callers
                // check for headers first.
                if (position > curStart)
                    lastStartPoint = curStart;
                else
                    break;
            }

            // Minus one skips the header. With sections of 2 and 3 items, the headers sit at 0 and
            // 3, and position 5 gives section 1, offset 1.
            return new int[]{sectionPositions.get(lastStartPoint), position - lastStartPoint - 1};
        }
    }

    @Override
    public final int getItemCount() {
        int itemCount = 0;
        // Rebuilding here keeps header positions in step with the section counts RecyclerView has
        // just asked for.
        sectionPositions.clear();
        for (int sectionId = 0; sectionId < getSectionCount(); sectionId++) {
            int itemsInSection = getItemCountInSection(sectionId);

            // With 2, 0 and 3 items and empty sections hidden, the map becomes {0→0, 3→2} and the
            // count 7.
            if (showEmptySections || itemsInSection > 0) {
                sectionPositions.put(itemCount, sectionId);
                // The header takes one extra position.
                itemCount += itemsInSection + 1; // Add elements for section items as well as header.
            }
        }

        return itemCount;
    }

    @Override
    @Deprecated
    public final int getItemViewType(int position) {
        if (isSectionHeader(position))
            return getHeaderViewType(sectionPositions.get(position));


        int[] resolved = resolvePosition(position);
        int section = resolved[0];
        int offset = resolved[1];

        // For sections of 2 and 3 items, position 5 gives 5 - 2 = 3, the item's index among all
        // items.
        return getItemType(section, offset, position - (section + 1));
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = null;
        // Grid params are swapped for new staggered-grid params; staggered params are edited in
        // place.
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams)
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)
            layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

        if (isSectionHeader(position)) {
            // Under a staggered grid, a header spans every column.
            if (layoutParams != null)
                layoutParams.setFullSpan(true);

            onBindHeaderViewHolder(holder, sectionPositions.get(position));
        } else {
            // Items take a single column, which resets a recycled header holder.
            if (layoutParams != null)
                layoutParams.setFullSpan(false);

            int[] resolved = resolvePosition(position);
            int section = resolved[0];
            int offset = resolved[1];

            onBindItemViewHolder(holder, section, offset, position - (section + 1));
        }

        // Reapplied so the span change takes effect on the view.
        if (layoutParams != null)
            holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int i, List<Object> list) {
        // The inherited implementation ignores the payloads and calls the two-argument bind. Being
        // final, it makes every bind go through the header and item split.
        super.onBindViewHolder(holder, i, list);
    }
}
