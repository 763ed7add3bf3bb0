/*
 * Shows live search suggestions for one catalog and sends the chosen suggestion to a product, a
 * category or a full search-result screen. onCreate reads the catalog id and any starting query,
 * loads the catalog for its colours and title, and attaches a suggestion adapter whose item clicks
 * go to handleQuery. The expanded SearchView in the options menu sends each text change to
 * populateSuggestionAdapter, which swaps a database cursor into that adapter, and each submit to
 * handleQuery. handleQuery always ends by finishing the activity, and collapsing the search view
 * finishes it too, so the screen closes after any choice.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.SearchResultSourceType;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.adapter.SearchSuggestionAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

public class SearchSuggestionActivity
        extends BaseTheme1SearchActivity
        implements AppConstants {

    /**
     * Tag passed to setupActivity as this screen's log name.
     */
    private static final String LOG_CLASS = "SearchProductActivity";
    /**
     * Catalog id from the launching intent, 0 when the extra is absent; product and category
     * lookups use it.
     */
    private int catalogId;
    /**
     * Starting search text from the intent; it may be null, and then no suggestions load until the
     * user types.
     */
    private String query;
    /**
     * Catalog row for catalogId; it stays null when not found, which keeps
     * populateSuggestionAdapter from fetching any cursor.
     */
    private DBCatalogModel catalog;
    private FrameLayout flSearchMessage;
    private ListView lvSuggestion;
    private SearchView searchView;
    private TextView tvErrorMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_search_suggestion, theme, AnalyticsConstants.PAGE.SEARCH_SUGGESTION);

        Intent intent = getIntent();
        catalogId = intent.getIntExtra("catalogId", 0);
        query = intent.getStringExtra("query");

        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        // Theme colours and the localized page title are set only when the catalog exists;
        // otherwise these fields keep whatever values they already had.
        if (catalog != null) {
            mColorBG = catalog.theme_bg_color;
            mColorText = catalog.theme_text_color;
            mColorScreen = catalog.theme_screen_color;
            mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_search);
        }


        lvSuggestion = findViewById(R.id.list_view_suggestion);
        flSearchMessage = findViewById(R.id.layout_search_message);
        tvErrorMsg = findViewById(R.id.error_msg);
        // The message view starts with the minimum-length hint; populateSuggestionAdapter shows it
        // whenever no suggestion cursor has rows, including queries shorter than two characters.
        tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_search_char_limit));

        // The list stays hidden until a query yields rows; the adapter starts without a cursor,
        // and each click reports the id, keyword and source type of the chosen suggestion to
        // handleQuery.
        if (lvSuggestion.getAdapter() == null) {
            lvSuggestion.setVisibility(View.GONE);
            SearchSuggestionAdapter adapter = new SearchSuggestionAdapter(mContext, new SearchSuggestionAdapter.Callback() {
                @Override
                public void onItemClick(int productId, String keyword, String sourceType) {
                    handleQuery(productId, keyword, sourceType);
                }
            });
            lvSuggestion.setAdapter(adapter);
        }
        // Fills suggestions right away for a query carried in by the intent, before the menu's
        // SearchView exists.
        if (!TextUtils.isEmpty(query)) {
            populateSuggestionAdapter(query);
        }

    }

    /**
     * The setup hooks below are left empty; this activity does its setup in onCreate and in the
     * options menu.
     */
    @Override
    public void readIntent() {

    }

    @Override
    public void loadFromStorage() {

    }

    @Override
    public boolean isValidActivity() {
        // Always valid, even when the catalog is missing; that case only leaves the suggestions
        // empty.
        return true;
    }

    @Override
    public void configData() {

    }

    @Override
    public void findView() {

    }

    @Override
    public void configView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_product, menu);
        final MenuItem item = menu.findItem(R.id.search);
        item.setTitle(LocalizeStringUtils.getString(mContext, R.string.txt_search));
        // The search field opens as soon as the menu appears, and collapsing it finishes the
        // activity, so the screen never stays open with the field closed.
        item.expandActionView();
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finish();
                return true;
            }
        });

        searchView = (SearchView) item.getActionView();
        // Both callbacks return false, so SearchView's default handling also runs. A submit
        // carries no suggestion id and an empty source type, so handleQuery handles it as typed
        // text with whatever type an empty string maps to.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                handleQuery(0, query, "");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                populateSuggestionAdapter(newText);
                return false;
            }
        });

        // Pre-fills the field with the intent's query without submitting it.
        searchView.setQuery(query, false);
        return true;
    }

    /**
     * Rebuilds the suggestion list for the given text. A cursor is fetched only when the text has
     * at least two characters and the catalog is loaded; otherwise null is swapped in, which
     * clears the list. Example: "a" gives a null cursor, so the list hides and the length hint
     * shows; "ab" queries the database, and the hint hides once any row comes back.
     */
    private void populateSuggestionAdapter(String query) {
        ListAdapter adapter = lvSuggestion.getAdapter();
        if ((adapter != null) && (adapter instanceof SearchSuggestionAdapter)) {
            SearchSuggestionAdapter suggestionAdapter = (SearchSuggestionAdapter) adapter;
            Cursor cursor = null;
            if (!TextUtils.isEmpty(query) && query.length() > 1 && catalog != null) {
                LocalizeStringUtils.StringParamData headerData = new LocalizeStringUtils.StringParamData();
                headerData.add(LocalizeStringUtils.StringParam.OBJECT_TITLE, query);
                String search = LocalizeStringUtils.getString(mContext, R.string.msg_search, headerData);
                // An extra row of values passed with the query, holding the localized search text
                // built from the query and the raw query itself; getSearchCursor gets it together
                // with the catalog id and root category id.
                Object[] values = new Object[]{0, 0, search, 1, "", query};
                cursor = DatabaseClient.getSearchCursor(mContext, catalog.id, catalog.root_category_id, query, values);
            }

            suggestionAdapter.swapCursor(cursor);
            // List visibility follows the adapter's count, while the message follows the cursor: a
            // null or empty cursor shows the message.
            lvSuggestion.setVisibility(suggestionAdapter.getCount() < 1 ? View.GONE : View.VISIBLE);
            flSearchMessage.setVisibility(cursor != null && cursor.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Acts on a chosen suggestion or a submitted query. An empty keyword skips everything and only
     * finishes. Otherwise the search is logged with both the chosen keyword and the text now in
     * the field. The source type then picks the target: an existing product or category opens, and
     * a missing item or the DEFAULT type falls back to the search-result screen for the keyword.
     * Any other type opens nothing.
     */
    private void handleQuery(int productId, String keyword, String sourceType) {
        boolean isKeywordFound = false;
        if (!TextUtils.isEmpty(keyword)) {
            AnalyticsUtils.logEventSearch(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.SEARCH_SUGGESTION, mPage, AnalyticsConstants.TRIGGER.SEARCH_SUGGESTION), keyword, searchView.getQuery().toString());

            SearchResultSourceType type = SearchResultSourceType.getSourceType(sourceType);
            switch (type) {
                case PRODUCT:
                    // productId carries the suggestion's item id, looked up within the intent's
                    // catalogId; a failed lookup sets isKeywordFound so the keyword search runs
                    // instead.
                    DBProductModel product = DatabaseClient.getProduct(mContext, catalogId, productId);
                    if (product != null) {
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(getCatalogTheme(), AnalyticsConstants.EVENT.PRODUCT, mPage, AnalyticsConstants.TRIGGER.SEARCH_SUGGESTION), product);
                        IntentUtils.launchProductActivity(this, mTheme, mPage, catalog, product, catalog.theme);
                    } else {
                        isKeywordFound = true;
                    }
                    break;
                case CATEGORY:
                    // Here the same id is looked up as a category id.
                    DBCategoryModel category = DatabaseClient.getCategory(mContext, catalogId, productId);
                    if (category != null) {
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(getCatalogTheme(), AnalyticsConstants.EVENT.CATEGORY, mPage, AnalyticsConstants.TRIGGER.SEARCH_SUGGESTION), category);
                        // The category screen is chosen to match the catalog's theme and receives
                        // the catalog row id and the category id.
                        Intent catIntent = ThemeUtils.getIntent(mContext, CategoryActivity.class, catalog.theme);
                        catIntent.putExtra("catalogId", catalog.id);
                        catIntent.putExtra("categoryId", category.id);
                        startActivity(catIntent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        isKeywordFound = true;
                    }
                    break;
                case DEFAULT:
                    isKeywordFound = true;
                    break;
                default:
                    break;
            }

            if (isKeywordFound) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(getCatalogTheme(), AnalyticsConstants.EVENT.SEARCH_RESULT, mPage, AnalyticsConstants.TRIGGER.SEARCH_SUGGESTION), catalog);
                // The result screen receives the catalog's catalog_id field and the keyword as its
                // query.
                Intent catIntent = ThemeUtils.getIntent(mContext, SearchResultActivity.class, catalog.theme);
                catIntent.putExtra("catalogId", catalog.catalog_id);
                catIntent.putExtra("query", keyword);
                startActivity(catIntent);
            }
        }
        // Finishing on every path takes this screen off the back stack, so going back from the
        // opened screen does not return to the suggestions.
        finish();
    }

    /**
     * Maps the catalog's theme string to an analytics theme; any value other than "1", "2" or "3"
     * counts as THEME_1, so "5" also gives THEME_1.
     */
    private AnalyticsConstants.THEME getCatalogTheme() {
        switch (catalog.theme) {
            case "1":
                return AnalyticsConstants.THEME.THEME_1;
            case "2":
                return AnalyticsConstants.THEME.THEME_2;
            case "3":
                return AnalyticsConstants.THEME.THEME_3;
            default:
                return AnalyticsConstants.THEME.THEME_1;
        }
    }

    /**
     * Clicks on the search item are consumed here, since the expanded SearchView takes the input;
     * other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
