/*
 * Lays out each item as a theme-2 home button: a title on a coloured background, with shape and
 * margins from an AppHomeTheme2Config. The constructor builds one background drawable tinted with
 * the base class button colour and works out the corner radius. Each view holder gets its own copy
 * of that drawable, its margins and, for round rects, clipping, all set once when the row is
 * created. Binding only sets the title text, its colour and the click listener, so the background
 * is never changed after creation.
 */
package com.telmelix.android.user.ui.theme.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.ui.theme.home.configs.AppHomeTheme2Config;
import com.telmelix.android.user.ui.theme.home.configs.BaseConfig;
import com.telmelix.android.user.ui.utils.ViewUtils;
import com.telmelix.android.user.ui.view.ClipViewGroup;

import java.util.ArrayList;

public class HomeTheme2ListAdapter extends HomeBaseAdapter {
    private AppHomeTheme2Config appHomeTheme2Config;

    private Drawable buttonBgDrawable;
    private float radiusInPx;
    private boolean isRoundRect;
    /**
     * Corner radius in dp, which the constructor turns into pixels for the device.
     */
    private static final float RADIUS_IN_DP = 32;

    public HomeTheme2ListAdapter(Context context, DBCatalogModel catalog, ArrayList<ExpandableGridModel> list, BaseConfig appHomeThemeConfig) {
        super(context, catalog, list, appHomeThemeConfig);

        // Only a theme-2 config chooses the shape. Otherwise, or with a null button_type, the
        // round_rect_3 drawable below is used but isRoundRect stays false, so no clipping is
        // applied.
        if (appHomeThemeConfig instanceof AppHomeTheme2Config) {
            appHomeTheme2Config = (AppHomeTheme2Config) appHomeThemeConfig;
            if (appHomeTheme2Config.button_type != null) {
                switch (appHomeTheme2Config.button_type) {
                    case ROUND_RECT:
                        buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect_3);
                        isRoundRect = true;
                        break;
                    case SQUARE:
                        buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
                        isRoundRect = false;
                        break;
                }
            }
        }

        if (buttonBgDrawable == null) {
            buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect_3);
        }

        // The button background colour is applied once to the drawable that every row's
        // background is copied from.
        if (buttonBgDrawable instanceof GradientDrawable) {
            buttonBgDrawable = buttonBgDrawable.mutate();
            ((GradientDrawable) buttonBgDrawable).setColor(buttonBg);
        }

        // The radius is computed for every shape but used only when isRoundRect is true.
        radiusInPx = ViewUtils.getDpToPx(context, RADIUS_IN_DP);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListItemViewHolder(layoutInflater.inflate(R.layout.layout_home_theme2_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ListItemViewHolder) {
            final ExpandableGridModel model = getItem(position);
            ListItemViewHolder itemHolder = (ListItemViewHolder) holder;

            // The catalog title is the default. A product uses its own title, and a category uses
            // its own unless it is the catalog's root category, which shows the catalog title.
            String title = catalog.title;

            if (model instanceof DBProductModel) {
                title = ((DBProductModel) model).title;
            } else if (model instanceof DBCategoryModel) {
                DBCategoryModel category = (DBCategoryModel) model;
                if (catalog.root_category_id == category.id)
                    title = catalog.title;
                else title = category.title;
            }

            // Unlike theme 10, the title has no background of its own; it sits on the row's tinted
            // background.
            itemHolder.tvTitle.setText(title);
            itemHolder.tvTitle.setTextColor(buttonColor);

            // The listener captures this bind's model and position and does nothing while no
            // callback is set.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null)
                        callback.onClick(model, position);
                }
            });
        }
    }

    private class ListItemViewHolder extends RecyclerView.ViewHolder {
        private ClipViewGroup clipViewGroup;
        private TextView tvTitle;

        public ListItemViewHolder(View view) {
            super(view);

            clipViewGroup = (ClipViewGroup) view;
            tvTitle = view.findViewById(R.id.title);

            // Each row gets its own copy through the constant state when one exists; bind never
            // replaces this background.
            Drawable.ConstantState bgState = buttonBgDrawable.getConstantState();
            clipViewGroup.setBackground(bgState != null ? bgState.newDrawable() : buttonBgDrawable);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = button_margin_horizontal;
            layoutParams.rightMargin = button_margin_horizontal;
            layoutParams.topMargin = button_margin_vertical;
            layoutParams.bottomMargin = button_margin_vertical;
            view.setLayoutParams(layoutParams);

            // Clipping with the dp-based radius is switched on only for ROUND_RECT rows.
            if (isRoundRect) {
                clipViewGroup.setClipChildren(true);
                clipViewGroup.setAllowClip(true);
                clipViewGroup.setRadiusInPixel(radiusInPx);
                clipViewGroup.postInvalidate();
            }
        }
    }
}
