package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.ui.base.activity.SplashActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J22 in the mini app: the catalog's broadcasts, and the product one of them is about. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastsActivityTest {
    private final AppHost host = new AppHost();

    @Before
    public void startServer() {
        StubServer.start();
        StubServer.reset();
        host.show = false;
    }

    @After
    public void stopServer() {
        host.close(); // the app's screens and calls in flight end before the server goes
        StubServer.stop();
    }

    /** Signed in with catalog 85 added; the start syncs it and its home opens. */
    private void openCatalogHome() {
        AppHost.signIn("+919999999999");
        AppHost.addCatalog(85, "Northwind Home");
        host.start(SplashActivity.class);
        host.run();
        host.tapItem("Northwind Home");
    }

    private List<String> screenTexts() {
        return AppHost.texts(host.current().getWindow().getDecorView());
    }

    @Test
    public void aBroadcastAboutAProductOpensIt() {
        StubServer.addBroadcast(85, "Lamps restocked", "Pendant lamps are back.", 85104);
        openCatalogHome();
        host.openDrawer();

        assertEquals(BroadcastsActivity.class, host.tapItem("Broadcasts").getClass());
        assertTrue(screenTexts().containsAll(List.of("Festive sale", "New showroom hours", "Lamps restocked")));
        assertEquals(ProductActivity.class, host.tapItem("Lamps restocked").getClass());
        assertTrue(screenTexts().contains("Pendant Lamp"));
    }
}
