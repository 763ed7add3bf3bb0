/*
 * Shows a catalog's addresses as a searchable list, nearest first, with a menu item that swaps
 * this screen for the map screen. The catalog and its addresses are loaded from the local database
 * by the id in the intent. Only addresses with both coordinate strings non-empty are copied into
 * addressesUI, which is also handed to the MapAdapter. When the current location is known, each
 * shown address gets its distance computed and the list is sorted on it. Typing in the search box
 * feeds the adapter's filter, and a data observer switches between the list and an empty message.
 * configView must create the adapter before setListener or updateUI run, since both use it.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.telmelix.android.user.R;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.MapAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LocateUsListActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "LocateUsListActivity";

    /**
     * Read from the "catalogId" extra, 0 when absent; used for both database lookups and passed on
     * to the map screen.
     */
    private int catalogId;

    private RecyclerView rvAddresses;

    private EditText etSearch;

    private TextView tvEmptyAddressMsg;

    private MapAdapter adapter;

    private DBCatalogModel catalog;
    /**
     * Every address stored for the catalog, including ones without coordinates; replaced wholesale
     * by loadFromStorage.
     */
    private ArrayList<DBAddressModel> addresses = new ArrayList<>();
    /**
     * Addresses actually shown; it is cleared and refilled in place, never reassigned, so the
     * reference given to the adapter in configView stays current.
     */
    private ArrayList<DBAddressModel> addressesUI = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_locate_us_list, theme, AnalyticsConstants.PAGE.CATALOG_ADDRESS_LIST);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_locate_us_list, menu);

        // The menu resource must contain this id, otherwise findItem returns null and setTitle
        // throws.
        MenuItem changeHeaders = menu.findItem(R.id.locate_us_map_view);
        changeHeaders.setTitle(LocalizeStringUtils.getString(this, R.string.txt_map));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.locate_us_map_view:
                // Uses catalog.theme, so it relies on a loaded catalog; finish() removes this
                // screen so switching list and map back and forth does not stack activities.
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_ADDRESS_MAP,
                        mPage, AnalyticsConstants.TRIGGER.HEADER), catalog);
                Intent intent = ThemeUtils.getIntent(mContext, LocateUsMapActivity.class, catalog.theme);
                intent.putExtra("catalogId", catalogId);
                startActivity(intent);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        addresses = DatabaseClient.getAddresses(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {

        // An address without coordinates still counts here, so the screen can open even when
        // populateAddresses keeps none; the observer then shows the empty message.
        if (catalog != null && addresses != null && !addresses.isEmpty()) {
            return true;
        }

        return false;
    }

    @Override
    public void configData() {

        // Dereferences catalog, so it relies on the non-null catalog that isValidActivity
        // requires.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_locate_us);
    }

    @Override
    public void findView() {

        // The RecyclerView is looked up only while the field is null; the two text views are
        // looked up on every call.
        if (rvAddresses == null) {
            rvAddresses = (RecyclerView) findViewById(R.id.recycler_view);
        }

        tvEmptyAddressMsg = (TextView) findViewById(R.id.empty_address_msg);
        etSearch = (EditText) findViewById(R.id.et_search);
    }

    @Override
    public void configView() {

        etSearch.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_search));
        tvEmptyAddressMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_address));

        // Adapter and layout manager are set up once; later calls only refresh the hint and
        // message. sortAddress returns at once if addressesUI is still empty here.
        if (rvAddresses.getAdapter() == null) {

            adapter = new MapAdapter(mContext, catalog, addressesUI, mTheme, mPage);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            rvAddresses.setLayoutManager(layoutManager);
            sortAddress();
            rvAddresses.setAdapter(adapter);
        }
    }

    @Override
    public void setListener() {

        // Every change, deletions included, sends the whole current text to the adapter's Filter,
        // which runs the request asynchronously and drops an older request not yet run.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filtering has already happened while typing, so the search key only drops focus
                // and the keyboard; returning false for other actions leaves them to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    etSearch.clearFocus();
                    hideSoftKey();
                    return true;
                }
                return false;
            }
        });

        rvAddresses.setRecyclerListener(mRecycleListener);

        // Reacts only to whole-set notifications (onChanged), not to range inserts or removals;
        // for example, a filter leaving zero items shows the message only if the adapter reports
        // it that way.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                if (adapter.getItemCount() < 1) {
                    tvEmptyAddressMsg.setVisibility(View.VISIBLE);
                    rvAddresses.setVisibility(View.GONE);
                } else {
                    tvEmptyAddressMsg.setVisibility(View.GONE);
                    rvAddresses.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void search(CharSequence text) {
        adapter.getFilter().filter(text);
    }

    /**
     * A recycled row's map drops its markers and is set to show no tiles.
     */
    private RecyclerView.RecyclerListener mRecycleListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // The null check covers a null holder and a holder whose map field is still null.
            MapAdapter.MapViewHolder map_holder = (MapAdapter.MapViewHolder) holder;
            if (map_holder != null && map_holder.map != null) {
                map_holder.map.clear();
                map_holder.map.setMapType(GoogleMap.MAP_TYPE_NONE);
            }
        }
    };

    @Override
    public void updateUI() {
        populateAddresses();
    }

    private void populateAddresses() {

        // Rebuilt from addresses on each call; TextUtils.isEmpty is true for null as well as "",
        // so either missing coordinate drops the address.
        addressesUI.clear();

        if (addresses != null && !addresses.isEmpty()) {

            for (DBAddressModel addressModel : addresses) {
                if (!TextUtils.isEmpty(addressModel.latitude) &&
                        !TextUtils.isEmpty(addressModel.longitude)) {
                    addressesUI.add(addressModel);
                }
            }
        }

        // Sorting before notifying means the adapter receives the nearest-first order.
        sortAddress();
        adapter.notifyDataSetChanged(addressesUI, true);

        // With fewer than 3 items the search box is hidden: 2 addresses hide it, 3 show it.
        if (adapter.getItemCount() < 3) {
            etSearch.setVisibility(View.GONE);
        } else {
            etSearch.setVisibility(View.VISIBLE);
        }
    }

    private Comparator<? super DBAddressModel> comparator = new Comparator<DBAddressModel>() {
        @Override
        public int compare(DBAddressModel dbAddressModel, DBAddressModel t1) {

            // Sorts ascending by distance in metres.
            return Double.compare(dbAddressModel.distanceFromCurrentLocation, t1.distanceFromCurrentLocation);
        }
    };

    /**
     * Does nothing when the list is empty or no location fix exists, leaving database order.
     * Otherwise, with addresses 1000 m and 250 m away, the 250 m one moves first; Collections.sort
     * is stable, so equal distances keep their order.
     */
    private void sortAddress() {

        if (addressesUI.isEmpty()) {
            return;
        }

        CurrentLocation currentLocation = CurrentLocation.getInstance(mContext);

        if (!currentLocation.isLocationSet) {
            return;
        }

        for (DBAddressModel address : addressesUI) {

            try {
                float[] results = new float[1];
                double lat = Double.parseDouble(address.latitude);
                double lng = Double.parseDouble(address.longitude);
                // distanceBetween writes the distance in metres into results[0];
                // Double.parseDouble throws NumberFormatException for text that is not a number.
                Location.distanceBetween(currentLocation.latitude, currentLocation.longitude, lat, lng, results);
                address.distanceFromCurrentLocation = results[0];
            } catch (NumberFormatException ex) {
                // Coordinates that don't parse put that address at the end of the list, and
                // the address is still sorted and shown.
                address.distanceFromCurrentLocation = Double.POSITIVE_INFINITY;
            }
        }

        Collections.sort(addressesUI, comparator);
    }
}
