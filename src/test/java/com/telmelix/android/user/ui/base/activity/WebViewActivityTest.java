package com.telmelix.android.user.ui.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** J24: a product's web resource opens in the app's WebView, a PDF one in the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class WebViewActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
        StubServer.reset();
        StubServer.setCloudFilesReadyAtOnce(true);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aResourceOpensAsItsTypeSays() {
        AppHost.signIn("+919999999999");
        AppHost.addCatalog(85, "Northwind Home");
        AppHost host = new AppHost();
        host.show = false;
        host.start(SplashActivity.class);
        host.run();
        host.tapItem("Northwind Home");
        Activity product = host.tapItem("Oak Dining Chair");

        Activity web = host.tapItem("Care instructions");
        assertEquals(WebViewActivity.class, web.getClass());
        assertEquals("https://northwind.example/care/oak?lang=en#chairs",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        web.onBackPressed();
        assertEquals(product, host.run());
        host.tapItem("Assembly sheet");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://northwind.example/sheets/oak-chair.pdf", view.getDataString());
    }
}
