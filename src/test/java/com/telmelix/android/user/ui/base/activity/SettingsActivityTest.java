/*
 * Signs in, runs the mini app to its home screen and opens settings from the options menu, then
 * checks the listed items, the URL the privacy page loads, and that signing out calls the server's
 * logout and ends on the auth screen with no user signed in.
 */
package com.telmelix.android.user.ui.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.theme.theme1.activity.AuthActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** The settings screen of the mini app, its legal pages and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void settingsOpenTheLegalPagesAndSignOutStartsOver() {
        AppHost.signIn("+919999999999");
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        Activity home = host.run();
        // The shadow invokes the menu item as a user's tap would; host.run then returns the screen
        // it opened.
        shadowOf(home).clickMenuItem(R.id.settings);
        Activity settings = host.run();
        assertEquals(SettingsActivity.class, settings.getClass());
        List<String> items = AppHost.texts(settings.getWindow().getDecorView());
        // contains matches whole texts, so each item must appear as a view's exact text.
        for (String item : new String[]{"Profile", "Addresses", "Manage", "Privacy policy", "Terms and conditions", "Delete account", "Sign out"}) {
            assertTrue(item + " in " + items, items.contains(item));
        }

        Activity page = host.tapItem("Privacy policy");
        assertEquals(WebViewActivity.class, page.getClass());
        String web = SettingHelper.getWebBaseUrl(page);
        // The expected URL is built from the stored web base URL, so the test does not fix a host
        // name.
        assertEquals(web + "/privacy-content", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Finishing the page and running the host brings settings back to the front before Sign
        // out is tapped.
        page.finish();
        host.run();

        host.tap("Sign out");
        // Yes confirms sign-out in the dialog that Sign out shows.
        assertEquals(AuthActivity.class, host.tap("Yes").getClass());
        assertTrue(StubServer.requests().contains("PATCH /api/v2/user/auth/logout"));
        assertFalse(SettingClient.isUserLoggedIn(RuntimeEnvironment.getApplication()));
    }
}
