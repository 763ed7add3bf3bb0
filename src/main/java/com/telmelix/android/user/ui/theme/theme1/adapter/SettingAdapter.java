/*
 * Lists setting entries, one row per UISettingModel, each showing only its localized title.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.ui.UISettingModel;

import java.util.ArrayList;

public class SettingAdapter extends ArrayAdapter<UISettingModel> {

    private Context mContext;
    /**
     * The constructor replaces this empty list with its argument, the same list handed to the
     * ArrayAdapter base, so getView and the base count read one list.
     */
    private ArrayList<UISettingModel> settingItems = new ArrayList<>();

    public SettingAdapter(Context context, ArrayList<UISettingModel> settingItems) {
        super(context, R.layout.layout_setting_item, settingItems);
        this.mContext = context;
        this.settingItems = settingItems;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {

        UISettingModel settingItem = settingItems.get(position);

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mView = mInflater.inflate(R.layout.layout_setting_item, parent, false);

        TextView title = (TextView) mView.findViewById(R.id.title);
        // setting_name_resource is a string resource id, resolved through LocalizeStringUtils so
        // the text follows the app's localization.
        title.setText(LocalizeStringUtils.getString(mContext, settingItem.setting_name_resource));

        return mView;
    }
}
