/*
 * Pages through an array of drawable resources for the welcome screen, one full-page image per
 * entry. Each page's inflated view is itself the key returned by instantiateItem. That is why
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.allavik.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.PagerAdapter;

import com.goeat.user.R;
import com.allavik.WelcomeActivity;

public class WelcomePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private WelcomeActivity activity;
    private int[] images;

    public WelcomePagerAdapter(WelcomeActivity activity, int[] images) {
        this.activity = activity;
        this.images = images;
        // The inflater is taken once from the activity and reused for every page.
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.item_welcome, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.ivWelcome);
        // Loaded through AppCompatResources so vector drawables resolve on older platform versions
        // too.
        imageView.setImageDrawable(AppCompatResources.getDrawable(activity, images[position]));
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
