/*
 * Checks where the app's start from SplashActivity ends up under different session and server
 * conditions. StubServerRule provides a stub backend for each test, and AppHost starts and drives
 * the activities. Each test sets its state (a signed-in user, a stopped server, a required app
 * version) before calling start, then asserts the class of the activity that run() reports.
 */
package com.telmelix.android.user.ui.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.ui.theme.theme1.activity.AuthActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorAppUpdateActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorServerUnreachableActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** In the mini app: environment, session, then the sign-in screen for a new user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The rule brings the stub server up around each test. The StubServer changes below are made
     * before host.start so that the splash's first requests already see them.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aNewUserOfTheMiniAppIsAskedToSignIn() {
        AppHost host = new AppHost();
        host.start(SplashActivity.class);

        assertEquals(AuthActivity.class, host.run().getClass());
    }

    @Test
    public void aSignedInUserOfTheMiniAppSeesTheCatalogsList() {
        // Signing in before the host starts gives the splash an existing session, so this start
        // skips the sign-in screen that the first test expects.
        AppHost.signIn("+919999999999");
        AppHost host = new AppHost();
        host.start(SplashActivity.class);

        assertEquals(TelmeLixHomeActivity.class, host.run().getClass());
    }

    @Test
    public void anUnreachableServerShowsItsScreenAndRetryStartsOver() {
        // With the server stopped before start, the startup requests cannot succeed, and the test
        // expects the unreachable screen.
        StubServer.stop();
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        assertEquals(ErrorServerUnreachableActivity.class, host.run().getClass());

        // The server is restarted before Retry is tapped. The environment request in the log shows
        // that Retry repeats the start from its first call instead of resuming where it failed.
        StubServer.start();
        assertEquals(AuthActivity.class, host.tap("Retry").getClass());
        assertTrue(StubServer.requests().contains("POST /api/v2/user/environment"));
    }

    @Test
    public void aServerThatWantsANewerVersionAsksForAnUpdate() {
        // The server demands version 5.0 before the splash runs, and the test expects this build
        // to fall short of it and land on the update screen.
        StubServer.requireAppVersion("5.0");
        AppHost host = new AppHost();
        host.start(SplashActivity.class);

        assertEquals(ErrorAppUpdateActivity.class, host.run().getClass());
    }
}
