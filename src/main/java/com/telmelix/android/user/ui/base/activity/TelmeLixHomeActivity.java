/*
 * Shows the logged-in user's catalogs as a filterable list and opens the chosen catalog's home
 * screen, or a preview for shared ones. Catalogs and their root-category banners are read from the
 * local database into fields, and populateCatalogs copies them into the adapter. processor asks
 * the server for the user's catalogs and starts a sync. Each successful API callback reloads
 * storage and redraws the list on the UI thread. A catalog id carried by notification custom data
 * opens that catalog directly at creation, and typing in the search view filters the adapter while
 * a data-set observer toggles the no-results message.
 */
package com.telmelix.android.user.ui.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.contact.CountryUtil;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.CatalogUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.ui.NotificationCustomDataModel;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.activity.SearchCatalogActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.SharedCatalogActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.CatalogAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This Activity contains list of Active TelmeLix App
 */
public class TelmeLixHomeActivity extends BaseActivity implements APIClientCallBack {

    private static final String LOG_CLASS = "TelmeLixHomeActivity";

    private SearchView searchView;
    private ListView lvCatalogs;
    private TextView tvFooter;
    private TextView tvEmptyMsg;
    private ImageView ivSearch;
    private CatalogAdapter adapter;
    /**
     * Stored as a field so the adapter and the API calls all report back to this activity through
     * one callback reference.
     */
    private APIClientCallBack apiClientCallBack = this;

