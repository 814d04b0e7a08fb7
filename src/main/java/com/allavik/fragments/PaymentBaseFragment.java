/*
 * Gives payment fragments the host PaymentActivity as a typed field. It is set in onCreate, so
 * subclasses can use it from then on, and any other host activity fails the cast.
 */
package com.allavik.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.allavik.PaymentActivity;

public abstract class PaymentBaseFragment extends Fragment implements View.OnClickListener {
    protected PaymentActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (PaymentActivity) getActivity();
    }
}
