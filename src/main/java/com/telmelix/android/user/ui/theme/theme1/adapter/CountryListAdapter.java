/*
 * Country list for SearchBaseAdapter, whose searching and selection logic call back into this
 * class to match a country title against a query and to get the country's id. Rows use the
 * platform's single-text list item and are returned through checkSelected, which styles the
 * currently selected id.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelix.android.user.model.db.DBCountryModel;

import java.util.ArrayList;

public class CountryListAdapter extends SearchBaseAdapter {

    public CountryListAdapter(Context context, ArrayList<DBCountryModel> models, int themeBgColor, int themeTextColor, int themeScreenColor, int themeSelectedColor) {
        super(context, models, themeBgColor, themeTextColor, themeScreenColor, themeSelectedColor);
    }

    @Override
    protected boolean isValidQuery(Object model, String query) {
        // Only DBCountryModel items can match, by a contains check on the title; any other object
        // is filtered out.
        if (model instanceof DBCountryModel) {
            DBCountryModel country = (DBCountryModel) model;
            return isStringContains(country.title, query);
        }

        return false;
    }

    @Override
    int getItemIdForSelectedId(Object model) {
        // Uses -1 as the id for anything that is not a country.
        return model instanceof DBCountryModel ? ((DBCountryModel) model).id : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);

        if (item instanceof DBCountryModel) {
            DBCountryModel simpleModel = (DBCountryModel) item;

            // A recycled row is reused as it is, and a new one is inflated only when none is
            // available.
            if (convertView == null) {
                convertView = inflater.inflate(

                        android.R.layout.simple_list_item_1, parent, false);
            }

            TextView textView = convertView.findViewById(android.R.id.text1);
            setText(simpleModel.id, textView, simpleModel.title);

            return checkSelected(convertView, simpleModel.id);
        }
        // For a non-country item, convertView is returned unchanged, which may be null when no
        // recycled view was supplied.
        return convertView;
    }
}
