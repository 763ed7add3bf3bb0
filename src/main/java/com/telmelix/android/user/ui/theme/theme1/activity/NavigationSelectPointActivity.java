/*
 * Lets the user pick start and end products that are placed on a map, then opens
 * NavigationPathShowActivity to show the route between them. loadFromStorage loads the catalog and
 * the products that have map points, and only on its first call preselects the start and end from
 * the product ids in the intent. Each select label opens a searchable list dialog over those
 * products and stores the pick. The route button checks that both points are set, logs an
 * analytics event and passes the products' map point ids and titles to the path screen.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.SearchBaseItemAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class NavigationSelectPointActivity extends BaseActivity {
    private static final String LOG_CLASS = "NavigationSelectPointActivity";

    private FrameLayout layoutStart, layoutEnd;
    private TextView tvStartTitle, tvStartSelectPoint;
    private TextView tvEndTitle, tvEndSelectPoint;
    private TextView tvFindShortestPath;

    private int catalogId;
    /**
     * These are product ids, not map point ids; they are converted to products in loadFromStorage.
     */
    private int startId;
    private int endId;

    // extracted list
    private ArrayList<DBProductModel> mapProducts;
    private DBCatalogModel catalog;

    // dialogs
    private ArrayList<ExpandableGridModel> pointsUI = new ArrayList<>();
    /**
     * Set on the first load so that a later reload keeps the points the user picked instead of
     * resetting them to the intent's ids.
     */
    private boolean isSetMapAndPoint;
    private DBProductModel startPoint;
    private DBProductModel endPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.theme1_layout_navigation_select_point, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.NAVIGATION_MAP_SELECT_POINTS);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        catalogId = intent.getIntExtra("catalogId", 0);
        startId = intent.getIntExtra("start_id", 0);
        endId = intent.getIntExtra("end_id", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        mapProducts = DatabaseClient.getProductsHasMapPointId(mContext, catalogId);

        if (!isSetMapAndPoint) {
            isSetMapAndPoint = true;
            // If an id matches no product, the point stays null and its label keeps the select
            // prompt.
            startPoint = DatabaseClient.getProduct(mContext, catalogId, startId);
            endPoint = DatabaseClient.getProduct(mContext, catalogId, endId);
        }
    }

    @Override
    public boolean isValidActivity() {
        // The screen is rejected when there are no products with map points, since both dialogs
        // would be empty.
        return !(catalog == null || mapProducts == null || mapProducts.isEmpty());
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        this.mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_navigation);
    }

    @Override
    public void findView() {
        layoutStart = findViewById(R.id.layout_start);
        tvStartTitle = layoutStart.findViewById(R.id.title);
        tvStartSelectPoint = layoutStart.findViewById(R.id.select_point);
        layoutEnd = findViewById(R.id.layout_end);
        tvEndTitle = layoutEnd.findViewById(R.id.title);
        tvEndSelectPoint = layoutEnd.findViewById(R.id.select_point);
        tvFindShortestPath = findViewById(R.id.tv_find_shortest_path);
    }

    @Override
    public void setListener() {
        tvStartSelectPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is refilled on every click because both dialogs share it.
                pointsUI.clear();
                pointsUI.addAll(mapProducts);
                // The current start product's id is passed as the selected item, with 0 when
                // nothing is chosen yet.
                showSelectableDialog(pointsUI, R.string.txt_select, R.string.txt_search, startPoint == null ? 0 : startPoint.id, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object selectedObj = parent.getItemAtPosition(position);
                        // Only product rows are accepted; any other item in the list is ignored.
                        if (selectedObj instanceof DBProductModel) {
                            startPoint = (DBProductModel) selectedObj;
                            setPointText(tvStartSelectPoint, startPoint);
                        }
                    }
                });
            }
        });
        tvEndSelectPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointsUI.clear();
                pointsUI.addAll(mapProducts);
                showSelectableDialog(pointsUI, R.string.txt_select, R.string.txt_search, endPoint == null ? 0 : endPoint.id, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object selectedObj = parent.getItemAtPosition(position);
                        if (selectedObj instanceof DBProductModel) {
                            endPoint = (DBProductModel) selectedObj;
                            setPointText(tvEndSelectPoint, endPoint);
                        }
                    }
                });
            }
        });
        tvFindShortestPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens beyond a toast unless both points are set.
                if (isValidData()) {
                    AnalyticsUtils.logEventMapsNavigation(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.NAVIGATION_MAPS_NAVIGATION, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog.id, startPoint.map_point_id, endPoint.map_point_id);
                    Intent intent = ThemeUtils.getIntent(mContext, NavigationPathShowActivity.class, catalog.theme);
                    intent.putExtra("catalogId", catalog.id);
                    // The path screen works on map point ids, so map_point_id is sent rather than
                    // the product id; the extra keys must match those read by
                    // NavigationPathShowActivity.
                    intent.putExtra("startPointId", startPoint.map_point_id);
                    intent.putExtra("startPointTitle", startPoint.title);
                    intent.putExtra("endPointId", endPoint.map_point_id);
                    intent.putExtra("endPointTitle", endPoint.title);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void configView() {
        tvStartTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_start_point));
        // The prompt is set first, and setPointText replaces it only when a start product exists.
        tvStartSelectPoint.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select));
        setPointText(tvStartSelectPoint, startPoint);

        tvEndTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_end_point));
        tvEndSelectPoint.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select));
        setPointText(tvEndSelectPoint, endPoint);

        // The route button is drawn in the catalog's theme colours.
        ViewUtils.setThemeProperty(tvFindShortestPath, LocalizeStringUtils.getString(mContext, R.string.txt_take_me_there), getThemeBGColor(), getThemeTextColor(), null);
    }

    @Override
    public void updateUI() {

    }

    private void setPointText(TextView textView, ExpandableGridModel model) {
        // Does nothing for null or for any model that is not a product, so the label keeps its
        // previous text.
        if (model != null && model instanceof DBProductModel) {
            textView.setText(((DBProductModel) model).title);
        }
    }

    /**
     * The start point is checked first, so at most one error toast is shown per click.
     */
    private boolean isValidData() {
        if (startPoint == null) {
            toast(R.string.err_select_start_point);
            return false;
        }

        if (endPoint == null) {
            toast(R.string.err_select_end_point);
            return false;
        }
        return true;
    }

    /*
     * --------------------------------------------------
     * Dialog
     * --------------------------------------------------
     * */
    private void showSelectableDialog(ArrayList<? extends ExpandableGridModel> list, int title, int searchHint, int selectedId, AdapterView.OnItemClickListener listener) {
        // The adapter is built with the catalog and theme colours and marks the row whose id
        // equals selectedId.
        SearchBaseItemAdapter adapter = new SearchBaseItemAdapter(mContext, catalog, list, selectedId, getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));
        showListDialog(title, searchHint, R.string.txt_dismiss, R.string.msg_no_result_found, adapter, listener);
    }
}
