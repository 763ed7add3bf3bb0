/*
 * Lists saved user addresses, each row showing a title, the address text and a remove link. Rows
 * are reused when the list passes one in. Tapping remove hands the row's address to the
 * OnRemoveClickListener given at construction, and taking it out of the list is left to that
 * listener.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBUserAddressModel;

import java.util.ArrayList;

public class UserAddressAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DBUserAddressModel> list;
    private LayoutInflater inflater;
    private OnRemoveClickListener removeListener;

    public UserAddressAdapter(Context context, ArrayList<DBUserAddressModel> list, OnRemoveClickListener listener) {
        this.context = context;
        this.list = list;
        this.removeListener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DBUserAddressModel getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell addresses apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final DBUserAddressModel userAddress = getItem(i);

        if (view == null) {
            view = inflater.inflate(R.layout.user_address_header, viewGroup, false);
        }

        setText(view.findViewById(R.id.title), userAddress.title);
        setText(view.findViewById(R.id.address), userAddress.getAddressText());

        TextView remove = view.findViewById(R.id.remove);
        remove.setText(LocalizeStringUtils.getString(context, R.string.txt_remove));
        // A new listener is attached on every bind so a recycled row removes the address it now
        // shows, not the one it showed before.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, tapping remove does nothing.
                if (removeListener != null) {
                    removeListener.onRemove(userAddress);
                }
            }
        });

        return view;
    }

    private void setText(TextView textView, String value) {
        // Null or empty values hide the view rather than leave a blank line; the other branch
        // resets visibility because a recycled row may have been hidden for an earlier address.
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    public interface OnRemoveClickListener {
        void onRemove(DBUserAddressModel userAddressModel);
    }
}
