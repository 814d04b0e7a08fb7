/*
 * Shows a store's catalogue as a sectioned RecyclerView: one header per product and one row per
 * product item, with quantity buttons, an add-to-cart button and an in-cart marker. Adding an item
 * without specifications builds a cart line in the shared CurrentBooking singleton. The line is
 * merged into an existing product entry or placed in a new one, and the whole cart is then posted
 * to the server. A thrown network error undoes the new line locally. If the cart belongs to
 * another store, a dialog offers to clear the server cart first and then adds the item. A Filter
 * narrows the sections by item name against a snapshot of the products taken when the filter is
 * first requested.
 */
package com.allavik.adapters;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.goeat.user.R;
import com.allavik.ProductSpecificationActivity;
import com.allavik.StoreProductActivity;
import com.allavik.component.CustomAlertDialog;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.Addresses;
import com.allavik.models.datamodels.CartOrder;
import com.allavik.models.datamodels.CartProductItems;
import com.allavik.models.datamodels.CartProducts;
import com.allavik.models.datamodels.CartUserDetail;
import com.allavik.models.datamodels.Product;
import com.allavik.models.datamodels.ProductDetail;
import com.allavik.models.datamodels.ProductItem;
import com.allavik.models.datamodels.SpecificationSubItem;
import com.allavik.models.datamodels.Specifications;
import com.allavik.models.responsemodels.AddCartResponse;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.AdapterHelpers.HeaderTypeChecker;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.GlideApp;
import com.allavik.utils.SectionedRecyclerAdapter;
import com.allavik.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreProductAdapter extends SectionedRecyclerAdapter<RecyclerView.ViewHolder>
        implements Filterable, HeaderTypeChecker {
    /**
     * products is what the list shows. After a filter pass it refers to the same list object as
     * filteredProducts, which the next pass replaces with a new list.
     */
    private ArrayList<Product> products, filteredProducts;
    /**
     * Supplies the session, the current store, the cart item count, the cart summary refresh and
     * the specification screen. Binding reads activity.store directly for the currency.
     */
    private StoreProductActivity activity;
    /**
     * Created once in getFilter and reused, so its source snapshot is the product list as it was
     * on the first call.
     */
    private ProductFilter filter;
    private ResponseParser apiHelper;
    /**
     * A scratch list reused for every product during a filter pass. It is cleared per product, and
     * its contents are copied into each product copy, so reusing it does not leak matches between
     * sections.
     */
    private List<ProductItem> filteredItems;
    /**
     * A process-wide singleton that holds the cart products, addresses, selected store id, cart id
     * and schedule. Every add, rollback and clear in this adapter mutates it.
     */
    private CurrentBooking booking;

    public StoreProductAdapter(StoreProductActivity activity, ArrayList<Product> products) {
        this.products = products;
        this.activity = activity;
        apiHelper = ResponseParser.getInstance();
        filteredItems = new ArrayList<>();
        filteredProducts = new ArrayList<>();
        booking = CurrentBooking.getInstance();
    }

    /**
     * The left button only closes the dialog and leaves the cart untouched. The right button
     * clears the server cart and then adds the item, and it resets the booking schedule because
     * the previous cart's store no longer applies.
     */
    private void showOtherStoreItemDialog(final ProductItem mProductItem, final ProductDetail productDetail) {
        new CustomAlertDialog(activity, activity.getResources().getString(R.string.text_attention),
                activity.getResources().getString(R.string.msg_other_store_item_in_cart),
                activity.getResources().getString(R.string.text_cancel),
                activity.getResources().getString(R.string.text_ok)) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                clearCartAndAdd(mProductItem, productDetail);
                booking.setSchedule(null);
                dismiss();
            }
        }.show();
    }

    /**
     * Sends the whole cart for the selected store, not only the new item, with totals recomputed
     * from every cart product. mCartProducts is the entry whose new line is undone locally if the
     * call throws.
     * mProductItem supplies the cart currency.
     */
    private void addItemToCartApi(final CartProducts mCartProducts,final  ProductItem mProductItem) {
        AppUtils.showProgressDialog(activity, false);
        CartOrder mRequest=new CartOrder();
        // The customer side of the request and the destination address both use user type 7, while
        // the pickup address built from the store uses 2.
        mRequest.setUserType(7);
        // A logged-in user is identified by user id and a guest by the Android id. The unused
        // field is sent as an empty string rather than left out.
        if (activity.hasUserId()){
            mRequest.setUserId(activity.sessionManager.getUserId());
            mRequest.setAndroidId("");
        }else{
            mRequest.setAndroidId(activity.sessionManager.getAndroidId());
            mRequest.setUserId("");
        }
        mRequest.setServerToken(activity.sessionManager.getServerToken());
        mRequest.setStoreId(booking.getSelectedStoreId());
        mRequest.setProducts(booking.getCartProductWithSelectedSpecificationList());
        // The destination is rebuilt only when there is none or when its first address text
        // differs from the current delivery address. For example, if the user changes the delivery
        // address, the old entry is cleared and replaced by a single new one carrying the user's
        // contact details.
        if (booking.getDestinationAddresses().isEmpty() || !TextUtils.equals(booking.getDestinationAddresses().get(0).getAddress(),booking.getDeliveryAddress())) {
            booking.getDestinationAddresses().clear();
            Addresses destAddress = new Addresses();
            destAddress.setAddress(booking.getDeliveryAddress());
            destAddress.setCity(booking.getCity1());
            destAddress.setAddressType("destination");
            destAddress.setNote("");
            destAddress.setUserType(7);
            ArrayList<Double> location = new ArrayList<>();
            // Coordinates are attached only when a delivery LatLng is known, latitude first, then
            // longitude. Otherwise the destination is sent without a location.
            if (booking!=null && booking.getDeliveryLatLng() != null) {
                location.add(booking.getDeliveryLatLng().latitude);
                location.add(booking.getDeliveryLatLng().longitude);
                destAddress.setLocation(location);
            }
            CartUserDetail userDetail = new CartUserDetail();
            userDetail.setEmail(activity.sessionManager.getEmail());
            userDetail.setCountryPhoneCode(activity.sessionManager.getCountryPhoneCode());
            userDetail.setName(activity.sessionManager.getFirstName()+" "+activity.sessionManager.getLastName());
            userDetail.setPhone(activity.sessionManager.getPhone());
            userDetail.setImageUrl(activity.sessionManager.getProfileImageUrl());
            destAddress.setUserDetails(userDetail);
            booking.setDestinationAddresses(destAddress);
        }


        // The pickup address is filled from the store only while none exists, so an existing
        // pickup is kept across adds. The first two values of the store location are copied in
        // their stored order.
        if (booking.getPickupAddresses().isEmpty() && activity.store != null) {
            Addresses pickAddress = new Addresses();
            pickAddress.setAddress(activity.store.getAddress());
            pickAddress.setCity("");
            pickAddress.setAddressType("pickup");
            pickAddress.setNote("");
            pickAddress.setUserType(2);
            ArrayList<Double> location = new ArrayList<>();
            location.add(activity.store.getLocation().get(0));
            location.add(activity.store.getLocation().get(1));
            pickAddress.setLocation(location);
            CartUserDetail userDetail = new CartUserDetail();
            userDetail.setEmail(activity.store.getEmail());
            userDetail.setCountryPhoneCode(activity.store.getCountryPhoneCode());
            userDetail.setName(activity.store.getName());
            userDetail.setPhone(activity.store.getPhone());
            userDetail.setImageUrl(activity.store.getImageUrl());
            pickAddress.setUserDetails(userDetail);
            booking.setPickupAddresses(pickAddress);
        }
        mRequest.setDestinationAddresses(booking.getDestinationAddresses());
        mRequest.setPickupAddresses(booking.getPickupAddresses());

        // The totals are summed over every product entry in the cart, not just the one being
        // changed. For example, entries priced 10.00 and 4.50 with taxes 1.00 and 0.45 send 14.50
        // and 1.45.
        double cartOrderTotalPrice = 0;
        double cartOrderTotalTaxPrice = 0;
        for (CartProducts product : booking.getCartProductWithSelectedSpecificationList()) {
            cartOrderTotalPrice += product.getTotalProductItemPrice();
            cartOrderTotalTaxPrice += product.getTotalItemTax();
        }
        mRequest.setCartOrderTotalPrice(cartOrderTotalPrice);
        mRequest.setCartOrderTotalTaxPrice(cartOrderTotalTaxPrice);
        // The JSON string is built only for logging. The request body is serialised again from the
        // same object on the next call.
        String request = ApiClient.toJson(mRequest);
        AppLog.logInfo("ADD_ITEM_CART", request);
        ApiClient.getRetrofit().create(ApiInterface.class).addItemInCart(ApiClient.toJsonRequestBody(mRequest)).enqueue(new retrofit2.Callback<AddCartResponse>() {
            @Override
            public void onResponse(retrofit2.Call<AddCartResponse> call, retrofit2.Response<AddCartResponse> response) {
                if (apiHelper.isResponseOk(response)) {
                    AppUtils.dismissProgressDialog();
                    // On success the server's cart id and city are stored along with the added
                    // item's currency. The cart summary and every row are then refreshed so the
                    // in-cart markers reflect the new line.
                    if (response.body().isSuccess()) {
                        booking.setCartId(response.body().getCartId());
                        booking.setCartCityId(response.body().getCityId());
                        booking.setCartCurrency(mProductItem.getCurrency());
                        activity.updateCartSummary();
                        notifyDataSetChanged();
                        AppUtils.showMessageCodeToast(response.body().getMessage(),
                                activity);
                    } else {
                        // A server-side rejection shows its error code but keeps the new line in
                        // the local cart; only a thrown failure rolls back.
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AddCartResponse> call, Throwable throwable) {
                // On a thrown error the newly added line is taken back out of the local cart list;
                // an entry holding only that line is removed whole.
                AppUtils.dismissProgressDialog();
                List<CartProductItems> cartItems = mCartProducts.getItems();
                // The new line was appended last by addToExistingProduct, so the last line is the
                // one removed. Its getTotalItemAndSpecificationPrice equals the amount that was
                // added, because addItemToCart sets it from the same item total. For example,
                // totals 30 and 3 with a last line of 10 and 1 become 20 and 2. A single-line
                // entry was newly created for this add, so it is dropped whole.
                if (cartItems.size() > 1) {
                    CartProductItems lastItem = cartItems.remove(cartItems.size() - 1);
                    mCartProducts.setTotalProductItemPrice(mCartProducts.getTotalProductItemPrice() - lastItem.getTotalItemAndSpecificationPrice());
                    mCartProducts.setTotalItemTax(mCartProducts.getTotalItemTax() - lastItem.getTotalItemTax());
                } else {
                    booking.getCartProductWithSelectedSpecificationList().remove(mCartProducts);
                }
                AppLog.logException("PRODUCT_SPE_ACTIVITY", throwable);
            }
        });
    }

    private void addItemToCart(ProductItem productItem, ProductDetail mProductDetail) {
        // The delivery point is reset to the current location before every add, and the
        // destination check in addItemToCartApi compares against it.
        booking.setDeliveryLatLng(booking.getCurrentLatLng());
        ArrayList<Specifications> selectedItemSpecifications = new ArrayList<>();
        AppUtils.showProgressDialog(activity, false);
        CartProductItems mItem = new CartProductItems();
        mItem.setItemId(productItem.getId());
        mItem.setUniqueId(productItem.getUniqueId());
        mItem.setItemName(productItem.getName());
        mItem.setQuantity(productItem.getItemQuantity());
        mItem.setImageUrl(productItem.getImageUrl());
        mItem.setDetails(productItem.getDetails());
        // Lines added from this list never carry specifications, so the specification price and
        // specification tax are zero.
        mItem.setSpecifications(selectedItemSpecifications);
        mItem.setTotalSpecificationPrice(0);
        mItem.setItemPrice(productItem.getPrice());
        mItem.setItemNote("");
        mItem.setTotalItemAndSpecificationPrice(productItem.getItemPriceAndSpecificationPriceTotal());
        // The store's tax rate applies when the store is known and does not use per-item tax;
        // otherwise the item's own rate is used.
        mItem.setTax(activity.store!=null && !activity.store.isUseItemTax() ? activity.store.getTax(): productItem.getTax());
        mItem.setTotalPrice(mItem.getItemPrice() + mItem.getTotalSpecificationPrice());
        // Tax is computed per unit and then scaled by quantity. For example, a price of 20 at rate
        // 5 gives an item tax of 1.0, a specification tax of 0 and a total tax of 1.0; with
        // quantity 3 the line's total item tax is 3.0.
        mItem.setItemTax(calculateTax(productItem.getPrice(), mItem.getTax()));
        mItem.setTotalSpecificationTax(calculateTax(0, mItem.getTax()));
        mItem.setTotalTax(mItem.getItemTax() + mItem.getTotalSpecificationTax());
        mItem.setTotalItemTax(mItem.getTotalTax() * mItem.getQuantity());
        // The item is recorded once in the all-specification list, using the list's contains
        // check, so repeated adds do not duplicate it.
        if (!booking.getCartProductItemWithAllSpecificationList().contains(productItem))
            booking.setCartProductItemWithAllSpecificationList(productItem);
        // addToExistingProduct both merges the line and sends the cart when a matching product
        // entry exists. Only when none matches is a new entry created here, the store id recorded,
        // and the cart sent.
        if (!addToExistingProduct(mItem, productItem)) {
            ArrayList<CartProductItems> itemList = new ArrayList<>();
            itemList.add(mItem);
            CartProducts mProduct = new CartProducts();
            mProduct.setItems(itemList);
            mProduct.setProductId(productItem.getProductId());
            mProduct.setProductName(mProductDetail.getName());
            mProduct.setUniqueId(mProductDetail.getUniqueId());
            mProduct.setTotalProductItemPrice(productItem.getItemPriceAndSpecificationPriceTotal());
            mProduct.setTotalItemTax(mItem.getTotalItemTax());
            booking.setCartProduct(mProduct);
            booking.setSelectedStoreId(productItem.getStoreId());
            addItemToCartApi(mProduct,productItem);
        }
    }

    private void addItemWithStoreCheck(ProductItem productItem, ProductDetail mProductDetail) {
        // The item is added directly when the activity reports an empty cart or when the item
        // belongs to the store already selected for the cart. Any other store requires
        // confirmation to clear the cart first.
        if (activity.cartItemCount == 0 || TextUtils.equals(booking.getSelectedStoreId(), productItem.getStoreId())) {
            addItemToCart(productItem, mProductDetail);
        } else {
            showOtherStoreItemDialog(productItem, mProductDetail);
        }
    }

    /**
     * tax is a percentage. For example, price 200 at 7.5 gives 15.0, and price 0 always gives 0.
     */
    private double calculateTax(double price, double tax) {
        return price * tax * 0.01;
    }

    /**
     * An item counts as in the cart when some entry has the same product id and one of its lines
     * has the same item id; quantity and specifications are not compared.
     */
    private boolean isItemInCart(ProductItem item) {
        for (CartProducts cartProduct : booking.getCartProductWithSelectedSpecificationList()) {
            if (TextUtils.equals(cartProduct.getProductId(), item.getProductId())) {
                for (CartProductItems cartProductItem : cartProduct.getItems()) {
                    if (TextUtils.equals(cartProductItem.getItemId(), item.getId()))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * The first entry with a matching product id takes the line at the end of its list and grows
     * its totals by the item total and the line's total tax, and then the cart is sent. The method
     * returns false when no entry matches so that the caller builds a new one.
     */
    private boolean addToExistingProduct(CartProductItems cartProductItem, ProductItem productItem) {
        double productItemTotalPrice = productItem.getItemPriceAndSpecificationPriceTotal();
        for (CartProducts cartProduct : booking.getCartProductWithSelectedSpecificationList()) {
            if (TextUtils.equals(cartProduct.getProductId(), productItem.getProductId())) {
                cartProduct.getItems().add(cartProductItem);
                cartProduct.setTotalProductItemPrice(cartProduct.getTotalProductItemPrice() + productItemTotalPrice);
                cartProduct.setTotalItemTax(cartProduct.getTotalItemTax() + cartProductItem.getTotalItemTax());
                addItemToCartApi(cartProduct,productItem);
                return true;
            }
        }
        return false;
    }

    /**
     * -2 marks a section header; onCreateViewHolder builds headers for -2 and item rows for -1.
     */
    @Override
    public boolean isHeaderViewType(int itemType) {
        return itemType == -2;
    }

    /**
     * A section is one product and its rows are that product's items, read from the current list,
     * which after filtering holds only the matches.
     */
    @Override
    public int getItemCountInSection(int section) {
        return products.get(section).getItems().size();
    }

    @Override
    public int getSectionCount() {
        return products.size();
    }

    @Override
    public Filter getFilter() {
        // Built only once because, after a pass, products points to filtered results; building
        // later would snapshot a narrowed list and lose the other products.
        if (filter == null) {
            filter = new ProductFilter(products);
        }
        return filter;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int section) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
        headerViewHolder.headerNameView.setText(products.get(section).getProductDetail().getName());
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int section, final int parent, int child) {
        final ProductItemViewHolder holder = (ProductItemViewHolder) viewHolder;
        List<ProductItem> productItemList = products.get(section).getItems();
        final ProductItem productItem = productItemList.get(parent);
        // Each bind overwrites the item's currency with the store's, and addItemToCartApi later
        // copies it into the booking as the cart currency.
        productItem.setCurrency(activity.store.getCurrency());
        // The image is loaded only when the item has at least one image path and the session
        // allows product images; only the first path is used.
        if (productItem.getImageUrl()!=null && !productItem.getImageUrl().isEmpty() && SessionManager.getInstance(activity).isLoadProductImage()) {
            String base_url = "https://images.shop.example/";
            GlideApp.with(activity).load(base_url + productItem.getImageUrl().get(0)).dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failed load hides the image view. Returning false leaves Glide's
                            // normal handling, including the error drawable, in place.
                            holder.productImage.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.productImage.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).error(androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, R.drawable.placeholder)).placeholder(androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, R.drawable.placeholder)).into(holder.productImage);
        } else {
            // The clear cancels any load still pending for a recycled holder, so it cannot later
            // replace the placeholder set here.
            GlideApp.with(activity).clear(holder.productImage);
            holder.productImage.setVisibility(View.VISIBLE);
            holder.productImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, R.drawable.placeholder));
        }
        if (productItem.isCashbackAvailable()) {
            holder.offerView.setVisibility(View.VISIBLE);
            // A whole cashback value is printed without decimals, so 10.0 shows as "10" and 12.5
            // as "12.5". Mode 1 shows a percentage; any other mode prefixes the store currency.
            String cashbackValue = (int) productItem.getCashbackValue() == productItem.getCashbackValue() ? String.valueOf((int) productItem.getCashbackValue()) : String.valueOf(productItem.getCashbackValue());
            if (productItem.getCashbackMode() == 1) {
                holder.offerView.setText(cashbackValue + "% " + activity.getResources().getString(R.string.text_cashback));
            } else {
                holder.offerView.setText(activity.store.getCurrency() + cashbackValue + " " + activity.getResources().getString(R.string.text_cashback));
            }
        } else
            holder.offerView.setVisibility(View.GONE);

        holder.nameView.setText(productItem.getName());
        holder.descriptionView.setText(String.valueOf(productItem.getDetails()));
        double specPrice = 0.0;
        // A positive base price is shown as is. Otherwise the default-selected specification
        // prices are summed, so defaults of 2.00 and 3.50 show 5.50, and no defaults show 0.
        if (productItem.getPrice() > 0) {
            holder.priceView.setText(activity.store.getCurrency() + apiHelper.priceFormat.format(productItem.getPrice()));
        } else {
            // Without a base price, show the sum of the default-selected specification prices
            for (Specifications specifications : productItem.getSpecifications()) {
                for (SpecificationSubItem subItem : specifications.getList()) {
                    if (subItem.isIsDefaultSelected()) {
                        specPrice += subItem.getPrice();
                    }
                }
            }
            holder.priceView.setText(activity.store.getCurrency() +
                    apiHelper.priceFormat.format(specPrice));
        }
        holder.priceView.setVisibility(View.VISIBLE);
        // The divider is hidden under the last row of each section only.
        if (productItemList.size() - 1 == parent) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The specification screen opens only while the booking's application flag is
                // true. The flag is cleared before opening, so further taps do nothing while it
                // stays false.
                if (activity.currentBooking.isApplication()) {
                    activity.currentBooking.setApplication(false);
                activity.openProductSpecification(products.get(section).getProductDetail(), productItem, viewHolder.itemView, false);
                }
            }
        });
        // The pre-offer price, drawn struck through by the holder, is shown only when it is
        // positive.
        if (productItem.getItemPriceWithoutOffer() > 0) {
            holder.priceWithoutOfferView.setText(activity.store.getCurrency() +
                    apiHelper.priceFormat.format(productItem.getItemPriceWithoutOffer()));
            holder.priceWithoutOfferView.setVisibility(View.VISIBLE);
        } else
            holder.priceWithoutOfferView.setVisibility(View.GONE);

        // The item total is set from price × quantity when it is zero; for example, price 4 and
        // quantity 2 give 8. A zero price leaves it at zero and it is recomputed on each bind.
        if (productItem.getItemPriceAndSpecificationPriceTotal() == 0)
            productItem.setItemPriceAndSpecificationPriceTotal(productItem.getPrice() * productItem.getItemQuantity());

        holder.quantityView.setText(String.valueOf(productItem.getItemQuantity()));
        holder.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For items without specifications the quantity changes only locally and is sent
                // when the item is added to the cart. Items with specifications are sent to the
                // specification screen instead.
                if (productItem.getSpecifications().isEmpty()) {
                    productItem.setItemQuantity(productItem.getItemQuantity() + 1);
                    holder.quantityView.setText(String.valueOf(productItem.getItemQuantity()));
                    productItem.setItemPriceAndSpecificationPriceTotal(productItem.getPrice() * productItem.getItemQuantity());
                } else {
                    if (activity.currentBooking.isApplication()) {
                        activity.currentBooking.setApplication(false);
                    activity.openProductSpecification(products.get(section).getProductDetail(), productItem, viewHolder.itemView, false);
                    }
                }
            }
        });
        holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity never drops below 1. At quantity 1, or for items with
                // specifications, a tap falls through to opening the specification screen.
                if (productItem.getItemQuantity() > 1 && productItem.getSpecifications().isEmpty()) {
                    productItem.setItemQuantity(productItem.getItemQuantity() - 1);
                    holder.quantityView.setText(String.valueOf(productItem.getItemQuantity()));
                    productItem.setItemPriceAndSpecificationPriceTotal(productItem.getPrice() * productItem.getItemQuantity());
                } else {
                    if (activity.currentBooking.isApplication()) {
                        activity.currentBooking.setApplication(false);
                    activity.openProductSpecification(products.get(section).getProductDetail(), productItem, viewHolder.itemView, false);
                    }
                }
            }
        });
        holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only items without specifications go straight to the cart, through the store
                // check.
                if (productItem.getSpecifications().isEmpty()) {
                    addItemWithStoreCheck(productItem, products.get(section).getProductDetail());
                } else {
                    if (activity.currentBooking.isApplication()) {
                        activity.currentBooking.setApplication(false);
                    activity.openProductSpecification(products.get(section).getProductDetail(), productItem, viewHolder.itemView, false);
                    }
                }
            }
        });
        // The marker is recomputed on every bind, so notifyDataSetChanged after a successful add
        // updates it.
        holder.inCartView.setVisibility(isItemInCart(productItem) ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -2: section header, -1: product item
        switch (viewType) {
            case -2:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_product_header, parent, false));
            case -1:
                return new ProductItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_product_item, parent, false));
        }
        // Any view type other than -2 or -1 yields no holder.
        return null;
    }

    protected class HeaderViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView headerNameView;

        public HeaderViewHolder(View v) {
            super(v);
            headerNameView = (CustomFontTextView) itemView.findViewById(R.id.tvStoreProductName);
            AppUtils.setRoundRectBackground(activity, headerNameView);
        }
    }

    protected class ProductItemViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle nameView, priceView, priceWithoutOfferView;
        CustomFontTextView descriptionView, offerView;
        ImageView productImage;
        View dividerView;
        CustomFontTextView quantityView, increaseButton, decreaseButton, addToCartButton, inCartView;

        public ProductItemViewHolder(View v) {
            super(v);
            productImage = (ImageView) itemView.findViewById(R.id.ivProductImage);
            nameView = (CustomFontTextViewTitle) itemView.findViewById(R.id.tvProductName);
            descriptionView = (CustomFontTextView) itemView.findViewById(R.id.tvProductDescription);
            priceView = (CustomFontTextViewTitle) itemView.findViewById(R.id.tvProductPricing);
            priceWithoutOfferView = (CustomFontTextViewTitle) itemView.findViewById(R.id.tvProductPricingWithoutOffer);
            // The strike-through flag is set once per holder, so the pre-offer price is always
            // drawn crossed out.
            priceWithoutOfferView.setPaintFlags(priceWithoutOfferView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            dividerView = itemView.findViewById(R.id.viewDivProductItem);
            offerView = (CustomFontTextView) itemView.findViewById(R.id.tvProductOffer);
            decreaseButton = (CustomFontTextView) itemView.findViewById(R.id.btnDecrease);
            increaseButton = (CustomFontTextView) itemView.findViewById(R.id.btnIncrease);
            quantityView = (CustomFontTextView) itemView.findViewById(R.id.tvItemQuantity);
            addToCartButton = (CustomFontTextView) itemView.findViewById(R.id.btnAddToCart);
            inCartView = (CustomFontTextView) itemView.findViewById(R.id.tvItemInCart);
        }
    }

    protected void clearCartAndAdd(final ProductItem productItem, final ProductDetail productDetail) {
        AppUtils.showProgressDialog(activity, false);
        ApiInterface apiHandler = ApiClient.getRetrofit().create(ApiInterface.class);
        // The request combines the activity's common parameters with the cart id and a boolean
        // flag.
        JSONObject params = activity.buildCommonParams();
        try {
            params.put("cart_id", booking.getCartId());
            params.put("is_goeat", true);
            apiHandler.clearCart(ApiClient.createJsonBody(params)).enqueue(new retrofit2.Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(retrofit2.Call<IsSuccessResponse> call, Throwable throwable) {
                    // A failed clear only logs the error; the local cart and the pending item stay
                    // as they were.
                    AppUtils.dismissProgressDialog();
                    AppLog.logException("PRODUCT_SPE_ACTIVITY", throwable);
                }

                @Override
                public void onResponse(retrofit2.Call<IsSuccessResponse> call, retrofit2.Response<IsSuccessResponse> response) {
                    if (apiHelper.isResponseOk(response)) {
                        AppUtils.dismissProgressDialog();
                        // The local cart is emptied and the summary refreshed before the item is
                        // added, so addItemWithStoreCheck's store mismatch does not recur and the
                        // new line starts a fresh cart.
                        if (response.body().isSuccess()) {
                            booking.clearCart();
                            activity.updateCartSummary();
                            addItemToCart(productItem, productDetail);
                        } else {
                            AppUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.logError(ProductSpecificationActivity.class.getSimpleName(), e);
        }
    }

    private class ProductFilter extends Filter {
        /**
         * A shallow copy of the product list taken at construction. Every pass reads only this
         * copy, so the full set stays available after products is replaced with results.
         */
        private ArrayList<Product> sourceProducts;

        ProductFilter(ArrayList<Product> products) {
            this.sourceProducts = new ArrayList<>();
            synchronized (this) {
                sourceProducts.addAll(products);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            final String filterString = charSequence.toString();
            FilterResults results = new FilterResults();
            // Each pass builds a new result list, so a previously published list is never mutated
            // by a later pass.
            filteredProducts = new ArrayList<>();
            for (int i = 0; i < sourceProducts.size(); i++) {
                filteredItems.clear();
                // Products not flagged by isProductFiltered are left out of the results entirely,
                // whatever the query.
                if (sourceProducts.get(i).isProductFiltered()) {
                    if (TextUtils.isEmpty(charSequence)) {
                        filteredItems.addAll(sourceProducts.get(i).getItems());
                    } else {
                        for (ProductItem productItem : sourceProducts.get(i).getItems()) {
                            // The match is a case-insensitive substring test on the item name; for
                            // example, "piz" matches "Pizza Large".
                            if (productItem.getName().toUpperCase()
                                    .contains(filterString.toUpperCase())) {
                                filteredItems.add(productItem);
                            }
                        }
                    }
                    // A product with no matching items is omitted so that no empty header is
                    // shown. Otherwise a copy of the product keeps its details, and its item list
                    // is replaced by the matches.
                    if (!filteredItems.isEmpty()) {
                        Product filteredProduct = sourceProducts.get(i).copy();
                        filteredProduct.getItems().clear();
                        filteredProduct.getItems().addAll(filteredItems);
                        filteredProducts.add(filteredProduct);
                    }
                }
            }
            results.count = filteredProducts.size();
            results.values = filteredProducts;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The results replace the list that sections and rows are read from, and the whole
            // list is redrawn.
            products = (ArrayList<Product>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
