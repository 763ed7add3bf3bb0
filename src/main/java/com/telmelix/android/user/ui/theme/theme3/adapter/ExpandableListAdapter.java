/*
 * Backs an ExpandableListView that shows catalog groups, each with a list of product or category
 * items taken from a map keyed by group. The constructor removes groups that have no items from
 * the caller's list and map. After that, counts and lookups resolve a group by position and then
 * look up its items in dataMap. getGroupView inflates or reuses a header row and forces its group
 * open. getChildView binds an item row with a logo, text, a favourite toggle for products, share
 * actions and a click callback. Theme colours and the click listener come from setters and are
 * read only when rows are bound or clicked, so they should be set before the list draws.
 */
package com.telmelix.android.user.ui.theme.theme3.adapter;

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
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements AnalyticsConstants so that EVENT and TRIGGER resolve unqualified inside the click
 * handlers.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter implements AnalyticsConstants {

    private Context context;
    private LayoutInflater layoutInflater;
    private DBCatalogModel catalog;
    private ArrayList<GroupModel> groups;
    /**
     * Every group in groups must map to a non-null list here, because getChildrenCount and
     * getChild use the lookup result directly.
     */
    private Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap;
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;
    private ChildClickListener onChildClickListener;
    /**
     * Both colours stay 0 until their setters run; themeBgColor tints header shadows, and both
     * colours are handed to ShareUtils when sharing.
     */
    private int themeBgColor;
    private int themeTextColor;

    public ExpandableListAdapter(
            Context context,
            DBCatalogModel catalog,
            ArrayList<GroupModel> groups,
            Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap,
            AnalyticsConstants.THEME theme,
            AnalyticsConstants.PAGE page) {
        this.context = context;
        this.catalog = catalog;
        this.groups = groups;
        this.dataMap = dataMap;
        this.layoutInflater = LayoutInflater.from(context);
        this.mTheme = theme;
        this.mPage = page;

        // Pruning runs before any view is requested, so the count and lookup methods never meet a
        // group without items.
        removeEmptyGroup();
    }

    public void setThemeBgColor(int themeBgColor) {
        this.themeBgColor = themeBgColor;
    }

    public void setThemeTextColor(int themeTextColor) {
        this.themeTextColor = themeTextColor;
    }

    /**
     * Empty groups are collected first and removed in a second loop, because removing from groups
     * inside the for-each would throw ConcurrentModificationException. The list and map are the
     * caller's own objects, so the caller sees the removals too. Example: groups A, B and C, where
     * B maps to an empty list and C to null, leave only A, and getGroupCount returns 1.
     */
    private void removeEmptyGroup() {
        ArrayList<GroupModel> emptyGroup = new ArrayList<>();
        for (GroupModel groupModel : groups) {
            ArrayList<ExpandableGridModel> items = dataMap.get(groupModel);
            if(items==null || items.isEmpty()) {
                emptyGroup.add(groupModel);
            }
        }

        for (GroupModel emptyGroupModel : emptyGroup) {
            groups.remove(emptyGroupModel);
            dataMap.remove(emptyGroupModel);
        }

        emptyGroup.clear();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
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
        // Positions double as ids, which matches hasStableIds returning false; child ids repeat
        // from one group to the next.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.theme3_exp_group, parent, false);
        }

        GroupModel groupModel = getGroup(groupPosition);

        LinearLayout layoutHeaderContainer = convertView.findViewById(R.id.layout_header_container);

        // A group with a null or empty heading is still counted but shows no header, so its
        // children appear without a title above them.
        if(!TextUtils.isEmpty(groupModel.heading)) {
            layoutHeaderContainer.setVisibility(View.VISIBLE);

            TextView tvGroupTitle = convertView.findViewById(R.id.tv_group_name);
            tvGroupTitle.setText(groupModel.heading);

            View shadow = convertView.findViewById(R.id.shadow);
            Drawable shadowBackground = shadow.getBackground();
            if(shadowBackground!=null) {
                // SRC_ATOP tints only the drawable's opaque pixels, so the shadow keeps its shape
                // while taking the theme colour.
                shadowBackground.setColorFilter(themeBgColor, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            layoutHeaderContainer.setVisibility(View.GONE);
        }

        // The cast assumes this adapter is attached only to an ExpandableListView. Expanding on
        // every bind keeps each shown group open, so the user cannot leave one collapsed.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.theme3_exp_child, parent, false);
        }

        final ExpandableGridModel model = getChild(groupPosition, childPosition);

        // The catalog logo is the fallback, and the item's own logo replaces it when present; with
        // neither, the placeholder set below stays.
        DBImageModel logoImageModel = null;
        if (catalog.hasLogo()) {
            logoImageModel = catalog.logo();
        }


        String title = null;
        String subTitle = null;

        ImageView ivFavourite = convertView.findViewById(R.id.favourite);
        if (model instanceof DBProductModel) {
            final DBProductModel product = (DBProductModel) model;
            if (product.hasLogo()) {
                logoImageModel = product.logo();
            }

            title = product.title;
            subTitle = product.item_description;

            ivFavourite.setVisibility(View.VISIBLE);
            ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);
            ivFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click flips the flag on the model object itself. It then logs the
                    // matching analytics event, shows a toast and updates the icon. Finally it
                    // persists the state: a favourite stores the current time as text, and an
                    // unfavourite stores an empty string.
                    product.isFavourite = !product.isFavourite;

                    EVENT event = product.isFavourite ? EVENT.PRODUCT_FAVOURITE : EVENT.PRODUCT_UNFAVOURITE;
                    AnalyticsModel analyticsModel = new AnalyticsModel(mTheme, event, mPage, TRIGGER.GRID);
                    AnalyticsUtils.logEvent(context, analyticsModel, product);

                    BaseActivity.toast(context, product.isFavourite ? R.string.msg_added_to_favourites : R.string.msg_removed_from_favourites);
                    ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);
                    DatabaseClient.addProductInFavourites(context, product.id, product.isFavourite ? TimeUtils.getCurrentTimeAsText() : "");
                }
            });
        } else if (model instanceof DBCategoryModel) {
            DBCategoryModel category = (DBCategoryModel) model;
            if (category.hasLogo()) {
                logoImageModel = category.logo();
            }
            // The catalog's root category is labelled with the catalog title instead of its own
            // title.
            title = category.id==catalog.root_category_id ? catalog.title : category.title;
            subTitle = category.item_description;

            ivFavourite.setVisibility(View.GONE);
        }

        ImageView ivLogo = convertView.findViewById(R.id.logo);
        final ImageDownloadedInfo imageDownloadedInfo = new ImageDownloadedInfo();
        // The placeholder goes in first, so a recycled row does not keep the previous item's logo
        // while the new one loads.
        ivLogo.setImageResource(R.drawable.vp_default);

        if (logoImageModel == null) {
            ivLogo.setImageResource(R.drawable.vp_default);
        } else {
            ivLogo.setTag(1);
            ImageUtils.setImageLarge(context, ivLogo, logoImageModel, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    imageDownloadedInfo.isImageSet = true;
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }

        ViewUtils.setText((TextView) convertView.findViewById(R.id.title), title);
        ViewUtils.setText((TextView) convertView.findViewById(R.id.description), subTitle);

        // Listeners are reattached on every bind because rows are reused; each closure captures
        // the model and positions of this bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClick(model, groupPosition, childPosition);
                }
            }
        });

        convertView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sharing dispatches on the item's type, and an item that is neither a product nor
                // a category does nothing.
                if(model instanceof DBProductModel) {
                    DBProductModel productModel = (DBProductModel) model;
                    ShareUtils.shareProduct(
                            context, productModel,
                            catalog,
                            new AnalyticsModel(mTheme, EVENT.PRODUCT_SHARE, mPage, TRIGGER.GRID),
                            themeBgColor, themeTextColor);
                } else if(model instanceof DBCategoryModel) {
                    DBCategoryModel categoryModel = (DBCategoryModel) model;
                    ShareUtils.shareCategory(
                            context, categoryModel,
                            catalog,
                            new AnalyticsModel(mTheme, EVENT.CATEGORY_SHARE, mPage, TRIGGER.GRID),
                            themeBgColor, themeTextColor);
                }
            }
        });


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true makes every child row selectable, so the list treats child rows as
        // clickable.
        return true;
    }

    /**
     * Until a listener is set, clicks on child rows are ignored.
     */
    public void setOnChildClickListener(ChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public interface ChildClickListener {
        void onClick(ExpandableGridModel model, int groupPosition, int childPosition);
    }

    private static class ImageDownloadedInfo {
        boolean isImageSet = false;
    }
}
