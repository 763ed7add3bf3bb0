/*
 * Lists every stored catalog and opens one of two screens when a row is tapped. updateUI rebuilds
 * catalogsForUI from clones of the loaded catalogs and sets a fresh CatalogListAdapter on it. The
 * click handler indexes catalogsForUI by row position, so row order and list order must match. A
 * catalog whose status equals "shared", ignoring case, opens the shared catalog screen; every
 * other status opens catalog settings.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.CatalogListAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;

public class ManageCatalogsActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "ManageCatalogsActivity";

    private ListView lvCatalogs;

    private ArrayList<DBCatalogModel> catalogs = new ArrayList<>();
    /**
     * Clones of catalogs in the same order; both the adapter and the click handler index this
     * list.
     */
    private ArrayList<DBCatalogModel> catalogsForUI = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_manage_catalogs, theme, AnalyticsConstants.PAGE.MANAGE_CATALOGS);
    }

    @Override
    public void readIntent() {

    }

    @Override
    public void loadFromStorage() {
        catalogs = DatabaseClient.getCatalogs(mContext);
    }

    @Override
    public boolean isValidActivity() {
        // Always valid, so the screen opens even with zero catalogs.
        return true;
    }

    @Override
    public void configData() {

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_manage);
    }

    @Override
    public void findView() {

        lvCatalogs = (ListView) findViewById(R.id.catalogs);
    }

    @Override
    public void configView() {

    }

    @Override
    public void setListener() {

        lvCatalogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row position indexes catalogsForUI directly because the adapter was built on
                // this list.
                final DBCatalogModel catalogModel = catalogsForUI.get(position);

                // Case is ignored, so "Shared" and "SHARED" match; catalog_status must be non-null
                // here.
                if (catalogModel.catalog_status.equalsIgnoreCase("shared")) {

                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                            AnalyticsConstants.EVENT.CATALOG_PREVIEW, mPage, AnalyticsConstants.TRIGGER.LIST),
                            catalogModel);
                    Intent intent = ThemeUtils.getIntent(getApplicationContext(), SharedCatalogActivity.class, catalogModel.theme);
                    intent.putExtra("catalogId", catalogModel.catalog_id);
                    startActivity(intent);

                } else {

                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_SETTINGS,
                            mPage, AnalyticsConstants.TRIGGER.LIST), catalogModel);
                    Intent intent = ThemeUtils.getIntent(getApplicationContext(), CatalogSettingsActivity.class, catalogModel.theme);
                    intent.putExtra("catalogId", catalogModel.catalog_id);
                    // The settings screen receives false for this extra, unlike a launch that sets
                    // it otherwise.
                    intent.putExtra("onBackLaunchCatalog", false);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void updateUI() {
        populateCatalogs();
    }

    private void populateCatalogs() {

        // Cleared first so repeated updateUI calls do not duplicate rows.
        catalogsForUI.clear();

        for (DBCatalogModel obj : catalogs) {
            catalogsForUI.add(obj.clone());
        }

        if (catalogsForUI != null) {
            // A new adapter is created on each call and replaces the previous one on the ListView.
            CatalogListAdapter adapter = new CatalogListAdapter(mContext, catalogsForUI);
            lvCatalogs.setAdapter(adapter);
        }
    }
}
