/*
 * Shows the user's orders as four swipeable tabs, each backed by its own fragment in a ViewPager,
 * under a toolbar titled with the orders text. onCreate inflates the layout, sets up the toolbar,
 * looks up the tab strip and pager, attaches a tab listener and then fills the pager. On each tab
 * selection, onTabSelected sets the toolbar's third right icon for the first two tabs. Back
 * presses, from the toolbar or the system, go to openHome instead of the default back behaviour.
 */
package com.allavik;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.goeat.user.R;
import com.allavik.adapters.TabPagerAdapter;
import com.allavik.fragments.CurrentOrderFragment;
import com.allavik.fragments.CurrentOrdersFragment;
import com.allavik.fragments.CurrentOrdersFragment2;
import com.allavik.fragments.OrderHistoryFragment;
import com.google.android.material.tabs.TabLayout;

public class OrdersActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_orders));
        // Must run before the next two calls, which use tabLayout and viewPager and would throw on
        // null fields otherwise.
        bindViews();
        setupTabListener();
        setupViewPager();
    }

    private void setupViewPager() {
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order of these adds fixes the tab positions read in onTabSelected: 0 is current
        // orders and 1 is order history.
        tabAdapter.addFragment(new CurrentOrderFragment(), getResources().getString(R.string.text_current_orders));
        tabAdapter.addFragment(new OrderHistoryFragment(), getResources().getString(R.string.text_order_history));
        tabAdapter.addFragment(new CurrentOrdersFragment(), getResources().getString(R.string.text_booking));
        tabAdapter.addFragment(new CurrentOrdersFragment2(), getResources().getString(R.string.text_deals));
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    // Updates the toolbar filter icon for the selected tab
    private void onTabSelected(int position) {
        // Only positions 0 and 1 are handled; selecting tab 2 or 3 leaves the icon as the previous
        // tab set it.
        switch (position) {
            case 0:
                setRightIcon3(R.drawable.filter_store, null);
                // The icon is set and then its image cleared, so tab 0 shows no picture in that
                // slot.
                rightIcon3.setImageDrawable(null);
                break;
            case 1:
                // The cast is valid only while OrderHistoryFragment stays the second fragment
                // added in setupViewPager.
                OrderHistoryFragment historyFragment= (OrderHistoryFragment) tabAdapter.getItem(1);
                if (historyFragment!=null && historyFragment.dateFilterLayout!=null) {
                    // Shows the cancel icon while the fragment's date filter layout is visible and
                    // the filter icon otherwise, so the same button switches between opening and
                    // closing the filter.
                    setRightIcon3(historyFragment.dateFilterLayout.getVisibility() == View.VISIBLE ?R.drawable.ic_cancel : R.drawable.filter_store ,historyFragment);
                }

                break;
        }
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    protected void bindViews() {
        tabLayout = findViewById(R.id.ordersTabsLayout);
        viewPager = findViewById(R.id.ordersViewpager);
        // View.setElevation exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            toolbar.setElevation(getResources().getDimension(R.dimen.dimen_app_tab_elevation));
    }

    protected void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                OrdersActivity.this.onTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        openHome();
    }
}
