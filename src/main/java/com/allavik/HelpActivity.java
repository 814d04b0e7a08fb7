/*
 * Help screen whose four rows start a phone call, send an email, or open the delivery and refund
 * pages in a browser. Two text views show terms and policy links built from URLs kept in the
 * session. onCreate binds the views, which also fills in the links, then attaches the row
 * listeners that route through onClick.
 */
package com.allavik;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.utils.AppUtils;

/**
 * Activity for helping user
 */
public class HelpActivity extends BaseActivity {

    private CustomFontTextView termsText, policyText;
    private LinearLayout callRow, mailRow, deliveryRow, refundRow;

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * Checks that some app can handle the view intent before starting it, so a device without a
     * browser gets a toast instead of an ActivityNotFoundException.
     */
    public void openUrl(String url) {

        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            String msg = getResources().getString(R.string.msg_broswer_app_not_installed);
            AppUtils.showToast(msg, this);
        }

    }

    protected void bindViews() {
        callRow = (LinearLayout) findViewById(R.id.llCall);
        mailRow = (LinearLayout) findViewById(R.id.llMail);
        deliveryRow = (LinearLayout) findViewById(R.id.llDelivery);
        refundRow = (LinearLayout) findViewById(R.id.llRefund);


        termsText = (CustomFontTextView) findViewById(R.id.tvTandC);
        policyText = (CustomFontTextView) findViewById(R.id.tvPolicy);


        // Each text becomes an HTML anchor around the URL stored in the session.
        // LinkMovementMethod is needed so that tapping the text opens the link.
        termsText.setText(AppUtils.fromHtml("<a href=\"" + sessionManager.getTermsAndConditionsUrl() + "\">" + getResources().getString(R.string.text_t_and_c) + "</a>"));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        policyText.setText(AppUtils.fromHtml("<a href=\"" + sessionManager.getPolicyUrl() + "\">" + getResources().getString(R.string.text_policy) + "</a>"));
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public void callSupport() {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // required.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + sessionManager.getContactNumber()));
        startActivity(intent);
    }


    protected void setListeners() {
        callRow.setOnClickListener(this);
        mailRow.setOnClickListener(this);
        deliveryRow.setOnClickListener(this);
        refundRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCall:
                callSupport();
                break;
            case R.id.llMail:
                sendEmailToAdmin();
                break;
            case R.id.llDelivery:
                openUrl("https://shop-site.example/appdeliveries");
                break;
            case R.id.llRefund:
                openUrl("https://shop-site.example/apprefunds");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_help));
        bindViews();
        setListeners();
    }
}
