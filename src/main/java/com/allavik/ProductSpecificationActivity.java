/*
 * Shows one product item in an activity, lets the user pick options, quantity and a note, and
 * writes the result into the shared cart held by currentBooking. The item arrives in intent
 * extras, and the screen is filled from it: a paging image strip with dot indicators, name,
 * description and option groups. Option picks change flags and counts inside productItem's own
 * specification list, and updateTotalPrice turns those into the shown price and into whether
 * add-to-cart is enabled. Adding builds a cart line with tax figures, then either replaces a line
 * (edit mode), joins a group with the same product id, or starts a new group. addProductToCart
 * then posts the whole local cart to the server. A cart holding another store's items must first
 * be cleared on the server.
 */
package com.allavik;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.goeat.user.R;
import com.allavik.adapters.ProductImagePagerAdapter;
import com.allavik.adapters.SpecificationAdapter;
import com.allavik.component.CustomAlertDialog;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.datamodels.Addresses;
import com.allavik.models.datamodels.CartOrder;
import com.allavik.models.datamodels.CartProductItems;
import com.allavik.models.datamodels.CartProducts;
import com.allavik.models.datamodels.CartUserDetail;
import com.allavik.models.datamodels.ProductDetail;
import com.allavik.models.datamodels.ProductItem;
import com.allavik.models.datamodels.SpecificationSubItem;
import com.allavik.models.datamodels.Specifications;
import com.allavik.models.datamodels.Store;
import com.allavik.models.responsemodels.AddCartResponse;
import com.allavik.models.responsemodels.CartResponse;
import com.allavik.models.responsemodels.IsSuccessResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSpecificationActivity extends BaseActivity {
    /**
     * Item being shown, taken from the "product_item" extra. Every view and price step reads it,
     * so readIntentExtras must set it before setupImagePager and populateViews run.
     */
    public ProductItem productItem;

    private RecyclerView specificationList;
    /**
     * The same list object as productItem.getSpecifications(), so selection flags and selected
     * counts written here also change the item passed to the cart.
     */
    private List<Specifications> specifications;
    private CollapsingToolbarLayout collapsingToolbar;
    private LinearLayout addToCartButton;
    private CustomFontTextView descriptionText;
    private CustomFontTextView nameText;
    private CustomFontTextView quantityText;
    private CustomFontTextView amountText;
    private CustomFontTextView increaseButton;
    private CustomFontTextView decreaseButton;
    private CustomFontEditTextView noteEditText;
    private NestedScrollView scrollView;
    /**
     * Starts at 1. decreaseQuantity keeps it at 1 or more, and in edit mode it is replaced by the
     * stored line's quantity.
     */
    private int quantity = 1;
    /**
     * Number of required option groups, counted in initSpecifications and compared with the number
     * of satisfied groups to enable add-to-cart.
     */
    private int requiredCount = 0;
    private TextView[] dots;
    private LinearLayout dotsLayout;

    private SpecificationAdapter specificationAdapter;
    private ViewPager imagePager;
    /**
     * (base price plus selected option prices) times quantity, as computed by updateTotalPrice.
     * mergeIntoExistingCart overwrites it with the merged group's running total.
     */
    private double totalPrice = 0;
    private Store store;
    /**
     * Position of the cart line being edited inside its group; any value above -1 puts the screen
     * in edit mode.
     */
    private int updateItemIndex = -1;
    /**
     * Index of the cart group that holds the line being edited.
     */
    private int updateSectionIndex = -1;
    private ProductDetail productDetail;
    private CustomFontTextView maxQuantityText;

    /**
     * Count of cart lines across all groups, not of units. Zero lets an item from any store be
     * added without the clear-cart prompt.
     */
    private int cartItemCount = 0;
    /**
     * Lets start and stop be called repeatedly while only one scheduler exists at a time.
     */
    private boolean scheduleRunning;
    private Handler imageHandler;
    /**
     * Dialog indicator views, reassigned each time showFullImageDialog builds a new dialog.
     */
    private TextView[] dialogDots;
    private LinearLayout dialogDotsLayout;
    private ViewPager dialogImagePager;

    /**
     * Created anew on each start, because an executor that has been shut down cannot accept new
     * tasks.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Has to run before setContentView, because Window.requestFeature must be called before
     * content is added to the window.
     */
    private void requestSharedElementTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.slide_and_changebounds);
            window.setSharedElementEnterTransition(transition);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestSharedElementTransition();
        setContentView(R.layout.activity_product_specification);

        // Starts the toolbar in its expanded look: white icons, a transparent background drawable
        // and a see-through title, matching what handler message 2 restores.
        initToolbar();
        setRightIcon3(R.drawable.ic_shopping_bag, this);
        toolbar.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.toolbar_transparent_2));
        // This second call replaces the dark bag icon set two lines above, so the white icon shows
        // while the app bar is expanded.
        setRightIcon3(R.drawable.ic_shopping_bag_white,this);
        backButton.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_left_arrow_white));
        toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));

        // bindViews must come before readIntentExtras, which writes the stored note into
        // noteEditText. Both must come before setupImagePager and populateViews, which read
        // productItem.
        bindViews();
        setClickListeners();
        readIntentExtras();
        setupImagePager();
        setupAppBarListener();
        setupCollapsingToolbar();
        // Runs after readIntentExtras so that edit mode shows the stored quantity instead of 1.
        showQuantity(quantity);
        populateViews();
        setToolbarTitle(productItem.getName());
        // Only creates the handler. Ticks start in onResume, which runs after onCreate, so the
        // handler exists before the first message arrives.
        setupImageAutoScroll();
    }

    private void setupImageAutoScroll() {
        // x is the page to show on the next tick. With 3 images and the current page at index
        // 2, it wraps back to 0. The handler is created on the main thread, so paging happens
        // there even though ticks come from the executor thread.
        imageHandler = new Handler() {
            int x = 0;

            @Override
            public void handleMessage(Message msg) {
                // With zero or one page there is nothing to cycle through, so the first tick stops
                // the scheduler.
                if (imagePager.getAdapter() != null && imagePager.getAdapter().getCount() > 1) {
                    imagePager.setCurrentItem(x, true);
                    x = (imagePager.getAdapter().getCount() == (imagePager.getCurrentItem() + 1)) ? 0 : imagePager.getCurrentItem() + 1;
                } else {
                    stopImageAutoScroll();
                }
            }
        };
    }

    @Override
    protected void onPause() {
        // Stopping here means no tick pages the hidden pager. onResume starts a new scheduler.
        stopImageAutoScroll();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have changed on another screen, so the badge count is rebuilt each time
        // this screen returns.
        updateCartCount();
        startImageAutoScroll();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDecrease:
                decreaseQuantity();
                break;
            case R.id.btnIncrease:
                increaseQuantity();
                break;
            // updateTotalPrice attaches this listener only when every required group is satisfied,
            // so this case runs only for a valid selection.
            case R.id.llAddToCart:
                AppLog.logInfo("STORE_ID", "selected_store_id = " + productItem.getStoreId() + " save_store_id = " + currentBooking.getSelectedStoreId());
                onAddToCartClicked();
                break;
            case R.id.ivToolbarRightIcon3:
                // In edit mode, pressing the bag icon goes back to the previous screen instead of
                // opening another cart screen.
                if (isUpdatingItem()) {
                    onBackPressed();
                } else {
                    openCart();
                }
                break;
        }
    }

    protected void bindViews() {
        collapsingToolbar = findViewById(R.id.specificationCollapsingToolBar);
        descriptionText = findViewById(R.id.tvCollapsingProductDescription);
        nameText = findViewById(R.id.tvCollapsingProductName);
        specificationList = findViewById(R.id.rcvSpecificationItem);
        increaseButton = findViewById(R.id.btnIncrease);
        decreaseButton = findViewById(R.id.btnDecrease);
        quantityText = findViewById(R.id.tvItemQuantity);
        addToCartButton = findViewById(R.id.llAddToCart);
        amountText = findViewById(R.id.tvItemAmount);
        imagePager = findViewById(R.id.imageViewPager);
        dotsLayout = findViewById(R.id.llDots);
        scrollView = findViewById(R.id.scrollView);
        noteEditText = findViewById(R.id.etAddNote);
        maxQuantityText = findViewById(R.id.tvMaxQuantity);
    }

    protected void setClickListeners() {
        // The add-to-cart listener is set and removed by updateTotalPrice, not here.
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * Counts lines, not quantities. For example, groups with 2 lines and 1 line give 3, whatever
     * each line's quantity is.
     */
    private void updateCartCount() {
        cartItemCount = 0;
        for (CartProducts cartProducts : currentBooking.getCartProductWithSelectedSpecificationList()) {
            cartItemCount += cartProducts.getItems().size();
        }
        setCartCount(cartItemCount);
    }

    /**
     * Counts required groups and adds each preselected option to its group's selected count, on
     * top of any count already held. Running it a second time would double both counts, so
     * populateViews calls it once. It also stores each group's range hint text.
     */
    private void initSpecifications() {
        for (Specifications spec : specifications) {
            if (spec.isRequired()) {
                requiredCount++;
            }
            for (SpecificationSubItem specItem : spec.getList()) {
                if (specItem.isIsDefaultSelected()) {
                    spec.setSelectedCount(spec.getSelectedCount() + 1);
                }
            }
            spec.setChooseMessage(buildChooseMessage(spec.getRange(), spec.getMaxRange()));
        }
    }

    /**
     * Picks a hint from the min and max counts. For example, range 2, max 0 gives text_choose with
     * 2; range 1, max 3 gives text_choose_to; range 0, max 2 gives text_choose_up_to. Range 0 with
     * max 0 matches no branch and yields no message.
     */
    private String buildChooseMessage(int range, int maxRange) {
        String msg = "";
        if (maxRange == 0 && range > 0) {
            msg = getResources().getString(R.string.text_choose, range);
        } else if (range > 0 && maxRange > 0) {
            msg = getResources().getString(R.string.text_choose_to, range, maxRange);
        } else if (range == 0 && maxRange > 0) {
            msg = getResources().getString(R.string.text_choose_up_to, maxRange);
        }
        return msg;
    }

    /**
     * Tax is a percentage of the price. For example, a price of 200 at tax 5 gives 200 × 5 × 0.01
     * = 10.
     */
    private double calculateTax(double totalPrice, double tax) {
        return (totalPrice * tax * 0.01);
    }

    /**
     * Prefixes the item's currency to the amount formatted by the shared decimal format in
     * apiManager.
     */
    private void showAmount(Double productPrice) {
        String s = productItem.getCurrency()
                + apiManager.decimalFormat.format(productPrice);
        amountText.setText(s);
    }

    /**
     * No upper limit is applied here.
     */
    private void increaseQuantity() {
        quantity++;
        showQuantity(quantity);
        updateTotalPrice();
    }

    /**
     * Quantity never drops below 1; a press at 1 changes nothing.
     */
    private void decreaseQuantity() {
        if (quantity > 1) {
            quantity--;
            showQuantity(quantity);
            updateTotalPrice();
        }
    }

    private void showQuantity(int quantity) {
        quantityText.setText(String.valueOf(quantity));
    }

    /**
     * Switches the toolbar between its collapsed and expanded styles as the app bar scrolls, by
     * sending messages to the handler below.
     */
    private void setupAppBarListener() {
        // 1: app bar fully collapsed, 2: app bar expanded again
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int message = msg.what;
                switch (message) {
                    case 1:
                        toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_black, null));
                        setRightIcon3(R.drawable.ic_shopping_bag,ProductSpecificationActivity.this);
                        backButton.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(ProductSpecificationActivity.this, R.drawable.ic_left_arrow));
                        toolbar.setBackground(null);
                        break;

                    case 2:

                        toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
                        setRightIcon3(R.drawable.ic_shopping_bag_white,ProductSpecificationActivity.this);
                        backButton.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(ProductSpecificationActivity.this, R.drawable.ic_left_arrow_white));
                        toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
                        toolbar.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(ProductSpecificationActivity.this, R.drawable.toolbar_transparent_2));
                        break;
                }
            }
        };
        final AppBarLayout appBarLayout = findViewById(R.id.specificationAppBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean scrolled = false;
            // Read once on the first callback and then reused.
            int totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                // Fully collapsed when the offset equals minus the scroll range. For example, a
                // range of 400 and an offset of -400 give 0. Message 1 is resent on every callback
                // while collapsed.
                if (totalScrollRange + verticalOffset == 0) {
                    handler.sendEmptyMessage(1);
                    scrolled = true;
                } else if (scrolled) {
                    handler.sendEmptyMessage(2);
                    scrolled = false;
                }
            }
        });
    }

    private void setupCollapsingToolbar() {
        // The built-in collapsing title is turned off, so only toolbarTitle, whose color the
        // handler above switches, shows the name.
        collapsingToolbar.setTitleEnabled(false);
        collapsingToolbar.setContentScrimColor(ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
        collapsingToolbar.setStatusBarScrimColor(ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
    }

    private void setupImagePager() {
        // Dots are built before the adapter so they exist when the page listener first fires.
        showMainDots(0);
        ProductImagePagerAdapter productImagePagerAdapter = new ProductImagePagerAdapter(this, productItem.getImageUrl(), R.layout.item_image, true);
        imagePager.setAdapter(productImagePagerAdapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // onPageScrolled reports the leftmost visible page, so the dot follows the page
                // being dragged.
                highlightMainDot(i);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Builds one dot per image and marks currentPage. A single image gets no dots, which leaves
     * dotsLayout empty so highlightMainDot does nothing.
     */
    private void showMainDots(int currentPage) {
        if (productItem.getImageUrl().size() > 1) {
            dots = new TextView[productItem.getImageUrl().size()];
            dotsLayout.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new TextView(this);
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(35);
                dots[i].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
                dotsLayout.addView(dots[i]);
            }
            if (dots.length > 0)
                dots[currentPage].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Same as showMainDots but for the full-screen dialog. dialogDotsLayout must already be bound
     * by showFullImageDialog.
     */
    private void showDialogDots(int currentPage) {
        if (productItem.getImageUrl().size() > 1) {
            dialogDots = new TextView[productItem.getImageUrl().size()];
            dialogDotsLayout.removeAllViews();
            for (int i = 0; i < dialogDots.length; i++) {
                dialogDots[i] = new TextView(this);
                dialogDots[i].setText(Html.fromHtml("&#8226;"));
                dialogDots[i].setTextSize(35);
                dialogDots[i].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
                dialogDotsLayout.addView(dialogDots[i]);
            }
            if (dialogDots.length > 0)
                dialogDots[currentPage].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Edit mode means an existing cart line is being changed, which affects the bag icon action,
     * how addItemToCart stores the line, and the failure rollback.
     */
    private boolean isUpdatingItem() {
        return updateItemIndex > -1;
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            // These two indexes point to the line to replace inside the shared cart list when
            // editing.
            updateItemIndex = extras.getInt("update_item_index");
            updateSectionIndex = extras.getInt("update_item_index_section");
            productItem = extras.getParcelable("product_item");
            productDetail = extras.getParcelable("product_detail");
            store = extras.getParcelable("selected_store");
            // In edit mode, the stored quantity and note are restored; the option picks are
            // already part of the item's specifications.
            if (isUpdatingItem()) {
                quantity = productItem.getQuantity();
                noteEditText.setText(productItem.getInstruction());
            }
        }
    }

    private void populateViews() {
        nameText.setText(productItem.getName());
        descriptionText.setText(productItem.getDetails());
        specifications = productItem.getSpecifications();
        // Shows the base price first; updateTotalPrice below replaces it with the full total.
        showAmount(productItem.getPrice());
        // Must come before updateTotalPrice, which needs requiredCount and the selected counts it
        // fills in.
        initSpecifications();
        updateTotalPrice();
        // The adapter gets the same list object, so selection changes made here and in the adapter
        // stay in step. The cast requires the item's list to be an ArrayList.
        specificationAdapter = new SpecificationAdapter(this, (ArrayList<Specifications>) specifications);
        specificationList.setLayoutManager(new LinearLayoutManager(this));
        specificationList.setNestedScrollingEnabled(false);
        specificationList.setAdapter(specificationAdapter);
        scrollView.getParent().requestChildFocus(scrollView, scrollView);
    }

    /**
     * Adds the base price and every selected option, checks each required group, sets the button
     * state, then multiplies by quantity. For example, base 100 with options 20 and 5 selected and
     * quantity 2 gives (100 + 25) × 2 = 250. Price comes from the selection flags and satisfaction
     * from selectedCount, so the two must be kept in step.
     */
    public void updateTotalPrice() {
        totalPrice = productItem.getPrice();
        int selectSpecCount = 0;
        for (Specifications spec : specifications) {
            for (SpecificationSubItem specItem : spec.getList()) {
                if (specItem.isIsDefaultSelected()) {
                    totalPrice += specItem.getPrice();
                }
            }
            // a required specification counts once its selection is within range
            if (spec.isRequired()) {
                // A max range of 0 means no upper limit. For example, range 1, max 3 and 2 picks
                // passes; 4 picks does not.
                if (spec.getSelectedCount() >= spec.getRange() && (spec.getMaxRange() == 0 ? true : spec.getSelectedCount() <= spec.getMaxRange())) {
                    // A required group with range 0 would pass the check above with no picks, so
                    // this keeps at least one pick required.
                    if (spec.getSelectedCount() != 0) {
                        selectSpecCount++;
                    }
                }
            }
        }
        // Both counts cover required groups only, so a screen with no required groups always
        // enables the button.
        if (selectSpecCount == requiredCount) {
            addToCartButton.setOnClickListener(this);
            addToCartButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_app_button, null));
        } else {
            addToCartButton.setOnClickListener(null);
            addToCartButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_app_gray_trans, null));
        }
        totalPrice *= quantity;
        showAmount(totalPrice);
    }

    /**
     * Single-choice pick: clears every flag in the group, marks one child and sets the group's
     * count to 1. It then redraws from that group onward and recomputes the price and button
     * state.
     */
    public void selectSpecificationItem(int sParentPosition, int sChildPosition, int sFlag) {
        List<SpecificationSubItem> list = specifications.get(sParentPosition).getList();
        for (SpecificationSubItem item : list) {
            item.setIsDefaultSelected(false);
        }
        list.get(sChildPosition).setIsDefaultSelected(true);
        specifications.get(sParentPosition).setSelectedCount(1);
        specificationAdapter.notifyItemRangeChanged(sParentPosition, specificationAdapter.getItemCount());
        updateTotalPrice();
    }

    private void onAddToCartClicked() {
        // Adds directly when the cart is empty or already holds this item's store; otherwise the
        // user must agree to clear the cart.
        if (cartItemCount == 0 || TextUtils.equals(currentBooking.getSelectedStoreId(), productItem.getStoreId())) {
            addItemToCart();
        } else {
            showOtherStoreDialog();
        }
    }

    private void showOtherStoreDialog() {
        new CustomAlertDialog(this, getResources().getString(R.string.text_attention), getResources().getString(R.string.msg_other_store_item_in_cart),
                getResources().getString(R.string.text_cancel), getResources().getString(R.string.text_ok)) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                clearCartAndAdd();
                currentBooking.setSchedule(null);
                dismiss();
            }
        }.show();
    }

    /**
     * Asks the server to clear the cart. Only after a successful reply does it empty the local
     * cart, recount (giving 0) and add the new item, so the local and server carts change
     * together.
     */
    protected void clearCartAndAdd() {
        AppUtils.showProgressDialog(this, false);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        JSONObject commonParams = buildCommonParams();
        try {
            commonParams.put("cart_id", currentBooking.getCartId());
            commonParams.put("is_goeat", true);
            apiInterface.clearCart(ApiClient.createJsonBody(commonParams)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> apiCall, Throwable error) {
                    AppUtils.dismissProgressDialog();
                    AppLog.logException("PRODUCT_SPE_ACTIVITY", error);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> apiCall, Response<IsSuccessResponse> response) {
                    if (apiManager.isSuccessful(response)) {
                        AppUtils.dismissProgressDialog();
                        if (response.body().isSuccess()) {
                            currentBooking.clearCart();
                            updateCartCount();
                            addItemToCart();
                        } else {
                            AppUtils.showErrorCodeToast(response.body().getErrorCode(), ProductSpecificationActivity.this);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.logError(ProductSpecificationActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Turns the current selection into a cart line and stores it in the local cart, then posts the
     * cart. Each option group is copied with only its selected options and their price sum, and
     * groups with no picks are left out.
     */
    private void addItemToCart() {
        // The delivery point is reset to the current location before any address is built in
        // addProductToCart.
        currentBooking.setDeliveryLatLng(currentBooking.getCurrentLatLng());
        ArrayList<Specifications> specificationsArrayList = new ArrayList<>();
        AppUtils.showProgressDialog(this, false);
        double specificationsTotalPrice = 0.0;
        for (Specifications defaultSpec : specifications) {
            ArrayList<SpecificationSubItem> subItemList = new ArrayList<>();
            double specificationPrice = 0.0;
            for (SpecificationSubItem subItem : defaultSpec.getList()) {
                if (subItem.isIsDefaultSelected()) {
                    specificationPrice = specificationPrice + subItem.getPrice();
                    specificationsTotalPrice += subItem.getPrice();
                    subItemList.add(subItem);
                }
            }
            if (!subItemList.isEmpty()) {
                Specifications specifications = new Specifications();
                specifications.setList(subItemList);
                specifications.setName(defaultSpec.getName());
                specifications.setPrice(specificationPrice);
                specifications.setType(defaultSpec.getType());
                specifications.setUniqueId(defaultSpec.getUniqueId());
                specificationsArrayList.add(specifications);
            }
        }

        CartProductItems cartProductItems = new CartProductItems();
        cartProductItems.setItemId(productItem.getId());
        cartProductItems.setUniqueId(productItem.getUniqueId());
        cartProductItems.setItemName(productItem.getName());
        cartProductItems.setQuantity(quantity);
        cartProductItems.setImageUrl(productItem.getImageUrl());
        cartProductItems.setDetails(productItem.getDetails());
        cartProductItems.setSpecifications(specificationsArrayList);
        cartProductItems.setTotalSpecificationPrice(specificationsTotalPrice);
        cartProductItems.setItemPrice(productItem.getPrice());
        cartProductItems.setItemNote(noteEditText.getText().toString());
        // totalPrice already includes quantity, while the item and option prices set around it are
        // per unit.
        cartProductItems.setTotalItemAndSpecificationPrice(totalPrice);
        if (store != null) {
            // The store decides whether its own rate or the item's rate applies. Without a store,
            // the item's rate is used.
            cartProductItems.setTax(store.isUseItemTax() ? productItem.getTax() : store.getTax());
        } else {
            cartProductItems.setTax(productItem.getTax());
        }

        // Per-unit figures. For example, item 100, options 20 and tax 5 give total price 120, item
        // tax 5, option tax 1 and total tax 6. With quantity 3, the total item tax is 18.
        cartProductItems.setTotalPrice(cartProductItems.getItemPrice() + cartProductItems.getTotalSpecificationPrice());
        cartProductItems.setItemTax(calculateTax(productItem.getPrice(), cartProductItems.getTax()));
        cartProductItems.setTotalSpecificationTax(calculateTax(specificationsTotalPrice, cartProductItems.getTax()));
        cartProductItems.setTotalTax(cartProductItems.getItemTax() + cartProductItems.getTotalSpecificationTax());
        cartProductItems.setTotalItemTax(cartProductItems.getTotalTax() * cartProductItems.getQuantity());

        if (isUpdatingItem()) {
            // Replaces the line in place, then recomputes the group's price and tax totals from
            // all its lines, so the group stays equal to the sum of its lines.
            currentBooking.getCartProductWithSelectedSpecificationList().get(updateSectionIndex).getItems().set(updateItemIndex, cartProductItems);
            double groupPrice = 0;
            double groupTax = 0;
            for (CartProductItems item : currentBooking.getCartProductWithSelectedSpecificationList().get(updateSectionIndex).getItems()) {
                groupPrice += item.getTotalItemAndSpecificationPrice();
                groupTax += item.getTotalItemTax();
            }
            currentBooking.getCartProductWithSelectedSpecificationList().get(updateSectionIndex).setTotalProductItemPrice(groupPrice);
            currentBooking.getCartProductWithSelectedSpecificationList().get(updateSectionIndex).setTotalItemTax(groupTax);
            addProductToCart(currentBooking.getCartProductWithSelectedSpecificationList().get(updateSectionIndex));
        } else {
            // Keeps one copy of this item with all its specifications in the booking. Whether an
            // item is already there is decided by the item's equals method.
            if (!currentBooking.getCartProductItemWithAllSpecificationList().contains(productItem)) {
                currentBooking.setCartProductItemWithAllSpecificationList(productItem);
            }

            // A true result means the line joined an existing group and was already posted, so
            // only a new group is posted here.
            if (!mergeIntoExistingCart(cartProductItems)) {
                ArrayList<CartProductItems> cartProductItemsArrayList = new ArrayList<>();
                cartProductItemsArrayList.add(cartProductItems);

                CartProducts cartProducts = new CartProducts();
                cartProducts.setItems(cartProductItemsArrayList);
                cartProducts.setProductId(productItem.getProductId());
                cartProducts.setProductName(productDetail.getName());
                cartProducts.setUniqueId(productDetail.getUniqueId());
                cartProducts.setTotalProductItemPrice(totalPrice);
                cartProducts.setTotalItemTax(cartProductItems.getTotalItemTax());
                // A new group also marks this item's store as the cart's store, which
                // onAddToCartClicked checks next time.
                currentBooking.setCartProduct(cartProducts);
                currentBooking.setSelectedStoreId(productItem.getStoreId());

                addProductToCart(cartProducts);
            }
        }
    }

    /**
     * Finds the group whose product id matches this item's, appends the line and updates the
     * group's totals. For example, a group at 300 plus a new line of 120 becomes 420, and
     * totalPrice now holds 420. Returns false when no group matches.
     */
    private boolean mergeIntoExistingCart(CartProductItems cartProductItems) {
        for (CartProducts cartProducts : currentBooking.getCartProductWithSelectedSpecificationList()) {
            if (TextUtils.equals(cartProducts.getProductId(), productItem.getProductId())) {
                cartProducts.getItems().add(cartProductItems);
                totalPrice = cartProducts.getTotalProductItemPrice() + totalPrice;
                cartProducts.setTotalProductItemPrice(totalPrice);
                cartProducts.setTotalItemTax(cartProducts.getTotalItemTax() + cartProductItems.getTotalItemTax());
                addProductToCart(cartProducts);
                return true;
            }
        }
        return false;
    }

    /**
     * The request always carries every group in the local cart. The group passed in is used only
     * to undo the local addition when the call fails. Exactly one of user id and android id is filled, and
     * the other is sent as an empty string.
     */
    private void addProductToCart(CartProducts cartProducts) {
        AppUtils.showProgressDialog(this, false);
        CartOrder cartOrder = new CartOrder();
        // User type 7 is also used for the destination address below, while the pickup address
        // uses 2.
        cartOrder.setUserType(7);
        if (hasUserId()) {
            cartOrder.setUserId(sessionManager.getUserId());
            cartOrder.setAndroidId("");
        } else {
            cartOrder.setAndroidId(sessionManager.getAndroidId());
            cartOrder.setUserId("");
        }

        cartOrder.setServerToken(sessionManager.getServerToken());
        cartOrder.setStoreId(currentBooking.getSelectedStoreId());
        cartOrder.setProducts(currentBooking.getCartProductWithSelectedSpecificationList());

        // Rebuilds the single destination entry when none exists or its text differs from the
        // chosen delivery address. Otherwise the stored one is reused.
        if (currentBooking.getDestinationAddresses().isEmpty() || !TextUtils.equals(currentBooking.getDestinationAddresses().get(0).getAddress(), currentBooking.getDeliveryAddress())) {
            currentBooking.getDestinationAddresses().clear();
            Addresses destinationAddress = new Addresses();
            destinationAddress.setAddress(currentBooking.getDeliveryAddress());
            destinationAddress.setCity(currentBooking.getCity1());
            destinationAddress.setAddressType("destination");
            destinationAddress.setNote("");
            destinationAddress.setUserType(7);
            ArrayList<Double> location = new ArrayList<>();
            // The location list is set only when a delivery point exists; otherwise the address
            // goes without one.
            if (currentBooking != null) {
                if (currentBooking.getDeliveryLatLng() != null) {
                    location.add(currentBooking.getDeliveryLatLng().latitude);
                    location.add(currentBooking.getDeliveryLatLng().longitude);
                    destinationAddress.setLocation(location);
                }
            }

            CartUserDetail cartUserDetail = new CartUserDetail();
            cartUserDetail.setEmail(sessionManager.getEmail());
            cartUserDetail.setCountryPhoneCode(sessionManager.getCountryPhoneCode());
            cartUserDetail.setName(sessionManager.getFirstName() + " " + sessionManager.getLastName());
            cartUserDetail.setPhone(sessionManager.getPhoneNumber());
            cartUserDetail.setImageUrl(sessionManager.getProfilePic());
            destinationAddress.setUserDetails(cartUserDetail);


            currentBooking.setDestinationAddresses(destinationAddress);
        }

        // The pickup entry is built from the store only once, while it is still empty, and is
        // skipped when no store was passed in.
        if (currentBooking.getPickupAddresses().isEmpty()) {
            if (store != null) {
                Addresses pickupAddresses = new Addresses();
                pickupAddresses.setAddress(store.getAddress());
                pickupAddresses.setCity("");
                pickupAddresses.setAddressType("pickup");
                pickupAddresses.setNote("");
                pickupAddresses.setUserType(2);
                ArrayList<Double> location = new ArrayList<>();
                // The store's first two location values are copied in their stored order.
                location.add(store.getLocation().get(0));
                location.add(store.getLocation().get(1));
                pickupAddresses.setLocation(location);
                CartUserDetail cartUserDetail = new CartUserDetail();
                cartUserDetail.setEmail(store.getEmail());
                cartUserDetail.setCountryPhoneCode(store.getCountryPhoneCode());
                cartUserDetail.setName(store.getName());
                cartUserDetail.setPhone(store.getPhone());
                cartUserDetail.setImageUrl(store.getImageUrl());
                pickupAddresses.setUserDetails(cartUserDetail);
                currentBooking.setPickupAddresses(pickupAddresses);
            }
        }

        cartOrder.setDestinationAddresses(currentBooking.getDestinationAddresses());
        cartOrder.setPickupAddresses(currentBooking.getPickupAddresses());

        // Totals are summed over every group in the cart, not just the group passed in.
        double cartOrderTotalPrice = 0;
        double cartOrderTotalTax = 0;
        for (CartProducts cartp : currentBooking.getCartProductWithSelectedSpecificationList()) {
            cartOrderTotalPrice += cartp.getTotalProductItemPrice();
            cartOrderTotalTax += cartp.getTotalItemTax();
        }
        cartOrder.setCartOrderTotalPrice(cartOrderTotalPrice);
        cartOrder.setCartOrderTotalTaxPrice(cartOrderTotalTax);

        ApiClient.getClient().create(ApiInterface.class).addItemInCart(ApiClient.toJsonRequestBody(cartOrder)).enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable error) {
                // On a network failure, a newly created group is removed from the local cart list,
                // and a merged line is taken back out of its group.
                AppUtils.dismissProgressDialog();
                // In edit mode nothing is undone, so the replaced line stays in the local cart.
                if (!isUpdatingItem()) {
                    if (cartProducts.getItems().size() > 1) {
                        CartProductItems added = cartProducts.getItems().remove(cartProducts.getItems().size() - 1);
                        cartProducts.setTotalProductItemPrice(cartProducts.getTotalProductItemPrice() - added.getTotalItemAndSpecificationPrice());
                        cartProducts.setTotalItemTax(cartProducts.getTotalItemTax() - added.getTotalItemTax());
                    } else {
                        currentBooking.getCartProductWithSelectedSpecificationList().remove(cartProducts);
                    }
                }
                AppLog.logException("PRODUCT_SPE_ACTIVITY", error);
            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                // Progress is dismissed and the reply handled only when apiManager accepts the
                // response.
                if (apiManager.isSuccessful(response)) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        // On success, the server's cart id and city, plus the item's currency, are
                        // saved into the booking, and the screen closes.
                        currentBooking.setCartId(response.body().getCartId());
                        currentBooking.setCartCityId(response.body().getCityId());
                        currentBooking.setCartCurrency(productItem.getCurrency());
                        AppUtils.showMessageCodeToast(response.body().getMessage(), ProductSpecificationActivity.this);
                        onBackPressed();
                    } else {
                        AppUtils.showErrorCodeToast(response.body().getErrorCode(), ProductSpecificationActivity.this);
                        // On rejection, the cart is reloaded from the server so the local copy
                        // matches it again. refreshCart also closes the screen.
                        refreshCart();
                    }
                }
            }
        });
    }

    /**
     * Loads the server cart, saves it through apiManager on any response and goes back. A network
     * failure only logs, and the screen stays open.
     */
    private void refreshCart() {
        AppUtils.showProgressDialog(this, false);
        ApiClient.getClient().create(ApiInterface.class).getCart(ApiClient.createJsonBody(buildCommonParams())).enqueue(new Callback<CartResponse>() {
            @Override
            public void onFailure(Call<CartResponse> call, Throwable error) {
                AppUtils.dismissProgressDialog();
                AppLog.logException("HOME_FRAGMENT", error);
            }

            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                AppUtils.dismissProgressDialog();
                apiManager.saveCart(response);
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Every exit path calls this, so each one uses the same slide-out animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void startImageAutoScroll() {
        if (!scheduleRunning) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // The first tick fires at once, and each later one 5 seconds after the previous tick
            // ends. Ticks run on the executor thread and only hand a message to imageHandler.
            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    Message message = imageHandler.obtainMessage();
                    imageHandler.sendMessage(message);
                }
            }, 0, 5, TimeUnit.SECONDS);
            AppLog.logInfo(ProductSpecificationActivity.class.getName(), "Schedule Start");
            scheduleRunning = true;
        }
    }

    /**
     * Shuts the scheduler down and waits up to 60 seconds. If it is still running, it forces
     * shutdown and waits another 60. An interrupt forces shutdown and restores the thread's
     * interrupt flag. scheduleRunning is cleared either way, so start can create a new scheduler.
     */
    public void stopImageAutoScroll() {
        if (scheduleRunning) {
            AppLog.logInfo(ProductSpecificationActivity.class.getName(), "Schedule Stop");
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                    if (!scheduler.awaitTermination(60, TimeUnit.SECONDS))
                        AppLog.logInfo(ProductSpecificationActivity.class.getName(), "Pool did not terminate");
                }
            } catch (InterruptedException ie) {
                AppLog.logError(ProductSpecificationActivity.class.getName(), ie);
                scheduler.shutdownNow();
                Thread.currentThread().interrupt();
            }
            scheduleRunning = false;
        }
    }

    /**
     * Resets every dot to the label color, then marks the one at position. The child-count guard
     * skips items with a single image, which have no dots.
     */
    private void highlightMainDot(int position) {
        if (dotsLayout.getChildCount() > 0) {
            for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                TextView tv = (TextView) dotsLayout.getChildAt(i);
                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
            }
            TextView selectedTv = (TextView) dotsLayout.getChildAt(position);
            selectedTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    private void highlightDialogDot(int position) {
        if (dialogDotsLayout.getChildCount() > 0) {
            for (int i = 0; i < dialogDotsLayout.getChildCount(); i++) {
                TextView tv = (TextView) dialogDotsLayout.getChildAt(i);
                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
            }
            TextView selectedTv = (TextView) dialogDotsLayout.getChildAt(position);
            selectedTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Builds a new full-screen dialog on each call and rebinds the dialog fields to it. Dots are
     * made before the adapter so the page listener finds them. The pager then opens at
     * imgPosition. The window is stretched to fill the screen after setContentView and before
     * show.
     */
    public void showFullImageDialog(int imgPosition) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_item_image);
        dialogDotsLayout = dialog.findViewById(R.id.llDotsDialog);
        dialogImagePager = dialog.findViewById(R.id.dialogImageViewPager);
        showDialogDots(imgPosition);

        ProductImagePagerAdapter productImagePagerAdapter = new ProductImagePagerAdapter(this, productItem.getImageUrl(), R.layout.item_image_full, false);
        dialogImagePager.setAdapter(productImagePagerAdapter);
        dialogImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                highlightDialogDot(i);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        dialogImagePager.setCurrentItem(imgPosition);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }
}
