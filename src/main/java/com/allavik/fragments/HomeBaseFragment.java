package com.allavik.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.allavik.HomeActivity;

/**
 * Base for fragments hosted by HomeActivity. The cast throws under any other host, and activity is
 * null before onCreate.
 */
public abstract class HomeBaseFragment extends Fragment implements View.OnClickListener {
    protected HomeActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (HomeActivity) getActivity();
    }

    /**
     * Hook for a fragment to attach its listeners; StoresFragment overrides it and calls it itself.
     */
    protected void setupListeners() {
    }
}
