/*
 * Shows the order-placed screen, with order tracking, referral sharing and an optional promo
 * image. When the launching intent carries image_url, the promo panel replaces the main content
 * until its close button swaps them back. The referral text and code come from sessionManager. The
 * back action goes to home instead of returning to the previous screen.
 */
package com.allavik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.goeat.user.R;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.utils.GlideApp;

/**
 * This is ThankYouActivity controller class which is used to handle operations for ThankYouActivity.
 */

public class ThankYouActivity extends BaseActivity {

    private ImageView imgPromo, imgClose;
    private LinearLayout relPromo, llMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_order_placed));
        initViews();
        setListeners();

        // The image_url extra is a path appended to a fixed server base address. The placeholder
        // drawable is shown while the image loads and also when loading fails.
        if (getIntent().hasExtra("image_url")) {
            String url = getIntent().getStringExtra("image_url");
            GlideApp.with(this)
                    .load("https://admin.foodapp.example/" + url)
                    .dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null))
                    .error(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null))
                    .into(imgPromo);
            relPromo.setVisibility(View.VISIBLE);
            llMain.setVisibility(View.GONE);

        }


        // initViews must have run before these lines, since both views are bound there. The
        // message receives the country code and the mobile number joined by a single space.
        customFontTextView4.setText(getResources().getString(R.string.msg_for_referral_code_share_new, sessionManager.getCountryCode() + " " + sessionManager.getMobileNumber()));
        tvReferralCode.setText(sessionManager.getReferralCode());
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    private CustomFontButton btnTrackYourOrder, btnShareReferral;
    private CustomFontTextView customFontTextView4;
    private CustomFontTextViewTitle tvReferralCode;

    protected void initViews() {
        relPromo = (LinearLayout) findViewById(R.id.relPromo);
        imgPromo = (ImageView) findViewById(R.id.imgPromo);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        llMain = (LinearLayout) findViewById(R.id.llMain);
        btnTrackYourOrder = (CustomFontButton) findViewById(R.id.btnTrackYourOrder);
        customFontTextView4 = (CustomFontTextView) findViewById(R.id.customFontTextView4);
        tvReferralCode = (CustomFontTextViewTitle) findViewById(R.id.tvReferralCode);
        btnShareReferral = (CustomFontButton) findViewById(R.id.btnShareReferral);
    }

    protected void setListeners() {
        btnTrackYourOrder.setOnClickListener(this);
        btnShareReferral.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so this screen does not pop back to the previous one. Every back
        // press goes through openHome instead.
        openHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTrackYourOrder: {
                openOrders();
                break;
            }
            case R.id.btnShareReferral: {
                shareReferralCode();
                break;
            }

            // Closing the promo only swaps visibility. The loaded image stays in imgPromo, and
            // nothing on this screen shows the panel again.
            case R.id.imgClose: {
                relPromo.setVisibility(View.GONE);
                llMain.setVisibility(View.VISIBLE);
                break;
            }

            default:
                break;
        }
    }

    private void openOrders() {
        startActivity(new Intent(ThankYouActivity.this, OrdersActivity.class));
        // The orders screen opens on top of this one, which is not finished, so returning from it
        // lands back here.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /*----------------------------------------- Option Click -----------------------------------------*/

    private void shareReferralCode() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text has three lines: the app name, the app link, and the referral message
        // followed by a space and the user's referral code.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.app_link) + "\n" + getResources().getString(R.string.msg_use_referral_code) + " " + sessionManager.getReferralCode());
        sendIntent.setType("text/plain");
        // createChooser makes the system show an app picker for every share, rather than sending
        // the text straight to a default handler.
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.msg_share_referral)));
    }
}
