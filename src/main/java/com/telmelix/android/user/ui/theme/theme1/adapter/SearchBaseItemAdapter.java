/*
 * Search adapter for products, categories and map entries, built on SearchBaseAdapter. A query
 * matches an item when its title contains the query, ignoring case, and each item's id is used for
 * selection. getView reuses or inflates a row, shows the item's logo or else the catalog logo over
 * a placeholder, then lets the base class colour the title and background when the item is
 * selected.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;

import java.util.ArrayList;

public class SearchBaseItemAdapter extends SearchBaseAdapter {

    private DBCatalogModel catalog;

    public SearchBaseItemAdapter(Context context, DBCatalogModel catalog, ArrayList<? extends ExpandableGridModel> list,
                                 int selectedId, int selectedColor, int selectedTextColor, int unselectedColor) {
        super(context, list, selectedId, selectedColor, selectedTextColor, unselectedColor);
        this.catalog = catalog;
    }

    @Override
    protected boolean isValidQuery(Object object, String query) {

        // Only these three types are searchable by title; an element of any other type never
        // matches a query.
        if (object instanceof DBProductModel) {
            return isStringContains(((DBProductModel) object).title, query);
        } else if (object instanceof DBCategoryModel) {
            return isStringContains(((DBCategoryModel) object).title, query);
        } else if (object instanceof DBMapModel) {
            return isStringContains(((DBMapModel) object).title, query);
        }

        return false;
    }

    @Override
    int getItemIdForSelectedId(Object object) {

        if (object instanceof DBProductModel) {
            return ((DBProductModel) object).id;
        } else if (object instanceof DBCategoryModel) {
            return ((DBCategoryModel) object).id;
        } else if (object instanceof DBMapModel) {
            return ((DBMapModel) object).id;
        }

        return -1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Object object = getItem(i);

        // A recycled row view is reused as is; only a null view causes inflation.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_search_base_item, viewGroup, false);
        }

        ImageView ivLogo = view.findViewById(R.id.logo);
        TextView tvTitle = view.findViewById(R.id.title);

        // Defaults for an element of an unknown type: id -1, no logo and an empty title, which
        // setText hides.
        int itemId = -1;
        DBImageModel logo = null;
        String title = "";
        if (object instanceof DBProductModel) {

            DBProductModel productModel = ((DBProductModel) object);
            itemId = productModel.id;
            if (productModel.hasLogo()) {
                logo = productModel.logo();
            }
            title = productModel.title;
        } else if (object instanceof DBCategoryModel) {

            DBCategoryModel categoryModel = ((DBCategoryModel) object);
            itemId = categoryModel.id;
            if (categoryModel.hasLogo()) {
                logo = categoryModel.logo();
            }
            title = categoryModel.title;
        } else if (object instanceof DBMapModel) {

            DBMapModel mapModel = (DBMapModel) object;
            itemId = mapModel.id;
            // Map entries use their map logo, not the logo used by products and categories.
            if (mapModel.hasMapLogo()) {
                logo = mapModel.mapLogo();
            }
            title = mapModel.title;
        }

        // Fall back to the catalog logo when the item has none
        if (logo == null && catalog.hasLogo()) {
            logo = catalog.logo();
        }

        // The placeholder is set first so a reused row does not show the logo of the item it
        // showed before.
        ivLogo.setImageResource(R.drawable.vp_default);
        if (logo != null) {
            ivLogo.setTag(1);
            ImageUtils.setImage(context, ivLogo, logo);
        }

        // Both calls use itemId, so the title colour and the background agree on whether this row
        // is the selected one.
        setText(itemId, tvTitle, title);
        view = checkSelected(view, itemId);
        return view;
    }
}
