package com.allavik.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.goeat.user.R;
import com.allavik.adapters.CityListAdapter;
import com.allavik.models.datamodels.Cities;

import java.util.ArrayList;

/**
 * City list (name per row). A tap calls onCitySelected with the row, which
 * is the index in the given list; the dialog stays open until the caller dismisses it.
 */
public abstract class CityPickerDialog extends PickerDialog {

    public CityPickerDialog(@NonNull Context context, ArrayList<Cities> cities) {
        super(context, R.string.msg_please_select_city, new CityListAdapter(cities));
    }

    @Override
    void onPicked(int position) {
        onCitySelected(position);
    }

    /**
     * @param position index of the chosen city in the list given to the constructor
     */
    public abstract void onCitySelected(int position);
}
