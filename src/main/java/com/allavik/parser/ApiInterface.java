/*
 * Declares the app's HTTP endpoints as Retrofit methods. Each method returns an unexecuted Call
 * that the caller runs once with execute or enqueue; running it again needs clone. The reply is
 * converted into the model named in the Call's type parameter. Most endpoints are POSTs taking one
 * ready-made RequestBody, so the interface fixes no request field names and the caller owns the
 * whole payload. Multipart endpoints pass form fields as a map of RequestBody parts plus file
 * parts, and createOrder sends an array of file parts after its map. Paths have no leading slash,
 * so Retrofit resolves them under the base URL's own path.
 */
package com.allavik.parser;

import com.allavik.models.responsemodels.ActiveOrderResponse;
import com.allavik.models.responsemodels.AddCartResponse;
import com.allavik.models.responsemodels.AppSettingDetailResponse;
import com.allavik.models.responsemodels.BookingsListResponse;
import com.allavik.models.responsemodels.CardsResponse;
import com.allavik.models.responsemodels.CartResponse;
import com.allavik.models.responsemodels.CityResponse;
import com.allavik.models.responsemodels.CountriesResponse;
import com.allavik.models.responsemodels.DeliveryStoreResponse;
import com.allavik.models.responsemodels.DocumentListResponse;
import com.allavik.models.responsemodels.FavouriteStoreResponse;
import com.allavik.models.responsemodels.GetDealOrdersResponse;
import com.allavik.models.responsemodels.InvoiceResponse;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.models.responsemodels.NotificationResponse;
import com.allavik.models.responsemodels.OrderHistoryDetailResponse;
import com.allavik.models.responsemodels.OrderHistoryResponse;
import com.allavik.models.responsemodels.OrderResponse;
import com.allavik.models.responsemodels.OrdersResponse;
import com.allavik.models.responsemodels.OtpResponse;
import com.allavik.models.responsemodels.PaymentGatewayResponse;
import com.allavik.models.responsemodels.ProviderLocationResponse;
import com.allavik.models.responsemodels.SetFavouriteResponse;
import com.allavik.models.responsemodels.StoreDealsResponse;
import com.allavik.models.responsemodels.StoreProductResponse;
import com.allavik.models.responsemodels.StoreResponse;
import com.allavik.models.responsemodels.StoreReviewResponse;
import com.allavik.models.responsemodels.UserDataResponse;
import com.allavik.models.responsemodels.VehicleListResponse;
import com.allavik.models.responsemodels.WalletHistoryResponse;
import com.allavik.models.responsemodels.WalletResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * Retrofit service for the app's server (base URL from ApiClient.getRetrofit). JSON requests are sent as a
 * RequestBody built by ApiClient; the two Google endpoints are called on a Retrofit built by
 * ApiClient.buildRetrofit with the maps base URL and answer raw text parsed by ResponseParser.
 */
public interface ApiInterface {

    // ---- settings, user and account

    @POST("api/user/get_app_setting_detail")
    Call<AppSettingDetailResponse> getAppSettingDetail(@Body RequestBody requestBody);

    /**
     * login, register, updateProfile and getUserDetail all answer with UserDataResponse. One
     * handler can therefore read the user and the phone length bounds whichever endpoint produced
     * them.
     */
    @POST("api/user/login")
    Call<UserDataResponse> login(@Body RequestBody requestBody);

    /**
     * Each partMap key becomes a form-data part name, with its RequestBody as the value. The image
     * goes as a separate part, and Retrofit adds no part when image is null, so the request can be
     * sent without a picture.
     */
    @Multipart
    @POST("api/user/register")
    Call<UserDataResponse> register(@Part MultipartBody.Part image, @PartMap Map<String, RequestBody> partMap);

    /**
     * Uses the same part layout as register. A null partMap makes Retrofit throw when the request
     * is built.
     */
    @Multipart
    @POST("api/user/update_profile")
    Call<UserDataResponse> updateProfile(@Part MultipartBody.Part image, @PartMap Map<String, RequestBody> partMap);

    @POST("api/user/get_detail")
    Call<UserDataResponse> getUserDetail(@Body RequestBody requestBody);

    /**
     * Like many write endpoints below, logOut answers with IsSuccessResponse. Fields the server
     * omits stay false, 0 or null.
     */
    @POST("api/user/logout")
    Call<IsSuccessResponse> logOut(@Body RequestBody requestBody);

    @POST("api/user/forgot_password")
    Call<IsSuccessResponse> forgotPassword(@Body RequestBody requestBody);

    /**
     * The OTP check is parsed into OtpResponse, while setOtpVerification below is parsed into
     * IsSuccessResponse.
     */
    @POST("api/user/otp_verification")
    Call<OtpResponse> getOtpVerify(@Body RequestBody requestBody);

