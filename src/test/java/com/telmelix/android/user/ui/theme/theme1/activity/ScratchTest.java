package com.telmelix.android.user.ui.theme.theme1.activity;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.ui.base.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Before
    public void startServer() {
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    static void drawer(AppHost host) {
        android.app.Activity a = host.current();
        androidx.drawerlayout.widget.DrawerLayout d = find(a.getWindow().getDecorView());
        d.openDrawer(androidx.core.view.GravityCompat.START, false);
        AppHost.settle();
        host.show(a);
    }
    static androidx.drawerlayout.widget.DrawerLayout find(android.view.View v) {
        if (v instanceof androidx.drawerlayout.widget.DrawerLayout) return (androidx.drawerlayout.widget.DrawerLayout) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { androidx.drawerlayout.widget.DrawerLayout f = find(((android.view.ViewGroup) v).getChildAt(i)); if (f != null) return f; }
        return null;
    }
    static void clickIn(AppHost host, String text, int id) {
        android.view.View v = findText(host.current().getWindow().getDecorView(), text);
        while (v.findViewById(id) == null) v = (android.view.View) v.getParent();
        v.findViewById(id).performClick();
        host.run();
    }
    static android.view.View findText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { android.view.View f = findText(((android.view.ViewGroup) v).getChildAt(i), text); if (f != null) return f; }
        return null;
    }
    @Test
    public void explore() {
        AppHost.signIn("+919999999999");
        com.telmelix.android.user.api.client.APIClient.addCatalog(org.robolectric.RuntimeEnvironment.getApplication(), (r, t) -> { }, 85, "Northwind Home");
        AppHost.settle();
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        host.run();
        host.tapItem("Northwind Home");
        drawer(host);
        host.tapItem("Broadcasts");
        host.tapItem("Festive sale");
        clickIn(host, "Single chair", com.telmelix.android.user.R.id.cart);
        clickIn(host, "Single chair", com.telmelix.android.user.R.id.cart);
        host.show(host.current());
        org.robolectric.Shadows.shadowOf(host.current()).clickMenuItem(com.telmelix.android.user.R.id.action_cart);
        host.run();
        host.show(host.current());
        host.tap("Continue");
        host.show(host.current());
        System.out.println("REQ " + StubServer.requests());
    }
}
