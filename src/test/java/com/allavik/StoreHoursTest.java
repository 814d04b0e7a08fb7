/*
 * Tests AppUtils.getStoreClosedStatus against hand-built weeks of opening hours at fixed server
 * instants. Each test builds seven StoreTime days with week(), where any day not given is closed.
 * It then calls status(), which builds a Store carrying only the pickup-slot flag and passes the
 * time zone through.
 */
package com.allavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.allavik.models.datamodels.Store;
import com.allavik.models.datamodels.StoreClosedResult;
import com.allavik.models.datamodels.StoreTime;
import com.allavik.utils.AppUtils;
import com.goeat.user.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The store-hours rule (AppUtils.getStoreClosedStatus) that the store list, store page, checkout and bookings rest on. */
@RunWith(RobolectricTestRunner.class)
public class StoreHoursTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /** A Wednesday (day 3), at the server's clock. */
    private static final String WEDNESDAY_9AM = "2026-12-16T09:00:00.000Z";

    @Test
    public void beforeTodaysSlotTheStoreReopensAtItsOpeningTime() {
        List<StoreTime> week = week("{\"day\":3,\"is_store_open\":true,\"day_time\":[{\"store_open_time\":\"10:00\",\"store_close_time\":\"22:00\"}]}");
        // At 09:00 London time, Wednesday's 10:00–22:00 slot has not started yet, so the store is
        // closed and the result names 10:00 both in its text and as the bare time.
        StoreClosedResult delivery = status(false, week, WEDNESDAY_9AM, "Europe/London");
        assertTrue(delivery.isStoreClosed());
        assertEquals(app.getString(R.string.text_reopen_at) + " 10:00", delivery.getReOpenAt());
        assertEquals("10:00", delivery.getTime());
        // With pickup slots on, the same instant gives the pre-order delivery wording instead of
        // the reopen wording, with the same 10:00.
        assertEquals(app.getString(R.string.text_pre_order_delivery) + " 10:00",
                status(true, week, WEDNESDAY_9AM, "Europe/London").getReOpenAt());
        // the opening minute itself is open
        assertFalse(status(false, week, "2026-12-16T10:00:00.000Z", "Europe/London").isStoreClosed());
    }

    @Test
    public void aClosedDayPointsToTheNextOpenDayAndAWeekWithoutOneSaysSo() {
        // Wednesday is closed and Thursday is open all day, so the next opening is given as a
        // weekday name rather than as a time.
        List<StoreTime> fullTimeThursday = week("{\"day\":3,\"is_store_open\":false}", "{\"day\":4,\"is_store_open\":true,\"is_store_open_full_time\":true}");
        StoreClosedResult closed = status(false, fullTimeThursday, WEDNESDAY_9AM, "Europe/London");
        assertTrue(closed.isStoreClosed());
        assertEquals(app.getString(R.string.text_schedul_for) + " Thursday", closed.getReOpenAt());

        // week() with no arguments marks all seven days closed, so no next opening can be found.
        StoreClosedResult never = status(false, week(), WEDNESDAY_9AM, "Europe/London");
        assertTrue(never.isStoreClosed());
        assertEquals(app.getString(R.string.store_close_for_week), never.getReOpenAt());
    }

    @Test
    public void theDayAndHourAreTheStoresOwnTimeZones() {
        // 23:30 on Wednesday at the server is 05:00 on Thursday in Kolkata
        List<StoreTime> week = week("{\"day\":3,\"is_store_open\":true,\"day_time\":[{\"store_open_time\":\"04:00\",\"store_close_time\":\"23:00\"}]}",
                "{\"day\":4,\"is_store_open\":true,\"day_time\":[{\"store_open_time\":\"04:00\",\"store_close_time\":\"23:00\"}]}");
        // Kolkata is UTC+5:30, so 23:30Z is 05:00 on Thursday, inside day 4's 04:00–23:00 slot. In
        // London it is still Wednesday, 30 minutes past the 23:00 close.
        assertFalse(status(false, week, "2026-12-16T23:30:00.000Z", "Asia/Kolkata").isStoreClosed());
        assertTrue(status(false, week, "2026-12-16T23:30:00.000Z", "Europe/London").isStoreClosed());
    }

    private StoreClosedResult status(boolean pickupSlots, List<StoreTime> week, String serverTime, String timeZone) {
        // Only is_use_pickup_slots is set; Gson leaves every other Store field unset.
        Store store = new Gson().fromJson("{\"is_use_pickup_slots\":" + pickupSlots + "}", Store.class);
        return AppUtils.getStoreClosedStatus(app, store, week, serverTime, timeZone, false, null);
    }

    /** Seven days, 0 (Sunday) to 6, closed unless given. */
    private static List<StoreTime> week(String... days) {
        StringBuilder json = new StringBuilder("[");
        for (int day = 0; day < 7; day++) {
            String given = "{\"day\":" + day + ",\"is_store_open\":false}";
            for (String d : days) {
                // A string matches only when "day" is its first key. The trailing comma ties the
                // match to that exact number. A later string for the same day replaces an earlier
                // one, and a string whose day falls outside 0–6 is ignored.
                if (d.startsWith("{\"day\":" + day + ",")) {
                    given = d;
                }
            }
            json.append(day > 0 ? "," : "").append(given);
        }
        // The anonymous TypeToken subclass keeps the element type List<StoreTime> past erasure, so
        // Gson builds StoreTime objects rather than maps.
        return new Gson().fromJson(json.append("]").toString(), new TypeToken<List<StoreTime>>() { }.getType());
    }
}
