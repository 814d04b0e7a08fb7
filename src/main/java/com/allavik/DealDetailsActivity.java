/*
 * Shows one deal passed in through the intent: it loads the deal's first image into a collapsing
 * header, lists the deal's items for selection and counts down to the deal's end date. The item
 * the user taps in the list becomes selectedItem. The buy button checks that selection, writes the
 * deal, store and price into the shared booking, and opens the payment screen. An app bar offset
 * listener posts messages to a handler that swaps the toolbar's title colour, back arrow and
 * background between an expanded look and a collapsed look. The countdown is guarded by
 * timerRunning so that only one timer runs, and onDestroy cancels it.
 */
package com.allavik;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.goeat.user.R;
import com.allavik.adapters.DealsAdapter;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.Deal;
import com.allavik.models.datamodels.DealItem;
import com.allavik.models.datamodels.Store;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.GlideApp;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DealDetailsActivity extends BaseActivity {

    /**
     * Deal read from the DEAL_DATA extra. When that extra is absent it stays null, and the image,
     * title, items and countdown are never set up.
     */
    private Deal deal;
    public Store store;
    /**
     * Copy of the deal's item list that is handed to the items adapter. It is created in onCreate
     * before the extras are read.
     */
    public List<DealItem> dealItems;
    private ImageView storeImage;
    private CollapsingToolbarLayout collapsingToolbar;
    private CustomFontTextViewTitle storeNameView, expiryView;
    private CustomFontTextView whatsIncludedView, detailsView;
    private CustomFontButton buyNowButton;
    private ResponseParser dateParser;
    private RecyclerView dealItemsRecycler;
    private DealsAdapter itemsAdapter;
    /**
     * Set only by the adapter's onDealSelected callback. It stays null until the user picks an
     * item, and while it is null the purchase is blocked.
     */
    private DealItem selectedItem;
    private CountDownTimer countDownTimer;
    /**
     * True from the moment a countdown starts until stopCountdown runs. It keeps startCountdown
     * from creating a second timer, and keeps stopCountdown from cancelling a timer that was never
     * made.
     */
    private boolean timerRunning;

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    protected void bindViews() {
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.productCollapsingToolBar);
        storeImage = (ImageView) findViewById(R.id.ivStoreImage);
        storeNameView = (CustomFontTextViewTitle) findViewById(R.id.tvStoreName);
        buyNowButton = (CustomFontButton) findViewById(R.id.btnBuyNow);
        whatsIncludedView = (CustomFontTextView) findViewById(R.id.tvWhatsIncludedDesc);
        detailsView = (CustomFontTextView) findViewById(R.id.tvDetailsDesc);
        expiryView = (CustomFontTextViewTitle) findViewById(R.id.tvExpText);
        dealItemsRecycler = (RecyclerView) findViewById(R.id.rcvDeals);
        dateParser = ResponseParser.getInstance();
    }

    /**
     * Returns true only when an item has been picked, and otherwise shows a toast asking for one.
     * The result comes from whether a message was set: a null selection sets a message, so the
     * method returns false.
     */
    protected boolean validateItemSelected() {
        String message = null;

        if (selectedItem == null) {
            message = getString(R.string.msg_please_select_item);
            AppUtils.showToast(message, DealDetailsActivity.this);
        }

        return android.text.TextUtils.isEmpty(message);
    }

    protected void setupBuyButton() {
        buyNowButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnBuyNow:
                if (validateItemSelected()){
                    startPurchase();
                }
                break;
        }
    }

    /**
     * Copies the purchase into the inherited currentBooking. It marks the booking as a deal order,
     * stores the store and deal ids, uses the selected item's discount price as the amount and
     * keeps the item itself. It then opens the payment screen with its two extras. It is called
     * only after validateItemSelected passes, so selectedItem is non-null here.
     */
    private void startPurchase(){
        currentBooking.setDealOrder(true);
        currentBooking.setSelectedBookStoreId(store.getId());
        currentBooking.setDealId(deal.getId());
        currentBooking.setDealAmount(selectedItem.getDiscountPrice());
        currentBooking.setSelectedDealItem(selectedItem);

        final Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("PAYMENT_ACTIVITY", true);
        intent.putExtra("delivery_type",1);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void setupAppBarListener() {
        // 1: app bar fully collapsed, 2: app bar expanded again after being collapsed
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 switches to the collapsed look: black title, dark back arrow and no
                // toolbar background. Message 2 restores the transparent title, white arrow and
                // transparent toolbar background that onCreate sets at start.
                switch (msg.what) {
                    case 1:
                        toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_black,null));
                        backButton.setImageDrawable(AppCompatResources.getDrawable(DealDetailsActivity.this, R.drawable.ic_left_arrow));
                        toolbar.setBackground(null);
                        break;

                    case 2:
                        toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent,null));
                        backButton.setImageDrawable(AppCompatResources.getDrawable(DealDetailsActivity.this, R.drawable.ic_left_arrow_white));
                        toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent,null));
                        toolbar.setBackground(AppCompatResources.getDrawable(DealDetailsActivity.this,R.drawable.toolbar_transparent_2));
                        break;
                }
            }
        };
        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.productAppBarLayout);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // The scroll range is read on the first callback and then cached. It is the distance
            // the bar can scroll before it is fully collapsed.
            int totalScrollRange = -1;
            boolean wasCollapsed = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }


                // The offset is 0 when the bar is fully expanded and falls to minus the scroll
                // range when it is fully collapsed. With a range of 300, an offset of -300 sums to
                // 0 and sends message 1. Message 1 is sent on every callback while the bar stays
                // collapsed, but message 2 is sent only once, on the first callback after leaving
                // that state.
                if (totalScrollRange + i == 0) {
                    handler.sendEmptyMessage(1);
                    wasCollapsed = true;
                } else {
                    if (wasCollapsed) {
                        handler.sendEmptyMessage(2);
                        wasCollapsed = false;
                    }
                }
            }
        });
    }

    /**
     * Turns off the layout's own title so that only the toolbar title shows, and paints both the
     * content scrim and the status bar scrim in the theme colour.
     */
    private void setupCollapsingToolbar() {

        collapsingToolbar.setTitleEnabled(false);
        collapsingToolbar.setContentScrimColor(ResourcesCompat.getColor(getResources(), R.color.color_app_theme,null));
        collapsingToolbar.setStatusBarScrimColor(ResourcesCompat.getColor(getResources(), R.color.color_app_theme,null));
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
    }

    /**
     * The order of steps matters. Views must be bound before the buy button listener and the image
     * loading use them. dealItems must exist before the items are copied in. initToolbar must run
     * before the toolbar, title and back button are styled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_details);
        bindViews();
        setupBuyButton();
        dealItems = new ArrayList<DealItem>();
        setupAppBarListener();
        setupCollapsingToolbar();

        initToolbar();
        toolbarTitle.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent,null));
        toolbar.setBackground(AppCompatResources.getDrawable(DealDetailsActivity.this,R.drawable.toolbar_transparent_2));
        backButton.setImageDrawable(AppCompatResources.getDrawable(DealDetailsActivity.this, R.drawable.ic_left_arrow_white));
        toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent,null));
        // Both extras are put by DealsListingActivity.openDealDetails. The store's currency is
        // passed on so that the items list can show prices in it.
        if (getIntent().hasExtra("DEAL_DATA")) {

            deal = getIntent().getParcelableExtra("DEAL_DATA");
            store = getIntent().getParcelableExtra("STORE_DETAIL");

            dealItems.addAll(deal.getItemList());

            loadStoreImage(store.getCurrency());
        }
    }

    /**
     * Fills the header image, title and item list, then starts the countdown. Only the first entry
     * of the deal's image list is used, appended to a fixed base address. When the deal has no
     * images, the placeholder is set directly.
     */
    private void loadStoreImage(final String currency) {

        if (deal.getImageUrl() != null && !deal.getImageUrl().isEmpty()) {
            GlideApp.with(this)
                    .load("https://admin.example/" + deal.getImageUrl().get(0))
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on and show the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            storeImage.setVisibility(View.VISIBLE);
                            // Returning false lets Glide still place the image into storeImage.
                            // This listener only makes the view visible.
                            return false;
                        }
                    })
                    .error(AppCompatResources.getDrawable(this,R.drawable.placeholder))
                    .placeholder(AppCompatResources.getDrawable(this,R.drawable.placeholder))
                    .into(storeImage);
        } else {
            storeImage.setImageDrawable(AppCompatResources.getDrawable(this,R.drawable.placeholder));
        }

        // The enter transition waits until the image view is about to draw. The pre-draw listener
        // removes itself, so it resumes the transition only once.
        supportPostponeEnterTransition();
        storeImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                storeImage.getViewTreeObserver().removeOnPreDrawListener(this);
                supportStartPostponedEnterTransition();
                return true;
            }
        });
        storeNameView.setText(deal.getDealTitle());
        setToolbarTitle(deal.getDealTitle());

        // The description texts and the countdown are set only when the deal has at least one
        // item.
        if (dealItems.size() > 0) {
            // The anonymous subclass records the tapped item as selectedItem, which the buy button
            // checks later.
            itemsAdapter = new DealsAdapter(this, dealItems, currency) {
                @Override
                public void onDealSelected(DealItem dealItem) {
                    selectedItem = dealItem;
                }
            };
            dealItemsRecycler.setAdapter(itemsAdapter);
            dealItemsRecycler.setLayoutManager(new LinearLayoutManager(this));

            whatsIncludedView.setText(deal.getWhatsIncluded());
            detailsView.setText(deal.getDetails());

            try {
                // The current time is formatted and parsed back with the same utcFormat, so it
                // passes through the same pattern as the end date and both are compared on equal
                // terms. A parse failure is only printed, and no countdown starts.
                Date currentTimeStamp = dateParser.utcFormat.parse(dateParser.utcFormat.format(new Date()));
                Date endTimeStamp = dateParser.utcFormat.parse(deal.getEndDate());

                if (endTimeStamp.getTime() > currentTimeStamp.getTime()) {
                    // Remaining time in whole seconds: an end date two hours ahead gives 7200. No
                    // countdown starts when the end date is not in the future.
                    long diffInSecs = (endTimeStamp.getTime() - currentTimeStamp.getTime()) / 1000;
                    startCountdown(diffInSecs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits a millisecond count into days, hours, minutes and seconds by converting each larger
     * unit and subtracting it in turn, then prints only the non-zero parts. For 90061000 ms it
     * gives 1 Days 1 Hours 1 Minutes 1 Seconds. For 3600000 ms it gives only 1 Hours followed by a
     * space. A negative value throws IllegalArgumentException, and anything under one second
     * yields no text.
     */
    public static String formatDuration(long duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("Duration must be greater than zero!");
        }

        TimeUnit unit = TimeUnit.MILLISECONDS;

        long days = unit.toDays(duration);
        duration -= TimeUnit.DAYS.toMillis(days);
        long hours = unit.toHours(duration);
        duration -= TimeUnit.HOURS.toMillis(hours);
        long minutes = unit.toMinutes(duration);
        duration -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = unit.toSeconds(duration);

        StringBuilder sb = new StringBuilder(64);

        if (days > 0) {
            sb.append(days);
            sb.append(" Days ");
        }
        if (hours > 0) {
            sb.append(hours);
            sb.append(" Hours ");
        }
        if (minutes > 0) {
            sb.append(minutes);
            sb.append(" Minutes ");
        }
        if (seconds > 0) {
            sb.append(seconds);
            sb.append(" Seconds");
        }

        return (sb.toString());
    }

    /**
     * Starts one CountDownTimer for the given number of seconds, ticking every second. The call is
     * ignored when a timer is already running or when diffInSecs is not positive.
     */
    private void startCountdown(long diffInSecs) {
        AppLog.logInfo("CountDownTimer", "Start");

        try {
            Date currentTimeStamp = dateParser.utcFormat.parse(dateParser.utcFormat.format(new Date()));
            Date endTimeStamp = dateParser.utcFormat.parse(deal.getEndDate());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!timerRunning && diffInSecs > 0) {

            timerRunning = true;
            countDownTimer = null;

            // The total is converted back to milliseconds. Each tick writes the remaining time
            // into the expiry view; for 7200 seconds the first tick shows just under two hours.
            countDownTimer = new CountDownTimer(diffInSecs * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    long timeLeft = (millisUntilFinished / 1000);
                    expiryView.setText(formatDuration(millisUntilFinished));
                }

                // When time runs out, stopCountdown resets timerRunning and clears the expiry
                // text.
                public void onFinish() {
                    if (timerRunning){
                    }
                    stopCountdown();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Does nothing unless a timer was started, so onDestroy can call it even when no countdown
     * ran.
     */
    private void stopCountdown() {
        AppLog.logInfo("CountDownTimer", "Stop");
        if (timerRunning) {
            timerRunning = false;
            countDownTimer.cancel();
            expiryView.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before destruction so that its ticks stop writing to the views of a
        // finished activity.
        stopCountdown();
        super.onDestroy();
    }
}
