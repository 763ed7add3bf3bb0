/*
 * Lists map points, either products or facility points, as cards showing a logo and title, and
 * highlights the one currently selected. Selection lives in two fields, an item id and a map point
 * id, set by setSelectedPointId or by a card tap; onBindViewHolder compares each row against both.
 * A tap stores the new pair, redraws every row so the old highlight clears, then passes the
 * position and model to the optional Callback.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapFacilityPointModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;

import java.util.ArrayList;

public class NavigationMapPointsAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private BaseActivity activity;
    private ArrayList<ExpandableGridModel> list;
    private DBCatalogModel catalog;
    private int themeBgColor;
    private Callback callback;

    /**
     * Selected item id and map point id; a card is highlighted only when both match its own
     * values.
     */
    private int id;
    private int selectedPointId;

    public NavigationMapPointsAdapter(BaseActivity activity, DBCatalogModel catalog, ArrayList<ExpandableGridModel> list, int themeBgColor) {
        setData(activity, catalog, list, themeBgColor);
        inflater = LayoutInflater.from(activity);
    }

    public void setData(BaseActivity activity, DBCatalogModel catalog, ArrayList<ExpandableGridModel> list, int themeBgColor) {
        this.activity = activity;
        this.catalog = catalog;
        this.list = list;
        this.themeBgColor = themeBgColor;
    }

    /**
     * Sets the selection without redrawing; callers that change it after rows are shown must
     * notify the adapter.
     */
    public void setSelectedPointId(int id, int selectedPointId) {
        this.id = id;
        this.selectedPointId = selectedPointId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_map_list_item_info, parent, false);
        return new MapListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MapListItemViewHolder) {
            MapListItemViewHolder itemHolder = (MapListItemViewHolder) holder;

            final ExpandableGridModel model = list.get(position);
            DBImageModel logo = null;

            String title;
            // This local id shadows the field, which is why the selection check below reads
            // this.id.
            int id;
            int point_id;
            // The logo starts as the catalog's; only a product with its own logo overrides it, so
            // facility points show the catalog logo or the default.
            if (catalog.hasLogo()) logo = catalog.logo();

            if (model instanceof DBProductModel) {
                DBProductModel dbProductModel = (DBProductModel) model;
                if (dbProductModel.hasLogo()) logo = dbProductModel.logo();

                id = dbProductModel.id;
                title = dbProductModel.title;
                point_id = dbProductModel.map_point_id;
            } else if (model instanceof DBMapFacilityPointModel) {
                DBMapFacilityPointModel dbMapFacilityPointModel = (DBMapFacilityPointModel) model;

                id = dbMapFacilityPointModel.id;
                title = dbMapFacilityPointModel.title;
                point_id = dbMapFacilityPointModel.map_point_id;
            } else {
                id = 0;
                title = "";
                point_id = 0;
            }

            if (null == logo) {
                // Without any logo the bundled default drawable is shown.
                itemHolder.ivLogo.setImageResource(R.drawable.vp_default);
            } else {
                itemHolder.ivLogo.setTag(1);
                ImageUtils.setImageLarge(activity, itemHolder.ivLogo, logo);
            }

            itemHolder.tvTitle.setText(title);

            int colorId = ContextCompat.getColor(activity, R.color.vp_white);

            // Needs a positive point id, a nonzero item id and both equal to the stored selection;
            // e.g. with selection (12, 5), a product with id 12 on point 5 is painted
            // themeBgColor, while id 12 on point 6 keeps the vp_white colour.
            if (point_id > 0 && id != 0 && this.id == id && point_id == selectedPointId) {
                colorId = themeBgColor;
            }
            // Set on every bind, since a reused card may still carry the previous highlight.
            itemHolder.cv.setCardBackgroundColor(colorId);

            final int iId = id;
            final int pId = point_id;

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outer-class fields are named explicitly because this runs inside the
                    // anonymous listener.
                    NavigationMapPointsAdapter.this.id = iId;
                    NavigationMapPointsAdapter.this.selectedPointId = pId;
                    // Rebinds all rows so the previously selected card loses its highlight and the
                    // tapped one gains it.
                    NavigationMapPointsAdapter.this.notifyDataSetChanged();
                    if (null != callback) {
                        // The position passed is the one captured when this row was bound.
                        callback.onClick(position, model);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Notified after the selection has been updated and the list redrawn.
     */
    public interface Callback {
        void onClick(int position, ExpandableGridModel model);
    }

    private static class MapListItemViewHolder extends RecyclerView.ViewHolder {
        private CardView cv;
        private ImageView ivLogo;
        private TextView tvTitle;

        public MapListItemViewHolder(View itemView) {
            super(itemView);

            this.cv = itemView.findViewById(R.id.card_view);
            this.ivLogo = itemView.findViewById(R.id.logo);
            this.tvTitle = itemView.findViewById(R.id.title);
        }
    }
}
