/*
 * Builds the home list: optional header rows holding an auto-scrolling ads carousel, then delivery
 * rows drawn as category tiles or store cards depending on showCategories. Positions below
 * headerCount get the ads view type; the rest shift down by headerCount into deliveries. Binding
 * an ads row stores its carousel in adsRecycler and starts a single-thread scheduler that posts to
 * handler every five seconds. The handler smooth-scrolls that carousel one ad forward, wrapping to
 * the start. Any carousel scroll recolours the dots and swaps the detail text. startAutoScroll and
 * stopAutoScroll pair through the scrolling flag.
 */
package com.allavik.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.fragments.HomeFragment;
import com.allavik.listeners.RecyclerItemClickListener;
import com.allavik.listeners.RecyclerItemTouchListener;
import com.allavik.models.datamodels.Ads;
import com.allavik.models.datamodels.Deliveries;
import com.allavik.utils.AppLog;
import com.allavik.utils.GlideApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag for the scheduler start and stop messages.
     */
    public static final String TAG = "com.allavik.d.l";
    /**
     * Receives ad taps through openStoreProduct.
     */
    private HomeFragment listener;
    private ArrayList<Deliveries> deliveries;
    private List<Ads> ads;
    private Context context;
    /**
     * Fixed for the adapter's life. Chooses category tiles over store cards for every delivery
     * row, both when creating views and when binding.
     */
    private boolean showCategories;
    /**
     * Carousel of the most recently bound ads row that had ads. The handler scrolls this one, so
     * it stays null until such a row is bound.
     */
    private RecyclerView adsRecycler;
    private final int VIEW_TYPE_DELIVERY = 1;
    private final int VIEW_TYPE_ADS = 2;
    /**
     * Number of leading rows given to the ads header; public so the owner can set it. With 1 and
     * five deliveries, getItemCount is 6 and position 3 binds deliveries.get(2).
     */
    public int headerCount = 0;
    private AdsAdapter adsAdapter;
    private ScheduledExecutorService scheduler;
    private Handler handler;
    /**
     * Index the timer last scrolled to. Only the handler changes it, so a manual swipe does not
     * change where the next tick goes.
     */
    private int currentAdPosition = 0;
    /**
     * True while a scheduler is running; it guards both startAutoScroll and stopAutoScroll.
     */
    private boolean scrolling;
    /**
     * Detail text of the bound ads row, replaced on each ads bind and read by the scroll listener.
     */
    private CustomFontTextView adsDetailText;
    private TextView dotViews[];

    public HomeAdapter(HomeFragment listener, ArrayList<Deliveries> deliveries, List<Ads> ads, boolean showCategories) {
        this.listener = listener;
        this.deliveries = deliveries;
        this.showCategories = showCategories;
        this.ads = ads;
        setupHandler();
    }

    /**
     * Rebuilds the dot row from scratch, one grey bullet per ad, then whites the dot at index.
     * Nothing happens for an empty ads list.
     */
    private void updateDots(LinearLayout llDots, int index) {
        if (ads.size() > 0) {
            dotViews = new TextView[ads.size()];
            llDots.removeAllViews();
            for (int i = 0; i < dotViews.length; i++) {
                dotViews[i] = new TextView(context);
                dotViews[i].setText(Html.fromHtml("&#8226;"));
                dotViews[i].setTextSize(35);
                dotViews[i].setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_gray_trans, null));
                llDots.addView(dotViews[i]);
            }
            if (dotViews.length > 0) {
                // index must be below ads.size() for this array access.
                dotViews[index].setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_white, null));
            }
        }
    }

    /**
     * Greys every existing dot and whites the one at page without recreating views, so it is cheap
     * enough to run on each scroll event.
     */
    private void highlightDot(LinearLayout llDots, int page) {
        if (llDots.getChildCount() <= 0)
            return;
        for (int i = 0; i < llDots.getChildCount(); i++) {
            TextView textDot = ((TextView) llDots.getChildAt(i));
            textDot.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_gray_trans, null));
        }
        // getChildAt returns null for an out-of-range page, such as -1 when no ad is completely
        // visible mid-swipe. The null check skips highlighting in that case.
        TextView textDot = ((TextView) llDots.getChildAt(page));
        if (textDot != null) {
            textDot.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_white, null));
        }


    }


    /**
     * The Handler is created from the constructor, so its messages run on the thread that built
     * the adapter. The scheduler thread only posts messages.
     */
    private void setupHandler() {
        // Advances the ads carousel, wrapping back to the first ad after the last one
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // With three ads, a tick at position 2 resets to 0 and scrolls back to the first
                // ad. Otherwise the position is incremented before scrolling, e.g. from 0 to 1.
                if (currentAdPosition == ads.size() - 1) {
                    currentAdPosition = 0;
                    adsRecycler.smoothScrollToPosition(currentAdPosition);
                } else {
                    adsRecycler.smoothScrollToPosition(++currentAdPosition);
                }

            }
        };
    }

    @Override
    public int getItemCount() {
        // Deliveries plus the header rows that precede them.
        return deliveries.size() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount ? VIEW_TYPE_ADS : VIEW_TYPE_DELIVERY;
    }

    /**
     * Ticks start immediately, then repeat with five seconds between one run finishing and the
     * next starting. Each tick only posts an empty message for the handler.
     */
    public void startAutoScroll() {
        if (!scrolling) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                }
            }, 0, 5, TimeUnit.SECONDS);
            AppLog.logInfo(TAG, "Schedule Start");
            scrolling = true;
        }
    }

    /**
     * Shuts the scheduler down and waits up to 60 seconds, then forces shutdownNow and waits once
     * more, logging if it still runs. An interrupt while waiting forces shutdown and restores the
     * thread's interrupt status. Clearing the flag lets startAutoScroll create a fresh scheduler.
     */
    public void stopAutoScroll() {
        if (scrolling) {
            AppLog.logInfo(TAG, "Schedule Stop");
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                    if (!scheduler.awaitTermination(60, TimeUnit.SECONDS))
                        AppLog.logInfo(TAG, "Pool did not terminate");
                }
            } catch (InterruptedException e) {
                AppLog.logError(TAG, e);
                scheduler.shutdownNow();
                Thread.currentThread().interrupt();
            }
            scrolling = false;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        // Ads rows are told apart by holder type; every other row is a delivery row offset by
        // headerCount.
        if (holder instanceof AdsViewHolder) {
            AdsViewHolder adsViewHolder = ((AdsViewHolder) holder);
            updateDots(adsViewHolder.dotsLayout, index);

            adsDetailText = adsViewHolder.adsDetailText;
            if (ads.isEmpty()) {
                adsViewHolder.adsRecycler.setVisibility(View.GONE);
                adsViewHolder.dotsLayout.setVisibility(View.GONE);
                adsViewHolder.adsDetailText.setVisibility(View.GONE);
                adsViewHolder.darkView.setVisibility(View.GONE);
                // Zero height collapses the empty carousel so the header takes no space. The other
                // branch restores WRAP_CONTENT because the holder may be reused.
                adsViewHolder.adsRecycler.getLayoutParams().height = 0;

            } else {
                // A new AdsAdapter is attached on every bind of the ads row.
                adsAdapter = new AdsAdapter(context, ads, true);
                adsViewHolder.adsRecycler.setAdapter(adsAdapter);
                adsViewHolder.adsRecycler.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
                adsViewHolder.adsRecycler.setVisibility(View.VISIBLE);
                adsViewHolder.dotsLayout.setVisibility(View.VISIBLE);
                adsViewHolder.adsDetailText.setVisibility(View.VISIBLE);
                adsViewHolder.darkView.setVisibility(View.VISIBLE);
                // Points the timer at this row's carousel before the scheduler starts, so the
                // first tick has a target.
                adsRecycler = adsViewHolder.adsRecycler;
                if (!ads.isEmpty())
                    startAutoScroll();
                // Shows the first ad's detail until a scroll event replaces it.
                adsDetailText.setText(ads.get(0).getAdsDetail());
            }
        } else {
            // Converts the list position to a deliveries index, e.g. position 3 with one header
            // row becomes 2.
            int finalPosition = index - headerCount;

            if (showCategories) {
                CategoryViewHolder categoryViewHolder = ((CategoryViewHolder) holder);
                Deliveries deliveries = this.deliveries.get(finalPosition);
                GlideApp.with(context).load("https://backend.example/" + deliveries.getImageUrl()).dontAnimate()
                        .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder,
                                null)).error(ResourcesCompat.getDrawable(context.getResources(),
                                R.drawable.placeholder, null)).into(categoryViewHolder.categoryImage);

                // Selected categories get the blue-background border and others the plain grey
                // border. Both cases are set because tiles are recycled.
                if (!deliveries.isSelected())
                    categoryViewHolder.categoryImage.setBackground(context.getResources().getDrawable(R.drawable.selector_round_shape_grey_border));
                else
                    categoryViewHolder.categoryImage.setBackground(context.getResources().getDrawable(R.drawable.selector_round_shape_grey_border_blue_bg));

            } else {
                final DeliveryViewHolder deliveryViewHolder = ((DeliveryViewHolder) holder);
                Deliveries deliveries = this.deliveries.get(finalPosition);

                // Taxi entry: fixed local image, no icon and no name
                if (deliveries.getId().equals("11")) {
                    deliveryViewHolder.storeIcon.setVisibility(View.GONE);
                    GlideApp.with(context).load(R.drawable.go_taxi_category).dontAnimate()
                            .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder,
                                    null)).error(ResourcesCompat.getDrawable(context.getResources(),
                                    R.drawable.placeholder, null)).into(deliveryViewHolder.storeImage);
                    deliveryViewHolder.storeName.setVisibility(View.GONE);
                }
                // Deals entry: fixed remote banner with the deals title
                else if (deliveries.getId().equals("12") ){
                    deliveryViewHolder.storeIcon.setVisibility(View.GONE);
                    GlideApp.with(context).load("https://www.food-portal.example/img/app-deals.jpg").dontAnimate()
                            .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                    deliveryViewHolder.storeImage.setImageDrawable(AppCompatResources.getDrawable(context,
                                            R.drawable.placeholder));
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                    deliveryViewHolder.storeImage.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            }).error(AppCompatResources.getDrawable(context, R.drawable.placeholder))
                            .placeholder(AppCompatResources.getDrawable(context, R.drawable.placeholder))
                            .into(deliveryViewHolder.storeImage);
                    deliveryViewHolder.storeName.setText(context.getResources().getString(R.string.text_deals_and_offers));
                    deliveryViewHolder.storeName.setVisibility(View.VISIBLE);
                }
                else {
                    // Regular stores load both icon and image from the backend. They must show the
                    // icon and name again, since the special entries above may have hidden them on
                    // a recycled holder.
                    GlideApp.with(context).load("https://backend.example/" + deliveries.getIconUrl()).dontAnimate()
                            .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder,
                                    null)).error(ResourcesCompat.getDrawable(context.getResources(),
                                    R.drawable.placeholder, null)).into(deliveryViewHolder.storeIcon);
                    GlideApp.with(context).load("https://backend.example/" + deliveries.getImageUrl()).dontAnimate()
                            .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder,
                                    null)).error(ResourcesCompat.getDrawable(context.getResources(),
                                    R.drawable.placeholder, null)).into(deliveryViewHolder.storeImage);
                    deliveryViewHolder.storeName.setText(deliveries.getDeliveryName());
                    deliveryViewHolder.storeIcon.setVisibility(View.VISIBLE);
                    deliveryViewHolder.storeName.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View historyView;
        // Context is captured before any holder is built, because AdsViewHolder, the dot code and
        // the binding code all use it.
        context = parent.getContext();
        if (viewType == VIEW_TYPE_ADS) {
            historyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads_contain, parent, false);
            return new AdsViewHolder(historyView);
        } else {
            if (showCategories) {
                historyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
                return new CategoryViewHolder(historyView);
            } else {
                historyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_store_list, parent, false);
                return new DeliveryViewHolder(historyView);
            }
        }
    }

    protected class DeliveryViewHolder extends RecyclerView.ViewHolder {
        ImageView storeImage, storeIcon;
        CustomFontTextView storeName;

        public DeliveryViewHolder(View itemView) {
            super(itemView);
            storeImage = itemView.findViewById(R.id.ivDeliverySoreImage);
            storeIcon = itemView.findViewById(R.id.ivDeliverySoreIcon);
            storeName = itemView.findViewById(R.id.tvDeliveryName);
        }
    }

    protected class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView categoryImage;
        LinearLayout categoryLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryImage = itemView.findViewById(R.id.ivCategory);
            categoryLayout = itemView.findViewById(R.id.llCategory);
        }
    }

    /**
     * Sets up the carousel once per inflated header: a horizontal layout, tap-to-store,
     * one-ad-per-swipe snapping, and a scroll listener that keeps the dots and detail text in
     * step.
     */
    protected class AdsViewHolder extends RecyclerView.ViewHolder {
        RecyclerView adsRecycler;
        LinearLayout dotsLayout;
        CustomFontTextView adsDetailText;
        View darkView;

        public AdsViewHolder(View itemView) {
            super(itemView);
            LinearLayoutManager recentViewItem = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            adsRecycler = itemView.findViewById(R.id.rcvAds);
            adsRecycler.setLayoutManager(recentViewItem);
            adsRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(context, adsRecycler,
                    new RecyclerItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Ads without a store id do nothing on tap.
                            if (!TextUtils.isEmpty(ads.get(position).getStoreId()))
                                listener.openStoreProduct(ads.get(position).getStoreId());
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    }));
            // Snaps each swipe to a single ad, so one ad fills the carousel at rest.
            final PagerSnapHelper helper = new PagerSnapHelper();
            helper.attachToRecyclerView(adsRecycler);
            dotsLayout = itemView.findViewById(R.id.llDots);

            adsDetailText = itemView.findViewById(R.id.tvAdds);

            darkView = itemView.findViewById(R.id.darkView);
            adsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Uses the last completely visible ad as the current page. Mid-swipe this can
                    // be -1, which both highlightDot and the check below tolerate.
                    highlightDot(dotsLayout, recentViewItem.findLastCompletelyVisibleItemPosition());
                    if (adsDetailText != null && !ads.isEmpty() && recentViewItem.findLastCompletelyVisibleItemPosition() >= 0) {
                        adsDetailText.setText(ads.get(recentViewItem.findLastCompletelyVisibleItemPosition()).getAdsDetail());
                    }

                }
            });


        }
    }
}