    /**
     * Holds the catalogs as last read from the database; it is replaced on every loadFromStorage,
     * so the list shown only changes once populateCatalogs runs.
     */
    private ArrayList<DBCatalogModel> catalogs = new ArrayList<>();
    /**
     * Holds clones of catalogs and is what the adapter receives, so the adapter never works on the
     * objects in catalogs.
     */
    private ArrayList<DBCatalogModel> catalogsForUI = new ArrayList<>();
    /**
     * Banner images keyed by root category id, not by catalog id; the same map instance is handed
     * to the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private HashMap<Integer, ArrayList<DBImageModel>> mapRootCatBanners = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<TAG> tags = new ArrayList<>();
        tags.add(TAG.NO_BACK_BUTTON);
        tags.add(TAG.CENTER_TITLE);

        // The tags hide the back button and centre the title, since this is the top-level screen.
        setupActivity(LOG_CLASS, R.layout.activity_telmelix_home, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.TELMELIX_HOME, tags);
        handleNotificationCustomData();
    }

    // Handle Notification Custom Data
    private void handleNotificationCustomData() {
        NotificationCustomDataModel customData = NotificationCustomDataModel.getInstance();
        if (customData == null) return;

        int catalogId = customData.catalog_id;
        // An id of zero or less means the notification carried no catalog to open.
        if (catalogId <= 0) return;

        DBCatalogModel catalog = DatabaseClient.getCatalog(mContext, catalogId);
        if (catalog == null) return;

        // Users without access to the catalog are sent to the unauthorized screen instead of the
        // catalog.
        if (AppUtils.isUnAuthorizeUser(mContext, catalog)) {
            IntentUtils.launchUnAuthorizedActivity(mContext, catalog, mTheme, mPage);
            return;
        }

        // The catalog opens only if its status is "ready" or it has a real updated_at; for
        // example, status "pending" with updated_at "null" or empty returns here and the home list
        // stays on screen.
        if (!catalog.catalog_status.equalsIgnoreCase("ready")
                && (TextUtils.isEmpty(catalog.updated_at) || catalog.updated_at.equalsIgnoreCase("null"))){
            return;
        }

        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG, mPage, AnalyticsConstants.TRIGGER.MINI_APP), catalog);

        Intent intent = ThemeUtils.getAppHomeThemeIntent(getApplicationContext(), catalog);
        intent.putExtra("catalogId", catalog.catalog_id);
        startActivity(intent);
    }

    @Override
    public void loadFromStorage() {
        catalogs = DatabaseClient.getCatalogs(mContext);
        // Cleared first so banners of catalogs that were removed from the database do not linger.
        mapRootCatBanners.clear();
        if (catalogs != null && !catalogs.isEmpty()) {
            for (DBCatalogModel catalog : catalogs) {
                if (catalog.root_category_id > 0) {
                    ArrayList<DBImageModel> images = DatabaseClient.getCategoryBanners(mContext, catalog.id, catalog.root_category_id);
                    // If two catalogs share a root category id, the later one's banners replace
                    // the earlier one's in the map.
                    mapRootCatBanners.put(catalog.root_category_id, images);
                }
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        //Check if User Logged In
        return SettingClient.isUserLoggedIn(mContext);
    }

    @Override
    public void readIntent() {

    }

    @Override
    public void configData() {
        mColorBG = "";
        mColorText = "";
        mColorScreen = "";
        mPageTitle = getResources().getString(R.string.app_name);

        LocalizeStringUtils.setCode("", "");
    }

    @Override
    public void findView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        lvCatalogs = (ListView) findViewById(R.id.catalogs);
        tvEmptyMsg = (TextView) findViewById(R.id.empty_msg);
        ivSearch = (ImageView) findViewById(R.id.search);
    }

    @Override
    public void configView() {
        // Calling onActionViewExpanded keeps the search field open instead of showing only an
        // icon, and the keyboard is then hidden so it does not pop up on entry.
        searchView.setQueryHint(LocalizeStringUtils.getString(mContext, R.string.txt_filter));
        searchView.setQuery("", false);
        searchView.onActionViewExpanded();
        hideSearchKeyboard();

        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.err_no_search_result));

        // Back finishes this activity.
        mFinishOnBack = true;

        // The footer view is built only once, so later calls reuse the same instance that
        // populateCatalogs removes and re-adds.
        if (tvFooter == null) {
            tvFooter = new TextView(this);
            tvFooter.setText(LocalizeStringUtils.getString(mContext, R.string.msg_vp_home_footer));
            tvFooter.setLineSpacing(0f, 1.5f);
            tvFooter.setGravity(Gravity.CENTER);
            tvFooter.setPadding(40, 40, 40, 40);
        }

        // The adapter is created once and keeps the shared banner map and callback; later calls
        // leave the existing adapter in place.
        if (lvCatalogs.getAdapter() == null || adapter == null) {
            adapter = new CatalogAdapter(dialogContextWrapper, mapRootCatBanners, apiClientCallBack, mTheme, mPage);
            lvCatalogs.setAdapter(adapter);
        }
    }

    @Override
    public void setListener() {
        tvFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.TELMELIX_ADD, mPage, AnalyticsConstants.TRIGGER.MINI_APP));
                Intent intent = ThemeUtils.getIntent(getApplicationContext(), SearchCatalogActivity.class);
                startActivity(intent);

            }
        });

        // Guarded so repeated setListener calls do not replace the item click handler.
        if (lvCatalogs.getOnItemClickListener() == null) {
            lvCatalogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DBCatalogModel catalog = (DBCatalogModel) adapter.getItem(position);

                    if (catalog == null) return;

                    if (AppUtils.isUnAuthorizeUser(mContext, catalog)) {
                        IntentUtils.launchUnAuthorizedActivity(mContext, catalog, mTheme, mPage);
                        return;
                    }

                    // Shared catalogs open a preview screen using the catalog's own theme instead
                    // of the app home.
                    if (catalog.catalog_status.equalsIgnoreCase("shared")) {

                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_PREVIEW, mPage, AnalyticsConstants.TRIGGER.MINI_APP)
                                , catalog);

                        Intent intent = ThemeUtils.getIntent(getApplicationContext(), SharedCatalogActivity.class, catalog.theme);
                        intent.putExtra("catalogId", catalog.catalog_id);
                        startActivity(intent);

                    } else if (catalog.catalog_status.equalsIgnoreCase("ready")
                            || (!TextUtils.isEmpty(catalog.updated_at) && !catalog.updated_at.equalsIgnoreCase("null"))) {

                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG, mPage, AnalyticsConstants.TRIGGER.MINI_APP)
                                , catalog);

                        Intent intent = ThemeUtils.getAppHomeThemeIntent(getApplicationContext(), catalog);
                        intent.putExtra("catalogId", catalog.catalog_id);
                        startActivity(intent);
                    }
                }
            });
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filtering runs on every keystroke; returning false leaves default handling to
                // the search view.
                handleQuery(query);
                return false;
            }
        });

        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The empty message appears only when a filter hides every catalog; with no
                // catalogs at all (original count 0) it stays hidden.
                if (adapter.getCount() < 1 && adapter.getOriginalListCount() > 0) {
                    tvEmptyMsg.setVisibility(View.VISIBLE);
                } else {
                    tvEmptyMsg.setVisibility(View.GONE);
                }
            }
        });

        // Hide the keyboard once scrolling stops
        lvCatalogs.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    hideSearchKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Clearing focus first stops the search field from reclaiming the keyboard after it is hidden.
     */
    private void hideSearchKeyboard() {
        searchView.clearFocus();
        hideSoftKey(searchView.getWindowToken());
    }

