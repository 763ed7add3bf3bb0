/*
 * Feeds a RecyclerView with one card per address, each holding a static map preview, contact texts
 * and tap actions that log an analytics event before opening mail, dialer, map or share. The
 * constructor copies the incoming list into originalList, the unfiltered source that the Filter
 * searches case-insensitively across ten fields before swapping in the visible addresses list.
 * Callers replacing data pass true to notifyDataSetChanged(list, boolean) so both lists change.
 * Each MapViewHolder starts its MapView once and keeps the bound address in the view's tag, so
 * whichever of onMapReady or bindView comes last draws the marker.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

/**
 * Implementing AnalyticsConstants lets the EVENT and TRIGGER values used in the click handlers be
 * written without qualification.
 */
public class MapAdapter extends RecyclerView.Adapter implements Filterable, AnalyticsConstants {
    private Context context;
    private ArrayList<DBAddressModel> addresses;
    private LayoutInflater layoutInflater;
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;
    private DBCatalogModel catalog;
    /**
     * Unfiltered snapshot that every search starts from; addresses may point at a filtered subset
     * while this keeps all rows.
     */
    private ArrayList<DBAddressModel> originalList;

    public MapAdapter(Context context, DBCatalogModel catalog, ArrayList<DBAddressModel> addresses, THEME theme, PAGE page) {
        this.context = context;
        this.catalog = catalog;
        this.addresses = addresses;
        layoutInflater = LayoutInflater.from(context);
        this.mTheme = theme;
        this.mPage = page;

        // The loop builds a separate list holding the same model objects, so later reassigning
        // addresses does not lose rows from the snapshot.
        originalList = new ArrayList<>();
        for (DBAddressModel addressModel: this.addresses) {
            originalList.add(addressModel);
        }
    }

