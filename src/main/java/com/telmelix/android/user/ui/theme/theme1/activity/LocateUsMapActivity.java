/*
 * Shows a catalog's addresses on a Google map above a pager with one page per address, plus a menu
 * item that swaps this screen for the list screen. Loading, coordinate filtering and distance
 * sorting match the list screen, and pages are built in sorted addressesUI order. The map is
 * requested only after the shared CurrentLocation reports a connection, guarded by isMapAsync so
 * it is requested once. onMapReady adds a marker per address whose coordinates parse, tags it with
 * that address's addressesUI index, frames the markers and selects the nearest. Swiping a page
 * animates the camera to the marker with the same tag, and tapping a marker moves the pager, so
 * index i links page i, tag i and addressesUI entry i.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telmelix.android.user.R;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.adapter.ViewPagerAdapter;
import com.telmelix.android.user.ui.theme.theme1.fragment.MapViewPagerFragment;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LocateUsMapActivity extends BaseTheme1Activity implements OnMapReadyCallback {

    private static final String LOG_CLASS = "LocateUsMapActivity";

    private int catalogId;
    /**
     * Set once getMapAsync has been requested, so neither another configView call nor another
     * onConnected asks for the map twice.
     */
    private boolean isMapAsync;
    private DBCatalogModel catalog;
    private ArrayList<DBAddressModel> addresses = new ArrayList<>();
    private ArrayList<DBAddressModel> addressesUI = new ArrayList<>();
    private SupportMapFragment mapFragment;
    private GoogleMap mMap;
    private ViewPager viewPager;
    /**
     * Filled by onMapReady; an index here can differ from the marker's tag: if address 0 fails to
     * parse, the marker tagged 1 sits at index 0.
     */
    private ArrayList<Marker> markerList = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * The same list object is given to the ViewPagerAdapter and refilled in place by addFragments.
     */
    private ArrayList<Fragment> listFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_locate_us_map, theme, AnalyticsConstants.PAGE.CATALOG_ADDRESS_MAP);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_locate_us_map, menu);

        MenuItem changeHeaders = menu.findItem(R.id.locate_us_list_view);
        changeHeaders.setTitle(LocalizeStringUtils.getString(this, R.string.txt_list));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.locate_us_list_view:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_ADDRESS_LIST,
                        mPage, AnalyticsConstants.TRIGGER.HEADER), catalog);
                // Relies on a loaded catalog for its theme; finish() replaces this screen with the
                // list instead of stacking them.
                Intent intent = ThemeUtils.getIntent(mContext, LocateUsListActivity.class, catalog.theme);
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

        // Addresses without coordinates still count, so the screen can open with no pages and no
        // markers.
        if (catalog != null && addresses != null && !addresses.isEmpty()) {
            return true;
        }

        return false;
    }

    @Override
    public void configData() {

        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_locate_us);
    }

    @Override
    public void findView() {

        // Each view is looked up only while its field is still null; the map is a fragment in the
        // layout, so it comes from the fragment manager.
        if (mapFragment == null) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
        }

        if (viewPager == null) {
            viewPager = (ViewPager) findViewById(R.id.view_pager);
        }
    }

    @Override
    public void configView() {

        // The map is requested only from onConnected, and onMapReady reads the current location to
        // pick the nearest address; a null mapFragment means no map is requested.
        if (!isMapAsync && mapFragment != null) {

            CurrentLocation currentLocation = CurrentLocation.getInstance(mContext);
            currentLocation.setCallback(new CurrentLocation.Callback() {
                @Override
                public void onConnected() {
                    // The flag is checked again inside the callback, so a repeated onConnected
                    // does not request the map again.
                    if (!isMapAsync) {
                        mapFragment.getMapAsync(LocateUsMapActivity.this);
                        isMapAsync = true;
                    }
                }
            });
        }

        // First call creates the adapter, fills the fragments and attaches it; later calls refill
        // the same list and notify the existing adapter.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), listFragments);
            addFragments();
            viewPager.setAdapter(viewPagerAdapter);
        } else {
            addFragments();
            viewPagerAdapter.notifyDataSetChanged();
        }
    }

    private void addFragments() {

        // Both lists are cleared first so a repeated call rebuilds rather than appends.
        listFragments.clear();

        addressesUI.clear();

        if (addresses != null && !addresses.isEmpty()) {

            for (DBAddressModel addressModel : addresses) {
                if (!TextUtils.isEmpty(addressModel.latitude) &&
                        !TextUtils.isEmpty(addressModel.longitude)) {
                    addressesUI.add(addressModel);
                }
            }

            // Sorting before building fragments makes page order equal addressesUI order, which
            // onMapReady uses for marker tags.
            sortAddress();

            for (DBAddressModel addressModel : addressesUI) {
                listFragments.add(MapViewPagerFragment.newInstance(addressModel, catalog, mTheme, mPage));
            }
        }
    }

    @Override
    public void setListener() {

        // setOnPageChangeListener keeps a single listener, replacing any set earlier.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // Before onMapReady sets mMap, swipes change pages without moving the camera.
                if (mMap != null) {
                    if (markerList != null && !markerList.isEmpty()) {

                        Marker marker = null;
                        // Markers exist only for addresses whose coordinates parsed, so the
                        // marker is looked up by its tag.
                        marker = findMarker(position);

                        if (marker != null) {
                            // Centers on the marker with animation and keeps the user's current
                            // zoom.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mMap.getCameraPosition().zoom));
                            marker.showInfoWindow();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Called when the map is ready to be used.
     * Adds a marker for each address, moves the camera to show them and selects
     * the address nearest to the current location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // The tag is the Integer index set below; returning false keeps the map's default
                // tap handling as well.
                int position = (int)marker.getTag();
                setCurrentItem(position, true);
                return false;
            }
        });

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // nearest defaults to 0 and stays 0 without a location fix; shortestDis is seeded by the
        // first marker added. With distances 800, 300 and 500 m for i = 0, 1, 2, nearest ends as
        // 1.
        int nearest = 0;
        float shortestDis = 0;
        int size = addressesUI.size();
        for (int i = 0; i < size; ++i) {

            try {

                DBAddressModel addressModel = addressesUI.get(i);

                MarkerOptions markerOptions = new MarkerOptions();

                double lat = Double.parseDouble(addressModel.latitude);
                double lng = Double.parseDouble(addressModel.longitude);
                markerOptions.position(new LatLng(lat, lng)).title(addressModel.title);
                Marker marker = mMap.addMarker(markerOptions);
                // The tag is the addressesUI index, which equals the pager position of that
                // address's page.
                marker.setTag(i);

                markerList.add(marker);
                builder.include(marker.getPosition());

                CurrentLocation currentLocation = CurrentLocation.getInstance(mContext);

                // Nearest location address
                if (currentLocation.isLocationSet) {

                    try {

                        float[] results = new float[1];
                        android.location.Location.distanceBetween(currentLocation.latitude, currentLocation.longitude,
                                lat, lng, results);

                        if (markerList.size() == 1) {
                            shortestDis = results[0];
                            nearest = i;
                        } else if (shortestDis > results[0]) {
                            shortestDis = results[0];
                            nearest = i;
                        }

                    } catch (Exception ex) {
                        ;
                    }
                }

            } catch (Exception ex) {
                ;
            }
        }

        // findMarker can return null, for example when address 0 failed to parse and no fix
        // exists; the camera then stays put but the pager is still set.
        if (addressesUI != null && nearest >= 0 && nearest < addressesUI.size()) {
            Marker currentMarker = findMarker(nearest);
            if (currentMarker != null) {

                // Padding is applied only while framing so the markers sit away from the edges,
                // then reset to 0 for later camera moves.
                int padding = DeviceUtils.getPixelToDp(mContext, 100); // offset from edges of the map in pixels
                mMap.setPadding(padding, padding, padding, padding);

                // With one marker the bounds cover a single point, so the camera centers on it at
                // a fixed zoom of 10 instead.
                if (markerList.size() > 1) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
                } else {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentMarker.getPosition(), 10));
                }

                mMap.setPadding(0,0,0,0);
                currentMarker.showInfoWindow();
            }

            setCurrentItem(nearest, false);
        }
    }

    @Override
    public void updateUI() {

    }

    /**
     * Linear scan by tag; a marker with no tag never matches, and null means no marker carries
     * that position.
     */
    private Marker findMarker(int position) {
        for (Marker marker : markerList) {
            if (Integer.valueOf(position).equals(marker.getTag())) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Positions outside the pages are ignored, so a tag without a matching page cannot move the
     * pager.
     */
    private void setCurrentItem(int position, boolean animated) {

        if (position >= 0 && position < listFragments.size()) {
            viewPager.setCurrentItem(position, animated);
        }
    }

    private Comparator<? super DBAddressModel> comparator = new Comparator<DBAddressModel>() {
        @Override
        public int compare(DBAddressModel dbAddressModel, DBAddressModel t1) {

            // Sorts ascending by metres.
            return Double.compare(dbAddressModel.distanceFromCurrentLocation, t1.distanceFromCurrentLocation);
        }
    };

    /**
     * Same distance sort as the list screen; an address whose coordinates fail to parse gets
     * POSITIVE_INFINITY, so its page comes last and it gets no marker.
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
                Location.distanceBetween(currentLocation.latitude, currentLocation.longitude, lat, lng, results);
                address.distanceFromCurrentLocation = results[0];
            } catch (NumberFormatException ex) {
                address.distanceFromCurrentLocation = Double.POSITIVE_INFINITY;
            }
        }

        Collections.sort(addressesUI, comparator);
    }
}
