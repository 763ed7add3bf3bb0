/*
 * Shows a user's saved addresses as picker rows on top of SearchBaseAdapter, filling a title and
 * an address line per DBUserAddressModel and handing each row to the base class's selection check
 * with the address id. Search matching and the id used for selection are supplied to the base
 * class through the two overrides below.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBUserAddressModel;

import java.util.ArrayList;

public class OrderAddressPickerAdapter extends SearchBaseAdapter {
    public OrderAddressPickerAdapter(Context context, ArrayList<DBUserAddressModel> list, int orderEditId, int selectedId, int selectedColorId, int unselectedColorId) {
        super(context, list, orderEditId, selectedId, selectedColorId, unselectedColorId);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Object obj = getItem(position);

        // Any other item type gets the passed-in view back unchanged.
        if (obj instanceof DBUserAddressModel) {
            DBUserAddressModel model = (DBUserAddressModel) obj;

            if (null == view) {
                view = inflater.inflate(R.layout.message_address, viewGroup, false);
            }

            TextView tvTitle = view.findViewById(R.id.title);
            setText(model.id, tvTitle, model.title);

            TextView tvAddress = view.findViewById(R.id.address);
            setText(model.id, tvAddress, model.getAddressText());

            return checkSelected(view, model.id);
        } else {
            return view;
        }
    }

    @Override
    protected boolean isValidQuery(Object obj, String query) {
        if (obj instanceof DBUserAddressModel) {
            DBUserAddressModel model = (DBUserAddressModel) obj;

            // An address matches when any of its title, full name, phone numbers or full address
            // text contains the query.
            return isStringContains(model.title, query)
                    || isStringContains(model.full_name, query)
                    || isStringContains(model.phone_number, query)
                    || isStringContains(model.alternate_phone_number, query)
                    || isStringContains(model.getAddressText(), query);
        } else {
            return false;
        }
    }

    @Override
    int getItemIdForSelectedId(Object obj) {
        if (obj instanceof DBUserAddressModel) {
            return ((DBUserAddressModel) obj).id;
        } else {
            return -1;
        }
    }
}
