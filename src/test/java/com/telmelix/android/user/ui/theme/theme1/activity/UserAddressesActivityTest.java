/*
 * Signs a number in, then goes from the splash screen through the settings menu to the addresses
 * list, which already shows "Home". It adds "Office" through CreateUserAddressActivity, renames it
 * "Work" through UpdateUserAddressActivity, and deletes it from its row once confirmed. After each
 * step it checks that the same list screen is shown again with its texts changed. At the end, the
 * stub server must have received a PUT, a PATCH and a DELETE on the user address endpoint.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.ui.base.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** The user's delivery addresses, listed, created, updated and deleted through the server. */
@RunWith(RobolectricTestRunner.class)
public class UserAddressesActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The view is cast to EditText, so id must name an EditText in the activity's layout or the
     * cast fails.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void addressesAreCreatedUpdatedAndDeletedThroughTheServer() {
        AppHost.signIn("+919999999999");
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        // host.run() returns the screen the splash leads to, and its options menu holds the
        // settings item; the second run comes before Addresses is tapped.
        shadowOf(host.run()).clickMenuItem(R.id.settings);
        host.run();
        Activity list = host.tapItem("Addresses");
        assertEquals(UserAddressesActivity.class, list.getClass());
        assertTrue(texts(list).contains("Home"));

        shadowOf(list).clickMenuItem(R.id.add_user_address);
        Activity create = host.run();
        assertEquals(CreateUserAddressActivity.class, create.getClass());
        type(create, R.id.et_title, "Office");
        type(create, R.id.et_address_line1, "1 Residency Road");
        type(create, R.id.et_city, "Bengaluru");
        type(create, R.id.et_pincode, "560025");
        // India is picked before Karnataka, each after its own tap on Select, so the country is
        // set before the state.
        host.tap("Select");
        host.tapItem("India");
        host.tap("Select");
        host.tapItem("Karnataka");
        // assertEquals on activities compares the same instance here, so Add must return to the
        // very list that opened the form, not a new one.
        assertEquals(list, host.tap("Add"));
        assertTrue(texts(list).contains("Office"));

        Activity update = host.tapItem("Office");
        assertEquals(UpdateUserAddressActivity.class, update.getClass());
        type(update, R.id.et_title, "Work");
        assertEquals(list, host.tap("Update"));
        assertTrue(texts(list).contains("Work"));

        ListView rows = list.findViewById(R.id.list_view);
        // Only rows that are laid out are children of the ListView, so "Work" is found only if its
        // row is on screen; every row holding "Work" gets its remove clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if (AppHost.texts(row).contains("Work")) {
                row.findViewById(R.id.remove).performClick();
            }
        }
        // The host is run after the remove click and before "Yes" is tapped in the confirmation.
        host.run();
        host.tap("Yes");
        assertFalse(texts(list).contains("Work"));
        assertTrue(texts(list).contains("Home"));
        List<String> requests = StubServer.requests();
        // Each verb is checked against the same path, so a request of each kind must have reached
        // the address endpoint; on failure the message lists every request.
        for (String call : new String[]{"PUT", "PATCH", "DELETE"}) {
            assertTrue(call + " in " + requests, requests.contains(call + " /api/v2/user/user/address"));
        }
    }
}
