package com.allavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavik.fragments.StoreProductFragment;
import com.allavik.models.datamodels.Store;
import com.allavik.models.singleton.CurrentBooking;
import com.facebook.internal.FacebookInitProvider;
import com.goeat.user.R;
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
@Config(application = StartAndHomeTest.App.class, qualifiers = "w400dp-h1600dp")
public class StoresTest {

    private static final String BURGERS = "Baker Street Burgers";
    private static final String PIZZA = "Covent Garden Pizza";

    @Test
    public void aCategoryListsItsStoresAndSearchNarrowsThemByNameOrItem() throws Exception {
        StoresActivity stores = openStoresFromHome("Restaurants");
        assertEquals(Arrays.asList(BURGERS, PIZZA), storeNames(stores));
        assertEquals("a guest gets no favourite button", View.GONE, storeRow(stores, BURGERS).findViewById(R.id.ivFavourites).getVisibility());

        TextView search = stores.findViewById(R.id.etStoreSearch);
        search.setText("pizza");
        AppTestSupport.waitFor("the search by name", () -> storeNames(stores).equals(Arrays.asList(PIZZA)));
        search.setText("");
        AppTestSupport.waitFor("the whole list again", () -> storeNames(stores).size() == 2);

        stores.findViewById(R.id.btnItem).performClick();
        search.setText("vanilla");
        AppTestSupport.waitFor("the search by item", () -> storeNames(stores).equals(Arrays.asList(BURGERS)));
    }

    @Test
    public void filtersKeepTheChosenPriceLevelsAndStoresWithAnyChosenTag() throws Exception {
        StoresActivity stores = openStoresFromHome("Restaurants");
        stores.findViewById(R.id.ivToolbarRightIcon2).performClick();
        assertEquals(View.VISIBLE, stores.findViewById(R.id.llSoreFilter).getVisibility());
        stores.findViewById(R.id.btnPriceThree).performClick();
        stores.findViewById(R.id.btnApplyFilter).performClick();
        AppTestSupport.waitFor("the price filter", () -> storeNames(stores).equals(Arrays.asList(PIZZA)));

        stores.findViewById(R.id.btnResetFilter).performClick();
        AppTestSupport.waitFor("the list reloaded", () -> storeNames(stores).size() == 2);
        stores.findViewById(R.id.ivToolbarRightIcon2).performClick();
        stores.findViewById(R.id.btnPriceTwo).performClick();
        stores.findViewById(R.id.btnPriceThree).performClick();
        stores.findViewById(R.id.btnPriceThree).performClick();
        stores.findViewById(R.id.btnApplyFilter).performClick();
        AppTestSupport.waitFor("a rating chosen twice is dropped", () -> storeNames(stores).equals(Arrays.asList(BURGERS)));

        stores.findViewById(R.id.btnResetFilter).performClick();
        AppTestSupport.waitFor("the list reloaded", () -> storeNames(stores).size() == 2);
        stores.findViewById(R.id.ivToolbarRightIcon2).performClick();
        tag(stores, "Curry").performClick();
        tag(stores, "Burgers").performClick();
        stores.findViewById(R.id.btnDistanceOne).performClick();
        stores.findViewById(R.id.btnApplyFilter).performClick();
        AppTestSupport.waitFor("the tag filter", () -> storeNames(stores).equals(Arrays.asList(BURGERS)));
    }

    @Test
    public void aSignedInUserAddsAndRemovesAFavouriteOnTheServer() throws Exception {
        JsonObject user = CheckoutTest.signIn("favourite");
        StoresActivity stores = openStoresFromHome("Restaurants");
        View favourite = storeRow(stores, PIZZA).findViewById(R.id.ivFavourites);
        assertEquals(View.VISIBLE, favourite.getVisibility());

        favourite.performClick();
        AppTestSupport.waitFor("the favourite on the server", () -> favourites(user).contains("store_london_pizza"));
        AppTestSupport.waitFor("the button checked", () -> ((android.widget.Checkable) storeRow(stores, PIZZA).findViewById(R.id.ivFavourites)).isChecked());
        storeRow(stores, PIZZA).findViewById(R.id.ivFavourites).performClick();
        AppTestSupport.waitFor("the favourite removed on the server", () -> !favourites(user).contains("store_london_pizza"));
    }

