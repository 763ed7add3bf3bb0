package com.telmelix.android.user.integration.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.base.activity.SplashActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.BroadcastsActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import org.robolectric.Robolectric;

/** J19 in the mini app: a data message becomes a notification whose tap opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final AppHost host = new AppHost();

    @Rule
    public final StubServerRule server = new StubServerRule();

    @After
    public void closeApp() {
        host.close(); // the app's screens and calls in flight end before the server goes
    }

    @Test
    public void aBroadcastMessageIsPostedAndItsTapOpensTheBroadcasts() {
        AppHost.signIn("+919999999999");
        AppHost.addCatalog(85, "Northwind Home");
        host.start(SplashActivity.class);
        host.run();
        Context context = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        service.onNewToken("token-1");
        AppHost.settle();
        assertEquals("token-1", SettingHelper.getFCMToken(context));
        assertTrue(StubServer.requests().contains("PUT /api/v2/user/register"));

        service.onMessageReceived(new RemoteMessage(Map.of("title", "Festive sale", "message", "Chairs are 10% off.",
                "custom", "{\"custom_config\":{\"vibrate\":1},\"custom_data\":{\"type\":\"broadcast\",\"catalog_id\":85,\"type_id\":1}}")));
        AppHost.settle();
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("channel_broadcast", posted.get(0).getChannelId());

        host.start(shadowOf(posted.get(0).contentIntent).getSavedIntent());
        assertEquals(BroadcastsActivity.class, host.run().getClass());
    }
}
