/*
 * Drives the app from SplashActivity against the stub server with a signed-in user and checks what
 * the catalog sync of catalog 101 leaves behind. Each test first arranges server or stored state
 * (rows held back, damaged files, a stored failed sync file), then starts and runs the app, then
 * reads the server's request log through syncCalls and the database through DatabaseClient. JUnit
 * runs the rule's start and seed before setUp, so the server is ready when the host starts.
 */
package com.telmelix.android.user.api.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** Sync, status polling, the zip download and its checks, the patch of missing rows. */
@RunWith(RobolectricTestRunner.class)
public class CallOnSyncCatalogTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        AppHost.newProcess();
    }

    /** The catalog calls of the server's log, without the others. */
    private static List<String> syncCalls() {
        // Java's && binds tighter than ||, so a request is kept when it touches /catalog/ but not
        // /catalog/user, or when it is any GET under /files/cloud/. The map drops a 16-hex-digit
        // suffix, so "GET /files/cloud/catalog-101-0123456789abcdef.zip" becomes "GET
        // /files/cloud/catalog-101.zip" and the asserts need no hash.
        return StubServer.requests().stream()
                .filter(r -> r.contains("/catalog/") && !r.endsWith("/catalog/user") || r.startsWith("GET /files/cloud/"))
                .map(r -> r.replaceAll("-[0-9a-f]{16}\\.zip$", ".zip"))
                .collect(Collectors.toList());
    }

    @Test
    public void aCatalogIsDownloadedCheckedAndPatched() {
        // Product 101102 and form 101701 are left out of the sync file, so they can reach the
        // database only through the patch, as the last two asserts check.
        StubServer.holdBackFromSync(101, "products", 101102);
        StubServer.holdBackFromSync(101, "forms", 101701);
        AppHost.signIn("+919999999999");
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        host.run();

        List<String> calls = syncCalls();
        // containsAll ignores order, so the one order that matters, the catalog zip before the
        // patch request, is checked separately next.
        assertTrue(calls.toString(), calls.containsAll(List.of("PUT /api/v2/user/catalog/sync", "POST /api/v2/user/catalog/status",
                "GET /files/cloud/catalog-101.zip", "PUT /api/v2/user/catalog/patch", "GET /files/cloud/patch-101.zip")));
        // Both indexes are present because of the assert above, so neither can be -1 here.
        assertTrue(calls.indexOf("GET /files/cloud/catalog-101.zip") < calls.indexOf("PUT /api/v2/user/catalog/patch"));
        assertEquals("ready", DatabaseClient.getCatalog(context, 101).catalog_status);
        assertNotNull(DatabaseClient.getProduct(context, 101, 101101));
        // the rows the zip lacked came with the patch
        assertNotNull(DatabaseClient.getProduct(context, 101, 101102));
        assertNotNull(DatabaseClient.getForm(context, 101, 101701));
    }

    @Test
    public void aStoredSyncFileThatFailedIsDroppedAndTheCatalogFails() {
        // a sync file the server could not build, stored by an earlier start
        JSONClient.insertCloudFile(context, "{\"status\":\"success\",\"message\":\"\",\"result\":{\"cloud_file\":"
                + "{\"id\":1,\"catalog_id\":101,\"hash_id\":\"00000000000000ff\",\"status\":\"failed\",\"ext\":\"zip\"}}}", "trigger_from_sync");
        AppHost.signIn("+919999999999");
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        host.run();

        assertEquals("failed", DatabaseClient.getCatalog(context, 101).catalog_status);
        // The stored failed file must be removed, not just ignored, so a later start does not meet
        // it again.
        assertNull(DatabaseClient.getCloudFile(context, 101, "trigger_from_sync"));
    }

    @Test
    public void aZipWhoseHashDoesNotMatchLeavesTheCatalogFailed() {
        // The catalog zip is still requested (first assert below); only its hash check fails, so
        // the status is failed and product 101101 is never stored.
        StubServer.setCloudFilesDamaged(true);
        AppHost.signIn("+919999999999");
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        host.run();

        assertTrue(syncCalls().contains("GET /files/cloud/catalog-101.zip"));
        assertEquals("failed", DatabaseClient.getCatalog(context, 101).catalog_status);
        assertNull(DatabaseClient.getProduct(context, 101, 101101));
    }
}
