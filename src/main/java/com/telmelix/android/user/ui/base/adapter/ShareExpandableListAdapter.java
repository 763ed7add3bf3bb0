/*
 * Shows shareable items in an expandable list, one group per name in groups and one child per
 * BaseShareData stored under that name in dataMap. Each child row gets an icon chosen by the
 * item's runtime subtype plus its displayText, and a tap is forwarded to the OnItemClickListener
 * overload matching that subtype. Group headers force their own group open as they are drawn, so
 * the list stays expanded. Ids are plain positions and hasStableIds reports false.
 */
package com.telmelix.android.user.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.ui.base.activity.ShareContentDialog;

import java.util.ArrayList;
import java.util.Map;

public class ShareExpandableListAdapter extends BaseExpandableListAdapter {
    private ArrayList<String> groups;
    private Map<String, ArrayList<ShareContentDialog.BaseShareData>> dataMap;
    private LayoutInflater inflater;
    private Context context;
    private DBCatalogModel catalog;
    private OnItemClickListener listener;
    private int themeBgColor;
    /**
     * Tint applied to placeholder and resource icons, resolved once from R.color.vp_black in the
     * constructor.
     */
    private int colorFilter;


    public ShareExpandableListAdapter(Context context, DBCatalogModel catalog, int themeBgColor, ArrayList<String> groups,
                                      Map<String, ArrayList<ShareContentDialog.BaseShareData>> dataMap, OnItemClickListener listener
    ) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.catalog = catalog;
        this.themeBgColor = themeBgColor;
        this.groups = groups;
        this.dataMap = dataMap;
        this.listener = listener;
        colorFilter = ContextCompat.getColor(context, R.color.vp_black);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every name in groups needs an entry in dataMap; a missing one makes get return null and
        // size throw.
        String name = getGroup(groupPosition);
        return dataMap.get(name).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ShareContentDialog.BaseShareData getChild(int groupPosition, int childPosition) {
        return dataMap.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position; BaseExpandableListAdapter's combined id mixes in the group id,
        // so children in different groups stay distinct.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.layout_share_exp_group, parent, false);

        final String name = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(name);

        ((ExpandableListView) parent).expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are recycled, so each branch below sets both the image and the tint rather than
        // relying on the view's previous state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_share_content_item, parent, false);
        }

        ImageView imgView = convertView.findViewById(R.id.logo);
        TextView tvTitle = convertView.findViewById(R.id.title);

        final ShareContentDialog.BaseShareData item = getChild(groupPosition, childPosition);

        if (item instanceof ShareContentDialog.TextShareData) {
            ShareContentDialog.TextShareData data = (ShareContentDialog.TextShareData) item;
            imgView.setImageResource(data.icon);
            imgView.setColorFilter(colorFilter);
        } else if (item instanceof ShareContentDialog.ImageShareData) {
            ShareContentDialog.ImageShareData data = (ShareContentDialog.ImageShareData) item;
            // A null image falls back to the vp_default drawable, tinted like the other
            // placeholders.
            if (data.image == null) {
                imgView.setImageResource(R.drawable.vp_default);
                imgView.setColorFilter(colorFilter);
            } else {
                // Cleared before loading the real image so a tint left on this recycled view by a
                // previous row does not colour it.
                imgView.clearColorFilter();
                ImageUtils.setImage(context, imgView, data.image, data.size);
            }
        } else if (item instanceof ShareContentDialog.VideoShareData) {
            ShareContentDialog.VideoShareData data = (ShareContentDialog.VideoShareData) item;
            imgView.setImageResource(data.icon);
            imgView.setColorFilter(colorFilter);
        } else if (item instanceof ShareContentDialog.ResourceShareData) {
            ShareContentDialog.ResourceShareData data = (ShareContentDialog.ResourceShareData) item;
            // Without an icon uri, the item's own defaultIcon resource is shown and tinted.
            if (data.icon == null) {
                imgView.setImageResource(data.defaultIcon);
                imgView.setColorFilter(colorFilter);
            } else {
                imgView.clearColorFilter();
                ImageUtils.setImageUri(context, imgView, data.icon);
            }
        } else {
            imgView.setImageResource(R.drawable.vp_default);
            imgView.setColorFilter(colorFilter);
        }

        tvTitle.setText(item.displayText);
        // A new listener is attached on every bind, capturing the item of the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The casts pick the listener overload at compile time, so each subtype reaches
                // its own onItemClick method; a null listener drops the tap.
                if (item instanceof ShareContentDialog.TextShareData) {
                    ShareContentDialog.TextShareData data = (ShareContentDialog.TextShareData) item;
                    if (listener != null) listener.onItemClick(data);
                } else if (item instanceof ShareContentDialog.ImageShareData) {
                    ShareContentDialog.ImageShareData data = (ShareContentDialog.ImageShareData) item;
                    if (listener != null) listener.onItemClick(data);
                } else if (item instanceof ShareContentDialog.VideoShareData) {
                    ShareContentDialog.VideoShareData data = (ShareContentDialog.VideoShareData) item;
                    if (listener != null) listener.onItemClick(data);
                } else if (item instanceof ShareContentDialog.ResourceShareData) {
                    ShareContentDialog.ResourceShareData data = (ShareContentDialog.ResourceShareData) item;
                    if (listener != null) listener.onItemClick(data);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One overload per concrete share type, matched by the click handler's casts.
     */
    public interface OnItemClickListener {
        void onItemClick(ShareContentDialog.TextShareData data);

        void onItemClick(ShareContentDialog.ImageShareData data);

        void onItemClick(ShareContentDialog.VideoShareData data);

        void onItemClick(ShareContentDialog.ResourceShareData data);
    }
}
