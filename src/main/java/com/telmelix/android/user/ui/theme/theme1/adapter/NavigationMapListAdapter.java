/*
 * Shows a catalog's navigation maps in a RecyclerView, one row per DBMapModel with an optional
 * layout preview, a logo and the map title. onCreateViewHolder inflates a row and caches its views
 * in MapListItemViewHolder; onBindViewHolder fills it from getItem, and a row tap logs an
 * analytics event and opens NavigationMapDetailsActivity for that map. setData replaces the
 * activity, catalog and list without notifying the RecyclerView, so callers refresh it themselves.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.NavigationMapDetailsActivity;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;

public class NavigationMapListAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private DBCatalogModel catalog;
    private ArrayList<DBMapModel> maps;
    private BaseActivity activity;

    /**
     * Data is assigned through setData so construction and later replacement share one path; the
     * inflater stays tied to the first activity.
     */
    public NavigationMapListAdapter(BaseActivity activity, DBCatalogModel catalog, ArrayList<DBMapModel> maps) {
        setData(activity, catalog, maps);
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Only swaps references; nothing is redrawn until the caller triggers a notify call, and
     * getItemCount reads the new list from then on.
     */
    public void setData(BaseActivity activity, DBCatalogModel catalog, ArrayList<DBMapModel> maps) {
        this.activity = activity;
        this.catalog = catalog;
        this.maps = maps;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_map_list_item, parent, false);
        return new MapListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final DBMapModel map = getItem(position);

        // getItem returns null for an out-of-range position, and such a bind leaves the row
        // untouched.
        if (null == map) return;

        if (holder instanceof MapListItemViewHolder) {
            MapListItemViewHolder itemHolder = (MapListItemViewHolder) holder;

            // The preview container is hidden entirely when the map has no layout image, and made
            // visible again on reuse when it has one.
            if (map.hasMapLayout()) {
                itemHolder.rlMapLayout.setVisibility(View.VISIBLE);

                itemHolder.ivMapLayout.setTag(2);
                ImageUtils.setImageMedium(activity, itemHolder.ivMapLayout, map.mapLayout());
            } else {
                itemHolder.rlMapLayout.setVisibility(View.GONE);
            }

            // Map logo wins, then catalog logo. With neither, this view is cleared.
            itemHolder.ivMapLogo.setTag(1);
            if (map.hasMapLogo()) {
                ImageUtils.setImageMedium(activity, itemHolder.ivMapLogo, map.mapLogo());
            } else if (catalog.hasLogo()) {
                ImageUtils.setImageMedium(activity, itemHolder.ivMapLogo, catalog.logo());
            } else {
                itemHolder.ivMapLogo.setImageDrawable(null);
            }

            itemHolder.tvMapTitle.setText(map.title);

            // The listener captures this bind's map, so a reused row opens the map it currently
            // shows.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(activity.mTheme, AnalyticsConstants.EVENT.NAVIGATION_MAP_DETAILS, activity.mPage, AnalyticsConstants.TRIGGER.LIST), map);

                    // The target activity class goes through ThemeUtils with the catalog's theme;
                    // the details screen receives the catalog and map ids under the keys catalogId
                    // and mapId.
                    Intent intent = ThemeUtils.getIntent(activity, NavigationMapDetailsActivity.class, catalog.theme);
                    intent.putExtra("catalogId", catalog.id);
                    intent.putExtra("mapId", map.id);
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return maps.size();
    }

    @Nullable
    public DBMapModel getItem(int i) {
        // Bounds-checked lookup: e.g. with three maps, positions 0 to 2 return a map while -1 or 3
        // return null instead of throwing.
        return i >= 0 && i < maps.size() ? maps.get(i) : null;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    private static class MapListItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlMapLayout;
        private ImageView ivMapLayout;
        private ImageView ivMapLogo;
        private TextView tvMapTitle;

        public MapListItemViewHolder(View itemView) {
            super(itemView);

            this.rlMapLayout = itemView.findViewById(R.id.map_layout_parent);
            this.ivMapLayout = itemView.findViewById(R.id.map_layout);
            this.ivMapLogo = itemView.findViewById(R.id.map_logo);
            this.tvMapTitle = itemView.findViewById(R.id.map_title);
        }
    }
}
