package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** J20 in the mini app: a private project the user is no longer a member of, and its sign-out. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCatalogUnAuthorizedActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The clickable view a finger on the text reaches: the text itself or the row around it. */
    private static View clickableWith(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void anUnauthorisedUserIsStoppedAndCanSignOut() {
        StubServer.setProjectMember(101, "+919999999999", false);
        AppHost.signIn("+919999999999");
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        host.run();

        Activity error = host.tapItem("Site Survey Kit");
        assertEquals(ErrorCatalogUnAuthorizedActivity.class, error.getClass());

        clickableWith(error.getWindow().getDecorView(), "SIGN OUT").performClick();
        assertEquals(AuthActivity.class, host.run().getClass());
        assertTrue(StubServer.requests().contains("PATCH /api/v2/user/auth/logout"));
        assertFalse(SettingClient.isUserLoggedIn(RuntimeEnvironment.getApplication()));
    }
}
