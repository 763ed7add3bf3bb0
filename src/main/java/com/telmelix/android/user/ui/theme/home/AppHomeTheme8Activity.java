/*
 * Builds a home screen that shows products and categories together with their banner images in a
 * vertical list that does not scroll by itself. loadFromStorage runs the base load first so that
 * the product and category lists exist. It then fetches the banners of each entry from the
 * database into two maps keyed by id. configView passes both maps to the adapter when it is
 * created, and refreshes that adapter on later calls.
 */
package com.telmelix.android.user.ui.theme.home;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.home.adapter.HomeTheme8ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AppHomeTheme8Activity extends BaseLeftDrawerActionOverActivity {

    private static final String LOG_CLASS = "AppHomeTheme8Activity";

    /**
     * Each map is cleared and refilled on every load rather than replaced, so the same map objects
     * are kept for the whole life of the screen.
     */
    private HashMap<Integer, ArrayList<DBImageModel>> mapProductBanners = new HashMap<>();
    private HashMap<Integer, ArrayList<DBImageModel>> mapCategoryBanners = new HashMap<>();

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        // Clearing first drops banners of products or categories that are gone since the last
        // load.
        mapProductBanners.clear();
        mapCategoryBanners.clear();
        if (products != null && !products.isEmpty()) {
            for (DBProductModel product : products) {
                // Null entries are skipped. A repeated id overwrites the earlier entry, so the
                // last product with that id wins.
                if (product != null) {
                    ArrayList<DBImageModel> banners = DatabaseClient.getProductBanners(mContext, catalogId, product.id);
                    mapProductBanners.put(product.id, banners);
                }
            }
        }

        if (categories != null && !categories.isEmpty()) {
            for (DBCategoryModel category : categories) {
                if (category != null) {
                    ArrayList<DBImageModel> banners = DatabaseClient.getCategoryBanners(mContext, catalogId, category.id);
                    mapCategoryBanners.put(category.id, banners);
                }
            }
        }
    }

    @Override
    protected String getLogClass() {
        return LOG_CLASS;
    }

    @Override
    public void configView() {
        super.configView();

        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter == null) {
            HomeTheme8ListAdapter mAdapter = new HomeTheme8ListAdapter(mContext, catalog, listUI, mapProductBanners, mapCategoryBanners, appHomeThemeConfig);
            // Both scroll checks return false, so the list never scrolls within itself.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            rv.setLayoutManager(mLayoutManager);
            rv.setAdapter(mAdapter);
        } else {
            // On later calls only the data is rebound; the maps filled by loadFromStorage supply
            // the new banners.
            adapter.notifyDataSetChanged();
        }
    }

}
