/*
 * Shows a single web page whose url and title come from the launching intent, with a progress bar
 * while pages load and back navigation through the page history. The WebView is configured and
 * given the url once, when it is first found. Links that ask for a new window are loaded into the
 * same view, and each page title replaces the action bar title.
 */
package com.telmelix.android.user.ui.base.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;

public class WebViewActivity extends BaseActivity {

    private static final String LOG_CLASS = "WebViewActivity";

    /**
     * Starts as the intent's url and is overwritten whenever a page asks to open a new window.
     */
    private String url ;

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_webview, AnalyticsConstants.THEME.THEME_1 , AnalyticsConstants.PAGE.WEB_VIEW);
        mPageTitle = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void readIntent() {

    }

    @Override
    public void loadFromStorage() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void configData() {

    }

    @Override
    public void findView() {

        // The null checks make findView idempotent, so the WebView is configured and loaded only
        // on its first call.
        if(webView == null){
            webView = (WebView) findViewById(R.id.webview);
            initWebView();
        }

        if(progressBar == null){
            progressBar = (ProgressBar)findViewById(R.id.progressBar);
        }
    }

    @Override
    public void configView() {

    }

    @Override
    public void setListener() {

    }

    private void initWebView(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Together with the wide viewport, pages are scaled to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setGeolocationEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                // The link target comes from the hit test result of the touch that asked for the
                // window, and it is loaded in this WebView; returning true means no separate
                // window is created.
                WebView.HitTestResult result = view.getHitTestResult();
                String data = result.getExtra();

                url = data;

                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

                //Set Page Title
                mPageTitle = title;
                // Each loaded page's title replaces the title taken from the intent.
                setActionBarTitle(mPageTitle);

            }
        });

        webView.loadUrl(url);

    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and only leaves the activity when there is
        // no earlier page.
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The progress bar is shown on each page start and hidden on each page finish,
            // including pages reached through links.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
