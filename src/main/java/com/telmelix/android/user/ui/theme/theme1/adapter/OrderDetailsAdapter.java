/*
 * Binds the line items of a single order into ListView rows. getView takes the order item at a
 * position and looks up its product in productsMap by product_id to choose an icon. It then fills
 * the product title, package title, quantity and package price, formatted with the current
 * currency. Rows are recycled through a ViewHolder kept in the view tag, and the private setText
 * helper hides any field whose text is empty. The setters swap the maps or currency in place
 * without refreshing, so new values appear only as rows are bound again.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference, not copied, so getCount and getItem follow the caller's list as it is at
     * each layout pass; it must not be null.
     */
    private ArrayList<DBOrderItemModel> list;
    private DBCurrencyModel currency;
    private DBCatalogModel catalog;
    private HashMap<Integer, DBProductModel> productsMap;
    private HashMap<Integer, DBPackageModel> packageMap;

    public OrderDetailsAdapter(Context context, DBCatalogModel catalog, ArrayList<DBOrderItemModel> list, DBCurrencyModel currency, HashMap<Integer, DBProductModel> products, HashMap<Integer, DBPackageModel> packageMap) {
        this.context = context;
        this.catalog = catalog;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        this.currency = currency;
        this.productsMap = products;
        this.packageMap = packageMap;
    }

    /**
     * Like the other setters, this only replaces the field; rows already on screen keep their old
     * content until notifyDataSetChanged or scrolling rebinds them.
     */
    public void setPackageMap(HashMap<Integer, DBPackageModel> packageMap) {
        this.packageMap = packageMap;
    }

    public void setProductsMap(HashMap<Integer, DBProductModel> productMap) {
        this.productsMap = productMap;
    }

    public void setCurrency(DBCurrencyModel currency) {
        this.currency = currency;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DBOrderItemModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DBOrderItemModel item = getItem(position);
        ViewHolder viewHolder;
        // Inflate and look up child views only when there is no recycled row; otherwise reuse the
        // holder cached in the tag, which avoids repeated findViewById calls while scrolling.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order_details, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.product_icon);
            viewHolder.title = convertView.findViewById(R.id.product_title);
            viewHolder.packagetitle = convertView.findViewById(R.id.package_title);
            viewHolder.items = convertView.findViewById(R.id.items);
            viewHolder.amount = convertView.findViewById(R.id.amount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DBProductModel product = productsMap.get(item.product_id);
        DBImageModel image = null;
        if (catalog != null && catalog.hasLogo()) {
            image = catalog.logo();
        }
        // The product logo, when present, overrides the catalog logo chosen just above: a catalog
        // with a logo and a product without one shows the catalog logo, and when both have logos
        // the product's is shown.
        if (product != null && product.hasLogo()) {
            image = product.logo();
        }
        // Visibility is set on both branches because a recycled row may still carry the state of
        // the item it showed before.
        if (image == null) {
            viewHolder.icon.setVisibility(View.GONE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            ImageUtils.setImageLarge(context, viewHolder.icon, image);
        }
        setText(viewHolder.title, item.product_title);
        setText(viewHolder.packagetitle, item.package_title);
        // The quantity is always prefixed, so this text is never empty and the view always shows;
        // for example, quantity 3 gives "3 " followed by the localized items word.
        setText(viewHolder.items, item.quantity + " " + LocalizeStringUtils.getString(context, R.string.txt_items) );
        setText(viewHolder.amount, StringUtils.getAmount(currency, item.package_price));
        return convertView;
    }


    private class ViewHolder {

        ImageView icon;
        TextView title;
        TextView packagetitle;
        TextView items;
        TextView amount;
    }

    private void setText(TextView textView, String value) {
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }
}
