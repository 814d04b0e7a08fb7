/*
 * Shows the home list of delivery stores from the hosting activity's current booking, followed by
 * two fixed entries, and sends each tap to a stores screen, courier orders, a deals listing or an
 * external app. onActivityCreated sets the toolbar title and the location icon, then
 * loadDeliveries builds the adapter once per view. onDestroyView clears the adapter so the next
 * view gets a new one. The toolbar title and the right icon both lead to openDeliveryLocation. The
 * tap handler reads both a local copy of the list and the booking's own list, and relies on the
 * fixed entries sitting after the booking's stores.
 */
package com.allavik.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.DealsListingActivity;
import com.allavik.DeliveryLocationActivity;
import com.allavik.StoreProductActivity;
import com.allavik.StoresActivity;
import com.allavik.adapters.HomeAdapter;
import com.allavik.animations.FadeInAnimationAdapter;
import com.allavik.animations.ScaleInAnimationAdapter;
import com.allavik.listeners.RecyclerItemClickListener;
import com.allavik.listeners.RecyclerItemTouchListener;
import com.allavik.models.datamodels.Deliveries;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.utils.AppUtils;

import java.util.ArrayList;

public class HomeFragment extends HomeBaseFragment {

    private RecyclerView deliveriesView;
    private HomeAdapter deliveriesAdapter;
    private LinearLayout emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        deliveriesView = (RecyclerView) view.findViewById(R.id.rcvDeliveryStore);
        emptyView = (LinearLayout) view.findViewById(R.id.ivEmpty);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is the text_ASAP string, one space, then the booking's current address.
        activity.setToolbarTitle(getResources().getString(R.string.text_ASAP) + " " + activity.currentBooking.getCurrentAddress());
        // Registers this fragment as the icon's click listener, so taps on the icon arrive in
        // onClick below under the id ivToolbarRightIcon3.
        activity.setRightIcon3(R.drawable.ic_location_on_black_24dp, this);

