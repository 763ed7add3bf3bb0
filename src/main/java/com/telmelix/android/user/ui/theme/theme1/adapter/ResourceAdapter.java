/*
 * Shows a list of resources, one row each, using one layout for all rows. For each resource the
 * type icon is looked up in the map by resource_type_id, title and host are set, and the row's
 * trailing control is either an action button or a next arrow. The button is taken from the
 * resource's own button data when it is custom and has text, otherwise from the catalog's button
 * data when the resource is not custom, otherwise the arrow is shown. Button colours come from the
 * chosen data, with the theme colours given to the constructor passed as fallbacks. Row taps go to
 * the listener given at construction.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.model.db.ResourceButtonData;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ResourceAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<DBResourceModel> list;
    private LayoutInflater inflater;
    /**
     * Maps resource type ids to their type records; a resource whose type id has no entry is shown
     * without an icon.
     */
    private HashMap<Integer, DBResourceTypeModel> resourceTypeMap;
    private int themeBgColor;
    private int themeTextColor;
    private OnClickListener listener;
    private DBCatalogModel catalog;

    public ResourceAdapter(Context context,
                           DBCatalogModel catalog,
                           ArrayList<DBResourceModel> list,
                           HashMap<Integer, DBResourceTypeModel> resourceTypeMap,
                           int themeBgColor,
                           int themeTextColor,
                           OnClickListener listener) {
        this.context = context;
        this.catalog = catalog;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.resourceTypeMap = resourceTypeMap;
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResourceViewHolder(inflater.inflate(R.layout.resource_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ResourceViewHolder) {
            ResourceViewHolder resourceHolder = (ResourceViewHolder) holder;
            DBResourceModel resource = list.get(position);

            DBResourceTypeModel type = resourceTypeMap.get(resource.resource_type_id);
            // The icon shows only when the type exists and has a non-empty icon string, which is
            // parsed as a Uri; otherwise the icon view is removed from layout.
            if (type != null && !TextUtils.isEmpty(type.icon)) {
                resourceHolder.imageView.setVisibility(View.VISIBLE);
                ImageUtils.setImageUri(context, resourceHolder.imageView, Uri.parse(type.icon));
            } else {
                resourceHolder.imageView.setVisibility(View.GONE);
            }

            ViewUtils.setText(resourceHolder.tvTitle, resource.title);
            ViewUtils.setText(resourceHolder.tvDomain, resource.url_host);

            // Both trailing controls are hidden first because holders are recycled; the branches
            // below then turn on the control this row needs.
            resourceHolder.tvAction.setVisibility(View.GONE);
            resourceHolder.ivNext.setVisibility(View.GONE);

            ResourceButtonData catalogBtnData = catalog.getButtonData();
            ResourceButtonData resourceBtnData = resource.getButtonData();
            // Example: custom true with empty text fails this test and also the next one, which
            // needs custom false, so the row gets the arrow and the catalog button is not used.
            // Custom false with catalog text "Open" shows "Open".
            if (resourceBtnData.custom && !TextUtils.isEmpty(resourceBtnData.text)) {
                // The button colours come from the resource's colour strings, with the theme
                // background and text colours passed to getColorInt as the second argument.
                ViewUtils.setThemeProperty(resourceHolder.tvAction, resourceBtnData.text, ViewUtils.getColorInt(resourceBtnData.color_bg, themeBgColor), ViewUtils.getColorInt(resourceBtnData.color_text, themeTextColor), null);
            } else if (!resourceBtnData.custom && !TextUtils.isEmpty(catalogBtnData.text)) {
                ViewUtils.setThemeProperty(resourceHolder.tvAction, catalogBtnData.text, ViewUtils.getColorInt(catalogBtnData.color_bg, themeBgColor), ViewUtils.getColorInt(catalogBtnData.color_text, themeTextColor), null);
            } else {
                resourceHolder.ivNext.setVisibility(View.VISIBLE);
            }

            resourceHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Hands the resource captured at bind time to the listener; a null
                        // listener means taps do nothing.
                        listener.onViewClick(resource);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public interface OnClickListener {
        void onViewClick(DBResourceModel resourceModel);
    }

    private static class ResourceViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView tvTitle;
        private TextView tvDomain;
        private TextView tvAction;
        private ImageView ivNext;

        public ResourceViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            tvTitle = itemView.findViewById(R.id.title);
            tvDomain = itemView.findViewById(R.id.domain);
            tvAction = itemView.findViewById(R.id.action);
            ivNext = itemView.findViewById(R.id.next);
        }
    }
}
