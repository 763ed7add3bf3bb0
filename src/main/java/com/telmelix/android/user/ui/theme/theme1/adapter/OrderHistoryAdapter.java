/*
 * Lists past orders in a ListView, one row per order with its id, item count, total price in the
 * current currency and creation time. getView reuses rows through a ViewHolder stored in the view
 * tag and routes each value through setText, which hides empty fields. setCurrency only swaps the
 * field, so prices change once rows are bound again.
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
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.ui.utils.TimeUtils;

import java.util.ArrayList;

public class OrderHistoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<DBOrderModel> list;
    private DBCurrencyModel currency;

    public OrderHistoryAdapter(Context context, ArrayList<DBOrderModel> list, DBCurrencyModel currency) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        this.currency = currency;
    }

    public void setCurrency(DBCurrencyModel currency) {
        this.currency = currency;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DBOrderModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DBOrderModel order = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order_history, parent, false);
            holder = new ViewHolder();
            holder.order_id = convertView.findViewById(R.id.order_id);
            holder.order_id_label = convertView.findViewById(R.id.order_id_label);
            holder.items = convertView.findViewById(R.id.items);
            holder.price = convertView.findViewById(R.id.price);
            holder.time = convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }

        // The view named order_id receives the localized label followed by a colon, while
        // order_id_label receives the numeric order id.
        setText(holder.order_id, LocalizeStringUtils.getString(context, R.string.txt_order_id) + ":");
        setText(holder.order_id_label, String.valueOf(order.id));
        // Total items and price are formatted the same way as on the order details rows; for
        // example, total_items 5 yields "5 " followed by the localized items word.
        setText(holder.items, order.total_items + " " + LocalizeStringUtils.getString(context, R.string.txt_items));
        setText(holder.price, StringUtils.getAmount(currency, order.total_price));
        // If the formatted creation time comes back empty, setText hides the time view.
        setText(holder.time, TimeUtils.getTimeInFormat(order.created_at));
        return convertView;
    }

    private class ViewHolder {
        TextView order_id;
        TextView order_id_label;
        TextView items;
        TextView price;
        TextView time;
    }

    /**
     * Null or empty text hides the view; otherwise the view is made visible again, which matters
     * because the row may be recycled from one that hid it.
     */
    private void setText(TextView textView, String value) {
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }
}
