/*
 * Builds navigation-drawer rows from UIDrawerModel entries, each with an icon, a localized title
 * and an optional count badge. Rows are recycled, so every field, including the icon tint and the
 * badge visibility, is reset on each call.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.ui.UIDrawerModel;

import java.util.ArrayList;

public class DrawerAdapter extends ArrayAdapter<UIDrawerModel> {

    /**
     * The constructor replaces this initial empty list with the caller's list, which is the same
     * list handed to the superclass that getItem reads from.
     */
    private ArrayList<UIDrawerModel> drawerItems = new ArrayList<>();
    private Context mContext;

    public DrawerAdapter(Context context, ArrayList<UIDrawerModel> list) {
        super(context, R.layout.layout_drawer_item, list);
        this.mContext = context;
        this.drawerItems = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        UIDrawerModel drawerModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_drawer_item, parent, false);
        }
        // Lookup view for data population
        ImageView ivItemIcon = convertView.findViewById(R.id.icon);
        ivItemIcon.setImageResource(drawerModel.drawer_image_resource);
        // An image_color_filter of -1 means no tint. Otherwise it is treated as a colour resource
        // id, and the filter is cleared explicitly so that a recycled row does not keep a previous
        // item's tint.
        if (drawerModel.image_color_filter != -1) {
            ivItemIcon.setColorFilter(ContextCompat.getColor(mContext, drawerModel.image_color_filter));
        } else {
            ivItemIcon.clearColorFilter();
        }

        TextView tvItemTitle = convertView.findViewById(R.id.title);
        // The title is a resource id resolved through LocalizeStringUtils, not literal text.
        tvItemTitle.setText(LocalizeStringUtils.getString(mContext, drawerModel.drawer_name_resource));

        TextView tvItemCount = convertView.findViewById(R.id.count);

        // Counts of zero or below hide the badge, 1–99 show the number, and 100 or more show
        // "99+"; for example, 150 displays "99+". Visibility is set both ways because rows are
        // reused.
        if (drawerModel.count < 1) {
            tvItemCount.setVisibility(View.GONE);
        } else {
            tvItemCount.setVisibility(View.VISIBLE);
            if (drawerModel.count < 100) {
                tvItemCount.setText(drawerModel.count + "");
            } else {
                tvItemCount.setText("99+");
            }
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
