/*
 * Product pager for theme 2. It fills the shared product list either from product ids passed in
 * the intent or from a named home-screen section. readIntent adds the ids and the section tag to
 * the catalog and product ids read by ProductBaseActivity. loadFromStorageOnce loads the catalog,
 * product, permissions, cart rows and the list, and sets the analytics page to match the source.
 * Like CategoryActivity, it asks for a catalog sync and accepts only CATALOG_SYNC.
 */
package com.telmelix.android.user.ui.theme.theme2.activity;

import android.os.Bundle;

import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.utils.IntentUtils;

public class ProductActivity extends ProductBaseActivity {

    private DBProductModel product;
    /**
     * Found by getByName from the "tagName" extra; it picks the section query when no ids are
     * passed.
     */
    private SectionsOrderParser.SECTION_ORDER_CATALOG_HOME tag;

    private static final String LOG_CLASS = "ProductActivity-Theme2";

    @Override
    protected void onActionBackHome() {
        super.onActionBackHome();
        IntentUtils.launchCatalog(ProductActivity.this, catalog, mTheme, mPage);
    }

    @Override
    public void readIntent() {
        super.readIntent();

        productIds = getIntent().getIntegerArrayListExtra("productIds");
        tag = SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.getByName(getIntent().getStringExtra("tagName"));
    }

    @Override
    public void loadFromStorageOnce() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        product = DatabaseClient.getProduct(mContext, catalogId, productId);
        permissions = DatabaseClient.getPermissions(mContext, catalogId);
        cartItems = DatabaseClient.getCarts(mContext, catalogId);

        // The section path runs only when no ids were passed, the catalog id is positive and the
        // tag is not NONE. For example, null productIds, catalogId 5 and FEATURED give up to 50
        // featured products and that tag's page.
        if ((productIds == null || productIds.isEmpty()) && (catalogId > 0) && (tag != SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.NONE)) {
            switch (tag) {

                case ROOT_PRODUCTS:
                    // Root products are those of the catalog's root category. Every section query
                    // here is capped at 50 rows.
                    products = DatabaseClient.getProducts(mContext, catalogId, catalog.root_category_id, 50);
                    break;

                case RECENTLY_ADDED:
                    products = DatabaseClient.getRecentlyAddedProducts(mContext, catalogId, 50);
                    break;

                case FEATURED:
                    products = DatabaseClient.getFeaturedProducts(mContext, catalogId, 50);
                    break;

                case RECENTLY_VIEWED:
                    products = DatabaseClient.getRecentViewProducts(mContext, catalogId, 50);
                    break;

                case FAVOURITES:
                    products = DatabaseClient.getFavouriteProducts(mContext, catalogId, 50);
                    break;

                case RECENTLY_ORDERED:
                    products = DatabaseClient.getRecentOrderProducts(mContext, catalogId, 50);
                    break;

                case RECENTLY_ENQUIRED:
                    products = DatabaseClient.getEnquiredProducts(mContext, catalogId, 50);
                    break;

                case RECENTLY_UPDATED:
                    products = DatabaseClient.getUpdatedProducts(mContext, catalogId, 50);
                    break;
            }
            // The analytics page follows the section the list came from.
            mPage = tag.getPage();
        } else {
            // Otherwise the list follows productIds in the order getProductsByIds returns, and the
            // page is PRODUCT.
            products = DatabaseClient.getProductsByIds(mContext, productIds);

            mPage = AnalyticsConstants.PAGE.PRODUCT;
        }
    }

    @Override
    protected void callApi() {
        super.callApi();

        // The same sync request CategoryActivity sends: catalog title and updated_at.
        Bundle bundle = new Bundle();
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
        return (catalog != null) ? catalog.id : -1;
    }

    @Override
    protected int getTypeId() {
        // The product first opened from the intent, not the page now on screen.
        return productId;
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
