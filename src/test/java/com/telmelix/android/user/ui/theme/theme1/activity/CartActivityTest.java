/*
 * Takes a product named by the "Festive sale" broadcast into the cart, then edits and orders the
 * cart. openCartWithSingleChair is the shared path: catalog home, drawer, broadcast, two packages
 * added, then the cart through its action bar item. One test edits the cart and places the order
 * through address and preview screens. The other checks that a quantity above the package's limit
 * is refused. Each test closes its host in @After.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** In the mini app: a product's packages into the cart, the cart edited, the order placed. */
@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {
    /**
     * JUnit makes a new instance for each test, so this field gives every test its own host, which
     * closeApp ends.
     */
    private final AppHost host = new AppHost();

    @Rule
    public final StubServerRule server = new StubServerRule();

    @After
    public void closeApp() {
        host.close(); // the app's screens and calls in flight end before the server goes
    }

    /** Signed in with catalog 85 synced, from the start to the product that its broadcast names, then its cart. */
    private void openCartWithSingleChair() {
        host.openCatalogHome();
        host.openDrawer();
        host.tapItem("Broadcasts");
        host.tapItem("Festive sale");
        // tapIn taps the cart button in the row showing "Single chair". After one tap the screen
        // must show "1 units in cart".
        host.tapIn("Single chair", R.id.cart);
        assertTrue(AppHost.texts(host.current().getWindow().getDecorView()).contains("1 units in cart"));
        host.tapIn("Pair of chairs", R.id.cart);
        // The cart opens from the action bar item, and run() then reports CartActivity.
        shadowOf(host.current()).clickMenuItem(R.id.action_cart);
        assertEquals(CartActivity.class, host.run().getClass());
    }

    @Test
    public void theCartIsEditedAndPlacedAsAnOrder() {
        openCartWithSingleChair();
        // Removing the pair of chairs asks for confirmation, which the "Yes" tap gives.
        host.tapIn("Pair of chairs", R.id.remove);
        host.tap("Yes");
        host.tapIn("Single chair", R.id.quantity);
        // Typing 3 and tapping Done sets the single chair's quantity.
        host.type(R.id.et_quantity, "3");
        host.tap("Done");
        host.tapIn("Single chair", R.id.add_note);
        host.type(R.id.et_note, "Leave at the door");
        // The total is three single chairs at INR 4,499 each: 3 × 4,499 = 13,497.
        assertTrue(AppHost.texts(host.current().getWindow().getDecorView()).contains("INR 13,497"));

        // The first Continue leads to the address screen and the second to the preview, which must
        // repeat the note and the total.
        host.tap("Continue");
        assertEquals(OrderAddressActivity.class, host.current().getClass());
        host.tap("Continue");
        assertEquals(OrderPreviewActivity.class, host.current().getClass());
        assertTrue(AppHost.texts(host.current().getWindow().getDecorView()).containsAll(java.util.List.of("Leave at the door", "INR 13,497")));
        host.tap("Place order");
        // The order ID is read from the latest dialog. OK then leads to the order history.
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Your order ID is 1"));
        host.tap("OK");

        assertEquals(OrderHistoryActivity.class, host.current().getClass());
        // Both order requests must be in the log, and catalog 85's stored cart must be empty
        // afterwards.
        assertTrue(StubServer.requests().containsAll(java.util.List.of("POST /api/v2/user/order/packages", "PUT /api/v2/user/order")));
        assertTrue(DatabaseClient.getCarts(RuntimeEnvironment.getApplication(), 85).isEmpty());
    }

    @Test
    public void aQuantityOutsideThePackagesLimitsIsRefused() {
        openCartWithSingleChair();
        host.tapIn("Single chair", R.id.quantity);
        // The package allows at most 12 units, so 13 must raise the alert.
        host.type(R.id.et_quantity, "13");
        host.tap("Done");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(alert.getWindow().getDecorView()).contains("You can order at most 12 units of this package."));
        host.tap("OK");
        // Cart entry 85201 must keep the quantity 1 it had before the refused edit.
        assertEquals(1, DatabaseClient.getCart(RuntimeEnvironment.getApplication(), 85, 85201).quantity);
    }
}
