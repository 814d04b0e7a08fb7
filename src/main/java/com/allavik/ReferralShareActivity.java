/*
 * Shows the user's wallet amount and referral code and lets them share the code through the system
 * share sheet. onCreate binds the views, wires the share button, and fills both texts from the
 * session. Pressing the button builds a plain-text message and opens a chooser.
 */
package com.allavik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.goeat.user.R;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.utils.AppUtils;

public class ReferralShareActivity extends BaseActivity {

    private CustomFontTextView earningsText;
    private CustomFontTextViewTitle referralCodeText;
    private CustomFontButton shareButton;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShareReferral:
                shareReferral();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_share);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_share));
        bindViews();
        setListeners();
        // The amount is formatted with the shared decimal format and followed by a space and the
        // wallet currency code.
        earningsText.setText(apiManager.decimalFormat.format(sessionManager.getWalletAmount()) + " " + sessionManager.getWalletCurrencyCode());
        referralCodeText.setText(sessionManager.getReferralCode());

    }

    private void shareReferral() {
        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The shared text has three lines: the app name, the app link, and the referral prompt
        // with the code after a space.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.app_link) + "\n" + getResources().getString(R.string.msg_use_referral_code) + " " + sessionManager.getReferralCode());
        // Wrapping in a chooser makes the user pick the target app each time.
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.msg_share_referral)));
    }


    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    protected void bindViews() {
        earningsText = (CustomFontTextView) findViewById(R.id.tvWalletAmount);
        referralCodeText = (CustomFontTextViewTitle) findViewById(R.id.tvReferralCode);
        shareButton = (CustomFontButton) findViewById(R.id.btnShareReferral);
        // These two labels are only styled with a rounded background and not kept in fields.
        CustomFontTextView enjoyFreeFood = (CustomFontTextView) findViewById(R.id.tag2);
        CustomFontTextView getExtraCash = (CustomFontTextView) findViewById(R.id.tag1);
        AppUtils.setRoundRectBackground(this, getExtraCash);
        AppUtils.setRoundRectBackground(this, enjoyFreeFood);
    }

    protected void setListeners() {
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Overrides the default transition so the screen slides out to the right on every back
        // press.
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }
}
