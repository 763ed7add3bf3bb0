/*
 * Feeds an ExpandableListView with headed groups of product and category tiles drawn from one
 * catalog. The constructor keeps the caller's group list and group-to-children map and prunes
 * groups with no children from both, so every remaining group has a non-null child list for the
 * count and child lookups to index. getGroupView hides the header of a group without a heading and
 * expands each group as it is drawn. getChildView fills a square tile whose logo falls back from
 * the item's own logo to the catalog logo to a default drawable. Theme colours given through the
 * setters are read at bind and click time, and tile clicks go to the listener set through
 * setOnChildClickListener.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.GroupModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.view.GridSquareItemLayout;

import java.util.ArrayList;
import java.util.Map;

public class ExpandableGridAdapter extends BaseExpandableListAdapter implements AnalyticsConstants {
    private Context context;
    private DBCatalogModel catalog;
    private Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap;
    private ArrayList<GroupModel> groups;

    private LayoutInflater layoutInflater;
    private int imageViewSize;
    private ChildClickListener onChildClickListener;

    private AnalyticsConstants.THEME mTheme;
    public AnalyticsConstants.PAGE mPage;

    public ExpandableGridAdapter(Context context, DBCatalogModel catalog, ArrayList<GroupModel> groups, Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap, AnalyticsConstants.THEME mTheme, AnalyticsConstants.PAGE mPage) {
        this.context = context;
        this.catalog = catalog;
        this.groups = groups;
        this.dataMap = dataMap;
        this.layoutInflater = LayoutInflater.from(context);
        // Tile side is half the phone width minus 10, used for both width and height; a width of
        // 1080 gives 540 - 10 = 530.
        this.imageViewSize = DeviceUtils.getPhoneWidth(context) / 2 - 10;

        this.mTheme = mTheme;
        this.mPage = mPage;

        // Pruning has to run before any count or child lookup, because getChildrenCount and
        // getChild dereference the map entry without a null check.
        removeEmptyGroup();
    }

    /**
     * Stays 0 until setThemeBgColor is called; it is read when a header is bound and when share is
     * tapped, so a later change only reaches views bound or clicked after it.
     */
    private int themeBgColor;
    public void setThemeBgColor(int themeBgColor) {
        this.themeBgColor = themeBgColor;
    }

    private int themeTextColor;
    public void setThemeTextColor(int themeTextColor) {
        this.themeTextColor = themeTextColor;
    }

    /**
     * Collects first and removes in a second pass, because removing from groups inside the
     * for-each would throw ConcurrentModificationException. A group whose map entry is missing or
     * empty is dropped from both collections; with A mapped to an empty list and B to one product,
     * only B remains.
     */
    private void removeEmptyGroup() {
        ArrayList<GroupModel> removeGroupList = new ArrayList<>();
        for (GroupModel group : groups) {
            ArrayList<ExpandableGridModel> subGroup = dataMap.get(group);
            if (subGroup == null || subGroup.isEmpty()) {
                removeGroupList.add(group);
            }
        }
        for (GroupModel groupModel : removeGroupList) {
            groups.remove(groupModel);
            dataMap.remove(groupModel);
        }
        removeGroupList.clear();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Safe to chain only because removeEmptyGroup left a non-null list for every group still
        // in the list.
        return dataMap.get(getGroup(groupPosition)).size();
    }

    @Override
    public GroupModel getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ExpandableGridModel getChild(int groupPosition, int childPosition) {
        return dataMap.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are just positions, so reporting them as unstable tells the list not to track items by
     * id across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.exp_group, parent, false);
        }
        GroupModel item = getGroup(groupPosition);
        LinearLayout layout_header_container = view.findViewById(R.id.layout_header_container);
        // Header hidden for a null or empty heading; the else branch sets it visible again because
        // a recycled view may arrive hidden.
        if (TextUtils.isEmpty(item.heading)) {
            layout_header_container.setVisibility(View.GONE);
        } else {
            layout_header_container.setVisibility(View.VISIBLE);
            TextView txtTitle = view.findViewById(R.id.tv_group_name);
            txtTitle.setText(item.heading);

            // SRC_ATOP paints the theme colour only over the shadow drawable's existing pixels,
            // keeping its shape.
            Drawable drawable = view.findViewById(R.id.shadow).getBackground();
            if (drawable != null) {
                drawable.setColorFilter(themeBgColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
        ((ExpandableListView) parent).expandGroup(groupPosition); // Do always expand
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.exp_child, parent, false);
        }

        final ExpandableGridModel item = getChild(groupPosition, childPosition);

        // The catalog logo is the default and is replaced by the product's or category's own logo
        // when it has one; if both are missing, the default drawable is shown.
        DBImageModel logo = catalog.hasLogo() ? catalog.logo() : null;
        String title = null;

        ImageView ivFavourite;
        ivFavourite = view.findViewById(R.id.favourite);

        if (item instanceof DBProductModel) {
            final DBProductModel product = (DBProductModel) item;

            if (product.hasLogo()) {
                logo = product.logo();
            }
            title = product.title;

            ivFavourite.setVisibility(View.VISIBLE);
            // The icon is reset on every bind because a recycled view still shows the previous
            // item's state.
            ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);
            ivFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag in memory, logs the matching event, toasts, redraws the
                    // icon, then stores a current-time text when favourited or an empty string
                    // when removed.
                    product.isFavourite = !product.isFavourite;
                    EVENT event = product.isFavourite ? EVENT.PRODUCT_FAVOURITE : EVENT.PRODUCT_UNFAVOURITE;
                    AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, event, mPage, TRIGGER.GRID), product);

                    BaseActivity.toast(context, product.isFavourite ? R.string.msg_added_to_favourites : R.string.msg_removed_from_favourites);
                    ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);
                    DatabaseClient.addProductInFavourites(context, product.id, product.isFavourite ? TimeUtils.getCurrentTimeAsText() : "");
                }
            });
        } else if (item instanceof DBCategoryModel) {
            DBCategoryModel categoryModel = (DBCategoryModel) item;
            if (categoryModel.hasLogo()) {
                logo = categoryModel.logo();
            }
            // The catalog's root category is labelled with the catalog title instead of its own.
            title = categoryModel.id == catalog.root_category_id ? catalog.title : categoryModel.title;

            ivFavourite.setVisibility(View.GONE);
        }

        GridSquareItemLayout imgLayout = view.findViewById(R.id.img_layout);
        // Forces the image area to the square size computed in the constructor.
        imgLayout.getLayoutParams().height = imageViewSize;
        imgLayout.getLayoutParams().width = imageViewSize;

        final ImageView logoView = view.findViewById(R.id.logo);
        final ImageDownloadedInfo imageDownloadedInfo = new ImageDownloadedInfo();
        if (logo == null) {
            logoView.setImageResource(R.drawable.vp_default);
        } else {
            logoView.setTag(1);
            // The image loads through a callback; success only marks the holder object, and
            // onError does nothing here.
            ImageUtils.setImageLarge(context, logoView, logo, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    imageDownloadedInfo.isImageSet = true;
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }

        TextView txtTitle = view.findViewById(R.id.title);
        txtTitle.setSelected(true);
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
        } else {
            // Clearing explicitly keeps a recycled view from showing the previous tile's title.
            txtTitle.setText("");
        }

        // Listeners are set again on each bind so they capture this item and its positions; the
        // listener field is checked at click time, so it may be registered after binding.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClick(item, groupPosition, childPosition);
                }
            }
        });

        //share
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Products and categories share with their own event type; any other item type
                // ignores the tap.
                if (item instanceof DBProductModel) {
                    ShareUtils.shareProduct(context, (DBProductModel) item, catalog, new AnalyticsModel(mTheme, EVENT.PRODUCT_SHARE, mPage, TRIGGER.GRID), themeBgColor, themeTextColor);
                } else if (item instanceof DBCategoryModel) {
                    ShareUtils.shareCategory(context, (DBCategoryModel) item, catalog, new AnalyticsModel(mTheme, EVENT.CATEGORY_SHARE, mPage, TRIGGER.GRID), themeBgColor, themeTextColor);
                }
            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public interface ChildClickListener {
        public void onClick(ExpandableGridModel item, int groupPosition, int childPosition);
    }

    public void setOnChildClickListener(ChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * A final local instance lets the anonymous image callback record success, which a captured
     * local boolean could not.
     */
    private static class ImageDownloadedInfo {
        boolean isImageSet = false; // True if image set
    }
}
