package com.allavik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.allavik.stubs.server.StandInServer;
import com.allavik.utils.AnalyticsTrackers;
import com.allavik.utils.SessionManager;
import com.goeat.user.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start: the server stand-in, a phone with Google Play services,
 * location permission and a current location, and a main looper run until the app has done its work.
 */
public final class AppTestSupport {
    /** Near the first London place of the Places stand-in. */
    public static final double LATITUDE = 51.5079;
    public static final double LONGITUDE = -0.1281;

    private static StandInServer server;

    static {
        // The VM a phone runs: Retrofit then hands its callbacks to the main looper, where the UI code expects them.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * The app as the manifest names it, started as in a new process: the analytics trackers and the booking,
     * which a process holds once, are forgotten before each test's app starts (robolectric.properties names it).
     */
    public static class App extends AnalyticsApplication {
        @Override
        public void onCreate() {
            server();
            try {
                Field trackers = AnalyticsTrackers.class.getDeclaredField("instance");
                trackers.setAccessible(true);
                trackers.set(null, null);
                Constructor<CurrentBooking> constructor = CurrentBooking.class.getDeclaredConstructor();
                constructor.setAccessible(true);
                Field booking = CurrentBooking.class.getDeclaredField("orderBooking");
                booking.setAccessible(true);
                booking.set(null, constructor.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            startProviders();
            super.onCreate();
            // The phone's user has been through the welcome pager; the test of a first start clears this.
            SessionManager.getInstance(this).setWelcomeShown(true);
        }
    }

    /** The manifest's providers, which start with the process, before the app; Facebook's may send nothing out. */
    public static void startProviders() {
        FacebookSdk.setExecutor(work -> { });
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.goeat.user.FacebookInitProvider");
    }

    private AppTestSupport() {
    }

    /** One server for the whole run: ApiClient keeps the first Retrofit it builds. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start();
            server.pointApp();
        }
        return server;
    }

    /** Google Play services and the Play Store installed (signed as the library expects), location granted and known. */
    public static void phone(boolean locationGranted) throws Exception {
        server();
        // A call the last test left in flight answers now, not in the middle of this one.
        waitForCalls("the last test's calls");
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = Integer.MAX_VALUE / 2;
            info.setLongVersionCode(info.versionCode);
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            info.signatures = new Signature[]{new Signature(googleCertificate())};
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Nothing on this host answers Play services' advertising id service.
        for (String action : new String[]{"START", "PERSISTENT_START"}) {
            shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service." + action);
        }
        if (locationGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);
    }

    /** The first certificate that play-services-basement accepts for Google's own packages. */
    private static byte[] googleCertificate() throws Exception {
        Field certificates = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
        certificates.setAccessible(true);
        Object first = ((Object[]) certificates.get(null))[0];
        Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
        bytes.setAccessible(true);
        return (byte[]) bytes.invoke(first);
    }

    /** The app's calls, on the one OkHttp client that ApiClient keeps. */
    static okhttp3.Dispatcher calls() {
        return ((okhttp3.OkHttpClient) ApiClient.getRetrofit().callFactory()).dispatcher();
    }

    /** Waits until none of the app's calls is running or queued. */
    static void waitForCalls(String what) {
        okhttp3.Dispatcher calls = calls();
        waitFor(what, () -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
    }

    /** Runs the main looper (Retrofit's callbacks come through it) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent of the next screen the activity starts, once it has started one. */
    public static Intent nextScreen(Activity activity) {
        waitFor("a screen started by " + activity.getClass().getSimpleName(),
                () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        server().hold();
        try {
            return Robolectric.buildActivity(cls, intent).setup().visible().get();
        } finally {
            server().release();
        }
    }

    /** The launcher's intent from the manifest, opened. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Picks tomorrow in the screen's schedule date row. */
    public static void pickTomorrow(Activity screen) {
        screen.findViewById(R.id.tvScheduleDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into an address search and picks its one listed place, as a user would. */
    public static void choosePlace(AutoCompleteTextView search, String typed) {
        search.requestFocus();
        search.setText(typed);
        waitFor("the matching place", () -> search.getAdapter().getCount() == 1);
        search.showDropDown();
        search.onCommitCompletion(new CompletionInfo(0, 0, null));
    }

    /** Sets the time in the screen's schedule time row. */
    public static void pickTime(Activity screen, int hour, int minute) {
        screen.findViewById(R.id.tvScheduleTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up on a row of a list that takes its clicks from touches (RecyclerItemTouchListener). */
    public static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** POSTs JSON to the stand-in, as the app would: its answer, an error's too. */
    static JsonObject post(String path, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server().url() + path).openConnection();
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

    /** A call to the stand-in's API as the app makes it; fails unless it answers success. */
    static JsonObject call(String path, JsonObject body) throws Exception {
        JsonObject answer = post("api/user/" + path, body);
        assertTrue(path + ": " + answer, answer.get("success").getAsBoolean());
        return answer;
    }

    private static final AtomicInteger USERS = new AtomicInteger();

    /** A new user registered on the stand-in as sign-up leaves one (password "secret1"): phone verified by OTP, the email too when asked. */
    static JsonObject register(String name, boolean emailVerified) throws Exception {
        String phone = String.format(Locale.US, "76%08d", (System.nanoTime() / 1000 + USERS.incrementAndGet()) % 100000000);
        String email = name.toLowerCase(Locale.US) + phone + "@test.example";
        JsonObject otp = new JsonObject();
        otp.addProperty("phone", phone);
        if (emailVerified) {
            otp.addProperty("email", email);
        }
        call("otp_verification", otp);
        JsonObject body = new JsonObject();
        body.addProperty("first_name", "Test");
        body.addProperty("last_name", name);
        body.addProperty("email", email);
        body.addProperty("phone", phone);
        body.addProperty("country_phone_code", "+44");
        body.addProperty("country_id", "country_gb");
        body.addProperty("city_id", "city_london");
        body.addProperty("password", "secret1");
        body.addProperty("login_by", "manual");
        body.addProperty("is_phone_number_verified", true);
        body.addProperty("is_email_verified", emailVerified);
        return call("register", body).getAsJsonObject("user");
    }

    /** The user in the app's session, as its login keeps one. */
    static void signInOnPhone(JsonObject user) {
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.setUserId(user.get("_id").getAsString());
        session.setServerToken(user.get("server_token").getAsString());
        session.setFirstName(user.get("first_name").getAsString());
        session.setLastName(user.get("last_name").getAsString());
        session.setEmail(user.get("email").getAsString());
        session.setPhoneNumber(user.get("phone").getAsString());
        session.setCountryPhoneCode(user.get("country_phone_code").getAsString());
        session.setCountryId(user.get("country_id").getAsString());
        session.setCityId(user.get("city_id").getAsString());
        session.setReferralCode(user.get("referral_code").getAsString());
        session.setPhoneNumberVerified(user.get("is_phone_number_verified").getAsBoolean());
        session.setEmailVerified(user.get("is_email_verified").getAsBoolean());
        session.setApproved(true);
    }

    /** A phone with location, and a new user registered on the stand-in and signed in on it. */
    public static JsonObject signIn(String name) throws Exception {
        phone(true);
        JsonObject user = register(name, true);
        signInOnPhone(user);
        return user;
    }

    /** The cart the app sends for the user of auth (user_id, server_token; null: this phone's guest): items of a store (item id, quantity pairs), delivered to Covent Garden Market. */
    static JsonObject cartBody(JsonObject auth, String storeId, Object... itemsAndQuantities) {
        JsonObject body = auth != null ? auth.deepCopy() : new JsonObject();
        if (auth == null) {
            body.addProperty("cart_unique_token", SessionManager.getInstance(RuntimeEnvironment.getApplication()).getCartUniqueToken());
        }
        body.addProperty("store_id", storeId);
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
        JsonObject destination = new JsonObject();
        destination.addProperty("address", "Covent Garden Market, The Market Building, London WC2E 8RF, UK");
        destination.addProperty("address_type", "destination");
        destination.addProperty("user_type", 7);
        JsonArray location = new JsonArray();
        location.add(51.5119);
        location.add(-0.123);
        destination.add("location", location);
        JsonArray destinations = new JsonArray();
        destinations.add(destination);
        body.add("destination_addresses", destinations);
        return body;
    }

    /** One cash order of an item of a London store for the user of auth (user_id, server_token), delivered in Covent Garden: the new order's id. */
    static String placeOrder(JsonObject auth, String itemId, int quantity) throws Exception {
        JsonObject cart = cartBody(auth, "store_london_burger", itemId, quantity);
        String cartId = call("add_item_in_cart", cart).get("cart_id").getAsString();
        JsonObject invoice = auth.deepCopy();
        invoice.addProperty("cart_id", cartId);
        String paymentId = call("get_order_cart_invoice", invoice).getAsJsonObject("order_payment").get("_id").getAsString();
        JsonObject pay = auth.deepCopy();
        pay.addProperty("order_payment_id", paymentId);
        pay.addProperty("is_payment_mode_cash", true);
        call("pay_order_payment", pay);
        JsonObject create = auth.deepCopy();
        create.addProperty("order_payment_id", paymentId);
        create.addProperty("cart_id", cartId);
        create.addProperty("delivery_type", 1);
        return call("create_order", create).get("order_id").getAsString();
    }
}
