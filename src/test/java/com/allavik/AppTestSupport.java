package com.allavik;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.allavik.models.singleton.CurrentBooking;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.allavik.stubs.server.StandInServer;
import com.allavik.utils.AnalyticsTrackers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
            // The manifest's providers start with the process, before the app; Facebook's may send nothing out.
            FacebookSdk.setExecutor(work -> { });
            Robolectric.setupContentProvider(FacebookInitProvider.class, "com.goeat.user.FacebookInitProvider");
            super.onCreate();
        }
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
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** The launcher's intent from the manifest, opened. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }
}
