package com.allavik;

import static com.allavik.AccountMenuTest.auth;
import static com.allavik.AccountMenuTest.home;
import static com.allavik.AccountMenuTest.openAccountRow;
import static com.allavik.AccountMenuTest.row;
import static com.allavik.AccountMenuTest.signIn;
import static com.allavik.AppTestSupport.text;
import static com.allavik.AppTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allavik.fragments.CurrentOrdersFragment;
import com.allavik.models.singleton.CurrentBooking;
import com.google.android.material.tabs.TabLayout;
import com.goeat.user.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * Held only so that AccountMenuTest's own tearDown runs after each test here.
     */
    private final AccountMenuTest host = new AccountMenuTest();

    @After
    public void tearDown() throws Exception {
        host.tearDown();
    }

    @Test
    public void tableBookedAndPaidInCashIsOnTheServerAndInTheOrders() throws Exception {
        HomeActivity home = signedInHome();
        BookingActivity booking = bookingScreen(home);
        assertEquals(View.VISIBLE, booking.findViewById(R.id.llBookingCharge).getVisibility());
        ((Spinner) booking.findViewById(R.id.spinnerPersons)).setSelection(2);
        // Clicking this row leaves the booking unscheduled: the date row hides here, and
        // is_schedule_order is false on the server.
        booking.findViewById(R.id.llAsps).performClick();
        assertEquals(View.GONE, booking.findViewById(R.id.llScheduleDate).getVisibility());
        booking.findViewById(R.id.btnBook).performClick();

        Intent next = AppTestSupport.nextScreen(booking);
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        PaymentActivity payment = AppTestSupport.open(next);
        // The gateways arrive from the server, so the test waits for one to be selected; the id
        // "0" is the cash tab.
        AppTestSupport.waitFor("the cash tab", () -> payment.selectedGateway != null);
        assertEquals("0", payment.selectedGateway.getId());
        // first by card, which the payment service leaves unpaid: nothing is booked
        PaymentTest.payByCard(payment);
        payment.findViewById(R.id.btnPayNow).performClick();
        PaymentTest.confirmWithStripe(payment);
        assertEquals(payment.getString(R.string.error_payment_auth), ShadowToast.getTextOfLatestToast());
        // This uses post, not call, because call would assert a success flag; any answer only has
        // to lack a booking list.
        assertFalse(AppTestSupport.post("api/user/get_bookings", auth()).has("booking_list"));
        ((TabLayout) payment.findViewById(R.id.paymentTabsLayout)).getTabAt(0).select();
        payment.findViewById(R.id.btnPayNow).performClick();
        Intent after = AppTestSupport.nextScreen(payment);
        assertEquals(HomeActivity.class.getName(), after.getComponent().getClassName());

        // A failed card attempt followed by a cash payment must leave exactly one booking.
        JsonArray bookings = call("get_bookings", auth()).getAsJsonArray("booking_list");
        assertEquals(1, bookings.size());
        JsonObject booked = bookings.get(0).getAsJsonObject();
        assertEquals("store_london_burger", booked.get("store_id").getAsString());
        assertEquals(3, booked.get("no_of_person").getAsInt());
        assertEquals(1, booked.get("offer_booking_type").getAsInt()); // the store books appointments
        assertFalse(booked.get("is_schedule_order").getAsBoolean());

        // the bookings tab of the orders screen lists it
        OrdersActivity orders = AppTestSupport.open(openAccountRow(AccountMenuTest.loaded(AppTestSupport.open(after)), 1));
        ((ViewPager) orders.findViewById(R.id.ordersViewpager)).setCurrentItem(2);
        // The page's fragment and its view are created only after the pager moves, so both are
        // awaited.
        AppTestSupport.waitFor("the bookings tab", () -> bookingsTab(orders) != null && bookingsTab(orders).getView() != null);
        RecyclerView list = bookingsTab(orders).getView().findViewById(R.id.rcvCurrentOrder);
        // The adapter is set only once the bookings answer has come back through the main looper.
        AppTestSupport.waitFor("the booking", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Baker Street Burgers", text(row, R.id.tvOrderStoreName));
        // The row's type text ends with the appointment label, matching offer_booking_type 1
        // above.
        assertTrue(text(row, R.id.tvOrderType).endsWith(booking.getString(R.string.text_booking_type_appointment)));
    }

    @Test
    public void scheduledBookingWithoutADateIsRefused() throws Exception {
        HomeActivity home = signedInHome();
        BookingActivity booking = bookingScreen(home);
        // Ticking the schedule box shows the date row, but no date has been chosen yet.
        booking.findViewById(R.id.cbScheduleOrder).performClick();
        assertEquals(View.VISIBLE, booking.findViewById(R.id.llScheduleDate).getVisibility());
        booking.findViewById(R.id.btnBook).performClick();
        assertEquals(booking.getString(R.string.msg_plz_select_schedule_date_first), ShadowToast.getTextOfLatestToast());
        // The refusal starts no payment screen.
        assertNull(shadowOf(booking).getNextStartedActivity());

        // a date set on the screen's own calendar is the booking's date
        Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((android.widget.DatePicker) booking.findViewById(R.id.date_picker))
                .updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // %tF writes the calendar as a zero-padded year-month-day, the form the booking singleton
        // holds.
        assertEquals(String.format(Locale.US, "%tF", tomorrow), CurrentBooking.getInstance().getBookingSchedule().getDateString());
    }

    @Test
    public void aStoreClosedAtTheChosenTimeShowsWhenItReopensAndNoBookButton() throws Exception {
        // open for half an hour a day, twelve hours from the time of day now
        int hour = Calendar.getInstance(TimeZone.getTimeZone("Europe/London")).get(Calendar.HOUR_OF_DAY);
        // The hour is taken in London time and the window opens twelve hours away, so at 15:00 the
        // hours are 03:00 to 03:30. A time near now falls outside that window.
        String opens = String.format(Locale.US, "%02d:00", (hour + 12) % 24);
        AppTestSupport.server().state().setStoreHours("store_london_burger", opens, opens.replace(":00", ":30"));
        try {
            BookingActivity booking = bookingScreen(signedInHome());
            booking.findViewById(R.id.cbScheduleOrder).performClick();
            // The store is closed at the chosen time on the chosen date, so the screen shows a
            // reopening time instead of the book button.
            AppTestSupport.pickTomorrow(booking);
            assertEquals(View.VISIBLE, booking.findViewById(R.id.tvReopenAt).getVisibility());
            assertEquals(View.GONE, booking.findViewById(R.id.btnBook).getVisibility());
        } finally {
            // The server lives for the whole run, so the test clears its hour override even when
            // an assertion fails.
            AppTestSupport.server().state().setStoreHours("store_london_burger", null, null);
        }
    }

    /** A user whose favourite is a store that takes table bookings, at home (which loads the city). */
    private static HomeActivity signedInHome() throws Exception {
        signIn();
        // The card ending 4242 is stored for the user so that the card tab can pay before cash is
        // tried.
        AppTestSupport.server().state().addCard(AccountMenuTest.userId, "4242");
        JsonObject favourite = auth();
        favourite.addProperty("store_id", "store_london_burger");
        call("add_favourite_store", favourite);
        return home();
    }

    /** The store opened from the favourites, then its table booking. */
    private static BookingActivity bookingScreen(HomeActivity home) throws Exception {
        // Account row 2 opens the favourites list.
        FavouriteStoreActivity favourites = AppTestSupport.open(openAccountRow(home, 2));
        RecyclerView stores = favourites.findViewById(R.id.rcvFavoriteStore);
        // A single favourite was added, so one row means the list has loaded.
        AppTestSupport.waitFor("the favourite", () -> stores.getChildCount() == 1);
        row(stores, 0).performClick();
        StoreProductActivity store = AppTestSupport.open(AppTestSupport.nextScreen(favourites));
        // The book-table row shows only once the store's details have loaded.
        AppTestSupport.waitFor("the book-table row", () -> store.findViewById(R.id.relBookTable).getVisibility() == View.VISIBLE);
        store.findViewById(R.id.tvBookTable).performClick();
        Intent next = AppTestSupport.nextScreen(store);
        assertEquals(BookingActivity.class.getName(), next.getComponent().getClassName());
        return AppTestSupport.open(next);
    }

    /**
     * Returns the first CurrentOrdersFragment attached to the screen, or null while none is
     * attached.
     */
    private static Fragment bookingsTab(OrdersActivity orders) {
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CurrentOrdersFragment) {
                return fragment;
            }
        }
        return null;
    }
}
