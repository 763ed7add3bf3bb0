/*
 * Lays out each item as a theme-10 home button: a tile whose shape, image ratio, title placement
 * and margins come from an AppHomeTheme10Config. The constructor prepares one white template
 * drawable, and each view holder and each bind gets its own copy of it, so a change to one row's
 * background does not reach the others. Binding takes the title and logo from the product,
 * category or catalog and starts an image load. When the load succeeds, the row background becomes
 * a gradient built from the image's edge colours. Clicks go to the base class callback with the
 * item and its position.
 */
package com.telmelix.android.user.ui.theme.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.ui.theme.home.configs.AppHomeTheme10Config;
import com.telmelix.android.user.ui.theme.home.configs.BaseConfig;
import com.telmelix.android.user.ui.theme.home.configs.ButtonShapeType;
import com.telmelix.android.user.ui.theme.home.configs.ButtonTextDisplay;
import com.telmelix.android.user.ui.view.ClipViewGroup;
import com.telmelix.android.user.ui.view.RectWLayout;

import java.util.ArrayList;

public class HomeTheme10ListAdapter extends HomeBaseAdapter {
    /**
     * Template background that rows copy through its constant state.
     */
    private Drawable buttonBgDrawable;
    /**
     * Corner radius in raw pixels, set to 30 in the constructor; the template drawable, the
     * image-load gradients and the clip all use it.
     */
    private float radiusInPx;
    private boolean isRoundRect;
    private AppHomeTheme10Config appHomeTheme10Config;

