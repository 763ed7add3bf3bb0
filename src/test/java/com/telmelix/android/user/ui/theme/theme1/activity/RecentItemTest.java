/*
 * Signs in with catalog 85 added and opens the catalog's home in theme 1. It opens one product,
 * marks it favourite with the banner's heart and closes it. It then checks the home's Favourites
 * and Recently viewed sections and the favourites list opened from the drawer.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.ui.base.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A product marked favourite is in the favourites list; a viewed one is in recently viewed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class RecentItemTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aFavouriteAndAViewedProductAreListed() {
        AppHost.signIn("+919999999999");
        AppHost.addCatalog(85);
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        host.run();
        Activity home = host.press("Northwind Home");

        Activity product = host.press("Round Coffee Table");
        // the banner's heart, left of the product's banner
        product.findViewById(R.id.side_btn_layout_left).findViewById(R.id.item_2).performClick();
        // Finishing the product and running returns to the same home instance, whose sections are
        // then read without reopening it.
        product.finish();
        assertEquals(home, host.run());

        // theme 1's home: each section's title, then its products
        List<String> texts = AppHost.texts(home.getWindow().getDecorView());
        // The texts come in layout order, so the entry right after a section title is that
        // section's first product.
        assertEquals(texts.toString(), "Round Coffee Table", texts.get(texts.indexOf("Favourites") + 1));
        assertEquals(texts.toString(), "Round Coffee Table", texts.get(texts.indexOf("Recently viewed") + 1));

        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        AppHost.settle();
        android.widget.ListView drawer = home.findViewById(R.id.drawer_items);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (AppHost.texts(drawer.getChildAt(i)).contains("Favourites")) {
                drawer.performItemClick(drawer.getChildAt(i), i, i);
            }
        }
        Activity favourites = host.run();
        assertEquals(RecentItemActivity.class, favourites.getClass());
        texts = AppHost.texts(favourites.getWindow().getDecorView());
        // The list holds only the marked product; the other one shown on the home must be absent.
        assertTrue(texts.toString(), texts.contains("Round Coffee Table") && !texts.contains("Oak Dining Chair"));
    }
}
