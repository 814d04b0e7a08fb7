/*
 * Shows a list of countries in a RecyclerView, one row per entry, each row showing the country's
 * phone code and name. Each row is inflated from item_country_code, and its holder looks up the
 * two text views once so that binding only sets their text.
 */
package com.allavik.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.datamodels.Countries;

import java.util.ArrayList;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder> {

    private ArrayList<Countries> countries;

    /**
     * The list is kept by reference, not copied, so changes to it show only after the caller
     * notifies this adapter. It must not be null, because getItemCount reads its size.
     */
    public CountryCodeAdapter(ArrayList<Countries> countries) {
        this.countries = countries;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_country_code, viewGroup, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder countryViewHolder, int i) {
        // Position i indexes the list directly, because this adapter has no header row.
        countryViewHolder.phoneCodeView.setText(countries.get(i).getCountryPhoneCode());
        countryViewHolder.countryNameView.setText(countries.get(i).getCountryName());
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    protected class CountryViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextView phoneCodeView;
        CustomFontTextView countryNameView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            phoneCodeView = itemView.findViewById(R.id.tvCountryCodeDigit);
            countryNameView = itemView.findViewById(R.id.tvItemCountryName);
        }
    }
}
