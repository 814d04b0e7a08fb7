/*
 * Shows city names in a RecyclerView, one row per entry of the Cities list given to the
 * constructor. onCreateViewHolder inflates a row and finds its text view once, and
 * onBindViewHolder only sets that view's text. The adapter keeps the caller's list reference, so
 * its size and contents decide the row count and labels.
 */
package com.allavik.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.datamodels.Cities;

import java.util.ArrayList;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityViewHolder> {

    private ArrayList<Cities> cities;

    public CityListAdapter(ArrayList<Cities> cities) {
        this.cities = cities;
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        // The position indexes straight into the list, so rows appear in list order.
        holder.cityNameView.setText(cities.get(position).getCityName());
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_name, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    protected class CityViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView cityNameView;

        public CityViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so rebinding a recycled row only changes its text.
            this.cityNameView = itemView.findViewById(R.id.tvItemCityName);
        }
    }
}
