/*
 * Fills list rows for products, categories or search display models, picking the logo, title and
 * description by the model's runtime type and falling back to the catalog's logo. getView reuses
 * the row it is given, then wires two actions: a favourite toggle for products, and a share button
 * for products and categories. A favourite tap flips the model's in-memory flag, logs an analytics
 * event, shows a toast, redraws the star and stores the new state through DatabaseClient, in that
 * order. Theme colours and the analytics page and theme are fixed at construction and passed on to
 * sharing and logging.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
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
import com.telmelix.android.user.model.ui.DisplayModel;
import com.telmelix.android.user.model.ui.SearchResultSourceType;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Generic only in the element type: getView recognises DBProductModel, DBCategoryModel and
 * DisplayModel, and a row for any other type gets no logo and null title and description.
 */
public class ModelAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private Context context;
    private DBCatalogModel catalog;
    private int themeBgColor;
    private int themeTextColor;
    /**
     * The caller's list is kept as given rather than copied, so edits to it show once
     * notifyDataSetChanged is called.
     */
    private ArrayList<T> list;

    /**
     * Analytics page and theme attached to every favourite and share event raised from these rows.
     */
    private AnalyticsConstants.PAGE mPage;
    private AnalyticsConstants.THEME mTheme;

    /**
     * @param context        context.
     * @param catalog        catalog
     * @param listModel      list of models.
     * @param themeBgColor   theme background color.
     * @param themeTextColor theme text color.
     * @param mTheme         analytics theme.
     * @param mPage          analytics page.
     */
    public ModelAdapter(Context context, DBCatalogModel catalog, ArrayList<T> listModel, int themeBgColor, int themeTextColor, AnalyticsConstants.THEME mTheme, AnalyticsConstants.PAGE mPage) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.catalog = catalog;
        this.list = listModel;
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;
        this.mTheme = mTheme;
        this.mPage = mPage;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Inflates only when ListView has no recycled row to hand back; a recycled row keeps its
        // old image and listeners, which is why the favourite icon's visibility and the logo are
        // set again below.
        if (null == view) {
            view = inflater.inflate(R.layout.layout_model_item, parent, false);
        }

        final T model = getItem(position);

        ImageView ivFavourite = view.findViewById(R.id.favourite);
        ImageView ivLogo = view.findViewById(R.id.logo);
        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvDescription = view.findViewById(R.id.description);
        ImageView ivShare = view.findViewById(R.id.share);

        String title = null;
        String item_description = null;
        DBImageModel image = null;

        if (model instanceof DBProductModel) {
            final DBProductModel product = ((DBProductModel) model);
            // A product without its own logo shows the catalog logo; if that yields null, the logo
            // view is cleared further down.
            image = product.hasLogo() ? product.logo() : catalog.logo();
            title = product.title;
            item_description = product.item_description;

            ivFavourite.setVisibility(View.VISIBLE);
            // The star must be set on every bind, since a reused row may still show another
            // product's state.
            ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);

            ivFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the flag first so the event, toast, icon and stored value below all
                    // read the new state; e.g. a product that was not a favourite logs
                    // PRODUCT_FAVOURITE, shows the added message and is stored with the current
                    // time.
                    product.isFavourite = !product.isFavourite;

                    AnalyticsConstants.EVENT event = product.isFavourite ? AnalyticsConstants.EVENT.PRODUCT_FAVOURITE : AnalyticsConstants.EVENT.PRODUCT_UNFAVOURITE;
                    AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, event, mPage, AnalyticsConstants.TRIGGER.BUTTON), product);

                    BaseActivity.toast(context, product.isFavourite ? R.string.msg_added_to_favourites : R.string.msg_removed_from_favourites);
                    ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);

                    // Persists by product id: the current time text when the product becomes a
                    // favourite, an empty string when it is removed.
                    DatabaseClient.addProductInFavourites(context, product.id, product.isFavourite ? TimeUtils.getCurrentTimeAsText() : "");
                }
            });
        } else if (model instanceof DBCategoryModel) {
            final DBCategoryModel categoryModel = ((DBCategoryModel) model);
            image = categoryModel.hasLogo() ? categoryModel.logo() : catalog.logo();
            // The catalog's root category is shown under the catalog's own title; e.g. with
            // root_category_id 7, the category with id 7 reads as the catalog title while every
            // other category keeps its own.
            title = categoryModel.id == catalog.root_category_id ? catalog.title : categoryModel.title;
            item_description = categoryModel.item_description;

            // Categories cannot be favourited here, so the icon is hidden.
            ivFavourite.setVisibility(View.GONE);
        } else if (model instanceof DisplayModel) {
            final DisplayModel displayModel = (DisplayModel) model;

            image = displayModel.hasLogo() ? displayModel.logo() : catalog.logo();
            title = displayModel.title;
            item_description = displayModel.item_description;
            // The display model's source decides whether the row acts as a product, with the
            // favourite toggle shown, or as a category or default entry, with the icon hidden.
            SearchResultSourceType sourceType = SearchResultSourceType.getSourceType(displayModel.source);

            switch (sourceType) {
                case PRODUCT:
                    ivFavourite.setVisibility(View.VISIBLE);
                    ivFavourite.setImageResource(displayModel.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);

                    ivFavourite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            displayModel.isFavourite = !displayModel.isFavourite;

                            AnalyticsConstants.EVENT event = displayModel.isFavourite ? AnalyticsConstants.EVENT.PRODUCT_FAVOURITE : AnalyticsConstants.EVENT.PRODUCT_UNFAVOURITE;
                            // Unlike the product branch, this event carries the catalog id and the
                            // display model's id under the key product_id instead of a product
                            // object.
                            AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, event, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog.id, "product_id", displayModel.id);

                            BaseActivity.toast(context, displayModel.isFavourite ? R.string.msg_added_to_favourites : R.string.msg_removed_from_favourites);
                            ivFavourite.setImageResource(displayModel.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);

                            // Uses the display model's id as the product id for the stored
                            // favourite.
                            DatabaseClient.addProductInFavourites(context, displayModel.id, displayModel.isFavourite ? TimeUtils.getCurrentTimeAsText() : "");
                        }
                    });
                    break;

                case CATEGORY:
                    ivFavourite.setVisibility(View.GONE);
                    break;

                case DEFAULT:
                    ivFavourite.setVisibility(View.GONE);
                    break;
            }
        }

        // onSuccess below sets isImageSet on this per-bind holder; a holder object is used because
        // a local boolean cannot be assigned from inside the anonymous callback.
        final ImageDownloadedInfo imageDownloadedInfo = new ImageDownloadedInfo();

        // A null image clears the drawable so a reused row does not keep the previous item's logo.
        if (null != image) {
            ivLogo.setTag(1);
            ImageUtils.setImageLarge(
                    context,
                    ivLogo,
                    image,
                    new ImageUtils.ImageCallback() {
                        @Override
                        public void onSuccess() {
                            imageDownloadedInfo.isImageSet = true;
                        }

                        @Override
                        public void onError(Exception exception) {

                        }
                    });
        } else {
            ivLogo.setImageDrawable(null);
        }

        // The selected state is what lets a TextView with marquee ellipsizing scroll; title and
        // description are both set this way.
        tvTitle.setSelected(true);
        ViewUtils.setText(tvTitle, title);

        tvDescription.setSelected(true);
        ViewUtils.setText(tvDescription, item_description);

        // Share acts only for products and categories; for display models and other types the
        // click does nothing. The listener is replaced on each bind so it always refers to this
        // row's model.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model instanceof DBProductModel) {
                    DBProductModel product = (DBProductModel) model;
                    ShareUtils.shareProduct(context, product, catalog, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT_SHARE, mPage, AnalyticsConstants.TRIGGER.LIST), themeBgColor, themeTextColor);
                } else if (model instanceof DBCategoryModel) {
                    DBCategoryModel category = (DBCategoryModel) model;
                    ShareUtils.shareCategory(context, category, catalog, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATEGORY_SHARE, mPage, AnalyticsConstants.TRIGGER.LIST), themeBgColor, themeTextColor);
                }
            }
        });

        return view;
    }

    /**
     * Mutable flag box shared between getView and its image callback.
     */
    private class ImageDownloadedInfo {
        public boolean isImageSet;
    }
}