        activity.toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeliveryLocation();
            }
        });
        // Runs after the toolbar setup. The first run for this view builds the adapter; later runs
        // only refresh it.
        loadDeliveries();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.ivToolbarRightIcon3:
                openDeliveryLocation();
                break;
        }
    }


    /**
     * Does nothing when no activity is attached. overridePendingTransition is called right after
     * startActivity so the slide animation applies to this launch.
     */
    private void openDeliveryLocation() {
        if (activity != null) {
            Intent intent = new Intent(activity, DeliveryLocationActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Passes the tapped entry to the stores screen under the key "delivery_store"; does nothing
     * without an attached activity.
     */
    private void openStores(Deliveries deliveryStoreItem) {
        if (activity != null) {
            Intent intent = new Intent(activity, StoresActivity.class);
            intent.putExtra("delivery_store", deliveryStoreItem);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    /**
     * Only the first call for each view builds the adapter and the click handling. Later calls only
     * update the empty state and redraw the list built then, without copying the booking's list again.
     */
    private void loadDeliveries() {
        // Visibility is updated on every call, refreshes included, because the booking's list may
        // have become empty or non-empty since the last call.
        updateEmptyState();
        if (deliveriesAdapter != null) {
            deliveriesAdapter.notifyDataSetChanged();
        } else {
            // A copy of the booking's list taken at build time, with the two fixed entries
            // appended after it. With three stores, indexes 0 to 2 are stores, 3 is Deals and 4 is
            // the taxi entry.
            final ArrayList<Deliveries> deliveryList = new ArrayList<>();
            deliveryList.addAll(activity.currentBooking.getDeliveryStoreList());

            // Extra entries with fixed ids: "12" opens the deals, "11" the taxi app.
            Deliveries deliveryGoDeals = new Deliveries();
            deliveryGoDeals.setDeliveryName("Deals");
            deliveryGoDeals.setId("12");
            deliveryList.add(deliveryGoDeals);

            Deliveries deliveryGoTaxi = new Deliveries();
            deliveryGoTaxi.setDeliveryName("Go Taxi");
            deliveryGoTaxi.setId("11");
            deliveryList.add(deliveryGoTaxi);
            deliveriesAdapter = new HomeAdapter(this, deliveryList, activity.currentBooking.getAds(), false);

            // The data adapter is wrapped twice, fade-in inside scale-in. The tap handler still
            // reads headerCount from deliveriesAdapter itself.
            final FadeInAnimationAdapter fadeInAnimationAdapter = new FadeInAnimationAdapter(deliveriesAdapter);
            deliveriesView.setAdapter(new ScaleInAnimationAdapter(fadeInAnimationAdapter));
            deliveriesView.setLayoutManager(new LinearLayoutManager(activity));
            deliveriesView.addOnItemTouchListener(new RecyclerItemTouchListener(activity, deliveriesView, new RecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Taps are ignored while the booking has no delivery stores, including taps on
                    // the two fixed entries. Taps on header rows are ignored too.
                    if (activity.currentBooking.getDeliveryStoreList().size() > 0
                            && position >= deliveriesAdapter.headerCount) {
                        // Positions count header rows first, so the header count is subtracted.
                        // With headerCount 1 and three stores, position 4 gives index 3, the Deals
                        // entry.
                        Deliveries deliveryStoreItem = deliveryList.get(position - deliveriesAdapter.headerCount);

                        if (deliveryStoreItem.getId().equals("11")) {
                            try {
                                // Opens the installed app for the package if there is one,
                                // otherwise its store listing through a market: URI. NEW_TASK is
                                // added in both cases. Any exception, such as no activity able to
                                // handle the URI, is printed and the tap has no further effect.
                                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.gotaxi.users");
                                if (launchIntent == null) {
                                    launchIntent = new Intent(Intent.ACTION_VIEW);
                                    launchIntent.setData(Uri.parse("market://details?id=" + "com.gotaxi.users"));
                                }
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launchIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (deliveryStoreItem.getId().equals("12")) {
                            Intent intent = new Intent(activity, DealsListingActivity.class);
                            startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


                        } else {

                            // Marks as selected only the booking's stores whose id equals the
                            // tapped id and clears the flag on the rest. TextUtils.equals treats
                            // two null ids as equal.
                            for (Deliveries deliveryStore : activity.currentBooking.getDeliveryStoreList()) {
                                deliveryStore.setSelected(TextUtils.equals(deliveryStoreItem.getId(),
                                        deliveryStore.getId()));
                            }
                            CurrentBooking.getInstance().setSelectedDeliveryId(deliveryStoreItem.getId());
                            CurrentBooking.getInstance().setBooking(deliveryStoreItem.isBookings());
                            // Delivery type 2 is the courier service, which needs a logged-in user.
                            if (deliveryStoreItem.getDeliveryType() == 2) {
                                if (activity.hasUserId()) {
                                    activity.openCourierOrders();
                                } else {
                                    AppUtils.showToast(activity.getResources().getString(R.string.text_need_login_for_courier), activity);
                                }
                            } else {
                                // Looks up the same entry as deliveryStoreItem again by position.
                                openStores(deliveryList.get(position - deliveriesAdapter.headerCount));
                            }
                        }
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        }

    }

    /**
     * Shows the empty view and hides the list when the booking has no stores, which hides the two
     * fixed entries as well.
     */
    private void updateEmptyState() {
        if (activity.currentBooking.getDeliveryStoreList().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            deliveriesView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            deliveriesView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the product screen and passes the given string under "STORE_DETAIL"; does nothing
     * without an attached activity.
     */
    public void openStoreProduct(String storeItem) {
        if (activity != null) {
            Intent intent = new Intent(activity, StoreProductActivity.class);
            intent.putExtra("STORE_DETAIL", storeItem);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes -1 and no listener to both right icon slots, so this fragment stops receiving
        // their clicks once its view is gone.
        activity.setRightIcon2(-1, null);
        activity.setRightIcon3(-1, null);
        // Dropping the adapter makes the next loadDeliveries build a new adapter and touch
        // listener for the new RecyclerView, instead of only notifying the old adapter.
        deliveriesAdapter = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Highlights the home item in the activity's menu each time the fragment starts.
        activity.selectMenuItem(R.id.action_home);
    }

    @Override
    public void onStop() {
        // The adapter is null before the first load, hence the check. Auto scroll is stopped
        // before super.onStop runs.
        if (deliveriesAdapter != null) {
            deliveriesAdapter.stopAutoScroll();
        }
        super.onStop();
    }
}
