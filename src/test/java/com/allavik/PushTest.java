/*
 * Drives FcmMessagingService directly with hand-built RemoteMessage data messages, then checks the
 * notification it posts under id 2017: its big text and the activity a tap on it opens. push puts
 * the code under "message" and optional JSON under "push_data1", hands the message to a new
 * service instance and drains the main looper so posting is done before posted() reads the
 * notification. tapped reads the last intent saved in the notification's content PendingIntent.
 * The signed-in user, orders and server checks come from the AppTestSupport and OrdersTrackingTest
 * helpers.
 */
package com.allavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.allavik.service.FcmMessagingService;
import com.goeat.user.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Application context shared by the tests for strings, the notification service and the
     * package manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void statusPushUpdatesTheOpenTrackingAndPostsANotificationThatOpensIt() throws Exception {
        AppTestSupport.phone(true);
        OrdersTrackingTest.signIn();
        String orderId = AppTestSupport.placeOrder(OrdersTrackingTest.auth(), "item_lb_classic", 2);
        // The tracking screen opens with its first step still on the red dot, before any push.
        OrderTrackActivity track = OrdersTrackingTest.openTracking(orderId, R.drawable.red_dot);

        // The server's order moves on first, so the wait below can only pass once the open screen
        // has reacted to the push by showing the newer status, with the accepted step as a
        // checkmark.
        OrdersTrackingTest.advance(orderId, 3);
        push("2001", orderData(orderId, 1));
        AppTestSupport.waitFor("the accepted step", () -> OrdersTrackingTest.icon(track, R.id.ivOrderAccepted) == R.drawable.checkmark);

        Notification notification = posted();
        // Code 2001 is shown as its string resource, push_message_2001, not as the raw code.
        assertEquals(app.getString(R.string.push_message_2001), notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent tap = tapped(notification);
        assertEquals(OrderTrackActivity.class.getName(), tap.getComponent().getClassName());
        // Opening the tap's intent as a new screen must read the store name and order from
        // push_data1: the title is the store name from orderData and the order's status loads
        // again.
        OrderTrackActivity fromPush = AppTestSupport.open(tap);
        assertEquals("Baker Street Burgers", AppTestSupport.text(fromPush, R.id.tvToolbarTitle));
        AppTestSupport.waitFor("the pushed order's status", () -> OrdersTrackingTest.icon(fromPush, R.id.ivOrderAccepted) == R.drawable.checkmark);
    }

    @Test
    public void pushCodeChoosesTheScreenAndText() throws Exception {
        AppTestSupport.phone(true);
        // The same code 2008 opens a different screen by delivery type: 2 gives
        // CourierTrackActivity and 1 gives OrderTrackActivity.
        push("2008", orderData("order_x", 2));
        assertEquals(CourierTrackActivity.class.getName(), tapped(posted()).getComponent().getClassName());
        push("2008", orderData("order_x", 1));
        assertEquals(OrderTrackActivity.class.getName(), tapped(posted()).getComponent().getClassName());

        // For code 2004 the text is built from cancel_reason behind a fixed prefix, and the tap
        // opens the app's launcher activity, compared through the package manager's launch intent.
        push("2004", "{\"order_id\":\"order_x\",\"cancel_reason\":\"Closed early\"}");
        assertEquals("Store Cancelled Order. Reason : Closed early", posted().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), tapped(posted()).getComponent());

        // A push with no push_data1 at all still posts a notification; code 2091 opens
        // LoginActivity.
        push("2091", null);
        assertEquals(LoginActivity.class.getName(), tapped(posted()).getComponent().getClassName());

        // Built by hand rather than through push because it carries a message_code key; here
        // "message" holds display text, which is shown verbatim.
        RemoteMessage news = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("message", "Fresh deals today").addData("message_code", "998").build();
        Robolectric.setupService(FcmMessagingService.class).onMessageReceived(news);
        assertEquals("Fresh deals today", posted().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(NotificationActivity.class.getName(), tapped(posted()).getComponent().getClassName());

        // codes the app takes silently
        notifications().cancelAll();
        push("2081", null);
        assertNull(shadowOf(notifications()).getNotification(2017));
    }

    @Test
    public void newTokenIsKeptAndSentForASignedInUser() throws Exception {
        AppTestSupport.phone(true);
        OrdersTrackingTest.signIn();
        // The token embeds the user id so the server check matches only this user's token.
        Robolectric.setupService(FcmMessagingService.class).onNewToken("token-" + OrdersTrackingTest.userId);
        AppTestSupport.waitFor("the token on the server", () -> ("token-" + OrdersTrackingTest.userId).equals(
                AppTestSupport.server().state().user(OrdersTrackingTest.userId).get("device_token").getAsString()));
    }

    /**
     * Numbers are left unquoted, so orderData("order_x", 2) ends in ,"delivery_type":2}.
     */
    private static String orderData(String orderId, int deliveryType) {
        return "{\"order_id\":\"" + orderId + "\",\"store_name\":\"Baker Street Burgers\",\"unique_id\":\"1\",\"delivery_type\":" + deliveryType + "}";
    }

    /** A data message as FCM hands it to the app's messaging service. */
    private static void push(String code, String pushData) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", code);
        // A null pushData leaves the key out of the message entirely instead of sending an empty
        // value.
        if (pushData != null) {
            message.addData("push_data1", pushData);
        }
        // setupService creates and starts a new service instance for each push.
        Robolectric.setupService(FcmMessagingService.class).onMessageReceived(message.build());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification posted() {
        // Every notification the service posts is expected under id 2017; if there is none the
        // test fails with "a notification".
        Notification notification = shadowOf(notifications()).getNotification(2017);
        assertTrue("a notification", notification != null);
        return notification;
    }

    /** The screen a tap on the notification opens (the last intent of its stack). */
    private static Intent tapped(Notification notification) {
        // Saved intents are the ones the PendingIntent was built with; the last one is the screen
        // in front after a tap.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }
}
