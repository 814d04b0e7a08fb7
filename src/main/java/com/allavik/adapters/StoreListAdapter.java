/*
 * Lists stores in a RecyclerView whose first row is an ads carousel and whose remaining rows are
 * stores. Position 0 always gets the ads view type. Every other position maps to stores at that
 * position minus headerCount, which is why getItemCount adds headerCount. Binding the ads row
 * builds page dots, attaches an AdsAdapter and starts a single-thread scheduler that posts to a
 * Handler every five seconds, and the Handler advances the carousel. Search runs through
 * StoreFilter, which filters a snapshot of the stores and swaps in the shown list. Subclasses
 * decide what a store tap and a favourite tap do.
 */
package com.allavik.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.AnalyticsApplication;
import com.allavik.StoreProductActivity;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.listeners.RecyclerItemClickListener;
import com.allavik.listeners.RecyclerItemTouchListener;
import com.allavik.models.datamodels.Ads;
import com.allavik.models.datamodels.Store;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.AppLog;
import com.allavik.utils.GlideApp;
import com.allavik.utils.SessionManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class StoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public static final String TAG = StoreListAdapter.class.getName();
    /**
     * headerCount is added to the row count and subtracted from adapter positions to index stores.
     * It must match isAdsPosition, which treats only position 0 as the header. For example, with 4
     * stores there are 5 rows, and row 3 binds stores.get(2).
     */
    public int headerCount = 1;
    private List<Ads> ads;
    private Context context;

    private String searchType;
    /**
     * This is the list currently shown. publishResults replaces it with filter output, so after a
     * search it can be a narrowed list rather than the one passed in.
     */
    private ArrayList<Store> stores;
    private ArrayList<Store> filteredStores;
    private StoreFilter filter;
    private ResponseParser parser;
    private long currentTime;
    private AdsAdapter adsAdapter;
    private RecyclerView recyclerView;
    /**
     * The Handler is built with the no-argument constructor, so it is bound to the Looper of the
     * thread that creates the adapter. Messages sent from the scheduler thread therefore run
     * handleMessage on that thread.
     */
    private Handler scrollHandler;
    private ScheduledExecutorService scheduler;
    /**
     * Set by startAutoScroll and cleared by stopAutoScroll, so only one scheduler runs at a time.
     */
    private boolean scheduled;
    /**
     * The carousel page the handler last scrolled to. It starts at 0, the first ad.
     */
    private int adsPosition = 0;
    private CustomFontTextView adsDetailView;
    private TextView[] dots;
    private com.facebook.appevents.AppEventsLogger analytics;
    private CurrentBooking booking;

    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder to pick the ads
     * layout or the store layout.
     */
    final private int typeStore = 1;
    final private int typeAds = 2;

    public StoreListAdapter(Context context, ArrayList<Store> stores, List<Ads> ads) {
        this.context = context;
        this.stores = stores;
        parser = ResponseParser.getInstance();
        // Formats the current time with hourMinuteFormat and parses it back, so currentTime keeps
        // only what that format holds. On a parse failure it stays 0 and the error is logged.
        String displayTime = parser.hourMinuteFormat.format(System.currentTimeMillis());
        try {
            currentTime = parser.hourMinuteFormat.parse(displayTime).getTime();
            AppLog.logInfo(StoreListAdapter.class.getName(), "currentTime=" + currentTime);

        } catch (ParseException e) {
            AppLog.logError(StoreListAdapter.class.getName(), e);
        }

        filteredStores = new ArrayList<>();
        this.ads = ads;
        // The same logger sends the search events built in StoreFilter.performFiltering.
        analytics = com.facebook.appevents.AppEventsLogger.newLogger(context);

        initScrollHandler();
        booking = CurrentBooking.getInstance();
    }

    /**
     * Removes any old dots and recreates one per ad on each bind, so rebinding never piles them
     * up. The dot at position turns white and the rest stay gray, so position must be below
     * ads.size(). With no ads, the layout is left as it is.
     */
    private void createDots(LinearLayout llDots, int position) {
        if (ads.size() > 0) {
            dots = new TextView[ads.size()];
            llDots.removeAllViews();

            for (int i = 0; i < dots.length; i++) {
                dots[i] = new TextView(context);
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(35);
                dots[i].setTextColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.color_app_gray_trans, null));

                llDots.addView(dots[i]);
            }
            if (dots.length > 0) {
                dots[position].setTextColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.color_white, null));
            }
        }
    }

    /**
     * Grays every dot, then whitens the one at pos. getChildAt returns null for an out-of-range
     * index, such as the -1 reported while no ad is fully visible, so the null check skips the
     * highlight in that case.
     */
    private void highlightDot(LinearLayout llDots, int pos) {
        if (llDots.getChildCount() > 0) {
            for (int i = 0; i < llDots.getChildCount(); i++) {
                TextView dotAt = (TextView) llDots.getChildAt(i);
                dotAt.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.color_app_gray_trans, null));
            }
            TextView dotAt = (TextView) llDots.getChildAt(pos);
            if (dotAt != null)
                dotAt.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.color_white, null));
        }
    }

    /**
     * Opens StoreProductActivity and passes the ad's store id under the STORE_DETAIL extra.
     */
    private void openStoreDetail(String storeId) {
        Intent storeIntent = new Intent(context, StoreProductActivity.class);
        storeIntent.putExtra("STORE_DETAIL", storeId);
        context.startActivity(storeIntent);
    }

    private void initScrollHandler() {
        scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Wraps from the last ad back to the first. With 3 ads, the pages go 0 to 1 to 2,
                // then back to 0.
                if (adsPosition == ads.size() - 1) {
                    adsPosition = 0;
                } else {
                    adsPosition++;
                }
                // Scrolls the ads RecyclerView stored during the last ads-row bind.
                recyclerView.smoothScrollToPosition(adsPosition);
            }
        };
    }

    private boolean isAdsPosition(int position) {
        if (position == 0)
            return true;
        else
            return false;
    }

    /**
     * The runnable only posts a message, so the actual scroll runs on the Handler's thread. The
     * initial delay of 0 makes the first tick fire at once, which moves page 0 to 1. Each later
     * tick comes 5 seconds after the previous run ends.
     */
    public void startAutoScroll() {
        if (!scheduled) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Message message = scrollHandler.obtainMessage();
                    scrollHandler.sendMessage(message);
                }
            };
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleWithFixedDelay(runnable, 0, 5, TimeUnit.SECONDS);
            AppLog.logInfo(TAG, "Schedule Start");
            scheduled = true;
        }
    }

    /**
     * shutdown stops further ticks. The call then waits up to 60 seconds, forces a stop, and waits
     * up to 60 seconds more, so it can block the calling thread for up to two minutes. Clearing
     * scheduled lets a later startAutoScroll create a new executor.
     */
    public void stopAutoScroll() {
        if (scheduled) {
            AppLog.logInfo(TAG, "Schedule Stop");
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow(); // Cancel currently executing tasks
                    if (!scheduler.awaitTermination(60, TimeUnit.SECONDS))
                        AppLog.logInfo(TAG, "Pool did not terminate");
                }
            } catch (InterruptedException ie) {
                // If interrupted while waiting, the executor is forced down and the thread's
                // interrupt flag is set again so callers can still see it.
                AppLog.logError(TAG, ie);
                // (Re-)Cancel if current thread also interrupted
                scheduler.shutdownNow();
                // Preserve interrupt status
                Thread.currentThread().interrupt();
            }
            scheduled = false;
        }
    }

    @Override
    public Filter getFilter() {
        // The filter is built lazily from whatever stores holds at the first call. setStores
        // replaces it.
        if (filter == null) {
            filter = new StoreFilter(stores);
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        // The ads header is always counted, even when there are no ads. In that case its row is
        // collapsed during bind.
        return stores.size() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (isAdsPosition(position)) {
            return typeAds;
        } else {
            return typeStore;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeAds) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_ads_contain, parent, false);
            return new AdsViewHolder(view);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_list, parent, false);
            return new StoreViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        CustomFontTextView textView;
        String text;
        if (holder instanceof StoreViewHolder) {
            // Removes the header offset. For example, adapter position 1 reads stores.get(0).
            int position = pos - headerCount;
            StoreViewHolder storeViewHolder = (StoreViewHolder) holder;
            Store store = stores.get(position);
            AppLog.logInfo("STORE_IMG", store.getImageUrl());
            // The image is loaded only when the session setting allows it. Otherwise Glide is not
            // called for this row.
            if (SessionManager.getInstance(context).isLoadStoreImage()) {
                GlideApp.with(context)
                        .load("https://admin.example/" + store.getImageUrl())
                        .dontAnimate()
                        .placeholder(androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null))
                        .error(androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null))
                        .into(storeViewHolder.image);
            }
            storeViewHolder.nameView.setText(store.getName());
            storeViewHolder.pricingView.setText(store.getSlogan());

            // whole-number radii are shown without a decimal part
            String deliveryRadius;
            // Casting to int and comparing with the original value detects a zero fraction. For
            // example, 3.0 gives "3", while 2.5 gives "2.5".
            if (((int) store.getDeliveryRadius() == store.getDeliveryRadius())) {
                deliveryRadius = String.valueOf((int) store.getDeliveryRadius());
            } else {
                deliveryRadius = String.valueOf(store.getDeliveryRadius());
            }

            // The delivery text below is still set while a booking is active; it is only hidden.
            storeViewHolder.approxTimeView.setVisibility(booking.isBooking() ? View.GONE : View.VISIBLE);
            // The pickup-only case: the store uses pickup slots, it is inside pickup time but not
            // delivery time, and it has no pre-delivery slots.
            if (store.isUsePickupSlots() && (store.isInPickUpTime() && !store.isInDeliveryTime()) && !store.isUsePreDeliverySlots()) {
                String prefix;
                // When the re-open text begins with the pre-order-delivery string, that string is
                // swapped for the deliveries-from string and the comma form of the pickup-only
                // prefix is used.
                if (store.getReOpenTime().startsWith(context.getResources().getString(R.string.text_pre_order_delivery))) {
                    prefix = context.getResources().getString(R.string.text_message_pickup_only_comma);
                    storeViewHolder.approxTimeView.setText(prefix + " " + store.getReOpenTime().replace(context.getResources().getString(R.string.text_pre_order_delivery), context.getResources().getString(R.string.text_deliveries_from)));
                } else {
                    prefix = context.getResources().getString(R.string.text_message_pickup_only);
                    storeViewHolder.approxTimeView.setText(prefix + " " + store.getReOpenTime());
                }

            } else if (!store.isProvideDelivery()) {
                // Stores that do not deliver get an empty line.
                storeViewHolder.approxTimeView.setText("");
            } else {
                String prefix;

                // Only a radius above 1 takes the plural unit. For example, 5 reads as miles,
                // while 1 or 0.5 reads as mile.
                if (store.isProvideDeliveryAnywhere()) {
                    prefix = "Delivering everywhere - ";
                } else if (store.getDeliveryRadius() > 1) {
                    prefix = "Delivering up to " + deliveryRadius + " " + context.getResources().getString(R.string.unit_miles) + " - ";
                } else {
                    prefix = "Delivering up to " + deliveryRadius + " " + context.getResources().getString(R.string.unit_mile) + " - ";
                }


                // A range is shown only when the maximum exceeds the base time. For example, 20
                // and 35 give "20-35", while a maximum of 20 or less shows just the base time.
                if (store.getDeliveryTimeMax() > store.getDeliveryTime()) {
                    storeViewHolder.approxTimeView.setText(prefix + store.getDeliveryTime() + "-" + store.getDeliveryTimeMax() + context.getResources().getString(R.string.unit_mins));
                } else {
                    storeViewHolder.approxTimeView.setText(prefix + store.getDeliveryTime() + context.getResources().getString(R.string.unit_mins));
                }
            }

            if (!TextUtils.isEmpty(store.getPromotionText())) {
                storeViewHolder.offerView.setText(store.getPromotionText());
                storeViewHolder.offerView.setVisibility(View.VISIBLE);
            } else {
                storeViewHolder.offerView.setVisibility(View.GONE);
            }

            storeViewHolder.ratingsView.setText(String.valueOf(store.getRate()));
            // The closed overlay appears only for a closed store without pre-delivery slots, and
            // only when no booking is active. The tag text then depends on why the store is
            // closed.
            if ((!store.isUsePreDeliverySlots() && store.isStoreClosed()) && !booking.isBooking()) {
                storeViewHolder.closedLayout.setVisibility(View.VISIBLE);
                // A re-open text containing the closed-for-week string gets the closed tag.
                if (store.getReOpenTime().contains(context.getResources().getString(R.string.store_close_for_week))) {
                    storeViewHolder.tagView.setText(context.getResources().getText(R.string.text_store_closed));
                } else if (store.isUsePickupSlots() && (store.isInPickUpTime() && !store.isInDeliveryTime()) && !store.isUsePreDeliverySlots()) {
                    storeViewHolder.tagView.setText(context.getResources().getText(R.string.text_collection_only_tag));
                    // In the pickup-only case, the overlay shown just above is hidden again, even
                    // though the collection tag is set.
                    storeViewHolder.closedLayout.setVisibility(View.GONE);
                } else {
                    storeViewHolder.tagView.setText(context.getResources().getText(R.string.text_pre_order));
                }
                if (store.isProvideDelivery()) {
                    storeViewHolder.reOpenTimeView.setVisibility(View.VISIBLE);
                } else {
                    storeViewHolder.reOpenTimeView.setVisibility(View.GONE);
                }
                storeViewHolder.reOpenTimeView.setText(store.getReOpenTime());
            } else if (store.isBusy() && !booking.isBooking()) {
                storeViewHolder.closedLayout.setVisibility(View.VISIBLE);
                storeViewHolder.tagView.setText(context.getResources().getText(R.string.text_store_busy));
                storeViewHolder.reOpenTimeView.setVisibility(View.GONE);
            } else {
                storeViewHolder.closedLayout.setVisibility(View.GONE);

            }

            if (TextUtils.isEmpty(SessionManager.getInstance(context).getUserId())) {
                storeViewHolder.favouriteToggle.setVisibility(View.GONE);
            } else {
                // The store's favourite flag is refreshed from the CurrentBooking favourites on
                // every bind. This keeps the toggle in line with that set, and the flag is what
                // onClick later passes on.
                store.setFavourite(CurrentBooking.getInstance().getFavourite().contains(store.getId()));
                storeViewHolder.favouriteToggle.setVisibility(View.VISIBLE);
                storeViewHolder.favouriteToggle.setChecked(store.isFavourite());
            }
            // Both branches hand their last text to the shared setText at the end. For a store
            // row, that is the rating count in brackets, such as "(42)".
            textView = storeViewHolder.ratingsCountView;
            text = "(" + store.getRateCount() + ")";
        } else {
            AdsViewHolder adsViewHolder = (AdsViewHolder) holder;
            // pos is always 0 for this row, so the first dot starts highlighted.
            createDots(adsViewHolder.dotsLayout, pos);
            // adsDetailView ends up pointing at the text view of the most recently bound ads row.
            adsDetailView = adsViewHolder.adsText;
            // With no ads, a height of 0 collapses the header row. The method returns before the
            // shared setText.
            if (ads.isEmpty()) {
                adsViewHolder.adsRecycler.setVisibility(View.GONE);
                adsViewHolder.adsRecycler.getLayoutParams().height = 0;
                adsViewHolder.darkView.setVisibility(View.GONE);
                adsDetailView.setVisibility(View.GONE);
                adsViewHolder.dotsLayout.setVisibility(View.GONE);
                return;
            }

            // A new AdsAdapter is attached on every bind of the header row.
            adsAdapter = new AdsAdapter(context, ads, true);
            adsViewHolder.adsRecycler.setAdapter(adsAdapter);
            adsViewHolder.adsRecycler.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            adsViewHolder.adsRecycler.setVisibility(View.VISIBLE);
            adsViewHolder.darkView.setVisibility(View.VISIBLE);
            adsDetailView.setVisibility(View.VISIBLE);
            adsViewHolder.dotsLayout.setVisibility(View.VISIBLE);
            // recyclerView becomes the target that scrollHandler scrolls.
            recyclerView = adsViewHolder.adsRecycler;
            if (!ads.isEmpty()) {
                startAutoScroll();
            }
            textView = adsDetailView;
            // The first ad's detail is shown at first. The scroll listener replaces it as pages
            // change.
            text = ads.get(0).getAdsDetail();
        }
        textView.setText(text);
    }

    /**
     * position already has headerCount removed, so it indexes stores directly.
     */
    public abstract void onStoreClick(View view, int position);

    public abstract void onFavouriteChanged(int position, boolean isFav);

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public ArrayList<Store> getStores() {
        return stores;
    }

    /**
     * Replaces the shown list and builds a new filter snapshot from it, so the next search runs
     * over this list.
     */
    public void setStores(ArrayList<Store> stores) {
        this.stores = stores;
        filter = new StoreFilter(this.stores);
    }

    /**
     * Searches a fixed copy of the stores. Repeated searches therefore start from the full set
     * rather than from the previous, narrowed result.
     */
    private class StoreFilter extends Filter {
        private ArrayList<Store> storesCopy;

        /**
         * Copying means later changes to the passed list do not affect searches. Only setStores
         * brings in a new list.
         */
        StoreFilter(ArrayList<Store> stores) {
            storesCopy = new ArrayList<>();
            synchronized (this) {
                storesCopy.addAll(stores);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter calls this on its own worker thread. publishResults then applies the result
            // on the UI thread.
            String filterString = constraint.toString();
            FilterResults results = new FilterResults();
            filterString = filterString.trim();
            // A blank or whitespace-only query returns the whole snapshot.
            if (filterString.length() > 0) {
                ArrayList<Store> filteredStores = new ArrayList<>();
                // searchType is compared with the item and tag string resources to choose which
                // store field is matched. Any other value falls back to matching the store name.
                if (TextUtils.equals(searchType, context.getResources().getString(R.string.text_item))) {
                    for (Store store : storesCopy) {
                        for (String catName : store.getProductItemNameList()) {
                            // Matching ignores case by upper-casing both sides. The contains check
                            // keeps a store from being added twice when several of its names
                            // match; for example, "Burger" and "Cheeseburger" both match the query
                            // "burger".
                            if (catName.toUpperCase().contains(filterString.toUpperCase()) && !filteredStores.contains(store)) {
                                filteredStores.add(store);
                            }
                        }
                    }
                } else if (TextUtils.equals(searchType, context.getResources().getString(R.string.text_tag))) {
                    for (Store store : storesCopy) {
                        for (String catName : store.getFamousProductsTags()) {
                            if (catName.toUpperCase().contains(filterString.toUpperCase()) && !filteredStores.contains(store)) {
                                filteredStores.add(store);
                            }
                        }
                    }
                } else {
                    // Each store has one name, so it can be added at most once and needs no
                    // duplicate check.
                    for (Store store : storesCopy) {
                        String target = store.getName().toUpperCase();
                        if (target.contains(filterString.toUpperCase())) {
                            filteredStores.add(store);
                        }
                    }
                }


                results.count = filteredStores.size();
                results.values = filteredStores;
            } else {
                synchronized (this) {
                    results.values = storesCopy;
                    results.count = storesCopy.size();
                }
            }
            // Search events go to both analytics loggers only when something matched. They record
            // the untrimmed query.
            if (results.count > 0) {
                Bundle params = new Bundle();
                params.putString("fb_content_type", "Store list");
                params.putString("fb_currency", CurrentBooking.getInstance().getCurrency());
                params.putString("fb_search_string", constraint.toString());

                analytics.logEvent("fb_mobile_search", params);
                AnalyticsApplication.getFirebaseAnalytics().logEvent("store_search", params);
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The shown list becomes either the filtered list or the snapshot itself.
            // notifyDataSetChanged rebinds every row, including the ads header.
            stores = (ArrayList<Store>) results.values;
            notifyDataSetChanged();
        }
    }

    protected class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout closedLayout;
        FrameLayout closedOverlay;
        LinearLayout cardLayout;
        ImageView image;
        CustomFontTextViewTitle nameView;
        CustomFontTextViewTitle approxTimeView;
        CustomFontTextView pricingView;
        CustomFontTextView offerView;
        CustomFontTextView reOpenTimeView;
        CustomFontTextView ratingsView;
        CustomFontTextView ratingsCountView;
        CustomFontTextView tagView;
        ToggleButton favouriteToggle;

        public StoreViewHolder(View itemView) {
            super(itemView);
            closedLayout = itemView.findViewById(R.id.llStoreClosed);
            closedOverlay = itemView.findViewById(R.id.flStoreClosedOverlay);
            cardLayout = itemView.findViewById(R.id.llStoreCard);
            image = itemView.findViewById(R.id.ivStoreImage);
            nameView = itemView.findViewById(R.id.tvStoreName);
            pricingView = itemView.findViewById(R.id.tvStorePricing);
            ratingsView = itemView.findViewById(R.id.tvStoreRatings);
            reOpenTimeView = itemView.findViewById(R.id.tvStoreReOpenTime);
            approxTimeView = itemView.findViewById(R.id.tvStoreApproxTime);
            offerView = itemView.findViewById(R.id.tvStoreOfferText);
            favouriteToggle = itemView.findViewById(R.id.ivFavourites);
            // Taps on the row and on the favourite toggle both go to onClick.
            itemView.setOnClickListener(this);
            favouriteToggle.setOnClickListener(this);
            ratingsCountView = itemView.findViewById(R.id.tvRatingsCount);
            tagView = itemView.findViewById(R.id.tvTag);
        }

        @Override
        public void onClick(View v) {
            // The view id tells a toggle tap apart from a row tap. Both positions have headerCount
            // removed.
            if (v.getId() != R.id.ivFavourites) {
                onStoreClick(v, getAdapterPosition() - headerCount);
            } else {
                // Passes the store's favourite flag as it was set during bind.
                onFavouriteChanged(getAdapterPosition() - headerCount, stores.get(getAdapterPosition() - headerCount).isFavourite());
            }
        }
    }

    protected class AdsViewHolder extends RecyclerView.ViewHolder {
        RecyclerView adsRecycler;
        LinearLayout dotsLayout;
        CustomFontTextView adsText;
        View darkView;

        public AdsViewHolder(View itemView) {
            super(itemView);
            adsRecycler = itemView.findViewById(R.id.rcvAds);
            // A horizontal layout with PagerSnapHelper makes the carousel settle on one ad per
            // page.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            adsRecycler.setLayoutManager(layoutManager);
            new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(adsRecycler);
            // Tapping an ad opens its store only when the ad has a non-empty store id.
            adsRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(context, adsRecycler, new RecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (!TextUtils.isEmpty(ads.get(position).getStoreId()))
                        openStoreDetail(ads.get(position).getStoreId());
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
            dotsLayout = itemView.findViewById(R.id.llDots);
            adsText = itemView.findViewById(R.id.tvAdds);
            darkView = itemView.findViewById(R.id.darkView);
            adsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // findLastCompletelyVisibleItemPosition returns -1 while two ads are partly
                    // visible. highlightDot tolerates that value through its null check.
                    getOuter().highlightDot(dotsLayout, layoutManager.findLastCompletelyVisibleItemPosition());
                    // The text changes only when an ad is fully visible and the ads list is not
                    // empty.
                    if (adsText != null && !getOuter().ads.isEmpty() && layoutManager.findLastCompletelyVisibleItemPosition() >= 0)
                        adsText.setText(getOuter().ads.get(layoutManager.findLastCompletelyVisibleItemPosition()).getAdsDetail());
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }

        /**
         * Gives the scroll listener a handle on the enclosing adapter so it can reach its dots
         * helper and ads list.
         */
        final StoreListAdapter getOuter() {
            return StoreListAdapter.this;
        }
    }
}
