/*
 * Backs home-screen RecyclerView lists with a fixed list of ExpandableGridModel items, and holds
 * the styling that every theme subclass shares. The constructor turns the theme config's margin
 * values into pixels based on the phone width. It also resolves the button background and text
 * colours once, and subclasses read these fields when they create and bind rows. getItem is the
 * bounds-checked lookup they use, and a Callback set through setCallback receives row clicks.
 */
package com.telmelix.android.user.ui.theme.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.home.configs.BaseConfig;

import java.util.ArrayList;

public abstract class HomeBaseAdapter extends RecyclerView.Adapter {
    protected int buttonColor;
    protected int buttonBg;
    public int button_margin_vertical, button_margin_horizontal;

    protected Context context;

    protected DBCatalogModel catalog;
    private ArrayList<ExpandableGridModel> list;

    protected LayoutInflater layoutInflater;

    protected BaseConfig appHomeThemeConfig;

    public HomeBaseAdapter(Context context, DBCatalogModel catalog, ArrayList<ExpandableGridModel> list, BaseConfig appHomeThemeConfig) {
        this.context = context;
        this.catalog = catalog;
        this.list = list;

        layoutInflater = LayoutInflater.from(context);

        float width = DeviceUtils.getPhoneWidth(context);
        // Margins scale with screen width: on a 1080-pixel-wide phone a config value of 4 gives
        // Math.round(1080 * 4 / 200) = 22 pixels.
        button_margin_horizontal = Math.round(width * appHomeThemeConfig.common.button_margin_horizontal / 200);
        button_margin_vertical = Math.round(width * appHomeThemeConfig.common.button_margin_vertical / 200);

        buttonBg = BaseActivity.getColor(context, appHomeThemeConfig.common.button_background, R.color.vp_theme_bg);
        buttonColor = BaseActivity.getColor(context, appHomeThemeConfig.common.button_color, R.color.vp_theme_text);
    }

    @Override
    public final int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for any position outside the list instead of throwing.
     */
    protected final ExpandableGridModel getItem(int position) {
        if (position >= 0 && position < list.size())
            return list.get(position);
        else return null;
    }

    protected Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onClick(ExpandableGridModel model, int index);
    }
}
