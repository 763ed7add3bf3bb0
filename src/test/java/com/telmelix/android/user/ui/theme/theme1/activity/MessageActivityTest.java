package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.ui.base.activity.SplashActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J10b in the mini app: the server's threads listed, one opened and answered. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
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
    public void aThreadIsOpenedAndAnswered() {
        openCatalogHome();
        Bundle thread = new Bundle();
        thread.putString("title", "Delivery");
        thread.putString("message", "Do you deliver to Mysuru?");
        APIClient.createMessageThread(RuntimeEnvironment.getApplication(), (result, tag) -> { }, 85, thread);
        AppHost.settle();

        host.openDrawer();
        assertEquals(MessagesActivity.class, host.tapItem("Messages").getClass());
        assertEquals(MessageActivity.class, host.tapItem("Delivery").getClass());
        assertTrue(screenTexts().contains("Do you deliver to Mysuru?"));
        host.type(R.id.et_message, "And on Sundays?");
        host.tap("Send");

        assertTrue(screenTexts().containsAll(List.of("Do you deliver to Mysuru?", "And on Sundays?")));
        assertTrue(StubServer.requests().contains("PUT /api/v2/user/message/reply"));
    }
}
