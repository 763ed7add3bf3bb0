/*
 * Feeds an ExpandableListView with headed groups, each holding products or categories looked up in
 * a map keyed by group. The constructor prunes groups whose list is missing or empty from both the
 * given list and map, so the counting and lookup methods read the map without null checks. Group
 * rows show or hide a tinted heading and force themselves expanded. Child rows show a logo, title
 * and description, send row taps to a listener and send share taps to product or category sharing.
 * Set the theme colours before rows are drawn, because the tint and the share calls both read
 * them.
 */
package com.telmelix.android.user.ui.theme.theme2.adapter;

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
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.GroupModel;

import java.util.ArrayList;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter implements AnalyticsConstants {
    /**
     * Theme and page are copied into every share analytics event this adapter builds.
     */
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;

    private Context context;
    private ArrayList<GroupModel> groups;
    /**
     * Children for each group. After construction, every group left in groups has a non-empty list
     * here.
     */
    private Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap;
    private LayoutInflater layoutInflater;
    private ChildClickListener onChildClickListener;
    private DBCatalogModel catalog;

    /**
     * Both colours stay 0 until their setters are called. The background colour tints the heading
     * shadow, and both colours are passed on to sharing.
     */
    private int themeBgColor;
    private int themeTextColor;

    public void setThemeBgColor(int themeBgColor) {
        this.themeBgColor = themeBgColor;
    }

    public void setThemeTextColor(int themeTextColor) {
        this.themeTextColor = themeTextColor;
    }

    public ExpandableListAdapter(Context context,
                                 DBCatalogModel catalog, ArrayList<GroupModel> groups,
                                 Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap,
                                 AnalyticsConstants.THEME mTheme,
                                 AnalyticsConstants.PAGE mPage) {
        this.context = context;
        this.catalog = catalog;
        this.groups = groups;
        this.dataMap = dataMap;
        this.layoutInflater = LayoutInflater.from(context);
        this.mTheme = mTheme;
        this.mPage = mPage;

        removeEmptyGroup();
    }

    /**
     * Collects the groups first and removes them afterwards, because removing from groups inside
     * the for-each over it would throw ConcurrentModificationException. For example, take groups
     * A, B and C, where B maps to an empty list and C has no entry: only A is left, and B and C
     * are also dropped from the map. The caller's list and map are changed in place.
     */
    private void removeEmptyGroup() {
        ArrayList<GroupModel> notFoundGroups = new ArrayList<>();

        for (GroupModel group : groups) {
            ArrayList<ExpandableGridModel> childs = dataMap.get(group);
            if (childs != null && !childs.isEmpty())
                continue;
            else
                notFoundGroups.add(group);
        }

        for (GroupModel group : notFoundGroups) {
            groups.remove(group);
            dataMap.remove(group);
        }

        notFoundGroups.clear();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The map lookup is non-null here only because removeEmptyGroup dropped every group
        // without a list.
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
        // Ids are just positions, so a child id repeats across groups; hasStableIds returning
        // false tells the list not to rely on them.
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
        // Rows are inflated once and then recycled, so each branch below must reset whatever an
        // earlier group set on this view.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.theme2_exp_group, parent, false);
        }

        GroupModel group = getGroup(groupPosition);

        LinearLayout llHeader = (LinearLayout) convertView.findViewById(R.id.layout_header_container);
        // A null or empty heading hides the whole header rather than showing a blank bar.
        if (TextUtils.isEmpty(group.heading)) {
            llHeader.setVisibility(View.GONE);
        } else {
            llHeader.setVisibility(View.VISIBLE);
            TextView tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            tvGroupName.setText(group.heading);

            View view = convertView.findViewById(R.id.shadow);

            Drawable background = view.getBackground();
            if (background != null) {
                // SRC_ATOP paints the theme background colour over the shadow drawable's opaque
                // pixels while keeping its shape.
                background.setColorFilter(
                        themeBgColor,
                        PorterDuff.Mode.SRC_ATOP);
            }
        }

        ((ExpandableListView) parent).expandGroup(groupPosition);

        // The group is expanded every time it is drawn, so groups cannot stay collapsed. The
        // parent must be an ExpandableListView for that cast to succeed.
        return convertView;
    }

    /**
     * Mutable holder that lets the anonymous image callback record success, since an anonymous
     * class can only capture final locals. A new holder is made on every bind.
     */
    private static class ImageDownloadedInfo {
        boolean isImageSet = false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.theme2_exp_child, parent, false);
        }

        final ExpandableGridModel child = getChild(groupPosition, childPosition);
        DBImageModel logo;
        final String title;
        final String description;

        // The catalog logo is the default image, replaced below by the item's own logo when it has
        // one. With neither, logo stays null and the default drawable is shown.
        if (this.catalog.hasLogo()) {
            logo = this.catalog.logo();
        } else {
            logo = null;
        }

        if (child instanceof DBProductModel) {
            DBProductModel product = (DBProductModel) child;

            if (product.hasLogo()) {
                logo = product.logo();
            }

            title = product.title;
            description = product.item_description;
        } else if (child instanceof DBCategoryModel) {
            DBCategoryModel category = (DBCategoryModel) child;

            if (category.hasLogo()) {
                logo = category.logo();
            }

            title = category.title;
            description = category.item_description;
        } else {
            // Any other model type gets blank title and description, and shows the catalog logo or
            // the default image.
            title = null;
            description = null;
        }

        final ImageView ivImage = (ImageView) convertView.findViewById(R.id.logo);
        final ImageDownloadedInfo imageDownloadedInfo=new ImageDownloadedInfo();

        if (logo == null) {
            ivImage.setImageResource(R.drawable.vp_default);
        } else {
            ivImage.setTag(1);
            ImageUtils.setImageLarge(context, ivImage, logo, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                   imageDownloadedInfo.isImageSet=true;
                }

                @Override
                public void onError(Exception e) {
                }
            });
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
                // Row taps do nothing until setOnChildClickListener is called. The listener gets
                // the item with the group and child positions captured at bind time.
                if (onChildClickListener != null)
                    onChildClickListener.onClick(child, groupPosition, childPosition);
            }
        });

        // Listeners are replaced on every bind, so a recycled row acts on its current item. Share
        // picks the product or category path by type and does nothing for any other model.
        convertView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (child instanceof DBProductModel) {
                    DBProductModel product = (DBProductModel) child;
                    ShareUtils.shareProduct(context, product, catalog,
                            new AnalyticsModel(
                                    mTheme,
                                    AnalyticsConstants.EVENT.PRODUCT_SHARE,
                                    mPage,
                                    AnalyticsConstants.TRIGGER.LIST),
                            themeBgColor, themeTextColor);
                } else if (child instanceof DBCategoryModel) {
                    DBCategoryModel category = (DBCategoryModel) child;
                    ShareUtils.shareCategory(context, category, catalog,
                            new AnalyticsModel(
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

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setOnChildClickListener(ChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * Receives the tapped model together with its group and child positions.
     */
    public interface ChildClickListener {
        void onClick(ExpandableGridModel item, int groupPosition, int childPosition);
    }
}
