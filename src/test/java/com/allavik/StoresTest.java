package com.allavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allavik.models.datamodels.Deliveries;
import com.allavik.models.singleton.CurrentBooking;
import com.goeat.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        StoresActivity stores = openStoresFromHome("Restaurants");
        RecyclerView list = stores.findViewById(R.id.rcvStore);
        AppTestSupport.waitFor("stores", () -> list.getAdapter().getItemCount() > 1);
        System.out.println("COUNT " + list.getAdapter().getItemCount());
    }

    /** Home as the launcher opens it, then the named delivery category tapped. */
    static StoresActivity openStoresFromHome(String category) throws Exception {
        AppTestSupport.phone(true);
        Activity splash = AppTestSupport.launch();
        HomeActivity home = AppTestSupport.open(AppTestSupport.nextScreen(splash));
        RecyclerView categories = home.findViewById(R.id.rcvDeliveryStore);
        AppTestSupport.waitFor("the categories", () -> categories != null && categories.getChildCount() > 1
                && !CurrentBooking.getInstance().getDeliveryStoreList().isEmpty());
        int index = -1;
        for (int i = 0; i < CurrentBooking.getInstance().getDeliveryStoreList().size(); i++) {
            if (category.equals(CurrentBooking.getInstance().getDeliveryStoreList().get(i).getDeliveryName())) {
                index = i;
            }
        }
        tapRow(categories, index);
        Intent intent = AppTestSupport.nextScreen(home);
        assertEquals(StoresActivity.class.getName(), intent.getComponent().getClassName());
        return AppTestSupport.open(intent);
    }

    /** A tap on the row at the list's position, as a finger would give it. */
    static void tapRow(RecyclerView list, int position) {
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            System.out.println("child " + i + " pos " + list.getChildAdapterPosition(child) + " " + child.getTop());
            if (list.getChildAdapterPosition(child) == position + 1) {
                row = child;
            }
        }
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
