/*
 * Lists addresses in a SearchBaseAdapter-backed view, filling each row with the title and full
 * address text and returning the row through checkSelected so selection styling comes from the
 * base class. The overrides match a search query against title or address text and map an address
 * to its id for selection.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBAddressModel;

import java.util.ArrayList;

public class MessageAddressAdapter extends SearchBaseAdapter {

    public MessageAddressAdapter(Context context, ArrayList<DBAddressModel> list, int primary_color, int primary_background_color, int secondary_color, int secondary_background_color) {
        super(context, list, primary_color, primary_background_color, secondary_color, secondary_background_color);
    }

    /**
     * Rows reuse convertView when given; items that are not addresses return convertView unchanged
     * without binding.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Object object = getItem(position);
        if (object instanceof DBAddressModel) {
            DBAddressModel address = (DBAddressModel) object;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.message_address, parent, false);
            }

            TextView title = convertView.findViewById(R.id.title);
            // setText receives the address id along with the view and text.
            setText(address.id, title, address.title);

            TextView description = convertView.findViewById(R.id.address);
            setText(address.id, description, address.getAddressText());

            // The returned row is whatever checkSelected produces for this address id, not
            // necessarily convertView itself.
            view = checkSelected(convertView, address.id);
        } else {
            view = convertView;
        }

        return view;
    }

    @Override
    protected boolean isValidQuery(Object object, String query) {
        if (object instanceof DBAddressModel) {
            DBAddressModel address = (DBAddressModel) object;

            // An address matches when the query is in its title or in the combined text from
            // getAddressText.
            return isStringContains(address.title, query)
                    || isStringContains(address.getAddressText(), query);
        }
        return false;
    }

    @Override
    int getItemIdForSelectedId(Object object) {
        if (object instanceof DBAddressModel) {
            DBAddressModel address = (DBAddressModel) object;
            return address.id;
        }
        // Non-address objects map to -1.
        return -1;
    }
}
