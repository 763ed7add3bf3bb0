/*
 * Drives the app from the catalog home through "View all" and "Guides" to "Room Planner", and
 * checks that it opens a ScriptActivity whose WebView has JavaScript on and loads HTML that calls
 * the VirtuBox bridge. It then calls that bridge from a separate thread, as the page's script
 * would. After host.run(), the test checks three things: the toast, that exactly one "script"
 * response reached the stub server, and that nothing is left pending in the database for id 85.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.listener.JSIScriptResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** The script page runs in the WebView; its script-response is stored, sent and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ScriptActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // StubServer's setter is static, and it runs before the catalog is opened, so the flag
        // holds for every request this test makes.
        StubServer.setCloudFilesReadyAtOnce(true);
    }

    @Test
    public void theScriptsResponseIsSentAndRemoved() throws Exception {
        AppHost host = new AppHost();
        host.openCatalogHome();
        host.tapItem("View all");
        host.tapItem("Guides");
        Activity script = host.tapItem("Room Planner");
        assertEquals(ScriptActivity.class, script.getClass());
        WebView page = script.findViewById(R.id.webview);
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("VirtuBox.execute('script-response'"));

        // what the page's "Send plan" button does, from the WebView's own (background) thread
        JSIScriptResponse bridge = (JSIScriptResponse) shadowOf(page).getJavascriptInterface("VirtuBox");
        // A plain Thread makes the two calls, so the bridge is used off the test's main thread, as
        // a WebView calls it; join makes both calls return before host.run() and the checks.
        Thread js = new Thread(() -> {
            bridge.execute("script-response", "{\"width\":4,\"length\":5,\"area\":20}");
            bridge.execute("toast", "Plan sent");
        });
        js.start();
        js.join();
        host.run();

        assertEquals("Plan sent", ShadowToast.getTextOfLatestToast());
        List<String> sent = StubServer.responses("script");
        assertEquals(1, sent.size());
        // The message argument prints the whole sent body if the check fails; the body must hold
        // both the "area" key from the page's JSON and 85108.
        assertTrue(sent.get(0), sent.get(0).contains("area") && sent.get(0).contains("85108"));
        // An empty pending list for id 85 shows that the response did not stay stored after it was
        // sent.
        assertTrue(DatabaseClient.getPendingScriptResponses(script, 85).isEmpty());
    }
}
