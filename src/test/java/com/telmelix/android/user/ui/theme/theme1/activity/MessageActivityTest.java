/*
 * Creates a message thread through the API client, then walks the drawer to the messages list,
 * opens the thread by its title and sends a reply. The reply is checked both on screen and in the
 * stub server's request log. One AppHost is made when the test instance is built and closed after
 * the test.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.api.client.APIClient;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** In the mini app: the server's threads listed, one opened and answered. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private final AppHost host = new AppHost();

    @Rule
    public final StubServerRule server = new StubServerRule();

    @After
    public void closeApp() {
        host.close(); // the app's screens and calls in flight end before the server goes
    }

    @Test
    public void aThreadIsOpenedAndAnswered() {
        host.openCatalogHome();
        Bundle thread = new Bundle();
        thread.putString("title", "Delivery");
        thread.putString("message", "Do you deliver to Mysuru?");
        // The thread is made through the client with an empty callback rather than through the
        // screens, so the list starts with it already on the server. settle() waits for the call
        // to finish before the drawer is opened.
        APIClient.createMessageThread(RuntimeEnvironment.getApplication(), (result, tag) -> { }, 85, thread);
        AppHost.settle();

        host.openDrawer();
        assertEquals(MessagesActivity.class, host.tapItem("Messages").getClass());
        assertEquals(MessageActivity.class, host.tapItem("Delivery").getClass());
        assertTrue(host.screenTexts().contains("Do you deliver to Mysuru?"));
        host.type(R.id.et_message, "And on Sundays?");
        host.tap("Send");

        // Both messages must show after Send, and the reply must also appear as a PUT in the
        // server's log.
        assertTrue(host.screenTexts().containsAll(List.of("Do you deliver to Mysuru?", "And on Sundays?")));
        assertTrue(StubServer.requests().contains("PUT /api/v2/user/message/reply"));
    }
}