    /**
     * Indexes the currently visible list, so after filtering a position refers to the filtered
     * order, not the original one.
     */
    public DBAddressModel getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params resolve.
        View view = layoutInflater.inflate(R.layout.layout_address_info, parent, false);
        return new MapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MapViewHolder) {
            MapViewHolder mapViewHolder = (MapViewHolder) holder;

            // Declared final so the click listeners below can capture this row's address.
            final DBAddressModel address = getItem(position);

            // A row missing either coordinate hides the map and skips bindView, so no marker is
            // drawn for it.
            if (TextUtils.isEmpty(address.latitude) || TextUtils.isEmpty(address.longitude)) {
                mapViewHolder.mapView.setVisibility(View.GONE);
            } else {
                mapViewHolder.mapView.setVisibility(View.VISIBLE);
                mapViewHolder.bindView(address);
            }

            setText(mapViewHolder.tvTitle, address.title);
            setText(mapViewHolder.tvAddress, address.getAddressText());

            // setProperty either sets this listener or clears it, so a recycled row never keeps
            // the email action of a previously bound address.
            setProperty(address.email, mapViewHolder.tvEmail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, EVENT.CONTACT_EMAIL, mPage, TRIGGER.LIST), address);
                    IntentUtils.launchMailIntent(context, address.email, address.title);
                }
            });

            // The phone section is hidden only when both numbers are empty; if just one exists,
            // setProperty hides the other line on its own.
            if (TextUtils.isEmpty(address.phone_1) && TextUtils.isEmpty(address.phone_2)) {
                mapViewHolder.llSectionPhone.setVisibility(View.GONE);
            } else {
                mapViewHolder.llSectionPhone.setVisibility(View.VISIBLE);
            }

            setProperty(address.phone_1, mapViewHolder.tvPhone1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, EVENT.CONTACT_PHONE, mPage, TRIGGER.LIST), address);
                    IntentUtils.launchCallIntent(context, address.phone_1);
                }
            });

            setProperty(address.phone_2, mapViewHolder.tvPhone2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, EVENT.CONTACT_PHONE, mPage, TRIGGER.LIST), address);
                    IntentUtils.launchCallIntent(context, address.phone_2);
                }
            });

            // A null listener leaves calling hours as plain text with no tap action.
            setProperty(address.calling_hours, mapViewHolder.tvCallingHours, null);

            // Replaced on every bind, so the share tap always uses the address currently shown in
            // this row.
            mapViewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, EVENT.CATALOG_ADDRESS_SHARE, mPage, TRIGGER.LIST), address);
                    ShareUtils.shareLocation(context, address, catalog, new AnalyticsModel(mTheme, EVENT.CATALOG_ADDRESS_SHARE, mPage, TRIGGER.LIST));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * Empty or null text hides the view; setting VISIBLE again is needed because a recycled row
     * may have been hidden for an earlier address.
     */
    private void setText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Shows the text and attaches the listener when text is non-empty; otherwise hides the view
     * and removes any listener.
     */
    private void setProperty(String text, TextView textView, View.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            textView.setOnClickListener(null);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(onClickListener);
            textView.setText(text);
        }
    }

    /**
     * Each holder registers itself for its own GoogleMap; map stays null until onMapReady runs.
     */
    public class MapViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        private MapView mapView;
        public GoogleMap map;
        private TextView tvTitle;
        private TextView tvAddress;
        private TextView tvEmail;
        private LinearLayout llSectionPhone;
        private TextView tvPhone1;
        private TextView tvPhone2;
        private TextView tvCallingHours;
        private ImageView ivShare;

        private MapViewHolder(View itemView) {
            super(itemView);

            this.mapView = itemView.findViewById(R.id.map_view);
            this.tvTitle = itemView.findViewById(R.id.title);
            this.tvAddress = itemView.findViewById(R.id.address);
            this.tvEmail = itemView.findViewById(R.id.email);
            this.llSectionPhone = itemView.findViewById(R.id.sectionPhone);
            this.tvPhone1 = itemView.findViewById(R.id.phone1);
            this.tvPhone2 = itemView.findViewById(R.id.phone2);
            this.tvPhone2 = itemView.findViewById(R.id.phone2);
            this.tvCallingHours = itemView.findViewById(R.id.callingHours);
            this.ivShare = itemView.findViewById(R.id.share);

            // onCreate with null starts the map without saved state, onResume lets it render, and
            // getMapAsync requests the GoogleMap that arrives in onMapReady.
            if (mapView != null) {
                mapView.onCreate(null);
                mapView.onResume();
                mapView.getMapAsync(this);
            }
        }

        @Override
        public void onMapReady(GoogleMap map) {
            // MapsInitializer is set up before CameraUpdateFactory is used in setMapLocation.
            MapsInitializer.initialize(context);
            this.map = map;
            setMapLocation();
        }

        /**
         * Returns early until both the map is ready and an address is in the tag, which makes the
         * call order of onMapReady and bindView irrelevant.
         */
        private void setMapLocation() {
            if (map == null) {
                return;
            }

            Object data = mapView.getTag();
            if (data == null || !(data instanceof DBAddressModel)) {
                return;
            }

            UiSettings mapSettings = map.getUiSettings();
            // Gestures and toolbar are off so the map is a static preview inside the scrolling
            // list and taps reach the click listeners below.
            mapSettings.setAllGesturesEnabled(false);
            mapSettings.setMapToolbarEnabled(false);

            final DBAddressModel address = (DBAddressModel) data;
            LatLng latLng = address.getLocation();

            // Clearing first removes the marker from a previous binding of this recycled holder
            // before the new one is added.
            map.clear();
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
            map.addMarker(new MarkerOptions().position(latLng));
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Map taps and marker taps both log the same event and open the address in a map app;
            // the listeners capture this address, so rebinding replaces them.
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, EVENT.CONTACT_MAP, mPage, TRIGGER.LIST), address);
                    IntentUtils.launchMapIntent(context, address.latitude, address.longitude, address.title);
                }
            });

            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, EVENT.CONTACT_MAP, mPage, TRIGGER.LIST), address);
                    IntentUtils.launchMapIntent(context, address.latitude, address.longitude, address.title);
                    // Returning true consumes the marker tap so the map does not run its default
                    // marker handling.
                    return true;
                }
            });
        }

        private void bindView(DBAddressModel address) {
            mapView.setTag(address);
            setMapLocation();
        }
    }

    /**
     * performFiltering builds the matching list; publishResults then shows it.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<DBAddressModel> filteredList = getFilterResults(constraint.toString());

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // false keeps originalList untouched, so the next search still starts from every
                // address.
                notifyDataSetChanged((ArrayList<DBAddressModel>) results.values, false);
            }
        };
    }

    /**
     * An empty query returns originalList itself, so the visible list and the snapshot are the
     * same object until the next filter or update.
     */
    private ArrayList<DBAddressModel> getFilterResults(String searchFilter) {
        if (TextUtils.isEmpty(searchFilter)) {
            return originalList;
        }

        ArrayList<DBAddressModel> filteredList = new ArrayList<>();

        for (DBAddressModel addressModel : originalList) {
            // A row matches when any one field contains the query; for example "ber" matches a row
            // whose city is "Berlin".
            if (isStringContains(addressModel.title, searchFilter)
                    || isStringContains(addressModel.address_line_1, searchFilter)
                    || isStringContains(addressModel.address_line_2, searchFilter)
                    || isStringContains(addressModel.city, searchFilter)
                    || isStringContains(addressModel.pin, searchFilter)
                    || isStringContains(addressModel.email, searchFilter)
                    || isStringContains(addressModel.phone_1, searchFilter)
                    || isStringContains(addressModel.phone_2, searchFilter)
                    || isStringContains(addressModel.calling_hours, searchFilter)
                    || isStringContains(addressModel.countryTitle, searchFilter)) {
                filteredList.add(addressModel);
            }
        }

        return filteredList;
    }

    /**
     * Both sides are lower-cased, so "BER" matches "Berlin"; an empty or null value never matches.
     */
    private boolean isStringContains(String value, String searchFilter) {
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            return value.toLowerCase().contains(searchFilter.toLowerCase());
        }
    }

    /**
     * Replaces the visible list and refreshes the RecyclerView; with the flag set, the snapshot is
     * rebuilt as a fresh list of the new items.
     */
    public void notifyDataSetChanged(ArrayList<DBAddressModel> list, boolean isOriginalListUpdateRequired) {
        this.addresses = list;
        super.notifyDataSetChanged();

        if (isOriginalListUpdateRequired) {
            ArrayList<DBAddressModel> updatedList = new ArrayList<>();
            for (DBAddressModel model: list) {
                updatedList.add(model);
            }
            originalList = updatedList;
        }
    }
}
