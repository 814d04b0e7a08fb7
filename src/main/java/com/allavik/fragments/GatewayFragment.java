package com.allavik.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.goeat.user.R;

/**
 * The tab of the payment screen for the server's other payment gateway. The payment screen pays
 * only by cash or card, so this tab holds only a note (msg_pay_with_gateway).
 */
public class GatewayFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gateway, container, false);
    }
}
