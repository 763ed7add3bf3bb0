/*
 * Opens a product inside a catalog home and taps two of its resources. The first is expected to
 * load in the app's WebView at its exact URL. The second, a PDF, is expected to leave the app
 * through a chooser wrapping an ACTION_VIEW of the PDF's URL. The whole run shares one host, so
 * the back press and both taps happen on the same task.
 */
package com.telmelix.android.user.ui.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** A product's web resource opens in the app's WebView, a PDF one in the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class WebViewActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // This is set before the host is created, so it is already in effect when the catalog and
        // product load.
        StubServer.setCloudFilesReadyAtOnce(true);
    }

    @Test
    public void aResourceOpensAsItsTypeSays() {
        AppHost host = new AppHost();
        host.openCatalogHome();
        Activity product = host.tapItem("Oak Dining Chair");

        Activity web = host.tapItem("Care instructions");
        assertEquals(WebViewActivity.class, web.getClass());
        // The URL must match exactly, so its query and fragment have to reach the WebView
        // unchanged.
        assertEquals("https://northwind.example/care/oak?lang=en#chairs",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        web.onBackPressed();
        // Going back from the WebView must return the very same product activity instance, not a
        // new one.
        assertEquals(product, host.run());
        host.tapItem("Assembly sheet");
        // The PDF tap starts no in-app screen. The next started activity is a chooser, and the
        // intent it carries in EXTRA_INTENT is checked instead.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://northwind.example/sheets/oak-chair.pdf", view.getDataString());
    }
}
