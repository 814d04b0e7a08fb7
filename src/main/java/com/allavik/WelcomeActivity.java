/*
 * Runs the full-screen intro. onCreate hides the title and status bar, binds the views, hooks up
 * the skip button and fills a ViewPager with four drawables, and a row of dot indicators is
 * redrawn on each page change. Skip records in the session that the intro was shown, then opens
 * the delivery-location screen when neither location permission is granted, or home otherwise;
 * both clear the task. onBackClicked does nothing here.
 */
package com.allavik;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.goeat.user.R;
import com.allavik.adapters.WelcomePagerAdapter;
import com.allavik.component.CustomFontTextView;

public class WelcomeActivity extends BaseActivity {

    //VARIABLES
    private int[] imageIds;
    private ViewPager viewPager;
    private WelcomePagerAdapter sliderAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private CustomFontTextView skipButton;

    @Override
    protected void onBackClicked() {
        /*ignore*/
    }

    //UPDATE DOTS
    private void updateDots(int currentPage) {
        // Every dot is rebuilt on each call, so the row always matches imageIds and only the
        // current page's dot has the heading color.
        dots = new TextView[imageIds.length];
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // The dot character is an HTML entity, so it is rendered through fromHtmlCompat.
            dots[i].setText(fromHtmlCompat("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setPaddingRelative(0,0,10,0);
            dots[i].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
            dotsLayout.addView(dots[i]);
        }
        // The guard keeps an empty image list from indexing dots[0]; currentPage must be below
        // imageIds.length. For example, page 2 of 4 recolors dots[2], the third dot.
        if (dots.length > 0) {
            dots[currentPage].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_headings, null));
        }
    }

    //TRANSPARENT STATUS BAR
    private void setTransparentStatusBar() {
        // A transparent status bar needs API 21, so older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static Spanned fromHtmlCompat(String source) {
        // API 24 and above use the overload with flags, and older versions fall back to the
        // single-argument form.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(source);
    }

    //SETUP SLIDER
    private void setupSlider() {
        imageIds = new int[]{
                R.drawable.img1,
                R.drawable.img2,
                R.drawable.img3,
                R.drawable.img4
        };
        // updateDots reads imageIds, so the array is built first; page 0 is highlighted before the
        // pager reports any selection.
        updateDots(0);
        setTransparentStatusBar();

        sliderAdapter = new WelcomePagerAdapter(this, imageIds);
        viewPager.setAdapter(sliderAdapter);

//LISTENER ON PAGE CHANGE
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int currentPage) {
                updateDots(currentPage);
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    protected void initViews() {
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        skipButton = findViewById(R.id.tvSkip);
    }

    protected void setupListeners() {
        skipButton.setOnClickListener(this);
    }

    //ON CLICK
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSkip) {
            sessionManager.setWelcomeShown(true);
            // The delivery-location screen opens only when both coarse and fine location are
            // denied; if either is granted, home opens.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                openDeliveryLocation();
            } else {
                openHome();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView inflates the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        initViews();
        setupListeners();
        setupSlider();
    }
}
