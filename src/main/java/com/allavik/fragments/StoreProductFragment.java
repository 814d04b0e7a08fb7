/*
 * Loads one store's product catalogue from the server and shows it as a sectioned list, with one
 * tab per filtered category, two search boxes and an animated filter panel. onCreate allocates the
 * product list and position map, and onCreateView binds views, listeners and animations before
 * starting the request. A successful response refills the shared products list in place, may fill
 * in activity.store, and then runs setupTabs (which builds the position map) followed by
 * setupRecyclers. Scroll events and tab selection stay in step through positionToCategory and
 * selectedCategory, while onResume refreshes the cart button, the margins and the filter card
 * height.
 */
package com.allavik.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.CartActivity;
import com.allavik.StoreProductActivity;
import com.allavik.adapters.ProductFilterAdapter;
import com.allavik.adapters.StoreProductAdapter;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.models.datamodels.CartProducts;
import com.allavik.models.datamodels.Product;
import com.allavik.models.datamodels.ProductItem;
import com.allavik.models.datamodels.StoreClosedResult;
import com.allavik.models.responsemodels.StoreProductResponse;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AdapterHelpers;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreProductFragment extends Fragment implements
    View.OnClickListener {

  /**
   * Animation resources for opening and closing the filter card, picked by resolveAnimations from
   * the layout direction and read by toggleFilter.
   */
  int filterCloseAnim;
  int filterOpenAnim;
  private StoreProductActivity activity;
  private String searchQuery;
  private RecyclerView productList;
  private RecyclerView filterList;
  private CardView filterCard;
  private LinearLayout filterLayout;
  private ImageView filterButton;
  private TabLayout tabLayout;
  private ImageView clearProductSearch, clearItemSearch;
  private CustomFontButton applyFilterButton;
  private CustomFontEditTextView productSearch, itemSearch;

  private StoreProductAdapter productAdapter;
  private ProductFilterAdapter filterAdapter;
  private AdapterHelpers sectionDecoration;
  /**
   * One list instance created in onCreate and handed to both adapters, so fetchStoreProducts
   * clears and refills it rather than replacing it.
   */
  private ArrayList<Product> products;

  private CustomFontButton cartButton;
  private LinearLayoutManager layoutManager;
  private int visiblePosition;
  /**
   * Index into products, not into the tabs, of the category last seen while scrolling; it starts
   * at 0 and is read when scrolling settles and by scrollToCategory.
   */
  private int selectedCategory;
  /**
   * Maps each adapter position (header or item) to its category index; rebuilt by
   * buildPositionMap.
   */
  private HashMap<Integer, Integer> positionToCategory;

  /**
   * Build mapping between Adapter position and categories.
   * <p>
   * This will be used by the scroll listener to learn the category of the items being scrolled
   */
  private void buildPositionMap() {

    // The map is cleared first so that keys left from an earlier, longer catalogue cannot survive
    // a rebuild.
    positionToCategory.clear();

    int actualPosition = 0;

    for (int category = 0; category < products.size(); category++) {

      Product product = products.get(category);
      ArrayList<ProductItem> productItems = product.getItems();

      // Each category takes one position for its header and then one for each item; for categories
      // with 3 and 2 items, positions 0 to 3 map to 0 and positions 4 to 6 map to 1.
      positionToCategory.put(actualPosition, category);
      actualPosition++;
      for (int dish = 0; dish < productItems.size(); dish++) {
        positionToCategory.put(actualPosition, category);
        actualPosition++;
      }
    }
  }

  private void setupRecyclers() {
    // Fresh adapters and decorations are created on each call, and both adapters read the same
    // products list.
    productAdapter = new StoreProductAdapter(activity, products);
    productList.setAdapter(productAdapter);
    layoutManager = new LinearLayoutManager(activity);
    productList.setLayoutManager(layoutManager);
    // The decoration is kept in a field so that every new filter can call resetSectionCache before
    // the adapter filters.
    productList.addItemDecoration(sectionDecoration = new AdapterHelpers());

    filterList.setLayoutManager(new LinearLayoutManager(activity));
    filterList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
    filterAdapter = new ProductFilterAdapter(activity, products);
    filterList.setAdapter(filterAdapter);

    // When a query is already held, the list is filtered at once and the text is echoed into
    // productSearch; the section cache is reset first.
    if (!TextUtils.isEmpty(this.searchQuery)) {
      sectionDecoration.resetSectionCache();
      productAdapter.getFilter().filter(this.searchQuery);
      productSearch.setText(searchQuery);
    }

    // Keep the selected tab in sync with the category being scrolled.
    productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Once scrolling settles, the tab for the last category seen is selected; if that tab's
        // name matches that category, scrollToCategory finds selectedCategory already equal to its
        // index and does not jump.
        tabLayout.getTabAt(selectedCategory).select();
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Scrolling down (dy > 0) reads the last visible row and scrolling up reads the first, so
        // the tab follows the edge that the content is moving toward.
        visiblePosition = dy > 0 ? layoutManager.findLastVisibleItemPosition() :
            layoutManager.findFirstVisibleItemPosition();
        // Positions missing from the map, such as RecyclerView.NO_POSITION (-1), leave
        // selectedCategory unchanged.
        if (positionToCategory.containsKey(visiblePosition)) {
          selectedCategory = positionToCategory.get(visiblePosition);
        }
      }
    });
  }

  private void setupTabs() {
    // Tabs are rebuilt from scratch, and only categories whose isProductFiltered is true get a
    // tab, added in list order at the end.
    tabLayout.removeAllTabs();

    if (activity.store != null && !products.isEmpty()) {
      for (int category = 0; category < products.size(); category++) {
        if (products.get(category).isProductFiltered()) {
          tabLayout.addTab(tabLayout.newTab()
                  .setText(products.get(category).getProductDetail().getName()),
              tabLayout.getTabCount());
        }
      }
    }

    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      // Takes the TabLayout's first child as the container of the tab views and gives each tab a
      // 10-pixel end margin.
      ViewGroup tab = (ViewGroup) tabLayout.getChildAt(0);
      View tabChild = tab.getChildAt(i);

      ViewGroup.MarginLayoutParams layoutParams =
          ((ViewGroup.MarginLayoutParams) tabChild.getLayoutParams());
      layoutParams.setMargins(0, 0, 10, 0);
      tabChild.requestLayout();
    }

    // Built here, after the tabs exist and before the first tab is selected, so that scroll events
    // can find categories.
    buildPositionMap();

    // A tab is matched to a category by its text, so scrollToCategory compares names rather than
    // indexes.
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        scrollToCategory(tab.getText().toString());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });

    // Selecting tab 0 fires the listener added above; with no tabs at all, the product list is
    // hidden.
    if (tabLayout.getTabCount() > 0) {
      tabLayout.getTabAt(0).select();
      productList.setVisibility(View.VISIBLE);
    } else {
      productList.setVisibility(View.GONE);
    }
  }

  private void resolveAnimations() {
    // Picks the left-corner animations under right-to-left layouts and the right-corner ones
    // otherwise.
    if (getResources().getConfiguration().getLayoutDirection() ==
        View.LAYOUT_DIRECTION_RTL) {

      filterOpenAnim = R.anim.scale_left_corner_up;
      filterCloseAnim = R.anim.scale_left_corner_down;

    } else {

      filterOpenAnim = R.anim.scale_right_corner_up;
      filterCloseAnim = R.anim.scale_right_corner_down;

    }
  }

  /**
   * Scroll to a category.
   *
   * @param category to scroll to
   */
  private void scrollToCategory(String category) {
    // The target position is the category index, which counts the headers before it, plus the item
    // counts of every earlier category; with 3 and 2 items, category 2 lands at 2 + 3 + 2 = 7, its
    // header position in buildPositionMap.
    int scrollTo = 0;
    for (int i = 0; i < products.size(); i++) {
      // The name comparison ignores case, and the first matching category wins.
      if (category.toUpperCase()
          .equals(products.get(i).getProductDetail().getName().toUpperCase())) {
        scrollTo += i;
        // No jump happens when the category is already the one scrolled to, which stops the tab
        // selected on scroll-settle from snapping the list.
        if (selectedCategory != i) {
          layoutManager.scrollToPositionWithOffset(scrollTo, 0);
        }
        break;
      } else {
        scrollTo += products.get(i).getItems().size();
      }
    }
  }

  private void updateCartUi() {
    int count = 0;
    // Totals the item entries across every cart group, not the group count and not quantities.
    for (CartProducts cartProducts : activity.currentBooking
        .getCartProductWithSelectedSpecificationList()) {
      count = count + cartProducts.getItems().size();
    }

    // While the cart button is showing, the filter card and the activity's filter button use
    // filter_margin as their bottom margin; otherwise they use the horizontal margin on three
    // sides, with no top margin.
    if (count > 0) {
      cartButton.setVisibility(View.VISIBLE);
      setViewMargins(filterCard,
          getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
          0,
          getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
          getResources().getDimensionPixelSize(R.dimen.filter_margin));

      setViewMargins(activity.filterButton,
          getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
          0,
          getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
          getResources().getDimensionPixelSize(R.dimen.filter_margin));

    } else {

      cartButton.setVisibility(View.GONE);

      setViewMargins(filterCard,
          getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
          0,
          getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
          getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));

      setViewMargins(activity.filterButton,
          getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
          0,
          getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
          getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));

    }

    // The same total is handed to the activity for its own cart count display.
    activity.setCartCount(count);
  }

  private void sizeFilterCard() {
    Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);

    // Each part uses integer division, giving about two thirds of the screen height; 1920 pixels
    // gives 960 + 320 = 1280.
    filterCard.getLayoutParams().height = (metrics.heightPixels / 2) + (metrics.heightPixels / 6);
  }

  public static void setViewMargins(View v, int l, int t, int r, int b) {
    // Views whose layout params lack margin support are left untouched and raise no error.
    if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
      p.setMargins(l, t, r, b);
      v.requestLayout();
    }
  }

  private void fetchStoreProducts(String storeId) {

    JSONObject params = new JSONObject();
    try {

      params.put("store_id", storeId);
      params.put("server_token", activity.sessionManager.getServerToken());
      params.put("user_id", activity.sessionManager.getUserId());
      params.put("cart_unique_token", activity.sessionManager.getCartUniqueToken());

    } catch (JSONException e) {
      AppLog.logException("STORES_PRODUCT_ACTIVITY", e);
    }

    ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
    Call<StoreProductResponse> storeProductResponseCall =
        apiInterface.getStoreProductList(ApiClient.createJsonBody(params));
    storeProductResponseCall.enqueue(new Callback<StoreProductResponse>() {
      @Override
      public void onResponse(@NonNull Call<StoreProductResponse> call,
                             @NonNull Response<StoreProductResponse> response) {
        // Any response dismisses the progress dialog and empties products before its status is
        // checked, so a non-OK response leaves the list empty with tabs and adapters unchanged.
        AppUtils.dismissProgressDialog();

        products.clear();
        if (activity.apiManager.isResponseOk(response)) {
          if (response.body().isSuccess()) {
            if (response.body().getProducts() != null) {
              products.addAll(response.body().getProducts());

              // The store is filled from the response only when the activity does not hold one
              // yet; its currency, its tag/price/currency bullet text and its closed status and
              // reopen time are all derived here.
              if (activity.store == null) {
                activity.store = response.body().getStore();
                activity.store.setCurrency(response.body().getCurrency());
                activity.store.setPriceRattingAndTag(AppUtils.buildBulletList(
                    activity.store.getFamousProductsTags(),
                    activity.store.getPriceRating(),
                    activity.store.getCurrency()));

                StoreClosedResult storeClosedResult =
                    AppUtils.getStoreClosedStatus(activity, activity.store,
                        activity.store.getStoreTime(),
                        response.body().getServerTime(),
                        CurrentBooking.getInstance().getTimeZone(), false,
                        null);

                activity.store.setStoreClosed(storeClosedResult.isStoreClosed());
                activity.store.setReOpenTime(storeClosedResult.getReOpenAt());
              }

              // An empty catalogue sets showWebsiteTab, and tabs are set up before the recyclers
              // so that the position map exists first.
              activity.showWebsiteTab = products.isEmpty();
              setupTabs();
              setupRecyclers();
            }
          } else {
            // A reply that reports failure also sets showWebsiteTab and shows a toast for its
            // error code.
            activity.showWebsiteTab = true;
            AppUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
          }

          // The floating filter button is shown only when the response produced products.
          filterButton.setVisibility(products.isEmpty() ? View.GONE : View.VISIBLE);
        }
      }

      @Override
      public void onFailure(@NonNull Call<StoreProductResponse> call,
                            @NonNull Throwable t) {
        // A transport failure only logs; products and views keep their earlier state.
        AppUtils.dismissProgressDialog();
        AppLog.logException("STORES_PRODUCT_ACTIVITY", t);
      }
    });
  }

  protected void openCart() {
    startActivity(new Intent(activity, CartActivity.class));
    // Slides the cart in from the right while this screen slides out to the left.
    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  protected void bindListeners() {
    filterButton.setOnClickListener(this);
    filterLayout.setOnClickListener(this);
    applyFilterButton.setOnClickListener(this);
    clearProductSearch.setOnClickListener(this);
    clearItemSearch.setOnClickListener(this);
    cartButton.setOnClickListener(this);

    // Typing in productSearch only toggles its clear icon, because that query is applied when the
    // Apply button is pressed.
    productSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        clearProductSearch.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });

    // itemSearch filters live on every change; the null checks cover typing before the first
    // response has created the adapter and decoration.
    itemSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        clearItemSearch.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        if (sectionDecoration != null) {
          sectionDecoration.resetSectionCache();
        }
        if (productAdapter != null) {
          productAdapter.getFilter().filter(itemSearch.getText().toString());
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
  }

  public void toggleFilter() {
    // Opens only when the card is hidden and the floating button is visible; every other state
    // takes the closing path.
    if (filterCard.getVisibility() == View.GONE && filterButton.getVisibility() == View.VISIBLE) {
      filterLayout.setVisibility(View.VISIBLE);
      Animation shrink = AnimationUtils.loadAnimation(activity, R.anim.scale_down);
      // The card grows only after the button has finished shrinking, because that step is chained
      // in the listener below.
      filterButton.startAnimation(shrink);

      Animation.AnimationListener animationListener = (new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          filterButton.setVisibility(View.GONE);
          Animation expand = AnimationUtils.loadAnimation(activity, filterOpenAnim);
          filterCard.startAnimation(expand);
          filterCard.setVisibility(View.VISIBLE);
        }
      });

      // startAnimation has just set the view's animation, so getAnimation returns the shrink
      // animation to attach the listener to.
      filterButton.getAnimation().setAnimationListener(animationListener);
    } else {
      // Closing reverses the open sequence: the card shrinks first, then the backdrop and card are
      // hidden and the button scales back up.
      Animation shrink = AnimationUtils.loadAnimation(activity, filterCloseAnim);
      filterCard.startAnimation(shrink);

      Animation.AnimationListener animationListener = (new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          filterCard.setVisibility(View.GONE);
          filterLayout.setVisibility(View.GONE);
          Animation scaleUp = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
          filterButton.startAnimation(scaleUp);
          filterButton.setVisibility(View.VISIBLE);
        }
      });

      filterCard.getAnimation().setAnimationListener(animationListener);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnFbFilter:
      case R.id.llProductFilter:
        toggleFilter();
        break;
      case R.id.btnApplyProductFilter:
        // Apply filters by the productSearch text, then clears the box, which hides its clear icon
        // through the watcher, and closes the panel.
        sectionDecoration.resetSectionCache();
        productAdapter.getFilter().filter(productSearch.getText().toString());
        productSearch.getText().clear();
        toggleFilter();
        break;
      case R.id.ivClearDeliveryAddressTextMap:
        productSearch.getText().clear();
        break;
      case R.id.ivClearDeliveryAddressTextMap2:
        // Clearing itemSearch also refilters with an empty query through its text watcher.
        itemSearch.getText().clear();
        break;
      case R.id.btnGotoCart:
        openCart();
        break;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The cast requires this fragment to be hosted by StoreProductActivity, whose store, session
    // and booking fields are used throughout.
    activity = (StoreProductActivity) getActivity();
    synchronized (this) {
      products = new ArrayList<>();
    }
    positionToCategory = new HashMap<>();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_menu, container, false);

    productList = view.findViewById(R.id.rcvStoreProduct);
    tabLayout = view.findViewById(R.id.productTabsLayout);
    productSearch = view.findViewById(R.id.etProductSearch);
    itemSearch = view.findViewById(R.id.etItemSearch);
    filterList = view.findViewById(R.id.rcvFilterList);
    filterCard = view.findViewById(R.id.cvProductFilter);
    // The card and backdrop start hidden, which is the state toggleFilter needs to take its
    // opening path first.
    filterCard.setVisibility(View.GONE);
    filterLayout = view.findViewById(R.id.llProductFilter);
    filterLayout.setVisibility(View.GONE);
    filterButton = view.findViewById(R.id.btnFbFilter);
    applyFilterButton = view.findViewById(R.id.btnApplyProductFilter);
    clearProductSearch = view.findViewById(R.id.ivClearDeliveryAddressTextMap);
    clearItemSearch = view.findViewById(R.id.ivClearDeliveryAddressTextMap2);
    clearProductSearch.setVisibility(View.GONE);
    clearItemSearch.setVisibility(View.GONE);
    cartButton = view.findViewById(R.id.btnGotoCart);

    bindListeners();

    resolveAnimations();

    // Uses the id of the store the activity already holds, falling back to activity.storeDetail
    // when no store is set yet.
    fetchStoreProducts(activity.store != null ? activity.store.getId() : activity.storeDetail);

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, before the cart UI and filter card size are refreshed.
    activity.currentBooking.setApplication(true);

    updateCartUi();
    sizeFilterCard();

    // Redraws existing rows with the current data; it is skipped until the first successful
    // response has created the adapter.
    if (productAdapter != null) {
      productAdapter.notifyDataSetChanged();
    }
  }
}
