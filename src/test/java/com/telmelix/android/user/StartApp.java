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
 * asked by name (-Dtest=StartApp), once in each build; -Dstart=enterprise or -Dstart=mini picks one,
 * -Dsignin=+919999999999 starts as that user, and -Dtaps="A,B" taps what a person would tap then.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        String build = System.getProperty("start");
        if (build != null && !build.equals(System.getProperty("app.build"))) {
            return;
        }
        System.out.println("[host] the " + System.getProperty("app.build") + " build");
        StubServer.start();
        // -Dsignin=+919999999999: start as that user, signed in before
        if (System.getProperty("signin") != null) {
            AppHost.signIn(System.getProperty("signin"));
        }
        AppHost host = new AppHost();
        host.show = true;
        host.start(SplashActivity.class);
        host.run();
        // -Dtaps="A,B": what a person taps then, by the texts on screen
        for (String text : System.getProperty("taps", "").split(",")) {
            if (!text.trim().isEmpty()) {
                host.tap(text.trim());
            }
        }
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }
}
