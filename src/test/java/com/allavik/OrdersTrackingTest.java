package com.allavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavik.utils.SessionManager;
import com.goeat.user.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class OrdersTrackingTest {

    private static final AtomicInteger USERS = new AtomicInteger();

    @Test
    public void orderOnServerIsListedAndItsTrackingFollowsStatus() throws Exception {
        AppTestSupport.phone(true);
        signIn();
        String orderId = placeOrder("item_lb_classic");

        OrdersActivity orders = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class));
        RecyclerView list = orders.findViewById(R.id.rcvCurrentOrder);
        AppTestSupport.waitFor("the current orders", () -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("Baker Street Burgers", text(row, R.id.tvOrderStoreName));
        assertEquals(orders.getString(R.string.msg_wait_for_accept_order_by_store), text(row, R.id.tvOrderStatus));
        assertTrue(text(row, R.id.tvOrderNumber).endsWith("#" + AppTestSupport.server().state().order(orderId).get("unique_id").getAsInt()));

        tap(list, row);
        Intent next = AppTestSupport.nextScreen(orders);
        assertEquals(OrderTrackActivity.class.getName(), next.getComponent().getClassName());
        OrderTrackActivity track = AppTestSupport.open(next);
        AppTestSupport.waitFor("the status", () -> icon(track, R.id.ivOrderAccepted) == R.drawable.red_dot);
        assertEquals(View.GONE, track.findViewById(R.id.tvOrderAcceptedDate).getVisibility());

        // the store accepts; the order-status broadcast (sent for a push) makes the screen ask again
        assertTrue(AppTestSupport.server().state().advanceOrder(orderId, 3));
        track.sendBroadcast(new Intent("edelivery.ACTION_ORDER_STATUS"));
        AppTestSupport.waitFor("the accepted step", () -> icon(track, R.id.ivOrderAccepted) == R.drawable.checkmark);
        assertEquals(R.drawable.red_dot, icon(track, R.id.ivOrderPrepared));
        assertEquals(View.VISIBLE, track.findViewById(R.id.tvOrderAcceptedDate).getVisibility());
    }

    // ---------------------------------------------------------------------------------------------
    // helpers: a user signed in on the stand-in and in the session, orders placed through its API
    // ---------------------------------------------------------------------------------------------

    static String userId;
    static String serverToken;

    /** Registers a new user on the stand-in and signs the app in as that user. */
    static void signIn() throws Exception {
        int n = USERS.incrementAndGet();
        String phone = String.format("79%08d", (System.nanoTime() / 1000 + n) % 100000000);
        JsonObject otp = new JsonObject();
        otp.addProperty("phone", phone);
        call("otp_verification", otp);
        JsonObject user = new JsonObject();
        user.addProperty("first_name", "Ann");
        user.addProperty("last_name", "Order");
        user.addProperty("email", "orders" + phone + "@test.example");
        user.addProperty("phone", phone);
        user.addProperty("country_phone_code", "+44");
        user.addProperty("password", "secret12");
        user.addProperty("country_id", "country_gb");
        user.addProperty("city_id", "city_london");
        user.addProperty("is_phone_number_verified", true);
        JsonObject answer = call("register", user).getAsJsonObject("user");
        userId = answer.get("_id").getAsString();
        serverToken = answer.get("server_token").getAsString();
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.setUserId(userId);
        session.setServerToken(serverToken);
        session.setFirstName("Ann");
        session.setLastName("Order");
    }

    /** One item of a London store, delivered near Covent Garden and paid in cash: the new order's id. */
    static String placeOrder(String itemId) throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("item_id", itemId);
        item.addProperty("quantity", 1);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject product = new JsonObject();
        product.add("items", items);
        JsonArray products = new JsonArray();
        products.add(product);
        JsonObject destination = new JsonObject();
        destination.addProperty("address", "The Market Building, London");
        destination.addProperty("address_type", "destination");
        JsonArray location = new JsonArray();
        location.add(51.5119);
        location.add(-0.1230);
        destination.add("location", location);
        JsonArray destinations = new JsonArray();
        destinations.add(destination);
        JsonObject cart = auth();
        cart.add("products", products);
        cart.add("destination_addresses", destinations);
        String cartId = call("add_item_in_cart", cart).get("cart_id").getAsString();

        JsonObject invoice = auth();
        invoice.addProperty("cart_id", cartId);
        String paymentId = call("get_order_cart_invoice", invoice).getAsJsonObject("order_payment").get("_id").getAsString();

        JsonObject pay = auth();
        pay.addProperty("order_payment_id", paymentId);
        pay.addProperty("is_payment_mode_cash", true);
        call("pay_order_payment", pay);

        JsonObject create = auth();
        create.addProperty("order_payment_id", paymentId);
        create.addProperty("cart_id", cartId);
        create.addProperty("delivery_type", 1);
        return call("create_order", create).get("order_id").getAsString();
    }

    private static JsonObject auth() {
        JsonObject json = new JsonObject();
        json.addProperty("user_id", userId);
        json.addProperty("server_token", serverToken);
        return json;
    }

    /** A call to the stand-in's API as the app makes it; fails unless it answers success. */
    static JsonObject call(String path, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppTestSupport.server().url() + "api/user/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertTrue(path + ": " + answer, answer.get("success").getAsBoolean());
            return answer;
        }
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The drawable resource an ImageView of the screen shows (0 for none). */
    static int icon(Activity activity, int id) {
        ImageView view = activity.findViewById(id);
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A finger down and up on a row, as RecyclerItemTouchListener reads it. */
    static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
