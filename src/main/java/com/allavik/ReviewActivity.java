/*
 * Shows a store's overview and reviews as two tabs in a ViewPager. onCreate inflates the layout,
 * binds the tab strip and pager, adds a tab listener, fills the pager with the two fragments and
 * then reads the store from the intent. The store is kept in a public field that other code can
 * read.
 */
package com.allavik;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.goeat.user.R;
import com.allavik.adapters.TabPagerAdapter;
import com.allavik.fragments.OverviewFragment;
import com.allavik.fragments.ReviewFragment;
import com.allavik.models.datamodels.Store;
import com.google.android.material.tabs.TabLayout;

public class ReviewActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    public Store store;

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        initToolbar();
        // The title uses the same orders string resource as the orders screen.
        setToolbarTitle(getResources().getString(R.string.text_orders));
        bindViews();
        setupTabListener();
        setupViewPager();
        // Runs after the pager is filled, so store is still null while setupViewPager runs.
        readStoreExtra();
    }

    private void setupViewPager() {
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(new OverviewFragment(), getResources().getString(R.string.text_over_view));
        tabAdapter.addFragment(new ReviewFragment(), getResources().getString(R.string.text_review));
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void readStoreExtra()
    {
        if(getIntent().getExtras()!=null) {
            // Stays null if the extras lack the "STORE_DETAIL" key.
            store = getIntent().getExtras().getParcelable("STORE_DETAIL");
        }
    }
    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    protected void bindViews() {
        tabLayout = findViewById(R.id.reviewTabsLayout);
        viewPager = findViewById(R.id.reviewViewpager);
    }

    protected void setupTabListener() {
        // All three callbacks are empty, so tab changes here have no effect beyond the pager
        // swipe.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides this screen out to the right on every back press instead of using the default
        // animation.
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }
}
