/*
 * Shows one catalog map with its points and tracks, a horizontal strip of the map's products, and
 * an info bar and a "take me there" button for the selected item. readIntent takes the catalog,
 * map and selection ids. loadFromStorage reads the catalog, map configs, selected item, points,
 * tracks and product list from the local database. configData and configView push these into the
 * theme colors, the MapPointView and the list adapter. The selection is shared state in
 * selectedId, selectedPointId and selectedModel: the adapter callback changes it, and the info and
 * take-me-there clicks read it. setListener can attach the adapter callback only after configView
 * has set an adapter.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapFacilityPointModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.navigation.MapConfigs;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.NavigationMapPointsAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;
import com.telmelix.android.user.ui.view.MapPointView;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationMapActivity extends BaseActivity {
    private static final String LOG_CLASS = "NavigationMapActivity";

    private int catalogId;
    private int mapId;

    /**
     * -1 means not yet set. readIntent copies the intent's ids only while these are still -1, so a
     * selection made in the list is not overwritten on a later readIntent call. An intent without
     * the extra yields 0, which loadFromStorage and getSelectedPointIdPosition treat as no
     * selection.
     */
    private int selectedId = -1;
    private int selectedPointId = -1;

    private DBCatalogModel catalog;
    private MapConfigs mapConfigs;
    private DBMapModel map;
    private HashMap<Integer, DBMapPointModel> mapPoints;
    private ArrayList<DBMapTrackModel> mapTracks;

    /**
     * Items for the horizontal list. loadFromStorage fills it with products only, but the code
     * that reads it also handles facility points.
     */
    private ArrayList<ExpandableGridModel> listPointsUI = new ArrayList<>();
    /**
     * Either a DBProductModel or a DBMapFacilityPointModel; only a product can open the product
     * screen from tvInfo.
     */
    private ExpandableGridModel selectedModel;

    // LAYOUT
    private MapPointView mpv;
    private ProgressBar progressBar;
    private FrameLayout flPointLayout;
    private TextView tvInfo;
    private TextView tvTakeMeThere;
    private RecyclerView rv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.theme1_layout_navigation_map, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.NAVIGATION_MAP);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nav_map, menu);

        MenuItem selectPoints = menu.findItem(R.id.select_map_points);
        selectPoints.setTitle(LocalizeStringUtils.getString(this, R.string.txt_navigation));
        // The navigation action is shown only when this map has stored tracks.
        selectPoints.setVisible(!DatabaseClient.isEmptyMapTrack(mContext, catalogId, mapId));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.select_map_points) {
            AnalyticsUtils.logEventMapsNavigation(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.NAVIGATION_MAPS_SELECT_POINTS, mPage, AnalyticsConstants.TRIGGER.NAVIGATION_MAPS_MENU_ICON), catalog.id, 0, 0);

            // Opens point selection with both trailing ids as 0, unlike the take-me-there button,
            // which passes selectedId.
            IntentUtils.launchNavSelectPoints(this, catalog, 0, 0);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isValidActivity() {
        // Both must be found in the database, because configData and configView read fields of
        // each without null checks.
        return catalog != null && map != null;
    }

    @Override
    public void readIntent() {
        // Missing extras default to 0.
        catalogId = getIntent().getIntExtra("catalogId", 0);
        mapId = getIntent().getIntExtra("mapId", 0);
        if (selectedId == -1) {
            selectedId = getIntent().getIntExtra("selectedId", 0);
        }
        if (selectedPointId == -1) {
            selectedPointId = getIntent().getIntExtra("selectedPointId", 0);
        }
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        if (catalog != null) {
            // mapConfigs stays null when the catalog is missing, and isValidActivity then fails.
            mapConfigs = new MapConfigs(catalog.map_configs);
        }

        map = DatabaseClient.getMap(mContext, catalogId, mapId);

        // The selected id is looked up as a product first and only then as a facility point. If
        // neither exists, selectedModel keeps its previous value.
        if (selectedId > 0) {
            DBProductModel product = DatabaseClient.getProduct(mContext, catalogId, selectedId);
            if (product == null) {
                DBMapFacilityPointModel facility = DatabaseClient.getFacilityPoint(mContext, catalogId, selectedId);
                if (facility != null) {
                    selectedModel = facility;
                }
            } else {
                selectedModel = product;
            }
        }

        mapPoints = DatabaseClient.getMapPoints(mContext, catalogId, mapId);
        mapTracks = DatabaseClient.getMapTracks(mContext, catalogId, mapId);

        // Cleared before refilling, so repeated loads do not duplicate entries.
        listPointsUI.clear();

        ArrayList<DBProductModel> listProducts = DatabaseClient.getProductsByMapId(mContext, catalogId, mapId);
        if (listProducts != null && !listProducts.isEmpty()) {
            listPointsUI.addAll(listProducts);
        }
    }

    @Override
    public void configData() {
        // Theme colors and the page title come from the loaded catalog and map.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = map.title;
    }

    @Override
    public void findView() {
        mpv = (MapPointView) findViewById(R.id.map_point_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        flPointLayout = (FrameLayout) findViewById(R.id.point_layout);
        tvInfo = (TextView) findViewById(R.id.info);
        tvTakeMeThere = (TextView) findViewById(R.id.take_me_there);
        rv = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void configView() {
        // The bottom point panel is hidden when the map has no products.
        flPointLayout.setVisibility(listPointsUI != null && !listPointsUI.isEmpty() ? View.VISIBLE : View.GONE);
        tvInfo.setVisibility(View.GONE);

        // The info bar shows the selected item's title; with no selection it stays hidden.
        if (selectedModel != null) {
            if (selectedModel instanceof DBProductModel) {
                DBProductModel product = (DBProductModel) selectedModel;
                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setText(product.title);
            } else if (selectedModel instanceof DBMapFacilityPointModel) {
                DBMapFacilityPointModel facility = (DBMapFacilityPointModel) selectedModel;
                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setText(facility.title);
            }
        }

        mpv.setAllowZoom(true);
        mpv.reset();
        mpv.setMapConfigs(mapConfigs);

        if (map.hasMapLayout()) {
            DBImageModel layoutImage = map.mapLayout();

            // The spinner is hidden on both outcomes of the image load callback, and a failure
            // also shows a toast. Without a layout image the spinner is hidden at once in the else
            // branch.
            ImageUtils.setImage(mContext, mpv, layoutImage, "orig", new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    toast(LocalizeStringUtils.getString(mContext, R.string.err_something_went_wrong));
                    progressBar.setVisibility(View.GONE);
                }
            });

            // The view's image size is set right after the load starts. It is taken from the
            // layout image's "orig" size, with the device width or height passed as the second
            // argument.
            mpv.setImageWidth(layoutImage.getWidth("orig", DeviceUtils.getPhoneWidth(mContext)));
            mpv.setImageHeight(layoutImage.getHeight("orig", DeviceUtils.getPhoneHeight(mContext)));

        } else {
            progressBar.setVisibility(View.GONE);
        }

        mpv.setMapPoints(mapPoints);
        mpv.setMapTracks(mapTracks);
        // Passes the selected map point to the view as its destination, then requests a redraw.
        mpv.setDestinationPointId(selectedPointId);
        mpv.postInvalidate();

        // setThemeProperty is handed the generic info label, so a facility's title is written
        // again right after it. A product's title is restored by getSelectedPointIdPosition when
        // it finds the product in the list.
        ViewUtils.setThemeProperty(tvInfo, LocalizeStringUtils.getString(mContext, R.string.txt_info), getThemeTextColor(), getThemeBGColor(), null);
        if (selectedModel instanceof DBMapFacilityPointModel) {
            tvInfo.setText(((DBMapFacilityPointModel) selectedModel).title);
        }
        ViewUtils.setThemeProperty(tvTakeMeThere, LocalizeStringUtils.getString(mContext, R.string.txt_take_me_there), getThemeTextColor(), getThemeBGColor(), null);

        // Shown only when stored tracks exist for the selected map point.
        tvTakeMeThere.setVisibility(!DatabaseClient.isEmptyMapPointTrack(mContext, catalogId, selectedPointId) ? View.VISIBLE : View.GONE);

        RecyclerView.Adapter adapter = rv.getAdapter();
        // The first pass creates the adapter with a horizontal layout manager. Later passes reuse
        // the same adapter and swap in fresh data, so the callback attached in setListener stays
        // in place.
        if (adapter == null) {
            NavigationMapPointsAdapter pointsAdapter = new NavigationMapPointsAdapter(this, catalog, listPointsUI, getThemeBGColor());
            pointsAdapter.setSelectedPointId(selectedId, selectedPointId);

            LinearLayoutManager llm = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            rv.setLayoutManager(llm);
            rv.setAdapter(pointsAdapter);

        } else if (adapter instanceof NavigationMapPointsAdapter) {
            NavigationMapPointsAdapter pointsAdapter = (NavigationMapPointsAdapter) adapter;
            pointsAdapter.setData(this, catalog, listPointsUI, getThemeBGColor());
            pointsAdapter.setSelectedPointId(selectedId, selectedPointId);
            pointsAdapter.notifyDataSetChanged();
        }

        // Scrolls only when the selection is found in the list; -1 leaves the strip where it is.
        int position = getSelectedPointIdPosition();
        if (position >= 0) {
            rv.smoothScrollToPosition(position);
        }
    }

    /**
     * Returns the list index of the item whose own id equals selectedId and whose map point equals
     * selectedPointId, and both ids must be positive. For example, with selectedId 12 and
     * selectedPointId 5, a product at index 3 with id 12 and map_point_id 5 gives 3. As a side
     * effect, a matching product becomes selectedModel and its title is shown in tvInfo; a
     * matching facility only returns its index.
     */
    private int getSelectedPointIdPosition() {
        if (listPointsUI != null && !listPointsUI.isEmpty()) {
            int size = listPointsUI.size();
            for (int i = 0; i < size; i++) {
                ExpandableGridModel gridModel = listPointsUI.get(i);
                int id = 0;
                int mapPointId = 0;
                DBProductModel product = null;

                if (gridModel instanceof DBProductModel) {
                    product = (DBProductModel) gridModel;
                    id = product.id;
                    mapPointId = product.map_point_id;

                } else if (gridModel instanceof DBMapFacilityPointModel) {
                    DBMapFacilityPointModel facility = (DBMapFacilityPointModel) gridModel;
                    id = facility.id;
                    mapPointId = facility.map_point_id;
                }

                // Items of any other type keep id and mapPointId at 0, so they never match.
                if (mapPointId > 0 && mapPointId == selectedPointId && id > 0 && id == selectedId) {
                    if (product != null) {
                        selectedModel = product;
                        tvInfo.setVisibility(View.VISIBLE);
                        tvInfo.setText(product.title);
                    }
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public void setListener() {
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a product can be opened; a facility selection or no selection shows an
                // error toast.
                if (selectedModel == null || !(selectedModel instanceof DBProductModel)) {
                    toast(R.string.err_something_went_wrong);
                } else {

                    DBProductModel pointModel = (DBProductModel) selectedModel;

                    // Collects every product id in list order and passes them along with the
                    // chosen product.
                    ArrayList<Integer> listIds = new ArrayList<>();
                    if (listPointsUI != null && !listPointsUI.isEmpty()) {
                        int size = listPointsUI.size();
                        for (int i = 0; i < size; i++) {
                            ExpandableGridModel gridModel = listPointsUI.get(i);
                            if (gridModel instanceof DBProductModel) {
                                DBProductModel product = (DBProductModel) gridModel;
                                listIds.add(product.id);
                            }
                        }
                    }

                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT, mPage, AnalyticsConstants.TRIGGER.GRID), pointModel);

                    IntentUtils.launchProductActivity(NavigationMapActivity.this, mTheme, mPage, catalog, pointModel, catalog.theme, listIds);
                }
            }
        });

        tvTakeMeThere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event carries selectedPointId, while the launch passes selectedId.
                AnalyticsUtils.logEventMapsNavigation(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.NAVIGATION_MAPS_SELECT_POINTS, mPage, AnalyticsConstants.TRIGGER.NAVIGATION_MAPS_ITEM_CLICK), catalog.id, 0, selectedPointId);

                IntentUtils.launchNavSelectPoints(NavigationMapActivity.this, catalog, 0, selectedId);
            }
        });

        // The callback is attached only if configView has already set an adapter; if setListener
        // runs first, taps on the list are not handled.
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter != null && adapter instanceof NavigationMapPointsAdapter) {
            NavigationMapPointsAdapter pointsAdapter = (NavigationMapPointsAdapter) adapter;
            pointsAdapter.setCallback(new NavigationMapPointsAdapter.Callback() {
                @Override
                public void onClick(int position, ExpandableGridModel model) {
                    if (model instanceof DBProductModel) {
                        DBProductModel product = (DBProductModel) model;
                        // Tapping an item replaces the whole selection, both ids and the model, so
                        // the info and take-me-there clicks act on the tapped item.
                        selectedId = product.id;
                        selectedPointId = product.map_point_id;

                        selectedModel = product;
                        tvInfo.setVisibility(View.VISIBLE);
                        tvInfo.setText(product.title);

                    } else if (model instanceof DBMapFacilityPointModel) {
                        DBMapFacilityPointModel facility = (DBMapFacilityPointModel) model;
                        selectedId = facility.id;
                        selectedPointId = facility.map_point_id;

                        selectedModel = facility;
                        tvInfo.setVisibility(View.VISIBLE);
                        tvInfo.setText(facility.title);
                    }

                    // After the update, the map zoom is reset, the new destination is drawn, and
                    // the take-me-there button's visibility is worked out again for the new point.
                    if (selectedPointId != -1) {
                        mpv.resetZoom();
                        mpv.setDestinationPointId(selectedPointId);
                        mpv.postInvalidate();

                        tvTakeMeThere.setVisibility(DatabaseClient.isEmptyMapPointTrack(mContext, catalogId, selectedPointId) ? View.GONE : View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void updateUI() {
    }
}
