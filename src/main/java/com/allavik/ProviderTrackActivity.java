/*
 * Shows a live map of a delivery provider heading to one order's drop point. onCreate reads the
 * order from the intent, fills the header and asks for the map asynchronously. onStart starts a
 * background scheduler that every five seconds posts a message to a main-thread Handler, which
 * sends a location request; onStop shuts the scheduler down. Each successful reply creates or
 * animates the vehicle marker, places the drop marker and pans the camera. Every reply also
 * appends points to routePoints, which is used to fit the camera to the route.
 */
package com.allavik;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.goeat.user.R;
import com.allavik.component.CustomEventMapView;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.listeners.LatLngInterpolator;
import com.allavik.models.datamodels.Order;
import com.allavik.models.responsemodels.ActiveOrderResponse;
import com.allavik.models.responsemodels.ProviderLocationResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.GlideApp;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProviderTrackActivity extends BaseActivity implements com.google.android.gms.maps.OnMapReadyCallback {


    private ImageView profileImage;
    private ImageView callButton;
    private CustomFontTextViewTitle providerNameText;
    private CustomEventMapView mapView;
    private CustomFontTextView etaText;
    private CustomFontTextView ratingText;
    private CustomFontTextView orderNumberText;
    private ActiveOrderResponse activeOrderResponse;
    private Order order;
    private Handler trackingHandler;
    private ScheduledExecutorService trackingExecutor;
    /**
     * Guards startTracking and stopTracking so only one executor exists between a start and the
     * matching stop.
     */
    public boolean isTracking;
    private com.google.android.gms.maps.GoogleMap googleMap;
    private com.google.android.gms.maps.model.Marker vehicleMarker;
    private com.google.android.gms.maps.model.Marker dropMarker;
    private LatLng destinationLatLng;
    /**
     * False while a camera animation from moveCamera is running; both callbacks set it back to
     * true so the next reply can move the camera again.
     */
    private boolean cameraFollowEnabled = true;
    /**
     * Grows on every location reply: with a destination, each reply adds the provider point and
     * the drop point, so three replies give six entries.
     */
    private ArrayList<LatLng> routePoints;
    private ImageView targetButton;

    /**
     * Slides the marker from its current position to toPosition over 3000 ms with a linear time
     * curve.
     */
    private void animateMarker(com.google.android.gms.maps.model.Marker marker, LatLng toPosition, LatLngInterpolator latLngInterpolator, float bearing) {
        if (marker == null)
            return;
        LatLng startPosition = marker.getPosition();
        LatLng endPosition = new LatLng(
                toPosition.latitude,
                toPosition.longitude);
        marker.getRotation();
        new LatLngInterpolator.WrappingLatLngInterpolator();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(3000); // duration 3 second
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    // The fraction runs from 0 to 1 over the 3 s; at 1500 ms it is 0.5, and the
                    // interpolator maps it to a point between the start and end positions.
                    float v = animation.getAnimatedFraction();
                    LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, endPosition);
                    marker.setPosition(newPosition);
                    // The anchor is reset each frame so the icon stays centred on the moving
                    // position.
                    marker.setAnchor(0.5f, 0.5f);
                } catch (Exception ex) {
                }
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });

        valueAnimator.start();
    }


    /**
     * The "order" extra holds the ActiveOrderResponse and "order_id" holds a whole Order.
     * bindOrderDetails and fetchProviderLocation use both fields without null checks, so the
     * caller must supply both.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            activeOrderResponse = getIntent().getParcelableExtra("order");
            order = getIntent().getParcelableExtra("order_id");
        }
    }

    /**
     * Runs on the main thread from the tracking Handler. The request body carries the provider,
     * session and order ids; a JSONException is only logged, so the request is still sent with the
     * fields added before it.
     */
    private void fetchProviderLocation() {
        JSONObject params = new JSONObject();
        try {
            params.put("provider_id", activeOrderResponse.getProviderId());
            params.put("server_token", sessionManager.getServerToken());
            params.put("user_id", sessionManager.getUserId());
            params.put("order_id", order.getId());

        } catch (JSONException e) {
            AppLog.logError("PROVIDER_TRACK_ACTIVITY", e);
        }
        retrofit2.Call<ProviderLocationResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getProviderLocation(ApiClient.createJsonBody(params));

        call.enqueue(new retrofit2.Callback<ProviderLocationResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ProviderLocationResponse> call, Response<ProviderLocationResponse> response) {
                if (ProviderTrackActivity.this.apiManager.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        float bearing = (float) response.body().getBearing();
                        // The provider location list holds latitude at index 0 and longitude at
                        // index 1.
                        LatLng providerLocationLatLng = new LatLng(response.body().getProviderLocation().get(0), response.body().getProviderLocation().get(1));
                        // Replies that arrive before onMapReady are dropped; the next poll five
                        // seconds later tries again.
                        if (googleMap == null)
                            return;
                        updateMarkers(providerLocationLatLng, destinationLatLng, bearing, response.body().getMapPinImageUrl());
                        moveCamera(bearing, providerLocationLatLng);
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), ProviderTrackActivity.this);
                    }
                }
            }

            // Failures are ignored; tracking continues with the next scheduled poll.
            @Override
            public void onFailure(retrofit2.Call<ProviderLocationResponse> call, Throwable t) {

            }
        });
    }

    /**
     * The Handler is built in onCreate, so it belongs to the main looper and handleMessage runs on
     * the UI thread. The executor thread only posts messages to it.
     */
    private void createTrackingHandler() {
        trackingHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                fetchProviderLocation();
            }
        };
    }

    private void bindOrderDetails() {
        // Delivery type 2 shows the fixed title "Courier"; any other type shows the store name.
        setToolbarTitle(order.getDeliveryType() == 2 ? "Courier" : order.getStoreName());
        String orderNumber = getResources().getString(R.string.text_order_number) + " #" + activeOrderResponse.getUniqueId();
        orderNumberText.setText(orderNumber);


        String url = "https://admin.host.example/" + activeOrderResponse.getProviderImage();
        GlideApp.with(this).load(url).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null)).error(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null)).into(profileImage);

        providerNameText.setText(activeOrderResponse.getProviderFirstName() + " " + activeOrderResponse.getProviderLastName());
        ratingText.setText(String.valueOf(activeOrderResponse.getProviderRate()));

        // Uses only the first destination address, with its location list read as latitude then
        // longitude; the list must hold at least one address.
        destinationLatLng = new LatLng(activeOrderResponse.getDestinationAddresses().get(0).getLocation().get(0), activeOrderResponse.getDestinationAddresses().get(0).getLocation().get(1));


        etaText.setText(getResources().getString(R.string.text_est_time) + " " + AppUtils.formatHoursMinutes(order.getTotalTime()));

    }


    /**
     * Builds bounds that enclose every point in the list and fits the camera to them with the
     * padding dimension. LatLngBounds.Builder.build throws on an empty list, and newLatLngBounds
     * with padding throws if the map has not been laid out yet. The flag chooses an animated move
     * or an instant jump.
     */
    private void zoomToRoute(boolean isVehicle, ArrayList<LatLng> list) {

        LatLngBounds.Builder th = new LatLngBounds.Builder();
        for (int z = 0; z < list.size(); z++) {
            LatLng point = list.get(z);
            th.include(point);
        }


        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_map_bounce);

        com.google.android.gms.maps.CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(th.build(), padding);

        if (isVehicle)
            googleMap.animateCamera(cu);
        else
            googleMap.moveCamera(cu);


    }

    private void updateMarkers(LatLng position, LatLng destPosition, float bearing, String mapPin) {
        if (position == null)
            return;

        boolean isAdd = false;

        // The first reply creates the marker and marks isAdd; later replies animate the existing
        // marker toward the new position.
        if (vehicleMarker == null) {
            vehicleMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                    .position(position).title(getResources().getString(R.string.text_provider_location)));
            vehicleMarker.setAnchor(0.5f, 0.5f);
            isAdd = true;
            // The icon loads asynchronously after the marker exists, so the Glide callbacks have a
            // marker to update.
            loadVehicleIcon(mapPin);
        } else {
            animateMarker(vehicleMarker, position, new LatLngInterpolator.LinearLatLngInterpolator(), bearing);
        }
        routePoints.add(position);
        if (destPosition != null) {
            if (dropMarker == null) {
                com.google.android.gms.maps.model.BitmapDescriptor icon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AppUtils.drawableToBitmap(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_pin_delivery)));
                dropMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                        .position(destPosition).title(getResources().getString(R.string.text_drop_location)).icon(icon));
            } else {
                dropMarker.setPosition(destPosition);
            }
            routePoints.add(destPosition);
        }

        // Fit the camera to the route only when the vehicle marker was just created
        if (isAdd)
            try {
                zoomToRoute(false, routePoints);
            } catch (Exception e) {
                AppLog.logError("PROVIDER_TRACK_ACTIVITY", e);
            }


    }

    /**
     * Rotates to the reported bearing and centres on the provider over 3000 ms, the same length as
     * the marker animation. Calls that arrive while an animation is running are skipped, not
     * queued.
     */
    private void moveCamera(float bearing, LatLng providerLocationLatLng) {
        if (cameraFollowEnabled) {
            cameraFollowEnabled = false;
            CameraPosition camPos = CameraPosition
                    .builder(googleMap.getCameraPosition())
                    .bearing(bearing)
                    .target(providerLocationLatLng)
                    .build();
            googleMap.animateCamera(
                    com.google.android.gms.maps.CameraUpdateFactory
                            .newCameraPosition(camPos), 3000,
                    new com.google.android.gms.maps.GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            AppLog.logInfo("CAMERA", "FINISH");
                            cameraFollowEnabled = true;
                        }

                        @Override
                        public void onCancel() {
                            cameraFollowEnabled = true;
                            AppLog.logInfo("CAMERA", "cancelling camera");
                        }
                    }
            );
        }
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * An empty URL, or a failed download, gives the bundled car drawable. A successful download is
     * sized to the vehicle pin dimensions and set as the marker icon. Both listener methods return
     * true and do the marker update themselves.
     */
    public void loadVehicleIcon(String vehicleUrl) {
        if (!TextUtils.isEmpty(vehicleUrl)) {
            String url = "https://admin.host.example/" + vehicleUrl;
            GlideApp.with(ProviderTrackActivity.this).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.driver_car).listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    AppLog.logError(getClass().getSimpleName(), e);
                    AppLog.logInfo("VEHICLE_PIN", "Download failed");
                    if (vehicleMarker != null)
                        vehicleMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AppUtils.drawableToBitmap(androidx.appcompat.content.res.AppCompatResources.getDrawable(ProviderTrackActivity.this, R.drawable.driver_car))));
                    return true;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    if (vehicleMarker != null)
                        vehicleMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(resource));
                    AppLog.logInfo("VEHICLE_PIN", "Download Successfully");

                    return true;
                }
            }).dontAnimate().override(getResources().getDimensionPixelSize(R.dimen.vehicle_pin_width), getResources().getDimensionPixelSize(R.dimen.vehicle_pin_height)).submit(getResources().getDimensionPixelSize(R.dimen.vehicle_pin_width), getResources().getDimensionPixelSize(R.dimen.vehicle_pin_height));
        } else {
            if (vehicleMarker != null)
                vehicleMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AppUtils.drawableToBitmap(androidx.appcompat.content.res.AppCompatResources.getDrawable(ProviderTrackActivity.this, R.drawable.driver_car))));
        }

    }


    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
        // Until this runs googleMap is null, and fetchProviderLocation discards replies.
        googleMap = map;
    }

    protected void bindViews() {
        profileImage = (ImageView) findViewById(R.id.ivRegisterProfileImage);
        callButton = (ImageView) findViewById(R.id.ivCallProvider);
        providerNameText = findViewById(R.id.tvProviderName);
        etaText = findViewById(R.id.tvOrderEstTime);
        ratingText = findViewById(R.id.tvProviderRatings);
        orderNumberText = findViewById(R.id.tvOrderNumber);
        mapView = findViewById(R.id.customEventMapView);
        targetButton = findViewById(R.id.ivTargetLocation);
    }


    public void callProvider() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The country code and number are joined with nothing between them, so code "+44" and
        // phone "1234" give "tel:+441234". ACTION_DIAL opens the dialer without placing the call.
        intent.setData(Uri.parse("tel:" + activeOrderResponse.getProviderCountryPhoneCode() + activeOrderResponse.getProviderPhone()));
        startActivity(intent);
    }

    protected void setListeners() {
        callButton.setOnClickListener(this);
        // The map arrives later through onMapReady; it is not available when onCreate returns.
        mapView.getMapAsync(this);
        targetButton.setOnClickListener(this);
    }


    // Polls the provider location every five seconds
    public void startTracking() {
        if (!isTracking) {
            trackingExecutor = Executors.newSingleThreadScheduledExecutor();
            // The initial delay is 0, so the first poll is immediate. Each run only posts a
            // message, so posts are about five seconds apart however long the network call takes.
            trackingExecutor.scheduleWithFixedDelay(new Runnable() {
                public void run() {
                    Message m = trackingHandler.obtainMessage();
                    trackingHandler.sendMessage(m);
                }
            }, 0, 5, TimeUnit.SECONDS);
            AppLog.logInfo("PROVIDER_TRACK_ACTIVITY", "Schedule Start");
            isTracking = true;
        }
    }

    public void stopTracking() {
        if (isTracking) {
            AppLog.logInfo("PROVIDER_TRACK_ACTIVITY", "Schedule Stop");
            // Stops new runs, waits up to 60 s, then forces shutdown and waits up to 60 s again.
            // The wait blocks the calling thread, which is the main thread when called from
            // onStop.
            trackingExecutor.shutdown();
            try {
                if (!trackingExecutor.awaitTermination(60, TimeUnit.SECONDS)) {
                    trackingExecutor.shutdownNow();
                    if (!trackingExecutor.awaitTermination(60, TimeUnit.SECONDS))
                        AppLog.logInfo("PROVIDER_TRACK_ACTIVITY", "Pool did not terminate");
                }
            } catch (InterruptedException ie) {
                AppLog.logError("PROVIDER_TRACK_ACTIVITY", ie);
                trackingExecutor.shutdownNow();
                // Restores the interrupt flag that awaitTermination cleared when it threw.
                Thread.currentThread().interrupt();
            }
            isTracking = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCallProvider:
                callProvider();
                break;
            case R.id.ivTargetLocation:
                // Skips the fit while no location has arrived, because bounds cannot be built from
                // an empty list.
                if (!routePoints.isEmpty())
                    zoomToRoute(false, routePoints);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_track);
        initToolbar();
        bindViews();
        // MapView needs its lifecycle forwarded by hand; this and the onResume, onPause, onDestroy
        // and onSaveInstanceState overrides below do that.
        mapView.onCreate(savedInstanceState);
        setListeners();
        // The Handler must exist before onStart calls startTracking, and readIntentExtras must run
        // before bindOrderDetails reads the two fields.
        createTrackingHandler();
        readIntentExtras();
        bindOrderDetails();
        // Created after onCreate's other steps but before onStart, so the first poll already has a
        // list to append to.
        routePoints = new ArrayList<>();

    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracking runs only while the activity is visible, paired with stopTracking in onStop.
        startTracking();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTracking();
    }
}
