/*
 * Turns Firebase Cloud Messaging data messages into system notifications and, for some message
 * codes, into app-wide broadcasts. onMessageReceived stores the payload in messageData and passes
 * its "message" code to handleMessage. handleMessage picks a text through localizedMessage and a
 * notification type. showNotification then maps that type to a tap Intent, reading push_data1 and
 * push_data2 from the same shared field. Every notification uses one fixed id, so a new one
 * replaces the one shown before. A refreshed token is stored and, when a server token is held,
 * uploaded by sendTokenToServer.
 */
package com.allavik.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.goeat.user.R;
import com.allavik.CourierTrackActivity;
import com.allavik.LoginActivity;
import com.allavik.NotificationActivity;
import com.allavik.OrderTrackActivity;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.models.responsemodels.PushDataResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.AppLog;
import com.allavik.utils.SessionManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FcmMessagingService extends FirebaseMessagingService {

    /**
     * Payload of the message being handled. It is overwritten on each message, and handleMessage
     * and showNotification read keys such as push_data1 from it, so they must only run after it is
     * set.
     */
    private Map<String, String> messageData;

    /**
     * Called with a refreshed FCM token. The token is stored and, when a server token
     * is present, sent to the server.
     */
    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        AppLog.logInfo(FcmMessagingService.class.getSimpleName(), "FCM Token Refresh = " + refreshedToken);

        // The token is saved even when it is not uploaded. The upload only runs when
        // SessionManager holds a non-empty server token, because that token goes into the request
        // body.
        SessionManager.getInstance(FcmMessagingService.this).saveFcmToken(refreshedToken);
        if (!TextUtils.isEmpty(SessionManager.getInstance(FcmMessagingService.this).getServerToken())) {
            sendTokenToServer(refreshedToken);
        }
    }

    /**
     * Looks up a string resource named push_message_ plus the code, for example push_message_2006
     * for code 2006. getIdentifier returns 0 when no such resource exists, and getString(0) then
     * throws NotFoundException. An unknown code therefore returns the built name itself instead of
     * failing.
     */
    private String localizedMessage(String messageCode) {
        String messageName = "push_message_" + messageCode;
        try {
            messageName = getResources().getString(getResources().getIdentifier(messageName,
                    "string", getPackageName()));
        } catch (Resources.NotFoundException e) {
            AppLog.logInfo(FcmMessagingService.class.getName(), messageName);
        }
        return messageName;
    }

    /**
     * From Lollipop on, the system draws small icons as a single-colour mask, so ic_stat_user is
     * used there and the launcher mipmap only on older versions.
     */
    private int notificationIcon() {
        // use a transparent icon on Android Lollipop and above
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_stat_user : R.mipmap.ic_launcher;
    }

    /**
     * Handles an incoming FCM message by its "message" code.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage != null) {
            AppLog.logInfo("FcmMessagingService", "From:" + remoteMessage.getFrom());
            AppLog.logInfo("FcmMessagingService", "DataTime:" + remoteMessage.getData());
            // Stored before dispatch because later methods read extra keys from this map. A
            // payload without a non-empty "message" value produces neither a notification nor a
            // broadcast.
            messageData = remoteMessage.getData();
            String messageCode = messageData.get("message");

            if (!TextUtils.isEmpty(messageCode)) {
                handleMessage(messageCode);
            }
        }
    }

    /**
     * Branches that end in return have already posted their notification; branches that break
     * reach the final call, which posts userMessage as type 2. Codes 2004, 2005 and 2099 therefore
     * post twice: first the localized text, then the built message. Both posts share one id, so
     * the built message replaces the first. userMessage starts as the raw code so that the default
     * branch shows it.
     */
    private void handleMessage(String messageCode) {
        String userMessage = messageCode;

        switch (messageCode) {
            case "2001":
            case "2002":
            case "2003":
            case "2008":
            case "2009":
            case "2084":
            case "2085":
            case "2086":
            case "2087":
                // Type 5 parses push_data1 to choose between courier and order tracking, so these
                // codes need that key in the payload.
                showNotification(localizedMessage(messageCode), 5);
                broadcastAction("edelivery.ACTION_ORDER_STATUS");
                return;
            case "2004":
            case "2005": {
                showNotification(localizedMessage(messageCode), 2);
                broadcastAction("edelivery.ACTION_ORDER_STATUS");
                // Gson maps the push_data1 JSON to PushDataResponse. Its cancel reason is appended
                // to a fixed English text, which is posted after the switch.
                String data = messageData.get("push_data1");
                PushDataResponse pushData = new Gson().fromJson(data, PushDataResponse.class);
                userMessage = "Store Cancelled Order. Reason : " + pushData.getCancelReason();
                break;
            }
            case "2006":
                showNotification(localizedMessage(messageCode), 2);
                broadcastAction("edelivery.ACTION_ADMIN_APPROVED");
                return;
            case "2007":
                showNotification(localizedMessage(messageCode), 2);
                broadcastAction("edelivery.ACTION_ADMIN_DECLINE");
                return;
            // Dropped codes: no notification and no broadcast.
            case "2081":
            case "2082":
            case "2083":
                return;
            case "2088":
            case "2090":
                showNotification(localizedMessage(messageCode), 7);
                return;
            case "2089":
                showNotification(localizedMessage(messageCode), 6);
                return;
            case "2091":
                showNotification(localizedMessage(messageCode), 4);
                return;
            case "2094":
            case "2095":
                userMessage = localizedMessage(messageCode);
                break;
            case "2099": {

                showNotification(localizedMessage(messageCode), 2);
                broadcastAction("edelivery.ACTION_ORDER_STATUS");

                String scheduledData = messageData.get("push_data1");
                PushDataResponse scheduledOrderData = new Gson().fromJson(scheduledData,
                        PushDataResponse.class);
                // The estimate is inserted as given; an estimate of 20 ends the text with "ready
                // for collection in 20 mins."
                userMessage = "The store has started preparing your order, it will be ready for collection in "
                        + scheduledOrderData.getEstimatedTimeForReadyOrder()
                        + " mins.";
            }
            break;

            default:
                // For an unlisted code, a message_code of 998 shows the raw text and opens the
                // notification list on tap; message "Hello" gives a notification reading "Hello".
                // Any other message_code, or none, falls to the final call, which shows the raw
                // text and opens the launcher screen.
                String code = messageData.get("message_code");
                if ("998".equalsIgnoreCase(code)) {
                    showNotification(messageCode, 9);
                    return;
                }
                break;
        }
        showNotification(userMessage, 2);
    }

    /**
     * Sends an implicit broadcast that carries only the action string and no extras; receivers
     * must register for that exact action.
     */
    private void broadcastAction(String actionName) {
        Intent intent = new Intent(actionName);
        sendBroadcast(intent);
    }

    /**
     * Shows a notification; the type selects the screen opened on tap:
     * 2 launcher screen, 4 login, 5 order or courier tracking, 6 and 7 order tracking
     * with a rescheduled-time text, 9 notification list.
     */
    private void showNotification(String notificationMessage, int type) {
        String msg = notificationMessage;
        Intent intent = null;
        switch (type) {

            case 2:
                // getLaunchIntentForPackage can return null, hence the check.
                // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED brings an existing app task to the front
                // instead of stacking a new launch activity on it.
                intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                }
                break;

            case 9:
                intent = new Intent(FcmMessagingService.this, NotificationActivity.class);
                // NEW_TASK with CLEAR_TASK makes the target the only activity of a fresh task;
                // CLEAR_TASK has no effect without NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;

            case 4:
                intent = new Intent(FcmMessagingService.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;

            case 5: {
                PushDataResponse pushData = new Gson().fromJson(messageData.get("push_data1"),
                        PushDataResponse.class);

                // A delivery type of 2 opens CourierTrackActivity, and any other value opens
                // OrderTrackActivity. The raw push_data1 JSON string is passed on as the extra,
                // not the parsed object.
                intent = new Intent(this, pushData.getDeliveryType() == 2
                        ? CourierTrackActivity.class : OrderTrackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("push_data1", messageData.get("push_data1"));
                break;
            }

            case 6: {
                PushDataResponse pushData = new Gson().fromJson(messageData.get("push_data1"),
                        PushDataResponse.class);

                intent = new Intent(FcmMessagingService.this, OrderTrackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("push_data1", messageData.get("push_data1"));

                try {
                    // The schedule date is parsed with ResponseParser's utcFormat. It is printed
                    // in the payload's time zone when one is given, otherwise in the device
                    // default. Locale.US keeps month names in English.
                    Date oldDate = ResponseParser.getInstance().utcFormat.parse(pushData.getScheduleDate());
                    SimpleDateFormat targetFormat = new SimpleDateFormat(" dd MMMM yyyy, HH:mm", Locale.US);
                    if (!TextUtils.isEmpty(pushData.getTimezone())) {
                        targetFormat.setTimeZone(TimeZone.getTimeZone(pushData.getTimezone()));
                    }
                    msg = pushData.getStoreName() + " changed the time for your Order No#"
                            + pushData.getUniqueId() + " to "
                            + targetFormat.format(oldDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            }

            case 7: {
                PushDataResponse pushData = new Gson().fromJson(messageData.get("push_data1"),
                        PushDataResponse.class);
                PushDataResponse pushData2 = new Gson().fromJson(messageData.get("push_data2"),
                        PushDataResponse.class);

                intent = new Intent(FcmMessagingService.this, OrderTrackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("push_data1", messageData.get("push_data1"));

                try {
                    // Same conversion as type 6, but the pattern holds only the date. The slot
                    // start and end are appended as given: "... to <date> <start> - <end>".
                    Date oldDate = ResponseParser.getInstance().utcFormat.parse(pushData.getScheduleDate());
                    SimpleDateFormat targetFormat = new SimpleDateFormat(" dd MMMM yyyy", Locale.US);
                    if (!TextUtils.isEmpty(pushData.getTimezone())) {
                        targetFormat.setTimeZone(TimeZone.getTimeZone(pushData.getTimezone()));
                    }


                    if (!TextUtils.isEmpty(pushData.getTimezone())) {
                        targetFormat.setTimeZone(TimeZone.getTimeZone(pushData.getTimezone()));
                    }
                    msg = pushData.getStoreName() + " changed the time for your Order No#"
                            + pushData.getUniqueId() + " to "
                            + targetFormat.format(oldDate) + " "
                            + pushData.getSlotStartTime()
                            + " - "
                            + pushData.getSlotEndTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                break;
            }

            default:
                break;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels are required from Android Oreo on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second channel.
            NotificationChannel notificationChannel =
                    new NotificationChannel("channel_01", getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_DEFAULT);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // addParentStack puts the parents declared for LoginActivity in the manifest before the
        // target, so Back returns through that chain. Request code 0 with FLAG_UPDATE_CURRENT
        // reuses one PendingIntent and replaces its extras with the newest each time.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(LoginActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // PRIORITY_MAX matters only before Oreo; from Oreo on, the channel's importance applies.
        // BigTextStyle shows the full text when the notification is expanded.
        Notification.Builder notification = new Notification.Builder(FcmMessagingService.this)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new Notification.BigTextStyle().bigText(msg))
                .setAutoCancel(true)
                .setSmallIcon(notificationIcon())
                .setContentIntent(pendingIntent);

        // From Oreo on, a notification without a channel id is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification.setChannelId("channel_01");
        }

        SessionManager.getInstance(this).getNotificationCount();
        notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);

        if (notificationManager != null) {
            notificationManager.notify(2017, notification.build());
        }
    }

    /**
     * Sends the device token with the stored server token and user id. A JSONException while
     * filling the object is only passed to AppLog; the request is still sent with the fields
     * already set.
     */
    private void sendTokenToServer(String deviceToken) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("server_token", SessionManager.getInstance(this).getServerToken());
            obj.put("device_token", deviceToken);
            obj.put("user_id", SessionManager.getInstance(FcmMessagingService.this).getUserId());
            obj.put("is_goeat", false);
        } catch (JSONException e) {
            AppLog.logException(FcmMessagingService.class.getSimpleName(), e);
        }
        Call<IsSuccessResponse> call = ApiClient.getRetrofit().create(ApiInterface.class)
                .updateDeviceToken(ApiClient.createJsonBody(obj));
        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppLog.logException(FcmMessagingService.class.getSimpleName(), t);
            }

            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                // The body is read only when ResponseParser.isResponseOk accepts the response. If
                // isSuccess is false, the error code goes to AppLog and nothing else changes.
                if (ResponseParser.getInstance().isResponseOk(response)) {
                    if (!response.body().isSuccess()) {
                        AppLog.logInfo(FcmMessagingService.class.getSimpleName(),
                                String.valueOf(response.body().getErrorCode()));
                    }
                }
            }
        });
    }

}
