/*
 * Shows up to 50 products of one catalog for a single home-section kind, chosen by a section tag
 * passed in the launching intent. readIntent must run before loadFromStorageOnce, because the tag
 * picks which stored query fills products and also sets the page. The same catalog id loads the
 * catalog, its permissions and the cart. For the favourites kind, an empty list replaces the
 * content with a message.
 */
package com.telmelix.android.user.ui.theme.theme2.activity;

import android.graphics.Color;
import android.view.View;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.utils.ViewUtils;

public class RecentItemActivity extends ProductBaseActivity {


    /**
     * Catalog whose products are shown; it is 0 when the intent carries no catalogId extra.
     */
    private int catalogId;
    /**
     * Section kind parsed from the recent_view_type extra. It selects the query, the page, the
     * empty-message handling and the validity rule.
     */
    private SectionsOrderParser.SECTION_ORDER_CATALOG_HOME tag;


    @Override
    public void readIntent() {
        super.readIntent();

        catalogId = getIntent().getIntExtra("catalogId", 0);
        tag = SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.getByName(getIntent().getStringExtra("recent_view_type"));
    }


    @Override
    public void loadFromStorageOnce() {
        // Each branch fills products from a different stored list, and every query is capped at 50
        // rows. A tag with no case here leaves products as it was.
        switch (tag) {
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

        // The page comes from the tag, so this screen reports the section that was actually
        // opened.
        mPage = tag.getPage();
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        permissions = DatabaseClient.getPermissions(mContext, catalogId);
        cartItems = DatabaseClient.getCarts(mContext, catalogId);
    }

    @Override
    public void populateAdapterData() {
        super.populateAdapterData();

        // Visibility changes are posted to the UI thread, because Android views may only be
        // changed there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only favourites get an empty state: with no adapter or zero items, the content
                // is hidden and a message is shown instead. The message is white on a dark screen
                // colour and black otherwise. Other tags are not changed here.
                if (tag == SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.FAVOURITES) {
                    if (adapter == null || adapter.getCount() < 1) {
                        llContent.setVisibility(View.GONE);
                        tvEmptyMsg.setVisibility(View.VISIBLE);

                        tvEmptyMsg.setTextColor(
                                ViewUtils.isDarkTheme(getScreenColor()) ? Color.WHITE : Color.BLACK
                        );
                        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_favourites));
                    } else {
                        // This branch restores the content, so a favourites list that refills
                        // after being empty shows again.
                        tvEmptyMsg.setVisibility(View.GONE);
                        llContent.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public boolean isValidActivity() {
        // Favourites only need the catalog to exist, so the screen stays valid even with no
        // products. Every other kind uses the base check.
        if (tag == SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.FAVOURITES)
            return catalog != null;
        else
            return super.isValidActivity();
    }

    @Override
    public String getLogClass() {
        return "RecentItemActivity-Theme2";
    }
}
