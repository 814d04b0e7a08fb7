/*
 * Checks a product's option screen: choosing required and optional specifications, the price and
 * quantity that follow them, and Add to cart sending the item to the user's cart on the server.
 * Each test opens a store from the Restaurants list, and openOptions() clicks a menu row and opens
 * ProductSpecificationActivity. option() then finds an option row by its text, and cart() reads
 * the server cart back through get_cart. Add to cart has no click listener until every required
 * choice is made, and the tests read that as its enabled state.
 */
package com.allavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavik.component.CustomAlertDialog;
import com.allavik.models.singleton.CurrentBooking;
import com.goeat.user.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A product's options (specifications), its price and Add to cart, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ProductOptionsTest {

    @Test
    public void aProductWithARequiredOptionGoesIntoTheCartWithItsOptionsAndPrice() throws Exception {
        // A signed-in user is needed so cart() can read this user's cart through the session.
        JsonObject user = AppTestSupport.signIn("options");
        ActivityController<StoreProductActivity> store = StoresTest.openStore(StoresTest.openStoresFromHome("Restaurants"), "Covent Garden Pizza");
        ProductSpecificationActivity options = openOptions(store.get(), "Margherita");
        View add = options.findViewById(R.id.llAddToCart);
        // A missing listener is how the screen keeps Add to cart disabled: a size is required
        // before anything can be added.
        assertFalse("no size chosen yet", add.hasOnClickListeners());

        option(options, "Large").findViewById(R.id.rbSingleSpecification).performClick();
        option(options, "Cheese").findViewById(R.id.rbMultipleSpecification).performClick();
        // Increase raises the quantity to 2, so £24.00 means Large with Cheese costs £12.00 each.
        options.findViewById(R.id.btnIncrease).performClick();
        assertEquals("£24.00", amount(options));
        ((TextView) options.findViewById(R.id.etAddNote)).setText("well done");
        add.performClick();
        // The option screen finishes itself once the item is added, so its finishing is the signal
        // to read the cart.
        AppTestSupport.waitFor("the item added", options::isFinishing);

        JsonObject cart = cart(user);
        assertEquals("store_london_pizza", cart.get("store_id").getAsString());
        // The cart nests products, then items; with one product added, the first item of the first
        // product is the Margherita.
        JsonObject item = cart.getAsJsonObject("cart").getAsJsonArray("products").get(0).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("item_lp_margherita", item.get("item_id").getAsString());
        assertEquals(2, item.get("quantity").getAsInt());
        // The server keeps the line total with options and quantity included, matching the £24.00
        // shown on screen.
        assertEquals(24.0, item.get("total_item_and_specification_price").getAsDouble(), 0.001);
        assertEquals("well done", item.get("item_note").getAsString());
        // chosen() flattens each specification's picked names in order: Large from the sizes,
        // Cheese from the extras.
        assertEquals("[Large, Cheese]", chosen(item.getAsJsonArray("specifications")));

        // The store screen goes through pause and resume before its cart count is read; the count
        // is 1 for one line even though that line's quantity is 2.
        store.pause().resume();
        assertEquals("1", ((TextView) store.get().findViewById(R.id.tvCartCount)).getText().toString());
        View cartButton = StoresTest.menu(store.get()).findViewById(R.id.btnGotoCart);
        assertEquals(View.VISIBLE, cartButton.getVisibility());
        cartButton.performClick();
        assertEquals(CartActivity.class.getName(), AppTestSupport.nextScreen(store.get()).getComponent().getClassName());
    }

    @Test
    public void optionsKeepToTheirMinimumAndMaximumAndThePriceFollowsTheChoices() throws Exception {
        ActivityController<StoreProductActivity> store = StoresTest.openStore(StoresTest.openStoresFromHome("Restaurants"), "Covent Garden Pizza");
        ProductSpecificationActivity options = openOptions(store.get(), "Margherita");
        // £9.00 is the Margherita with nothing chosen.
        assertEquals("£9.00", amount(options));
        // The Extras header shows its maximum of 2.
        assertEquals(options.getString(R.string.text_choose_up_to, 2), chooseMessage(options, "Extras"));

        Checkable cheese = option(options, "Cheese").findViewById(R.id.rbMultipleSpecification);
        Checkable bacon = option(options, "Bacon").findViewById(R.id.rbMultipleSpecification);
        Checkable jalapenos = option(options, "Jalapenos").findViewById(R.id.rbMultipleSpecification);
        ((View) cheese).performClick();
        ((View) bacon).performClick();
        ((View) jalapenos).performClick();
        // Cheese and bacon fill both slots, so the third click is refused; the two extras raise
        // £9.00 to £11.50.
        assertFalse("a third extra is over the maximum of 2", jalapenos.isChecked());
        assertEquals("£11.50", amount(options));
        // Extras alone leave Add to cart disabled while the required size is unchosen.
        assertFalse("the required size is still missing", options.findViewById(R.id.llAddToCart).hasOnClickListeners());

        ((View) cheese).performClick();
        ((View) jalapenos).performClick();
        // Unchecking cheese frees a slot, so jalapenos can now be checked.
        assertTrue(jalapenos.isChecked());
        assertFalse(cheese.isChecked());
        option(options, "Large").findViewById(R.id.rbSingleSpecification).performClick();
        option(options, "Regular").findViewById(R.id.rbSingleSpecification).performClick();
        // Sizes are single choice: picking Regular after Large unchecks Large.
        AppTestSupport.waitFor("one size only", () -> !((Checkable) option(options, "Large").findViewById(R.id.rbSingleSpecification)).isChecked());
        // Regular with bacon and jalapenos costs £11.00, and with the required size chosen Add to
        // cart becomes clickable.
        assertEquals("£11.00", amount(options));
        assertTrue(options.findViewById(R.id.llAddToCart).hasOnClickListeners());

        options.findViewById(R.id.btnDecrease).performClick();
        // Decrease from the starting quantity of 1 leaves it at 1, so the quantity does not go
        // below one.
        assertEquals("1", ((TextView) options.findViewById(R.id.tvItemQuantity)).getText().toString());
    }

    @Test
    public void anItemFromAnotherStoreClearsTheCartOnlyAfterTheUserAgrees() throws Exception {
        JsonObject user = AppTestSupport.signIn("otherstore");
        StoresActivity stores = StoresTest.openStoresFromHome("Restaurants");
        ActivityController<StoreProductActivity> burgers = StoresTest.openStore(stores, "Baker Street Burgers");
        // Add on a menu row puts the shake in the cart without going through the option screen.
        StoresTest.productRow(StoresTest.menu(burgers.get()), "Vanilla Shake").findViewById(R.id.btnAddToCart).performClick();
        // The add reaches the server after the click returns, so the test polls until the cart has
        // a store.
        AppTestSupport.waitFor("the shake in the cart", () -> cart(user).has("store_id"));
        assertEquals("store_london_burger", cart(user).get("store_id").getAsString());
        assertEquals("Add on a row puts one in the app's basket", 1, CurrentBooking.getInstance().getCartProductWithSelectedSpecificationList()
                .get(0).getItems().get(0).getQuantity());

        ActivityController<StoreProductActivity> pizza = StoresTest.openStore(stores, "Covent Garden Pizza");
        ProductSpecificationActivity options = openOptions(pizza.get(), "Margherita");
        option(options, "Regular").findViewById(R.id.rbSingleSpecification).performClick();
        // The cart already belongs to another store, so Add to cart asks before replacing it.
        options.findViewById(R.id.llAddToCart).performClick();
        CustomAlertDialog ask = latestAlert();
        assertEquals(options.getString(R.string.msg_other_store_item_in_cart), ((TextView) ask.findViewById(R.id.tvDialogAlertMessage)).getText().toString());
        // The left button cancels, and the cart keeps the burger store.
        ask.findViewById(R.id.btnDialogAlertLeft).performClick();
        assertEquals("cancel keeps the cart", "store_london_burger", cart(user).get("store_id").getAsString());

        options.findViewById(R.id.llAddToCart).performClick();
        // The right button agrees, so the burger cart is replaced and only the Margherita remains,
        // as a single product in the pizza store's cart.
        latestAlert().findViewById(R.id.btnDialogAlertRight).performClick();
        AppTestSupport.waitFor("the item added", options::isFinishing);
        JsonObject cart = cart(user);
        assertEquals("store_london_pizza", cart.get("store_id").getAsString());
        JsonArray products = cart.getAsJsonObject("cart").getAsJsonArray("products");
        assertEquals(1, products.size());
        assertEquals("item_lp_margherita", products.get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("item_id").getAsString());
    }

    /**
     * Clicking a product with options must open ProductSpecificationActivity, and the class check
     * fails at once if another screen starts.
     */
    private static ProductSpecificationActivity openOptions(StoreProductActivity store, String product) throws Exception {
        StoresTest.productRow(StoresTest.menu(store), product).performClick();
        Intent intent = AppTestSupport.nextScreen(store);
        assertEquals(ProductSpecificationActivity.class.getName(), intent.getComponent().getClassName());
        return AppTestSupport.open(intent);
    }

    /** The option's row in the specifications list. */
    private static View option(ProductSpecificationActivity options, String name) {
        // Rows are matched by their description text; a missing row fails with the option's name
        // instead of a NullPointerException later.
        View row = StoresTest.row(options.findViewById(R.id.rcvSpecificationItem), R.id.tvSpecificationItemDescription, name);
        if (row == null) {
            throw new AssertionError("no option " + name);
        }
        return row;
    }

    private static String chooseMessage(ProductSpecificationActivity options, String specification) {
        RecyclerView list = options.findViewById(R.id.rcvSpecificationItem);
        // The header row is matched by the specification name, and its tvChooseUpTo text is
        // returned.
        return ((TextView) StoresTest.row(list, R.id.tvSpecificationName, specification).findViewById(R.id.tvChooseUpTo)).getText().toString();
    }

    private static String amount(ProductSpecificationActivity options) {
        return ((TextView) options.findViewById(R.id.tvItemAmount)).getText().toString();
    }

    private static CustomAlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a CustomAlertDialog that is still showing passes, so a dismissed earlier dialog
        // fails the check.
        assertTrue(dialog instanceof CustomAlertDialog && dialog.isShowing());
        return (CustomAlertDialog) dialog;
    }

    /** The user's cart as the stand-in holds it. */
    private static JsonObject cart(JsonObject user) {
        try {
            // get_cart is posted with the user's session; checked exceptions become AssertionError
            // so the helper can be called inside the waitFor lambdas above.
            return AppTestSupport.post("api/user/get_cart", HistoryFeedbackTest.session(user));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String chosen(JsonArray specifications) {
        StringBuilder names = new StringBuilder();
        // The separator is added only after the first name, so one name gives [Large], two give
        // [Large, Cheese] and an empty array gives [].
        specifications.forEach(s -> s.getAsJsonObject().getAsJsonArray("list").forEach(sub ->
                names.append(names.length() == 0 ? "" : ", ").append(sub.getAsJsonObject().get("name").getAsString())));
        return "[" + names + "]";
    }
}
