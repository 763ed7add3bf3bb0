/*
 * Supplies the state-specific parts of a searchable list built on SearchBaseAdapter: matching a
 * query against a state's title, the id used for selection, and the row view.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelix.android.user.model.db.DBStateModel;

import java.util.ArrayList;

public class StateListAdapter extends SearchBaseAdapter {

    public StateListAdapter(Context mContext, ArrayList<DBStateModel> items, int theme_color, int theme_accent_color, int text_color, int text_color_secondary) {
        super(mContext, items, theme_color, theme_accent_color, text_color, text_color_secondary);
    }

    @Override
    protected boolean isValidQuery(Object o, String query) {
        if (o instanceof DBStateModel) {
            DBStateModel model = (DBStateModel) o;
            return isStringContains(model.title, query);
        }
        return false;
    }

    @Override
    int getItemIdForSelectedId(Object o) {
        if (o instanceof DBStateModel) {
            DBStateModel model = (DBStateModel) o;
            return model.id;
        }
        return -1;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {
        Object o = getItem(position);

        if (o instanceof DBStateModel) {
            DBStateModel stateModel = (DBStateModel) o;

            // Reuses the recycled row when one is given, and otherwise inflates the platform's
            // single-line list item.
            if (mView == null) {
                mView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            TextView state = mView.findViewById(android.R.id.text1);
            // setText and checkSelected come from SearchBaseAdapter and receive the state id, so
            // marking the selected state is handled there.
            super.setText(stateModel.id, state, stateModel.title);

            return super.checkSelected(mView, stateModel.id);
        }

        // Items that are not states get the incoming view back unchanged, and that view may be
        // null.
        return mView;
    }
}
