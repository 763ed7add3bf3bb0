/*
 * Walks from the catalog's home to its map list, opens the point selector from the menu, picks a
 * fixed start product and a given destination, and asks for the path. The tests then read either
 * the path screen's per-floor point lists or its no-path message.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

/** The catalog's maps listed; a start and a destination give the path floor by floor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class NavigationMapListActivityTest {
    private AppHost host;

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        StubServer.setCloudFilesReadyAtOnce(true);
    }

    /** From the start to the path from the oak chair (ground floor) to the destination. */
    private Activity findPath(String destination) {
        host = new AppHost();
        host.openCatalogHome();
        Activity maps = host.tapItem("Maps");
        assertEquals(NavigationMapListActivity.class, maps.getClass());
        assertTrue(texts(maps).containsAll(List.of("Ground floor", "First floor")));

        // The selector sits behind an options menu item rather than a visible button, so the
        // shadow clicks it and run() advances to the new activity.
        shadowOf(maps).clickMenuItem(R.id.select_map_points);
        Activity select = host.run();
        assertEquals(NavigationSelectPointActivity.class, select.getClass());
        // Start and end each have their own select_point view inside their layout. Each click
        // opens a picker, and tapItem picks the product that fills that slot.
        select.findViewById(R.id.layout_start).findViewById(R.id.select_point).performClick();
        host.run();
        host.tapItem("Oak Dining Chair");
        select.findViewById(R.id.layout_end).findViewById(R.id.select_point).performClick();
        host.run();
        host.tapItem(destination);
        return host.tap("Take me there");
    }

    private static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void theShortestPathIsShownFloorByFloor() {
        Activity path = findPath("Walnut Armchair");
        assertEquals(NavigationPathShowActivity.class, path.getClass());
        NavigationPathShowActivity show = (NavigationPathShowActivity) path;
        assertTrue(show.hasMapDirection());
        // Points are grouped by floor id: three on floor 85901, then two on 85902, each list in
        // the order walked.
        assertEquals(List.of(85912, 85913, 85914), show.getMapFloorDirection(85901).points);
        assertEquals(List.of(85915, 85916), show.getMapFloorDirection(85902).points);
        assertTrue(texts(path).toString(), texts(path).containsAll(List.of("Oak Dining Chair", "Main staircase")));
    }

    @Test
    public void aDestinationThatCannotBeReachedSaysSo() {
        // the stock room's only track leads one way, out of it
        Activity path = findPath("Stock Room");
        assertEquals(NavigationPathShowActivity.class, path.getClass());
        // The screen class is the same when no route exists, so only its text tells the two cases
        // apart.
        assertTrue(texts(path).toString(), texts(path).contains("No path was found between these points"));
    }
}
