/*
 * Shows the invoice for a courier order before payment. On creation it reads pickup addresses,
 * destination addresses and a vehicle id from the launching intent. It asks the distance matrix
 * service for the distance and travel time between the first pickup and the first destination. It
 * then sends those figures, with session and booking data, to the courier invoice endpoint. The
 * returned payment breakdown fills a list, a total label and a minimum-fare notice, and pressing
 * place order opens the payment screen.
 */
package com.allavik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.adapters.InvoiceAdapter;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.Addresses;
import com.allavik.models.datamodels.OrderPayment;
import com.allavik.models.responsemodels.InvoiceResponse;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CourierOrderInvoiceActivity extends BaseActivity {
    private CustomFontButton placeOrderButton;
    private CustomFontTextViewTitle totalTextView;
    private RecyclerView invoiceRecyclerView;

    /**
     * Builds the invoice request body. A logged-in user is identified by user id, otherwise by the
     * cart's unique token, so exactly one of the two keys is sent. totalTime and totalDistance
     * arrive already parsed from the distance matrix result.
     */
    private void requestCourierInvoice(int totalTime, double totalDistance, String vehicleId) {
        JSONObject object = new JSONObject();

        try {
            if (hasUserId()) {
                object.put("user_id", sessionManager.getUserId());
            } else {
                object.put("cart_unique_token", sessionManager.getCartUniqueToken());
            }
            object.put("total_distance", totalDistance);
            object.put("total_time", totalTime);
            object.put("server_token", sessionManager.getServerToken());
            object.put("city_id", currentBooking.getBookCityId());
            object.put("country_id", currentBooking.getBookCountryId());
            object.put("cart_id", currentBooking.getCartId());
            object.put("vehicle_id", vehicleId);
        } catch (JSONException e) {
            AppLog.logException("CHECKOUT_ACTIVITY", e);
        }

        Call<InvoiceResponse> serviceCall = ApiClient.getClient().create(ApiInterface.class).getCourierOrderInvoice(ApiClient.createJsonBody(object));
        serviceCall.enqueue(new Callback<InvoiceResponse>() {
            @Override
            public void onFailure(Call<InvoiceResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("CHECKOUT_ACTIVITY", t);
            }

            @Override
            public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
                // The progress dialog opened in requestDistanceMatrix is closed here on a
                // successful result, whether the body reports success or an error code.
                if (apiManager.isSuccessful(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        showInvoice(response.body());
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), CourierOrderInvoiceActivity.this);
                    }
                }
            }
        });
    }

    // Distance and time from the first pickup to the first destination, then the invoice is requested with them.
    private void requestDistanceMatrix(String vehicleId, ArrayList<Addresses> pickupAddressesList, ArrayList<Addresses> destinationAddressesList) {
        AppUtils.showProgressDialog(this, false);

        HashMap<String, String> params = new HashMap<>();
        // Each coordinate string joins the first two entries of the first address's location with
        // a comma. Both lists must hold at least one address whose location has two entries, or
        // get throws before any request is made.
        params.put("origins", pickupAddressesList.get(0).getLocation().get(0) + "," + pickupAddressesList.get(0).getLocation().get(1));
        params.put("destinations", destinationAddressesList.get(0).getLocation().get(0) + "," + destinationAddressesList.get(0).getLocation().get(1));

        AppLog.logInfo("DISTANCE_PARAM_GOOGLE", params.toString());

        // The key is put after the log line, so it stays out of the logged parameters.
        params.put("key", sessionManager.getGoogleApiKey());

        ApiClient apiClient = new ApiClient();
        // A separate Retrofit instance is built for the maps base URL rather than the shared
        // client that the invoice call uses.
        ApiInterface apiInterface = apiClient.buildRetrofit("https://maps.googleapis.com/maps/").create(ApiInterface.class);
        Call<ResponseBody> serviceCall = apiInterface.getGoogleDistanceMatrix(params);
        serviceCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("CHECKOUT_ACTIVITY", t);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null or empty result dismisses the progress dialog and requests no invoice.
                HashMap<String, String> result = apiManager.parseDistanceMatrix(response);
                if (result != null && !result.isEmpty()) {
                    String distanceValue = result.get("distance");
                    String durationValue = result.get("duration");
                    AppLog.logInfo("DISTANCE_MATRIX", "Distance=" + distanceValue + " Time=" + durationValue);
                    // Both values must be numeric strings, and the duration must be a whole
                    // number, or valueOf throws NumberFormatException. On this path the dialog
                    // stays open into requestCourierInvoice, whose callback dismisses it.
                    Double totalDistance = Double.valueOf(distanceValue);
                    requestCourierInvoice(Integer.valueOf(durationValue), totalDistance, vehicleId);
                } else {
                    AppUtils.dismissProgressDialog();
                }

            }
        });
    }

    private void openPaymentActivity(boolean fromPlaceOrder) {
        Intent paymentActivityIntent = new Intent(CourierOrderInvoiceActivity.this, PaymentActivity.class);
        // The flag is sent under the PAYMENT_ACTIVITY key, and delivery_type is fixed at 2 for
        // this screen.
        paymentActivityIntent.putExtra("PAYMENT_ACTIVITY", fromPlaceOrder);
        paymentActivityIntent.putExtra("delivery_type", 2);
        startActivity(paymentActivityIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /*****************
     * INITIALIZATION
     *****************/

    private void readIntentExtras() {
        // Without extras no request is made, so the invoice list and total stay empty.
        if (getIntent().getExtras() != null) {
            ArrayList<Addresses> pickupAddressesList = getIntent().getExtras().getParcelableArrayList("pickup_addresses");
            ArrayList<Addresses> destinationAddressesList = getIntent().getExtras().getParcelableArrayList("destination_addresses");
            String vehicleId = getIntent().getExtras().getString("vehicle_id");

            requestDistanceMatrix(vehicleId, pickupAddressesList, destinationAddressesList);
        }
    }

    /**
     * Fills the screen from a successful invoice response. It runs from the Retrofit callback,
     * after bindViews has set the views it writes to.
     */
    private void showInvoice(InvoiceResponse invoiceResponse) {
        OrderPayment mOrderPayment = invoiceResponse.getOrderPayment();
        String currency = currentBooking.getCurrency();
        invoiceRecyclerView.setLayoutManager(new LinearLayoutManager(CourierOrderInvoiceActivity.this));
        invoiceRecyclerView.setNestedScrollingEnabled(false);
        InvoiceAdapter invoiceAdapter = new InvoiceAdapter(apiManager.buildInvoiceItems(mOrderPayment, currency, false));
        invoiceRecyclerView.setAdapter(invoiceAdapter);

        // The total is stored on the booking singleton and then read back from currentBooking for
        // display. It is shown as the currency directly followed by the formatted amount, with no
        // separator between them.
        CurrentBooking.getInstance().setTotalInvoiceAmount(mOrderPayment.getTotal());
        totalTextView.setText(String.format("%s%s", currency, apiManager.priceFormat.format(currentBooking.getTotalInvoiceAmount())));

        // The minimum-fare notice shows only when the payment reports that the minimum fare was
        // applied.
        findViewById(R.id.tvMinFare).setVisibility(mOrderPayment.isMinFareApplied() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    protected void bindViews() {
        placeOrderButton = findViewById(R.id.btnPlaceOrder);
        totalTextView = findViewById(R.id.tvInvoiceOderTotal);
        invoiceRecyclerView = findViewById(R.id.rcvInvoice);
    }

    protected void setListeners() {
        placeOrderButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide pair mirrors the forward transition used when opening the payment
        // screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        // Only the place-order button is handled; clicks from other views fall through with no
        // action.
        switch (view.getId()) {
            case R.id.btnPlaceOrder:
                openPaymentActivity(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier_order_invoice);
        initToolbar();
        setToolbarTitle(getString(R.string.text_courier_order_invoice));
        // Views must be bound and listeners set before readIntentExtras starts the requests,
        // because showInvoice writes to these views when the chain finishes.
        bindViews();
        setListeners();
        readIntentExtras();
    }
}
