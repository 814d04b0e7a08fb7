/*
 * Shows the items of a past order and lets the user order the same items again. Courier orders
 * show their item images in a three-column grid and hide the reorder button. Other orders list
 * their products. Reordering goes reorder, then loadCart, then openCart. reorder posts the old
 * order as a new cart, loadCart fetches and saves the cart the server now holds, and openCart
 * opens the cart screen. If the current cart already has products, the user must first confirm a
 * dialog, which clears the cart through clearCart and then calls reorder.
 */
package com.allavik.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.CartActivity;
import com.allavik.adapters.CartProductsAdapter;
import com.allavik.adapters.CourierDetailAdapter;
import com.allavik.component.CustomAlertDialog;
import com.allavik.component.CustomFontButton;
import com.allavik.models.datamodels.Addresses;
import com.allavik.models.datamodels.CartOrder;
import com.allavik.models.datamodels.CartProducts;
import com.allavik.models.datamodels.CartUserDetail;
import com.allavik.models.responsemodels.AddCartResponse;
import com.allavik.models.responsemodels.CartResponse;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AdapterHelpers;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CartHistoryFragment extends HistoryDetailBaseFragment {
    private CustomFontButton reorderButton;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cart_history, container, false);
        recyclerView = view.findViewById(R.id.rcvOrderProductItem);
        reorderButton = view.findViewById(R.id.btnReorder);
        emptyView = view.findViewById(R.id.ivEmpty);
        return view;
    }

    /**
     * Builds a cart request from the order history and posts it. A progress dialog shows until
     * loadCart's reply or an error closes it.
     */
    private void reorder() {
        AppUtils.showProgressDialog(activity, false);

        CartOrder cartOrder = new CartOrder();
        // A fixed user type sent with each reorder request.
        cartOrder.setUserType(7);
        // Identifies the user by user id when one exists, otherwise by device id. The other field
        // is sent as an empty string.
        if (activity.hasUserId()) {
            cartOrder.setUserId(activity.sessionManager.getUserId());
            cartOrder.setAndroidId("");
        } else {
            cartOrder.setAndroidId(activity.sessionManager.getAndroidId());
            cartOrder.setUserId("");
        }
        cartOrder.setServerToken(activity.sessionManager.getServerToken());
        cartOrder.setStoreId(activity.orderDetail.getOrderHistoryDetail().getStoreId());
        cartOrder.setProducts(activity.orderDetail.getOrderHistoryDetail().getCartDetail().getOrderDetails());
        cartOrder.setPickupAddresses(activity.orderDetail.getOrderHistoryDetail().getCartDetail().getPickupAddresses());

        Addresses addresses = activity.orderDetail.getOrderHistoryDetail().getCartDetail().getDestinationAddresses().get(0);
        CartUserDetail userDetail = addresses.getUserDetails();
        if (TextUtils.isEmpty(userDetail.getName()) || TextUtils.isEmpty(userDetail.getEmail())) {
            userDetail.setEmail(activity.sessionManager.getEmail());
            userDetail.setName(activity.sessionManager.getFirstName() + " " + activity.sessionManager.getLastName());
            userDetail.setCountryPhoneCode(activity.sessionManager.getCountryPhoneCode());
            userDetail.setImageUrl(activity.sessionManager.getImageUrl());
        }
        cartOrder.setDestinationAddresses(activity.orderDetail.getOrderHistoryDetail().getCartDetail().getDestinationAddresses());

        double cartOrderTotalPrice = 0;
        double cartOrderTotalTaxPrice = 0;
        // Totals are summed from each product's item price and item tax. Two products at 10.0 and
        // 5.5 with tax 1.0 and 0.5 give 15.5 and 1.5.
        for (CartProducts products : activity.orderDetail.getOrderHistoryDetail().getCartDetail().getOrderDetails()) {
            cartOrderTotalPrice += products.getTotalProductItemPrice();
            cartOrderTotalTaxPrice += products.getTotalItemTax();
        }
        cartOrder.setCartOrderTotalPrice(cartOrderTotalPrice);
        cartOrder.setCartOrderTotalTaxPrice(cartOrderTotalTaxPrice);

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.addItemInCart(ApiClient.toJsonRequestBody(cartOrder)).enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("PRODUCT_SPE_ACTIVITY", t);
            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                if (activity.apiManager.isValidResponse(response)) {
                    // On success the progress dialog stays open, because loadCart takes it over
                    // and closes it.
                    if (response.body().isSuccess()) {
                        loadCart();
                    } else {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                    }
                }
            }
        });
    }

    private void loadCart() {
        AppUtils.showProgressDialog(activity, false);
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.getCart(ApiClient.createJsonBody(activity.buildCommonParams()))
                .enqueue(new Callback<CartResponse>() {
                    @Override
                    public void onFailure(Call<CartResponse> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        AppLog.logException("HOME_FRAGMENT", t);
                    }

                    @Override
                    public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                        // The response is saved and the cart opened whether or not it is valid;
                        // the check is left to saveCart.
                        AppUtils.dismissProgressDialog();
                        activity.apiManager.saveCart(response);
                        openCart();
                    }
                });
    }

    private void openCart() {
        Intent intent = new Intent(activity, CartActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Asks before replacing a cart that holds other items. OK clears the server cart and the
     * booking's schedule, and Cancel only closes the dialog.
     */
    private void showOtherStoreDialog() {
        new CustomAlertDialog(activity, getResources().getString(R.string.text_attention),
                getResources().getString(R.string.msg_other_store_item_in_cart),
                getResources().getString(R.string.text_cancel),
                getResources().getString(R.string.text_ok)) {
            @Override
            public void onRightClick() {
                clearCart();
                activity.currentBooking.setSchedule(null);
                dismiss();
            }

            @Override
            public void onLeftClick() {
                dismiss();
            }
        }.show();
    }

    /**
     * A true argument means there are items: the empty view is hidden and the list is shown. False
     * does the opposite.
     */
    private void setEmptyVisible(boolean show) {
        if (show) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server to empty the current cart. On success it empties the local booking cart,
     * then reorders. The JSON body holds the common params plus the cart id and an is_goeat flag.
     */
    protected void clearCart() {
        AppUtils.showProgressDialog(activity, false);
        JSONObject jsonObject = activity.buildCommonParams();
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        try {
            jsonObject.put("cart_id", activity.currentBooking.getCartId());
            jsonObject.put("is_goeat", true);
            apiInterface.clearCart(ApiClient.createJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppUtils.dismissProgressDialog();
                    AppLog.logException("PRODUCT_SPE_ACTIVITY", t);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    if (activity.apiManager.isValidResponse(response)) {
                        // Closed here before reorder opens its own progress dialog.
                        AppUtils.dismissProgressDialog();

                        if (response.body().isSuccess()) {
                            activity.currentBooking.clearCart();
                            reorder();
                        } else {
                            AppUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.logError(CartActivity.class.getSimpleName(), e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Courier orders have no product list to reorder, so the button is hidden and its listener
        // removed.
        if (activity.isCourierDelivery()) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            recyclerView.setAdapter(new CourierDetailAdapter(activity.orderDetail.getOrderHistoryDetail().getCourierItemsImages()));
            reorderButton.setVisibility(View.GONE);
            reorderButton.setOnClickListener(null);

            // A null or empty image list shows the empty view.
            setEmptyVisible(activity.orderDetail.getOrderHistoryDetail().getCourierItemsImages() != null
                    &&
                    !activity.orderDetail.getOrderHistoryDetail().getCourierItemsImages().isEmpty());
        } else {
            reorderButton.setVisibility(View.VISIBLE);
            // The fragment itself handles the click in onClick.
            reorderButton.setOnClickListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            CartProductsAdapter productsAdapter = new CartProductsAdapter(activity,
                    activity.orderDetail.getOrderHistoryDetail().getCartDetail().getOrderDetails(),
                    activity.orderDetail.getCurrency(), false);
            recyclerView.setAdapter(productsAdapter);
            recyclerView.addItemDecoration(new AdapterHelpers());

            setEmptyVisible(activity.orderDetail.getOrderHistoryDetail().getCartDetail().getOrderDetails() != null
                    &&
                    !activity.orderDetail.getOrderHistoryDetail().getCartDetail().getOrderDetails().isEmpty());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnReorder:
                // An empty current cart allows reordering at once. Otherwise the user must first
                // agree to clear it.
                if (activity.currentBooking.getCartProductWithSelectedSpecificationList().isEmpty()) {
                    reorder();
                } else {
                    showOtherStoreDialog();
                }
                break;
        }
    }
}
