package com.telmelix.android.user.ui.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.ui.theme.home.AppHomeTheme2Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

/** The signed-in user's catalogs from /catalogs, the filter box, and a ready catalog opening. */
@RunWith(RobolectricTestRunner.class)
public class TelmeLixHomeActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        AppHost.newProcess();
    }

    @Test
    @Config(qualifiers = "h3000dp") // a tall screen: the list lays out every row
    public void theUsersCatalogsAreListedFilteredAndOpened() {
        AppHost.signIn("+919999999999");
        // four more catalogs, found and added as AddCatalogActivity does: six show the filter box
        AppHost.addCatalog(103, "City Bakery");
        AppHost.addCatalog(104, "Green Grocer");
        AppHost.addCatalog(105, "Paper Lane");
        AppHost.addCatalog(106, "Tool Shed");
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        Activity home = host.run();

        assertEquals(TelmeLixHomeActivity.class, home.getClass());
        assertTrue(StubServer.requests().contains("POST /api/v2/user/catalogs"));
        List<String> texts = AppHost.texts(home.findViewById(R.id.catalogs));
        assertTrue(texts.toString(), texts.containsAll(List.of("Site Survey Kit", "Bloom Florist")));
        // the list syncs every stored catalog, the shared 102 too, which then stands as synced;
        // each return to the list reads /catalogs again, and the server's "shared" status wins
        assertFalse(texts.contains("Shared"));
        home = host.leaveAndReturn();
        texts = AppHost.texts(home.findViewById(R.id.catalogs));
        assertTrue(texts.toString(), texts.contains("Shared"));

        SearchView filter = home.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, filter.getVisibility());
        filter.setQuery("bloom", false);
        AppHost.settle();
        ListView list = home.findViewById(R.id.catalogs);
        texts = AppHost.texts(list);
        assertTrue(texts.contains("Bloom Florist"));
        assertFalse(texts.contains("Site Survey Kit"));
        filter.setQuery("", false);
        AppHost.settle();

        Activity catalogHome = host.tapItem("Site Survey Kit");
        assertEquals(AppHomeTheme2Activity.class, catalogHome.getClass());
        assertEquals(101, catalogHome.getIntent().getIntExtra("catalogId", 0));
    }
}