    @POST("api/user/set_otp_verification")
    Call<IsSuccessResponse> setOtpVerification(@Body RequestBody requestBody);

    @POST("api/user/check_referral")
    Call<IsSuccessResponse> getCheckReferral(@Body RequestBody requestBody);

    @POST("api/user/update_device_token")
    Call<IsSuccessResponse> updateDeviceToken(@Body RequestBody requestBody);

    /**
     * This is the only GET to the app's server. It has no body and no query parameters, so the
     * request carries nothing beyond its path.
     */
    @GET("api/user/get_country_list")
    Call<CountriesResponse> getCountries();

    @POST("api/user/get_city_list")
    Call<CityResponse> getCities(@Body RequestBody requestBody);

    @POST("api/user/get_notification_list")
    Call<NotificationResponse> getNotifications(@Body RequestBody requestBody);

    @POST("api/user/get_document_list")
    Call<DocumentListResponse> getDocumentList(@Body RequestBody requestBody);

    /**
     * Uses the same multipart layout as register. The answer is only an IsSuccessResponse, which
     * carries no document data.
     */
    @Multipart
    @POST("api/user/upload_document")
    Call<IsSuccessResponse> uploadDocument(@Part MultipartBody.Part image, @PartMap Map<String, RequestBody> partMap);

    // ---- stores, products and deals

    @POST("api/user/get_delivery_list_for_nearest_city")
    Call<DeliveryStoreResponse> getDeliveryStoreList(@Body RequestBody requestBody);

    @POST("api/user/get_store_list")
    Call<StoreResponse> getSelectedStoreList(@Body RequestBody requestBody);

    @POST("api/user/user_get_store_product_item_list")
    Call<StoreProductResponse> getStoreProductList(@Body RequestBody requestBody);

    /**
     * getStoreDeals and getAllStoreDeals share StoreDealsResponse and differ only in their path.
     */
    @POST("api/user/get_store_deals")
    Call<StoreDealsResponse> getStoreDeals(@Body RequestBody requestBody);

    @POST("api/user/get_all_store_deals")
    Call<StoreDealsResponse> getAllStoreDeals(@Body RequestBody requestBody);

    /**
     * Adding and removing a favourite both return SetFavouriteResponse. The favourite list itself
     * comes from getFavouriteStores as FavouriteStoreResponse.
     */
    @POST("api/user/add_favourite_store")
    Call<SetFavouriteResponse> setFavouriteStore(@Body RequestBody requestBody);

    @POST("api/user/remove_favourite_store")
    Call<SetFavouriteResponse> removeAsFavouriteStore(@Body RequestBody requestBody);

    @POST("api/user/get_favourite_store_list")
    Call<FavouriteStoreResponse> getFavouriteStores(@Body RequestBody requestBody);

    @POST("api/user/user_get_store_review_list")
    Call<StoreReviewResponse> getStoreReviews(@Body RequestBody requestBody);

    @POST("api/user/user_like_dislike_store_review")
    Call<IsSuccessResponse> likeDislikeStoreReview(@Body RequestBody requestBody);

    // ---- cart and invoice

    @POST("api/user/add_item_in_cart")
    Call<AddCartResponse> addItemInCart(@Body RequestBody requestBody);

    @POST("api/user/get_cart")
    Call<CartResponse> getCart(@Body RequestBody requestBody);

    @POST("api/user/clear_cart")
    Call<IsSuccessResponse> clearCart(@Body RequestBody requestBody);

    @POST("api/user/change_delivery_address")
    Call<IsSuccessResponse> changeDeliveryAddress(@Body RequestBody requestBody);

    /**
     * Both invoice paths, applyPromoCode and getInvoice share InvoiceResponse. Applying a promo
     * code therefore answers with a full invoice model rather than a bare status.
     */
    @POST("api/user/get_order_cart_invoice")
    Call<InvoiceResponse> getDeliveryInvoice(@Body RequestBody requestBody);

    @POST("api/user/get_courier_order_invoice")
    Call<InvoiceResponse> getCourierOrderInvoice(@Body RequestBody requestBody);

    @POST("api/user/apply_promo_code")
    Call<InvoiceResponse> applyPromoCode(@Body RequestBody requestBody);

    @POST("api/user/get_vehicle_list")
    Call<VehicleListResponse> getVehicleList(@Body RequestBody requestBody);

    // ---- payment and wallet

    @POST("api/user/get_payment_gateway")
    Call<PaymentGatewayResponse> getPaymentGateway(@Body RequestBody requestBody);

    @POST("api/user/change_user_wallet_status")
    Call<IsSuccessResponse> toggleWalletUse(@Body RequestBody requestBody);

