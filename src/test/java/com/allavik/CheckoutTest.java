package com.allavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.allavik.models.singleton.CurrentBooking;
import com.allavik.utils.SessionManager;
import com.goeat.user.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        AppTestSupport.phone(true);
        JsonObject user = signIn("explore");
        cart(user, "item_lb_shake", 2, "item_lb_fries", 1);
        Activity splash = AppTestSupport.launch();
        HomeActivity home = AppTestSupport.open(AppTestSupport.nextScreen(splash));
        AppTestSupport.waitFor("cart", () -> !CurrentBooking.getInstance().getCartProductWithSelectedSpecificationList().isEmpty());
        home.findViewById(R.id.action_basket).performClick();
        CartActivity cart = AppTestSupport.open(AppTestSupport.nextScreen(home));
        System.out.println("TOTAL " + ((android.widget.TextView) cart.findViewById(R.id.tvCartTotal)).getText());
        cart.findViewById(R.id.btnCheckOut).performClick();
        CheckoutActivity checkout = AppTestSupport.open(AppTestSupport.nextScreen(cart));
        AppTestSupport.waitFor("invoice", () -> ((android.widget.TextView) checkout.findViewById(R.id.tvInvoiceOderTotal)).getText().length() > 0);
        System.out.println("INVOICE " + ((android.widget.TextView) checkout.findViewById(R.id.tvInvoiceOderTotal)).getText());
    }

    /** A new user registered on the server stand-in and signed in on the phone. */
    static JsonObject signIn(String name) throws Exception {
        String phone = String.valueOf(7000000000L + Math.abs((name + System.nanoTime()).hashCode() % 999999999));
        String email = name + System.nanoTime() + "@test.stand-in";
        JsonObject otp = new JsonObject();
        otp.addProperty("phone", phone);
        otp.addProperty("email", email);
        post("api/user/otp_verification", otp);
        JsonObject reg = new JsonObject();
        reg.addProperty("first_name", "Test");
        reg.addProperty("last_name", name);
        reg.addProperty("email", email);
        reg.addProperty("phone", phone);
        reg.addProperty("country_phone_code", "+44");
        reg.addProperty("country_id", "country_gb");
        reg.addProperty("city_id", "city_london");
        reg.addProperty("password", "secret12");
        reg.addProperty("login_by", "manual");
        reg.addProperty("is_phone_number_verified", true);
        reg.addProperty("is_email_verified", true);
        JsonObject answer = post("api/user/register", reg);
        assertTrue(answer.toString(), answer.get("success").getAsBoolean());
        JsonObject user = answer.getAsJsonObject("user");
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.setUserId(user.get("_id").getAsString());
        session.setServerToken(user.get("server_token").getAsString());
        session.setFirstName("Test");
        session.setLastName(name);
        session.setEmail(email);
        session.setPhoneNumber(phone);
        session.setCountryPhoneCode("+44");
        session.setPhoneNumberVerified(true);
        session.setEmailVerified(true);
        session.setApproved(true);
        return user;
    }

    /** Items put in the user's cart on the server (item id, quantity pairs), as an earlier visit to the store would. */
    static void cart(JsonObject user, Object... itemsAndQuantities) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", user.get("_id").getAsString());
        body.addProperty("server_token", user.get("server_token").getAsString());
        body.addProperty("store_id", "store_london_burger");
        JsonArray items = new JsonArray();
        for (int i = 0; i < itemsAndQuantities.length; i += 2) {
            JsonObject item = new JsonObject();
            item.addProperty("item_id", (String) itemsAndQuantities[i]);
            item.addProperty("quantity", (Integer) itemsAndQuantities[i + 1]);
            item.add("specifications", new JsonArray());
            items.add(item);
        }
        JsonObject product = new JsonObject();
        product.add("items", items);
        JsonArray products = new JsonArray();
        products.add(product);
        body.add("products", products);
        JsonObject answer = post("api/user/add_item_in_cart", body);
        assertTrue(answer.toString(), answer.get("success").getAsBoolean());
    }

    static JsonObject post(String path, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppTestSupport.server().url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
