package com.allavik.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.goeat.user.R;
import com.allavik.adapters.CountryCodeAdapter;
import com.allavik.models.datamodels.Countries;

import java.util.ArrayList;

/**
 * Country list (phone code and name per row). A tap calls onCountrySelected with the row, which
 * is the index in the given list; the dialog stays open until the caller dismisses it.
 */
public abstract class CountryPickerDialog extends PickerDialog {

    public CountryPickerDialog(@NonNull Context context, ArrayList<Countries> countries) {
        super(context, R.string.msg_please_select_country, new CountryCodeAdapter(countries));
    }

    @Override
    void onPicked(int position) {
        onCountrySelected(position);
    }

    /**
     * @param position index of the chosen country in the list given to the constructor
     */
    public abstract void onCountrySelected(int position);
}
