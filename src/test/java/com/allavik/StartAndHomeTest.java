/*
 * Launches the app at its splash through AppTestSupport and follows each next started intent,
 * checking what the start keeps in SessionManager and CurrentBooking and which screen comes next.
 * Delivery-location tests start from a denied location permission (deliveryLocationFromTheStart)
 * and then choose a place, a post code or a map point, watching CurrentBooking's city and store
 * list fill from the server before Done opens home. Home tests cover categories, a one-category
 * city, a failed or abandoned store load, tabs and the exit alert; others cover the update dialog,
 * an offline start and the welcome pages. Server failures, held calls and app settings set through
 * AppTestSupport.server() are undone in finally blocks so later tests see the defaults.
 */
package com.allavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.allavik.component.CustomAlertDialog;
import com.allavik.fragments.HomeFragment;
import com.allavik.fragments.UserFragment;
import com.allavik.models.datamodels.Deliveries;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.stubs.server.ServerState;
import com.allavik.utils.SessionManager;
import com.goeat.user.R;
import com.google.android.gms.maps.MapView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start (splash), the delivery location, home and the welcome screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    /**
     * Application context for the session, strings and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startSavesTheDeviceAndSettingsAndOpensHomeForTheCityOfTheDevice() throws Exception {
        AppTestSupport.phone(true);
        Activity splash = AppTestSupport.launch();
        // nextScreen gives the intent the splash started, which here is HomeActivity.
        Intent next = AppTestSupport.nextScreen(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        SessionManager session = SessionManager.getInstance(app);
        String deviceId = session.getDeviceId();
        // The first start creates and stores a device id.
        assertFalse(deviceId.isEmpty());
        // The start stores the maps key the test server's settings return.
        assertEquals("stand-in-maps-key", session.getGoogleKey());

        HomeActivity home = AppTestSupport.open(next);
        // More than two rows are needed because the assertion below reads the first three.
        AppTestSupport.waitFor("the city's categories", () -> categoryNames(home).size() > 2);
        // The start resolved the device's location to London.
        assertEquals("London", CurrentBooking.getInstance().getCurrentCity());
        // London's first three categories, in the server's order.
        assertEquals(Arrays.asList("Restaurants", "Groceries", "Courier"), categoryNames(home).subList(0, 3));

        // A second start must reuse the stored device id rather than create another.
        AppTestSupport.nextScreen(AppTestSupport.launch());
        assertEquals("the device id is made once", deviceId, session.getDeviceId());
    }

    @Test
    public void anAddressChosenFromThePlacesAndItsPostCodeOpenHomeWithItsCitysCategories() throws Exception {
        // Starts on the delivery location screen with the location permission denied.
        DeliveryLocationActivity location = deliveryLocationFromTheStart();
        AutoCompleteTextView search = location.findViewById(R.id.acDeliveryAddress);
        // choosePlace types the query and picks the matching suggestion, which fills the field
        // with the full address.
        AppTestSupport.choosePlace(search, "piccadilly g");
        String chosen = search.getText().toString();
        assertEquals("Piccadilly Gardens, Piccadilly, Manchester M1 1RG, UK", chosen);
        // Choosing the place sets the city and loads its stores; Done is shown only once stores
        // are found.
        AppTestSupport.waitFor("the city's stores", () -> "Manchester".equals(CurrentBooking.getInstance().getCurrentCity())
                && !CurrentBooking.getInstance().getDeliveryStoreList().isEmpty());
        assertEquals(View.VISIBLE, location.findViewById(R.id.btnDone).getVisibility());

        ((TextView) location.findViewById(R.id.etPostalCode)).setText("M1 1RG");
        // Looking up the post code loads stores again for the same city.
        location.findViewById(R.id.ivAddPostalLocation).performClick();
        AppTestSupport.waitFor("the city's stores", () -> !CurrentBooking.getInstance().getDeliveryStoreList().isEmpty());
        assertEquals(View.VISIBLE, location.findViewById(R.id.btnDone).getVisibility());
        assertEquals("Manchester", CurrentBooking.getInstance().getCurrentCity());

        // A scheduled order shows its date row, and Done wants a date and a time first.
        location.findViewById(R.id.cbScheduleOrder).performClick();
        // Ticking the schedule box shows the date row.
        assertEquals(View.VISIBLE, location.findViewById(R.id.llScheduleDate).getVisibility());
        location.findViewById(R.id.btnDone).performClick();
        // Done with no date chosen yet only shows the toast asking for one.
        assertEquals(app.getString(R.string.msg_plz_select_schedule_date_first), ShadowToast.getTextOfLatestToast());
        AppTestSupport.pickTomorrow(location);
        AppTestSupport.pickTime(location, 19, 30);
        // The time shows as 24-hour text, so 19 and 30 read "19:30".
        assertEquals("19:30", ((TextView) location.findViewById(R.id.tvScheduleTime)).getText().toString());
        location.findViewById(R.id.btnDone).performClick();
        // With date and time set, Done opens home.
        Intent next = AppTestSupport.nextScreen(location);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = AppTestSupport.open(next);
        // Home asks for the location again; the user declines it.
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Home still lists the city's categories after the permission is declined.
        AppTestSupport.waitFor("the city's categories", () -> categoryNames(home).size() > 2);
        // The title is the ASAP text, a space, then the chosen address.
        assertEquals(app.getString(R.string.text_ASAP) + " " + chosen, ((TextView) home.findViewById(R.id.tvToolbarTitle)).getText().toString());
        // Manchester's third category is the deals-and-offers entry, where London's was Courier.
        assertEquals(Arrays.asList("Restaurants", "Groceries", app.getString(R.string.text_deals_and_offers)),
                categoryNames(home).subList(0, 3));
        assertEquals("Manchester", CurrentBooking.getInstance().getCurrentCity());
        assertEquals(chosen, CurrentBooking.getInstance().getDeliveryAddress());
        // The schedule is kept in CurrentBooking: a future order whose hour is the 19 picked
        // above.
        assertTrue(CurrentBooking.getInstance().isFutureOrder());
        assertEquals(19, CurrentBooking.getInstance().getSchedule().getCalendar().get(java.util.Calendar.HOUR_OF_DAY));
    }

    @Test
    public void theCurrentLocationConfirmedOnTheMapFindsItsCitysStores() throws Exception {
        // Nothing has been chosen yet, so no stores are loaded.
        DeliveryLocationActivity location = deliveryLocationFromTheStart();
        assertTrue(CurrentBooking.getInstance().getDeliveryStoreList().isEmpty());
        // the user now lets the app use the location and taps the target button
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        location.findViewById(R.id.ivTargetLocation).performClick();
        // One-slot array so the map callback can hand its latitude out of the lambda; each poll
        // asks the map again until the camera sits exactly on the phone's latitude.
        double[] mapAt = new double[1];
        AppTestSupport.waitFor("the map on the phone's location", () -> {
            ((MapView) location.findViewById(R.id.mapView)).getMapAsync(map -> mapAt[0] = map.getCameraPosition().target.latitude);
            return mapAt[0] == AppTestSupport.LATITUDE;
        });
        // Confirming the map point loads its city's stores and keeps its coordinates, compared
        // within 1e-6.
        location.findViewById(R.id.llConfirm).performClick();
        AppTestSupport.waitFor("the city's stores", () -> !CurrentBooking.getInstance().getDeliveryStoreList().isEmpty());
        assertEquals("London", CurrentBooking.getInstance().getCurrentCity());
        assertEquals(AppTestSupport.LATITUDE, CurrentBooking.getInstance().getCurrentLatLng().latitude, 1e-6);
        // Tapping confirm leaves the post code field and Done on screen.
        assertTrue("the form stays after the confirm bar is tapped", location.findViewById(R.id.etPostalCode).isShown()
                && location.findViewById(R.id.btnDone).isShown());
        // the fields show the confirmed point's address, which Done keeps as the delivery address
        String here = "Covent Garden Market, The Market Building, London WC2E 8RF, UK";
        // Both address fields show the confirmed point's address.
        assertEquals(here, AppTestSupport.text(location, R.id.acDeliveryAddress));
        assertEquals(here, AppTestSupport.text(location, R.id.etCustomerDeliveryAddress));
        ((TextView) location.findViewById(R.id.etPostalCode)).setText("WC2E 8RF");
        // The post code is added before Done, which then opens home and keeps that address as the
        // delivery address.
        location.findViewById(R.id.ivAddPostalLocation).performClick();
        location.findViewById(R.id.btnDone).performClick();
        assertEquals(HomeActivity.class.getName(), AppTestSupport.nextScreen(location).getComponent().getClassName());
        assertEquals(here, CurrentBooking.getInstance().getDeliveryAddress());
    }

    @Test
    public void aCityWithOneCategoryShowsItsStoresOnHome() throws Exception {
        // In a one-category city home shows no HOME_FRAGMENT, only the store list with the city's
        // store.
        HomeActivity home = homeOfACityWithOneCategory();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT"));
        assertTrue(OrdersTrackingTest.shows(home.findViewById(R.id.rcvStore), "Harbourside Cafe"));
    }

    @Test
    public void homesStoresShowTheEmptyViewWhenAReloadFailsAndOutliveBeingLeftWhileTheyLoad() throws Exception {
        HomeActivity home = homeOfACityWithOneCategory();
        SwipeRefreshLayout swipe = home.findViewById(R.id.srlSelectedStore);
        try {
            // the user pulls to refresh while the store list fails: the empty view, not the stale rows
            AppTestSupport.server().fail("api/user/get_store_list", 500);
            // SwipeRefreshLayout keeps its listener in the private mListener field; calling
            // onRefresh directly stands for the pull gesture.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // Refreshing stops once the failed answer is handled.
            AppTestSupport.waitFor("the failed reload", () -> !swipe.isRefreshing());
            // After the failure the empty view shows and the list is hidden rather than keeping
            // the old rows.
            assertEquals(View.VISIBLE, home.findViewById(R.id.ivEmpty).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.rcvStore).getVisibility());
        } finally {
            // In finally, so the endpoint works again for later tests even when an assertion
            // fails.
            AppTestSupport.server().heal("api/user/get_store_list");
        }

        // home is left (or turned) while its stores load: their answer fills no views, and no crash
        AppTestSupport.server().hold();
        try {
            // A second home is built from the same intent so its store request can be caught in
            // flight.
            ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup();
            // Waits until the store fragment exists and its call is running, so the destroy below
            // happens mid-load.
            AppTestSupport.waitFor("the stores to be asked for", () -> left.get().getSupportFragmentManager().findFragmentByTag("STORE_FRAGMENT") != null
                    && AppTestSupport.calls().runningCallsCount() > 0);
            // The screen is torn down while the store call is still pending.
            left.pause().stop().destroy();
        } finally {
            AppTestSupport.server().release();
        }
        // Once released, the call completes after its screen is gone; idling the main looper runs
        // any callback it posted, and the test passes only if none of this throws.
        AppTestSupport.waitForCalls("the stores' answer");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home for post code BS1 6QF, whose city has one category, with location allowed: the city's stores on home. */
    private HomeActivity homeOfACityWithOneCategory() throws Exception {
        // BS1 6QF is looked up through the post code field and Done opens home.
        DeliveryLocationActivity location = deliveryLocationFromTheStart();
        ((TextView) location.findViewById(R.id.etPostalCode)).setText("BS1 6QF");
        location.findViewById(R.id.ivAddPostalLocation).performClick();
        AppTestSupport.waitFor("the city's stores", () -> !CurrentBooking.getInstance().getDeliveryStoreList().isEmpty());
        location.findViewById(R.id.btnDone).performClick();
        HomeActivity home = AppTestSupport.open(AppTestSupport.nextScreen(location));
        // The permission is granted before the result is delivered, so home sees it as allowed; 2
        // is the request code the result is sent under here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Waits for the store fragment and at least one laid-out row in its list.
        AppTestSupport.waitFor("the stores on home", () -> home.getSupportFragmentManager().findFragmentByTag("STORE_FRAGMENT") != null
                && home.findViewById(R.id.rcvStore) != null && ((RecyclerView) home.findViewById(R.id.rcvStore)).getChildCount() > 0);
        return home;
    }

    @Test
    public void aCityTheServerDoesNotServeShowsItsMessageAndNoDone() throws Exception {
        // A city name entered as the post code.
        DeliveryLocationActivity location = deliveryLocationFromTheStart();
        ((TextView) location.findViewById(R.id.etPostalCode)).setText("Dublin");
        location.findViewById(R.id.ivAddPostalLocation).performClick();
        // Waits for any toast, then requires the error_code_551 text.
        AppTestSupport.waitFor("the answer for the city", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.error_code_551), ShadowToast.getTextOfLatestToast());
        // No Done and no stores for a city the server does not serve; only the no-delivery label
        // shows.
        assertEquals(View.VISIBLE, location.findViewById(R.id.tvNoDeliveryFound).getVisibility());
        assertEquals(View.GONE, location.findViewById(R.id.btnDone).getVisibility());
        assertTrue(CurrentBooking.getInstance().getDeliveryStoreList().isEmpty());
    }

    @Test
    public void homeListsTheCategoriesAndACategoryOpensItsStores() throws Exception {
        HomeActivity home = homeFromTheStart();
        RecyclerView list = home.findViewById(R.id.rcvDeliveryStore);
        List<String> names = categoryNames(home);
        // Row positions match child positions, so the index of "Restaurants" picks the row view to
        // tap.
        int restaurants = names.indexOf("Restaurants");
        AppTestSupport.tap(list, list.getChildAt(restaurants));
        Intent next = AppTestSupport.nextScreen(home);
        assertEquals(StoresActivity.class.getName(), next.getComponent().getClassName());
        // The category travels as a Deliveries parcelable under delivery_store, and its id is also
        // stored as the selected delivery in CurrentBooking.
        Deliveries category = next.getParcelableExtra("delivery_store");
        assertEquals("delivery_london_food", category.getId());
        assertEquals("delivery_london_food", CurrentBooking.getInstance().getSelectedDeliveryId());
    }

    @Test
    public void theBottomNavigationSwitchesTabsSendsAGuestToLoginAndBackAsksFirst() throws Exception {
        HomeActivity guestHome = homeFromTheStart();
        // A guest has no orders tab, and the user tab sends them to LoginActivity.
        assertFalse(((BottomNavigationView) guestHome.findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.action_orders).isVisible());
        guestHome.findViewById(R.id.action_user).performClick();
        Intent login = shadowOf(guestHome).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // getNextStartedActivity removes each intent, so this drains the guest's starts; later
        // nextScreen calls only see what the signed-in home starts.
        while (shadowOf(guestHome).getNextStartedActivity() != null) {
            // the guest's screens are done with; the next start begins afresh
        }

        AppTestSupport.signIn("Home");
        // A new home, so its tabs reflect the signed-in user.
        HomeActivity home = homeFromTheStart();
        home.findViewById(R.id.action_user).performClick();
        // The user and home tabs swap fragments in place, found by tag; orders and basket start
        // activities instead.
        AppTestSupport.waitFor("the account tab", () -> home.getSupportFragmentManager().findFragmentByTag("USER_FRAGMENT") instanceof UserFragment);
        home.findViewById(R.id.action_home).performClick();
        AppTestSupport.waitFor("the home tab", () -> home.getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT") instanceof HomeFragment);
        home.findViewById(R.id.action_orders).performClick();
        assertEquals(OrdersActivity.class.getName(), AppTestSupport.nextScreen(home).getComponent().getClassName());
        home.findViewById(R.id.action_basket).performClick();
        assertEquals(CartActivity.class.getName(), AppTestSupport.nextScreen(home).getComponent().getClassName());

        // Back shows the exit alert: its left button keeps home open, and the right button on a
        // second alert finishes it.
        home.onBackPressed();
        CustomAlertDialog exit = latestAlert();
        exit.findViewById(R.id.btnDialogAlertLeft).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        latestAlert().rightButton.performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void anUpdateDialogShowsForANewerVersionForcedExitsOptionalGoesOn() throws Exception {
        // Server settings changed here are set back in the finally block.
        ServerState server = AppTestSupport.server().state();
        AppTestSupport.phone(true);
        try {
            server.setAppSetting("is_open_update_dialog", true);
            // Version code 1 is the installed version, so the start goes on with no dialog.
            server.setAppSetting("version_code", "1");
            Activity sameVersion = AppTestSupport.launch();
            assertEquals("no dialog for the installed version", HomeActivity.class.getName(),
                    AppTestSupport.nextScreen(sameVersion).getComponent().getClassName());

            // A newer version with a forced update: the left button reads Exit and closes the
            // splash with nothing started.
            server.setAppSetting("version_code", "2");
            server.setAppSetting("is_force_update", true);
            Activity forced = AppTestSupport.launch();
            CustomAlertDialog dialog = updateDialog(forced);
            assertEquals(app.getString(R.string.text_exit), ((TextView) dialog.findViewById(R.id.btnDialogAlertLeft)).getText().toString());
            dialog.findViewById(R.id.btnDialogAlertLeft).performClick();
            assertTrue(forced.isFinishing());
            assertNull(shadowOf(forced).getNextStartedActivity());

            // The same version as optional: the left button reads Later and the start goes on to
            // home.
            server.setAppSetting("is_force_update", false);
            Activity optional = AppTestSupport.launch();
            dialog = updateDialog(optional);
            assertEquals(app.getString(R.string.text_later), ((TextView) dialog.findViewById(R.id.btnDialogAlertLeft)).getText().toString());
            dialog.findViewById(R.id.btnDialogAlertLeft).performClick();
            assertEquals(HomeActivity.class.getName(), AppTestSupport.nextScreen(optional).getComponent().getClassName());
        } finally {
            server.setAppSetting("version_code", "1");
            server.setAppSetting("is_open_update_dialog", false);
            server.setAppSetting("is_force_update", false);
        }
    }

    @Test
    public void offlineTheStartWaitsForTheNetworkAndGoesOnWhenItReturns() throws Exception {
        AppTestSupport.phone(true);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept to restore the online state later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The active network becomes a disconnected Wi-Fi network before the start.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity splash = AppTestSupport.launch();
        // Runs the main looper for about a second, idling every 20 ms, so any delayed move on
        // would have happened; none may.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // The online network is restored and each registered callback is told it is available,
        // which lets the start go on to home.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        assertEquals(HomeActivity.class.getName(), AppTestSupport.nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void aFirstStartShowsTheWelcomeWithFourPagesSkipGoesOnAndALaterStartGoesStraightOn() throws Exception {
        AppTestSupport.phone(true);
        // Marks the welcome as not yet shown, so this start counts as the first.
        SessionManager.getInstance(app).setWelcomeShown(false);
        Intent first = AppTestSupport.nextScreen(AppTestSupport.launch());
        assertEquals(WelcomeActivity.class.getName(), first.getComponent().getClassName());
        WelcomeActivity welcome = AppTestSupport.open(first);
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        // Four pages with one dot each.
        assertEquals(4, pager.getAdapter().getCount());
        LinearLayout dots = welcome.findViewById(R.id.layoutDots);
        assertEquals(4, dots.getChildCount());
        // Moving to page 2 recolours the dots once the looper runs: the current dot takes the
        // heading colour and the others the label colour.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        int current = welcome.getColor(R.color.color_app_headings);
        assertEquals(current, ((TextView) dots.getChildAt(2)).getCurrentTextColor());
        assertEquals(welcome.getColor(R.color.color_app_label), ((TextView) dots.getChildAt(0)).getCurrentTextColor());

        // Skip goes to home, and a later start goes straight to home, skipping the welcome.
        welcome.findViewById(R.id.tvSkip).performClick();
        assertEquals(HomeActivity.class.getName(), AppTestSupport.nextScreen(welcome).getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), AppTestSupport.nextScreen(AppTestSupport.launch()).getComponent().getClassName());
    }

    // ------------------------------------------------------------------------------------------------

    /** Without a location permission the start opens the delivery location screen. */
    private DeliveryLocationActivity deliveryLocationFromTheStart() throws Exception {
        // The phone is set up with false here, and the start then asks for the location
        // permission.
        AppTestSupport.phone(false);
        SplashScreenActivity splash = (SplashScreenActivity) AppTestSupport.launch();
        // The splash's first start is the permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // The user denies the location permission the start asks for.
        splash.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // With both permissions denied, the start opens the delivery location screen.
        Intent next = AppTestSupport.nextScreen(splash);
        assertEquals(DeliveryLocationActivity.class.getName(), next.getComponent().getClassName());
        DeliveryLocationActivity location = AppTestSupport.open(next);
        // The screen asks for the location again; the user lets that request be.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the screen's repeated permission requests, so the caller's next nextScreen sees
        // only the screen's own starts.
        while (shadowOf(location).peekNextStartedActivity() != null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(shadowOf(location).peekNextStartedActivity().getAction())) {
            shadowOf(location).getNextStartedActivity();
        }
        return location;
    }

    private HomeActivity homeFromTheStart() throws Exception {
        AppTestSupport.phone(true);
        HomeActivity home = AppTestSupport.open(AppTestSupport.nextScreen(AppTestSupport.launch()));
        // Home is returned only once more than two categories are listed.
        AppTestSupport.waitFor("the categories", () -> categoryNames(home).size() > 2);
        return home;
    }

    /** A new user registered on the server stand-in (through its API) and signed in on the phone, as login would. */
    /** The names on home's category rows, in order. */
    private static List<String> categoryNames(HomeActivity home) {
        // An empty list is returned while the list is missing or not visible, so waits on its size
        // keep polling.
        List<String> names = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.rcvDeliveryStore);
        if (list == null || list.getVisibility() != View.VISIBLE) {
            return names;
        }
        // Only the laid-out children are read; a row without a name view adds "", keeping names
        // aligned with child positions for indexOf.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvDeliveryName);
            names.add(name == null ? "" : name.getText().toString());
        }
        return names;
    }

    private static CustomAlertDialog updateDialog(Activity splash) {
        // Waits for a showing CustomAlertDialog, then requires the update title before returning
        // it.
        AppTestSupport.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(splash.getString(R.string.text_update_app),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogAlertTitle)).getText().toString());
        return (CustomAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static CustomAlertDialog latestAlert() {
        // Unlike updateDialog this does not wait: the alert must already be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomAlertDialog && dialog.isShowing());
        return (CustomAlertDialog) dialog;
    }
}
