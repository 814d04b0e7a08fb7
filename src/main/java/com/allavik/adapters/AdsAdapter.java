/*
 * Shows a list of ad images in a RecyclerView: onCreateViewHolder inflates an item_ads row per
 * holder, and onBindViewHolder loads each ad's image path, appended to a fixed base URL, into that
 * row's ImageView through Glide.
 */
package com.allavik.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.models.datamodels.Ads;
import com.allavik.utils.GlideApp;

import java.util.List;

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdsViewHolder> {

    private List<Ads> ads ;
    private Context context ;
    private boolean isClickable ;

    public class AdsViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView ;

        public AdsViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivAddImage);
        }
    }

    /**
     * Keeps a reference to the given list, not a copy, so later changes to it appear only once the
     * adapter is notified.
     */
    public AdsAdapter(Context context, List<Ads> list , boolean isClickable){
        this.ads = list;
        this.context = context ;
        this.isClickable = isClickable ;
    }


    @Override
    public void onBindViewHolder(AdsViewHolder holder, final int position) {

        // One placeholder drawable covers both the loading and the failed state, and dontAnimate
        // makes a recycled row switch to its new image without a transition.
        GlideApp.with(context).load("https://admin.example/" + ads.get(position).getImageUrl()).dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder,null))
                .error(ResourcesCompat.getDrawable(context.getResources(),R.drawable.placeholder,null))
                .into(holder.imageView);


    }

    @Override
    public AdsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ads, parent, false);

        return new AdsViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }
}
