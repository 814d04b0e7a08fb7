/*
 * Fills a store's overview tab from the store its host carries: the address and phone as text, the
 * opening times in one list, and the delivery slots in a second list. The slot list shows only
 * when the store uses slots. Views are bound in onCreateView and filled once in onActivityCreated.
 */
package com.allavik.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.ReviewActivity;
import com.allavik.StoreProductActivity;
import com.allavik.adapters.StoreTimeAdapter;
import com.allavik.adapters.StoreTimeAdapter2;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.datamodels.Store;

/**
 * The overview tab of a store (in ReviewActivity and StoreProductActivity): its address and phone,
 * its opening times, and its delivery slots when it delivers in slots.
 */
public class OverviewFragment extends Fragment {

    private CustomFontTextView addressText, phoneText, deliveryTimeLabel;
    private RecyclerView storeTimeList, deliveryTimeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overview, container, false);
        addressText = view.findViewById(R.id.tvStoreAddress);
        phoneText = view.findViewById(R.id.tvStorePhone);
        storeTimeList = view.findViewById(R.id.rcvStoreTime);
        deliveryTimeLabel = view.findViewById(R.id.tvDeliveryTime);
        deliveryTimeList = view.findViewById(R.id.rcvDeliveryTime);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both hosts carry the store they show
        Store store;
        // Any host that is not a ReviewActivity is cast to StoreProductActivity, so a third kind
        // of host would throw ClassCastException here.
        if (getActivity() instanceof ReviewActivity) {
            store = ((ReviewActivity) getActivity()).store;
        } else {
            store = ((StoreProductActivity) getActivity()).store;
        }
        // Without a store, the views stay as the layout inflated them.
        if (store == null) {
            return;
        }
        addressText.setText(store.getAddress());
        phoneText.setText(store.getPhone());
        // With no opening times, the list gets no adapter and shows nothing.
        if (store.getStoreTime() != null) {
            storeTimeList.setLayoutManager(new LinearLayoutManager(getContext()));
            storeTimeList.setAdapter(new StoreTimeAdapter2(store.getStoreTime()));
        }
        // Both conditions are needed: the slot flag must be on and the slot list non-null.
        // Otherwise the label and list are hidden, whatever the layout set.
        if (store.isUsePreDeliverySlots() && store.getSlotTime() != null) {
            deliveryTimeLabel.setVisibility(View.VISIBLE);
            deliveryTimeList.setVisibility(View.VISIBLE);
            deliveryTimeList.setLayoutManager(new LinearLayoutManager(getContext()));
            deliveryTimeList.setAdapter(new StoreTimeAdapter(store.getSlotTime()));
        } else {
            deliveryTimeLabel.setVisibility(View.GONE);
            deliveryTimeList.setVisibility(View.GONE);
        }
    }
}
