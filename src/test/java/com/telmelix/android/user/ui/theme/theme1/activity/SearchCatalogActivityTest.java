/*
 * Signs a number in, starts from the splash screen and taps the search action to reach
 * SearchCatalogActivity, whose list must show the featured catalogs. It then submits "bakery" in
 * the action-bar search and checks that the new activity carries the query extra and lists only
 * the matching catalog. Opening that catalog in AddCatalogActivity and downloading it must send a
 * PUT to the user catalog endpoint and mark catalog 103 "ready" in the database. Backing out to
 * the home screen must then show the catalog among the user's catalogs.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.SearchView;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.SplashActivity;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** Featured catalogs, a typed search, and adding a found catalog, which then syncs into the user's catalogs. */
@RunWith(RobolectricTestRunner.class)
public class SearchCatalogActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        AppHost.newProcess();
    }

    @Test
    public void aFoundCatalogIsAddedAndSynced() {
        AppHost.signIn("+919999999999");
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        host.run();

        Activity featured = host.tap(R.id.search);
        assertEquals(SearchCatalogActivity.class, featured.getClass());
        List<String> texts = AppHost.texts(featured.findViewById(R.id.catalogs));
        assertTrue(texts.toString(), texts.containsAll(List.of("City Bakery", "Bloom Florist", "Featured")));

        // the search in the action bar: the person opens it, types and submits
        find(featured.getWindow().getDecorView(), ActionMenuItemView.class).performClick();
        // setQuery with submit true sends the search as pressing enter would; host.run() then
        // returns the activity it opened.
        find(featured.getWindow().getDecorView(), SearchView.class).setQuery("bakery", true);
        Activity found = host.run();
        assertEquals("bakery", found.getIntent().getStringExtra("query"));
        texts = AppHost.texts(found.findViewById(R.id.catalogs));
        assertTrue(texts.toString(), texts.contains("City Bakery"));
        assertFalse(texts.contains("Bloom Florist"));

        assertEquals(AddCatalogActivity.class, host.tapItem("City Bakery").getClass());
        host.tap("Download");
        assertTrue(StubServer.requests().contains("PUT /api/v2/user/catalog/user"));
        assertEquals("ready", DatabaseClient.getCatalog(RuntimeEnvironment.getApplication(), 103).catalog_status);

        // Back is pressed one screen at a time, with the host run after each, until the home
        // activity is current. Because of this, the number of screens between AddCatalogActivity
        // and home needs no change here.
        while (!(host.current() instanceof TelmeLixHomeActivity)) {
            host.current().onBackPressed();
            host.run();
        }
        assertTrue(AppHost.texts(host.current().findViewById(R.id.catalogs)).contains("City Bakery"));
    }

    /** The first shown view of the class in the tree (the action bar's search icon, its search field). */
    private static <T extends View> T find(View view, Class<T> cls) {
        // A view matches only if it is of the class and shown, so hidden views of the class are
        // passed over. The tree is searched depth first with children in order, and null means
        // nothing matched.
        if (cls.isInstance(view) && view.isShown()) return cls.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }
}
