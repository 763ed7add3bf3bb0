/*
 * Shows a list of catalogs fetched from the server: the featured list when the activity was
 * started without a "query" extra, or the search results for that query. Catalogs saved on the
 * device are loaded into existingCatalogsMap, so each server result can be matched to a local copy
 * by key(). A successful API response fills catalogsFromServer, and updateUI then rebuilds the
 * list on the main thread through populateCatalogs. Tapping a result opens the local catalog if
 * one exists, or the add screen if not. Submitting a new search starts another instance of this
 * activity with the new query.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants.EVENT;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants.TRIGGER;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.api.APIFeaturedCatalogsModel;
import com.telmelix.android.user.model.api.APISearchModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.server.ServerCatalogModel;
import com.telmelix.android.user.model.server.ServerFeaturedCatalogModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.SearchCatalogAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchCatalogActivity extends BaseTheme1SearchActivity implements APIClientCallBack {
    private static final String LOG_CLASS = "SearchCatalogActivity";

    //Data
    private String query;
    /**
     * Once any API success arrives this stops processor from requesting again. It also picks
     * between the "in progress" and "nothing found" header messages.
     */
    private boolean isDataReceivedFromServer = false;
    /**
     * Rows read from the local database. They are the only source for existingCatalogsMap and
     * mapRootCatBanners.
     */
    private ArrayList<DBCatalogModel> catalogsFromDB = new ArrayList<>();
    private ArrayList<DBCatalogModel> catalogsFromServer = new ArrayList<>();
    /**
     * Holds clones of catalogsFromServer, and its positions line up with list rows. The adapter
     * receives this same list object.
     */
    private ArrayList<DBCatalogModel> catalogsForUI = new ArrayList<>();
    /**
     * Keyed by DBCatalogModel.key(). Whether a key is present decides if a tap opens the catalog
     * or offers to add it.
     */
    private HashMap<String, DBCatalogModel> existingCatalogsMap = new HashMap<>();
    /**
     * Keyed by root_category_id, so if two local catalogs share a root id, the one stored later
     * overwrites the earlier entry.
     */
    private HashMap<Integer, ArrayList<DBImageModel>> mapRootCatBanners = new HashMap<>();

    //Ref
    private APIClientCallBack apiClientCallBack = this;

    //UI
    private ListView lvCatalogs;
    private TextView tvHeader;
    private SearchCatalogAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_search_catalog, theme, AnalyticsConstants.PAGE.TELMELIX_SEARCH);
    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void readIntent() {
        query = getIntent().getStringExtra("query");
    }

    @Override
    public void loadFromStorage() {
        catalogsFromDB = DatabaseClient.getCatalogs(mContext);
    }

    @Override
    public void configData() {
        // The default title is the localized "add" text, used for the featured page. A non-empty
        // query replaces it.
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_add);

        if (!isFeaturedCatalogPage()) {
            mPageTitle = query;
        }

        // Depends on catalogsFromDB already being filled by loadFromStorage; if it isn't, no
        // result would be recognised as already present.
        prepareExistingCatalogMap();
    }

    @Override
    public void findView() {
        lvCatalogs = findViewById(R.id.catalogs);
    }

    @Override
    public void configView() {
        // Creates the header only once, so removeHeaderView in populateCatalogs always removes the
        // same instance it added.
        if (tvHeader == null) {
            tvHeader = new TextView(this);
            tvHeader.setLineSpacing(0, 1.5f);
            tvHeader.setGravity(Gravity.CENTER);
            tvHeader.setPadding(40, 40, 40, 40);
        }
    }

    @Override
    public void setListener() {
        // Consumes clicks on the header so they are not handled as list item clicks
        tvHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        lvCatalogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
                // The position indexes catalogsForUI directly. The header is added only when there
                // are no catalogs, and its own click listener keeps header taps from reaching this
                // code.
                DBCatalogModel catalog = catalogsForUI.get(position);

                if (existingCatalogsMap.containsKey(catalog.key())) {
                    DBCatalogModel localCatalog = existingCatalogsMap.get(catalog.key());

                    // A local catalog the user is not authorized for goes to the unauthorized
                    // screen instead of being opened.
                    if (AppUtils.isUnAuthorizeUser(mContext, localCatalog)) {
                        IntentUtils.launchUnAuthorizedActivity(mContext, catalog, mTheme, mPage);
                    } else {
                        // The status is compared case-insensitively, so "Shared" and "SHARED" also
                        // open the shared preview screen.
                        if (localCatalog.catalog_status.equalsIgnoreCase("shared")) {
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                                    EVENT.CATALOG_PREVIEW, mPage, TRIGGER.MINI_APP), catalog);

                            Intent intent = ThemeUtils.getIntent(getApplicationContext(), SharedCatalogActivity.class, catalog.theme);
                            intent.putExtra("catalogId", catalog.catalog_id);
                            startActivity(intent);
                        } else {
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                                    EVENT.CATALOG, mPage, TRIGGER.MINI_APP), catalog);

                            Intent intent = ThemeUtils.getAppHomeThemeIntent(getApplicationContext(), catalog);
                            intent.putExtra("catalogId", catalog.catalog_id);
                            startActivity(intent);
                        }
                    }
                } else {
                    // The catalog is not stored locally, so the server model is passed whole to
                    // the add screen.
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                            EVENT.CATALOG_ADD, mPage, TRIGGER.MINI_APP), catalog);

                    Intent intent = ThemeUtils.getIntent(getApplicationContext(), AddCatalogActivity.class, catalog.theme);
                    intent.putExtra("catalog", catalog);
                    startActivity(intent);
                }
            }
        });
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
        // Makes at most one request per instance. With no connection it shows only a dialog, and
        // the header keeps its no-internet text.
        if (!isDataReceivedFromServer) {
            if (WifiUtils.isInternetAccess(mContext)) {
                if (isFeaturedCatalogPage()) {
                    APIClient.getFeaturedCatalogs(mContext, apiClientCallBack);
                } else {
                    // Only a search shows a progress dialog. The featured load relies on the
                    // header message instead.
                    StatusProgressDialog.show(dialogContextWrapper, R.string.msg_searching);
                    APIClient.searchCatalog(mContext, apiClientCallBack, query);
                }
            } else {
                AlertMessageDialog.showNoInternet(dialogContextWrapper);
            }
        }
    }

    @Override
    public void onApiClientSuccess(String response, APITag apiTag) {
        // Hidden on every success, even for the featured request, which shows no dialog.
        StatusProgressDialog.hide(dialogContextWrapper);

        if (apiTag == APITag.CATALOGS_FEATURED) {
            APIFeaturedCatalogsModel model = new APIFeaturedCatalogsModel(response);

            // Cleared before refilling so that a repeated response replaces the list instead of
            // appending to it.
            catalogsFromServer.clear();

            if (!model.catalogs.isEmpty()) {
                for (ServerFeaturedCatalogModel serverModel : model.catalogs) {
                    catalogsFromServer.add(serverModel.getDBModel());
                }
            }
        } else if (apiTag == APITag.CATALOGS_SEARCH) {
            APISearchModel model = new APISearchModel(response);

            catalogsFromServer.clear();

            if (model.catalogs != null && !model.catalogs.isEmpty()) {
                for (ServerCatalogModel serverModel : model.catalogs) {
                    catalogsFromServer.add(serverModel.getDBModel());
                }
            }
        } else if (apiTag == APITag.ADD_CATALOG) {
            loadFromStorage();
            prepareExistingCatalogMap();
        }

        // Set for every tag, including ADD_CATALOG.
        isDataReceivedFromServer = true;
        updateUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        menu.findItem(R.id.search).setTitle(LocalizeStringUtils.getString(mContext, R.string.txt_search));
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Ties the search widget to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // A submit starts a new search, and returning true keeps the default search intent
                // from firing as well.
                searchCatalog(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing does nothing; only a submitted query triggers a search.
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Consumes the tap on the search item so the superclass does not handle it.
        if (itemId == R.id.search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean isFeaturedCatalogPage() {
        // A null or empty query means the featured page.
        return StringUtils.isEmptyString(query);
    }

    private void searchCatalog(String query) {
        // An empty submission is ignored: nothing is logged and nothing is launched.
        if (!StringUtils.isEmptyString(query)) {
            AnalyticsUtils.logEventSearch(mContext, new AnalyticsModel(mTheme,
                    EVENT.TELMELIX_SEARCH, mPage, TRIGGER.HEADER), query);

            hideSoftKey();

            Intent intent = ThemeUtils.getIntent(getApplicationContext(), SearchCatalogActivity.class);
            intent.putExtra("query", query);

            // From the featured page the new search starts through startActivityWithFinish; from a
            // results page it starts normally. In both cases onBackPressed then runs on this
            // instance.
            if (isFeaturedCatalogPage()) {
                startActivityWithFinish(intent);
            } else {
                startActivity(intent);
            }

            onBackPressed();
        }
    }

    private void populateCatalogs() {
        // The header is removed first so that repeated calls never add it twice. It is added again
        // below only when the list is empty.
        lvCatalogs.removeHeaderView(tvHeader);

        if (catalogsFromServer.size() == 0) {
            // Lack of internet takes priority over every other message. Otherwise the page type
            // and whether data arrived choose the text; for example, a finished search with zero
            // hits shows err_no_search_result.
            String message = "";

            if (!WifiUtils.isInternetAccess(mContext)) {
                message += LocalizeStringUtils.getString(mContext, R.string.err_no_internet);
            } else if (isFeaturedCatalogPage()) {
                if (isDataReceivedFromServer) {
                    message += LocalizeStringUtils.getString(mContext, R.string.msg_no_featured);
                } else {
                    message += LocalizeStringUtils.getString(mContext, R.string.msg_getting_featured_list);
                }
            } else {
                if (isDataReceivedFromServer) {
                    message += LocalizeStringUtils.getString(mContext, R.string.err_no_search_result);
                } else {
                    message += LocalizeStringUtils.getString(mContext, R.string.msg_searching);
                }
            }

            tvHeader.setText(message);
            lvCatalogs.addHeaderView(tvHeader);
        }

        catalogsForUI.clear();

        for (DBCatalogModel catalog : catalogsFromServer) {
            // The adapter is given clones of the server models, not the models themselves.
            catalogsForUI.add(catalog.clone());
        }

        // The first call creates the adapter, which receives the featured flag once. Later calls
        // pass in the refreshed list and map and then redraw.
        if (lvCatalogs.getAdapter() == null) {
            adapter = new SearchCatalogAdapter(dialogContextWrapper, catalogsForUI, existingCatalogsMap,
                    mapRootCatBanners, apiClientCallBack, isFeaturedCatalogPage(), mTheme, mPage);
            lvCatalogs.setAdapter(adapter);
        } else {
            adapter.updateData(catalogsForUI, existingCatalogsMap);
            adapter.notifyDataSetChanged();
        }
    }

    private void prepareExistingCatalogMap() {
        // Both maps are cleared before rebuilding, so catalogs deleted from the database disappear
        // after an ADD_CATALOG refresh.
        existingCatalogsMap.clear();
        mapRootCatBanners.clear();

        for (DBCatalogModel catalog : catalogsFromDB) {
            existingCatalogsMap.put(catalog.key(), catalog);

            // Only catalogs with a positive root category id get a banner lookup; each lookup is a
            // separate database call.
            if (catalog.root_category_id > 0) {
                ArrayList<DBImageModel> categories = DatabaseClient.getCategoryBanners(mContext, catalog.catalog_id, catalog.root_category_id);
                mapRootCatBanners.put(catalog.root_category_id, categories);
            }
        }
    }
}