    @Override
    public void updateUI() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                populateCatalogs();
            }
        });
    }

    @Override
    public void processor() {
        // Both requests report back through onApiClientSuccess.
        updateCatalogs();// Get Catalogs of User from Platform i.e New added Catalogs
        syncCatalogs();// Check Updated Catalogs and try to sync

        // Check if Device have Mandatory permission which is required
        isMissingMandatoryPermissions(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.telmelix_home, menu);

        menu.findItem(R.id.settings).setTitle(LocalizeStringUtils.getString(this, R.string.txt_settings));

        return true;
    }

    /**
     * Handler to filter records passed by user.
     *
     * @param text Text to filter catalog list
     */
    private void handleQuery(String text) {
        // Without an adapter there is nothing to filter, so the user gets an error toast.
        if (adapter == null) {
            toast(R.string.err_something_went_wrong);
            return;
        }

        adapter.getFilter().filter(text);
        // Jumps back to the top so the first match is visible.
        if (adapter.getCount() > 0) lvCatalogs.setSelection(0);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.settings:

                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.APP_SETTINGS, mPage, AnalyticsConstants.TRIGGER.HEADER));

                startActivity(ThemeUtils.getIntent(mContext, SettingsActivity.class));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onApiClientSuccess(String response, APITag apiTag) {
        // Any progress dialog is closed and storage reloaded before the list is redrawn, so
        // updateUI always works on fresh data.
        StatusProgressDialog.hide(dialogContextWrapper);
        loadFromStorage();
        // A finished sync only redraws; calling syncCatalogs here would start another sync on
        // every sync success.
        if (apiTag == APITag.CATALOG_SYNC) {
            updateUI();
        } else if (apiTag == APITag.ADD_CATALOG) {
            updateUI();
            // Newly added or freshly read catalogs may need syncing, so a sync follows the redraw.
            syncCatalogs();
        } else if (apiTag == APITag.CATALOGS_READ) {
            updateUI();
            syncCatalogs();
        }
    }


    /**
     * This Method will fetch User Catalog information when internet access is available.
     */
    public void updateCatalogs() {
        // Without internet access no request is made and the list stays as stored locally.
        if (WifiUtils.isInternetAccess(mContext))
            APIClient.getUserCatalogs(mContext, apiClientCallBack);
    }

    /**
     * This Method will Synchronise Catalog information
     */
    public void syncCatalogs() {
        CatalogUtils.syncCatalogs(mContext, apiClientCallBack);
    }

    private void populateCatalogs() {
        // The footer is passed to the adapter only when the search query is empty, i.e. when the
        // full list is shown.
        boolean showFooter = TextUtils.isEmpty(searchView.getQuery().toString());
        // Removing before adding keeps the list from collecting several copies of the same footer
        // on repeated redraws.
        lvCatalogs.removeFooterView(tvFooter);
        lvCatalogs.addFooterView(tvFooter);
        catalogsForUI.clear();
        for (DBCatalogModel catalog : catalogs) {
            catalogsForUI.add(catalog.clone());
        }
        adapter.update(catalogsForUI, showFooter);

        if (showFooter) {
            // With no query, 5 or fewer items hide the search view and 6 or more show it; while a
            // query is active its visibility is left alone so the field does not vanish
            // mid-search.
            if (adapter.getCount() <= 5) {
                searchView.setVisibility(View.GONE);
            } else {
                searchView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared country, image, video and location helpers when the home screen is
        // destroyed.
        CountryUtil.onDestroy();
        ImageUtils.freeMemory();
        VideoHelper.onDestroy();
        CurrentLocation.onDestroy();
    }
}
