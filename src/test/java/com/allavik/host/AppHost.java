package com.allavik.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allavik.AnalyticsApplication;
import com.allavik.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The host's part of the start (run by RunApp; the name keeps Surefire from picking it up): the server
 * stand-in, a phone with Play services and location, the launcher activity, then every screen the app
 * opens, each printed with the ids and texts of its visible views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Phone.class)
public class AppHost {

    /** The app as a phone starts it: the manifest's providers first, then the real AnalyticsApplication. */
    public static class Phone extends AnalyticsApplication {
        @Override
        public void onCreate() {
            AppTestSupport.startProviders();
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        AppTestSupport.phone(true);
        System.out.println("server stand-in at " + AppTestSupport.server().url());
        Activity screen = AppTestSupport.launch();
        print(screen);
        for (int i = 0; i < 3; i++) {
            Activity current = screen;
            try {
                AppTestSupport.waitFor("the next screen", () -> shadowOf(current).peekNextStartedActivity() != null);
            } catch (AssertionError noneStarted) {
                break;
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            screen = AppTestSupport.open(next);
            print(screen);
        }
    }

    private static void print(Activity activity) {
        long settled = System.currentTimeMillis() + 2000;
        try {
            AppTestSupport.waitFor("the screen's own calls", () -> System.currentTimeMillis() > settled);
        } catch (AssertionError ignored) {
            // the screen had its two seconds
        }
        System.out.println("== screen " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getResources() != null ? resourceName(view) : "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String resourceName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException notAResource) {
            return "";
        }
    }
}
