/*
 * Binds catalog products to square grid cells, each showing a logo, a scrolling title, a favourite
 * toggle and a share button. getView reuses or inflates an exp_child view and sizes the image box
 * from the screen width. It prefers the product's logo over the catalog's and wires click handlers
 * that capture that row's product. Toggling the favourite flips the model flag in memory, logs an
 * analytics event tagged with the theme and page given at construction, shows a toast, swaps the
 * icon and saves the change through DatabaseClient. Sharing hands the product, catalog and theme
 * colours to ShareUtils.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.view.GridSquareItemLayout;

import java.util.ArrayList;

public class ProductAdapter extends ArrayAdapter<DBProductModel> implements AnalyticsConstants {
    private Context mContext;
    private ArrayList<DBProductModel> products;
    private DBCatalogModel catalog;
    private int themeBgColor;
    private int themeTextColor;

    private LayoutInflater inflater;
    private int imageViewSize;

    private THEME mTheme;
    private PAGE mPage;

    public ProductAdapter(Context context, ArrayList<DBProductModel> products, DBCatalogModel catalog, int themeBgColor, int themeTextColor,
                          THEME theme, PAGE page) {
        // Passing products to the superclass makes getItem and the row count read from the same
        // list held in products.
        super(context, R.layout.exp_child, products);
        mContext = context;
        this.products = products;
        this.catalog = catalog;
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;

        this.inflater = LayoutInflater.from(context);
        // Side of each square image box in pixels: half the screen width minus 10, so a 1080 px
        // wide screen gives 530.
        this.imageViewSize = DeviceUtils.getPhoneWidth(mContext) / 2 - 10;

        this.mTheme = theme;
        this.mPage = page;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep the previous product's listeners and image, so everything below is
        // set again on every call.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.exp_child, parent, false);
        }

        DBProductModel product = getItem(position);
        // Final copy so the anonymous click listeners below can capture this row's product.
        final DBProductModel product1 = product;

        // The catalog logo is the default and a product logo overrides it; if neither exists, logo
        // stays null and the default drawable is shown.
        DBImageModel logo = null;
        if(catalog.hasLogo()) {
            logo = catalog.logo();
        }

        if (product.hasLogo()) {
            logo = product.logo();
        }
        String title = product.title;
        ImageView ivFavourite = convertView.findViewById(R.id.favourite);
        ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on: R.drawable.banner_icon_favourite_off);
        ivFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes the model object in the adapter's list, so the new state survives this
                // row being recycled and rebound.
                product1.isFavourite = !product1.isFavourite;

                EVENT event;
                event = product1.isFavourite? EVENT.PRODUCT_FAVOURITE: EVENT.PRODUCT_UNFAVOURITE;

                AnalyticsUtils.logEvent(mContext,
                        new AnalyticsModel(mTheme, event, mPage, TRIGGER.LIST), product1);

                BaseActivity.toast(mContext, product1.isFavourite ? R.string.msg_added_to_favourites: R.string.msg_removed_from_favourites);
                ivFavourite.setImageResource(product1.isFavourite ? R.drawable.banner_icon_favourite_on: R.drawable.banner_icon_favourite_off);

                // Saves the current time text when the product is added to favourites and an empty
                // string when it is removed.
                DatabaseClient.addProductInFavourites(mContext, product1.id, product1.isFavourite? TimeUtils.getCurrentTimeAsText(): "");
            }
        });

        GridSquareItemLayout layout = convertView.findViewById(R.id.img_layout);
        // Set on every bind so each recycled cell keeps the square size computed in the
        // constructor.
        layout.getLayoutParams().height = this.imageViewSize;
        layout.getLayoutParams().width = this.imageViewSize;

        ImageView iv = convertView.findViewById(R.id.logo);
        final ImageDownloadedInfo imageDownloadedInfo = new ImageDownloadedInfo();
        if(logo == null) {
            iv.setImageResource(R.drawable.vp_default);
        } else {
            iv.setTag(1);
            ImageUtils.setImageLarge(mContext, iv, logo, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    imageDownloadedInfo.isImageSet = true;
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }

        TextView tv = convertView.findViewById(R.id.title);
        // Selecting the TextView lets marquee scrolling run when the layout uses marquee
        // ellipsizing.
        tv.setSelected(true);
        // A null or empty title is cleared explicitly, because a recycled row may still show the
        // previous product's title.
        if(!TextUtils.isEmpty(title)) {
            tv.setText(title);
        } else {
            tv.setText("");
        }

        convertView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareProduct(mContext, product1, catalog,
                        new AnalyticsModel(mTheme, EVENT.PRODUCT_SHARE, mPage, TRIGGER.LIST),
                        themeBgColor, themeTextColor);
            }
        });

        return convertView;
    }

    /**
     * A mutable holder lets the anonymous image callback record a successful load, since it cannot
     * assign a local variable.
     */
    private static class ImageDownloadedInfo {
        boolean isImageSet = false;
    }
}
