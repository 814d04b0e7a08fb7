/*
 * Builds the account tab: it sets the toolbar title, clears the third right icon and lists the
 * menu rows through UserMenuAdapter. A touch listener passes each tapped row's position to
 * openMenuItem, which maps positions 0 to 9 to their screens or actions. The order of
 * R.array.user_menu_item and the cases there must therefore stay the same.
 */
package com.allavik.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.FavouriteStoreActivity;
import com.allavik.HelpActivity;
import com.allavik.NotificationActivity;
import com.allavik.OrdersActivity;
import com.allavik.PaymentActivity;
import com.allavik.ProfileActivity;
import com.allavik.ReferralShareActivity;
import com.allavik.SettingActivity;
import com.allavik.adapters.UserMenuAdapter;
import com.allavik.listeners.RecyclerItemClickListener;
import com.allavik.listeners.RecyclerItemTouchListener;

/**
 * The account tab of home: one row per entry of R.array.user_menu_item, each opening its screen.
 * The rows are, in order: profile, orders, favourites, wallet, documents, notifications, settings,
 * help, referral, log out.
 */
public class UserFragment extends HomeBaseFragment {

    private RecyclerView menuList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        menuList = view.findViewById(R.id.rcvUserMenu);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is inherited from HomeBaseFragment; the title is set again each time this tab's
        // onActivityCreated runs.
        activity.setToolbarTitle(getResources().getString(R.string.text_user));
        // The home tab's location icon does not belong to this tab
        activity.setRightIcon3(0, null);
        menuList.setLayoutManager(new LinearLayoutManager(activity));
        menuList.setAdapter(new UserMenuAdapter(activity));
        // Clicks arrive as row positions; a long click does nothing.
        menuList.addOnItemTouchListener(new RecyclerItemTouchListener(activity, menuList, new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openMenuItem(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    private void openMenuItem(int position) {
        // A position outside 0 to 9 matches no case and does nothing. Inserting a menu entry
        // shifts every later position, so the cases must move with it.
        switch (position) {
            case 0:
                openActivity(new Intent(activity, ProfileActivity.class));
                break;
            case 1:
                openActivity(new Intent(activity, OrdersActivity.class));
                break;
            case 2:
                openActivity(new Intent(activity, FavouriteStoreActivity.class));
                break;
            case 3:
                // Without payment options the payment screen shows only the wallet
                Intent walletIntent = new Intent(activity, PaymentActivity.class);
                walletIntent.putExtra("PAYMENT_ACTIVITY", false);
                openActivity(walletIntent);
                break;
            case 4:
                // The documents and log out rows call the host directly instead of openActivity,
                // so no slide transition is applied for them here.
                activity.openDocument(true);
                break;
            case 5:
                openActivity(new Intent(activity, NotificationActivity.class));
                break;
            case 6:
                openActivity(new Intent(activity, SettingActivity.class));
                break;
            case 7:
                openActivity(new Intent(activity, HelpActivity.class));
                break;
            case 8:
                openActivity(new Intent(activity, ReferralShareActivity.class));
                break;
            case 9:
                activity.logout();
                break;
        }
    }

    /**
     * The slide animation is set right after startActivity, so it applies to the screen just
     * opened.
     */
    private void openActivity(Intent intent) {
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onClick(View view) {
    }
}
