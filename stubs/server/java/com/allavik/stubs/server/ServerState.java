/*
 * Stand-in for the app's server, for tests and local runs only (not part of the app): the in-memory state and the
 * work behind every path that StandInServer serves. Seed data (settings, countries, cities, delivery types, stores
 * with products, deals, vehicles, payment gateways, promo codes, drivers) comes from server-seed.json; users, OTPs,
 * carts, invoices, orders, reviews, favourites, wallets, bookings and deal orders are created by the requests.
 * Answers use the JSON names of the app's models; failures answer {"success": false, "error_code": N}.
 * Card payments are never taken here: a card part gets a payment intent that the app confirms with the Stripe
 * stand-in, which answers unpaid; an order is created with an intent only when the app reports it confirmed.
 */
package com.allavik.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.function.Function;

public final class ServerState {

    // ---- error codes: strings error_code_N in res/values (list: /tmp/tools/codes.md at the time of writing)
    static final int E_SESSION = 999;            // unknown user or stale server token: the app logs out
    static final int E_EMAIL_TAKEN = 502;
    static final int E_PHONE_TAKEN = 503;
    static final int E_NOT_REGISTERED = 505;
    static final int E_WRONG_PASSWORD = 506;
    static final int E_REFERRAL_INVALID = 508;
    static final int E_OLD_PASSWORD = 510;
    static final int E_OTP_NOT_SENT = 511;       // no OTP was sent to this email / phone
    static final int E_NO_SERVICE_CITY = 551;
    static final int E_STORE_NOT_FOUND = 552;
    static final int E_NO_ITEMS = 554;
    static final int E_CART_EMPTY = 555;
    static final int E_CART_ITEM = 556;          // unknown item, or the cart holds another store's items
    static final int E_MIN_ORDER = 557;          // CheckoutActivity shows min_order_price
    static final int E_NO_DELIVERY_AREA = 558;
    static final int E_PROMO_INVALID = 559;
    static final int E_PROMO_NOT_FOR_ORDER = 561;
    static final int E_ORDER_NOT_PLACED = 571;   // no invoice, or an unpaid invoice
    static final int E_ORDER_NOT_FOUND = 572;
    static final int E_CANCEL_NOT_ALLOWED = 573;
    static final int E_NO_ORDERS = 574;
    static final int E_NO_HISTORY = 575;
    static final int E_PAYMENT_FAILED = 581;
    static final int E_NO_DEALS = 591;
    static final int E_NO_FAVOURITES = 594;
    static final int E_NO_WALLET_HISTORY = 595;
    static final int E_BOOKING = 596;
    static final int E_FEEDBACK = 598;
    static final int E_CARD_NOT_FOUND = 584;
    static final int E_NO_REVIEWS = 592;
    static final int E_NO_NOTIFICATIONS = 593;
    static final int E_UPDATE_FAILED = 509;
    static final int E_OUT_OF_RADIUS = 967;      // CheckoutActivity offers click and collect

    // ---- message codes: strings message_code_N (M_OK: a success no caller shows)
    static final int M_OK = 200;
    static final int M_LOGIN = 201;
    static final int M_REGISTER = 202;
    static final int M_PASSWORD_MAIL = 203;
    static final int M_PROFILE = 204;
    static final int M_CART_ADDED = 205;
    static final int M_CART_CLEARED = 206;
    static final int M_ORDER_CREATED = 207;
    static final int M_PAID = 208;
    static final int M_BOOKING = 209;
    static final int M_FEEDBACK = 210;
    static final int M_CARD_DELETED = 213;
    static final int M_CARD_SELECTED = 214;
    static final int M_INVOICE = 215;            // shown by CheckoutActivity on each invoice
    static final int M_PROMO_APPLIED = 216;      // CheckoutActivity after a promo code
    static final int M_VERIFIED = 217;           // CheckoutActivity / HomeActivity after OTP verification

    // ---- order statuses the app reads
    static final int ST_WAITING = 1, ST_ACCEPTED = 3, ST_PREPARING = 5, ST_READY = 7, ST_WAITING_DRIVER = 9,
            ST_DRIVER_ACCEPTED = 11, ST_PICKED = 17, ST_STARTED = 19, ST_ARRIVED = 21, ST_COMPLETED = 25,
            ST_CANCELLED_BY_USER = 101, ST_REJECTED_BY_STORE = 103, ST_CANCELLED_BY_STORE = 104;

    private final JsonObject seed;
    private final Random random = new Random(7);
    private int sequence = 1000;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();                // email or phone -> last OTP sent
    private final Map<String, JsonObject> carts = new LinkedHashMap<>();     // cart id -> cart
    private final Map<String, JsonObject> orderPayments = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final List<JsonObject> reviews = new ArrayList<>();
    private final List<JsonObject> walletHistory = new ArrayList<>();
    private final List<JsonObject> bookings = new ArrayList<>();
    private final List<JsonObject> dealOrders = new ArrayList<>();
    private final List<String> passwordResetRequests = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> documents = new ArrayList<>();          // uploads per user and document type

    private final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();

