/*
 * Shows each catalog as a plain row with its logo and title. Rows are read from the same list that
 * was handed to the base ArrayAdapter.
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
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;

import java.util.ArrayList;

public class CatalogListAdapter extends ArrayAdapter<DBCatalogModel> {

    private Context mContext;

    public CatalogListAdapter(Context context, ArrayList<DBCatalogModel> catalogs) {
        super(context, R.layout.layout_catalog_list, catalogs);
        this.catalogs = catalogs;
        this.mContext = context;
    }

    /**
     * Holds the same list reference given to super, and getView indexes it directly by position.
     */
    private ArrayList<DBCatalogModel> catalogs;

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        DBCatalogModel catalog = catalogs.get(i);

        // A new row is inflated on every call instead of reusing the passed-in view.
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_catalog_list, parent, false);

        TextView textViewTitle = view.findViewById(R.id.title);
        ImageView imageView = view.findViewById(R.id.logo);
        // The tag is set before the logo is loaded, and no placeholder image is set first.
        imageView.setTag(1);
        ImageUtils.setImage(mContext, imageView, catalog.logo());
        textViewTitle.setText(catalog.title);
        return view;
    }
}
