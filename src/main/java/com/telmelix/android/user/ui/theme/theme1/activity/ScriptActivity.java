/*
 * Renders one stored catalog script as HTML in a WebView with JavaScript enabled. The catalog,
 * script and product ids come from the intent, and the catalog and script are loaded through
 * DatabaseClient. The screen is valid only if both are found. The catalog supplies the theme
 * colours, and the script supplies the title and the HTML code. A JSIScriptResponse built from the
 * product id and the script is exposed to the page's JavaScript, and the HTML loads shortly after
 * the view is configured.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.listener.JSIScriptResponse;

public class ScriptActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "ScriptActivity";

    private int catalogId;
    private int scriptId;
    private int productId;

    private WebView webview;

    private DBCatalogModel catalog;
    private DBScriptModel script;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_script, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.SCRIPT);
    }

    @Override
    public void readIntent() {

        super.readIntent();

        // Data is coming from Intent
        Intent intent = getIntent();
        // Without an intent, all three ids keep their default of 0; a missing extra also gives 0.
        if (intent != null) {

            catalogId = intent.getIntExtra("catalogId", 0);
            scriptId = intent.getIntExtra("scriptId", 0);
            productId = intent.getIntExtra("productId", 0);
        }
    }

    @Override
    public void loadFromStorage() {

        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        script = DatabaseClient.getScript(mContext, catalogId, scriptId);
    }

    @Override
    public boolean isValidActivity() {

        // configData and configView dereference both catalog and script, so both must be found.
        return (catalog != null) && (script != null);
    }

    @Override
    public void configData() {

        super.configData();

        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        // The script's title becomes the page title.
        mPageTitle = script.title;
    }

    @Override
    public void findView() {

        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void configView() {

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Zoom gestures work, but the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Page scripts reach the JSIScriptResponse object through the global name given as the
        // second argument.
        webview.addJavascriptInterface(new JSIScriptResponse(mContext, productId, script), "VirtuBox");

        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to
        // another app. The WebChromeClient handles browser UI events such as JavaScript dialogs.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());

        // The HTML load is posted to the main thread with a 10 ms delay, after the settings and
        // interface above are in place. It passes a null base URL and a null history URL.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webview.loadDataWithBaseURL(null, script.code, "text/html; charset=utf-8", "UTF-8", null);
            }
        }, 10);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void updateUI() {

    }
}
