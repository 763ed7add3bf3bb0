/*
 * Opens the About and Locate us screens of a catalog home and checks the contact actions each
 * offers. Every tap that leaves the app is read back with asked(), which takes the next started
 * intent and unwraps a chooser if there is one. Each asked() call must therefore follow its own
 * tap, in order. One host drives the whole run: About, back to the home, then Locate us and its
 * map view.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

/** About the business (banners, description, call, mail) and its store addresses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AboutCatalogActivityTest {

    /**
     * The rule provides the stub server. setUp adjusts it before any screen opens.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        StubServer.setCloudFilesReadyAtOnce(true);
    }

    /**
     * Collects the texts of the activity's whole window, not only one list.
     */
    private static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /** What the app last asked another app for (the chooser's target). */
    private static Intent asked() {
        // Robolectric hands out each started intent once, so two taps need two calls, in the same
        // order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The data can be read the same way whether the tap started a chooser or the intent
        // itself.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void aboutAndLocateUsOfferTheBusinessesContacts() {
        AppHost host = new AppHost();
        host.openCatalogHome();

        Activity about = host.tapItem("About");
        assertEquals(AboutCatalogActivity.class, about.getClass());
        assertTrue(texts(about).contains("Furniture and lighting for every room, from our two showrooms."));
        // The banner pager must have at least one page.
        assertTrue(((ViewPager) about.findViewById(R.id.banners)).getAdapter().getCount() > 0);
        host.tapItem("+918040001234");
        assertEquals("tel:+918040001234", asked().getDataString());
        host.tapItem("care@northwind.example");
        assertEquals("mailto:care@northwind.example", asked().getDataString());

        // Backing out to the catalog home comes first, because "Locate us" is tapped from there.
        about.onBackPressed();
        host.run();
        Activity list = host.tapItem("Locate us");
        assertEquals(LocateUsListActivity.class, list.getClass());
        assertTrue(texts(list).containsAll(List.of("MG Road Showroom", "Bandra Showroom")));
        host.tapItem("+912240005678");
        assertEquals("tel:+912240005678", asked().getDataString());
        host.tapItem("bandra@northwind.example");
        assertEquals("mailto:bandra@northwind.example", asked().getDataString());
        // The share button sits on the list screen itself, and the chooser's target must be
        // ACTION_SEND.
        list.findViewById(R.id.share).performClick();
        Intent share = asked();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text is passed as the message, so a failure shows what was shared. It must contain
        // the first address's street.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("21 MG Road"));

        // the map view: its page for the first address links to the map
        shadowOf(list).clickMenuItem(R.id.locate_us_map_view);
        // The map menu item starts LocateUsMapActivity, which run() reports.
        Activity map = host.run();
        assertEquals(LocateUsMapActivity.class, map.getClass());
        assertTrue(texts(map).contains("MG Road Showroom"));
        map.findViewById(R.id.direction).performClick();
        // Only the prefix is checked, so parameters after the first address's coordinates can
        // vary.
        assertTrue(asked().getDataString().startsWith("http://maps.google.com/maps?q=loc:12.9752,77.6069"));
    }
}
