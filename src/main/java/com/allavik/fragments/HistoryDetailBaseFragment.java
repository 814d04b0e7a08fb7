/*
 * Gives history detail fragments the host HistoryDetailActivity as a typed field. It is set in
 * onCreate, so subclasses can use it from then on, and hosting the fragment in any other activity
 * fails with a ClassCastException.
 */
package com.allavik.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.allavik.HistoryDetailActivity;

public abstract class HistoryDetailBaseFragment extends Fragment implements View.OnClickListener {
    protected HistoryDetailActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (HistoryDetailActivity) getActivity();
    }
}
