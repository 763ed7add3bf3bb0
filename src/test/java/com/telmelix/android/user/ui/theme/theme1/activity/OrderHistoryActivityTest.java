/*
 * Places an order for one product package through the API client and moves its item's status on in
 * the stub server. It then walks from the drawer through the order history, the order's details
 * and the item's details, checking the price, names and status steps shown at each level.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.model.db.DBCartModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** In the mini app: the server's orders, an order's items and an item's status history. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest {
    private final AppHost host = new AppHost();

    @Rule
    public final StubServerRule server = new StubServerRule();

    @After
    public void closeApp() {
        host.close(); // the app's screens and calls in flight end before the server goes
    }

    @Test
    public void anOrderItemShowsItsStatusHistory() {
        host.openCatalogHome();
        // The cart line carries catalog, product and package ids the server knows. A price of
        // 12999.0 at quantity 1 is what the history shows, grouped, as INR 12,999.
        DBCartModel armchair = new DBCartModel();
        armchair.catalog_id = 85;
        armchair.product_id = 85102;
        armchair.package_id = 85203;
        armchair.price = 12999.0;
        armchair.quantity = 1;
        Bundle order = new Bundle();
        order.putParcelableArrayList("items", new ArrayList<>(List.of(armchair)));
        order.putString("shipping_address", "1");
        APIClient.createOrder(RuntimeEnvironment.getApplication(), (result, tag) -> { }, 85, order);
        AppHost.settle();
        // Asserted so that a status update that did not apply stops the test here rather than on
        // the last screen.
        assertTrue(StubServer.setOrderItemStatus(1, 3, "With the courier"));

        host.openDrawer();
        assertEquals(OrderHistoryActivity.class, host.tapItem("Order history").getClass());
        assertTrue(host.screenTexts().contains("INR 12,999"));
        assertEquals(OrderDetailsActivity.class, host.tapItem("Order ID:").getClass());
        assertTrue(host.screenTexts().containsAll(List.of("Walnut Armchair", "Armchair", "Home")));
        assertEquals(OrderItemDetailsActivity.class, host.tapItem("Armchair").getClass());
        assertTrue(host.screenTexts().containsAll(List.of("Placed", "Shipped")));
    }
}
