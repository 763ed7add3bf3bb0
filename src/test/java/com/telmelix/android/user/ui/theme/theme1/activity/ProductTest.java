/*
 * Signs in and adds catalog 85. Each test then sets the stub server's themes before starting from
 * the splash screen and opening the catalog's home. The tests open products to check the theme 1
 * page's sections and image zoom, the theme 2 page's pager over sibling products, and that
 * products of other modes open their own screens.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.ui.base.activity.ImageZoomActivity;
import com.telmelix.android.user.ui.base.activity.SplashActivity;
import com.telmelix.android.user.ui.base.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

/** A product's page in screen themes 1 and 2, its image zoom, its siblings, and the product modes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ProductTest {
    private AppHost host;

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // Sign-in and the catalog are in place before the AppHost is made, so its start from the
        // splash finds both.
        AppHost.signIn("+919999999999");
        AppHost.addCatalog(85);
        host = new AppHost();
    }

    /** Home theme 2 lists the root products and categories; the screen theme is the business's pick. */
    private Activity openHome(String screenTheme) {
        // Themes are set before start, so the first load already uses home theme 2 and the
        // requested screen theme; the last argument is left null.
        StubServer.setThemes(85, 2, screenTheme, null);
        host.start(SplashActivity.class);
        host.run();
        return host.press("Northwind Home");
    }

    /** On a screen taller than the page, every section shows after the data set. */
    @Test
    @Config(qualifiers = "w411dp-h6000dp")
    public void aProductShowsItsDetailsAndZoomsAnImage() {
        openHome("1");
        Activity product = host.press("Oak Dining Chair");
        assertEquals(ProductActivity.class, product.getClass());
        List<String> texts = AppHost.texts(product.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Oak Dining Chair", "Solid oak chair with a woven seat.",
                "Single chair", "INR 4,499", "Pair of chairs", "INR 8,599", // packages
                "Material", "Solid oak", "Seat height", "46 cm", // specifications
                "Care instructions", // resources
                "Goes well with", "Round Coffee Table", "Lighting", // references
                "Sizes", "Width", "Standard", "45 cm"))); // data set

        // With two images, clicking the second child opens the zoom screen, whose pager starts on
        // index 1, the image clicked.
        RecyclerView images = product.findViewById(R.id.images);
        assertEquals(2, images.getAdapter().getItemCount());
        images.getChildAt(1).performClick();
        Activity zoom = host.run();
        assertEquals(ImageZoomActivity.class, zoom.getClass());
        assertEquals(1, ((ViewPager) zoom.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void swipingMovesToTheSiblingProduct() {
        openHome("2");
        Activity product = host.press("Oak Dining Chair");
        assertEquals(com.telmelix.android.user.ui.theme.theme2.activity.ProductActivity.class, product.getClass());
        ViewPager pager = product.findViewById(R.id.view_pager);
        // the root products of the home: Oak Dining Chair, Round Coffee Table, Pendant Lamp
        assertEquals(3, pager.getAdapter().getCount());

        // Jumps to page 1 without animation. The pager keeps neighbouring pages as children, so
        // the one shown is found as the child whose left edge equals the pager's scroll offset.
        pager.setCurrentItem(1, false);
        host.run();
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        List<String> texts = AppHost.texts(page);
        assertTrue(texts.toString(), texts.containsAll(List.of("Round Coffee Table", "Table", "INR 7,499.50", "Diameter", "80 cm")));
    }

    @Test
    public void productModesOpenTheirContentInsteadOfTheProductPage() {
        openHome("1");
        host.press("Guides");
        String[][] modes = {{"Chair Assembly Video", "VideoDescriptionActivity"}, {"Wood Care Guide", "WebViewActivity"},
                {"Showroom Feedback", "FormActivity"}, {"Room Planner", "ScriptActivity"}, {"Showroom Gallery", "ImageZoomActivity"}};
        // Each product opens the screen named beside it in the table. Finishing that screen and
        // running must return to the category list so the next product can be pressed.
        for (String[] mode : modes) {
            Activity screen = host.press(mode[0]);
            assertEquals(mode[0], mode[1], screen.getClass().getSimpleName());
            screen.finish();
            assertEquals(CategoryActivity.class, host.run().getClass());
        }
        // the resource opens its own page inside the app
        host.press("Wood Care Guide");
        // The web view receives its address as the url extra of its intent.
        assertEquals("https://northwind.example/guides/wood-care",
                ((WebViewActivity) host.current()).getIntent().getStringExtra("url"));
    }
}
