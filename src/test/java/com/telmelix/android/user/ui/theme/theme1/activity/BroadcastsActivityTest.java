package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.StubServerRule;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** In the mini app: the catalog's broadcasts, and the product one of them is about. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastsActivityTest {
    private final AppHost host = new AppHost();

    @Rule
    public final StubServerRule server = new StubServerRule();

    @After
    public void closeApp() {
        host.close(); // the app's screens and calls in flight end before the server goes
    }

    @Test
    public void aBroadcastAboutAProductOpensIt() {
        StubServer.addBroadcast(85, "Lamps restocked", "Pendant lamps are back.", 85104);
        host.openCatalogHome();
        host.openDrawer();

        assertEquals(BroadcastsActivity.class, host.tapItem("Broadcasts").getClass());
        assertTrue(host.screenTexts().containsAll(List.of("Festive sale", "New showroom hours", "Lamps restocked")));
        assertEquals(ProductActivity.class, host.tapItem("Lamps restocked").getClass());
        assertTrue(host.screenTexts().contains("Pendant Lamp"));
    }
}
