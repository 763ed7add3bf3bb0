/*
 * Drives the app from the splash screen with a signed-in number that the stub server marks as not
 * a member of project 101. It then checks that opening that project lands on the unauthorized
 * screen, and that signing out there calls the logout endpoint and clears the stored login.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.ui.base.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** In the mini app: a private project the user is no longer a member of, and its sign-out. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCatalogUnAuthorizedActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void anUnauthorisedUserIsStoppedAndCanSignOut() {
        StubServer.setProjectMember(101, "+919999999999", false);
        AppHost.signIn("+919999999999");
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        host.run();

        Activity error = host.tapItem("Site Survey Kit");
        assertEquals(ErrorCatalogUnAuthorizedActivity.class, error.getClass());

        // Both the screen after SIGN OUT and the server's request log are checked, so a sign-out
        // that only changed screens without calling the server would fail.
        assertEquals(AuthActivity.class, host.press("SIGN OUT").getClass());
        assertTrue(StubServer.requests().contains("PATCH /api/v2/user/auth/logout"));
        assertFalse(SettingClient.isUserLoggedIn(RuntimeEnvironment.getApplication()));
    }
}
