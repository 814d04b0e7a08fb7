/*
 * Supplies the pages of a ViewPager of product images for ProductSpecificationActivity. Each page
 * is inflated from the given layout, whose root must be an ImageView because it is cast to one,
 * and is filled through Glide from a fixed base URL plus the image path. A SessionManager flag
 * governs everything: when it is off, the pager shows a single page with no image loaded and taps
 * do nothing. When it is on, there is one page per URL, and on a clickable adapter a tap asks the
 * activity to show that position full screen.
 */
package com.allavik.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.goeat.user.R;
import com.allavik.ProductSpecificationActivity;
import com.allavik.utils.GlideApp;
import com.allavik.utils.SessionManager;

import java.util.List;

public class ProductImagePagerAdapter extends PagerAdapter {

    private ProductSpecificationActivity activity ;
    private List<String> imageUrls ;
    private int layoutResId ;
    private boolean isClickable ;


    public ProductImagePagerAdapter(ProductSpecificationActivity activity , List<String>
            imageUrls , int layoutResId , boolean isClickable) {
        this.imageUrls = imageUrls;
        this.activity = activity ;
        this.layoutResId = layoutResId ;
        this.isClickable = isClickable ;
    }

    @Override
    public int getCount() {
        // Example: three URLs give 3 pages with the flag on and 1 page with it off, while an empty
        // list with the flag on gives 0.
        return SessionManager.getInstance(activity).isLoadProductImage() ? imageUrls.size() : 1;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object ;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container,final int position) {
        final View view = LayoutInflater.from(container.getContext())
                .inflate(layoutResId, container, false);
        if (SessionManager.getInstance(activity).isLoadProductImage()) {
            GlideApp.with(activity).load("https://admin.example/" + imageUrls.get(position)).dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.placeholder, null))
                    .error(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.placeholder, null))
                    .into((ImageView) view);
        }
        if (isClickable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SessionManager.getInstance(activity).isLoadProductImage()) {
                        activity.showFullImageDialog(position);
                    }
                }
            });
        }
        container.addView (view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
