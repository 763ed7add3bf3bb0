package com.telmelix.android.user.ui.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.ui.theme.home.AppHomeTheme2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** J3: the signed-in user's catalogs from /catalogs, the filter box, and a ready catalog opening. */
@RunWith(RobolectricTestRunner.class)
public class TelmeLixHomeActivityTest {

    @Before
    public void startServer() {
        AppHost.newProcess();
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theUsersCatalogsAreListedFilteredAndOpened() {
        AppHost.signIn("+919999999999");
        AppHost host = new AppHost();
        host.show = false;
        host.start(SplashActivity.class);
        Activity home = host.run();

        assertEquals(TelmeLixHomeActivity.class, home.getClass());
        assertTrue(StubServer.requests().contains("POST /api/v2/user/catalogs"));
        List<String> texts = AppHost.texts(home.findViewById(R.id.catalogs));
        // 101 is the user's own (synced, so no tag); 102 was shared with the user
        assertTrue(texts.toString(), texts.containsAll(List.of("Site Survey Kit", "Bloom Florist", "Shared")));

        // the filter box shows from six catalogs on; the test user has two, so it is typed into as it is
        ((SearchView) home.findViewById(R.id.search_view)).setQuery("bloom", false);
        AppHost.settle();
        ListView list = home.findViewById(R.id.catalogs);
        texts = AppHost.texts(list);
        assertTrue(texts.contains("Bloom Florist"));
        assertFalse(texts.contains("Site Survey Kit"));
        ((SearchView) home.findViewById(R.id.search_view)).setQuery("", false);
        AppHost.settle();

        Activity catalogHome = host.tapRow("Site Survey Kit");
        assertEquals(AppHomeTheme2Activity.class, catalogHome.getClass());
        assertEquals(101, catalogHome.getIntent().getIntExtra("catalogId", 0));
    }
}