    @POST("api/user/add_wallet_amount")
    Call<WalletResponse> getAddWalletAmount(@Body RequestBody requestBody);

    @POST("api/user/get_wallet_history")
    Call<WalletHistoryResponse> getWalletHistory(@Body RequestBody requestBody);

    /**
     * Card list, select and delete, and all four payment-intent calls return CardsResponse. Fields
     * an endpoint doesn't send stay null or 0, so a caller checks the one it needs.
     */
    @POST("api/user/get_card_list")
    Call<CardsResponse> getCardList(@Body RequestBody requestBody);

    @POST("api/user/select_card")
    Call<CardsResponse> selectCard(@Body RequestBody requestBody);

    @POST("api/user/delete_card")
    Call<CardsResponse> deleteCard(@Body RequestBody requestBody);

    @POST("api/user/get_stripe_payment_intent")
    Call<CardsResponse> getStripPaymentIntent(@Body RequestBody requestBody);

    @POST("api/user/get_stripe_payment_intent_wallet")
    Call<CardsResponse> getStripPaymentIntentWallet(@Body RequestBody requestBody);

    @POST("api/user/get_stripe_payment_intent_booking")
    Call<CardsResponse> getStripPaymentIntentBooking(@Body RequestBody requestBody);

    @POST("api/user/get_stripe_payment_intent_deal")
    Call<CardsResponse> getStripPaymentIntentDeal(@Body RequestBody requestBody);

    /**
     * Order and tip payment answer with IsSuccessResponse, which carries the payment-paid flag and
     * the payment strings alongside success.
     */
    @POST("api/user/pay_order_payment")
    Call<IsSuccessResponse> payOrderPayment(@Body RequestBody requestBody);

    @POST("api/user/pay_tip_payment")
    Call<IsSuccessResponse> payTipPayment(@Body RequestBody requestBody);

    // ---- orders, bookings and deal orders

    @Multipart
    @POST("api/user/create_order")
    Call<IsSuccessResponse> createOrder(@PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part[] images);

    @POST("api/user/get_orders")
    Call<OrdersResponse> getOrders(@Body RequestBody requestBody);

    @POST("api/user/get_order_status")
    Call<ActiveOrderResponse> getActiveOrderStatus(@Body RequestBody requestBody);

    @POST("api/user/get_order_detail")
    Call<OrderResponse> getOrderDetail(@Body RequestBody requestBody);

    @POST("api/user/cancel_order")
    Call<IsSuccessResponse> cancelOrder(@Body RequestBody requestBody);

    @POST("api/user/get_provider_location")
    Call<ProviderLocationResponse> getProviderLocation(@Body RequestBody requestBody);

    @POST("api/user/get_invoice")
    Call<InvoiceResponse> getInvoice(@Body RequestBody requestBody);

    @POST("api/user/show_invoice")
    Call<IsSuccessResponse> setShowInvoice(@Body RequestBody requestBody);

    @POST("api/user/order_history")
    Call<OrderHistoryResponse> getOrdersHistory(@Body RequestBody requestBody);

    @POST("api/user/order_history_detail")
    Call<OrderHistoryDetailResponse> getOrderHistoryDetail(@Body RequestBody requestBody);

    @POST("api/user/rating_to_provider")
    Call<IsSuccessResponse> setFeedbackProvider(@Body RequestBody requestBody);

    @POST("api/user/rating_to_store")
    Call<IsSuccessResponse> setFeedbackStore(@Body RequestBody requestBody);

    /**
     * Bookings and deal orders follow one pattern: the create call answers with IsSuccessResponse,
     * and the list call answers with a model holding the list.
     */
    @POST("api/user/create_booking")
    Call<IsSuccessResponse> createBooking(@Body RequestBody requestBody);

    @POST("api/user/get_bookings")
    Call<BookingsListResponse> getBookings(@Body RequestBody requestBody);

    @POST("api/user/create_deal_order")
    Call<IsSuccessResponse> createDealOrder(@Body RequestBody requestBody);

    @POST("api/user/get_deal_orders")
    Call<GetDealOrdersResponse> getDealOrders(@Body RequestBody requestBody);

    // ---- Google maps web services (maps base URL)

    @GET("api/geocode/json")
    Call<ResponseBody> getGoogleGeocode(@QueryMap Map<String, String> queryMap);

    /**
     * Both maps calls send each map entry as a query parameter that Retrofit URL-encodes. A null
     * map or a null value throws when the request is built. The reply is a raw ResponseBody that
     * can be read only once and must be closed after reading.
     */
    @GET("api/distancematrix/json")
    Call<ResponseBody> getGoogleDistanceMatrix(@QueryMap Map<String, String> queryMap);
}