    ServerState(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("stores")) {
            JsonObject store = e.getAsJsonObject();
            for (JsonElement p : store.getAsJsonArray("products")) {
                p.getAsJsonObject().getAsJsonObject("product_detail").addProperty("store_id", store.get("_id").getAsString());
                for (JsonElement i : p.getAsJsonObject().getAsJsonArray("items")) {
                    i.getAsJsonObject().addProperty("store_id", store.get("_id").getAsString());
                    i.getAsJsonObject().addProperty("product_id", p.getAsJsonObject().getAsJsonObject("product_detail").get("_id").getAsString());
                }
            }
        }
        String u = "api/user/";
        routes.put(u + "get_app_setting_detail", this::appSettings);
        routes.put(u + "login", this::login);
        routes.put(u + "register", this::register);
        routes.put(u + "update_profile", this::updateProfile);
        routes.put(u + "get_detail", this::userDetail);
        routes.put(u + "logout", this::logout);
        routes.put(u + "forgot_password", this::forgotPassword);
        routes.put(u + "otp_verification", this::sendOtp);
        routes.put(u + "set_otp_verification", this::setOtpVerified);
        routes.put(u + "check_referral", this::checkReferral);
        routes.put(u + "update_device_token", this::updateDeviceToken);
        routes.put(u + "get_notification_list", this::notificationList);
        routes.put(u + "get_document_list", this::documentList);
        routes.put(u + "upload_document", this::uploadDocument);
        routes.put(u + "user_get_store_review_list", this::storeReviews);
        routes.put(u + "user_like_dislike_store_review", this::likeReview);
        routes.put(u + "get_vehicle_list", this::vehicleList);
        routes.put(u + "get_card_list", r -> cards(r, null));
        routes.put(u + "select_card", r -> cards(r, "select"));
        routes.put(u + "delete_card", r -> cards(r, "delete"));
        routes.put(u + "get_country_list", this::countries);
        routes.put(u + "get_city_list", this::cities);
        routes.put(u + "get_delivery_list_for_nearest_city", this::deliveryList);
        routes.put(u + "get_store_list", this::storeList);
        routes.put(u + "user_get_store_product_item_list", this::storeProducts);
        routes.put(u + "get_store_deals", r -> deals(r, false));
        routes.put(u + "get_all_store_deals", r -> deals(r, true));
        routes.put(u + "add_favourite_store", r -> favourite(r, true));
        routes.put(u + "remove_favourite_store", r -> favourite(r, false));
        routes.put(u + "get_favourite_store_list", this::favouriteStores);
        routes.put(u + "add_item_in_cart", this::addItemInCart);
        routes.put(u + "get_cart", this::getCart);
        routes.put(u + "clear_cart", this::clearCart);
        routes.put(u + "change_delivery_address", this::changeDeliveryAddress);
        routes.put(u + "get_order_cart_invoice", this::cartInvoice);
        routes.put(u + "get_courier_order_invoice", this::courierInvoice);
        routes.put(u + "apply_promo_code", this::applyPromo);
        routes.put(u + "get_payment_gateway", this::paymentGateways);
        routes.put(u + "change_user_wallet_status", this::walletStatus);
        routes.put(u + "add_wallet_amount", this::addWalletAmount);
        routes.put(u + "get_wallet_history", this::walletHistory);
        routes.put(u + "get_stripe_payment_intent", this::cardIntent);
        routes.put(u + "get_stripe_payment_intent_wallet", this::cardIntent);
        routes.put(u + "get_stripe_payment_intent_booking", this::cardIntent);
        routes.put(u + "get_stripe_payment_intent_deal", this::cardIntent);
        routes.put(u + "pay_order_payment", this::payOrderPayment);
        routes.put(u + "pay_tip_payment", this::payTip);
        routes.put(u + "create_order", this::createOrder);
        routes.put(u + "get_orders", this::activeOrders);
        routes.put(u + "get_order_status", this::orderStatus);
        routes.put(u + "get_order_detail", this::orderDetail);
        routes.put(u + "cancel_order", this::cancelOrder);
        routes.put(u + "get_provider_location", this::providerLocation);
        routes.put(u + "get_invoice", this::orderInvoice);
        routes.put(u + "show_invoice", this::showInvoice);
        routes.put(u + "order_history", this::history);
        routes.put(u + "order_history_detail", this::historyDetail);
        routes.put(u + "rating_to_provider", r -> feedback(r, false));
        routes.put(u + "rating_to_store", r -> feedback(r, true));
        routes.put(u + "create_booking", this::createBooking);
        routes.put(u + "get_bookings", this::getBookings);
        routes.put(u + "create_deal_order", this::createDealOrder);
        routes.put(u + "get_deal_orders", this::getDealOrders);
        routes.put("maps/api/geocode/json", this::geocode);
        routes.put("maps/api/distancematrix/json", this::distanceMatrix);
    }

    /** Answers one request; null for an unknown path. */
    synchronized JsonObject dispatch(String path, Req req) {
        Function<Req, JsonObject> route = routes.get(path);
        return route == null ? null : route.apply(req);
    }

    // =====================================================================================================
    // Test hooks (the store and the driver)
    // =====================================================================================================

    /**
     * Moves an order to a status as the store (1..9, 103, 104) or the driver (11..25) would. Store statuses set
     * order_status; driver statuses set delivery_status (and order_status once the order leaves the store). A driver
     * is assigned at 11, the cash is collected at 25 and rejected/cancelled orders are refunded to the wallet.
     * Returns false for an unknown order or an order already completed or cancelled.
     */
    public synchronized boolean advanceOrder(String orderId, int status) {
        JsonObject order = orders.get(orderId);
        if (order == null || isClosed(order)) {
            return false;
        }
        String now = now();
        JsonObject entry = new JsonObject();
        entry.addProperty("status", status);
        entry.addProperty("date", now);
        if (status >= ST_DRIVER_ACCEPTED && status <= ST_COMPLETED) {
            order.addProperty("delivery_status", status);
            order.getAsJsonArray("delivery_status_details").add(entry);
            if (status == ST_DRIVER_ACCEPTED || !order.has("provider_id") || order.get("provider_id").getAsString().isEmpty()) {
                assignProvider(order);
            }
            if (status >= ST_PICKED) {
                order.addProperty("order_status", status);
                order.getAsJsonArray("order_status_details").add(entry.deepCopy());
            }
        } else {
            order.addProperty("order_status", status);
            order.getAsJsonArray("order_status_details").add(entry);
            if (status == ST_WAITING_DRIVER) {
                order.addProperty("delivery_status", status);
            }
        }
        if (status == ST_COMPLETED) {
            order.addProperty("order_status", ST_COMPLETED);
            order.addProperty("completed_at", now);
            JsonObject payment = orderPayments.get(order.get("order_payment_id").getAsString());
            payment.addProperty("is_order_payment_status_set_by_store", true);
            order.addProperty("is_payment_collected", true);
        }
        if (status == ST_REJECTED_BY_STORE || status == ST_CANCELLED_BY_STORE) {
            refund(order);
        }
        JsonObject note = new JsonObject();
        note.addProperty("user_id", str(order, "user_id"));
        note.addProperty("push_detail", "Order " + str(order, "unique_id") + ": status " + status);
        note.addProperty("created_at", now);
        notifications.add(note);
        return true;
    }

    /** Moves an order's creation back by whole days, as if it had been placed then; false for an unknown order. */
    public synchronized boolean backdateOrder(String orderId, int days) {
        JsonObject order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long at = format.parse(str(order, "created_at")).getTime() - days * 24L * 3600 * 1000;
            order.addProperty("created_at", format.format(new Date(at)));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** Adds money to a user's wallet (e.g. a refund made by the admin); false for an unknown user. */
    public synchronized boolean creditWallet(String userId, double amount, String description) {
        JsonObject user = users.get(userId);
        if (user == null) {
            return false;
        }
        walletChange(user, amount, description, 1);
        return true;
    }

    /** Changes one app setting as the admin would (e.g. version_code, is_open_update_dialog, is_force_update). */
    public synchronized void setAppSetting(String name, Object value) {
        JsonObject settings = seed.getAsJsonObject("app_setting");
        if (value instanceof Boolean) {
            settings.addProperty(name, (Boolean) value);
        } else if (value instanceof Number) {
            settings.addProperty(name, (Number) value);
        } else {
            settings.addProperty(name, String.valueOf(value));
        }
    }

    /** Read-only copies for test assertions. */
    public synchronized JsonObject order(String orderId) {
        JsonObject order = orders.get(orderId);
        return order == null ? null : order.deepCopy();
    }

    /** The store sets its opening hours for every day (null: open all day, as seeded); false for an unknown store. */
    public synchronized boolean setStoreHours(String storeId, String open, String close) {
        JsonObject store = byId("stores", storeId);
        if (store == null) {
            return false;
        }
        for (JsonElement e : store.getAsJsonArray("store_time")) {
            JsonObject day = e.getAsJsonObject();
            day.addProperty("is_store_open_full_time", open == null);
            JsonObject time = new JsonObject();
            time.addProperty("store_open_time", open == null ? "00:00" : open);
            time.addProperty("store_close_time", open == null ? "23:59" : close);
            JsonArray times = new JsonArray();
            times.add(time);
            day.add("day_time", times);
        }
        return true;
    }

    /** Pre-order delivery slots for the store: one a day, from start to end and ordered before start; a null start turns them off. */
    public synchronized boolean setDeliverySlots(String storeId, String start, String end) {
        JsonObject store = byId("stores", storeId);
        if (store == null) {
            return false;
        }
        store.addProperty("is_use_pre_delivery_slots", start != null);
        JsonArray days = new JsonArray();
        for (int d = 0; start != null && d < 7; d++) {
            JsonObject slot = new JsonObject();
            slot.addProperty("slot_start_time", start);
            slot.addProperty("slot_end_time", end);
            slot.addProperty("slot_cutoff_time", start);
            slot.addProperty("slot_cutoff_day", -1);
            JsonArray slots = new JsonArray();
            slots.add(slot);
            JsonObject day = new JsonObject();
            day.addProperty("day", d);
            day.addProperty("is_slots_available", true);
            day.add("slot_time", slots);
            days.add(day);
        }
        store.add("slot_time", days);
        return true;
    }

    /** A card the user saved with the payment service earlier (the app lists, selects and deletes cards only). */
    public synchronized boolean addCard(String userId, String lastFour) {
        JsonObject user = users.get(userId);
        if (user == null) {
            return false;
        }
        JsonObject card = new JsonObject();
        card.addProperty("_id", "card_" + next());
        card.addProperty("last_four", lastFour);
        card.addProperty("card_type", "Visa");
        card.addProperty("payment_method", "pm_" + sequence);
        card.addProperty("is_default", user.getAsJsonArray("cards").size() == 0);
        user.getAsJsonArray("cards").add(card);
        return true;
    }

    public synchronized JsonObject orderPayment(String orderPaymentId) {
        JsonObject payment = orderPayments.get(orderPaymentId);
        return payment == null ? null : payment.deepCopy();
    }

    public synchronized List<String> orderIds(String userId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (o.get("user_id").getAsString().equals(userId)) {
                ids.add(o.get("_id").getAsString());
            }
        }
        return ids;
    }

    public synchronized JsonObject user(String userIdOrEmail) {
        JsonObject user = users.get(userIdOrEmail);
        if (user == null) {
            user = findUser("email", userIdOrEmail);
        }
        return user == null ? null : user.deepCopy();
    }

    public synchronized String lastOtp(String emailOrPhone) {
        return otps.get(emailOrPhone);
    }

    public synchronized List<JsonObject> reviews() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject r : reviews) {
            copy.add(r.deepCopy());
        }
        return copy;
    }

    // =====================================================================================================
    // Settings, users, OTP
    // =====================================================================================================

    private JsonObject appSettings(Req r) {
        JsonObject out = ok(M_OK);
        merge(out, seed.getAsJsonObject("app_setting"));
        return out;
    }

    private JsonObject sendOtp(Req r) {
        String email = r.s("email");
        String phone = r.s("phone");
        // a signed-in user asks under "id" (home, checkout, profile): that user's own email / phone is not "taken"
        JsonObject self = r.s("user_id", "id").isEmpty() ? null : users.get(r.s("user_id", "id"));
        if (!r.s("user_id").isEmpty()) {
            if (authenticate(r) == null) {
                return error(E_SESSION);
            }
        }
        JsonObject byEmail = email.isEmpty() ? null : findUser("email", email);
        if (byEmail != null && byEmail != self) {
            return error(E_EMAIL_TAKEN);
        }
        JsonObject byPhone = phone.isEmpty() ? null : findUser("phone", phone);
        if (byPhone != null && byPhone != self) {
            return error(E_PHONE_TAKEN);
        }
        JsonObject out = ok(M_OK);
        out.addProperty("otp_for_email", email.isEmpty() ? "" : newOtp(email));
        out.addProperty("otp_for_sms", phone.isEmpty() ? "" : newOtp(phone));
        return out;
    }

    private String newOtp(String key) {
        String otp = String.format(Locale.US, "%06d", random.nextInt(1000000));
        otps.put(key, otp);
        return otp;
    }

    /** The app compares the OTP itself; here the server checks that it did send one to that email / phone. */
    private JsonObject setOtpVerified(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        if (r.b("is_phone_number_verified")) {
            if (!otps.containsKey(r.s("phone"))) {
                return error(E_OTP_NOT_SENT);
            }
            otps.remove(r.s("phone"));
            user.addProperty("phone", r.s("phone"));
            if (!r.s("country_phone_code").isEmpty()) {
                user.addProperty("country_phone_code", r.s("country_phone_code"));
            }
            user.addProperty("is_phone_number_verified", true);
        }
        if (r.b("is_email_verified")) {
            if (!otps.containsKey(r.s("email"))) {
                return error(E_OTP_NOT_SENT);
            }
            otps.remove(r.s("email"));
            user.addProperty("email", r.s("email"));
            user.addProperty("is_email_verified", true);
        }
        return ok(M_VERIFIED);
    }

    private JsonObject checkReferral(Req r) {
        JsonObject referrer = r.s("referral_code").isEmpty() ? null : findUser("referral_code", r.s("referral_code"));
        JsonObject country = byId("countries", r.s("country_id"));
        if (referrer == null || (country != null && !bool(country, "is_referral_user"))) {
            return error(E_REFERRAL_INVALID);
        }
        return ok(M_OK);
    }

    private JsonObject register(Req r) {
        JsonObject settings = seed.getAsJsonObject("app_setting");
        String email = r.s("email");
        String phone = r.s("phone");
        boolean social = "social".equals(r.s("login_by"));
        if (!email.isEmpty() && findUser("email", email) != null) {
            return error(E_EMAIL_TAKEN);
        }
        if (!phone.isEmpty() && findUser("phone", phone) != null) {
            return error(E_PHONE_TAKEN);
        }
        boolean phoneVerified = r.b("is_phone_number_verified");
        boolean emailVerified = r.b("is_email_verified");
        // the email of a social account comes verified by its provider
        if ((phoneVerified && !otps.containsKey(phone)) || (emailVerified && !social && !otps.containsKey(email))
                || (bool(settings, "is_verify_phone") && !phoneVerified)
                || (bool(settings, "is_verify_email") && !emailVerified)) {
            return error(E_OTP_NOT_SENT);
        }
        JsonObject referrer = null;
        if (!r.s("referral_code").isEmpty()) {
            referrer = findUser("referral_code", r.s("referral_code"));
            if (referrer == null) {
                return error(E_REFERRAL_INVALID);
            }
        }
        otps.remove(phone);
        otps.remove(email);
        String id = "user_" + next();
        JsonObject country = byId("countries", r.s("country_id"));
        JsonObject user = new JsonObject();
        user.addProperty("_id", id);
        user.addProperty("unique_id", sequence);
        user.addProperty("first_name", r.s("first_name"));
        user.addProperty("last_name", r.s("last_name"));
        user.addProperty("email", email);
        user.addProperty("phone", phone);
        user.addProperty("country_phone_code", r.s("country_phone_code"));
        user.addProperty("address", r.s("address"));
        user.addProperty("zipcode", "");
        user.addProperty("city", r.s("city"));
        user.addProperty("country_id", r.s("country_id"));
        user.addProperty("city_id", r.s("city_id"));
        user.addProperty("image_url", r.has("image_url") ? "images/users/" + id + ".jpg" : "");
        user.addProperty("referral_code", ("R" + Integer.toString(sequence, 36)).toUpperCase(Locale.US));
        user.addProperty("is_phone_number_verified", phoneVerified);
        user.addProperty("is_email_verified", emailVerified);
        // where documents are mandatory, a new user has yet to upload them
        user.addProperty("is_document_uploaded", !bool(settings, "is_upload_documents_mandatory"));
        user.addProperty("is_approved", true);
        user.addProperty("wallet", 0.0);
        user.addProperty("wallet_currency_code", country == null ? "GBP" : country.get("currency_code").getAsString());
        user.addProperty("is_use_wallet", false);
        user.addProperty("device_token", r.s("device_token"));
        user.addProperty("device_type", r.s("device_type"));
        user.addProperty("app_version", r.s("app_version"));
        user.addProperty("login_by", social ? "social" : "manual");
        JsonArray socialIds = new JsonArray();
        if (!r.s("social_id").isEmpty()) {
            socialIds.add(r.s("social_id"));
        }
        user.add("social_id", socialIds);
        user.add("favourite_stores", new JsonArray());
        user.add("orders", new JsonArray());
        user.add("cards", new JsonArray());
        user.addProperty("server_token", token());
        users.put(id, user);
        passwords.put(id, r.s("password"));
        if (referrer != null) {
            double bonus = num(settings, "referral_bonus_to_user");
            walletChange(referrer, bonus, "Referral bonus", 3);
            walletChange(user, num(settings, "referral_bonus_to_user_friend"), "Referral bonus", 3);
        }
        adoptGuestCart(user, r.s("cart_unique_token"));
        return userAnswer(user, M_REGISTER);
    }

    private JsonObject login(Req r) {
        JsonObject user;
        if ("social".equals(r.s("login_by"))) {
            user = null;
            for (JsonObject u : users.values()) {
                if (u.getAsJsonArray("social_id").contains(new JsonPrimitive(r.s("social_id")))) {
                    user = u;
                }
            }
        } else {
            String login = r.s("email");
            user = login.isEmpty() ? null : findUser("email", login);
            if (user == null && !login.isEmpty()) {
                user = findUser("phone", login);
            }
            if (user != null && !passwords.get(user.get("_id").getAsString()).equals(r.s("password"))) {
                return error(E_WRONG_PASSWORD);
            }
        }
        if (user == null) {
            return error(E_NOT_REGISTERED);
        }
        user.addProperty("server_token", token());
        user.addProperty("device_token", r.s("device_token"));
        user.addProperty("app_version", r.s("app_version"));
        adoptGuestCart(user, r.s("cart_unique_token"));
        return userAnswer(user, M_LOGIN);
    }

    private JsonObject userDetail(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        if (!r.s("app_version").isEmpty()) {
            user.addProperty("app_version", r.s("app_version"));
        }
        return userAnswer(user, M_OK);
    }

    private JsonObject updateProfile(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        String id = user.get("_id").getAsString();
        if (!r.s("new_password").isEmpty()) {
            if (!passwords.get(id).equals(r.s("old_password"))) {
                return error(E_OLD_PASSWORD);
            }
        }
        JsonObject byEmail = r.s("email").isEmpty() ? null : findUser("email", r.s("email"));
        if (byEmail != null && byEmail != user) {
            return error(E_EMAIL_TAKEN);
        }
        JsonObject byPhone = r.s("phone").isEmpty() ? null : findUser("phone", r.s("phone"));
        if (byPhone != null && byPhone != user) {
            return error(E_PHONE_TAKEN);
        }
        if (!r.s("new_password").isEmpty()) {
            passwords.put(id, r.s("new_password"));
        }
        for (String key : new String[]{"first_name", "last_name", "email", "phone", "address", "city", "country_id", "city_id"}) {
            if (r.has(key)) {
                user.addProperty(key, r.s(key));
            }
        }
        if (r.has("is_phone_number_verified")) {
            user.addProperty("is_phone_number_verified", r.b("is_phone_number_verified"));
        }
        if (r.has("is_email_verified")) {
            user.addProperty("is_email_verified", r.b("is_email_verified"));
        }
        if (r.has("image_url")) {
            user.addProperty("image_url", "images/users/" + id + ".jpg");
        }
        return userAnswer(user, M_PROFILE);
    }

    private JsonObject logout(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        user.addProperty("server_token", "");
        return ok(M_OK);
    }

    private JsonObject forgotPassword(Req r) {
        JsonObject user = findUser("email", r.s("email"));
        if (user == null) {
            return error(E_NOT_REGISTERED);
        }
        passwordResetRequests.add(user.get("_id").getAsString());
        return ok(M_PASSWORD_MAIL);
    }

    private JsonObject updateDeviceToken(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        user.addProperty("device_token", r.s("device_token"));
        return ok(M_OK);
    }

    private JsonObject userAnswer(JsonObject user, int message) {
        JsonObject out = ok(message);
        out.add("user", user.deepCopy());
        JsonObject country = byId("countries", str(user, "country_id"));
        if (country == null) {
            country = seed.getAsJsonArray("countries").get(0).getAsJsonObject();
        }
        out.addProperty("min_phone_number_length", country.get("min_phone_number_length").getAsInt());
        out.addProperty("max_phone_number_length", country.get("max_phone_number_length").getAsInt());
        out.addProperty("referral_bonus_to_user", num(seed.getAsJsonObject("app_setting"), "referral_bonus_to_user"));
        return out;
    }

    private JsonObject countries(Req r) {
        JsonObject out = ok(M_OK);
        out.add("countries", seed.getAsJsonArray("countries").deepCopy());
        return out;
    }

    private JsonObject cities(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            if (str(e.getAsJsonObject(), "country_id").equals(r.s("country_id"))) {
                list.add(e.deepCopy());
            }
        }
        if (list.size() == 0) {
            return error(E_NO_SERVICE_CITY);
        }
        JsonObject out = ok(M_OK);
        out.add("cities", list);
        return out;
    }

    // =====================================================================================================
    // Stores, products, deals, favourites
    // =====================================================================================================

    private JsonObject deliveryList(Req r) {
        JsonObject city = findCity(r);
        if (city == null) {
            return error(E_NO_SERVICE_CITY);
        }
        JsonArray deliveries = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("deliveries")) {
            if (str(e.getAsJsonObject(), "city_id").equals(str(city, "_id"))) {
                deliveries.add(e.deepCopy());
            }
        }
        if (deliveries.size() == 0) {
            return error(E_NO_SERVICE_CITY);
        }
        JsonObject country = byId("countries", str(city, "country_id"));
        JsonObject cityData = new JsonObject();
        for (String key : new String[]{"city1", "city2", "city3", "city_code", "country", "country_code", "country_code_2"}) {
            cityData.addProperty(key, r.s(key));
        }
        cityData.addProperty("latitude", r.d("latitude"));
        cityData.addProperty("longitude", r.d("longitude"));
        JsonObject out = ok(M_OK);
        out.add("city", city.deepCopy());
        out.add("city_data", cityData);
        out.add("deliveries", deliveries);
        out.addProperty("currency_sign", str(country, "currency_sign"));
        out.addProperty("currency_code", str(country, "currency_code"));
        out.add("ads", cityAds(str(city, "_id")));
        out.addProperty("server_time", now());
        return out;
    }

    /** The city's ads that are visible, not blocked and not past their expiry date. */
    private JsonArray cityAds(String cityId) {
        JsonArray ads = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (str(ad, "city_id").equals(cityId) && bool(ad, "is_ads_visible") && !bool(ad, "is_ads_block_by_admin")
                    && !(bool(ad, "is_ads_have_expiry_date") && str(ad, "expiry_date").compareTo(now()) < 0)) {
                ads.add(ad.deepCopy());
            }
        }
        return ads;
    }

    private JsonObject storeList(Req r) {
        JsonObject user = optionalUser(r);
        if (user == NO_USER) {
            return error(E_SESSION);
        }
        JsonArray stores = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("stores")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "city_id").equals(r.s("city_id")) && str(s, "store_delivery_id").equals(r.s("store_delivery_id"))) {
                stores.add(storeView(s, user, r.has("latitude") ? new double[]{r.d("latitude"), r.d("longitude")} : null));
            }
        }
        if (stores.size() == 0) {
            return error(E_NO_SERVICE_CITY);
        }
        JsonObject out = ok(M_OK);
        out.add("stores", stores);
        out.add("ads", cityAds(r.s("city_id")));
        out.addProperty("server_time", now());
        return out;
    }

    private JsonObject storeProducts(Req r) {
        JsonObject store = byId("stores", r.s("store_id"));
        if (store == null) {
            return error(E_STORE_NOT_FOUND);
        }
        JsonObject user = optionalUser(r);
        if (user == NO_USER) {
            return error(E_SESSION);
        }
        JsonArray products = store.getAsJsonArray("products").deepCopy();
        String currency = currencyOf(store);
        for (JsonElement p : products) {
            for (JsonElement i : p.getAsJsonObject().getAsJsonArray("items")) {
                i.getAsJsonObject().addProperty("currency", currency);
            }
        }
        JsonObject out = ok(M_OK);
        out.add("store_detail", storeView(store, user, null));
        out.add("products", products);
        out.addProperty("currency", currency);
        out.addProperty("server_time", now());
        return out;
    }

    private JsonObject deals(Req r, boolean wholeCity) {
        JsonArray list = new JsonArray();
        String timezone = "";
        for (JsonElement e : seed.getAsJsonArray("deals")) {
            JsonObject deal = e.getAsJsonObject();
            boolean match = wholeCity ? str(deal, "city_id").equals(r.s("city_id")) : str(deal, "store_id").equals(r.s("store_id"));
            if (match && bool(deal, "is_active")) {
                JsonObject view = deal.deepCopy();
                JsonObject store = byId("stores", str(deal, "store_id"));
                view.addProperty("store_name", str(store, "name"));
                list.add(view);
                timezone = str(byId("cities", str(deal, "city_id")), "timezone");
            }
        }
        JsonObject out = ok(M_OK);
        out.addProperty("currency", list.size() == 0 ? "" : currencyOf(byId("stores", str(list.get(0).getAsJsonObject(), "store_id"))));
        out.addProperty("timezone", timezone);
        out.addProperty("server_time", now());
        out.add("deals", list);
        return out;
    }

    private JsonObject favourite(Req r, boolean add) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        JsonArray favourites = user.getAsJsonArray("favourite_stores");
        List<String> ids = new ArrayList<>();
        JsonElement given = r.get("store_list");
        if (given == null) {
            given = r.get("store_id");
        }
        if (given != null && given.isJsonArray()) {
            for (JsonElement e : given.getAsJsonArray()) {
                ids.add(e.getAsString());
            }
        } else if (given != null && !given.isJsonNull()) {
            ids.add(given.getAsString());
        }
        for (String id : ids) {
            if (byId("stores", id) == null) {
                return error(E_STORE_NOT_FOUND);
            }
        }
        for (String id : ids) {
            JsonPrimitive p = new JsonPrimitive(id);
            if (add && !favourites.contains(p)) {
                favourites.add(p);
            } else if (!add) {
                favourites.remove(p);
            }
        }
        JsonObject out = ok(M_OK);
        out.add("favourite_stores", favourites.deepCopy());
        return out;
    }

    private JsonObject favouriteStores(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        JsonArray stores = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("favourite_stores")) {
            JsonObject store = byId("stores", id.getAsString());
            if (store != null) {
                stores.add(storeView(store, user, null));
            }
        }
        if (stores.size() == 0) {
            return error(E_NO_FAVOURITES);
        }
        JsonObject out = ok(M_OK);
        out.add("store_detail", stores);
        out.addProperty("server_time", now());
        return out;
    }

    /** A store as the app reads it: seed fields without the product tree, plus the computed ones. */
    private JsonObject storeView(JsonObject store, JsonObject user, double[] from) {
        JsonObject view = store.deepCopy();
        view.remove("products");
        JsonObject city = byId("cities", str(store, "city_id"));
        JsonObject country = byId("countries", str(city, "country_id"));
        view.addProperty("currency", str(country, "currency_sign"));
        JsonObject cityDetail = new JsonObject();
        cityDetail.addProperty("timezone", str(city, "timezone"));
        view.add("city_detail", cityDetail);
        JsonObject countryDetail = new JsonObject();
        countryDetail.addProperty("currency_sign", str(country, "currency_sign"));
        view.add("countries", countryDetail);
        view.addProperty("server_time", now());
        view.addProperty("is_in_delivery_time", true);
        view.addProperty("is_in_pick_up_time", true);
        view.addProperty("is_store_closed", false);
        view.addProperty("re_open_time", "");
        view.addProperty("is_favourite", user != null && user.getAsJsonArray("favourite_stores").contains(store.get("_id")));
        JsonArray names = new JsonArray();
        for (JsonElement p : store.getAsJsonArray("products")) {
            for (JsonElement i : p.getAsJsonObject().getAsJsonArray("items")) {
                names.add(i.getAsJsonObject().get("name").getAsString());
            }
        }
        view.add("product_item_name_list", names);
        if (from != null) {
            view.addProperty("distance", round2(km(from, location(store))));
        } else {
            view.addProperty("distance", 0.0);
        }
        return view;
    }

    // =====================================================================================================
    // Cart
    // =====================================================================================================

    /**
     * The app sends its whole cart (CartOrder) each time; the server keeps the items it knows and prices them from
     * the store's own prices.
     */
    private JsonObject addItemInCart(Req r) {
        JsonObject user = optionalUser(r);
        if (user == NO_USER) {
            return error(E_SESSION);
        }
        JsonObject store = byId("stores", r.s("store_id"));
        JsonArray sent = r.arr("products");
        if (store == null && sent.size() == 0 && r.arr("pickup_addresses").size() > 0) {
            return courierCart(r, user);
        }
        if (store == null && sent.size() > 0) {
            JsonObject first = sent.get(0).getAsJsonObject();
            JsonObject item = first.has("items") && first.getAsJsonArray("items").size() > 0
                    ? findItem(null, str(first.getAsJsonArray("items").get(0).getAsJsonObject(), "item_id")) : null;
            store = item == null ? null : byId("stores", str(item, "store_id"));
        }
        if (store == null) {
            return error(E_STORE_NOT_FOUND);
        }
        if (sent.size() == 0) {
            return error(E_CART_EMPTY);
        }
        String token = r.s("cart_unique_token", "android_id");
        JsonObject cart = findCart(user, token, r.s("cart_id"));
        if (cart != null && cart.getAsJsonArray("products").size() > 0 && !str(cart, "store_id").equals(str(store, "_id"))) {
            return error(E_CART_ITEM);
        }
        JsonArray products = new JsonArray();
        for (JsonElement pe : sent) {
            JsonObject sentProduct = pe.getAsJsonObject();
            JsonArray items = new JsonArray();
            JsonObject productDetail = null;
            for (JsonElement ie : arrayOf(sentProduct, "items")) {
                JsonObject sentItem = ie.getAsJsonObject();
                JsonObject item = findItem(store, str(sentItem, "item_id"));
                if (item == null) {
                    item = findItemByUnique(store, intOf(sentItem, "unique_id"));
                }
                if (item == null) {
                    return error(E_CART_ITEM);
                }
                productDetail = productOf(store, str(item, "product_id"));
                items.add(cartItem(item, sentItem));
            }
            if (items.size() == 0) {
                continue;
            }
            JsonObject product = new JsonObject();
            product.addProperty("product_id", str(productDetail, "_id"));
            product.addProperty("product_name", str(productDetail, "name"));
            product.addProperty("unique_id", intOf(productDetail, "unique_id"));
            JsonObject detail = productDetail.deepCopy();
            product.add("cart_product_item_detail", detail);
            product.add("items", items);
            double total = 0, tax = 0;
            for (JsonElement i : items) {
                total += num(i.getAsJsonObject(), "total_item_and_specification_price");
                tax += num(i.getAsJsonObject(), "total_item_tax");
            }
            product.addProperty("total_product_item_price", round2(total));
            product.addProperty("total_item_tax", round2(tax));
            products.add(product);
        }
        if (products.size() == 0) {
            return error(E_CART_EMPTY);
        }
        if (cart == null) {
            cart = new JsonObject();
            cart.addProperty("_id", "cart_" + next());
            carts.put(str(cart, "_id"), cart);
        }
        cart.addProperty("cart_unique_token", token);
        cart.addProperty("user_id", user == null ? "" : str(user, "_id"));
        cart.addProperty("store_id", str(store, "_id"));
        cart.addProperty("city_id", str(store, "city_id"));
        cart.add("products", products);
        JsonArray pickup = r.arr("pickup_addresses");
        cart.add("pickup_addresses", pickup.size() > 0 ? pickup : storePickupAddress(store));
        JsonArray destination = r.arr("destination_addresses");
        if (destination.size() > 0 || !cart.has("destination_addresses")) {
            cart.add("destination_addresses", destination);
        }
        JsonObject out = ok(M_CART_ADDED);
        out.addProperty("cart_id", str(cart, "_id"));
        out.addProperty("city_id", str(store, "city_id"));
        return out;
    }

    /** A courier request (CourierOrderActivity): no store and no products, a pickup and a destination; it takes the user's cart. */
    private JsonObject courierCart(Req r, JsonObject user) {
        JsonArray pickup = r.arr("pickup_addresses");
        JsonArray destination = r.arr("destination_addresses");
        double[] from = pair(arrayOf(pickup.get(0).getAsJsonObject(), "location"));
        JsonObject city = from == null ? null : cityAt(from[0], from[1]);
        if (city == null) {
            return error(E_NO_SERVICE_CITY);
        }
        if (destination.size() == 0) {
            return error(E_NO_DELIVERY_AREA);
        }
        String token = r.s("cart_unique_token", "android_id");
        JsonObject cart = findCart(user, token, r.s("cart_id"));
        if (cart == null) {
            cart = new JsonObject();
            cart.addProperty("_id", "cart_" + next());
            carts.put(str(cart, "_id"), cart);
        }
        cart.addProperty("cart_unique_token", token);
        cart.addProperty("user_id", user == null ? "" : str(user, "_id"));
        cart.addProperty("store_id", "");
        cart.addProperty("city_id", str(city, "_id"));
        cart.add("products", new JsonArray());
        cart.add("pickup_addresses", pickup);
        cart.add("destination_addresses", destination);
        JsonObject out = ok(M_CART_ADDED);
        out.addProperty("cart_id", str(cart, "_id"));
        out.addProperty("city_id", str(city, "_id"));
        return out;
    }

    private JsonObject cartItem(JsonObject item, JsonObject sentItem) {
        int quantity = Math.max(1, (int) num(sentItem, "quantity"));
        JsonArray chosen = new JsonArray();
        double specTotal = 0;
        for (JsonElement se : arrayOf(sentItem, "specifications")) {
            JsonObject sentSpec = se.getAsJsonObject();
            JsonObject storeSpec = null;
            for (JsonElement s : item.getAsJsonArray("specifications")) {
                if (intOf(s.getAsJsonObject(), "unique_id") == intOf(sentSpec, "unique_id")) {
                    storeSpec = s.getAsJsonObject();
                }
            }
            if (storeSpec == null) {
                continue;
            }
            JsonArray subs = new JsonArray();
            double price = 0;
            for (JsonElement sub : arrayOf(sentSpec, "list")) {
                for (JsonElement storeSub : storeSpec.getAsJsonArray("list")) {
                    if (intOf(storeSub.getAsJsonObject(), "unique_id") == intOf(sub.getAsJsonObject(), "unique_id")) {
                        subs.add(storeSub.deepCopy());
                        price += num(storeSub.getAsJsonObject(), "price");
                    }
                }
            }
            if (subs.size() == 0) {
                continue;
            }
            JsonObject spec = new JsonObject();
            spec.addProperty("unique_id", intOf(storeSpec, "unique_id"));
            spec.addProperty("name", str(storeSpec, "name"));
            spec.addProperty("type", intOf(storeSpec, "type"));
            spec.addProperty("price", round2(price));
            spec.add("list", subs);
            chosen.add(spec);
            specTotal += price;
        }
        JsonObject store = byId("stores", str(item, "store_id"));
        double taxRate = bool(store, "is_use_item_tax") ? num(item, "tax") : num(store, "tax");
        double price = num(item, "price");
        JsonObject out = new JsonObject();
        out.addProperty("item_id", str(item, "_id"));
        out.addProperty("unique_id", intOf(item, "unique_id"));
        out.addProperty("item_name", str(item, "name"));
        out.addProperty("item_price", price);
        out.addProperty("quantity", quantity);
        out.addProperty("item_note", str(sentItem, "item_note"));
        out.add("image_url", item.getAsJsonArray("image_url").deepCopy());
        out.addProperty("details", str(item, "details"));
        out.add("specifications", chosen);
        out.addProperty("total_specification_price", round2(specTotal));
        out.addProperty("total_price", round2(price + specTotal));
        out.addProperty("total_item_and_specification_price", round2((price + specTotal) * quantity));
        out.addProperty("tax", taxRate);
        out.addProperty("item_tax", round2(price * taxRate / 100));
        out.addProperty("total_specification_tax", round2(specTotal * taxRate / 100));
        out.addProperty("total_tax", round2((price + specTotal) * taxRate / 100));
        out.addProperty("total_item_tax", round2((price + specTotal) * taxRate / 100 * quantity));
        JsonObject productItem = item.deepCopy();
        productItem.addProperty("currency", currencyOf(store));
        out.add("product_item", productItem);
        return out;
    }

    private JsonObject getCart(Req r) {
        JsonObject user = optionalUser(r);
        if (user == NO_USER) {
            return error(E_SESSION);
        }
        JsonObject cart = findCart(user, r.s("cart_unique_token"), r.s("cart_id"));
        if (cart == null || cart.getAsJsonArray("products").size() == 0) {
            return error(E_CART_EMPTY);
        }
        JsonObject store = byId("stores", str(cart, "store_id"));
        JsonArray destination = cart.getAsJsonArray("destination_addresses");
        if (destination.size() == 0) {
            JsonObject empty = new JsonObject();
            empty.addProperty("address", "");
            empty.addProperty("address_type", "destination");
            empty.add("location", new JsonArray());
            destination = new JsonArray();
            destination.add(empty);
        }
        JsonObject out = ok(M_OK);
        out.addProperty("cart_id", str(cart, "_id"));
        out.addProperty("city_id", str(cart, "city_id"));
        out.addProperty("store_id", str(cart, "store_id"));
        out.addProperty("currency", currencyOf(store));
        out.addProperty("tax", num(store, "tax"));
        out.addProperty("is_use_item_tax", bool(store, "is_use_item_tax"));
        out.add("pickup_addresses", cart.getAsJsonArray("pickup_addresses").deepCopy());
        out.add("destination_addresses", destination.deepCopy());
        JsonObject inner = new JsonObject();
        inner.add("products", cart.getAsJsonArray("products").deepCopy());
        inner.addProperty("total_cart_price", cartTotal(cart));
        out.add("cart", inner);
        return out;
    }

    private JsonObject clearCart(Req r) {
        JsonObject user = optionalUser(r);
        if (user == NO_USER) {
            return error(E_SESSION);
        }
        JsonObject cart = findCart(user, r.s("cart_unique_token"), r.s("cart_id"));
        if (cart == null) {
            return error(E_CART_EMPTY);
        }
        carts.remove(str(cart, "_id"));
        return ok(M_CART_CLEARED);
    }

    private JsonObject changeDeliveryAddress(Req r) {
        JsonObject cart = carts.get(r.s("cart_id"));
        if (cart == null) {
            return error(E_CART_EMPTY);
        }
        JsonArray destination = r.arr("destination_addresses");
        if (destination.size() == 0) {
            return error(E_NO_DELIVERY_AREA);
        }
        cart.add("destination_addresses", destination);
        return ok(M_OK);
    }

    // =====================================================================================================
    // Invoices and promo codes
    // =====================================================================================================

    private JsonObject cartInvoice(Req r) {
        JsonObject user = optionalUser(r);
        if (user == NO_USER) {
            return error(E_SESSION);
        }
        JsonObject cart = findCart(user, r.s("cart_unique_token"), r.s("cart_id"));
        if (cart == null || cart.getAsJsonArray("products").size() == 0) {
            return error(E_CART_EMPTY);
        }
        JsonObject store = byId("stores", str(cart, "store_id"));
        double cartPrice = cartTotal(cart);
        if (cartPrice < num(store, "min_order_price")) {
            JsonObject out = error(E_MIN_ORDER);
            out.addProperty("min_order_price", num(store, "min_order_price"));
            return out;
        }
        boolean pickup = r.b("is_user_pick_up_order") || bool(store, "is_pickup_only");
        double km;
        if (r.d("total_distance") > 0) {
            km = r.d("total_distance") / 1000.0;
        } else {
            double[] to = destinationOf(cart);
            km = to == null ? 0 : km(location(store), to) * 1.3;
        }
        double[] to = destinationOf(cart);
        if (!pickup && !bool(store, "is_provide_delivery_anywhere") && to != null && km(location(store), to) > num(store, "delivery_radius")) {
            JsonObject out = error(E_OUT_OF_RADIUS);
            out.addProperty("is_provide_pickup_delivery", bool(store, "is_provide_pickup_delivery"));
            return out;
        }
        double minutes = r.d("total_time") > 0 ? r.d("total_time") / 60.0 : km * 2;
        JsonObject payment = newOrderPayment(cart, user, r.s("cart_unique_token"), store, null, km, minutes, pickup, r.d("tip_amount"));
        return invoiceAnswer(payment, store);
    }

    private JsonObject courierInvoice(Req r) {
        JsonObject user = optionalUser(r);
        if (user == NO_USER) {
            return error(E_SESSION);
        }
        JsonObject vehicle = byId("vehicles", r.s("vehicle_id"));
        if (vehicle == null) {
            vehicle = seed.getAsJsonArray("vehicles").get(0).getAsJsonObject();
        }
        JsonObject city = byId("cities", r.s("city_id"));
        if (city == null) {
            return error(E_NO_SERVICE_CITY);
        }
        JsonObject cart = carts.get(r.s("cart_id"));
        double km = r.d("total_distance") / 1000.0;
        double minutes = r.d("total_time") / 60.0;
        JsonObject payment = newOrderPayment(cart, user, r.s("cart_unique_token"), null, vehicle, km, minutes, false, 0);
        payment.addProperty("city_id", str(city, "_id"));
        return invoiceAnswer(payment, null);
    }

    private JsonObject applyPromo(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        JsonObject payment = orderPayments.get(r.s("order_payment_id"));
        if (payment == null) {
            return error(E_ORDER_NOT_PLACED);
        }
        JsonObject promo = null;
        for (JsonElement e : seed.getAsJsonArray("promo_codes")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "promo_code_name").equalsIgnoreCase(r.s("promo_code_name")) && bool(p, "is_active")
                    && (str(p, "city_id").isEmpty() || str(p, "city_id").equals(str(payment, "city_id")))) {
                promo = p;
            }
        }
        if (promo == null) {
            return error(E_PROMO_INVALID);
        }
        if (num(payment, "total_cart_price") < num(promo, "min_order_price")) {
            return error(E_PROMO_NOT_FOR_ORDER);
        }
        double base = num(payment, "total_cart_price") > 0 ? num(payment, "total_cart_price") : num(payment, "total_service_price");
        double discount = "percent".equals(str(promo, "promo_type")) ? base * num(promo, "promo_value") / 100 : num(promo, "promo_value");
        discount = round2(Math.min(discount, num(payment, "total") + num(payment, "promo_payment")));
        double total = round2(num(payment, "total") + num(payment, "promo_payment") - discount);
        payment.addProperty("promo_payment", discount);
        payment.addProperty("promo_code_name", str(promo, "promo_code_name"));
        payment.addProperty("total", total);
        payment.addProperty("user_pay_payment", total);
        JsonObject store = payment.has("store_id") ? byId("stores", str(payment, "store_id")) : null;
        JsonObject out = invoiceAnswer(payment, store);
        out.addProperty("message", M_PROMO_APPLIED);
        return out;
    }

    private JsonObject newOrderPayment(JsonObject cart, JsonObject user, String token, JsonObject store, JsonObject vehicle,
                                       double km, double minutes, boolean pickup, double tip) {
        JsonObject city = byId("cities", store != null ? str(store, "city_id") : cart != null ? str(cart, "city_id") : "");
        if (city == null) {
            city = seed.getAsJsonArray("cities").get(0).getAsJsonObject();
        }
        double basePrice = vehicle != null ? num(vehicle, "base_price") : num(city, "base_price");
        double perKm = vehicle != null ? num(vehicle, "price_per_unit_distance") : num(city, "price_per_unit_distance");
        double baseDistance = num(city, "base_price_distance");
        double cartPrice = cart == null ? 0 : cartTotal(cart);
        double storeTax = 0;
        int itemCount = 0;
        if (cart != null) {
            for (JsonElement p : cart.getAsJsonArray("products")) {
                for (JsonElement i : p.getAsJsonObject().getAsJsonArray("items")) {
                    storeTax += num(i.getAsJsonObject(), "total_item_tax");
                    itemCount += intOf(i.getAsJsonObject(), "quantity");
                }
            }
        }
        double totalBase = pickup ? 0 : basePrice;
        double distancePrice = pickup ? 0 : round2(Math.max(0, km - baseDistance) * perKm);
        double timePrice = pickup ? 0 : round2(minutes * num(city, "price_per_unit_time"));
        double servicePrice = round2(totalBase + distancePrice + timePrice);
        boolean storePays = store != null && num(store, "free_delivery_for_above_order_price") > 0
                && cartPrice >= num(store, "free_delivery_for_above_order_price");
        double adminTax = round2(servicePrice * num(city, "service_tax") / 100);
        double serviceFee = cart == null ? 0 : num(city, "service_fee");
        double orderPrice = round2(cartPrice + storeTax);
        double total = round2((storePays ? 0 : servicePrice + adminTax) + orderPrice + serviceFee + tip);
        JsonObject p = new JsonObject();
        p.addProperty("_id", "payment_" + next());
        p.addProperty("cart_id", cart == null ? "" : str(cart, "_id"));
        p.addProperty("user_id", user == null ? "" : str(user, "_id"));
        p.addProperty("cart_unique_token", token);
        p.addProperty("store_id", store == null ? "" : str(store, "_id"));
        p.addProperty("city_id", str(city, "_id"));
        p.addProperty("vehicle_id", vehicle == null ? "" : str(vehicle, "_id"));
        p.addProperty("currency", store != null ? currencyOf(store) : str(byId("countries", str(city, "country_id")), "currency_sign"));
        p.addProperty("total_distance", round2(km));
        p.addProperty("total_time", round2(minutes));
        p.addProperty("is_distance_unit_mile", bool(city, "is_distance_unit_mile"));
        p.addProperty("base_price", basePrice);
        p.addProperty("base_price_distance", baseDistance);
        p.addProperty("price_per_unit_distance", perKm);
        p.addProperty("price_per_unit_time", num(city, "price_per_unit_time"));
        p.addProperty("total_base_price", totalBase);
        p.addProperty("distance_price", distancePrice);
        p.addProperty("total_time_price", timePrice);
        p.addProperty("total_service_price", servicePrice);
        p.addProperty("service_tax", num(city, "service_tax"));
        p.addProperty("total_admin_tax_price", adminTax);
        p.addProperty("surge_charges", 0.0);
        p.addProperty("total_surge_price", 0.0);
        p.addProperty("total_cart_price", cartPrice);
        p.addProperty("total_item", itemCount);
        p.addProperty("total_store_tax_price", round2(storeTax));
        p.addProperty("total_order_price", orderPrice);
        p.addProperty("allavik_service_price", serviceFee);
        p.addProperty("tip_amount", tip);
        p.addProperty("promo_payment", 0.0);
        p.addProperty("refund_amount", 0.0);
        p.addProperty("is_store_pay_delivery_fees", storePays);
        p.addProperty("is_user_pick_up_order", pickup);
        p.addProperty("is_min_fare_applied", false);
        p.addProperty("is_promo_for_delivery_service", false);
        p.addProperty("total", total);
        p.addProperty("user_pay_payment", total);
        p.addProperty("wallet_payment", 0.0);
        p.addProperty("cash_payment", 0.0);
        p.addProperty("card_payment", 0.0);
        p.addProperty("is_payment_mode_cash", false);
        p.addProperty("is_paid", false);
        orderPayments.put(str(p, "_id"), p);
        if (cart != null) {
            cart.addProperty("order_payment_id", str(p, "_id"));
        }
        return p;
    }

    private JsonObject invoiceAnswer(JsonObject payment, JsonObject store) {
        JsonObject out = ok(M_INVOICE);
        out.add("order_payment", payment.deepCopy());
        out.addProperty("currency", str(payment, "currency"));
        out.addProperty("server_time", now());
        out.add("vehicle_list", seed.getAsJsonArray("vehicles").deepCopy());
        out.addProperty("is_allow_user_to_give_tip", true);
        out.addProperty("tip_type", 0);
        if (store != null) {
            out.add("store_detail", storeView(store, null, null));
            out.addProperty("is_provide_pickup_delivery", bool(store, "is_provide_pickup_delivery"));
            out.addProperty("min_order_price", num(store, "min_order_price"));
        }
        out.addProperty("payment_gateway_name", paymentName(payment));
        return out;
    }

    // =====================================================================================================
    // Payment and wallet (a payment stand-in: card payments always answer unpaid)
    // =====================================================================================================

    private JsonObject paymentGateways(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        JsonObject city = byId("cities", r.s("city_id"));
        JsonObject out = ok(M_OK);
        out.addProperty("is_cash_payment_mode", city == null || bool(city, "is_cash_payment_mode"));
        out.add("payment_gateway", city == null || bool(city, "is_other_payment_mode")
                ? seed.getAsJsonArray("payment_gateways").deepCopy() : new JsonArray());
        out.addProperty("wallet_amount", num(user, "wallet"));
        out.addProperty("wallet_currency_code", str(user, "wallet_currency_code"));
        out.addProperty("is_use_wallet", bool(user, "is_use_wallet"));
        out.addProperty("loyalty_wallet_amount", 0.0);
        return out;
    }

    private JsonObject walletStatus(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        user.addProperty("is_use_wallet", r.b("is_use_wallet"));
        JsonObject out = ok(M_OK);
        out.addProperty("is_wallet_use", r.b("is_use_wallet"));
        return out;
    }

    /** A top-up must be paid by card: the payment stand-in never takes it. */
    private JsonObject addWalletAmount(Req r) {
        return authenticate(r) == null ? error(E_SESSION) : error(E_PAYMENT_FAILED);
    }

    /** A wallet top-up, booking or deal paid by card: an intent for the amount with the user's default card, as payOrderPayment gives. */
    private JsonObject cardIntent(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        JsonObject out = ok(M_OK);
        return intent(user, out) == null ? error(E_PAYMENT_FAILED) : out;
    }

    /**
     * A payment intent for the user's default card put in the answer, which the app confirms with the payment service
     * (the Stripe stand-in, which answers unpaid); its id, or null when the user has no card.
     */
    private String intent(JsonObject user, JsonObject out) {
        JsonObject card = null;
        for (JsonElement e : user.getAsJsonArray("cards")) {
            if (card == null || bool(e.getAsJsonObject(), "is_default")) {
                card = e.getAsJsonObject();
            }
        }
        if (card == null) {
            return null;
        }
        String intent = "pi_" + next();
        out.addProperty("client_secret", intent + "_secret_" + token());
        out.addProperty("payment_method", str(card, "payment_method"));
        out.addProperty("stripe_account", "");
        return intent;
    }

    private JsonObject walletHistory(Req r) {
        String userId = r.s("id", "user_id");
        JsonObject user = users.get(userId);
        if (user == null || !str(user, "server_token").equals(r.s("server_token")) || str(user, "server_token").isEmpty()) {
            return error(E_SESSION);
        }
        JsonArray list = new JsonArray();
        for (int i = walletHistory.size() - 1; i >= 0; i--) {
            if (str(walletHistory.get(i), "user_id").equals(userId)) {
                list.add(walletHistory.get(i).deepCopy());
            }
        }
        if (list.size() == 0) {
            return error(E_NO_WALLET_HISTORY);
        }
        JsonObject out = ok(M_OK);
        out.add("wallet_history", list);
        return out;
    }

    /** Cash (and wallet) are settled here; a card part answers unpaid with an intent to confirm (none without a card). */
    private JsonObject payOrderPayment(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        JsonObject payment = orderPayments.get(r.s("order_payment_id"));
        if (payment == null) {
            return error(E_ORDER_NOT_PLACED);
        }
        double total = num(payment, "total");
        double wallet = bool(user, "is_use_wallet") ? Math.min(num(user, "wallet"), total) : 0;
        double rest = round2(total - wallet);
        boolean cash = r.b("is_payment_mode_cash");
        JsonObject out = ok(M_PAID);
        if (rest > 0 && !cash) {
            // The card part is left to the app: a payment intent for the rest with the user's default card.
            out.addProperty("is_payment_paid", false);
            String intent = intent(user, out);
            if (intent != null) {
                payment.addProperty("payment_intent_id", intent);
                payment.addProperty("card_payment", rest);
            }
            return out;
        }
        if (wallet > 0) {
            walletChange(user, -wallet, "Order payment", 4);
        }
        payment.addProperty("wallet_payment", round2(wallet));
        payment.addProperty("cash_payment", cash ? rest : 0.0);
        payment.addProperty("card_payment", 0.0);
        payment.addProperty("user_pay_payment", total);
        payment.addProperty("is_payment_mode_cash", cash);
        payment.addProperty("payment_id", r.s("payment_id"));
        payment.addProperty("is_paid", true);
        out.addProperty("is_payment_paid", true);
        return out;
    }

    private JsonObject payTip(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        return orders.containsKey(r.s("order_id")) ? error(E_PAYMENT_FAILED) : error(E_ORDER_NOT_FOUND);
    }

    // =====================================================================================================
    // Orders
    // =====================================================================================================

    private JsonObject createOrder(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        JsonObject payment = orderPayments.get(r.s("order_payment_id"));
        if (payment == null) {
            return error(E_ORDER_NOT_PLACED);
        }
        if (!bool(payment, "is_paid") && !r.s("payment_intent_id").isEmpty()
                && r.s("payment_intent_id").equals(str(payment, "payment_intent_id"))) {
            // The app creates the order with the intent only once the payment service has answered it paid.
            double wallet = round2(num(payment, "total") - num(payment, "card_payment"));
            if (wallet > 0) {
                walletChange(user, -wallet, "Order payment", 4);
            }
            payment.addProperty("wallet_payment", wallet);
            payment.addProperty("is_paid", true);
        }
        if (!bool(payment, "is_paid")) {
            return error(E_ORDER_NOT_PLACED);
        }
        int deliveryType = r.i("delivery_type") == 0 ? 1 : r.i("delivery_type");
        JsonObject cart = carts.get(r.s("cart_id"));
        if (deliveryType != 2 && (cart == null || cart.getAsJsonArray("products").size() == 0)) {
            return error(E_CART_EMPTY);
        }
        String now = now();
        String id = "order_" + next();
        JsonObject order = new JsonObject();
        order.addProperty("_id", id);
        order.addProperty("unique_id", sequence);
        order.addProperty("user_id", str(user, "_id"));
        order.addProperty("order_payment_id", str(payment, "_id"));
        order.addProperty("delivery_type", deliveryType);
        order.addProperty("order_status", ST_WAITING);
        order.addProperty("delivery_status", 0);
        JsonArray statusDetails = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty("status", ST_WAITING);
        first.addProperty("date", now);
        statusDetails.add(first);
        order.add("order_status_details", statusDetails);
        order.add("delivery_status_details", new JsonArray());
        order.addProperty("created_at", now);
        JsonObject store = cart == null ? null : byId("stores", str(cart, "store_id"));
        JsonObject city = byId("cities", store != null ? str(store, "city_id") : str(payment, "city_id"));
        order.addProperty("store_id", store == null ? "" : str(store, "_id"));
        order.addProperty("store_name", store == null ? "" : str(store, "name"));
        order.addProperty("store_image", store == null ? "" : str(store, "image_url"));
        order.addProperty("currency", str(payment, "currency"));
        order.addProperty("timezone", str(city, "timezone"));
        order.add("products", cart == null ? new JsonArray() : cart.getAsJsonArray("products").deepCopy());
        order.add("pickup_addresses", cart == null ? new JsonArray() : cart.getAsJsonArray("pickup_addresses").deepCopy());
        order.add("destination_addresses", cart == null ? new JsonArray() : cart.getAsJsonArray("destination_addresses").deepCopy());
        order.addProperty("total_time", num(payment, "total_time"));
        order.addProperty("estimated_time_for_delivery_in_min", store == null ? 30 : num(store, "delivery_time"));
        order.addProperty("is_user_pick_up_order", bool(payment, "is_user_pick_up_order"));
        order.addProperty("is_payment_mode_cash", bool(payment, "is_payment_mode_cash"));
        order.addProperty("cash_payment", num(payment, "cash_payment"));
        order.addProperty("card_payment", num(payment, "card_payment"));
        order.addProperty("wallet_payment", num(payment, "wallet_payment"));
        order.addProperty("user_pay_payment", num(payment, "user_pay_payment"));
        order.addProperty("total", num(payment, "total"));
        order.addProperty("total_order_price", num(payment, "total_order_price"));
        order.addProperty("total_service_price", num(payment, "total_service_price"));
        order.addProperty("refund_amount", 0.0);
        order.addProperty("is_store_pay_delivery_fees", bool(payment, "is_store_pay_delivery_fees"));
        order.addProperty("is_schedule_order", r.b("is_schedule_order"));
        order.addProperty("schedule_order_start_at", dateText((long) r.d("order_start_at")));
        order.addProperty("schedule_date", dateText((long) r.d("order_start_at")));
        order.addProperty("is_use_pre_delivery_slots", r.b("is_use_pre_delivery_slots"));
        order.addProperty("is_use_pickup_slots", r.b("is_use_pickup_slots"));
        order.addProperty("slot_start_time", r.s("slot_start_time", "pickup_slot_start_time"));
        order.addProperty("slot_end_time", r.s("slot_end_time", "pickup_slot_end_time"));
        order.addProperty("vehicle_id", r.s("vehicle_id"));
        order.addProperty("payment_intent_id", r.s("payment_intent_id"));
        JsonArray images = new JsonArray();
        for (String key : r.keys()) {
            if (key.startsWith("image_url")) {
                images.add("images/courier/" + id + "_" + images.size() + ".jpg");
            }
        }
        order.add("courier_items_images", images);
        order.addProperty("confirmation_code", String.format(Locale.US, "%04d", random.nextInt(10000)));
        order.addProperty("confirmation_code_for_pick_up_delivery", String.format(Locale.US, "%04d", random.nextInt(10000)));
        order.addProperty("is_confirmation_code_required_at_complete_delivery", true);
        order.addProperty("is_confirmation_code_required_at_pickup_delivery", deliveryType == 2);
        order.addProperty("order_cancellation_charge", 0);
        order.addProperty("provider_id", "");
        order.addProperty("is_user_show_invoice", false);
        order.addProperty("is_user_rated_to_store", false);
        order.addProperty("is_user_rated_to_provider", false);
        orders.put(id, order);
        payment.addProperty("order_id", id);
        user.getAsJsonArray("orders").add(id);
        if (cart != null) {
            carts.remove(str(cart, "_id"));
        }
        JsonObject out = ok(M_ORDER_CREATED);
        out.addProperty("order_id", id);
        out.addProperty("promo_image", "");
        return out;
    }

    private JsonObject activeOrders(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : orders.values()) {
            if (str(o, "user_id").equals(str(user, "_id")) && !isCancelled(o)
                    && !(intOf(o, "order_status") == ST_COMPLETED && bool(o, "is_user_show_invoice"))) {
                list.add(orderView(o));
            }
        }
        if (list.size() == 0) {
            return error(E_NO_ORDERS);
        }
        JsonObject out = ok(M_OK);
        out.add("order_list", list);
        return out;
    }

    private JsonObject orderStatus(Req r) {
        JsonObject order = ownOrder(r);
        if (order == null) {
            return lastError;
        }
        JsonObject out = ok(M_OK);
        for (String key : new String[]{"unique_id", "order_status", "delivery_status", "order_status_details", "delivery_status_details",
                "currency", "confirmation_code", "confirmation_code_for_pick_up_delivery",
                "is_confirmation_code_required_at_complete_delivery", "is_confirmation_code_required_at_pickup_delivery",
                "estimated_time_for_delivery_in_min", "total_time", "order_cancellation_charge", "is_user_pick_up_order",
                "destination_addresses", "provider_id", "delivery_type"}) {
            out.add(key, order.get(key).deepCopy());
        }
        JsonObject provider = byId("providers", str(order, "provider_id"));
        out.addProperty("provider_first_name", str(provider, "first_name"));
        out.addProperty("provider_last_name", str(provider, "last_name"));
        out.addProperty("provider_image", str(provider, "image_url"));
        out.addProperty("provider_phone", str(provider, "phone"));
        out.addProperty("provider_country_phone_code", str(provider, "country_phone_code"));
        out.addProperty("provider_rate", provider == null ? 0.0 : num(provider, "rate"));
        return out;
    }

    private JsonObject orderDetail(Req r) {
        JsonObject order = ownOrder(r);
        if (order == null) {
            return lastError;
        }
        JsonObject out = ok(M_OK);
        out.add("order", orderView(order));
        return out;
    }

    private JsonObject cancelOrder(Req r) {
        JsonObject order = ownOrder(r);
        if (order == null) {
            return lastError;
        }
        if (isClosed(order) || intOf(order, "order_status") >= ST_READY || intOf(order, "delivery_status") >= ST_DRIVER_ACCEPTED) {
            return error(E_CANCEL_NOT_ALLOWED);
        }
        order.addProperty("order_status", ST_CANCELLED_BY_USER);
        order.addProperty("cancel_reason", r.s("cancel_reason"));
        JsonObject entry = new JsonObject();
        entry.addProperty("status", ST_CANCELLED_BY_USER);
        entry.addProperty("date", now());
        order.getAsJsonArray("order_status_details").add(entry);
        refund(order);
        return ok(M_OK);
    }

    /** The driver moves in a straight line from the store to the customer as the delivery status advances. */
    private JsonObject providerLocation(Req r) {
        JsonObject order = ownOrder(r);
        if (order == null) {
            return lastError;
        }
        if (str(order, "provider_id").isEmpty()) {
            return error(E_ORDER_NOT_FOUND);
        }
        double[] from = order.getAsJsonArray("pickup_addresses").size() > 0
                ? pair(order.getAsJsonArray("pickup_addresses").get(0).getAsJsonObject().getAsJsonArray("location")) : null;
        double[] to = order.getAsJsonArray("destination_addresses").size() > 0
                ? pair(order.getAsJsonArray("destination_addresses").get(0).getAsJsonObject().getAsJsonArray("location")) : null;
        if (from == null) {
            from = to;
        }
        if (to == null) {
            to = from;
        }
        int status = intOf(order, "delivery_status");
        double part = status >= ST_ARRIVED ? 1 : status >= ST_STARTED ? 0.5 : 0;
        JsonArray at = new JsonArray();
        if (from != null) {
            at.add(from[0] + (to[0] - from[0]) * part);
            at.add(from[1] + (to[1] - from[1]) * part);
        }
        JsonObject out = ok(M_OK);
        out.add("provider_location", at);
        out.addProperty("bearing", from == null ? 0 : Math.toDegrees(Math.atan2(to[1] - from[1], to[0] - from[0])));
        JsonObject vehicle = byId("vehicles", str(byId("providers", str(order, "provider_id")), "vehicle_id"));
        out.addProperty("map_pin_image_url", str(vehicle, "image_url"));
        return out;
    }

    private JsonObject orderInvoice(Req r) {
        JsonObject order = ownOrder(r);
        if (order == null) {
            return lastError;
        }
        JsonObject payment = orderPayments.get(str(order, "order_payment_id"));
        JsonObject out = ok(M_OK);
        out.add("order_payment", payment.deepCopy());
        out.addProperty("currency", str(order, "currency"));
        out.addProperty("payment_gateway_name", paymentName(payment));
        return out;
    }

    private JsonObject showInvoice(Req r) {
        JsonObject order = ownOrder(r);
        if (order == null) {
            return lastError;
        }
        order.addProperty("is_user_show_invoice", r.has("is_user_show_invoice") ? r.b("is_user_show_invoice") : true);
        return ok(M_OK);
    }

    private JsonObject history(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        // The app sends its filter days as MM-dd-yyyy (ResponseParser.shortDateFormat); compared here as yyyy-MM-dd
        String start = isoDay(r.s("start_date"));
        String end = isoDay(r.s("end_date"));
        JsonArray list = new JsonArray();
        for (JsonObject o : orders.values()) {
            String day = str(o, "created_at").substring(0, 10);
            if (str(o, "user_id").equals(str(user, "_id")) && isClosed(o)
                    && (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                JsonObject h = new JsonObject();
                for (String key : new String[]{"_id", "unique_id", "order_status", "currency", "delivery_type", "total",
                        "total_order_price", "total_service_price", "created_at", "is_payment_mode_cash", "is_store_pay_delivery_fees",
                        "cash_payment", "wallet_payment", "card_payment", "refund_amount"}) {
                    h.add(key, o.get(key).deepCopy());
                }
                JsonObject store = byId("stores", str(o, "store_id"));
                h.add("store_detail", store == null ? JsonNull.INSTANCE : storeView(store, user, null));
                list.add(h);
            }
        }
        if (list.size() == 0) {
            return error(E_NO_HISTORY);
        }
        JsonObject out = ok(M_OK);
        out.add("order_list", list);
        return out;
    }

    /** MM-dd-yyyy as yyyy-MM-dd; any other text as it is. */
    private static String isoDay(String day) {
        return day.matches("\\d{2}-\\d{2}-\\d{4}") ? day.substring(6) + "-" + day.substring(0, 5) : day;
    }

    private JsonObject historyDetail(Req r) {
        JsonObject order = ownOrder(r);
        if (order == null) {
            return lastError;
        }
        JsonObject payment = orderPayments.get(str(order, "order_payment_id"));
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"_id", "unique_id", "created_at", "delivery_type", "order_status", "store_id",
                "total_order_price", "is_user_rated_to_provider", "is_user_rated_to_store", "courier_items_images"}) {
            detail.add(key, order.get(key).deepCopy());
        }
        detail.add("order_payment_detail", payment.deepCopy());
        JsonObject cartDetail = new JsonObject();
        cartDetail.add("pickup_addresses", order.get("pickup_addresses").deepCopy());
        cartDetail.add("destination_addresses", order.get("destination_addresses").deepCopy());
        cartDetail.add("order_details", order.get("products").deepCopy());
        detail.add("cart_detail", cartDetail);
        JsonObject out = ok(M_OK);
        out.addProperty("currency", str(order, "currency"));
        out.add("order_list", detail);
        out.addProperty("payment_gateway_name", paymentName(payment));
        JsonObject store = byId("stores", str(order, "store_id"));
        // The detail screen reads both for every order: empty objects for a courier order (no store) and for an
        // order that never had a driver (cancelled, picked up)
        out.add("store_detail", store == null ? new JsonObject() : storeView(store, null, null));
        JsonObject provider = byId("providers", str(order, "provider_id"));
        out.add("provider_detail", provider == null ? new JsonObject() : provider.deepCopy());
        return out;
    }

    private JsonObject feedback(Req r, boolean toStore) {
        JsonObject order = ownOrder(r);
        if (order == null) {
            return lastError;
        }
        if (intOf(order, "order_status") != ST_COMPLETED || bool(order, toStore ? "is_user_rated_to_store" : "is_user_rated_to_provider")) {
            return error(E_FEEDBACK);
        }
        JsonObject review = new JsonObject();
        review.addProperty("_id", "review_" + next());
        review.addProperty("order_id", str(order, "_id"));
        review.addProperty("user_id", str(order, "user_id"));
        review.addProperty("created_at", now());
        if (toStore) {
            review.addProperty("store_id", str(order, "store_id"));
            review.addProperty("user_rating_to_store", r.d("user_rating_to_store"));
            review.addProperty("user_review_to_store", r.s("user_review_to_store"));
            review.add("id_of_users_like_store_comment", new JsonArray());
            review.add("id_of_users_dislike_store_comment", new JsonArray());
            order.addProperty("is_user_rated_to_store", true);
            JsonObject store = byId("stores", str(order, "store_id"));
            if (store != null) {
                double count = num(store, "rate_count");
                store.addProperty("rate", round2((num(store, "rate") * count + r.d("user_rating_to_store")) / (count + 1)));
                store.addProperty("rate_count", (int) count + 1);
            }
        } else {
            review.addProperty("provider_id", str(order, "provider_id"));
            review.addProperty("user_rating_to_provider", r.d("user_rating_to_provider"));
            review.addProperty("user_review_to_provider", r.s("user_review_to_provider"));
            review.addProperty("tip_amount", r.d("tip_amount"));
            review.addProperty("is_tip_paid", false);
            order.addProperty("is_user_rated_to_provider", true);
        }
        reviews.add(review);
        JsonObject out = ok(M_FEEDBACK);
        if (!toStore && r.d("tip_amount") > 0) {
            // A tip is charged by card: the app confirms this intent, then calls pay_tip_payment. The payment
            // stand-in never takes it, so the tip stays unpaid.
            String intent = "pi_tip_" + next();
            out.addProperty("client_secret", intent + "_secret_" + token());
            out.addProperty("payment_method", selectedCardMethod(users.get(str(order, "user_id"))));
            out.addProperty("payment_key_id", "pk_test_stand_in");
        }
        return out;
    }

    /** The id of the user's default card, "" when none. */
    private String selectedCardMethod(JsonObject user) {
        for (JsonElement e : user.getAsJsonArray("cards")) {
            if (bool(e.getAsJsonObject(), "is_default")) {
                return str(e.getAsJsonObject(), "_id");
            }
        }
        return "";
    }

    private JsonObject orderView(JsonObject order) {
        JsonObject view = order.deepCopy();
        JsonObject currency = new JsonObject();
        currency.addProperty("currency_sign", str(order, "currency"));
        view.add("countries", currency);
        JsonObject data = new JsonObject();
        data.add("order_details", order.get("products").deepCopy());
        view.add("order_data", data);
        return view;
    }

    // =====================================================================================================
    // Notifications, documents, reviews, vehicles, cards
    // =====================================================================================================

    private JsonObject notificationList(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        JsonArray list = new JsonArray();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            if (str(notifications.get(i), "user_id").equals(str(user, "_id"))) {
                list.add(notifications.get(i).deepCopy());
            }
        }
        if (list.size() == 0) {
            return error(E_NO_NOTIFICATIONS);
        }
        JsonObject out = ok(M_OK);
        out.add("user_notifications", list);
        return out;
    }

    /** Every document type, with what this user uploaded for it. */
    private JsonObject documentList(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("document_types")) {
            JsonObject type = e.getAsJsonObject();
            JsonObject doc = new JsonObject();
            doc.addProperty("_id", str(type, "_id"));
            doc.add("document_details", type.deepCopy());
            doc.addProperty("unique_code", "");
            doc.addProperty("expired_date", "");
            doc.addProperty("image_url", "");
            for (JsonObject upload : documents) {
                if (str(upload, "user_id").equals(str(user, "_id")) && str(upload, "document_id").equals(str(type, "_id"))) {
                    merge(doc, upload);
                }
            }
            doc.remove("user_id");
            doc.remove("document_id");
            list.add(doc);
        }
        JsonObject out = ok(M_OK);
        out.add("documents", list);
        return out;
    }

    private JsonObject uploadDocument(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        if (byId("document_types", r.s("document_id")) == null || !r.has("image_url")) {
            return error(E_UPDATE_FAILED);
        }
        documents.removeIf(d -> str(d, "user_id").equals(str(user, "_id")) && str(d, "document_id").equals(r.s("document_id")));
        JsonObject upload = new JsonObject();
        upload.addProperty("user_id", str(user, "_id"));
        upload.addProperty("document_id", r.s("document_id"));
        upload.addProperty("unique_code", r.s("unique_code"));
        upload.addProperty("expired_date", r.s("expired_date"));
        upload.addProperty("image_url", "images/documents/" + str(user, "_id") + "_" + r.s("document_id") + ".jpg");
        documents.add(upload);
        user.addProperty("is_document_uploaded", true);
        return ok(M_OK);
    }

    /** Reviews given to the store, and the user's completed orders there that still wait for one. */
    private JsonObject storeReviews(Req r) {
        JsonObject user = optionalUser(r);
        if (user == NO_USER) {
            return error(E_SESSION);
        }
        if (byId("stores", r.s("store_id")) == null) {
            return error(E_STORE_NOT_FOUND);
        }
        JsonArray list = new JsonArray();
        for (JsonObject review : reviews) {
            if (str(review, "store_id").equals(r.s("store_id"))) {
                JsonObject view = review.deepCopy();
                JsonObject author = users.get(str(review, "user_id"));
                JsonObject detail = new JsonObject();
                detail.addProperty("first_name", str(author, "first_name"));
                detail.addProperty("last_name", str(author, "last_name"));
                detail.addProperty("image_url", str(author, "image_url"));
                view.add("user_detail", detail);
                list.add(view);
            }
        }
        JsonArray remaining = new JsonArray();
        for (JsonObject o : orders.values()) {
            if (user != null && str(o, "user_id").equals(str(user, "_id")) && str(o, "store_id").equals(r.s("store_id"))
                    && intOf(o, "order_status") == ST_COMPLETED && !bool(o, "is_user_rated_to_store")) {
                JsonObject item = new JsonObject();
                item.addProperty("order_id", str(o, "_id"));
                item.addProperty("order_unique_id", intOf(o, "unique_id"));
                remaining.add(item);
            }
        }
        if (list.size() == 0 && remaining.size() == 0) {
            return error(E_NO_REVIEWS);
        }
        JsonObject out = ok(M_OK);
        out.add("store_review_list", list);
        out.add("remaining_review_list", remaining);
        return out;
    }

    private JsonObject likeReview(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        JsonObject review = null;
        for (JsonObject candidate : reviews) {
            if (str(candidate, "_id").equals(r.s("review_id")) && candidate.has("store_id")) {
                review = candidate;
            }
        }
        if (review == null) {
            return error(E_NO_REVIEWS);
        }
        JsonPrimitive me = new JsonPrimitive(str(user, "_id"));
        JsonArray likes = review.getAsJsonArray("id_of_users_like_store_comment");
        JsonArray dislikes = review.getAsJsonArray("id_of_users_dislike_store_comment");
        likes.remove(me);
        dislikes.remove(me);
        if (r.b("is_user_clicked_like_store_review")) {
            likes.add(me);
        } else if (r.b("is_user_clicked_dislike_store_review")) {
            dislikes.add(me);
        }
        return ok(M_OK);
    }

    private JsonObject vehicleList(Req r) {
        if (optionalUser(r) == NO_USER) {
            return error(E_SESSION);
        }
        if (byId("cities", r.s("city_id")) == null) {
            return error(E_NO_SERVICE_CITY);
        }
        JsonObject out = ok(M_OK);
        out.add("vehicles", seed.getAsJsonArray("vehicles").deepCopy());
        return out;
    }

    /** Saved cards: the payment stand-in never adds one, so a user's list only holds what a test put there. */
    private JsonObject cards(Req r, String action) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        JsonArray cards = user.getAsJsonArray("cards");
        int message = M_OK;
        if (action != null) {
            JsonObject card = null;
            for (JsonElement e : cards) {
                if (str(e.getAsJsonObject(), "_id").equals(r.s("card_id"))) {
                    card = e.getAsJsonObject();
                }
            }
            if (card == null) {
                return error(E_CARD_NOT_FOUND);
            }
            if (action.equals("delete")) {
                cards.remove(card);
                message = M_CARD_DELETED;
            } else {
                for (JsonElement e : cards) {
                    e.getAsJsonObject().addProperty("is_default", e == card);
                }
                message = M_CARD_SELECTED;
            }
        }
        JsonObject out = ok(message);
        out.add("cards", cards.deepCopy());
        return out;
    }

    // =====================================================================================================
    // Bookings and deal orders
    // =====================================================================================================

    private JsonObject createBooking(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        JsonObject store = byId("stores", r.s("store_id"));
        if (store == null) {
            return error(E_STORE_NOT_FOUND);
        }
        if (!bool(store, "is_offer_bookings")) {
            return error(E_BOOKING);
        }
        if (num(store, "booking_charge") > 0 && !r.b("is_payment_mode_cash")) {
            return error(E_PAYMENT_FAILED);
        }
        JsonObject booking = new JsonObject();
        booking.addProperty("_id", "booking_" + next());
        booking.addProperty("unique_id", sequence);
        booking.addProperty("user_id", str(user, "_id"));
        booking.addProperty("store_id", str(store, "_id"));
        booking.addProperty("store_name", str(store, "name"));
        booking.addProperty("store_image", str(store, "image_url"));
        booking.addProperty("store_country_phone_code", str(store, "country_phone_code"));
        booking.addProperty("store_phone", str(store, "phone"));
        booking.addProperty("currency", currencyOf(store));
        booking.addProperty("total", (int) num(store, "booking_charge"));
        booking.addProperty("user_pay_payment", (int) num(store, "booking_charge"));
        booking.addProperty("created_at", now());
        booking.addProperty("order_status", ST_WAITING);
        booking.addProperty("order_status_id", 1);
        booking.addProperty("no_of_person", r.i("no_of_person"));
        booking.addProperty("offer_booking_type", r.i("offer_booking_type"));
        booking.addProperty("is_schedule_order", r.b("is_schedule_order"));
        booking.addProperty("schedule_order_start_at", dateText((long) r.d("order_start_at")));
        booking.addProperty("schedule_date", dateText((long) r.d("order_start_at")));
        booking.addProperty("is_use_pickup_slots", r.b("is_use_pickup_slots"));
        booking.addProperty("pickup_slot_start_time", r.s("pickup_slot_start_time"));
        booking.addProperty("pickup_slot_end_time", r.s("pickup_slot_end_time"));
        booking.addProperty("timezone", str(byId("cities", str(store, "city_id")), "timezone"));
        bookings.add(booking);
        JsonObject out = ok(M_BOOKING);
        out.addProperty("order_id", str(booking, "_id"));
        return out;
    }

    private JsonObject getBookings(Req r) {
        return usersRecords(r, bookings, "booking_list");
    }

    /** The signed-in user's records of that list under the key, or no orders when there are none. */
    private JsonObject usersRecords(Req r, List<JsonObject> records, String key) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        JsonArray list = new JsonArray();
        for (JsonObject b : records) {
            if (str(b, "user_id").equals(str(user, "_id"))) {
                list.add(b.deepCopy());
            }
        }
        if (list.size() == 0) {
            return error(E_NO_ORDERS);
        }
        JsonObject out = ok(M_OK);
        out.add(key, list);
        return out;
    }

    private JsonObject createDealOrder(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            return error(E_SESSION);
        }
        JsonObject deal = byId("deals", r.s("deal_id"));
        if (deal == null || !bool(deal, "is_active")) {
            return error(E_NO_DEALS);
        }
        JsonArray chosen = r.arr("item_details");
        double total = 0;
        JsonArray items = new JsonArray();
        for (JsonElement e : chosen) {
            for (JsonElement d : deal.getAsJsonArray("item_list")) {
                if (str(d.getAsJsonObject(), "name").equals(str(e.getAsJsonObject(), "name"))) {
                    items.add(d.deepCopy());
                    total += num(d.getAsJsonObject(), "discount_price");
                }
            }
        }
        if (items.size() == 0) {
            return error(E_NO_DEALS);
        }
        if (!r.b("is_payment_mode_cash")) {
            return error(E_PAYMENT_FAILED);
        }
        JsonObject store = byId("stores", str(deal, "store_id"));
        JsonObject order = new JsonObject();
        order.addProperty("_id", "deal_order_" + next());
        order.addProperty("user_id", str(user, "_id"));
        order.addProperty("deal_id", str(deal, "_id"));
        order.addProperty("deal_title", str(deal, "deal_title"));
        order.addProperty("deal_unique_code", "D" + sequence);
        order.add("image_url", deal.getAsJsonArray("image_url").deepCopy());
        order.add("item_details", items);
        order.addProperty("total_deal_price", round2(total));
        order.addProperty("store_name", str(store, "name"));
        order.addProperty("currency", currencyOf(store));
        order.addProperty("created_at", now());
        dealOrders.add(order);
        JsonObject out = ok(M_ORDER_CREATED);
        out.addProperty("order_id", str(order, "_id"));
        return out;
    }

    private JsonObject getDealOrders(Req r) {
        return usersRecords(r, dealOrders, "deal_orders");
    }

    // =====================================================================================================
    // Google maps web services (geocode, distance matrix) over the seed's cities and places
    // =====================================================================================================

    private JsonObject geocode(Req r) {
        JsonObject out = new JsonObject();
        JsonArray results = new JsonArray();
        double[] at = null;
        String formatted = null;
        String postal = "";
        // Only latlng and address are read here. The key and Google's other geocoding parameters
        // (language, region, components, bounds) are ignored. So a request without a valid key
        // still gets an answer, where Google's geocoding API answers REQUEST_DENIED.
        if (!r.s("latlng").isEmpty()) {
            String[] parts = r.s("latlng").split(",");
            at = new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            // Like a geocoder, names the nearest seed place within the city found there.
            JsonObject near = null;
            JsonObject here = cityAt(at[0], at[1]);
            double best = Double.MAX_VALUE;
            for (JsonElement e : seed.getAsJsonArray("places")) {
                double[] place = pair(e.getAsJsonObject().getAsJsonArray("location"));
                double d = km(at, place);
                if (here != null && here == cityAt(place[0], place[1]) && d < best) {
                    best = d;
                    near = e.getAsJsonObject();
                }
            }
            if (near != null) {
                formatted = str(near, "address");
                postal = str(near, "postal_code");
            }
        } else {
            // Google geocodes free text, but here an address is found only in two cases. It may
            // equal a seed place's address or postal code, ignoring case. Otherwise it may contain
            // a seed city's name, which gives that city's centre.
            String address = r.s("address").trim();
            for (JsonElement e : seed.getAsJsonArray("places")) {
                JsonObject place = e.getAsJsonObject();
                if (!address.isEmpty() && (str(place, "address").equalsIgnoreCase(address)
                        || str(place, "postal_code").equalsIgnoreCase(address))) {
                    at = pair(place.getAsJsonArray("location"));
                    formatted = str(place, "address");
                    postal = str(place, "postal_code");
                }
            }
            if (at == null) {
                for (JsonElement e : seed.getAsJsonArray("cities")) {
                    JsonObject city = e.getAsJsonObject();
                    if (!address.isEmpty() && address.toLowerCase(Locale.US).contains(str(city, "city_name").toLowerCase(Locale.US))) {
                        at = pair(city.getAsJsonArray("center"));
                    }
                }
            }
        }
        // A point outside every seed city's box answers ZERO_RESULTS, even where Google would name
        // a real address.
        JsonObject city = at == null ? null : cityAt(at[0], at[1]);
        if (city == null) {
            out.addProperty("status", "ZERO_RESULTS");
            out.add("results", results);
            return out;
        }
        JsonObject country = byId("countries", str(city, "country_id"));
        if (formatted == null) {
            formatted = str(city, "city_name") + ", " + str(country, "country_name");
        }
        JsonArray components = new JsonArray();
        if (!postal.isEmpty()) {
            components.add(component(postal, postal, "postal_code"));
        }
        components.add(component(str(city, "city_name"), str(city, "city_name"), "locality"));
        components.add(component(str(city, "city_name"), str(city, "city_name"), "administrative_area_level_2"));
        components.add(component(str(city, "admin_area"), str(city, "city_code"), "administrative_area_level_1"));
        components.add(component(str(country, "country_name"), str(country, "country_code"), "country"));
        // The answer holds one result at most, with only address_components, formatted_address and
        // geometry.location. Google can give several results, each also carrying place_id, types
        // and a viewport.
        JsonObject result = new JsonObject();
        result.add("address_components", components);
        result.addProperty("formatted_address", formatted);
        JsonObject location = new JsonObject();
        location.addProperty("lat", at[0]);
        location.addProperty("lng", at[1]);
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        result.add("geometry", geometry);
        results.add(result);
        out.add("results", results);
        out.addProperty("status", "OK");
        return out;
    }

    private static JsonObject component(String longName, String shortName, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", longName);
        c.addProperty("short_name", shortName);
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        c.add("types", types);
        return c;
    }

    /** Road distance is taken as 1.3 times the straight line, at 30 km/h. */
    private JsonObject distanceMatrix(Req r) {
        // Each end must be a single "lat,lng" pair. A place name, or a "|"-separated list such as
        // "51.5,-0.1|51.6,-0.2", is accepted by Google but fails to parse here and gives a
        // NOT_FOUND element. The answer always has exactly one row with one element.
        double[] from = latLng(r.s("origins"));
        double[] to = latLng(r.s("destinations"));
        JsonObject out = new JsonObject();
        JsonArray origins = new JsonArray();
        // origin_addresses and destination_addresses echo the text that was sent, where Google
        // gives the addresses it resolved.
        origins.add(r.s("origins"));
        JsonArray destinations = new JsonArray();
        destinations.add(r.s("destinations"));
        out.add("origin_addresses", origins);
        out.add("destination_addresses", destinations);
        JsonObject element = new JsonObject();
        if (from == null || to == null) {
            element.addProperty("status", "NOT_FOUND");
        } else {
            // No road route is taken: the straight-line km times 1300 gives metres, and the
            // duration assumes 30 km/h. For example, 10 km straight gives 13000 m, which takes
            // 1560 s, shown as "13.0 km" and "26 mins". The text is always in km, unlike Google,
            // which gives miles when imperial units are asked for.
            long meters = Math.round(km(from, to) * 1300);
            long seconds = Math.round(meters * 60.0 / 30000.0 * 60.0);
            JsonObject distance = new JsonObject();
            distance.addProperty("value", meters);
            distance.addProperty("text", String.format(Locale.US, "%.1f km", meters / 1000.0));
            JsonObject duration = new JsonObject();
            duration.addProperty("value", seconds);
            duration.addProperty("text", (seconds / 60) + " mins");
            element.add("distance", distance);
            element.add("duration", duration);
            element.addProperty("status", "OK");
        }
        JsonArray elements = new JsonArray();
        elements.add(element);
        JsonObject row = new JsonObject();
        row.add("elements", elements);
        JsonArray rows = new JsonArray();
        rows.add(row);
        out.add("rows", rows);
        // Here INVALID_REQUEST comes back when both ends fail to parse, place names included.
        // Google answers OK with NOT_FOUND elements for places it cannot find, and keeps
        // INVALID_REQUEST for missing or malformed parameters. With one bad end, both answer OK,
        // and only the element says NOT_FOUND.
        out.addProperty("status", from == null && to == null ? "INVALID_REQUEST" : "OK");
        return out;
    }

    // =====================================================================================================
    // Helpers
    // =====================================================================================================

    /** Marker for "a user_id was sent but its server token does not match". */
    private static final JsonObject NO_USER = new JsonObject();
    private JsonObject lastError;

    private JsonObject authenticate(Req r) {
        JsonObject user = users.get(r.s("user_id"));
        if (user == null || str(user, "server_token").isEmpty() || !str(user, "server_token").equals(r.s("server_token"))) {
            return null;
        }
        return user;
    }

    /** Guests (no user_id) are allowed; a user_id with a wrong token is not. */
    private JsonObject optionalUser(Req r) {
        if (r.s("user_id").isEmpty()) {
            return null;
        }
        JsonObject user = authenticate(r);
        return user == null ? NO_USER : user;
    }

    /** The caller's own order, or null with lastError set. */
    private JsonObject ownOrder(Req r) {
        JsonObject user = authenticate(r);
        if (user == null) {
            lastError = error(E_SESSION);
            return null;
        }
        JsonObject order = orders.get(r.s("order_id"));
        if (order == null || !str(order, "user_id").equals(str(user, "_id"))) {
            lastError = error(E_ORDER_NOT_FOUND);
            return null;
        }
        return order;
    }

    private JsonObject findCart(JsonObject user, String token, String cartId) {
        if (!cartId.isEmpty() && carts.containsKey(cartId)) {
            return carts.get(cartId);
        }
        for (JsonObject c : carts.values()) {
            if (user != null && str(c, "user_id").equals(str(user, "_id"))) {
                return c;
            }
        }
        for (JsonObject c : carts.values()) {
            if (!token.isEmpty() && str(c, "cart_unique_token").equals(token)) {
                return c;
            }
        }
        return null;
    }

    /** A guest cart becomes the user's cart at login / registration (unless the user already has one). */
    private void adoptGuestCart(JsonObject user, String token) {
        JsonObject own = findCart(user, "", "");
        JsonObject guest = token.isEmpty() ? null : findCart(null, token, "");
        if (guest != null && (own == null || own == guest) && str(guest, "user_id").isEmpty()) {
            guest.addProperty("user_id", str(user, "_id"));
        }
    }

    private double cartTotal(JsonObject cart) {
        double total = 0;
        for (JsonElement p : cart.getAsJsonArray("products")) {
            total += num(p.getAsJsonObject(), "total_product_item_price");
        }
        return round2(total);
    }

    private double[] destinationOf(JsonObject cart) {
        JsonArray destination = cart.getAsJsonArray("destination_addresses");
        if (destination == null || destination.size() == 0) {
            return null;
        }
        return pair(destination.get(0).getAsJsonObject().getAsJsonArray("location"));
    }

    private JsonArray storePickupAddress(JsonObject store) {
        JsonObject address = new JsonObject();
        address.addProperty("address", str(store, "address"));
        address.addProperty("address_type", "pickup");
        address.addProperty("city", "");
        address.addProperty("note", "");
        address.addProperty("user_type", 2);
        address.add("location", store.getAsJsonArray("location").deepCopy());
        JsonObject details = new JsonObject();
        details.addProperty("name", str(store, "name"));
        details.addProperty("email", str(store, "email"));
        details.addProperty("country_phone_code", str(store, "country_phone_code"));
        details.addProperty("phone", str(store, "phone"));
        details.addProperty("image_url", str(store, "image_url"));
        address.add("user_details", details);
        JsonArray list = new JsonArray();
        list.add(address);
        return list;
    }

    private JsonObject findItem(JsonObject store, String itemId) {
        for (JsonElement s : seed.getAsJsonArray("stores")) {
            if (store != null && s != store) {
                continue;
            }
            for (JsonElement p : s.getAsJsonObject().getAsJsonArray("products")) {
                for (JsonElement i : p.getAsJsonObject().getAsJsonArray("items")) {
                    if (str(i.getAsJsonObject(), "_id").equals(itemId)) {
                        return i.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private JsonObject findItemByUnique(JsonObject store, int uniqueId) {
        for (JsonElement p : store.getAsJsonArray("products")) {
            for (JsonElement i : p.getAsJsonObject().getAsJsonArray("items")) {
                if (intOf(i.getAsJsonObject(), "unique_id") == uniqueId) {
                    return i.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject productOf(JsonObject store, String productId) {
        for (JsonElement p : store.getAsJsonArray("products")) {
            JsonObject detail = p.getAsJsonObject().getAsJsonObject("product_detail");
            if (str(detail, "_id").equals(productId)) {
                return detail;
            }
        }
        return new JsonObject();
    }

    private JsonObject findCity(Req r) {
        for (String key : new String[]{"city1", "city2", "city3"}) {
            for (JsonElement e : seed.getAsJsonArray("cities")) {
                if (!r.s(key).isEmpty() && str(e.getAsJsonObject(), "city_name").equalsIgnoreCase(r.s(key))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return r.has("latitude") ? cityAt(r.d("latitude"), r.d("longitude")) : null;
    }

    private JsonObject cityAt(double lat, double lng) {
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            JsonArray box = e.getAsJsonObject().getAsJsonArray("box");
            if (lat >= box.get(0).getAsDouble() && lat <= box.get(1).getAsDouble()
                    && lng >= box.get(2).getAsDouble() && lng <= box.get(3).getAsDouble()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findUser(String key, String value) {
        for (JsonObject u : users.values()) {
            if (!value.isEmpty() && str(u, key).equalsIgnoreCase(value)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject byId(String collection, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (JsonElement e : seed.getAsJsonArray(collection)) {
            if (str(e.getAsJsonObject(), "_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String currencyOf(JsonObject store) {
        JsonObject city = byId("cities", str(store, "city_id"));
        return str(byId("countries", str(city, "country_id")), "currency_sign");
    }

    private String paymentName(JsonObject payment) {
        if (!bool(payment, "is_paid")) {
            return "";
        }
        if (bool(payment, "is_payment_mode_cash")) {
            return "Cash";
        }
        return num(payment, "wallet_payment") > 0 ? "Wallet" : "Card";
    }

    private void assignProvider(JsonObject order) {
        JsonArray providers = seed.getAsJsonArray("providers");
        order.addProperty("provider_id", str(providers.get(0).getAsJsonObject(), "_id"));
    }

    private boolean isCancelled(JsonObject order) {
        int s = intOf(order, "order_status");
        return s == ST_CANCELLED_BY_USER || s == ST_REJECTED_BY_STORE || s == ST_CANCELLED_BY_STORE;
    }

    private boolean isClosed(JsonObject order) {
        return isCancelled(order) || intOf(order, "order_status") == ST_COMPLETED;
    }

    /** Gives back what was taken from the wallet for a cancelled order. */
    private void refund(JsonObject order) {
        double wallet = num(order, "wallet_payment");
        if (wallet > 0) {
            JsonObject user = users.get(str(order, "user_id"));
            walletChange(user, wallet, "Refund of order " + str(order, "unique_id"), 5);
            order.addProperty("refund_amount", wallet);
            orderPayments.get(str(order, "order_payment_id")).addProperty("refund_amount", wallet);
        }
    }

    /** commentId: why, as the app labels it (1 added by admin, 3 referral, 4 order charged, 5 order refund). */
    private void walletChange(JsonObject user, double amount, String description, int commentId) {
        double total = round2(num(user, "wallet") + amount);
        user.addProperty("wallet", total);
        JsonObject entry = new JsonObject();
        entry.addProperty("_id", "wallet_" + next());
        entry.addProperty("unique_id", sequence);
        entry.addProperty("user_id", str(user, "_id"));
        entry.addProperty("wallet_status", amount >= 0 ? 1 : 2);
        entry.addProperty("added_wallet", Math.abs(amount));
        entry.addProperty("total_wallet_amount", total);
        entry.addProperty("wallet_description", description);
        entry.addProperty("wallet_comment_id", commentId);
        entry.addProperty("from_currency_code", str(user, "wallet_currency_code"));
        entry.addProperty("to_currency_code", str(user, "wallet_currency_code"));
        entry.addProperty("current_rate", 1);
        entry.addProperty("created_at", now());
        walletHistory.add(entry);
    }

    private int next() {
        return ++sequence;
    }

    private String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Character.forDigit(random.nextInt(36), 36));
        }
        return sb.toString();
    }

    private static JsonObject ok(int message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject error(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("error_code", code);
        return o;
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    static String now() {
        return dateText(System.currentTimeMillis());
    }

    /** A time in milliseconds (as the app sends a scheduled start) as the server's date text; "" for none (0). */
    static String dateText(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return millis == 0 ? "" : format.format(new Date(millis));
    }

    private static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    private static double[] location(JsonObject o) {
        return pair(o.getAsJsonArray("location"));
    }

    private static double[] pair(JsonArray a) {
        return a == null || a.size() < 2 ? null : new double[]{a.get(0).getAsDouble(), a.get(1).getAsDouble()};
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        try {
            return parts.length < 2 ? null : new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km. */
    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int intOf(JsonObject o, String key) {
        return (int) num(o, key);
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    private static JsonArray arrayOf(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** One request: JSON members or multipart form fields, plus the query string. */
    static final class Req {
        private final JsonObject body;
        private final Map<String, String> query;

        Req(JsonObject body, Map<String, String> query) {
            this.body = body;
            this.query = query;
        }

        JsonElement get(String key) {
            if (body.has(key)) {
                return body.get(key);
            }
            return query.containsKey(key) ? new JsonPrimitive(query.get(key)) : null;
        }

        boolean has(String key) {
            return get(key) != null && !get(key).isJsonNull();
        }

        List<String> keys() {
            List<String> keys = new ArrayList<>(body.keySet());
            keys.addAll(query.keySet());
            return keys;
        }

        /** The first of the given keys that is present, as text ("" when none). */
        String s(String... keys) {
            for (String key : keys) {
                JsonElement e = get(key);
                if (e != null && !e.isJsonNull()) {
                    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
            }
            return "";
        }

        boolean b(String key) {
            String v = s(key);
            return "true".equalsIgnoreCase(v) || "1".equals(v);
        }

        double d(String key) {
            try {
                return s(key).isEmpty() ? 0 : Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String key) {
            return (int) d(key);
        }

        /** An array member, also when it was sent as JSON text (multipart field or JSONArray.toString()). */
        JsonArray arr(String key) {
            JsonElement e = get(key);
            if (e != null && e.isJsonArray()) {
                return e.getAsJsonArray();
            }
            if (e != null && e.isJsonPrimitive()) {
                try {
                    JsonElement parsed = JsonParser.parseString(e.getAsString());
                    if (parsed.isJsonArray()) {
                        return parsed.getAsJsonArray();
                    }
                } catch (RuntimeException ignored) {
                    // not JSON text
                }
            }
            return new JsonArray();
        }
    }
}
