/*
 * Shows saved form responses as cards in a RecyclerView. Each bind takes the response at a
 * position and prints its title. It resolves an optional product or category by id through the two
 * maps to build an icon-and-caption row, and formats the submission time. Taps go to the Callback
 * registered through setCallback, if one is set. There is a single view type, so every holder is
 * an OutboxItemViewHolder.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

public class OutboxListAdapter extends RecyclerView.Adapter {

    private Context context;

    private DBCatalogModel catalog;
    /**
     * Stays null until setCallback is called; taps before then are ignored.
     */
    private Callback callback;
    private final LayoutInflater inflater;
    private ArrayList<DBFormResponseModel> list;
    private Map<Integer, DBProductModel> productMap;
    private Map<Integer, DBCategoryModel> categoryMap;

    public OutboxListAdapter(Context context, DBCatalogModel catalog, ArrayList<DBFormResponseModel> list, Map<Integer, DBProductModel> productMap, Map<Integer, DBCategoryModel> categoryMap) {
        this.context = context;
        this.catalog = catalog;
        this.list = list;
        this.productMap = productMap;
        this.categoryMap = categoryMap;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OutboxItemViewHolder(inflater.inflate(R.layout.layout_outbox_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OutboxItemViewHolder) {
            OutboxItemViewHolder itemViewHolder = (OutboxItemViewHolder) holder;
            final DBFormResponseModel item = list.get(position);

            ViewUtils.setText(itemViewHolder.tvOutboxTitle, item.title);

            DBProductModel product = productMap.get(item.product_id);
            DBCategoryModel category = categoryMap.get(item.category_id);

            // With no matching product or category, the whole icon-and-caption row is hidden and
            // its contents are left as they were.
            if (product == null && category == null) {
                itemViewHolder.llIconTitle.setVisibility(View.GONE);
            } else {
                itemViewHolder.llIconTitle.setVisibility(View.VISIBLE);
                DBImageModel image = null;
                String title = "";
                // The catalog is dereferenced here without a check, so it must not be null
                // whenever a response matches a product or category. Its logo is the default icon,
                // which a product or category logo can override.
                if (catalog.hasLogo()) {
                    image = catalog.logo();
                }
                // A product takes precedence over a category; the category is consulted only when
                // the product lookup missed.
                if (product != null) {
                    if (product.hasLogo()) {
                        image = product.logo();
                    }
                    title = product.title;
                } else if (category != null) {
                    if (category.hasLogo()) {
                        image = category.logo();
                    }
                    // A category that is the catalog's root shows the catalog title instead; for
                    // example, category id 7 with root_category_id 7 shows catalog.title.
                    title = category.id == catalog.root_category_id ? catalog.title : category.title;
                }

                if (image == null) {
                    itemViewHolder.ivIcon.setVisibility(View.GONE);
                } else {
                    itemViewHolder.ivIcon.setVisibility(View.VISIBLE);
                    itemViewHolder.ivIcon.setTag(1);
                    ImageUtils.setImage(context, itemViewHolder.ivIcon, image);
                }
                ViewUtils.setText(itemViewHolder.tvTitle, title);
            }

            // A submitted_at of zero or less is treated as never submitted and gets empty text;
            // any other value is read as milliseconds and formatted with the default pattern.
            if (item.submitted_at < 1) {
                ViewUtils.setText(itemViewHolder.tvTime, "");
            } else {
                ViewUtils.setText(itemViewHolder.tvTime, TimeUtils.getMillisAsText(item.submitted_at, TimeUtils.Pattern.DEFAULT));
            }

            // A new listener is attached on each bind and captures the item for this position, so
            // a recycled holder reports the response it currently shows.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onItemClick(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onItemClick(DBFormResponseModel item);
    }

    /**
     * The icon and caption are looked up inside the icon-and-caption layout, so both must be
     * children of it in the item layout.
     */
    private static class OutboxItemViewHolder extends RecyclerView.ViewHolder {

        private CardView cv;
        private TextView tvOutboxTitle;
        private LinearLayout llIconTitle;
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvTime;

        public OutboxItemViewHolder(View outboxListItemView) {
            super(outboxListItemView);
            cv = outboxListItemView.findViewById(R.id.card_view);

            tvOutboxTitle = outboxListItemView.findViewById(R.id.outbox_title);
            llIconTitle = outboxListItemView.findViewById(R.id.icon_title_layout);
            ivIcon = llIconTitle.findViewById(R.id.icon);
            tvTitle = llIconTitle.findViewById(R.id.title);
            tvTime = outboxListItemView.findViewById(R.id.time);
        }
    }
}