    @Test
    public void aStoreOpensWithItsProductsGroupedByCategoryAndTheItemSearchNarrowsThem() throws Exception {
        StoresActivity stores = openStoresFromHome("Restaurants");
        StoreProductActivity store = openStore(stores, BURGERS).get();
        assertEquals(BURGERS, ((TextView) store.findViewById(R.id.tvStoreName)).getText().toString());
        assertEquals(View.GONE, store.findViewById(R.id.flStoreClosed).getVisibility());
        assertEquals("the store takes table bookings", View.VISIBLE, store.findViewById(R.id.relBookTable).getVisibility());

        View menu = menu(store);
        assertEquals(Arrays.asList("Burgers", "Sides"), tabs(menu.findViewById(R.id.productTabsLayout)));
        assertEquals(Arrays.asList("Burgers", "Classic Burger", "Veggie Burger", "Sides", "Fries", "Vanilla Shake"), productRows(menu));

        ((TextView) menu.findViewById(R.id.etItemSearch)).setText("fries");
        AppTestSupport.waitFor("the item search", () -> productRows(menu).equals(Arrays.asList("Sides", "Fries")));

        store.findViewById(R.id.tvBookTable).performClick();
        Intent booking = AppTestSupport.nextScreen(store);
        assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("store_london_burger", ((Store) booking.getParcelableExtra("selected_store")).getId());
    }

