/*
 * Lists message threads, each row showing the thread title, an optional product or category strip
 * with logo, an optional location title and the update time. The related product, category and
 * address are looked up in maps keyed by ids stored on the thread, and a missing entry hides the
 * matching section. For the logo, the catalog logo is the fallback, replaced by the product logo
 * or else the category logo when those exist.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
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
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

public class MessageInfoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<DBMessageThreadModel> list;
    /**
     * Lookup maps keyed by id; rows read them by the thread's product_id, category_id and
     * catalog_address_id.
     */
    private Map<Integer, DBProductModel> productMap;
    private Map<Integer, DBCategoryModel> categoryMap;
    private Map<Integer, DBAddressModel> addressMap;
    private DBCatalogModel catalog;

    public MessageInfoAdapter(Context context, DBCatalogModel catalog, ArrayList<DBMessageThreadModel> list,
                      Map<Integer, DBProductModel> prodcutMap,
                      Map<Integer, DBCategoryModel> categoryMap,
                      Map<Integer, DBAddressModel> addressMap) {
        this.context = context;
        this.catalog = catalog;
        this.list = list;
        this.productMap = prodcutMap;
        this.categoryMap = categoryMap;
        this.addressMap = addressMap;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DBMessageThreadModel getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DBMessageThreadModel item = getItem(position);

        // Every row uses the same layout, so any recycled view can be reused without a type check.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.message_header, parent, false);
        }

        ViewUtils.setText((TextView)convertView.findViewById(R.id.message_title), item.title);


        // A thread whose id has no entry in a map gets null here, which hides that part of the row
        // below.
        DBProductModel product = productMap.get(item.product_id);
        DBCategoryModel category = categoryMap.get(item.category_id);

        LinearLayout productArea = convertView.findViewById(R.id.product_layout);
        ImageView productIcon = convertView.findViewById(R.id.product_icon);
        TextView productTitle = convertView.findViewById(R.id.product_title);

        // The strip shows when either a product or a category was found; a product wins when both
        // exist.
        if (product == null && category == null) {
            productArea.setVisibility(View.GONE);
        } else {
            productArea.setVisibility(View.VISIBLE);

            // Example: catalog has a logo, product has none, so the catalog logo is kept; if the
            // product has one, it replaces the catalog logo.
            String title = "";
            DBImageModel logo = null;
            if (catalog.hasLogo()) {
                logo = catalog.logo();
            }

            if (product != null) {
                title = product.title;
                if (product.hasLogo()) {
                    logo = product.logo();
                }
            } else if(category != null) {
                if (category.hasLogo()) {
                    logo = category.logo();
                }
                title = category.title;
                // A thread on the catalog's root category shows the catalog title instead of the
                // category title.
                if (catalog.root_category_id == category.id) {
                    title = catalog.title;
                }
            }

            if (logo != null) {
                productIcon.setVisibility(View.VISIBLE);
                productIcon.setTag(1);
                ImageUtils.setImage(context, productIcon, logo);
            } else {
                productIcon.setVisibility(View.GONE);
            }

            ViewUtils.setText(productTitle, title);
        }

        // Looked up by catalog_address_id; no entry hides the location section.
        DBAddressModel address = addressMap.get(item.catalog_address_id);

        LinearLayout locationArea = convertView.findViewById(R.id.location_layout);
        TextView locationTitle = convertView.findViewById(R.id.location);

        if (address == null) {
            locationArea.setVisibility(View.GONE);
        } else {
            locationArea.setVisibility(View.VISIBLE);
            ViewUtils.setText(locationTitle, address.title);
        }

        // The update time is formatted by TimeUtils and filled into the time view.
        ViewUtils.setText((TextView)convertView.findViewById(R.id.time), TimeUtils.getTimeInFormat(item.updated_at));
        return convertView;
    }
}
