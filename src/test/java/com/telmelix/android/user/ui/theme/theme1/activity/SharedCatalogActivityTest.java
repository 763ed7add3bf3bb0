/*
 * Each test starts in a fresh process, signs a number in, runs from the splash screen, and leaves
 * and comes back to the home list before opening the shared catalog "Bloom Florist". Downloading
 * it must send a PUT to the user catalog endpoint, mark catalog 102 "ready" in the database and
 * show it on home without the "Shared" label. Removing it, once confirmed, must send a DELETE and
 * drop 102 from both the database and the list.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.SplashActivity;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** A catalog another user shared (102 with the test user) is downloaded, or removed. */
@RunWith(RobolectricTestRunner.class)
public class SharedCatalogActivityTest {
    /**
     * The application context, used to read catalog 102 straight from the database after the
     * screens have acted on it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        AppHost.newProcess();
        AppHost.signIn("+919999999999");
        host = new AppHost();
        host.start(SplashActivity.class);
        host.run();
        // the first list syncs the shared 102 as well; back on the list, /catalogs marks it shared again
        host.leaveAndReturn();
    }

    @Test
    public void aSharedCatalogIsDownloaded() {
        // The class check shows that a shared catalog opens SharedCatalogActivity, not the screen
        // used for catalogs found by search.
        assertEquals(SharedCatalogActivity.class, host.tapItem("Bloom Florist").getClass());
        Activity home = host.tap("Download");

        assertEquals(TelmeLixHomeActivity.class, home.getClass());
        assertTrue(StubServer.requests().contains("PUT /api/v2/user/catalog/user"));
        assertEquals("ready", DatabaseClient.getCatalog(context, 102).catalog_status);
        List<String> texts = AppHost.texts(home.findViewById(R.id.catalogs));
        assertTrue(texts.contains("Bloom Florist"));
        // The list's texts are printed if "Shared" is still shown, which would mean the download
        // left the catalog labelled as shared.
        assertFalse(texts.toString(), texts.contains("Shared"));
    }

    @Test
    public void aSharedCatalogIsRemoved() {
        host.tapItem("Bloom Florist");
        host.tap("Remove");
        Activity home = host.tap("Yes");

        assertEquals(TelmeLixHomeActivity.class, home.getClass());
        assertTrue(StubServer.requests().contains("DELETE /api/v2/user/catalog/user"));
        // Null means the local row for 102 is gone entirely, not just changed in status.
        assertNull(DatabaseClient.getCatalog(context, 102));
        assertFalse(AppHost.texts(home.findViewById(R.id.catalogs)).contains("Bloom Florist"));
    }
}