    @Test
    public void aDealOpenedFromTheListingShowsItsItemsAndBuyingOneGoesToPayment() throws Exception {
        Intent listing = tapCategory(home(), "Deals");
        assertEquals(DealsListingActivity.class.getName(), listing.getComponent().getClassName());
        DealsListingActivity deals = AppTestSupport.open(listing);
        RecyclerView list = deals.findViewById(R.id.rcvDeals);
        AppTestSupport.waitFor("the city's deals", () -> row(list, R.id.tvDealTitle, "Pizza Friday") != null);
        assertEquals(2, list.getAdapter().getItemCount());
        tap(row(list, R.id.tvDealTitle, "Burger meal for two"), list);
        Intent detail = AppTestSupport.nextScreen(deals);
        assertEquals(DealDetailsActivity.class.getName(), detail.getComponent().getClassName());

        DealDetailsActivity deal = AppTestSupport.open(detail);
        assertEquals("Burger meal for two", ((TextView) deal.findViewById(R.id.tvStoreName)).getText().toString());
        assertEquals("2 burgers, 2 fries", ((TextView) deal.findViewById(R.id.tvWhatsIncludedDesc)).getText().toString());
        RecyclerView items = deal.findViewById(R.id.rcvDeals);
        deal.findViewById(R.id.btnBuyNow).performClick();
        assertEquals(deal.getString(R.string.msg_please_select_item), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue("nothing bought without an item", Shadows.shadowOf(deal).peekNextStartedActivity() == null);

        row(items, R.id.tvProductName, "Meal for one").findViewById(R.id.rbDealItem).performClick();
        deal.findViewById(R.id.btnBuyNow).performClick();
        Intent payment = AppTestSupport.nextScreen(deal);
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertTrue(CurrentBooking.getInstance().isDealOrder());
        assertEquals(10.0, CurrentBooking.getInstance().getDealAmount(), 0.001);
        assertEquals("store_london_burger", CurrentBooking.getInstance().getSelectedBookStoreId());
    }

    // ---- helpers shared with ProductOptionsTest

    /** Home as the launcher opens it, with its categories listed. */
    static HomeActivity home() throws Exception {
        AppTestSupport.phone(true);
        // The system creates the manifest's providers at process start; Robolectric only when first asked.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.goeat.user.FacebookInitProvider");
        // Nothing on this host answers Play services' advertising id service.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        HomeActivity home = AppTestSupport.open(AppTestSupport.nextScreen(AppTestSupport.launch()));
        android.location.LocationManager lmx = (android.location.LocationManager) home.getApplicationContext().getSystemService(android.content.Context.LOCATION_SERVICE); System.out.println("DBG last=" + lmx.getLastKnownLocation("gps") + " city=" + CurrentBooking.getInstance().getBookCityId());
        RecyclerView categories = home.findViewById(R.id.rcvDeliveryStore);
        AppTestSupport.waitFor("the categories", () -> row(categories, R.id.tvDeliveryName, "Deals") != null);
        return home;
    }

    /** The screen that home's entry of that name starts. */
    static Intent tapCategory(HomeActivity home, String category) {
        RecyclerView categories = home.findViewById(R.id.rcvDeliveryStore);
        tap(row(categories, R.id.tvDeliveryName, category), categories);
        return AppTestSupport.nextScreen(home);
    }

    /** Home as the launcher opens it, then the named delivery category tapped. */
    static StoresActivity openStoresFromHome(String category) throws Exception {
        HomeActivity home = home();
        Intent intent = tapCategory(home, category);
        assertEquals(StoresActivity.class.getName(), intent.getComponent().getClassName());
        // This host has Play services but no maps module to load, so it shows no map: like a phone without
        // Play services, where the map view shows its own message instead.
        Shadows.shadowOf(home.getPackageManager()).removePackage("com.google.android.gms");
        StoresActivity stores = AppTestSupport.open(intent);
        AppTestSupport.waitFor("the stores", () -> !storeNames(stores).isEmpty());
        return stores;
    }

    /** The store's row tapped, and the store screen it starts opened (kept as a controller to come back to). */
    static ActivityController<StoreProductActivity> openStore(StoresActivity stores, String name) throws Exception {
        storeRow(stores, name).performClick();
        Intent intent = AppTestSupport.nextScreen(stores);
        assertEquals(StoreProductActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<StoreProductActivity> controller = Robolectric.buildActivity(StoreProductActivity.class, intent).setup().visible();
        try {
        AppTestSupport.waitFor("the products", () -> controller.get().menuPagerAdapter != null && !productRows(menu(controller.get())).isEmpty());
        } catch (AssertionError e) {
            StoreProductActivity a = controller.get();
            System.out.println("DBG adapter=" + a.menuPagerAdapter + " frag=" + (a.menuPagerAdapter == null ? null : a.menuPagerAdapter.getItem(1)) + " view=" + (a.menuPagerAdapter == null ? null : menu(a)));
            if (a.menuPagerAdapter != null && menu(a) != null) { RecyclerView l = menu(a).findViewById(R.id.rcvStoreProduct); System.out.println("DBG list " + l.getVisibility() + " " + l.getWidth() + "x" + l.getHeight() + " items=" + (l.getAdapter() == null ? -1 : l.getAdapter().getItemCount()) + " children=" + l.getChildCount()); }
            throw e;
        }
        return controller;
    }

    /** The view of the menu tab (StoreProductFragment). */
    static View menu(StoreProductActivity store) {
        StoreProductFragment fragment = (StoreProductFragment) store.menuPagerAdapter.getItem(1);
        return fragment.getView();
    }

    /** Section headers and item names of the menu tab's list, in order. */
    static List<String> productRows(View menu) {
        List<String> rows = new ArrayList<>();
        if (menu == null) {
            return rows;
        }
        RecyclerView list = menu.findViewById(R.id.rcvStoreProduct);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvProductName);
            TextView header = list.getChildAt(i).findViewById(R.id.tvStoreProductName);
            rows.add(name != null ? name.getText().toString() : header != null ? header.getText().toString() : "?");
        }
        return rows;
    }

    /** A finger's tap on a row of a list that takes its clicks from touches. */
    static void tap(View row, RecyclerView list) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    static View productRow(View menu, String name) {
        return row(menu.findViewById(R.id.rcvStoreProduct), R.id.tvProductName, name);
    }

    static List<String> storeNames(StoresActivity stores) {
        List<String> names = new ArrayList<>();
        RecyclerView list = stores.findViewById(R.id.rcvStore);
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
            if (tags.getChildAt(i) instanceof TextView && name.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                return tags.getChildAt(i);
            }
        }
        throw new AssertionError("no tag " + name);
    }

    private static List<String> tabs(TabLayout tabs) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return names;
    }

    private static List<String> favourites(JsonObject user) {
        List<String> ids = new ArrayList<>();
        AppTestSupport.server().state().user(user.get("_id").getAsString()).getAsJsonArray("favourite_stores")
                .forEach(e -> ids.add(e.getAsString()));
        return ids;
    }
}
