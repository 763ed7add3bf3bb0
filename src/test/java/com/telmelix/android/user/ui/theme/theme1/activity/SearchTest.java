/*
 * Before each test, signs a number in, adds catalog 85 and opens its "Northwind Home" screen; the
 * tests then search its products. The type helper opens SearchSuggestionActivity from the home
 * screen's search icon and sets the query without submitting, so only suggestions show, while
 * submitting leads on to SearchResultActivity. The first test checks that "ch" suggests two
 * products and a category, and that a suggested product opens its ProductActivity. The second
 * checks the results for "chair" and the no-match message for "zebra".
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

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

/** Suggestions as a person types, the results of a search, and a search with no match. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SearchTest {
    /**
     * setUp sets both fields again for each test; type clicks on home, so home must be the screen
     * the search icon is on.
     */
    private AppHost host;
    private Activity home;

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        AppHost.signIn("+919999999999");
        AppHost.addCatalog(85);
        host = new AppHost();
        host.start(SplashActivity.class);
        host.run();
        home = host.press("Northwind Home");
    }

    /** Taps the search icon of the action bar and types the text. */
    private Activity type(String text) {
        home.findViewById(R.id.search_product).performClick();
        Activity search = host.run();
        assertEquals(SearchSuggestionActivity.class, search.getClass());
        // Submit false only fills the field, so the screen stays on suggestions; AppHost.settle()
        // runs before returning, and callers read the suggestion list only after it.
        searchView(search.getWindow().getDecorView()).setQuery(text, false);
        AppHost.settle();
        return search;
    }

    private static SearchView searchView(View view) {
        // Unlike a visibility-checking search, this returns the first SearchView in depth-first
        // order whether shown or not, or null when there is none.
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void typingSuggestsProductsAndCategoriesAndASuggestionOpensIt() {
        Activity search = type("ch");
        List<String> texts = AppHost.texts(search.findViewById(R.id.list_view_suggestion));
        assertTrue(texts.toString(), texts.containsAll(List.of("Oak Dining Chair", "Walnut Armchair", "Chairs")));

        Activity product = host.press("Walnut Armchair");
        assertEquals(ProductActivity.class, product.getClass());
        assertEquals("Walnut Armchair", ((android.widget.TextView) product.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aSearchListsMatchingProductsAndCategoriesOrSaysThereIsNone() {
        // type already filled in "chair"; setting it again with submit true sends the search,
        // which leaves the suggestions for the results screen.
        searchView(type("chair").getWindow().getDecorView()).setQuery("chair", true);
        Activity results = host.run();
        assertEquals(SearchResultActivity.class, results.getClass());
        List<String> texts = AppHost.texts(results.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Oak Dining Chair", "Walnut Armchair", "Chairs")));
        // "Pendant Lamp" does not contain the query, so its absence shows that non-matching
        // products are left out.
        assertTrue(texts.toString(), !texts.contains("Pendant Lamp"));
        // The results screen is closed and the host run before the second search, so the two
        // searches do not share a screen.
        results.finish();
        host.run();

        searchView(type("zebra").getWindow().getDecorView()).setQuery("zebra", true);
        results = host.run();
        texts = AppHost.texts(results.getWindow().getDecorView());
        // The expected message repeats the query in quotes, so a change to that wording breaks
        // this check.
        assertTrue(texts.toString(), texts.contains("No results found for \"zebra\""));
    }
}
