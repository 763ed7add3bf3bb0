/*
 * Shows up to 50 products of one catalog in a grid. The list kind named in the intent chooses the
 * products: recently added, featured, recently viewed, favourites, recently ordered, recently
 * enquired or recently updated. The kind selects both the DatabaseClient query and the page title,
 * and the catalog supplies the theme colours. Loaded products are copied into productsForUI, the
 * list the adapter was built with, and tapping one opens it together with the ids of all shown
 * products. Only the favourites list may be empty; in that case it shows a message whose
 * visibility follows the adapter's item count.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.ProductAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class RecentItemActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "RecentItemActivity";

    /**
     * 0 when the intent has no catalogId extra.
     */
    private int catalogId;
    /**
     * List kind parsed from the "recent_view_type" extra. It drives the query, the validity check,
     * the title, the analytics page and the empty-message handling.
     */
    private SectionsOrderParser.SECTION_ORDER_CATALOG_HOME tag;

    private  GridView gv;
    private TextView tvEmptyMsg;

    private ProductAdapter adapter;

    /**
     * products holds the query result. productsForUI is what the adapter displays and is refilled
     * in place.
     */
    private ArrayList<DBProductModel> products = new ArrayList<>();
    private ArrayList<DBProductModel> productsForUI = new ArrayList<>();

    private DBCatalogModel catalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_recent, theme, AnalyticsConstants.PAGE.PLACEHOLDER);
    }

    @Override
    public void readIntent() {

        catalogId = getIntent().getIntExtra("catalogId", 0);
        tag = SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.getByName(getIntent().getStringExtra("recent_view_type"));
    }

    @Override
    public void loadFromStorage() {

        this.catalog = DatabaseClient.getCatalog(mContext, catalogId);

        // Every branch asks for at most 50 products of catalogId, and each kind has its own query.
        switch (tag) {
            case RECENTLY_ADDED: products = DatabaseClient.getRecentlyAddedProducts(mContext, catalogId, 50); break;
            case FEATURED: products = DatabaseClient.getFeaturedProducts(mContext, catalogId, 50); break;

            case RECENTLY_VIEWED: products = DatabaseClient.getRecentViewProducts(mContext, catalogId, 50); break;
            case FAVOURITES: products = DatabaseClient.getFavouriteProducts(mContext, catalogId, 50); break;
            case RECENTLY_ORDERED: products = DatabaseClient.getRecentOrderProducts(mContext, catalogId, 50); break;
            case RECENTLY_ENQUIRED: products = DatabaseClient.getEnquiredProducts(mContext, catalogId, 50); break;
            case RECENTLY_UPDATED: products = DatabaseClient.getUpdatedProducts(mContext, catalogId, 50); break;
        }
    }

    @Override
    public boolean isValidActivity() {

        // Favourites only need the catalog, since an empty favourites list has its own message.
        // Every other kind also needs at least one product.
        if (tag == SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.FAVOURITES) {

            return (catalog != null);
        }
        else {

            return (catalog != null) && (products != null) && (!products.isEmpty());
        }
    }

    @Override
    public void configData() {

        // Screen colours come from the catalog's theme fields.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        switch (tag) {
            case RECENTLY_ADDED: mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_recently_added); break;
            case FEATURED: mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_featured); break;

            case RECENTLY_VIEWED: mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_recently_viewed); break;
            case FAVOURITES: mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_favourites); break;
            case RECENTLY_ORDERED: mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_recently_ordered); break;
            case RECENTLY_ENQUIRED: mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_recently_enquired); break;
            case RECENTLY_UPDATED: mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_recently_updated); break;
        }

        // Analytics
        mPage = tag.getPage();
    }

    @Override
    public void findView() {

        gv          = (GridView) findViewById(R.id.grid_view);
        tvEmptyMsg  = (TextView) findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {

        if (tag == SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.FAVOURITES) {

            // For favourites the empty message starts visible. The observer below hides it once
            // the adapter has items.
            tvEmptyMsg.setVisibility(View.VISIBLE);

            // The text colour contrasts with the screen colour: white on dark screens, black
            // otherwise.
            int color = ViewUtils.isDarkTheme(getScreenColor()) ? Color.WHITE : Color.BLACK;
            tvEmptyMsg.setTextColor(color);
            tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_favourites));
        }
        else {

            tvEmptyMsg.setVisibility(View.GONE);
        }

        // The adapter is built only once, with productsForUI. Later refills of that same list
        // appear after notifyDataSetChanged.
        if (adapter == null) {

            adapter = new ProductAdapter(mContext, productsForUI, catalog, getThemeBGColor(), getThemeTextColor(), mTheme, mPage);
            gv.setAdapter(adapter);

            if (tag == SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.FAVOURITES) {

                // Only the favourites list switches between the grid and the message. For example,
                // after a refill with 0 products the message shows and the grid is hidden; with 3
                // products it is the reverse.
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {

                        if (adapter.getCount() > 0) {

                            tvEmptyMsg.setVisibility(View.GONE);
                            gv.setVisibility(View.VISIBLE);
                        }
                        else {

                            tvEmptyMsg.setVisibility(View.VISIBLE);
                            gv.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setListener() {

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Object obj = gv.getItemAtPosition(position);
                if (obj instanceof DBProductModel) {

                    DBProductModel DBProductModel = (DBProductModel) obj;

                    // Collects the ids of all products in the grid, in order. For example, with
                    // ids 7, 3 and 9 and a tap on the second item, product 3 is opened along with
                    // the list [7, 3, 9].
                    ArrayList<Integer> productIds = new ArrayList<>();
                    if (!productsForUI.isEmpty()) {

                        for (DBProductModel product : productsForUI) {

                            productIds.add(product.id);
                        }
                    }

                    // Analytics
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT, mPage, AnalyticsConstants.TRIGGER.GRID), DBProductModel);

                    // Passes the catalog, its theme and the current analytics page on to the
                    // product screen.
                    IntentUtils.launchProductActivity(RecentItemActivity.this, mTheme, mPage, catalog, DBProductModel, catalog.theme, productIds);
                }
            }
        });
    }

    @Override
    public void updateUI() {

        // Fills the grid from the products loaded from storage.
        populateProductsAndCategories();
    }

    /**
     * Clears and refills productsForUI in place rather than replacing it, because the adapter was
     * built with that list object. Each entry is product.clone() of a loaded product. The adapter
     * is then notified, which also fires the favourites observer.
     */
    private void populateProductsAndCategories() {

        productsForUI.clear();

        for (DBProductModel product : products) {

            productsForUI.add(product.clone());
        }

        adapter.notifyDataSetChanged();
    }
}
