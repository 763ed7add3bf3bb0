package com.telmelix.android.user.ui.base.activity;

import static org.junit.Assert.assertEquals;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.ui.theme.theme1.activity.AuthActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorBuildExpireActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In the enterprise build (catalog 85): environment, enterprise catalog, session, the login
 * screen, skip, registration and sync, and then the build-expiry check, whose date has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartEnterpriseTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theEnterpriseBuildEndsOnItsBuildExpiredScreen() {
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        assertEquals(AuthActivity.class, host.run().getClass());

        host.tap("Continue without sign in");

        assertEquals(ErrorBuildExpireActivity.class, host.tap("Allow").getClass());
    }
}
