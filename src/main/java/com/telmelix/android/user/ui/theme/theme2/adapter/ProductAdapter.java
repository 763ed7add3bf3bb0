/*
 * Feeds a flat list of products or categories into rows that reuse the expandable child layout.
 * Each row shows a logo, falling back to the catalog logo, along with a title and description. Row
 * taps go to an optional listener, and the share button goes to product or category sharing with
 * analytics. Product rows also carry a favourite toggle: one click flips the in-memory flag, logs
 * an analytics event, shows a toast, swaps the icon and writes the change to the database.
 */
package com.telmelix.android.user.ui.theme.theme2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.TimeUtils;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter implements AnalyticsConstants {
    private Context context;
    /**
     * Held by reference, not copied; getCount and getItem read it on every call.
     */
    private ArrayList<? extends ExpandableGridModel> list;
    private LayoutInflater inflater;
    private ChildClickListener onChildClickListener;
    private DBCatalogModel catalog;

    /**
     * These colours are only passed through to sharing; this adapter tints nothing with them.
     */
    private int themeBgColor;
    private int themeTextColor;
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;

    public ProductAdapter(Context context,
                          DBCatalogModel catalog, ArrayList<? extends ExpandableGridModel> list,
                          int themeBgColor, int themeTextColor,
                          AnalyticsConstants.THEME mTheme,
                          AnalyticsConstants.PAGE mPage) {
        this.context = context;
        this.catalog = catalog;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.themeBgColor=themeBgColor;
        this.themeTextColor=themeTextColor;
        this.mTheme=mTheme;
        this.mPage=mPage;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ExpandableGridModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Mutable holder that lets the anonymous image callback record success, since an anonymous
     * class can only capture final locals.
     */
    private static class ImageDownloadedInfo {
        boolean isImageSet = false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ExpandableGridModel item = getItem(position);

        // Rows are recycled, so the branches below must reset the favourite icon, image and text
        // that an earlier item may have left.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.theme2_exp_child, parent, false);
        }

        final ImageView ivFavourite = (ImageView) convertView.findViewById(R.id.favourite);

        final DBImageModel logo;
        final String title;
        final String description;

        if (item instanceof DBProductModel) {
            final DBProductModel product = (DBProductModel) item;

            // A product without its own logo falls back to the catalog logo.
            if (product.hasLogo())
                logo = product.logo();
            else
                logo = catalog.logo();

            title = product.title;
            description = product.item_description;

            // Visibility is set here because a recycled row may come from a category, which hides
            // the icon.
            ivFavourite.setVisibility(View.VISIBLE);
            ivFavourite.setImageResource(
                    product.isFavourite
                            ? R.drawable.banner_icon_favourite_on
                            : R.drawable.banner_icon_favourite_off);
            ivFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped first, so the event, toast, icon and stored value below
                    // all read the new state. For example, an unfavourited product becomes a
                    // favourite: PRODUCT_FAVOURITE is logged, the added message is shown, the on
                    // icon is set and the current time text is stored.
                    product.isFavourite = !product.isFavourite;

                    AnalyticsConstants.EVENT event = product.isFavourite
                            ? AnalyticsConstants.EVENT.PRODUCT_FAVOURITE
                            : AnalyticsConstants.EVENT.PRODUCT_UNFAVOURITE;

                    AnalyticsUtils.logEvent(context, new AnalyticsModel(
                            mTheme,
                            event,
                            mPage,
                            AnalyticsConstants.TRIGGER.BANNER), product);

                    BaseActivity.toast(
                            context,
                            product.isFavourite
                                    ? R.string.msg_added_to_favourites
                                    : R.string.msg_removed_from_favourites);

                    ivFavourite.setImageResource(
                            product.isFavourite
                                    ? R.drawable.banner_icon_favourite_on
                                    : R.drawable.banner_icon_favourite_off);

                    // Turning the favourite off stores an empty string instead of a time.
                    DatabaseClient.addProductInFavourites(
                            context, product.id,
                            product.isFavourite
                                    ? TimeUtils.getCurrentTimeAsText()
                                    : ""
                    );
                }
            });
        } else if (item instanceof DBCategoryModel) {
            DBCategoryModel category = (DBCategoryModel) item;

            if (category.hasLogo())
                logo = category.logo();
            else
                logo = catalog.logo();

            title = category.title;
            description = category.item_description;

            // Categories have no favourite state, so the icon is hidden.
            ivFavourite.setVisibility(View.GONE);
        } else {
            // Other model types get no logo and blank text, so the default image is shown.
            logo = null;
            title = null;
            description = null;
        }

        final ImageView ivImage = (ImageView) convertView.findViewById(R.id.logo);
        final ImageDownloadedInfo imageDownloadedInfo = new ImageDownloadedInfo();

        // The fallback to the catalog logo has already been applied above; with neither, the
        // default image is shown.
        if (logo != null) {
            ivImage.setTag(1);
            ImageUtils.setImageLarge(context, ivImage, logo, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    imageDownloadedInfo.isImageSet = true;
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } else {
            ivImage.setImageResource(R.drawable.vp_default);
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
        // Marking the text selected lets it scroll if the layout gives it a marquee ellipsize.
        tvTitle.setSelected(true);
        // Missing text is cleared explicitly; otherwise a recycled row would keep the previous
        // item's title.
        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
        else
            tvTitle.setText("");

        TextView tvDescription = (TextView) convertView.findViewById(R.id.description);
        tvDescription.setSelected(true);
        if (!TextUtils.isEmpty(description))
            tvDescription.setText(description);
        else
            tvDescription.setText("");

        // Register callbacks.

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setOnChildClickListener is called. The listener gets the
                // item and the position captured at bind time.
                if (onChildClickListener != null)
                    onChildClickListener.onClick(item, position);
            }
        });

        // Replaced on every bind, so a recycled row shares its current item. The type test picks
        // product or category sharing, and any other model does nothing.
        convertView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item instanceof DBProductModel) {
                    DBProductModel product = (DBProductModel) item;
                    ShareUtils.shareProduct(context, product, catalog, new AnalyticsModel(
                            mTheme,
                            AnalyticsConstants.EVENT.PRODUCT_SHARE,
                            mPage,
                            AnalyticsConstants.TRIGGER.LIST),
                            themeBgColor, themeTextColor);
                } else if (item instanceof DBCategoryModel) {
                    DBCategoryModel category = (DBCategoryModel) item;
                    ShareUtils.shareCategory(context, category, catalog, new AnalyticsModel(
                            mTheme,
                            AnalyticsConstants.EVENT.CATEGORY_SHARE,
                            mPage,
                            AnalyticsConstants.TRIGGER.LIST),
                            themeBgColor, themeTextColor);
                }
            }
        });

        return convertView;
    }

    public void setOnChildClickListener(ChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * Receives the tapped model and its position in the list.
     */
    public interface ChildClickListener {
        void onClick(ExpandableGridModel item, int position);
    }
}
