/*
 * Drives catalog 85's home through every home theme, its drawer and its configured bottom bar, and
 * its categories in each screen theme. setUp signs in and adds the catalog, and each test begins
 * at the splash. reopen is the shared way to switch themes: it changes them on the stub server,
 * backs out to the catalogs list so the app syncs, and opens the catalog again. It returns a new
 * home activity, so callers replace their reference after each switch.
 */
package com.telmelix.android.user.ui.theme.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.ui.base.activity.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

/** A catalog's home in each home theme, its drawer and bottom bar, and its categories in each screen theme. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class CatalogHomeTest {
    /**
     * A new host is made in setUp after sign-in and adding catalog 85, so every test starts from
     * the same stored state.
     */
    private AppHost host;

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        AppHost.signIn("+919999999999");
        AppHost.addCatalog(85);
        host = new AppHost();
    }

    /** The business switches themes; back on the catalogs list the app syncs, and the catalog opens anew. */
    private Activity reopen(Activity home, int homeTheme, String screenTheme, String configs) {
        // The themes change on the server only. Backing out and letting run() bring up the
        // catalogs list is what makes the app sync and pick them up, and pressing the entry opens
        // a fresh home.
        StubServer.setThemes(85, homeTheme, screenTheme, configs);
        home.onBackPressed();
        host.run();
        return host.press("Northwind Home");
    }

    @Test
    public void eachHomeThemeShowsTheRootCategorysProductsAndSubCategories() {
        host.start(SplashActivity.class);
        host.run();
        Activity home = host.press("Northwind Home");
        assertEquals(AppHomeTheme1Activity.class, home.getClass());
        List<String> texts = AppHost.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Featured", "Walnut Armchair", "Furniture", "Lighting", "Guides",
                "Round Coffee Table", "Pendant Lamp")));

        // Home themes 2 to 10 inclusive make nine reopenings, each with screen theme "1" and no
        // configs.
        for (int theme = 2; theme <= 10; theme++) {
            home = reopen(home, theme, "1", null);
            // The expected class name is built from the loop index, so theme 4 must give
            // AppHomeTheme4Activity.
            assertEquals("AppHomeTheme" + theme + "Activity", home.getClass().getSimpleName());
            // three root products and three sub-categories
            RecyclerView list = home.findViewById(R.id.recycler_view);
            // The count of 6 is the three root products plus the three sub-categories.
            assertEquals(6, list.getAdapter().getItemCount());
            texts = AppHost.texts(list);
            // theme 7 shows its buttons' titles only when configured to
            assertTrue(theme + ": " + texts, theme == 7 || texts.containsAll(List.of("Oak Dining Chair", "Furniture")));
        }
    }

    @Test
    public void theDrawerAndTheBottomBarOpenTheirScreens() {
        host.start(SplashActivity.class);
        host.run();
        // The configs give the bottom bar four items in the order about, favourites, locate_us,
        // cart. The tabs array below must list their screens in the same order.
        Activity home = reopen(host.press("Northwind Home"), 2, "1",
                "{\"app_home\":{\"app_bar_bottom_items\":[\"about\",\"favourites\",\"locate_us\",\"cart\"]}}");
        // Each pair holds a drawer label and the simple class name it must open. The label also
        // serves as the assertion message.
        String[][] drawer = {{"About", "AboutCatalogActivity"}, {"Favourites", "RecentItemActivity"},
                {"Messages", "MessagesActivity"}, {"Broadcasts", "BroadcastsActivity"}, {"Cart", "CartActivity"},
                {"Order history", "OrderHistoryActivity"}, {"Videos", "VideoListActivity"}, {"Maps", "NavigationMapListActivity"},
                {"Locate us", "LocateUsListActivity"}, {"Manage", "CatalogSettingsActivity"}};
        for (String[] item : drawer) {
            ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
            AppHost.settle();
            Activity screen = host.press(item[0]);
            assertEquals(item[0], item[1], screen.getClass().getSimpleName());
            // After finishing each screen, run() must return the same home instance, so the home
            // stays alive across all ten drawer trips.
            screen.finish();
            assertEquals(home, host.run());
        }
        com.google.android.material.tabs.TabLayout bar = home.findViewById(R.id.tab_layout);
        String[] tabs = {"AboutCatalogActivity", "RecentItemActivity", "LocateUsListActivity", "CartActivity"};
        // The bar must have exactly as many tabs as configured items, here 4.
        assertEquals(tabs.length, bar.getTabCount());
        for (int i = 0; i < tabs.length; i++) {
            // The click goes to the tab's custom view, and run() then reports the screen that the
            // click opened.
            bar.getTabAt(i).getCustomView().performClick();
            Activity screen = host.run();
            assertEquals(tabs[i], screen.getClass().getSimpleName());
            screen.finish();
            host.run();
        }
    }

    @Test
    public void categoriesShowTheirSubCategoriesAndProductsInEachScreenTheme() {
        host.start(SplashActivity.class);
        host.run();
        Activity home = host.press("Northwind Home");
        // Screen themes "1", "2" and "3" are each tried under home theme 2.
        for (String theme : new String[] {"1", "2", "3"}) {
            home = reopen(home, 2, theme, null);
            Activity furniture = host.press("Furniture");
            // The regex reduces the package name to its theme segment, so a package ending in
            // theme2.activity yields "theme2". This shows the CategoryActivity came from the
            // package of the chosen theme.
            assertEquals("theme" + theme, furniture.getClass().getPackage().getName().replaceAll(".*\\.(theme\\d)\\.activity", "$1"));
            assertEquals("CategoryActivity", furniture.getClass().getSimpleName());
            List<String> texts = AppHost.texts(furniture.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.containsAll(List.of("Chairs", "Tables")));
            Activity chairs = host.press("Chairs");
            texts = AppHost.texts(chairs.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.containsAll(List.of("Oak Dining Chair", "Walnut Armchair")));
            // The screens close innermost first, so the home is current again and reopen has a
            // home to back out of.
            chairs.finish();
            furniture.finish();
            assertEquals(home, host.run());
        }
    }
}
