/*
 * Shows categories as a two-column-sized logo grid with titles, using the category's own logo
 * where it has one and otherwise the catalog logo. Every getView call inflates a new row and sizes
 * the logo square from the phone width.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<DBCategoryModel> {

    /**
     * The same list is passed to the ArrayAdapter superclass, so the count comes from that list
     * and getView indexes into it directly.
     */
    private ArrayList<DBCategoryModel> categories;
    private Context mContext;
    private DBCatalogModel catalog;

    public CategoryAdapter(Context context, ArrayList<DBCategoryModel> categories, DBCatalogModel catalog) {
        super(context, R.layout.layout_category, categories);

        this.mContext = context;
        this.categories = categories;
        this.catalog = catalog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DBCategoryModel category = categories.get(position);
        // A new row is inflated on each call and convertView is not reused.
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.layout_category, parent, false);

        // Falls back to the catalog's logo when the category has none.
        DBImageModel logo = category.hasLogo() ? category.logo() : catalog.logo();

        int column = 2;
        // Size as per device width
        int size = (DeviceUtils.getPhoneWidth(mContext) / column) - 10;

        ImageView ivLogo = rowView.findViewById(R.id.logo);
        ivLogo.getLayoutParams().height = size;
        ivLogo.getLayoutParams().width = size;
        ivLogo.setTag(1);

        ImageUtils.setImage(mContext, ivLogo, logo);

        TextView title = rowView.findViewById(R.id.title);
        // The title view is marked selected, and the text is set after that.
        title.setSelected(true);
        title.setText(category.title);

        return rowView;
    }
}
