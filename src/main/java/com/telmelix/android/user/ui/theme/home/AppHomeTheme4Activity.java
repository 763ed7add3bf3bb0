/*
 * Home screen that loads banner images for each inherited product and category and passes both
 * maps to HomeTheme4ListAdapter. loadFromStorage fills the maps by id. configView builds the
 * adapter and a non-scrolling vertical list once, and after that only notifies the adapter.
 */
package com.telmelix.android.user.ui.theme.home;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.home.adapter.HomeTheme4ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AppHomeTheme4Activity extends BaseLeftDrawerActionOverActivity {

    private static final String LOG_CLASS = AppHomeTheme4Activity.class.getSimpleName();

    /**
     * Keyed by product id. The map is cleared and refilled in place, never reassigned, so the map
     * objects passed to the adapter are the same ones that get reloaded.
     */
    private HashMap<Integer, ArrayList<DBImageModel>> mapProductBanners = new HashMap<>();
    /**
     * Keyed by category id and kept up to date the same way as the product map.
     */
    private HashMap<Integer, ArrayList<DBImageModel>> mapCategoryBanners = new HashMap<>();

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        // Clearing first drops banners for items no longer in the lists. A repeated id overwrites
        // the earlier entry.
        mapProductBanners.clear();
        mapCategoryBanners.clear();

        if (products != null && !products.isEmpty()) {
            for (DBProductModel productModel : products) {
                // Null entries are skipped so their id is never read. Each remaining item costs
                // one database query.
                if (productModel == null) {
                    continue;
                }
                ArrayList<DBImageModel> dbImageModels =
                        DatabaseClient.getProductBanners(mContext, catalogId, productModel.id);
                mapProductBanners.put(productModel.id, dbImageModels);
            }
        }

        if (categories != null && !categories.isEmpty()) {
            for (DBCategoryModel categoryModel : categories) {
                if (categoryModel == null) {
                    continue;
                }
                ArrayList<DBImageModel> dbImageModels =
                        DatabaseClient.getCategoryBanners(mContext, catalogId, categoryModel.id);
                mapCategoryBanners.put(categoryModel.id, dbImageModels);
            }
        }
    }

    @Override
    public void configView() {
        super.configView();

        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter == null) {
            HomeTheme4ListAdapter theme4ListAdapter = new HomeTheme4ListAdapter(mContext,
                    catalog, listUI, mapProductBanners, mapCategoryBanners, appHomeThemeConfig);
            // Vertical with scrolling switched off in both directions, like the other list themes.
            RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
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
            rv.setAdapter(theme4ListAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getLogClass() {
        return LOG_CLASS;
    }
}
