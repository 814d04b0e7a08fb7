/*
 * Shows the basket held in the inherited currentBooking state, lets the user change quantities,
 * remove lines or reopen a line's specification screen, and keeps the server copy of the cart in
 * step. Each edit changes the cart lists in place, refreshes the adapter, recomputes the shown
 * total with updateTotal and then sends the whole cart again with submitCart(false). Removing the
 * last item asks the server to clear the cart instead. Checkout reuses submitCart(true), which
 * opens the checkout screen only after the server accepts the cart and returns its id.
 */
package com.allavik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.goeat.user.R;
import com.allavik.adapters.CartAdapter;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.datamodels.CartOrder;
import com.allavik.models.datamodels.CartProductItems;
import com.allavik.models.datamodels.CartProducts;
import com.allavik.models.datamodels.ProductDetail;
import com.allavik.models.datamodels.ProductItem;
import com.allavik.models.datamodels.SpecificationSubItem;
import com.allavik.models.datamodels.Specifications;
import com.allavik.models.responsemodels.AddCartResponse;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends BaseActivity {

	/**
	 * Built over the cart list from currentBooking; every cart change below is followed by
	 * notifyDataSetChanged so the rows match the edited lists.
	 */
	private CartAdapter adapter;
	//widgets
	private RecyclerView recyclerView;
	private CustomFontTextView totalText, addMoreButton;
	private LinearLayout checkoutButton;
	private LinearLayout emptyView;
	/**
	 * Used only to record an add-to-cart event after the server accepts a submitted cart.
	 */
	private AppEventsLogger analyticsLogger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		analyticsLogger = AppEventsLogger.newLogger(this);
		initToolbar();
		setToolbarTitle(getResources().getString(R.string.text_basket));
		// Views must be bound before setupRecyclerView, because it fills recyclerView and its
		// updateTotal call writes into totalText.
		bindViews();
		setListeners();
		setupRecyclerView();
	}

	protected void bindViews() {
		recyclerView = findViewById(R.id.rcvCart);
		totalText = findViewById(R.id.tvCartTotal);
		addMoreButton = findViewById(R.id.btnAddMore);
		checkoutButton = findViewById(R.id.btnCheckOut);
		emptyView = findViewById(R.id.ivEmpty);
	}

	protected void setListeners() {
		// The activity itself is the listener for both buttons, and onClick routes by view id.
		checkoutButton.setOnClickListener(this);
		addMoreButton.setOnClickListener(this);
	}

	@Override
	protected void onBackClicked() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default finish transition with a slide matching the one used when screens
		// are opened from here.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btnAddMore:
				onBackClicked();
				break;

			case R.id.btnCheckOut:
				// An empty cart sends no request and only shows a message.
				if (currentBooking.getCartProductWithSelectedSpecificationList().isEmpty()) {
					AppUtils.showToast(getResources().getString(R.string.msg_no_in_cart), this);
				} else {
					submitCart(true);
				}
				break;

		}
	}

	/**
	 * Sums the stored per-line totals, which already include quantity, over every product group.
	 * For example, a 3.50 line and a line of two at 4.00 (stored as 8.00) give 11.50. The sum is
	 * saved on currentBooking so the analytics event in submitCart reports it, and it is shown as
	 * the cart currency followed by the formatted amount.
	 */
	public void updateTotal() {
		double totalPrice = 0;
		for (CartProducts cartProducts : currentBooking.getCartProductWithSelectedSpecificationList()) {
			for (CartProductItems cartProductItems : cartProducts.getItems()) {
				totalPrice += cartProductItems.getTotalItemAndSpecificationPrice();
			}
		}
		currentBooking.setTotalCartAmount(totalPrice);
		totalText.setText(currentBooking.getCartCurrency() + apiManager.priceFormat.format(totalPrice));
	}

	private void setupRecyclerView() {
		adapter = new CartAdapter(this, currentBooking.getCartProductWithSelectedSpecificationList());
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		updateTotal();
	}

	/**
	 * Sends the full cart, identified either by user id or by device id with the other left blank.
	 * Before sending, it recomputes each product group's price and tax totals from its lines and
	 * writes them onto the group, so the request carries fresh aggregates alongside the cart-wide
	 * sums. With isCheckout true, success moves on to checkout; otherwise the call only syncs.
	 */
	private void submitCart(final boolean isCheckout) {
		AppUtils.showProgressDialog(this, false);
		CartOrder request = new CartOrder();
		request.setUserType(7);
		if (hasUserId()) {
			request.setUserId(sessionManager.getUserId());
			request.setAndroidId("");
		} else {
			request.setAndroidId(sessionManager.getAndroidId());
			request.setUserId("");
		}
		request.setServerToken(sessionManager.getSessionToken());
		request.setStoreId(currentBooking.getSelectedStoreId());
		request.setProducts(currentBooking.getCartProductWithSelectedSpecificationList());
		request.setDestinationAddresses(currentBooking.getDestinationAddresses());
		request.setPickupAddresses(currentBooking.getPickupAddresses());
		double totalCartPrice = 0;
		double totalCartTaxPrice = 0;
		for (CartProducts cartProduct : currentBooking.getCartProductWithSelectedSpecificationList()) {
			double totalProductItemTaxPrice = 0;
			double totalProductItemPrice = 0;
			for (CartProductItems cartProductItem : cartProduct.getItems()) {
				totalProductItemTaxPrice += cartProductItem.getTotalItemTax();
				totalProductItemPrice += cartProductItem.getTotalItemAndSpecificationPrice();
			}
			cartProduct.setTotalItemTax(totalProductItemTaxPrice);
			cartProduct.setTotalProductItemPrice(totalProductItemPrice);
			totalCartPrice += totalProductItemPrice;
			totalCartTaxPrice += totalProductItemTaxPrice;
		}
		request.setCartOrderTotalPrice(totalCartPrice);
		request.setCartOrderTotalTaxPrice(totalCartTaxPrice);

		// The call is asynchronous; the progress dialog shown at the start is dismissed in these
		// callbacks.
		ApiClient.getRetrofit().create(ApiInterface.class).addItemInCart(ApiClient.toJsonRequestBody(request)).enqueue(new Callback<AddCartResponse>() {
			@Override
			public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
				if (apiManager.isResponseOk(response)) {
					AppUtils.dismissProgressDialog();
					if (response.body().isSuccess()) {
						// The returned cart id is kept because clearCart sends it back to the
						// server to identify this cart.
						currentBooking.setCartId(response.body().getCartId());
						currentBooking.setCartCityId(response.body().getCityId());
						Bundle params = new Bundle();
						params.putString("fb_content_id", currentBooking.getCartId());
						params.putString("fb_content_type", "Products");
						params.putString("fb_currency", currentBooking.getCartCurrency());
						analyticsLogger.logEvent("fb_mobile_add_to_cart", currentBooking.getTotalCartAmount(), params);
						AnalyticsApplication.getFirebaseAnalytics().logEvent("Add_To_Cart", params);
						// Syncs made after quantity changes or removals stay on this screen.
						if (isCheckout) {
							openCheckout();
						}
					} else {
						AppUtils.showErrorCodeToast(response.body().getErrorCode(), CartActivity.this);
					}
				}
			}

			@Override
			public void onFailure(Call<AddCartResponse> call, Throwable t) {
				AppUtils.dismissProgressDialog();
				AppLog.logException("PRODUCT_SPE_ACTIVITY", t);
			}
		});
	}

	/**
	 * section indexes the product group and position indexes the line inside it. A group left with
	 * no lines is removed, so no empty section stays in the list. When the cart is then empty, the
	 * server cart is cleared instead of being sent an empty product list.
	 */
	public void removeItem(int section, int position) {
		currentBooking.getCartProductWithSelectedSpecificationList().get(section).getItems().remove(position);
		if (currentBooking.getCartProductWithSelectedSpecificationList().get(section).getItems().isEmpty()) {
			currentBooking.getCartProductWithSelectedSpecificationList().remove(section);
		}
		adapter.notifyDataSetChanged();
		updateTotal();
		if (countItems() == 0) {
			clearCart();
		} else {
			submitCart(false);
		}
	}

	/**
	 * Counts lines, not quantities, across all groups, and gives 0 for an empty list.
	 */
	private int countItems() {
		int count = 0;
		for (CartProducts cartProducts : currentBooking.getCartProductWithSelectedSpecificationList()) {
			count += cartProducts.getItems().size();
		}
		return count;
	}

	/**
	 * Sends the common request fields plus the stored cart id. On success it empties the local
	 * cart, refreshes the list and switches to the empty view. If adding a field throws
	 * JSONException, no request is sent and the error is only logged.
	 */
	protected void clearCart() {
		AppUtils.showProgressDialog(this, false);
		ApiInterface allRequestInterface = ApiClient.getRetrofit().create(ApiInterface.class);
		JSONObject obj = buildCommonParams();
		try {
			obj.put("cart_id", currentBooking.getCartId());
			obj.put("is_goeat", true);
			Call<IsSuccessResponse> call = allRequestInterface.clearCart(ApiClient.createJsonBody(obj));
			call.enqueue(new Callback<IsSuccessResponse>() {
				@Override
				public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
					if (apiManager.isResponseOk(response)) {
						AppUtils.dismissProgressDialog();
						if (response.body().isSuccess()) {
							currentBooking.clearCart();
							adapter.notifyDataSetChanged();
							updateEmptyView();
							AppUtils.showMessageCodeToast(response.body().getMessage(), CartActivity.this);
						} else {
							AppUtils.showErrorCodeToast(response.body().getErrorCode(), CartActivity.this);
						}
					}
				}

				@Override
				public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
					AppUtils.dismissProgressDialog();
					AppLog.logException("CART_ACTIVITY", t);
				}
			});
		} catch (JSONException e) {
			AppLog.logError(CartActivity.class.getSimpleName(), e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the specification screen may have changed a line, so the total and rows
		// are refreshed whenever the screen comes back.
		if (adapter != null) {
			updateTotal();
			adapter.notifyDataSetChanged();
		}
		updateEmptyView();
	}

	private void updateEmptyView() {
		if (currentBooking.getCartProductWithSelectedSpecificationList().isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A line's total is (specification price + item price) × quantity, and its tax is per-unit tax
	 * × quantity. For example, an item at 5.00 with 1.50 of specifications going from 2 to 3 units
	 * becomes 19.50.
	 */
	public void increaseQuantity(CartProductItems item) {
		int quantity = item.getQuantity();
		quantity = quantity + 1;
		item.setQuantity(quantity);
		double totalPrice = item.getTotalSpecificationPrice() + item.getItemPrice();
		item.setTotalItemAndSpecificationPrice(totalPrice * quantity);
		item.setTotalItemTax(item.getTotalTax() * quantity);
		adapter.notifyDataSetChanged();
		updateTotal();
		submitCart(false);
	}

	public void decreaseQuantity(CartProductItems item) {
		int quantity = item.getQuantity();
		// At quantity 1 a tap does nothing; a line leaves the cart only through removeItem.
		if (quantity > 1) {
			quantity = quantity - 1;
			item.setQuantity(quantity);
			double totalPrice = item.getTotalSpecificationPrice() + item.getItemPrice();
			item.setTotalItemAndSpecificationPrice(totalPrice * quantity);
			item.setTotalItemTax(item.getTotalTax() * quantity);
			adapter.notifyDataSetChanged();
			updateTotal();
			submitCart(false);
		}
	}

	/**
	 * The section and line indices let the specification screen update that exact cart line. The
	 * product item passed is the full item with the cart's choices marked, or null when no match
	 * exists.
	 */
	public void openProductSpecification(int section, int item, CartProductItems cartProductItems, ProductDetail productDetail) {
		Intent intent = new Intent(CartActivity.this, ProductSpecificationActivity.class);
		intent.putExtra("update_item_index", item);
		intent.putExtra("update_item_index_section", section);
		intent.putExtra("product_detail", productDetail);
		intent.putExtra("product_item", matchProductItem(cartProductItems));
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void openCheckout() {
		startActivity(new Intent(CartActivity.this, CheckoutActivity.class));
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Finds the item with the same unique id in the list that holds every specification, then
	 * copies the cart line's tax, note and quantity onto it. For each specification the cart line
	 * also has, only sub-items present in the cart line are left marked as selected, so the editor
	 * opens with the cart's choices. Specifications without a cart counterpart keep their flags.
	 * The shared item is changed in place, and null is returned when no id matches.
	 */
	private ProductItem matchProductItem(CartProductItems cartProductItem) {
		for (ProductItem item : currentBooking.getCartProductItemWithAllSpecificationList()) {
			if (item.getUniqueId() == cartProductItem.getUniqueId()) {
				item.setTax(cartProductItem.getTax());
				item.setInstruction(cartProductItem.getItemNote());
				item.setQuantity(cartProductItem.getQuantity());
				ArrayList<Specifications> currentSpecifications = item.getSpecifications();
				ArrayList<Specifications> cartUniqueSpecifications = cartProductItem.getSpecifications();
				for (Specifications specification : currentSpecifications) {
					for (Specifications cartSpecification : cartUniqueSpecifications) {
						if (specification.getUniqueId() == cartSpecification.getUniqueId()) {
							ArrayList<SpecificationSubItem> currentSubSpecifications = specification.getList();
							ArrayList<SpecificationSubItem> cartUniqueSubSpecifications = cartSpecification.getList();
							for (SpecificationSubItem subSpecification : currentSubSpecifications) {
								subSpecification.setIsDefaultSelected(false);
								for (SpecificationSubItem cartSubSpecification : cartUniqueSubSpecifications) {
									if (subSpecification.getUniqueId() == cartSubSpecification.getUniqueId()) {
										subSpecification.setIsDefaultSelected(true);
									}
								}
							}
						}
					}
				}
				return item;
			}
		}
		return null;
	}
}
