/*
 * Shows the route between two map points as one tab per map in a pager. loadFromStorage reads the
 * catalog, finds the maps holding the start and end points, and builds a MapInfo snapshot of every
 * map, track and connector in the catalog. It asks ShortestPathAlgorithm for an ordered set of
 * per-map directions, then loads points, tracks and products only for the maps that will be shown.
 * configView turns those maps into fragments and logo tabs, and each fragment calls back through
 * the NavigationPathCallback methods for points, tracks and label text. readIntent must fill the
 * ids before loadFromStorage, and loadFromStorage must fill the maps before configView reads them.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBMapConnectorModel;
import com.telmelix.android.user.model.db.DBMapConnectorPointModel;
import com.telmelix.android.user.model.db.DBMapConnectorTypeModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.UIFloorDirection;
import com.telmelix.android.user.navigation.MapConfigs;
import com.telmelix.android.user.navigation.ShortestPathAlgorithm;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.adapter.ViewPagerAdapter;
import com.telmelix.android.user.ui.theme.theme1.fragment.NavigationPathShowFragment;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class NavigationPathShowActivity extends BaseActivity implements NavigationPathShowFragment.NavigationPathCallback {
    private static final String LOG_CLASS = "NavigationPathShowActivity";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int catalogId;
    private int startPointId;
    private String startPointTitle;
    private int endPointId;
    private String endPointTitle;

    private DBCatalogModel catalog;
    private DBMapModel mapStart;
    /**
     * End maps, sized to one entry in loadFromStorage; index 0 holds the map containing the end
     * point and becomes the only tab when no route is found.
     */
    private DBMapModel[] mapEndList;
    /**
     * Map cache keyed by map id that getMap reads for tab logos; it holds the start map, the end
     * map and every map on the route.
     */
    private HashMap<Integer, DBMapModel> maps = new HashMap<>();
    /**
     * Catalog-wide data used by the path search; its connector tables are also kept below for
     * point labels.
     */
    private MapInfo mapInfo;
    private HashMap<Integer, DBMapConnectorModel> mapConnectors;
    private HashMap<Integer, ArrayList<DBMapConnectorPointModel>> mapConnectorPoints;
    /**
     * Points per map id, filled only for maps that get a tab, so fragments for other maps get
     * null.
     */
    private HashMap<Integer, HashMap<Integer, DBMapPointModel>> mapPoints = new HashMap<>();
    private HashMap<Integer, ArrayList<DBMapTrackModel>> mapTracks = new HashMap<>();
    /**
     * A LinkedHashMap keeps the order returned by the path search, so the tabs follow the order in
     * which the route crosses maps.
     */
    private LinkedHashMap<Integer, UIFloorDirection> mapDirection;
    private MapConfigs mapConfigs;
    /**
     * Product for each map point on the shown route, used as the last fallback when labelling a
     * point.
     */
    private HashMap<Integer, DBProductModel> productsByMapPointIds = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.theme1_layout_navigation_show_path, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.NAVIGATION_MAP_SHOW_NAVIGATION);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        // Missing extras fall back to 0 for ids and null for titles.
        catalogId = intent.getIntExtra("catalogId", 0);
        startPointId = intent.getIntExtra("startPointId", 0);
        startPointTitle = intent.getStringExtra("startPointTitle");
        endPointId = intent.getIntExtra("endPointId", 0);
        endPointTitle = intent.getStringExtra("endPointTitle");
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        if (catalog != null) {
            mapConfigs = new MapConfigs(catalog.map_configs);
        }
        // Cleared first so that calling loadFromStorage again does not keep maps from an earlier
        // load.
        maps.clear();
        mapStart = DatabaseClient.getMapByPointId(mContext, catalogId, startPointId);
        if (mapStart != null) {
            maps.put(mapStart.id, mapStart);
        }
        mapEndList = new DBMapModel[1];
        for (int i = 0; i < mapEndList.length; i++) {
            mapEndList[i] = DatabaseClient.getMapByPointId(mContext, catalogId, endPointId);
            if (mapEndList[i] != null) {
                maps.put(mapEndList[i].id, mapEndList[i]);
            }
        }
        if (mapEndList == null || mapEndList.length < 1) {
            return;
        }
        // The whole catalog is loaded because the route may cross several maps through connectors,
        // not just the start and end maps.
        mapInfo = new MapInfo(mContext, catalogId);
        mapConnectors = mapInfo.mapConnectors;
        mapConnectorPoints = mapInfo.mapConnectorPoints;
        // The search takes an array of end ids; only the single selected end point is passed.
        mapDirection = ShortestPathAlgorithm.findShortestPath(mapInfo, startPointId, new int[]{endPointId});

        // These collections are reset together because every one of them is rebuilt from the route
        // found below.
        mapPoints.clear();
        mapTracks.clear();
        productsByMapPointIds.clear();
        ArrayList<Integer> pointIds = new ArrayList<>();
        // With no route, only the end map is loaded, and only the start point (if its map was
        // found) and the end point get product labels.
        if (mapDirection == null || mapDirection.isEmpty()) {
            if (mapStart != null) {
                pointIds.add(getSourcePointId());
            }
            pointIds.add(getDestinationPointId());
            loadMapData(mapEndList[0]);
        } else {
            // Each map on the route is fetched again by id, loaded and cached, and its direction
            // points are gathered so their products can be looked up in one query.
            for (int mapId : mapDirection.keySet()) {
                DBMapModel map = DatabaseClient.getMap(mContext, catalogId, mapId);
                loadMapData(map);
                maps.put(mapId, map);
                UIFloorDirection direction = mapDirection.get(mapId);
                if (direction != null && direction.points != null && !direction.points.isEmpty()) {
                    pointIds.addAll(direction.points);
                }
            }
        }
        // If two products share a map point id, the later one in the result replaces the earlier.
        for (DBProductModel product : DatabaseClient.getProductsByMapPointIds(mContext, pointIds)) {
            productsByMapPointIds.put(product.map_point_id, product);
        }
    }

    /**
     * A null map is skipped, so a missing end map leaves both point and track tables empty.
     */
    private void loadMapData(DBMapModel map) {
        if (map != null) {
            mapTracks.put(map.id, DatabaseClient.getMapTracks(mContext, catalogId, map.id));
            mapPoints.put(map.id, DatabaseClient.getMapPoints(mContext, catalogId, map.id));
        }
    }

    @Override
    public boolean isValidActivity() {
        // The screen is usable when the catalog exists and either a route was found or the end map
        // loaded; for example, with no route and no end map it is rejected.
        return !(catalog == null || mapEndList == null || mapEndList.length <= 0
                || (!hasMapDirection() && mapEndList[0] == null));
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        this.mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_path);
    }

    @Override
    public void findView() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void configView() {
        ViewPagerAdapter adapter;
        // An existing ViewPagerAdapter is reused and cleared, so configView can run again without
        // stacking duplicate fragments.
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter == null || (!(pagerAdapter instanceof ViewPagerAdapter))) {
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
        } else {
            adapter = (ViewPagerAdapter) pagerAdapter;
        }
        adapter.clear();

        int[] mapIds;
        // One fragment per map in route order; mapIds keeps the same order so tab i can find its
        // map below.
        if (hasMapDirection()) {
            Set<Integer> mapIdList = mapDirection.keySet();
            mapIds = new int[mapIdList.size()];
            int i = 0;
            for (Integer mapId : mapIdList) {
                mapIds[i++] = mapId;
                adapter.addFragment(NavigationPathShowFragment.newInstance(mapId));
            }
        } else {
            mapIds = new int[1];
            mapIds[0] = mapEndList[0].id;
            adapter.addFragment(NavigationPathShowFragment.newInstance(mapEndList[0].id));
        }
        // The adapter must be notified before setupWithViewPager so the tab count matches the
        // fragments.
        adapter.notifyDataSetChanged();
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setSelectedTabIndicatorColor(getThemeBGColor());

        LayoutInflater inflater = LayoutInflater.from(this);
        ImageView logoView;
        // Each tab gets a custom logo view; if any map is missing from the cache, the whole tab
        // strip is hidden and the remaining tabs are left unchanged.
        for (int i = 0, j = adapter.getCount(); i < j; i++) {
            View view = inflater.inflate(R.layout.layout_navigation_tab, null, false);
            DBMapModel map = getMap(mapIds[i]);
            if (map == null) {
                tabLayout.setVisibility(View.GONE);
                return;
            }

            logoView = view.findViewById(R.id.logo);
            // The default image is set first so a map without a logo still shows an icon.
            logoView.setImageResource(R.drawable.vp_default);
            if (map.hasMapLogo()) {
                ImageUtils.setImageSmall(mContext, logoView, map.mapLogo());
            }

            tabLayout.getTabAt(i).setCustomView(view);
        }
    }

    public MapConfigs getMapConfigs() {
        return mapConfigs;
    }

    public DBMapModel getMap(int mapId) {
        return maps.get(mapId);
    }

    public boolean hasMapDirection() {
        return (mapDirection != null && !mapDirection.isEmpty());
    }

    public int getSourcePointId() {
        return startPointId;
    }

    public int getDestinationPointId() {
        return endPointId;
    }

    @Override
    public void updateUI() {

    }

    /**
     * Returns null both when no route exists and when the map is not on the route.
     */
    public UIFloorDirection getMapFloorDirection(int mapId) {
        if (!hasMapDirection()) {
            return null;
        }
        return mapDirection.get(mapId);
    }

    @Override
    public HashMap<Integer, DBMapPointModel> getMapPoints(int mapId) {
        return mapPoints.get(mapId);
    }

    @Override
    public void setPointIndicatorText(ImageView pointView, TextView pointText, boolean isStart, int pointId, int color) {
        // White or black text is picked to contrast with the screen colour.
        int textColor = ViewUtils.isDarkTheme(getScreenColor()) ? Color.WHITE : Color.BLACK;
        pointView.setColorFilter(color);
        pointText.setTextColor(textColor);
        // The label priority is the start title, then the end title, then the connector name, then
        // the product title; with none of these, the text view is left as it was. The isStart flag
        // stops a point that is both start and end from getting the wrong title.
        if (pointId == startPointId && isStart) {
            ViewUtils.setText(pointText, startPointTitle);
        } else if (pointId == endPointId && !isStart) {
            ViewUtils.setText(pointText, endPointTitle);
        } else {
            String connectorTitle = getConnectorTitle(pointId);
            if (!TextUtils.isEmpty(connectorTitle)) {
                ViewUtils.setText(pointText, connectorTitle);
            } else {
                DBProductModel product = productsByMapPointIds.get(pointId);
                if (product != null) {
                    ViewUtils.setText(pointText, product.title);
                }
            }
        }
    }

    /**
     * Finds the connector that owns a map point and returns its title, or an empty string when
     * there is no data, no owner or no matching connector.
     */
    private String getConnectorTitle(int pointId) {
        if (mapConnectorPoints == null || mapConnectorPoints.isEmpty()) {
            return "";
        }
        if (mapConnectors == null || mapConnectors.isEmpty()) {
            return "";
        }
        DBMapConnectorPointModel model = null;
        // The break only leaves the inner list, so scanning continues over later connectors and a
        // later match replaces an earlier one.
        for (int connectorId : mapConnectorPoints.keySet()) {
            ArrayList<DBMapConnectorPointModel> connectorPoints = mapConnectorPoints.get(connectorId);
            if (connectorPoints != null && !mapConnectorPoints.isEmpty()) {
                for (DBMapConnectorPointModel connectorPoint : connectorPoints) {
                    if (connectorPoint.map_point_id == pointId) {
                        model = connectorPoint;
                        break;
                    }
                }
            }
        }
        if (model != null) {
            DBMapConnectorModel connector = mapConnectors.get(model.map_connector_id);
            if (connector != null) {
                return connector.title;
            }
        }
        return "";
    }

    @Override
    public ArrayList<DBMapTrackModel> getMapTracks(int mapId) {
        return mapTracks.get(mapId);
    }

    /**
     * Snapshot of every map, point, track and connector in a catalog, with the device size, all
     * read from the database in the constructor and passed to the shortest-path search.
     */
    public static class MapInfo {
        public ArrayList<DBMapModel> maps;
        public HashMap<Integer, DBMapPointModel> mapPoints;
        public ArrayList<DBMapTrackModel> mapTracks;
        public HashMap<Integer, DBMapConnectorTypeModel> mapConnectorTypes;
        public HashMap<Integer, DBMapConnectorModel> mapConnectors;
        public HashMap<Integer, ArrayList<DBMapConnectorPointModel>> mapConnectorPoints;
        public int deviceHeight, deviceWidth;

        public MapInfo(Context context, int catalogId) {
            maps = DatabaseClient.getMaps(context, catalogId);
            mapPoints = DatabaseClient.getAllMapPoints(context, catalogId);
            mapTracks = DatabaseClient.getAllMapTracks(context, catalogId);
            mapConnectorTypes = DatabaseClient.getMapConnectorTypes(context);
            mapConnectors = DatabaseClient.getMapConnectors(context, catalogId);
            mapConnectorPoints = DatabaseClient.getAllMapConnectorPoints(context, catalogId);

            deviceWidth = DeviceUtils.getPhoneWidth(context);
            deviceHeight = DeviceUtils.getPhoneHeight(context);
        }
    }
}
