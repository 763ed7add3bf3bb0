/*
 * Fills each row of a broadcast message list with its title, body, optional product, optional
 * location and posting time. Products and addresses come from maps keyed by the ids stored on each
 * message. Any text that is empty, and any product or address missing from its map, hides its
 * view. Every field sets its visibility both ways, so a recycled row view never keeps a previous
 * row's state.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBMessageBroadcastUserModel;
import com.telmelix.android.user.model.db.DBProductModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;

public class BroadcastAdapter extends BaseAdapter {

    /**
     * The server pattern parses stored timestamps; the display pattern shows month name, day, year
     * and a 24-hour time.
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdfDisplay = new SimpleDateFormat("MMM dd, yyyy HH:mm");

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<DBMessageBroadcastUserModel> list;
    /**
     * Keyed by product id and catalog address id; a message whose id is absent shows no product or
     * location.
     */
    private Map<Integer, DBProductModel> productMap;
    private Map<Integer, DBAddressModel> addressMap;

    public BroadcastAdapter(Context context, ArrayList<DBMessageBroadcastUserModel> list, Map<Integer, DBProductModel> productMap, Map<Integer, DBAddressModel> addressMap) {
        this.context = context;
        this.list = list;
        this.productMap = productMap;
        this.addressMap = addressMap;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DBMessageBroadcastUserModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DBMessageBroadcastUserModel msg = getItem(position);

        // A row view is inflated only when none is offered for reuse; the code below rewrites
        // every field of a recycled one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.broadcast_header, parent, false);
        }

        TextView msgTitle = convertView.findViewById(R.id.message_title);
        setText(msgTitle, msg.title);


        ImageView productIcon = convertView.findViewById(R.id.product_icon);
        TextView productTitle = convertView.findViewById(R.id.product_title);
        DBProductModel product = productMap.get(msg.product_id);
        // Icon and title are hidden or shown together, so a missing product leaves no empty icon
        // slot.
        if (product == null) {
            productIcon.setVisibility(View.GONE);
            productTitle.setVisibility(View.GONE);
        } else {
            productIcon.setVisibility(View.VISIBLE);
            productTitle.setVisibility(View.VISIBLE);
            productIcon.setTag(1);
            ImageUtils.setImage(context, productIcon, product.logo());
            // A product with an empty title still shows its icon while the title view hides.
            setText(productTitle, product.title);
        }

        TextView message = convertView.findViewById(R.id.message);
        setText(message, msg.message);

        DBAddressModel address = addressMap.get(msg.catalog_address_id);
        LinearLayout locationLayout = convertView.findViewById(R.id.location_layout);
        TextView location = convertView.findViewById(R.id.location);
        // The whole location layout hides for a missing address, while an empty address title
        // hides only the text.
        if (address == null) {
            locationLayout.setVisibility(View.GONE);
        } else {
            locationLayout.setVisibility(View.VISIBLE);
            setText(location, address.title);
        }


        TextView time = convertView.findViewById(R.id.time);
        setText(time, getTimeInFormat(msg.created_at));

        return convertView;
    }

    /**
     * Reads the timestamp as UTC and formats it in the display formatter's own zone, which is the
     * device default. An empty or unparsable value yields "", which setText then hides.
     */
    public String getTimeInFormat(String dateTime) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(dateTime)){
                // The zone is set before every parse, so the server formatter always reads times
                // as UTC.
                sdfServer.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                result = sdfDisplay.format(sdfServer.parse(dateTime));
            }
        } catch (ParseException e) {
        }
        return result;
    }

    /**
     * Shows non-empty text and hides the view for null or "", so missing fields take no space.
     */
    private void setText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

}
