/*
 * Lists the maps of one catalog. The catalog id comes from an intent extra, and the catalog and
 * its maps are loaded through DatabaseClient, then shown in a vertical RecyclerView backed by
 * NavigationMapListAdapter. A localized message replaces the list when the catalog has no maps. An
 * options item opens point selection when the catalog has a non-empty track. configView both binds
 * the data and switches between the list and the empty message.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.NavigationMapListAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

public class NavigationMapListActivity extends BaseActivity {

    private static final String LOG_CLASS = NavigationMapListActivity.class.getSimpleName();

    // UI
    private RecyclerView rvMaps;
    private TextView tvEmptyMessage;

    // Data
    private DBCatalogModel catalog;
    private ArrayList<DBMapModel> maps;
    /**
     * Defaults to 0 when the intent carries no catalogId extra.
     */
    private int catalogId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.theme1_layout_navigation_map_list, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.NAVIGATION_MAP_LIST);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nav_map_list, menu);

        MenuItem menuItem = menu.findItem(R.id.select_map_points);
        menuItem.setTitle(LocalizeStringUtils.getString(this, R.string.txt_navigation));

        boolean visibility = false;
        // The visibility check uses the catalog-wide track rather than a single map's, and it
        // needs catalogId to have been read from the intent already.
        if (!DatabaseClient.isEmptyCatalogTrack(mContext, catalogId)) {
            visibility = true;
        }
        menuItem.setVisible(visibility);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.select_map_points) {
            // Point selection starts with both extra arguments at 0, and the analytics call logs
            // the same zeros alongside catalog.id.
            AnalyticsUtils.logEventMapsNavigation(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.NAVIGATION_MAPS_SELECT_POINTS, mPage, AnalyticsConstants.TRIGGER.NAVIGATION_MAPS_MENU_ICON), catalog.id, 0, 0);

            IntentUtils.launchNavSelectPoints(this, catalog, 0, 0);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        maps = DatabaseClient.getMaps(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        // A null maps result makes the screen invalid, while an empty list is still valid and
        // leads to the no-map message in configView.
        return (catalog != null && maps != null);
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        // The title comes from a localized string, not from catalog data.
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_maps);
    }

    @Override
    public void findView() {
        rvMaps = findViewById(R.id.recycler_view);
        tvEmptyMessage = findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMessage.setText(LocalizeStringUtils.getString(mContext,R.string.msg_no_map));

        // The first call creates the layout manager and an adapter, which receives this activity,
        // the catalog and the maps. Later calls keep that adapter and hand it the freshly loaded
        // data through setData before notifyDataSetChanged.
        if (rvMaps.getAdapter() == null) {
            // LinearLayoutManager
            LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            rvMaps.setLayoutManager(llm);

            NavigationMapListAdapter adapter = new NavigationMapListAdapter(this, catalog, maps);
            rvMaps.setAdapter(adapter);
        } else {
            RecyclerView.Adapter adapter = rvMaps.getAdapter();
            if (adapter != null && adapter instanceof NavigationMapListAdapter) {
                NavigationMapListAdapter mapsListAdapter = (NavigationMapListAdapter) adapter;
                mapsListAdapter.setData(this, catalog, maps);
                mapsListAdapter.notifyDataSetChanged();
            }
        }

        // Exactly one of the list and the empty message is visible. A loaded but empty maps list
        // hides the RecyclerView and shows the msg_no_map text set at the top of this method.
        if (maps != null && !maps.isEmpty()) {
            rvMaps.setVisibility(View.VISIBLE);
            tvEmptyMessage.setVisibility(View.GONE);
        } else {
            rvMaps.setVisibility(View.GONE);
            tvEmptyMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void updateUI() {
    }

}
