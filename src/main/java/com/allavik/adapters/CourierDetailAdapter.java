/*
 * Shows a horizontal or vertical strip of images in a RecyclerView, one row per relative image
 * path. Each row loads its path with Glide after a fixed base address and shows a placeholder
 * drawable while loading. The Context used for loading is captured when a view holder is created,
 * so binding depends on RecyclerView creating a holder before binding it.
 */
package com.allavik.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.utils.GlideApp;

import java.util.ArrayList;

public class CourierDetailAdapter extends RecyclerView.Adapter<CourierDetailAdapter.CourierViewHolder> {
    /**
     * Set from the parent ViewGroup in onCreateViewHolder and read during binding to start Glide
     * loads.
     */
    private Context context;
    ArrayList<String> imageUrls;

    public CourierDetailAdapter(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public void onBindViewHolder(CourierDetailAdapter.CourierViewHolder holder, int position) {
        if (!imageUrls.isEmpty()) {
            String base_url = "https://images.shop.example/";
            // Each entry is a path relative to the fixed base address, so a full URL must never be
            // stored in imageUrls.
            GlideApp.with(context).load(base_url + imageUrls.get(position))
                    .placeholder(R.drawable.placeholder).into(holder.imageView);
        }
    }


    @Override
    public CourierViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        return new CourierViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_courier_detail, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called and never reads the
        // list.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    protected class CourierViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public CourierViewHolder(View v) {
            super(v);
            imageView = (ImageView) itemView.findViewById(R.id.ivCourier);
        }
    }
}
