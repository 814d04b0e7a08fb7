/*
 * Shows one store's page: a collapsing header with the store's details, a four-tab pager
 * (overview, menu, deals, reviews), a searchable product list with a filter panel, favourite
 * toggling and a cart shortcut. onCreate reads the store from the intent extras, wires up views
 * and listeners, then calls loadStoreProducts. That request's callback fills the shared products
 * list, binds the store if the intent had none, builds the adapters once and builds the tab pager
 * once. The store field feeds the header, tabs, bookings and favourites, so those paths expect the
 * intent or the first response to have set it. Cart counts are recomputed from the current booking
 * on every resume.
 */
package com.allavik;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.viewpager.widget.ViewPager;

import com.goeat.user.R;
import com.allavik.adapters.ProductFilterAdapter;
import com.allavik.adapters.StoreProductAdapter;
import com.allavik.adapters.TabPagerAdapter;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.fragments.OverviewFragment;
import com.allavik.fragments.ReviewFragment;
import com.allavik.fragments.StoreDealsFragment;
import com.allavik.fragments.StoreProductFragment;
import com.allavik.models.datamodels.CartProducts;
import com.allavik.models.datamodels.Product;
import com.allavik.models.datamodels.ProductDetail;
import com.allavik.models.datamodels.ProductItem;
import com.allavik.models.datamodels.RemoveFavourite;
import com.allavik.models.datamodels.Store;
import com.allavik.models.datamodels.StoreClosedResult;
import com.allavik.models.responsemodels.SetFavouriteResponse;
import com.allavik.models.responsemodels.StoreProductResponse;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AdapterHelpers;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.GlideApp;
import com.allavik.utils.SessionManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreProductActivity extends BaseActivity {
    private LinearLayout storeCardLayout, bookDealLayout;
    private RecyclerView productRecycler, filterRecycler;
    /**
     * Backing list for both the product adapter and the filter adapter; the product request
     * callback clears and refills it in place, so both adapters see the same contents.
     */
    private ArrayList<Product> products;
    private RelativeLayout bookTableLayout;
    private TextView bookTableText;
    private CustomFontTextViewTitle storeName, approxTime;
    private LinearLayout filterLayout;
    private CardView filterCard;
    private ImageView storeImage, clearSearchIcon;
    private CustomFontTextView pricing, ratings, reOpenTime, offerText, ratingsCount;
    private CustomFontEditTextView searchEdit;
    private FrameLayout storeClosedLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ToggleButton storeFavouriteToggle;
    /**
     * Sent as store_token in the product request; stays empty unless the activity was opened with
     * a deeplink_store extra.
     */
    private String storeToken = "";
    private String deeplinkItem = "";
    /**
     * When true and the store has a website URL, selecting the menu tab also opens that URL in
     * WebViewActivity.
     */
    public boolean showWebsiteTab;
    private StoreProductAdapter productAdapter;
    /**
     * Set when opened from a deep link; while true, back goes to the home screen instead of
     * returning to the previous screen.
     */
    private boolean deeplinkPending = false;
    private ProductFilterAdapter filterAdapter;
    public CustomFontButton gotoCartButton;
    /**
     * Total items across all cart product groups, recomputed by updateCartSummary.
     */
    public int cartItemCount = 0;
    private CustomFontTextView tagText;
    public ImageView filterButton;
    /**
     * Null until it is taken from the intent or from the first product response; header binding,
     * tab labels, bookings and favourites all read it.
     */
    public Store store;
    private AdapterHelpers spacingDecoration;
    /**
     * Animation resource ids for opening and closing the filter card, chosen by initAnimations so
     * the card grows from the corner that matches the layout direction.
     */
    int scaleUpAnim, scaleDownAnim;
    private CustomFontButton applyFilterButton;
    private String pendingText = "";
    /**
     * storeDetail is used as the store id when no parcelable store arrived; filterQuery, when
     * non-empty, pre-filters the list once the adapters are first built.
     */
    public String storeDetail, filterQuery;
    /**
     * Null until setupMenuTabs builds it; that null check keeps the pager from being rebuilt on
     * later responses.
     */
    public TabPagerAdapter menuPagerAdapter;
    private ViewPager menuPager;
    private TabLayout menuTabs;

    /**
     * Changes margins only when the view's layout params already support margins; with any other
     * params type the view is left untouched and no layout pass is requested.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Fills a custom_tab view for a pager position. It inflates a new view when existingView is
     * null and otherwise restyles the given one, so the select and unselect callbacks can reuse a
     * tab's own view. Children are read by index: child 0 is a row holding the icon (index 0) and
     * the rating count (index 1), and child 1 is the title, so changing the child order in
     * custom_tab breaks these casts.
     */
    private LinearLayout configureTab(int position, boolean isSelected, LinearLayout existingView) {
        if (existingView == null) {
            existingView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        }
        LinearLayout tabLayout = (LinearLayout) existingView.getChildAt(0);
        ImageView tabImage = (ImageView) tabLayout.getChildAt(0);
        CustomFontTextViewTitle tabText = (CustomFontTextViewTitle) existingView.getChildAt(1);
        CustomFontTextView ratingCount = (CustomFontTextView) tabLayout.getChildAt(1);

        // Positions match the order in which setupMenuTabs adds fragments: 0 overview, 1 menu, 2
        // deals, 3 reviews; any other position keeps whatever the view already shows.
        switch (position) {

            case 1:
                tabText.setText(getResources().getString(R.string.text_menu_items));
                ratingCount.setVisibility(View.GONE);
                tabImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_review));
                break;
            case 2:
                tabText.setText(getResources().getString(R.string.text_deals));
                ratingCount.setVisibility(View.GONE);
                tabImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_deal));
                break;
            case 3:
                tabText.setText(getResources().getString(R.string.text_review));
                ratingCount.setVisibility(View.VISIBLE);
                // Needs a non-null store; for example, rate 4.5 and count 12 give "4.5(12)".
                ratingCount.setText(store.getRate() + "(" + String.valueOf(store.getRateCount()) + ")");
                tabImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_rating));
                break;
            case 0:
                tabText.setText(getResources().getString(R.string.text_over_view));
                ratingCount.setVisibility(View.GONE);
                tabImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_go_store));
                break;
        }

        // Only the title colour marks selection; the icon is the same in both states.
        tabText.setTextColor(getResources().getColor(isSelected ? R.color.color_app_button : R.color.color_black));
        return existingView;
    }

    /**
     * Set to the menu fragment when tab 1 is selected; until then, clicks on the filter button do
     * nothing.
     */
    private StoreProductFragment currentMenuFragment;

    /**
     * Posts the store id, the session's server token, user id and cart token, plus storeToken, to
     * the product-list endpoint. storeId is either the intent store's id or the raw storeDetail
     * string.
     */
    private void loadStoreProducts(String storeId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", storeId);
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("cart_unique_token", sessionManager.getCartUniqueToken());
            jsonObject.put("store_token", storeToken);

        } catch (JSONException e) {
            // A failed put is only logged; the request still goes out with whatever fields were
            // added before the failure.
            AppLog.logException("STORES_PRODUCT_ACTIVITY", e);
        }
        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .getStoreProductList(ApiClient.createJsonBody(jsonObject))
                .enqueue(new Callback<StoreProductResponse>() {
                    @Override
                    public void onFailure(Call<StoreProductResponse> call, Throwable t) {
                        AppLog.logException("STORES_PRODUCT_ACTIVITY", t);
                    }

                    @Override
                    public void onResponse(Call<StoreProductResponse> call, Response<StoreProductResponse> response) {
                        AppUtils.dismissProgressDialog();
                        // The list is emptied before the response is checked, so a response that
                        // fails or carries no products leaves both adapters with an empty list
                        // once they are next notified.
                        products.clear();
                        if (apiManager.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                if (response.body().getProducts() != null) {
                                    products.addAll(response.body().getProducts());
                                    // The response's store is adopted only when none came with the
                                    // intent. Its currency, bullet-list pricing text and
                                    // closed/reopen state are derived here, using server time and
                                    // the booking's time zone, before the header is bound.
                                    if (store == null) {
                                        store = response.body().getStore();
                                        store.setCurrency(response.body().getCurrency());
                                        store.setPriceRattingAndTag(AppUtils.buildBulletList(store.getFamousProductsTags(), store.getPriceRating(), store.getCurrency()));
                                        StoreClosedResult storeClosedResult = AppUtils.getStoreClosedStatus(StoreProductActivity.this,
                                                store,
                                                store.getStoreTime(),
                                                response.body().getServerTime(),
                                                CurrentBooking.getInstance().getTimeZone(),
                                                false,
                                                null);
                                        store.setStoreClosed(storeClosedResult.isStoreClosed());
                                        store.setReOpenTime(storeClosedResult.getReOpenAt());
                                        bindStore(store);
                                    }
                                    // Booking row visibility is refreshed on every response that
                                    // has products, using either the intent store or the adopted
                                    // one.
                                    if (store.isOfferBookings()) {
                                        bookTableLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        bookTableLayout.setVisibility(View.GONE);
                                    }
                                    // The first call builds the adapters; later calls only notify
                                    // them that the list was refilled.
                                    setupRecyclerViews();

                                }
                            } else {
                                AppUtils.showErrorCodeToast(response.body().getErrorCode(), StoreProductActivity.this);
                            }
                            // Runs on every HTTP-successful response once a store is known, even
                            // when the body reports failure. setupMenuTabs builds the pager only the
                            // first time.
                            if (store != null) {
                                setupMenuTabs(menuPager);
                            }
                        }
                    }
                });
    }


    /**
     * Swaps toolbar styling when the app bar fully collapses, and swaps it back once it starts
     * expanding again. The offset listener posts what code 1 (collapsed) or 2 (expanding) to a
     * handler, which applies the changes.
     */
    private void setupScrollListener() {

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    // Collapsed: dark title, dark cart icon and dark back arrow, with no toolbar
                    // background, since the header image is no longer behind the toolbar.
                    case 1:
                        toolbarTitle.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.color_black, null));
                        setRightIcon3(R.drawable.ic_shopping_bag, StoreProductActivity.this);
                        backButton.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(StoreProductActivity.this, R.drawable.ic_left_arrow));
                        toolbar.setBackground(null);
                        break;

                    // Expanding: transparent title and white icons over the transparent toolbar
                    // drawable, the same state onCreate sets.
                    case 2:

                        toolbarTitle.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
                        setRightIcon3(R.drawable.ic_shopping_bag_white, StoreProductActivity.this);
                        backButton.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(StoreProductActivity.this, R.drawable.ic_left_arrow_white));

                        toolbarTitle.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
                        toolbar.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(StoreProductActivity.this, R.drawable.toolbar_transparent_2));

                        break;
                }
            }
        };
        AppBarLayout appBarLayout = findViewById(R.id.productAppBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Captured on the first callback only, so later changes to the app bar's scroll range
            // are not picked up.
            int scrollRange = -1;
            boolean isShow = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range when
                // collapsed; for example, range 600 and offset -600 sum to 0. isShow makes the
                // expanding message fire once per collapse rather than on every offset change.
                if (scrollRange + verticalOffset == 0) {
                    handler.sendEmptyMessage(1);
                    isShow = true;
                } else if (isShow) {
                    handler.sendEmptyMessage(2);
                    isShow = false;
                }
            }
        });
    }


    /**
     * The collapsing layout's own title is disabled because the toolbar title view is styled
     * separately; the scrim colours show when the bar is collapsed.
     */
    private void setupCollapsingToolbar() {
        collapsingToolbar.setTitleEnabled(false);

        collapsingToolbar.setContentScrimColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
        collapsingToolbar.setStatusBarScrimColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
    }


    /**
     * Builds both adapters over the shared products list on the first call and only notifies them
     * afterwards. filterAdapter is created in the same branch as productAdapter, so the null check
     * on one covers both.
     */
    private void setupRecyclerViews() {

        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
            filterAdapter.notifyDataSetChanged();
        } else {

            productAdapter = new StoreProductAdapter(this, products);
            productRecycler.setAdapter(productAdapter);
            productRecycler.setLayoutManager(new LinearLayoutManager(this));
            spacingDecoration = new AdapterHelpers();
            productRecycler.addItemDecoration(spacingDecoration);

            filterRecycler.setLayoutManager(new LinearLayoutManager(this));
            filterRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

            filterAdapter = new ProductFilterAdapter(this, products);
            filterRecycler.setAdapter(filterAdapter);

            // The intent's filter query is applied once, only at first build: the spacing
            // decoration is reset, the list is filtered, and the query is echoed into the search
            // box.
            if (!TextUtils.isEmpty(filterQuery)) {
                spacingDecoration.reset();
                productAdapter.getFilter().filter(filterQuery);
                searchEdit.setText(filterQuery);
            }

        }

    }

    /**
     * Builds the pager once: four fragments whose order must match configureTab's positions, tabs
     * linked to the pager, and a custom view for each tab, with tab 0 styled as selected.
     */
    private void setupMenuTabs(ViewPager view) {
        if (menuPagerAdapter == null) {
            menuPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            menuPagerAdapter.addFragment(new OverviewFragment(), getResources().getString(R.string.text_over_view));
            menuPagerAdapter.addFragment(new StoreProductFragment(), getResources().getString(R.string.text_menu_items));
            menuPagerAdapter.addFragment(new StoreDealsFragment(), getResources().getString(R.string.text_deals));
            menuPagerAdapter.addFragment(new ReviewFragment(), getResources().getString(R.string.text_review));
            view.setAdapter(menuPagerAdapter);
            menuTabs.setupWithViewPager(view);
            menuTabs.getTabAt(0).setCustomView(configureTab(0, true, null));
            menuTabs.getTabAt(1).setCustomView(configureTab(1, false, null));
            menuTabs.getTabAt(2).setCustomView(configureTab(2, false, null));
            menuTabs.getTabAt(3).setCustomView(configureTab(3, false, null));


            // Each selection restyles the new tab, and each unselection restyles the old one,
            // through the same reused custom view. The switch then sets filter button and booking
            // row visibility for each tab.
            menuTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    configureTab(tab.getPosition(), true, (LinearLayout) tab.getCustomView());
                    switch (tab.getPosition()) {
                        case 0:
                            filterButton.setVisibility(View.GONE);
                            bookDealLayout.setVisibility(View.GONE);

                            break;
                        case 1:
                            // With the website flag set and a non-empty store URL, the store site
                            // opens with request code 111; onActivityResult returns to the
                            // overview tab on RESULT_OK.
                            if (showWebsiteTab && !TextUtils.isEmpty(store.getWebsiteUrl())) {
                                Intent intent = new Intent(StoreProductActivity.this, WebViewActivity.class);
                                intent.putExtra("selected_store", store.getName());
                                intent.putExtra("link", store.getWebsiteUrl());
                                startActivityForResult(intent, 111);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                            // Keeps the menu fragment so the filter button can reach it; the cast
                            // holds only while position 1 is a StoreProductFragment.
                            currentMenuFragment = (StoreProductFragment) menuPagerAdapter.getItem(tab.getPosition());
                            products.isEmpty();
                            filterButton.setVisibility(View.GONE);
                            bookDealLayout.setVisibility(View.GONE);

                            break;
                        case 2:
                            filterButton.setVisibility(View.GONE);
                            break;
                        case 3:
                            filterButton.setVisibility(View.GONE);
                            bookDealLayout.setVisibility(View.GONE);
                            break;
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    configureTab(tab.getPosition(), false, (LinearLayout) tab.getCustomView());
                }
            });
            // Jumps straight to the menu tab when the first response has already filled products,
            // which also runs the tab-1 branch above.
            if (!products.isEmpty()) {
                menuTabs.getTabAt(1).select();
            }

        }


    }

    /**
     * Layout direction 1 is View.LAYOUT_DIRECTION_RTL, so right-to-left locales grow and shrink
     * the filter card from the left corner and all others from the right.
     */
    private void initAnimations() {
        if (getResources().getConfiguration().getLayoutDirection() == 1) {
            scaleUpAnim = R.anim.scale_left_corner_up;
            scaleDownAnim = R.anim.scale_left_corner_down;
        } else {
            scaleUpAnim = R.anim.scale_right_corner_up;
            scaleDownAnim = R.anim.scale_right_corner_down;
        }
    }

    /**
     * Reads the parcelable store, the STORE_DETAIL string and the filter query from the extras. A
     * deeplink_store extra also supplies the store token and item, and marks the deep link as
     * pending for back handling.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            store = getIntent().getExtras().getParcelable("selected_store");
            storeDetail = getIntent().getExtras().getString("STORE_DETAIL");
            filterQuery = getIntent().getExtras().getString("filter");
            if (getIntent().hasExtra("deeplink_store")) {
                storeToken = getIntent().getExtras().getString("deeplink_store");
                deeplinkItem = getIntent().getExtras().getString("deeplink_item");
                deeplinkPending = true;
            }

        }
    }

    /**
     * Bind views for the Activity
     */
    protected void bindViews() {
        // Must run after setContentView, since every lookup goes through the inflated activity
        // layout; only the booking views get click listeners here, the rest are set in
        // setupListeners.
        collapsingToolbar = findViewById(R.id.productCollapsingToolBar);

        bookTableLayout = (RelativeLayout) findViewById(R.id.relBookTable);
        bookTableText = (TextView) findViewById(R.id.tvBookTable);
        bookDealLayout = (LinearLayout) findViewById(R.id.llBookDeal);
        bookTableLayout.setOnClickListener(this);
        bookTableText.setOnClickListener(this);

        productRecycler = (RecyclerView) findViewById(R.id.rcvStoreProduct);
        storeCardLayout = (LinearLayout) findViewById(R.id.llStoreCard);
        pricing = (CustomFontTextView) findViewById(R.id.tvStorePricing);
        storeName = (CustomFontTextViewTitle) findViewById(R.id.tvStoreName);
        ratings = (CustomFontTextView) findViewById(R.id.tvStoreRatings);
        approxTime = (CustomFontTextViewTitle) findViewById(R.id.tvStoreApproxTime);
        offerText = (CustomFontTextView) findViewById(R.id.tvStoreOfferText);
        storeImage = (ImageView) findViewById(R.id.ivStoreImage);
        storeClosedLayout = (FrameLayout) findViewById(R.id.flStoreClosed);
        reOpenTime = (CustomFontTextView) findViewById(R.id.tvStoreReOpenTime);
        searchEdit = (CustomFontEditTextView) findViewById(R.id.etProductSearch);
        filterRecycler = (RecyclerView) findViewById(R.id.rcvFilterList);
        filterCard = (CardView) findViewById(R.id.cvProductFilter);
        // Filter card and panel start hidden; toggleFilterPanel reveals them.
        filterCard.setVisibility(View.GONE);
        filterLayout = (LinearLayout) findViewById(R.id.llProductFilter);
        filterLayout.setVisibility(View.GONE);
        filterButton = (ImageView) findViewById(R.id.btnFbFilter);
        applyFilterButton = (CustomFontButton) findViewById(R.id.btnApplyProductFilter);
        clearSearchIcon = (ImageView) findViewById(R.id.ivClearDeliveryAddressTextMap);
        clearSearchIcon.setVisibility(View.GONE);
        storeFavouriteToggle = (ToggleButton) findViewById(R.id.ivFavourites);
        gotoCartButton = (CustomFontButton) findViewById(R.id.btnGotoCart);
        // The favourite toggle shows only for a logged-in user, judged by a non-empty session user
        // id.
        storeFavouriteToggle.setVisibility(TextUtils.isEmpty(sessionManager.getUserId()) ? View.GONE : View.VISIBLE);
        ratingsCount = (CustomFontTextView) findViewById(R.id.tvRatingsCount);
        tagText = (CustomFontTextView) findViewById(R.id.tvTag);
        menuTabs = findViewById(R.id.menuTabsLayout);
        menuPager = findViewById(R.id.menuViewpager);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code used when the menu tab opens the store website.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            menuTabs.getTabAt(0).select();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter panel. Otherwise a pending deep link goes to the home
        // screen and finishes the activity; failing both, it does a normal back with a slide-out
        // animation.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            toggleFilterPanel();
        } else if (deeplinkPending) {
            openHome();
            finish();
            deeplinkPending = false;
        } else {


            super.onBackPressed();

            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }


    }


    /**
     * Handles every click routed to this activity, including the toolbar icons registered through
     * setRightIcon2 and setRightIcon3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFbFilter:
                // The filter button forwards to the menu fragment's own filter toggle, so nothing
                // happens before tab 1 has been selected.
                if (currentMenuFragment != null) {
                    currentMenuFragment.toggleFilter();
                }
                break;
            case R.id.relBookTable:
            case R.id.tvBookTable:
                Intent intent = new Intent(this, BookingActivity.class);
                // Reads store directly; the booking row is made visible only after a response has
                // run with a store present.
                intent.putExtra("selected_store", store);
                intent.putExtra("booking_type", store.getOfferBookingType());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.llProductFilter:
                toggleFilterPanel();
                break;

            case R.id.btnApplyProductFilter:
                // Spacing is reset before filtering so the decoration is recomputed for the
                // filtered rows; the query is read before the box is cleared.
                spacingDecoration.reset();
                productAdapter.getFilter().filter(searchEdit.getText().toString());
                searchEdit.getText().clear();
                // fall through: close the filter panel after applying
                toggleFilterPanel();
                break;
            case R.id.ivClearDeliveryAddressTextMap:
                searchEdit.getText().clear();
                break;
            case R.id.ivFavourites:
                // The store's current flag decides which request is sent; each request's success
                // handler flips the flag and the toggle.
                if (store.isFavourite()) {
                    removeFavourite(store.getId());
                } else {
                    addFavourite(store.getId());
                }
                break;
            case R.id.ivToolbarRightIcon3:
                openCart();
                break;
            case R.id.ivToolbarRightIcon2:
                openReviews();
                break;
            case R.id.btnGotoCart:
                openCart();
                break;


        }
    }


    /**
     * Opens the product specification screen with the detail, the item and the store, sending -1
     * for both update indexes. On Lollipop and later with withTransition, the product image inside
     * view becomes a shared element named by transition_string_store_product; otherwise a slide
     * animation is used.
     */
    public void openProductSpecification(ProductDetail productDetail, ProductItem productItem, View view, boolean withTransition) {
        Intent intent = new Intent(this, ProductSpecificationActivity.class);
        intent.putExtra("update_item_index", -1);
        intent.putExtra("update_item_index_section", -1);
        intent.putExtra("product_detail", productDetail);
        intent.putExtra("product_item", productItem);
        intent.putExtra("selected_store", store);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && withTransition) {
            //noinspection unchecked
            androidx.core.content.ContextCompat.startActivity(this, intent, androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(this, androidx.core.util.Pair.create(view.findViewById(R.id.ivProductImage), getResources().getString(R.string.transition_string_store_product))).toBundle());
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    /**
     * Passes the store under STORE_DETAIL for the review screen.
     */
    public void openReviews() {
        Intent intent = new Intent(this, ReviewActivity.class);
        intent.putExtra("STORE_DETAIL", store);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can only be requested before
        // content is added.
        setSharedElementTransition();
        setContentView(R.layout.activity_store_product);
        // Extras are read first so store is known when bindStore and loadStoreProducts run below.
        readIntentExtras();
        initToolbar();
        toolbarTitle.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        toolbarTitle.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
        toolbar.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.toolbar_transparent_2));
        setRightIcon3(R.drawable.ic_shopping_bag_white, this);
        if (!TextUtils.isEmpty(sessionManager.getUserId())) {
            setRightIcon2(R.drawable.ic_tab_review, this);
        }
        backButton.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_left_arrow_white));
        toolbarTitle.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
        // Views must be bound before the listeners, the scroll listener and the toolbar setup that
        // use them.
        bindViews();
        setupListeners();
        // products must exist before loadStoreProducts, whose callback clears and fills it.
        products = new ArrayList<>();
        setupScrollListener();
        setupCollapsingToolbar();
        initAnimations();
        // With an intent store, the header is bound at once and the request uses its id; otherwise
        // storeDetail serves as the id, and the header is bound from the response.
        if (store != null) {
            loadStoreProducts(store.getId());
            bindStore(store);
        } else {
            loadStoreProducts(storeDetail);
        }

    }

    /**
     * Cart summary and filter card height are refreshed on every resume, so changes made in other
     * screens, such as product specification, show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentBooking.setApplication(true);
        updateCartSummary();
        setFilterCardHeight();

    }

    /**
     * Sums item counts across the cart product groups; for example, groups with 2 and 3 items give
     * 5. When any item exists, the cart button shows, and the filter card and filter button get a
     * filter_margin bottom margin instead of the horizontal margin, keeping them clear of the
     * button. The count is also passed to setCartCount.
     */
    public void updateCartSummary() {
        cartItemCount = 0;

        for (CartProducts cartProducts : currentBooking.getCartProductWithSelectedSpecificationList()) {
            cartItemCount += cartProducts.getItems().size();
        }

        if (cartItemCount > 0) {
            gotoCartButton.setVisibility(View.VISIBLE);
            setMargins(filterCard, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), getResources().getDimensionPixelSize(R.dimen.filter_margin));
            setMargins(filterButton, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), getResources().getDimensionPixelSize(R.dimen.filter_margin));
        } else {
            gotoCartButton.setVisibility(View.GONE);
            setMargins(filterCard, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
            setMargins(filterButton, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        }

        setCartCount(cartItemCount);

    }

    /**
     * Fills the header from store: name, rating, pricing text, delivery line, promotion, favourite
     * state, closed or busy overlay, title and image. It then holds the enter transition until the
     * image is laid out. A null store does nothing.
     */
    private void bindStore(Store store) {
        if (store != null) {
            storeName.setText(store.getName());
            ratings.setText(String.valueOf(store.getRate()));
            pricing.setText(store.getPriceRattingAndTag());
            // The radius is shown without decimals when it is whole: 5.0 gives "5" and 2.5 gives
            // "2.5".
            int deliveryRadius = (int) store.getDeliveryRadius();
            double actualRadius = store.getDeliveryRadius();
            String radiusText = "";
            if (deliveryRadius == actualRadius) {
                radiusText=String.valueOf((int)actualRadius);

            }else{
                radiusText= String.valueOf(actualRadius);
            }
            approxTime.setVisibility(currentBooking.isBooking() ? View.GONE : View.VISIBLE);
            // Pickup-only case: the store uses pickup slots, is inside pickup time, is outside
            // delivery time and has no pre-delivery slots, so the line shows a pickup-only message
            // followed by the reopen text.
            if (store.isUsePickupSlots() && store.isInPickUpTime() && !store.isInDeliveryTime() && !store.isUsePreDeliverySlots()) {
                // A pre-order reopen text has its pre-order phrase swapped for the
                // deliveries-from phrase.
                if (store.getReOpenTime().startsWith(getResources().getString(R.string.text_pre_order_delivery))) {
                    approxTime.setText(getResources().getString(R.string.text_message_pickup_only_comma) + " " + store.getReOpenTime().replace(getResources().getString(R.string.text_pre_order_delivery), getResources().getString(R.string.text_deliveries_from)));
                } else {
                    approxTime.setText(getResources().getString(R.string.text_message_pickup_only) + " " + store.getReOpenTime());
                }
            } else {
                if (!store.isProvideDelivery()) {
                    approxTime.setText("");

                } else {
                    String deliveryText;
                    if (store.isProvideDeliveryAnywhere()) {
                        deliveryText = "Delivering islandwide";
                    } else {
                        // The plural unit is used only above 1, so both 1 and 0.5 use the singular
                        // unit.
                        if (store.getDeliveryRadius() > 1) {
                            deliveryText = "Delivering up to " + radiusText + " " + getResources().getString(R.string.unit_miles);
                        } else {
                            deliveryText = "Delivering up to " + radiusText + " " + getResources().getString(R.string.unit_mile);
                        }
                    }
                    // A time range is appended only when the booking's selected delivery id equals
                    // this fixed id. For example, times 20 and 35 give "... - 20-35" followed by
                    // the minutes unit; when the max is not larger, only the delivery time is
                    // shown.
                    if (CurrentBooking.getInstance().getSelectedDeliveryId().equals("5e3abdd7e0a49c7abead13ab")) {
                        if (store.getDeliveryTimeMax() > store.getDeliveryTime()) {
                            approxTime.setText(deliveryText + " - " + store.getDeliveryTime() + "-" + store.getDeliveryTimeMax() + getResources().getString(R.string.unit_mins));
                        } else {
                            approxTime.setText(deliveryText + " - " + store.getDeliveryTime() + getResources().getString(R.string.unit_mins));
                        }
                    } else {
                        approxTime.setText(deliveryText);
                    }
                }
            }

            if (!TextUtils.isEmpty(store.getPromotionText())) {
                offerText.setText(store.getPromotionText());
                offerText.setVisibility(View.VISIBLE);
            } else {
                offerText.setVisibility(View.GONE);
            }

            storeFavouriteToggle.setChecked(store.isFavourite());
            setFavouriteChecked(store.isFavourite());
            // The overlay applies only to a closed store without pre-delivery slots outside a
            // booking. A week-long closure shows the closed tag; the pickup-only case hides the
            // overlay but still sets the collection tag; anything else shows the pre-order tag.
            // Reopen time is set in all three cases. A store that is busy but not closed shows the
            // busy tag without a reopen time.
            if (!store.isUsePreDeliverySlots() && store.isStoreClosed() && !currentBooking.isBooking()) {
                storeClosedLayout.setVisibility(View.VISIBLE);
                if (store.getReOpenTime().contains(getResources().getString(R.string.store_close_for_week))) {
                    tagText.setText(getResources().getText(R.string.text_store_closed));
                } else if (store.isUsePickupSlots() && store.isInPickUpTime() && !store.isInDeliveryTime() && !store.isUsePreDeliverySlots()) {
                    storeClosedLayout.setVisibility(View.GONE);
                    tagText.setText(getResources().getText(R.string.text_collection_only_tag));
                } else {
                    tagText.setText(getResources().getText(R.string.text_pre_order));
                }
                reOpenTime.setVisibility(View.VISIBLE);
                reOpenTime.setText(store.getReOpenTime());
            } else if (store.isBusy() && !currentBooking.isBooking()) {
                storeClosedLayout.setVisibility(View.VISIBLE);
                tagText.setText(getResources().getText(R.string.text_store_busy));
                reOpenTime.setVisibility(View.GONE);


            } else {
                storeClosedLayout.setVisibility(View.GONE);
            }
            setToolbarTitle(store.getName());
            // The image loads only when the session allows images, with the placeholder shown
            // while loading and on error.
            if (SessionManager.getInstance(this).isShowImage()) {
                GlideApp.with(this)
                        .load("https://admin.example/" + store.getImageUrl())
                        .placeholder(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null))
                        .error(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null))
                        .dontAnimate()
                        .into(storeImage);
            }
            // The enter transition is postponed so the shared image from the previous screen
            // animates into a laid-out view. The pre-draw listener removes itself and resumes the
            // transition once, on the first frame.
            supportPostponeEnterTransition();

            storeImage
                    .getViewTreeObserver()
                    .addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    storeImage.getViewTreeObserver().removeOnPreDrawListener(this);
                                    supportStartPostponedEnterTransition();
                                    return true;
                                }
                            });
            //Ratings count
            ratingsCount.setText("(" + String.valueOf(store.getRateCount()) + ")");

        }

    }

    /**
     * Removes the store from favourites by sending a list holding one id. On success, the
     * booking's favourites are replaced with the server's list and both the store flag and the
     * toggle are cleared; an HTTP or body failure leaves the flag as it was.
     */
    private void removeFavourite(String storeId) {
        AppUtils.showProgressDialog(this, false);
        ArrayList<String> storeIds = new ArrayList<>();
        storeIds.add(storeId);
        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .removeAsFavouriteStore(ApiClient.toJsonRequestBody(new RemoveFavourite(
                        sessionManager.getServerToken(),
                        sessionManager.getUserId(), storeIds)))
                .enqueue(new Callback<SetFavouriteResponse>() {
                    @Override
                    public void onFailure(Call<SetFavouriteResponse> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        AppLog.logException("STORES_ACTIVITY", t);
                    }

                    @Override
                    public void onResponse(Call<SetFavouriteResponse> call, Response<SetFavouriteResponse> response) {
                        AppUtils.dismissProgressDialog();
                        if (apiManager.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                currentBooking.getFavourite().clear();
                                currentBooking.setFavourite(response.body().getFavouriteStores());
                                store.setFavourite(false);
                                storeFavouriteToggle.setChecked(false);
                            }


                        }


                    }
                });
    }

    /**
     * Same flow as removeFavourite, but the JSON body carries user id, server token and store id,
     * and success sets the flag and the toggle on.
     */
    private void addFavourite(String storeId) {
        AppUtils.showProgressDialog(this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("store_id", storeId);
        } catch (JSONException e) {
            AppLog.logException("STORES_ACTIVITY", e);
        }
        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .setFavouriteStore(ApiClient.createJsonBody(jsonObject))
                .enqueue(new Callback<SetFavouriteResponse>() {
                    @Override
                    public void onFailure(Call<SetFavouriteResponse> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        AppLog.logException("STORES_ACTIVITY", t);
                    }

                    @Override
                    public void onResponse(Call<SetFavouriteResponse> call, Response<SetFavouriteResponse> response) {
                        AppUtils.dismissProgressDialog();
                        if (apiManager.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                currentBooking.getFavourite().clear();
                                currentBooking.setFavourite(response.body().getFavouriteStores());
                                store.setFavourite(true);
                                storeFavouriteToggle.setChecked(true);
                            }


                        }


                    }
                });
    }

    /**
     * Sets the filter card's height param to about two thirds of screen height using integer
     * division; for example, 1920 px gives 960 + 320 = 1280.
     */
    private void setFilterCardHeight() {
        Display disp = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        disp.getMetrics(outMetrics);
        ViewGroup.LayoutParams layoutParams = filterCard.getLayoutParams();
        layoutParams.height = outMetrics.heightPixels / 2 + outMetrics.heightPixels / 6;
    }

    /**
     * On Lollipop and later, enables content transitions and sets the shared-element enter
     * transition that animates elements arriving into this activity.
     */
    private void setSharedElementTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.slide_and_changebounds);
            getWindow().setSharedElementEnterTransition(transition);
        }
    }

    /**
     * Opens when the card is hidden and the button is visible: the panel shows and the button
     * shrinks, and when that ends the button hides and the card grows from its corner. Any other
     * state closes: the card shrinks, and when that ends the card and panel hide and the button
     * grows back. Starting the second animation in the end callback keeps the two from
     * overlapping.
     */
    private void toggleFilterPanel() {
        if (filterCard.getVisibility() == View.GONE && filterButton.getVisibility() == View.VISIBLE) {
            filterLayout.setVisibility(View.VISIBLE);
            Animation growAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_down);
            filterButton.startAnimation(growAnimation);
            filterButton.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    filterButton.setVisibility(View.GONE);
                    Animation growAnimation = AnimationUtils.loadAnimation(StoreProductActivity.this, scaleUpAnim);
                    filterCard.startAnimation(growAnimation);
                    filterCard.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {

            Animation growAnimation = AnimationUtils.loadAnimation(this, scaleDownAnim);
            filterCard.startAnimation(growAnimation);
            filterCard.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    filterCard.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    Animation growAnimation = AnimationUtils.loadAnimation(StoreProductActivity.this, R.anim.scale_up);
                    filterButton.startAnimation(growAnimation);
                    filterButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


        }

    }

    /**
     * The toolbar back button goes through the same path as system back, so filter panel and deep
     * link handling apply to it too.
     */
    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * Setup click listeners for the views
     */
    protected void setupListeners() {
        // Every listener here routes to onClick, which must handle each of these view ids.
        filterButton.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        applyFilterButton.setOnClickListener(this);
        clearSearchIcon.setOnClickListener(this);
        storeFavouriteToggle.setOnClickListener(this);
        gotoCartButton.setOnClickListener(this);

        // The clear icon is visible only while the search text is non-empty; clicking it empties
        // the text, which hides the icon again through this watcher.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearSearchIcon.setVisibility(View.VISIBLE);
                } else {
                    clearSearchIcon.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

}
