/*
 * Home screen that builds a sectioned catalog page: a banner slider, two fixed link rows, then
 * product and category sections whose order and visibility come from sectionsOrder.
 * loadFromStorage queries each section's items from the database into dataMap. updateUI turns the
 * sections that have data into UIRecentItemModel rows in recentItems and refreshes the adapter.
 * configView builds a new CatalogRecyclerAdapter on every call, and the old adapter's banner
 * helper is released before it is replaced and also in onPause.
 */
package com.telmelix.android.user.ui.theme.home;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.model.ui.SectionsOrderParser.SECTION_ORDER_CATALOG_HOME;
import com.telmelix.android.user.model.ui.UIRecentItemModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.home.configs.AppHomeTheme1Config;
import com.telmelix.android.user.ui.theme.theme1.adapter.CatalogRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppHomeTheme1Activity extends BaseLeftDrawerActionOverActivity {

    private static final String LOG_CLASS = AppHomeTheme1Activity.class.getSimpleName();

    /**
     * Replaced on every configView call. updateUI dereferences it, so configView must have run
     * first.
     */
    private CatalogRecyclerAdapter adapter;

    /**
     * Banners of the catalog's root category, set by loadFromStorage and null before then.
     */
    private ArrayList<DBImageModel> banners;
    /**
     * Rows the adapter displays. populateRecentItems clears and refills this same list rather than
     * replacing it.
     */
    private ArrayList<UIRecentItemModel> recentItems = new ArrayList<>();
    /**
     * Maps each section to its loaded items. Only non-empty lists are stored, so a missing key
     * means the section has nothing to show.
     */
    private Map<SectionsOrderParser.SECTION_ORDER_CATALOG_HOME, ArrayList<? extends ExpandableGridModel>> dataMap = new HashMap<>();

    @Override
    protected void computeMargin(int width) {
        if (appHomeThemeConfig instanceof AppHomeTheme1Config) {

            AppHomeTheme1Config appHomeThemeConfig = (AppHomeTheme1Config) this.appHomeThemeConfig;
            rv_margin_horizontal = Math.round(width * appHomeThemeConfig.section_margin_horizontal / 200f);
            rv_margin_vertical = Math.round(width * appHomeThemeConfig.section_margin_vertical / 200f);
        } else {
            super.computeMargin(width);
        }
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        // Returns before dataMap is cleared, so sections from any earlier load stay as they were.
        if (catalog == null) {
            return;
        }

        // Add Banner Slider
        banners = DatabaseClient.getCategoryBanners(mContext, catalogId, catalog.root_category_id);

        // Cleared on each load so that sections which now come back empty drop out instead of
        // keeping their old items.
        dataMap.clear();
        // Each query asks for one row more than section_items, so section_items 6 gives a limit of
        // 7. The cast assumes the config is an AppHomeTheme1Config.
        int data_limit = ((AppHomeTheme1Config) appHomeThemeConfig).section_items + 1;
        addInDataListMap(SECTION_ORDER_CATALOG_HOME.FEATURED,
                DatabaseClient.getFeaturedProducts(mContext, catalogId, data_limit));
        addInDataListMap(SECTION_ORDER_CATALOG_HOME.FAVOURITES,
                DatabaseClient.getFavouriteProducts(mContext, catalogId, data_limit));
        addInDataListMap(SECTION_ORDER_CATALOG_HOME.ROOT_CATEGORIES,
                DatabaseClient.getCategories(mContext, catalogId, catalog.root_category_id, data_limit));
        addInDataListMap(SECTION_ORDER_CATALOG_HOME.ROOT_PRODUCTS,
                DatabaseClient.getProducts(mContext, catalogId, catalog.root_category_id, data_limit));
        addInDataListMap(SECTION_ORDER_CATALOG_HOME.RECENTLY_VIEWED,
                DatabaseClient.getRecentViewProducts(mContext, catalogId, data_limit));

        addInDataListMap(SECTION_ORDER_CATALOG_HOME.RECENTLY_UPDATED,
                DatabaseClient.getUpdatedProducts(mContext, catalogId, data_limit));

        addInDataListMap(SECTION_ORDER_CATALOG_HOME.RECENTLY_ORDERED,
                DatabaseClient.getRecentOrderProducts(mContext, catalogId, data_limit));
        addInDataListMap(SECTION_ORDER_CATALOG_HOME.RECENTLY_ENQUIRED,
                DatabaseClient.getEnquiredProducts(mContext, catalogId, data_limit));
        addInDataListMap(SECTION_ORDER_CATALOG_HOME.RECENTLY_ADDED,
                DatabaseClient.getRecentlyAddedProducts(mContext, catalogId, data_limit));
    }

    private void addInDataListMap(SECTION_ORDER_CATALOG_HOME section_home, ArrayList<? extends ExpandableGridModel> list) {
        // Null or empty results are not stored, so addRecentItem later skips that section.
        if (list != null && !list.isEmpty()) {
            dataMap.put(section_home, list);
        }
    }

    @Override
    public void configView() {
        super.configView();

        // Releases the old adapter's banner helper before a new adapter takes its place.
        if (adapter != null) {
            adapter.destroyBannerLayoutHelper();
        }
        // The adapter is handed recentItems itself, and populateRecentItems later refills that
        // same list.
        adapter = new CatalogRecyclerAdapter(this, catalog,
                root_category,
                recentItems, banners, getThemeBGColor(), getThemeTextColor(), getScreenColor(),
                appHomeThemeConfig, mTheme, mPage);
        // Both scroll directions are disabled, so the list never scrolls by itself.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Show Global Sections
        populateRecentItems();
    }

    /**
     * Rebuilds the rows from scratch. The full-catalog and view-all links always come first,
     * followed by each section marked display in sectionsOrder.ordersCatalog, in that order, that
     * has data. For example, FEATURED (shown), FAVOURITES (hidden) and RECENTLY_VIEWED (shown but
     * empty) yield the two links plus FEATURED. Requires catalog and adapter to be set.
     */
    private void populateRecentItems() {

        recentItems.clear();

        recentItems.add(new UIRecentItemModel(SECTION_ORDER_CATALOG_HOME.VIEW_FULL_CATALOG,
                catalog.title, LocalizeStringUtils.getString(mContext, R.string.txt_view_all), null,
                4));
        recentItems.add(new UIRecentItemModel(SECTION_ORDER_CATALOG_HOME.VIEW_ALL,
                catalog.getHeading(HeadingUtils.HeadingCatalog.VIEW_ALL), LocalizeStringUtils.getString(mContext, R.string.txt_view_all),
                null));

        for (SectionsOrderParser.SectionsData sectionsData : sectionsOrder.ordersCatalog) {
            if (sectionsData.display) {
                addSection(SECTION_ORDER_CATALOG_HOME.getByName(sectionsData.order));
            }
        }

        // Needed because recentItems was changed in place.
        adapter.notifyDataSetChanged();
    }

    /**
     * Picks the heading for each section. A section with no case here, such as VIEW_ALL, adds
     * nothing.
     */
    private void addSection(SECTION_ORDER_CATALOG_HOME recentItem) {

        switch (recentItem) {
            case RECENTLY_VIEWED:
                addRecentItem(SECTION_ORDER_CATALOG_HOME.RECENTLY_VIEWED, R.string.txt_recently_viewed, R.string.txt_more);
                break;
            case FAVOURITES:
                addRecentItem(SECTION_ORDER_CATALOG_HOME.FAVOURITES, R.string.txt_favourites, R.string.txt_more);
                break;
            case ROOT_CATEGORIES:
                // The heading comes from getStringWithFallbacks over the root category's and the
                // catalog's category headings. If the result is empty, the catalog title is used.
                String title = StringUtils.getStringWithFallbacks(mContext,
                        root_category.getHeading(HeadingUtils.HeadingCategory.CATEGORY), catalog.getHeading(HeadingUtils.HeadingCategory.CATEGORY));
                addRecentItem(SECTION_ORDER_CATALOG_HOME.ROOT_CATEGORIES, TextUtils.isEmpty(title) ? catalog.title : title,
                        R.string.txt_more);
                break;
            case ROOT_PRODUCTS:
                // Same fallback chain, applied to the product heading.
                String title1 = StringUtils.getStringWithFallbacks(mContext,
                        root_category.getHeading(HeadingUtils.HeadingCategory.PRODUCT), catalog.getHeading(HeadingUtils.HeadingCategory.PRODUCT));
                addRecentItem(SECTION_ORDER_CATALOG_HOME.ROOT_PRODUCTS, TextUtils.isEmpty(title1) ? catalog.title : title1,
                        R.string.txt_more);
                break;
            case RECENTLY_ORDERED:
                addRecentItem(SECTION_ORDER_CATALOG_HOME.RECENTLY_ORDERED, R.string.txt_recently_ordered, R.string.txt_more);
                break;
            case RECENTLY_ENQUIRED:
                addRecentItem(SECTION_ORDER_CATALOG_HOME.RECENTLY_ENQUIRED, R.string.txt_recently_enquired, R.string.txt_more);
                break;
            case RECENTLY_UPDATED:
                addRecentItem(SECTION_ORDER_CATALOG_HOME.RECENTLY_UPDATED, R.string.txt_recently_updated, R.string.txt_more);
                break;
            case RECENTLY_ADDED:
                addRecentItem(SECTION_ORDER_CATALOG_HOME.RECENTLY_ADDED, R.string.txt_recently_added, R.string.txt_more);
                break;
            case FEATURED:
                addRecentItem(SECTION_ORDER_CATALOG_HOME.FEATURED, R.string.txt_featured, R.string.txt_more);
                break;
        }
    }

    /**
     * Resolves both string resources, then delegates to the string form.
     */
    private void addRecentItem(SECTION_ORDER_CATALOG_HOME recentItem, int heading, int more) {
        addRecentItem(recentItem, LocalizeStringUtils.getString(mContext, heading), LocalizeStringUtils.getString(mContext, more));
    }

    /**
     * For headings that are already text, so only the "more" label needs resolving.
     */
    private void addRecentItem(SECTION_ORDER_CATALOG_HOME recentItem, String heading, int more) {
        addRecentItem(recentItem, heading, LocalizeStringUtils.getString(mContext, more));
    }

    /**
     * Adds a row only when the section has items in dataMap, and that list becomes the row's data.
     */
    private void addRecentItem(SECTION_ORDER_CATALOG_HOME recentItem, String heading, String more) {
        ArrayList list = dataMap.get(recentItem);
        if (list != null && !list.isEmpty()) {
            recentItems.add(new UIRecentItemModel(recentItem, heading, more, list));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The banner helper is also released whenever the activity pauses, not only when the
        // adapter is replaced.
        if (adapter != null) {
            adapter.destroyBannerLayoutHelper();
        }
    }

    @Override
    protected String getLogClass() {
        return LOG_CLASS;
    }
}
