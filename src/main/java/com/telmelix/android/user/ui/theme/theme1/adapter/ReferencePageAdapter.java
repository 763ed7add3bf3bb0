/*
 * Renders a RecyclerView list that mixes heading rows and content rows. getItemViewType treats
 * each GroupModel element as a heading and every other element as content, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder fills a heading with its text and a tinted
 * shadow; for a content row it takes the logo, title and description from a product or category,
 * falling back to the catalog. The theme colours given through the setters tint headings and are
 * passed to sharing. Favourite taps update the product, log analytics, show a toast and store the
 * state in sqlite, and row taps go to the ChildClickListener.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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
import com.telmelix.android.user.model.ui.GroupModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class ReferencePageAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; anything that
     * is not a heading is built as a content row.
     */
    private static final int VIEW_TYPE_HEADING = 1;
    private static final int VIEW_TYPE_CONTENT = 2;
    private final Context context;
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;
    /**
     * Raw list holding GroupModel, DBProductModel and DBCategoryModel elements; the constructor
     * keeps the caller's list object, so it is the same list the caller changes.
     */
    private ArrayList list;
    private LayoutInflater layoutInflater;
    /**
     * Supplies the fallback logo for content rows, the title shown for the root category, and the
     * catalog passed to the share helpers.
     */
    private DBCatalogModel catalog;
    /**
     * Stays 0 until setThemeTextColor is called; rows read it when they are bound or when share is
     * tapped, so rows already on screen show a new value only after they are bound again.
     */
    private int themeTextColor;
    private int themeBgColor;
    private ChildClickListener onChildClickListener;

    public ReferencePageAdapter(Context context, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page,
                                DBCatalogModel dbCatalog, ArrayList groups) {
        this.context = context;
        mTheme = theme;
        mPage = page;
        this.catalog = dbCatalog;
        this.list = groups;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setThemeBgColor(int themeBgColor) {
        this.themeBgColor = themeBgColor;
    }

    public void setThemeTextColor(int themeTextColor) {
        this.themeTextColor = themeTextColor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_HEADING gets the content layout, which matches
        // getItemViewType returning only these two codes.
        if (viewType == VIEW_TYPE_HEADING) {
            View view = layoutInflater.inflate(R.layout.exp_group, parent, false);
            return new HeadingHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.exp_child_reference_page, parent, false);
            return new ContentHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object object = list.get(position);
        if (holder instanceof HeadingHolder) {
            HeadingHolder groupHolder = (HeadingHolder) holder;
            if (object instanceof GroupModel) {
                GroupModel groupModel = (GroupModel) object;
                // An empty heading hides the whole header container, so the row still takes a list
                // position but shows no header.
                if (TextUtils.isEmpty(groupModel.heading)) {
                    groupHolder.llHeader.setVisibility(View.GONE);
                } else {
                    groupHolder.llHeader.setVisibility(View.VISIBLE);
                    groupHolder.tvGroupName.setText(groupModel.heading);

                    // SRC_ATOP keeps the drawable's own shape and alpha and paints themeBgColor
                    // over it; a shadow view with no background is left untouched.
                    Drawable drawable = groupHolder.vShadow.getBackground();
                    if (drawable != null) {
                        drawable.setColorFilter(themeBgColor, PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }
        } else if (holder instanceof ContentHolder) {
            ContentHolder contentHolder = (ContentHolder) holder;

            // Logo precedence: the catalog logo is the default, and a product or category logo
            // replaces it when hasLogo() is true.
            DBImageModel logo = null;
            if (catalog.hasLogo()) {
                logo = catalog.logo();
            }

            String title = null;
            String description = null;
            if (object instanceof DBProductModel) {
                DBProductModel product = (DBProductModel) object;

                if (product.hasLogo()) {
                    logo = product.logo();
                }

                title = product.title;
                description = product.item_description;

                // Made visible on each product bind because holders are recycled and a category
                // bind may have hidden the icon in this holder.
                contentHolder.ivFavourite.setVisibility(View.VISIBLE);
                contentHolder.ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);
                contentHolder.ivFavourite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped first, so the analytics event, the toast, the icon
                        // and the stored value below all reflect the new state.
                        product.isFavourite = !product.isFavourite;

                        AnalyticsConstants.EVENT event = product.isFavourite ? AnalyticsConstants.EVENT.PRODUCT_FAVOURITE : AnalyticsConstants.EVENT.PRODUCT_UNFAVOURITE;
                        AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, event, mPage, AnalyticsConstants.TRIGGER.REFERENCE_PRODUCTS), product);

                        BaseActivity.toast(context, product.isFavourite ? R.string.msg_added_to_favourites : R.string.msg_removed_from_favourites);
                        contentHolder.ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);

                        // Save data to sqlite
                        DatabaseClient.addProductInFavourites(context, product.id, product.isFavourite ? TimeUtils.getCurrentTimeAsText() : "");
                    }
                });
            } else if (object instanceof DBCategoryModel) {
                DBCategoryModel category = (DBCategoryModel) object;

                if (category.hasLogo()) {
                    logo = category.logo();
                }

                // The root category shows the catalog's title instead of its own; any other
                // category uses its own title.
                if (category.id == catalog.root_category_id) {
                    title = catalog.title;
                } else {
                    title = category.title;
                }
                description = category.item_description;

                // Categories cannot be favourited, so the icon is hidden, and any click listener
                // left from an earlier product bind cannot be reached.
                contentHolder.ivFavourite.setVisibility(View.GONE);
            }

            // Reset to the placeholder before the image loads so a recycled holder does not keep
            // showing the previous row's logo; with no logo the placeholder stays.
            contentHolder.ivLogo.setImageResource(R.drawable.vp_default);
            final ImageDownloadedInfo imageDownloadedInfo = new ImageDownloadedInfo();
            if (logo != null) {
                contentHolder.ivLogo.setTag(1);
                final DBImageModel finalLogo = logo;
                ImageUtils.setImageMedium(context, contentHolder.ivLogo, finalLogo, new ImageUtils.ImageCallback() {
                    @Override
                    public void onSuccess() {
                        imageDownloadedInfo.isImageSet = true;
                    }

                    @Override
                    public void onError(Exception ex) {
                    }
                });
            }

            ViewUtils.setText(contentHolder.tvTitle, title);
            ViewUtils.setText(contentHolder.tvDesc, description);
            // The share branch is chosen from the element's type at tap time; a GroupModel never
            // reaches here because it is bound as a heading.
            contentHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (object instanceof DBProductModel) {
                        DBProductModel product = (DBProductModel) object;
                        ShareUtils.shareProduct(context, product, catalog, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT_SHARE, mPage, AnalyticsConstants.TRIGGER.GRID), themeBgColor, themeTextColor);
                    } else if (object instanceof DBCategoryModel) {
                        DBCategoryModel categoryModel = (DBCategoryModel) object;
                        ShareUtils.shareCategory(context, categoryModel, catalog, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATEGORY_SHARE, mPage, AnalyticsConstants.TRIGGER.GRID), themeBgColor, themeTextColor);
                    }
                }
            });

            // The listener field is read at tap time, so a listener set with
            // setOnChildClickListener after binding still receives taps; while it is null, taps do
            // nothing.
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        // Passes the raw list element and the position captured when this row was
                        // bound.
                        onChildClickListener.onClick(object, position);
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
    public int getItemViewType(int position) {
        // Decides which holder type each position gets; the result must match how onBindViewHolder
        // casts the holder.
        return list.get(position) instanceof GroupModel ? VIEW_TYPE_HEADING : VIEW_TYPE_CONTENT;
    }

    public void setOnChildClickListener(ChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * Holds the heading row's header container, title text and the shadow view whose background is
     * tinted.
     */
    private class HeadingHolder extends RecyclerView.ViewHolder {

        private final View llHeader;
        private final TextView tvGroupName;
        private final View vShadow;

        public HeadingHolder(@NonNull View itemView) {
            super(itemView);

            llHeader = itemView.findViewById(R.id.layout_header_container);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            vShadow = itemView.findViewById(R.id.shadow);
        }
    }

    /**
     * Holds the content row's logo, title, description, favourite icon and share icon.
     */
    private class ContentHolder extends RecyclerView.ViewHolder {

        private final ImageView ivLogo;
        private final TextView tvTitle;
        private final TextView tvDesc;
        private final ImageView ivFavourite;
        private final ImageView ivShare;

        public ContentHolder(@NonNull View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.logo);
            tvTitle = itemView.findViewById(R.id.title);
            tvDesc = itemView.findViewById(R.id.description);
            ivFavourite = itemView.findViewById(R.id.favourite);
            ivShare = itemView.findViewById(R.id.share);
        }
    }

    private static class ImageDownloadedInfo {

        boolean isImageSet = false;
    }

    /**
     * Callback for content row taps, receiving the list element (a product or a category) and its
     * bound position.
     */
    public interface ChildClickListener {
        void onClick(Object object, int position);
    }
}
