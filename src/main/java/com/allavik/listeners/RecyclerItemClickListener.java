/*
 * Receives the item view and its adapter position for taps and long presses.
 */
package com.allavik.listeners;

import android.view.View;

public interface RecyclerItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
