/*
 * Robolectric UI tests that walk from the launcher through home to a category's store list, a
 * store's page, the deals listing and payment. AppTestSupport launches screens, follows started
 * intents, waits for asynchronous loads, taps rows, and changes server state: it fails and heals
 * endpoints, sets store hours and adds cards. Each change is undone in a finally block. The shared
 * static helpers find rows by their text among a RecyclerView's attached children, so the tall
 * screen qualifier keeps more rows laid out at once.
 */
package com.allavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavik.fragments.StoreProductFragment;
import com.allavik.models.datamodels.Store;
import com.allavik.models.singleton.CurrentBooking;
import com.goeat.user.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The stores of a delivery category and a store's products, from home, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StoresTest {

    /**
     * Names as shown in each row's tvStoreName; the lookups compare text exactly.
     */
    private static final String BURGERS = "Baker Street Burgers";
    private static final String PIZZA = "Covent Garden Pizza";
    private static final String GROCER = "King's Cross Grocer";

    @Test
    public void aCategoryListsItsStoresAndSearchNarrowsThemByNameOrItem() throws Exception {
        StoresActivity stores = openStoresFromHome("Restaurants");
        // List equality checks the order too. The Restaurants category is expected to hold exactly
        // these two stores, with the grocer absent.
        assertEquals(Arrays.asList(BURGERS, PIZZA), storeNames(stores));
        // No sign-in happens in this test, so the row is built for a guest.
        assertEquals("a guest gets no favourite button", View.GONE, storeRow(stores, BURGERS).findViewById(R.id.ivFavourites).getVisibility());
        // the store-type radios: book table lists the stores that take bookings, delivery again all that deliver here
        ((android.widget.RadioButton) stores.findViewById(R.id.rbBookTable)).setChecked(true);
        // Checking a radio reloads the list asynchronously, so the test polls until the names
        // match instead of asserting at once.
        AppTestSupport.waitFor("the stores that take bookings", () -> storeNames(stores).equals(Arrays.asList(BURGERS)));
        ((android.widget.RadioButton) stores.findViewById(R.id.rbDeliveryRange)).setChecked(true);
        AppTestSupport.waitFor("the stores that deliver", () -> storeNames(stores).equals(Arrays.asList(BURGERS, PIZZA)));
        // the map: its camera moves onto the two stores a moment after it opens
        stores.findViewById(R.id.ivToolbarRightIcon3).performClick();
        // Runs the main looper 500 ms ahead so the delayed camera move onto the stores has
        // happened before the map is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // A one-element array serves as a holder the callback lambda can write to, since captured
        // locals must be effectively final.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) stores.findViewById(R.id.mapViewStore)).getMapAsync(ready -> map[0] = ready);
        AppTestSupport.waitFor("the map", () -> map[0] != null);
        // The camera target must equal, exactly, the centre of the bounds spanning the two stores'
        // coordinates.
        assertEquals(new LatLngBounds(new LatLng(51.5115, -0.156), new LatLng(51.523, -0.1235)).getCenter(), map[0].getCameraPosition().target);
        assertTrue("zoomed in on them", map[0].getCameraPosition().zoom > 10);

        TextView search = stores.findViewById(R.id.etStoreSearch);
        search.setText("pizza");
        AppTestSupport.waitFor("the search by name", () -> storeNames(stores).equals(Arrays.asList(PIZZA)));
        // Clearing the search must restore both stores, so the name filter does not stick.
        search.setText("");
        AppTestSupport.waitFor("the whole list again", () -> storeNames(stores).size() == 2);

        // btnItem switches the search to items: "vanilla" matches the Vanilla Shake on the burger
        // store's menu, so only that store remains.
        stores.findViewById(R.id.btnItem).performClick();
        search.setText("vanilla");
        AppTestSupport.waitFor("the search by item", () -> storeNames(stores).equals(Arrays.asList(BURGERS)));
    }

    @Test
    public void theCitysCurrentAdHeadsTheListAndOpensItsStore() throws Exception {
        StoresActivity stores = openStoresFromHome("Restaurants");
        // Adapter position 0 is the header row that holds the ads carousel, above the store rows.
        View header = ((RecyclerView) stores.findViewById(R.id.rcvStore)).findViewHolderForAdapterPosition(0).itemView;
        RecyclerView ads = header.findViewById(R.id.rcvAds);
        // One ad remains in the adapter, which the test reads as the expired ad being left out.
        assertEquals("the expired ad is not served", 1, ads.getAdapter().getItemCount());
        assertEquals("Two burgers for one at Baker Street Burgers", ((TextView) header.findViewById(R.id.tvAdds)).getText().toString());

        // The adapter count alone is not enough to tap; the ad's view must be laid out first.
        AppTestSupport.waitFor("the ad", () -> ads.getChildCount() == 1);
        AppTestSupport.tap(ads, ads.getChildAt(0));
        Intent intent = AppTestSupport.nextScreen(stores);
        assertEquals(StoreProductActivity.class.getName(), intent.getComponent().getClassName());
        StoreProductActivity store = AppTestSupport.open(intent);
        // The store page loads its store asynchronously, so the test waits for a non-null store
        // with the expected name.
        AppTestSupport.waitFor("the store", () -> store.store != null && BURGERS.equals(store.store.getName()));
    }

    @Test
    public void filtersKeepTheChosenPriceLevelsAndStoresWithAnyChosenTag() throws Exception {
        StoresActivity stores = openStoresFromHome("Restaurants");
        stores.findViewById(R.id.ivToolbarRightIcon2).performClick();
        assertEquals(View.VISIBLE, stores.findViewById(R.id.llSoreFilter).getVisibility());
        // Price level three alone leaves only the pizza store.
        stores.findViewById(R.id.btnPriceThree).performClick();
        stores.findViewById(R.id.btnApplyFilter).performClick();
        AppTestSupport.waitFor("the price filter", () -> storeNames(stores).equals(Arrays.asList(PIZZA)));

        stores.findViewById(R.id.btnResetFilter).performClick();
        AppTestSupport.waitFor("the list reloaded", () -> storeNames(stores).size() == 2);
        stores.findViewById(R.id.ivToolbarRightIcon2).performClick();
        // Price two is tapped once and price three twice. The second tap on three toggles it off,
        // so only level two applies and the burger store remains.
        stores.findViewById(R.id.btnPriceTwo).performClick();
        stores.findViewById(R.id.btnPriceThree).performClick();
        stores.findViewById(R.id.btnPriceThree).performClick();
        stores.findViewById(R.id.btnApplyFilter).performClick();
        AppTestSupport.waitFor("a rating chosen twice is dropped", () -> storeNames(stores).equals(Arrays.asList(BURGERS)));

        // The reset reloads the list, so the test waits for both stores before building the next
        // filter from a clean state.
        stores.findViewById(R.id.btnResetFilter).performClick();
        AppTestSupport.waitFor("the list reloaded", () -> storeNames(stores).size() == 2);
        stores.findViewById(R.id.ivToolbarRightIcon2).performClick();
        // Curry matches neither store and Burgers matches the burger store. A store with any one
        // chosen tag is kept, so the result is the burger store alone.
        tag(stores, "Curry").performClick();
        tag(stores, "Burgers").performClick();
        stores.findViewById(R.id.btnDistanceOne).performClick();
        stores.findViewById(R.id.btnApplyFilter).performClick();
        AppTestSupport.waitFor("the tag filter", () -> storeNames(stores).equals(Arrays.asList(BURGERS)));

        // a reset the server fails: the empty state, not the stale rows
        AppTestSupport.server().fail("api/user/get_store_list", 500);
        try {
            stores.findViewById(R.id.ivToolbarRightIcon2).performClick();
            stores.findViewById(R.id.btnResetFilter).performClick();
            // The refresh spinner stopping marks the failed reload as finished, after which the
            // empty state and the hidden list can be checked.
            AppTestSupport.waitFor("the failed reload", () -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) stores.findViewById(R.id.srlSelectedStore)).isRefreshing());
            assertEquals("the empty state", View.VISIBLE, stores.findViewById(R.id.ivEmpty).getVisibility());
            assertEquals("no stale list", View.GONE, stores.findViewById(R.id.rcvStore).getVisibility());
        } finally {
            AppTestSupport.server().heal("api/user/get_store_list");
        }
    }

    @Test
    public void aSignedInUserAddsAndRemovesAFavouriteOnTheServer() throws Exception {
        // Signing in before the list opens makes the rows show the favourite heart.
        JsonObject user = AppTestSupport.signIn("favourite");
        StoresActivity stores = openStoresFromHome("Restaurants");
        View favourite = storeRow(stores, PIZZA).findViewById(R.id.ivFavourites);
        assertEquals(View.VISIBLE, favourite.getVisibility());

        favourite.performClick();
        // The test waits first on the server's record of the user and then on the app's
        // CurrentBooking copy, so both sides must agree.
        AppTestSupport.waitFor("the favourite on the server", () -> favourites(user).contains("store_london_pizza"));
        AppTestSupport.waitFor("the app's favourites holding it", () -> CurrentBooking.getInstance().getFavourite().contains("store_london_pizza"));
        assertTrue(((android.widget.Checkable) storeRow(stores, PIZZA).findViewById(R.id.ivFavourites)).isChecked());
        // The row is looked up again rather than reusing favourite, since the list may have
        // re-bound its rows after the change.
        storeRow(stores, PIZZA).findViewById(R.id.ivFavourites).performClick();
        AppTestSupport.waitFor("the favourite removed on the server", () -> !favourites(user).contains("store_london_pizza"));
        // the network lost while adding: the heart shows the store as not a favourite again
        AppTestSupport.waitFor("the app's favourites without it", () -> !CurrentBooking.getInstance().getFavourite().contains("store_london_pizza"));
        // Code 0 stands for a lost connection here, as the comment above says. The finally block
        // heals the endpoint even if an assertion fails.
        AppTestSupport.server().fail("api/user/add_favourite_store", 0);
        try {
            storeRow(stores, PIZZA).findViewById(R.id.ivFavourites).performClick();
            // The dialog is taken right after the click, so it is the progress shown for the add
            // request; its closing marks the request as finished.
            android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            AppTestSupport.waitFor("the lost add", () -> !progress.isShowing());
            assertFalse("the heart not checked", ((android.widget.Checkable) storeRow(stores, PIZZA).findViewById(R.id.ivFavourites)).isChecked());
        } finally {
            AppTestSupport.server().heal("api/user/add_favourite_store");
        }

        // The store page's heart adds a store too.
        StoreProductActivity store = openStore(stores, BURGERS).get();
        View heart = store.findViewById(R.id.ivFavourites);
        assertEquals(View.VISIBLE, heart.getVisibility());
        heart.performClick();
        AppTestSupport.waitFor("the favourite from the store page", () -> favourites(user).contains("store_london_burger"));
        assertTrue(((android.widget.Checkable) heart).isChecked());
    }

    @Test
    public void aStoreOpensWithItsProductsGroupedByCategoryAndTheItemSearchNarrowsThem() throws Exception {
        StoresActivity stores = openStoresFromHome("Restaurants");
        StoreProductActivity store = openStore(stores, BURGERS).get();
        assertEquals(BURGERS, ((TextView) store.findViewById(R.id.tvStoreName)).getText().toString());
        assertEquals("a guest gets no heart", View.GONE, store.findViewById(R.id.ivFavourites).getVisibility());
        // The burger store is open at test time, so the closed overlay stays hidden.
        assertEquals(View.GONE, store.findViewById(R.id.flStoreClosed).getVisibility());
        assertEquals("the store takes table bookings", View.VISIBLE, store.findViewById(R.id.relBookTable).getVisibility());

        View menu = menu(store);
        assertEquals(Arrays.asList("Burgers", "Sides"), tabs(menu.findViewById(R.id.productTabsLayout)));
        // Each category header comes before its items in one flat list, which productRows reads by
        // scrolling through every position.
        assertEquals(Arrays.asList("Burgers", "Classic Burger", "Veggie Burger", "Sides", "Fries", "Vanilla Shake"), productRows(menu));

        ((TextView) menu.findViewById(R.id.etItemSearch)).setText("fries");
        // Typing in the item search filters asynchronously. Only the matching item and its section
        // header stay.
        AppTestSupport.waitFor("the item search", () -> productRows(menu).equals(Arrays.asList("Sides", "Fries")));

        // Pager page 2 is Deals, with 0 as Overview, 1 as Menu and 3 as Reviews, per the tab order
        // below.
        View dealsTab = store.menuPagerAdapter.getItem(2).getView();
        RecyclerView storeDeals = dealsTab.findViewById(R.id.rcvDeals);
        AppTestSupport.waitFor("the store's deals", () -> row(storeDeals, R.id.tvDealTitle, "Burger meal for two") != null);
        // The city listing holds two deals; the store page shows one, the deal for this store.
        assertEquals("only this store's deals", 1, storeDeals.getAdapter().getItemCount());
        // Overview, Reviews, then Deals again: the pager re-creates the deals view, and its rows still open
        for (int tab : new int[] {0, 3, 2}) {
            ((TabLayout) store.findViewById(R.id.menuTabsLayout)).getTabAt(tab).select();
        }
        RecyclerView dealsAgain = store.menuPagerAdapter.getItem(2).getView().findViewById(R.id.rcvDeals);
        // A different RecyclerView instance shows the pager rebuilt the deals page, and its row
        // must still be found and tappable.
        AppTestSupport.waitFor("the deals again", () -> dealsAgain != storeDeals && row(dealsAgain, R.id.tvDealTitle, "Burger meal for two") != null);
        AppTestSupport.tap(dealsAgain, row(dealsAgain, R.id.tvDealTitle, "Burger meal for two"));
        assertEquals(DealDetailsActivity.class.getName(), AppTestSupport.nextScreen(store).getComponent().getClassName());

        store.findViewById(R.id.tvBookTable).performClick();
        Intent booking = AppTestSupport.nextScreen(store);
        assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
        // The booking screen receives the whole Store as a Parcelable extra; its id identifies the
        // burger store.
        assertEquals("store_london_burger", ((Store) booking.getParcelableExtra("selected_store")).getId());
    }

    @Test
    public void aStoreWithoutAMenuShowsItsWebsiteFromTheMenuTab() throws Exception {
        StoresActivity stores = openStoresFromHome("Groceries");
        storeRow(stores, "Camden Flower Stall").performClick();
        StoreProductActivity store = AppTestSupport.open(AppTestSupport.nextScreen(stores));
        // showWebsiteTab is set once the store has loaded without a menu, so tab 1 opens the
        // website instead of products.
        AppTestSupport.waitFor("the store", () -> store.showWebsiteTab);
        TabLayout tabs = store.findViewById(R.id.menuTabsLayout);
        tabs.getTabAt(1).select();
        Intent web = AppTestSupport.nextScreen(store);
        WebViewActivity site = AppTestSupport.open(web);
        assertEquals("https://camden-flowers.stand-in.test/", Shadows.shadowOf((WebView) site.findViewById(R.id.webView)).getLastLoadedUrl());

        site.onBackPressed();
        // receiveResult passes the web screen's result back to the store page as onActivityResult,
        // matched to the intent that started it. The page then reselects tab 0.
        Shadows.shadowOf(store).receiveResult(web, Shadows.shadowOf(site).getResultCode(), null);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void aClosedStoreShowsWhenItCanBeOrderedFromInTheListAndOnItsPage() throws Exception {
        // A category without table bookings (there the closed mark is not shown).
        // Open only in the first minute of each day: closed at any other time of the test.
        AppTestSupport.server().state().setStoreHours("store_london_grocer", "00:00", "00:01");
        try {
            StoresActivity stores = openStoresFromHome("Groceries");
            View row = storeRow(stores, GROCER);
            assertEquals(View.VISIBLE, row.findViewById(R.id.llStoreClosed).getVisibility());
            assertEquals(stores.getString(R.string.text_pre_order), ((TextView) row.findViewById(R.id.tvTag)).getText().toString());
            String reopen = ((TextView) row.findViewById(R.id.tvStoreReOpenTime)).getText().toString();
            // The reopen text must carry the scheduled-for wording and end with the day's opening
            // time, 00:00.
            assertTrue(reopen, reopen.startsWith(stores.getString(R.string.text_schedul_for)) && reopen.endsWith(" 00:00"));

            StoreProductActivity store = openStore(stores, GROCER).get();
            assertEquals(View.VISIBLE, store.findViewById(R.id.flStoreClosed).getVisibility());
            // The store page must show exactly the reopen text from the list row.
            assertEquals(reopen, ((TextView) store.findViewById(R.id.tvStoreReOpenTime)).getText().toString());
            View overview = store.menuPagerAdapter.getItem(0).getView();
            assertEquals("Euston Road, London N1 9AL", ((TextView) overview.findViewById(R.id.tvStoreAddress)).getText().toString());
            RecyclerView times = overview.findViewById(R.id.rcvStoreTime);
            // Seven days, each shown as one day row and one hours row, gives 14 items.
            assertEquals("a day and its hours, for 7 days", 14, times.getAdapter().getItemCount());
            // Position 1 is the first day's hours row, showing the window set above.
            assertEquals("00:00 - 00:01", ((TextView) scrolledTo(times, 1).findViewById(R.id.tvStoreTime)).getText().toString());
        } finally {
            AppTestSupport.server().state().setStoreHours("store_london_grocer", null, null);
        }
    }

    @Test
    public void aDealOpenedFromTheListingShowsItsItemsAndBuyingOneGoesToPayment() throws Exception {
        JsonObject user = AppTestSupport.signIn("deal");
        // Adds a saved card ending 4242 for the user, so the payment screen can pay by card.
        AppTestSupport.server().state().addCard(user.get("_id").getAsString(), "4242");
        // The deals entry is found by its string resource text, and home starts the deals listing
        // for it rather than a store list.
        Intent listing = tapCategory(home(), org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.text_deals_and_offers));
        assertEquals(DealsListingActivity.class.getName(), listing.getComponent().getClassName());
        DealsListingActivity deals = AppTestSupport.open(listing);
        RecyclerView list = deals.findViewById(R.id.rcvDeals);
        AppTestSupport.waitFor("the city's deals", () -> row(list, R.id.tvDealTitle, "Pizza Friday") != null);
        assertEquals(2, list.getAdapter().getItemCount());
        AppTestSupport.tap(list, row(list, R.id.tvDealTitle, "Burger meal for two"));
        Intent detail = AppTestSupport.nextScreen(deals);
        assertEquals(DealDetailsActivity.class.getName(), detail.getComponent().getClassName());

        DealDetailsActivity deal = AppTestSupport.open(detail);
        assertEquals("Burger meal for two", ((TextView) deal.findViewById(R.id.tvStoreName)).getText().toString());
        assertEquals("2 burgers, 2 fries", ((TextView) deal.findViewById(R.id.tvWhatsIncludedDesc)).getText().toString());
        RecyclerView items = deal.findViewById(R.id.rcvDeals);
        deal.findViewById(R.id.btnBuyNow).performClick();
        // Buy Now with no item chosen only shows a toast and starts no screen.
        assertEquals(deal.getString(R.string.msg_please_select_item), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue("nothing bought without an item", Shadows.shadowOf(deal).peekNextStartedActivity() == null);

        row(items, R.id.tvProductName, "Meal for one").findViewById(R.id.rbDealItem).performClick();
        deal.findViewById(R.id.btnBuyNow).performClick();
        Intent payment = AppTestSupport.nextScreen(deal);
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertTrue(CurrentBooking.getInstance().isDealOrder());
        // The test expects the chosen Meal for one to set a deal amount of 10.0 and the burger
        // store as the booked store on CurrentBooking.
        assertEquals(10.0, CurrentBooking.getInstance().getDealAmount(), 0.001);
        assertEquals("store_london_burger", CurrentBooking.getInstance().getSelectedBookStoreId());

        // paid by card, which the payment service leaves unpaid: no deal order is made
        PaymentActivity pay = AppTestSupport.open(payment);
        // The gateways load asynchronously, and paying by card needs one selected first.
        AppTestSupport.waitFor("the payment gateways", () -> pay.selectedGateway != null);
        PaymentTest.payByCard(pay);
        pay.findViewById(R.id.btnPayNow).performClick();
        PaymentTest.confirmWithStripe(pay);
        assertEquals(pay.getString(R.string.error_payment_auth), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The deal-order history has no deal_orders key, which shows that no deal order was
        // recorded after the unpaid card payment.
        assertTrue(!AppTestSupport.post("api/user/get_deal_orders", HistoryFeedbackTest.session(user)).has("deal_orders"));
    }

    // ---- helpers shared with ProductOptionsTest

    /** Home as the launcher opens it, with its categories listed. */
    static HomeActivity home() throws Exception {
        AppTestSupport.phone(true);
        // launch() starts the launcher screen; the intent it starts next is opened as home.
        HomeActivity home = AppTestSupport.open(AppTestSupport.nextScreen(AppTestSupport.launch()));
        // Home counts as ready once the Restaurants row is laid out in the category list.
        AppTestSupport.waitFor("the categories", () -> row(home.findViewById(R.id.rcvDeliveryStore), R.id.tvDeliveryName, "Restaurants") != null);
        return home;
    }

    /** The screen that home's entry of that name starts. */
    static Intent tapCategory(HomeActivity home, String category) {
        RecyclerView categories = home.findViewById(R.id.rcvDeliveryStore);
        AppTestSupport.tap(categories, row(categories, R.id.tvDeliveryName, category));
        // Returns the intent the tap starts without opening it, so callers can check which screen
        // it targets.
        return AppTestSupport.nextScreen(home);
    }

    /** Home as the launcher opens it, then the named delivery category tapped. */
    static StoresActivity openStoresFromHome(String category) throws Exception {
        HomeActivity home = home();
        Intent intent = tapCategory(home, category);
        assertEquals(StoresActivity.class.getName(), intent.getComponent().getClassName());
        StoresActivity stores = AppTestSupport.open(intent);
        // Any one store row counts as loaded; callers then assert the exact list.
        AppTestSupport.waitFor("the stores", () -> !storeNames(stores).isEmpty());
        return stores;
    }

    /** The store's row tapped, and the store screen it starts opened (kept as a controller to come back to). */
    static ActivityController<StoreProductActivity> openStore(StoresActivity stores, String name) throws Exception {
        storeRow(stores, name).performClick();
        Intent intent = AppTestSupport.nextScreen(stores);
        assertEquals(StoreProductActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the lifecycle through resume, and visible() attaches the window so the
        // views lay out and take clicks. The controller is returned so a caller can drive the
        // activity's lifecycle later.
        ActivityController<StoreProductActivity> controller = Robolectric.buildActivity(StoreProductActivity.class, intent).setup().visible();
        // The && order matters: the pager adapter is checked for null before menu() reads its page
        // 1.
        AppTestSupport.waitFor("the products", () -> controller.get().menuPagerAdapter != null && !productRows(menu(controller.get())).isEmpty());
        return controller;
    }

    /** The view of the menu tab (StoreProductFragment). */
    static View menu(StoreProductActivity store) {
        // Pager page 1 is the menu tab; the cast fails if that page is another fragment type.
        StoreProductFragment fragment = (StoreProductFragment) store.menuPagerAdapter.getItem(1);
        return fragment.getView();
    }

    /** Section headers and item names of the menu tab's list, in order, scrolled through as a user would. */
    static List<String> productRows(View menu) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = menu == null ? null : menu.findViewById(R.id.rcvStoreProduct);
        // The guards are checked again on each pass. A missing menu view, a hidden list or no
        // adapter gives an empty result instead of failing, which lets waitFor poll while the page
        // loads.
        for (int i = 0; list != null && list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = scrolledTo(list, i);
            TextView name = row.findViewById(R.id.tvProductName);
            TextView header = row.findViewById(R.id.tvStoreProductName);
            // Item rows have tvProductName and header rows tvStoreProductName; a row with neither
            // is recorded as "?".
            rows.add(name != null ? name.getText().toString() : header != null ? header.getText().toString() : "?");
        }
        return rows;
    }

    /** The list scrolled until its row at that position shows. */
    static View scrolledTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling lays rows out on a later pass, so the test polls until a view holder exists at
        // that position.
        AppTestSupport.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View productRow(View menu, String name) {
        RecyclerView list = menu.findViewById(R.id.rcvStoreProduct);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = scrolledTo(list, i).findViewById(R.id.tvProductName);
            if (text != null && name.equals(text.getText().toString())) {
                // Scrolls to the row again and returns it; the lookup through scrolledTo returns
                // the current view holder's view. A missing name ends in an AssertionError, not
                // null.
                return scrolledTo(list, i);
            }
        }
        throw new AssertionError("no product " + name);
    }

    static List<String> storeNames(StoresActivity stores) {
        List<String> names = new ArrayList<>();
        RecyclerView list = stores.findViewById(R.id.rcvStore);
        // Only attached children are read, so rows scrolled off screen are missed. The ad header
        // has no tvStoreName and is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvStoreName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    static View storeRow(StoresActivity stores, String name) {
        return row(stores.findViewById(R.id.rcvStore), R.id.tvStoreName, name);
    }

    /** The list's row whose text view shows the text, or null. */
    static View row(RecyclerView list, int textId, String text) {
        // Returns the first attached child with a match. A null list or an unlaid-out row gives
        // null, which waitFor callers poll on.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View tag(StoresActivity stores, String name) {
        android.view.ViewGroup tags = stores.findViewById(R.id.tag_group);
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Only direct TextView children of the tag group are checked. An absent tag throws
            // instead of returning null.
            if (tags.getChildAt(i) instanceof TextView && name.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                return tags.getChildAt(i);
            }
        }
        throw new AssertionError("no tag " + name);
    }

    private static List<String> tabs(TabLayout tabs) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a tab with null text into "null" rather than throwing.
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return names;
    }

    private static List<String> favourites(JsonObject user) {
        List<String> ids = new ArrayList<>();
        // Reads favourite_stores from the server's record of the user, not the app's copy, so the
        // asserts see what the server stored.
        AppTestSupport.server().state().user(user.get("_id").getAsString()).getAsJsonArray("favourite_stores")
                .forEach(e -> ids.add(e.getAsString()));
        return ids;
    }
}
