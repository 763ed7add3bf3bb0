/*
 * Shows one category of a catalog as tabs: first a tab for the category's products, then one tab
 * for each subcategory. readIntent reads the catalog and category ids. loadFromStorage then reads
 * the catalog, category, products, subcategories, cart rows and permissions from the local
 * database, and isValidActivity requires that both the catalog and the category were found. The
 * options menu offers product search and, when the ORDER permission is held, a cart icon whose
 * badge shows how many cart rows there are. callApi asks for a catalog sync, and only CATALOG_SYNC
 * is accepted as a valid API tag.
 */
package com.telmelix.android.user.ui.theme.theme2.activity;

import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.BadgeUtils;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme2.fragment.CategoryFragment;
import com.telmelix.android.user.ui.theme.theme2.fragment.ProductListFragment;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

public class CategoryActivity extends BaseTheme2Activity {

    private DBCatalogModel catalog;
    private DBCategoryModel category;
    /**
     * Starts empty, but loadFromStorage replaces both lists with whatever DatabaseClient returns,
     * so populateAdapterData still checks them for null.
     */
    private ArrayList<DBProductModel> products = new ArrayList<>();
    private ArrayList<DBCategoryModel> categories = new ArrayList<>();
    /**
     * Its size is the cart badge number; the badge is skipped while this is null.
     */
    private ArrayList<DBCartModel> cartItems;
    private ArrayList<DBPermissionModel> permissions;

    /**
     * A missing intent extra gives 0.
     */
    private int catalogId;
    private int categoryId;

    private static final String LOG_CLASS = "CategoryActivity-Theme2";

    /**
     * Set only when the cart item is shown; otherwise it stays null and badge updates do nothing.
     */
    private MenuItem miCart;

    @Override
    protected void onActionBackHome() {
        super.onActionBackHome();
        // After the base handling, opens the catalog screen with the current theme and page.
        IntentUtils.launchCatalog(CategoryActivity.this, catalog, mTheme, mPage);
    }

    @Override
    public void readIntent() {
        super.readIntent();

        catalogId = getIntent().getIntExtra("catalogId", 0);
        categoryId = getIntent().getIntExtra("categoryId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        category = DatabaseClient.getCategory(mContext, catalogId, categoryId);
        products = DatabaseClient.getProducts(mContext, catalogId, categoryId);
        categories = DatabaseClient.getCategories(mContext, catalogId, categoryId);
        cartItems = DatabaseClient.getCarts(mContext, catalogId);
        permissions = DatabaseClient.getPermissions(mContext, catalogId);
    }

    @Override
    public void configData() {
        super.configData();

        // Replaces the placeholder page set in BaseTheme2Activity.
        mPage = AnalyticsConstants.PAGE.CATEGORY;
    }

    @Override
    public boolean isValidActivity() {
        return (category != null && catalog != null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category, menu);

        MenuItem searchItem = menu.findItem(R.id.search_product);
        // Titles come from LocalizeStringUtils, not from the menu resource.
        searchItem.setTitle(LocalizeStringUtils.getString(this, R.string.txt_search));

        MenuItem cartItem = menu.findItem(R.id.action_cart);
        cartItem.setTitle(LocalizeStringUtils.getString(this, R.string.txt_cart));
        // The cart is shown only when the catalog has loaded and the permissions include ORDER;
        // otherwise the item keeps its inflated visibility.
        if (cartItem != null && catalog != null && hasPermissions(permissions, VirtuBoxPermission.ORDER)) {
            cartItem.setVisible(true);
            miCart = cartItem;
            setBadgeCountInMenuCart();
        }
        return true;
    }

    private void setBadgeCountInMenuCart() {
        if (miCart != null && cartItems != null) {
            // Casts the cart icon to LayerDrawable and draws the badge in the theme colors.
            BadgeUtils.setBadgeCount(this, (LayerDrawable) miCart.getIcon(), getThemeBGColor(), getThemeTextColor(), cartItems.size());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search_product:
                IntentUtils.launchSearchSuggestion(mContext, catalog, mTheme, AnalyticsConstants.EVENT.CATEGORY_SEARCH, mPage, AnalyticsConstants.TRIGGER.HEADER);
                return true;

            case R.id.action_cart:
                // The analytics event is logged against the category; the product screens log
                // against the catalog.
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ITEMS, mPage, AnalyticsConstants.TRIGGER.HEADER), category);
                IntentUtils.launchCart(mContext, catalog);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void populateAdapterData() {
        // Clearing first makes repeated updateUI calls rebuild the tabs instead of adding more.
        adapter.clear();

        boolean hasProducts = (products != null && !products.isEmpty());
        boolean hasCategories = (categories != null && !categories.isEmpty());

        // Uses the category's product heading, with the catalog's heading as the fallback.
        String productTitle = StringUtils.getStringWithFallbacks(mContext, category.getHeading(HeadingUtils.HeadingCategory.PRODUCT), catalog.getHeading(HeadingUtils.HeadingCategory.PRODUCT));
        // The product tab is always added, even with no products. Its title is the heading when
        // there are products and the heading is not empty. Otherwise it is the catalog title for
        // the root category and the category title for any other, so an empty root category gets
        // catalog.title.
        adapter.addFragment(ProductListFragment.newInstance(catalog.id, category.id), (hasProducts && !TextUtils.isEmpty(productTitle)) ? productTitle : (category.id == catalog.root_category_id ? catalog.title : category.title));

        if (hasCategories) {
            // One tab per subcategory, in the order getCategories returned them.
            for (DBCategoryModel subCategory : categories) {
                adapter.addFragment(CategoryFragment.newInstance(catalog.id, subCategory.id), subCategory.title);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void callApi() {
        super.callApi();

        Bundle bundle = new Bundle();
        // The catalog's title and updated_at go to syncCatalog with the request.
        bundle.putString("title", catalog.title);
        bundle.putString("updated_at", catalog.updated_at);
        APIClient.syncCatalog(mContext, apiClientCallBack, catalog.id, bundle);
    }

    @Override
    protected boolean isValidApiTag(APITag tag) {
        return (tag == APITag.CATALOG_SYNC);
    }

    @Override
    protected int getCatalogId() {
        // Gives -1 while the catalog has not loaded.
        return (catalog != null) ? catalog.id : -1;
    }

    @Override
    protected int getTypeId() {
        // The category id from the intent, returned even if loading failed.
        return categoryId;
    }

    @Override
    public void applyThemeColorOnMenu() {
        super.applyThemeColorOnMenu();
        // The badge uses theme colors, so it is drawn again after the base recolors the menu.
        setBadgeCountInMenuCart();
    }

    @Override
    public String getLogClass() {
        return LOG_CLASS;
    }

    @Override
    protected boolean isSupportActionBackHomeClick() {
        return true;
    }
}
