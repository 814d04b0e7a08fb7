/*
 * Shows the signed-in user's notifications in a vertical list. onCreate builds one empty list,
 * hands that same object to the adapter, and then starts loadNotifications. The request carries
 * the user id and server token from the session. On a usable response the callback refills the
 * list in place and tells the adapter it changed. The empty view is shown whenever the list ends
 * up empty, whether the server sent no notifications or reported an error.
 */
package com.allavik;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.adapters.NotificationAdapter;
import com.allavik.models.datamodels.Notification;
import com.allavik.models.responsemodels.NotificationResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's notifications from the server, newest as the server orders them.
 */
public class NotificationActivity extends BaseActivity {

    private RecyclerView notificationList;
    private LinearLayout emptyView;
    /**
     * Owned here and shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter always sees the current data.
     */
    private ArrayList<Notification> notifications;
    private NotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_notifications));
        setupViews();
        // Must exist before the adapter is built, because the adapter is handed this exact list
        // object.
        notifications = new ArrayList<>();
        adapter = new NotificationAdapter(this, notifications);
        notificationList.setLayoutManager(new LinearLayoutManager(this));
        notificationList.setAdapter(adapter);
        // Runs last, after the adapter is attached, so notifyDataSetChanged in the callback has a
        // list to redraw.
        loadNotifications();
    }

    protected void setupViews() {
        notificationList = findViewById(R.id.rcvNotification);
        emptyView = findViewById(R.id.ivEmpty);
    }

    private void loadNotifications() {
        AppUtils.showProgressDialog(this, false);
        JSONObject json = new JSONObject();
        try {
            // A JSONException is only logged, and the request is still sent with whatever fields
            // were added.
            json.put("user_id", sessionManager.getUserId());
            json.put("server_token", sessionManager.getServerToken());
        } catch (JSONException e) {
            AppLog.logException("NOTIFICATION_ACTIVITY", e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.getNotifications(ApiClient.createJsonBody(json)).enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("NOTIFICATION_ACTIVITY", t);
            }

            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                if (apiManager.isResponseOk(response)) {
                    AppUtils.dismissProgressDialog();
                    // Cleared before the success check, so an error response leaves the list empty
                    // and the empty view visible.
                    notifications.clear();
                    // success is boxed in this response, so a missing flag counts as a failure
                    if (Boolean.TRUE.equals(response.body().getSuccess())) {
                        if (response.body().getUserNotifications() != null) {
                            notifications.addAll(response.body().getUserNotifications());
                        }
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), NotificationActivity.this);
                    }
                    emptyView.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
                    // A full refresh fits here, because the whole list is replaced on each load.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after finishing, so this screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
    }
}
