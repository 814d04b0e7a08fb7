/*
 * Reports taps and long presses on RecyclerView items to a RecyclerItemClickListener. Every
 * intercepted event goes through a GestureDetector. A confirmed single tap is reported from
 * onInterceptTouchEvent with the child under that event, and a long press is reported from the
 * detector's own callback. Interception never claims the gesture, so scrolling and child touches
 * proceed as usual.
 */
package com.allavik.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerItemClickListener listener;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, final RecyclerItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true is the only signal onInterceptTouchEvent uses to report a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    // The position can be RecyclerView.NO_POSITION when the child has no current
                    // adapter position.
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }


    /**
     * Only invoked after onInterceptTouchEvent returns true, which it never does here.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {

    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Looked up for every event, so a tap reports the child under the lift point, since
        // onSingleTapUp fires on the up event.
        View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());

        // The detector sees every event, so a pending long-press is cancelled even when the
        // finger moves or lifts outside any child.
        if (gestureDetector.onTouchEvent(event) &&
                childView != null && listener != null) {
            listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }

        return false;
    }


    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
