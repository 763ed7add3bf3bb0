/*
 * Runs the mini app signed in with catalog 85 stored, then feeds MyFirebaseMessagingService a new
 * token and data messages directly. receiveAndTap is the shared path: deliver a message, settle,
 * read the one posted notification from the shadow NotificationManager, start its content intent
 * through the host and return the screen that opens. The @After closes the host before the rule
 * stops the server.
 */
package com.telmelix.android.user.integration.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.base.activity.SplashActivity;
import com.telmelix.android.user.ui.theme.home.BaseHomeThemeActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.BroadcastsActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ProductActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import org.robolectric.Robolectric;

/** In the mini app: a data message becomes a notification whose tap opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final AppHost host = new AppHost();
    private final Context context = RuntimeEnvironment.getApplication();
    private MyFirebaseMessagingService service;

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void startSignedIn() {
        AppHost.signIn("+919999999999");
        AppHost.addCatalog(85, "Northwind Home");
        host.start(SplashActivity.class);
        host.run();
        // Robolectric.setupService creates the service and runs its onCreate, so the tests can
        // call its callbacks as the system would.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @After
    public void closeApp() {
        host.close(); // the app's screens and calls in flight end before the server goes
    }

    /** The host hands the service a data message; the posted notification is tapped. */
    private Activity receiveAndTap(String title, String customData) {
        // customData is spliced unquoted into the custom JSON text, so it must itself be a valid
        // JSON object, such as {"type":"product","catalog_id":85,"type_id":85101}.
        service.onMessageReceived(new RemoteMessage(Map.of("title", title, "message", "See it in the app.",
                "custom", "{\"custom_config\":{\"vibrate\":1},\"custom_data\":" + customData + "}")));
        AppHost.settle();
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Each test calls receiveAndTap once, and this expects exactly one posted notification.
        assertEquals(1, posted.size());
        assertEquals("channel_broadcast", posted.get(0).getChannelId());
        // getSavedIntent returns the intent wrapped by the notification's PendingIntent; starting
        // it through the host stands for the user's tap.
        host.start(shadowOf(posted.get(0).contentIntent).getSavedIntent());
        return host.run();
    }

    @Test
    public void aNewTokenReachesTheServerAndABroadcastTapOpensTheBroadcasts() {
        service.onNewToken("token-1");
        AppHost.settle();
        assertEquals("token-1", SettingHelper.getFCMToken(context));
        // pushTokens is a map and only its values are checked, so the test does not depend on the
        // key the token is stored under.
        assertTrue(StubServer.pushTokens().toString(), StubServer.pushTokens().containsValue("token-1"));

        assertEquals(BroadcastsActivity.class, receiveAndTap("Festive sale", "{\"type\":\"broadcast\",\"catalog_id\":85,\"type_id\":1}").getClass());
    }

    @Test
    public void aProductTapOpensTheProduct() {
        Activity product = receiveAndTap("New in", "{\"type\":\"product\",\"catalog_id\":85,\"type_id\":85101}");
        assertEquals(ProductActivity.class, product.getClass());
        assertTrue(host.screenTexts().contains("Oak Dining Chair"));
    }

    @Test
    public void aTapForACatalogThatIsNotStoredLeavesTheStoredCatalogsOpening() {
        // Catalog 999 is not stored, and the screen this tap opens is not asserted; what counts is
        // that the stored catalog still opens afterwards.
        receiveAndTap("Festive sale", "{\"type\":\"broadcast\",\"catalog_id\":999,\"type_id\":1}");
        Activity home = host.tapItem("Northwind Home");
        assertTrue(home.getClass().toString(), home instanceof BaseHomeThemeActivity);
        assertTrue(host.screenTexts().contains("Northwind Home"));
    }
}
