/*
 * Opens catalog 85's "Oak Dining Chair" product and starts a comparison from its banner. The test
 * picks "Walnut Armchair" from the offered list and expects both products' packages, prices and
 * the Material row in the table. After one "Remove", exactly one product and one Remove button
 * must remain. Sign-in and adding the catalog come before start, so the splash goes straight to
 * the catalogs list.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

/** The products of a compare group side by side; removing one updates the table. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class CompareProductTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void twoChairsSideBySideThenOne() {
        AppHost.signIn("+919999999999");
        AppHost.addCatalog(85);
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        host.run();
        host.press("Northwind Home");
        Activity product = host.press("Oak Dining Chair");
        // the banner's compare icon, right of the product's banner
        product.findViewById(R.id.side_btn_layout_right).findViewById(R.id.item_2).performClick();
        Activity compare = host.run();
        assertEquals(CompareProductActivity.class, compare.getClass());
        // the group's other products are offered in a list; the person picks one
        host.press("Walnut Armchair");
        List<String> texts = AppHost.texts(compare.getWindow().getDecorView());
        // Both products' package names and prices and the Material attribute with each value must
        // all appear.
        assertTrue(texts.toString(), texts.containsAll(List.of("Oak Dining Chair", "Walnut Armchair",
                "Single chair", "INR 4,499", "Armchair", "INR 12,999", "Material", "Solid oak", "Walnut and linen")));

        // press taps a "Remove" button, and the table is expected to update in place on the same
        // activity.
        host.press("Remove");
        texts = AppHost.texts(compare.getWindow().getDecorView());
        assertEquals(texts.toString(), 1, texts.stream().filter("Remove"::equals).count());
        // Using != makes this true when exactly one name remains, so removing either product
        // passes.
        assertTrue(texts.toString(), texts.contains("Walnut Armchair") != texts.contains("Oak Dining Chair"));
    }
}
