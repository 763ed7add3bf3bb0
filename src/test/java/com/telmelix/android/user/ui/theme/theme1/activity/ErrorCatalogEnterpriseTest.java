/*
 * Starts without signing in and checks the end screen for catalog 85 after it is marked
 * unpublished on the stub server. With only that change, the unavailable screen is expected. With
 * a migration package set as well, the migration screen is expected instead. Both screens must
 * still show the catalog's name.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.ui.base.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * In the enterprise build: an unpublished catalog 85 ends the start on its unavailable
 * screen, or on the migration screen when it names the package it moved to.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorCatalogEnterpriseTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The start ends after "Continue without sign in" and "Allow", and the activity returned by
     * the last tap is the screen under test.
     */
    private static Activity startWithoutSignIn() {
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        host.run();
        host.tap("Continue without sign in");
        return host.tap("Allow");
    }

    @Test
    public void anUnpublishedCatalogIsUnavailable() {
        // The catalog is unpublished before the start so the app sees it on its first requests.
        StubServer.setPublished(85, false);

        Activity error = startWithoutSignIn();

        assertEquals(ErrorCatalogUnavailableActivity.class, error.getClass());
        assertTrue(AppHost.texts(error.getWindow().getDecorView()).contains("Northwind Home"));
    }

    @Test
    public void anUnpublishedCatalogThatMovedPointsToTheNewApp() {
        StubServer.setPublished(85, false);
        // With both unpublished status and a migration target set, the migration screen is
        // expected, not the unavailable one.
        StubServer.setMigration(85, "com.example.northwind");

        Activity error = startWithoutSignIn();

        assertEquals(ErrorAppMigrationActivity.class, error.getClass());
        assertTrue(AppHost.texts(error.getWindow().getDecorView()).contains("Northwind Home"));
    }
}
