/*
 * Shows a web page in a WebView under the shared toolbar. onCreate takes the toolbar title from
 * the extra selected_store and the address from link, sets up the WebView, then loads the page.
 * The WebViewClient shows a progress dialog when a page starts and dismisses it when the page
 * finishes, when an error occurs, or when an SSL error cancels the load. Going back through the
 * toolbar or the system button ends the activity with RESULT_OK.
 */
package com.allavik;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.goeat.user.R;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    @Override
    protected void onBackClicked() {
        // The toolbar back button takes the same path as the system back button.
        onBackPressed();
    }

    @Override
    public void onClick(View view) {/*ignore*/}

    //INIT WEB VIEW ELEMENTS FROM XML
    protected void initWebView() {
        // Must run after setContentView; setupWebView relies on this field.
        webView = findViewById(R.id.webView);
    }

    //SETUP WEB VIEW
    public void setupWebView() {
        webView.setVisibility(View.VISIBLE);
        // JavaScript and DOM storage are turned on for pages that use scripts and web storage.
        webView.getSettings().setJavaScriptEnabled(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setInitialScale(100);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            //SHOW LOADER WHILE PAGE IS LOADING
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppLog.logInfo("onPageStarted", "url = " + url);
                AppUtils.showProgressDialog(WebViewActivity.this, true);
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                AppLog.logInfo("onReceivedSslError", String.valueOf(error));
                // Any SSL error cancels the load, and the loader is dismissed here as well.
                handler.cancel();
                AppUtils.dismissProgressDialog();
            }

            //DISMISS LOADER ON PAGE LOADED COMPLETE
            @Override
            public void onPageFinished(WebView view, String url) {
                AppUtils.dismissProgressDialog();
                AppLog.logInfo("onPageFinished", "url = " + url);
            }

            //SHOW ERROR MESSAGE (WHAT ERROR OCCURS) IN LOGS
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                AppLog.logInfo("onReceivedError", "getDescription = " +
                        error.getDescription() + " error = " + error.toString() + " getErrorCode = " + error.getErrorCode());
                //dismiss loading dialog on error
                AppUtils.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK, so a caller cannot tell how the page ended.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initWebView();
        // initToolbar needs views from the inflated layout, so it comes after setContentView.
        initToolbar();
        //LOAD RECEIVED LINK IN WEB VIEW
        if (getIntent() != null) {
            setToolbarTitle(getIntent().getExtras().getString("selected_store"));
            setupWebView();
            webView.loadUrl(getIntent().getExtras().getString("link"));
        }
    }
}