    public HomeTheme10ListAdapter(Context context, DBCatalogModel catalog, ArrayList<ExpandableGridModel> list, BaseConfig appHomeThemeConfig) {
        super(context, catalog, list, appHomeThemeConfig);

        // Only a theme-10 config sets a shape. Any other config, or a null button_type, leaves the
        // drawable null and isRoundRect false, so the square drawable below is used.
        if (appHomeThemeConfig instanceof AppHomeTheme10Config) {
            appHomeTheme10Config = (AppHomeTheme10Config) appHomeThemeConfig;
            if (appHomeTheme10Config.button_type != null) {
                switch (appHomeTheme10Config.button_type) {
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
            buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
        }

        // mutate gives this drawable its own state, so setting white and the radius does not
        // change other users of the same resource.
        radiusInPx = 30;
        if (buttonBgDrawable instanceof GradientDrawable) {
            buttonBgDrawable = buttonBgDrawable.mutate();
            ((GradientDrawable) buttonBgDrawable).setColor(Color.WHITE);
            if (appHomeTheme10Config != null && appHomeTheme10Config.button_type == ButtonShapeType.ROUND_RECT)
                ((GradientDrawable) buttonBgDrawable).setCornerRadius(radiusInPx);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListItemViewHolder(layoutInflater.inflate(R.layout.layout_home_theme10_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ListItemViewHolder) {
            final ExpandableGridModel model = getItem(position);
            final ListItemViewHolder itemHolder = (ListItemViewHolder) holder;
            // A fresh copy is set on every bind. It replaces the copy set by the holder
            // constructor (itemView is the ClipViewGroup) and any gradient left by an earlier
            // image load when the row is recycled.
            Drawable.ConstantState bgState = buttonBgDrawable.getConstantState();
            itemHolder.itemView.setBackground(bgState != null ? bgState.newDrawable() : buttonBgDrawable);

            // The catalog title and logo are the defaults. A product or category replaces the
            // title, and replaces the logo only when it has one.
            String title = catalog.title;
            DBImageModel logo = null;

            if (catalog.hasLogo())
                logo = catalog.logo();

            if (model instanceof DBProductModel) {
                DBProductModel product = (DBProductModel) model;
                title = product.title;
                if (product.hasLogo())
                    logo = product.logo();
            } else if (model instanceof DBCategoryModel) {
                DBCategoryModel category = (DBCategoryModel) model;
                // The root category shows the catalog's title instead of its own.
                if (catalog.root_category_id == category.id)
                    title = catalog.title;
                else title = category.title;
                if (category.hasLogo())
                    logo = category.logo();
            }

            // With no logo the default image is shown and the background stays the plain template
            // copy.
            if (logo == null) {
                itemHolder.ivLogo.setImageResource(R.drawable.vp_default);
            } else {
                itemHolder.ivLogo.setTag(2);

                final DBImageModel image = logo;
                ImageUtils.setImage(context, itemHolder.ivLogo, logo, "md", new ImageUtils.ImageCallback() {
                    @Override
                    public void onSuccess() {
                        Drawable drawable = null;
                        // Ratio 1 gives a top-to-bottom gradient from the image's top and bottom
                        // colours, and ratio 2 a left-to-right one from its side colours. Any
                        // other value falls back to plain white, and vp_white is passed as the
                        // default for each colour.
                        int ratio = ImageUtils.getRatio(itemHolder.ivLogo, 2);
                        if (ratio == 1) {
                            int topColor = StringUtils.getColor(context, image.color_top, R.color.vp_white);
                            int bottomColor = StringUtils.getColor(context, image.color_bottom, R.color.vp_white);
                            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, bottomColor});
                        } else if (ratio == 2) {
                            int leftColor = StringUtils.getColor(context, image.color_left, R.color.vp_white);
                            int rightColor = StringUtils.getColor(context, image.color_right, R.color.vp_white);
                            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{leftColor, rightColor});
                        }
                        if (drawable == null) {
                            drawable = new GradientDrawable();
                            ((GradientDrawable) drawable).setColor(Color.WHITE);
                        }
                        // Rounded corners are added only for ROUND_RECT, matching the template
                        // drawable's shape.
                        if (appHomeTheme10Config.button_type == ButtonShapeType.ROUND_RECT) {
                            ((GradientDrawable) drawable).setCornerRadius(radiusInPx);
                        }
                        itemHolder.itemView.setBackground(drawable);
                    }

                    // A failed load leaves the template background that was set at the start of
                    // the bind.
                    @Override
                    public void onError(Exception e) {

                    }
                });
            }

            // tvTitle is null when the text is hidden or the vertical position is neither TOP nor
            // BOTTOM, and then the title is skipped.
            if (itemHolder.tvTitle != null) {
                itemHolder.tvTitle.setText(title);
                itemHolder.tvTitle.setBackgroundColor(buttonBg);
                itemHolder.tvTitle.setTextColor(buttonColor);
            }

            // The listener captures the model and position from this bind and does nothing while
            // no callback is set.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null)
                        callback.onClick(model, position);
                }
            });
        }
    }

    /**
     * Sets up the per-row layout once, when the row is created: title placement, the two
     * aspect-ratio boxes, margins and clipping. These values come from the config and stay fixed
     * for the life of the row.
     */
    private class ListItemViewHolder extends RecyclerView.ViewHolder {
        private RectWLayout rectWLayout, rectWLogo;
        private ClipViewGroup clipViewGroup;

        private ImageView ivLogo;
        private TextView tvTitleTop, tvTitleBottom, tvTitle;

        public ListItemViewHolder(View view) {
            super(view);

            clipViewGroup = (ClipViewGroup) view;
            rectWLayout = view.findViewById(R.id.rect_layout);
            rectWLogo = view.findViewById(R.id.layout_logo);

            ivLogo = view.findViewById(R.id.logo);

            tvTitleTop = view.findViewById(R.id.title_top);
            tvTitleBottom = view.findViewById(R.id.title_bottom);
            // Both title views start hidden; at most one is shown below, and that one becomes
            // tvTitle.
            tvTitleTop.setVisibility(View.GONE);
            tvTitleBottom.setVisibility(View.GONE);

            if (appHomeTheme10Config.button_text_display == ButtonTextDisplay.VISIBLE) {
                switch (appHomeTheme10Config.button_text_position_vertical) {
                    case BOTTOM:
                        tvTitleBottom.setVisibility(View.VISIBLE);
                        tvTitle = tvTitleBottom;
                        break;
                    case TOP:
                        tvTitleTop.setVisibility(View.VISIBLE);
                        tvTitle = tvTitleTop;
                        break;
                }

                if (tvTitle != null) {
                    switch (appHomeTheme10Config.button_text_position_horizontal) {
                        case CENTER:
                            tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                            break;
                        case LEFT:
                            tvTitle.setGravity(Gravity.LEFT);
                            break;
                        case RIGHT:
                            tvTitle.setGravity(Gravity.RIGHT);
                            break;
                    }
                }
            }

            rectWLayout.setRatioX(1);
            // Multiplying by 1f forces float division: for hFactor 9 and wFactor 16 the layout
            // gets a Y ratio of 0.5625, where integer division would give 0.
            rectWLayout.setRatioY(appHomeTheme10Config.button_image_ratio.hFactor * 1f / (appHomeTheme10Config.button_image_ratio.wFactor * 1f));
            rectWLayout.requestLayout();
            rectWLayout.postInvalidate();

            // The logo box uses half the X ratio and half the Y ratio of the outer layout, so with
            // the same 9 and 16 it gets 0.5 and 0.28125.
            rectWLogo.setRatioX(.5f);
            rectWLogo.setRatioY(appHomeTheme10Config.button_image_ratio.hFactor * 1f / (appHomeTheme10Config.button_image_ratio.wFactor * 2f));
            rectWLogo.requestLayout();
            rectWLogo.postInvalidate();

            Drawable.ConstantState bgState = buttonBgDrawable.getConstantState();
            clipViewGroup.setBackground(bgState != null ? bgState.newDrawable() : buttonBgDrawable);

            // The base class margins are applied on every side of the row.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = button_margin_horizontal;
            layoutParams.rightMargin = button_margin_horizontal;
            layoutParams.topMargin = button_margin_vertical;
            layoutParams.bottomMargin = button_margin_vertical;
            view.setLayoutParams(layoutParams);

            // Clipping with the same radius is switched on only for ROUND_RECT rows.
            if (isRoundRect) {
                clipViewGroup.setClipChildren(true);
                clipViewGroup.setAllowClip(true);
                clipViewGroup.setRadiusInPixel(radiusInPx);
                clipViewGroup.postInvalidate();
            }
        }
    }
}
