/*
 * Shows one map of a catalog. The catalog and map ids come from intent extras, and the catalog,
 * the map and the map's products are read through DatabaseClient. The screen is a ListView whose
 * header shows the map's layout image, logo and title, with one row per product below it.
 * loadFromStorage must fill catalog and map before configData and configView run, because both
 * dereference them, and isValidActivity checks exactly those two. The product rows live in the
 * list field, which populateProducts refills in place and then refreshes through notifyAdapter.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.ModelAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

public class NavigationMapDetailsActivity extends BaseActivity {

    private static final String LOG_CLASS = NavigationMapDetailsActivity.class.getSimpleName();

    // UI
    private RelativeLayout rlMapLayout;
    private ImageView ivMapLayout;
    private ImageView ivMapLogo;
    private TextView tvMapTitle;
    private ListView lv;
    private View llHeader;

    // Data
    private DBCatalogModel catalog;
    private DBMapModel map;
    /**
     * Set to an empty list in the constructor so it is never null before loading, but
     * loadFromStorage overwrites it with whatever DatabaseClient returns, which is why
     * populateProducts still checks for null.
     */
    private ArrayList<DBProductModel> products;
    /**
     * The same instance is handed to ModelAdapter in setAdapter, so populateProducts clears and
     * refills it instead of assigning a new list.
     */
    private ArrayList<ExpandableGridModel> list = new ArrayList<>();
    /**
     * Both ids default to 0 when the launching intent lacks the extra.
     */
    private int catalogId;
    private int mapId;

    public NavigationMapDetailsActivity() {
        products = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.theme1_layout_navigation_map_details, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.NAVIGATION_MAP_DETAILS);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nav_map_details, menu);

        MenuItem menuItem = menu.findItem(R.id.select_map_points);
        menuItem.setTitle(LocalizeStringUtils.getString(this, R.string.txt_navigation));

        // The navigation item appears only when DatabaseClient reports a non-empty track for this
        // catalog and map, so it relies on readIntent having already set both ids.
        boolean visibility = false;
        if (!DatabaseClient.isEmptyMapTrack(mContext, catalogId, mapId)) {
            visibility = true;
        }
        menuItem.setVisible(visibility);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.select_map_points) {
            // Point selection starts with both extra arguments at 0, and the analytics call is
            // given the same zeros.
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
        mapId = getIntent().getIntExtra("mapId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        map = DatabaseClient.getMap(mContext, catalogId, mapId);
        products = DatabaseClient.getProductsByMapId(mContext, catalogId, mapId);
    }

    @Override
    public boolean isValidActivity() {
        // Only catalog and map are required, and products may be null or empty, since
        // populateProducts tolerates both.
        return (catalog != null && map != null);
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = map.title;
    }

    @Override
    public void findView() {
        // The header is inflated only once and kept, so that a later configView removes the same
        // view instance it added earlier.
        if (llHeader == null)
            llHeader = LayoutInflater.from(mContext).inflate(R.layout.layout_map_list_item, null, false);

        rlMapLayout = llHeader.findViewById(R.id.map_layout_parent);
        ivMapLayout = llHeader.findViewById(R.id.map_layout);
        ivMapLogo = llHeader.findViewById(R.id.map_logo);
        tvMapTitle = llHeader.findViewById(R.id.map_title);
        lv = findViewById(R.id.list_view);
    }

    /**
     * Removing the header before adding it keeps repeated configView calls from stacking duplicate
     * headers. Because a header exists, ListView wraps the adapter in a HeaderViewListAdapter,
     * which notifyAdapter has to unwrap.
     */
    @Override
    public void configView() {
        // Remove Header Views
        lv.removeHeaderView(llHeader);

        // Add Header Views
        lv.addHeaderView(llHeader);

        // Vertical List
        setAdapter(lv, list);

        // The layout image container is hidden entirely when the map has no layout image.
        if (map.hasMapLayout()) {
            rlMapLayout.setVisibility(View.VISIBLE);
            ivMapLayout.setTag(2);
            ImageUtils.setImageMedium(mContext, ivMapLayout, map.mapLayout());
        } else {
            rlMapLayout.setVisibility(View.GONE);
        }

        ivMapLogo.setTag(1);
        // The map's own logo wins, then the catalog logo; with neither, the image view is left as
        // it is.
        if (map.hasMapLogo()) {
            ImageUtils.setImageMedium(mContext, ivMapLogo, map.mapLogo());
        } else if (catalog.hasLogo()) {
            ImageUtils.setImageMedium(mContext, ivMapLogo, catalog.logo());
        }

        tvMapTitle.setText(map.title);
    }

    /**
     * The adapter is built only on the first call; later calls keep it and rely on the list being
     * mutated and notified.
     */
    private void setAdapter(ListView lv, ArrayList<? extends ExpandableGridModel> list) {
        if (lv.getAdapter() == null) {
            ModelAdapter adapter = new ModelAdapter(mContext, catalog, list, getThemeBGColor(), getThemeTextColor(), mTheme, mPage);
            lv.setAdapter(adapter);
        }
    }

    @Override
    public void setListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition accounts for the header row, so position 1 yields list element
                // 0. The header row itself carries null data and is skipped here; its own click
                // listener handles it.
                Object obj = parent.getItemAtPosition(position);
                if (obj != null && obj instanceof ExpandableGridModel) {
                    ExpandableGridModel model = (ExpandableGridModel) obj;
                    if (model instanceof DBProductModel) {
                        DBProductModel productModel = (DBProductModel) model;

                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.NAVIGATION_MAP, mPage, AnalyticsConstants.TRIGGER.HEADER), map);

                        IntentUtils.launchMapPointsActivity(mContext, catalog, productModel.id, map.id, productModel.map_point_id);
                    }
                }
            }
        });

        llHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A header tap opens the map points screen on the first product if there is one.
                // For example, a first product with id 7 and map_point_id 3 launches with 7,
                // map.id and 3, while an empty list launches with 0, map.id and 0. The local mapId
                // shadows the field and takes map.id.
                int productId = 0, productMapPointId = 0, mapId = map.id;
                if (list != null && !list.isEmpty()) {
                    ExpandableGridModel m = list.get(0);
                    if (m instanceof DBProductModel) {
                        DBProductModel rm = (DBProductModel) m;
                        productId = rm.id;
                        productMapPointId = rm.map_point_id;
                    }
                }

                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.NAVIGATION_MAP, mPage, AnalyticsConstants.TRIGGER.HEADER), map);

                IntentUtils.launchMapPointsActivity(mContext, catalog, productId, mapId, productMapPointId);
            }
        });
    }

    @Override
    public void updateUI() {
        populateProducts();
    }

    /**
     * The list is rebuilt from scratch on each call, holding the result of clone() for each loaded
     * product rather than the loaded objects themselves.
     */
    private void populateProducts() {
        list.clear();
        if (products != null && !products.isEmpty()) {
            for (DBProductModel model : products) {
                list.add(model.clone());
            }
        }
        notifyAdapter(lv);
    }

    /**
     * With a header present, lv.getAdapter returns the HeaderViewListAdapter wrapper, so it is
     * unwrapped first; otherwise the ModelAdapter check fails and nothing is refreshed. The scroll
     * back to the top happens only once rows have been laid out.
     */
    private void notifyAdapter(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        if (adapter != null && adapter instanceof ModelAdapter) {
            ModelAdapter mAdapter = (ModelAdapter) adapter;
            mAdapter.notifyDataSetChanged();
            if (lv.getChildCount() > 0) {
                lv.setSelection(0);
            }
        }
    }

}
