package com.telmelix.android.user;

import com.telmelix.android.user.ui.base.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command (README): starts the server replacement, launches SplashActivity as the
 * launcher does, and shows each screen the app reaches. Not a test: surefire runs it only when
 * asked by name (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        StubServer.start();
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        host.run();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }
}
