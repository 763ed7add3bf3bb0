/*
 * Shows a RecyclerView list in which each row is a button with an image and an optional title for
 * a product, a category or the catalog itself, styled from an AppHomeTheme5Config. The adapter
 * constructor resolves the shared state once: the button background drawable, whether corners are
 * rounded, the corner radius and the title background colour. Each view holder applies the layout
 * settings once when it is created: the image aspect ratio, title visibility and placement, its
 * own background copy, margins and clipping. setupUI then runs on every bind and fills in the
 * title, logo, title background and click handling. The holders read that adapter state, so the
 * constructor must finish before any holder is created.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.home.configs.AppHomeTheme5Config;
import com.telmelix.android.user.ui.theme.home.configs.BaseConfig;
import com.telmelix.android.user.ui.theme.home.configs.ButtonShapeType;
import com.telmelix.android.user.ui.theme.home.configs.ButtonTextDisplay;
import com.telmelix.android.user.ui.theme.home.configs.ButtonTextDisplayStyle;
import com.telmelix.android.user.ui.view.ClipViewGroup;
import com.telmelix.android.user.ui.view.RectWLayout;

import java.util.ArrayList;

public class HomeTheme5ListAdapter extends HomeBaseAdapter {

    /**
     * Set only when the constructor receives an AppHomeTheme5Config; for any other config it stays
     * null and the plain round_rect background is used.
     */
    private AppHomeTheme5Config appHomeTheme5Config;

    /**
     * True only for ROUND_RECT; each holder then clips its children to radiusInPx so the image
     * follows the rounded corners.
     */
    private boolean isRoundRect;
    /**
     * Template background shared by all holders, made white once in the constructor; holders never
     * attach it directly when it has a constant state, each gets its own copy.
     */
    private Drawable buttonBgDrawable;
    /**
     * Colour drawn behind the title for the FULL and STRIP styles, resolved once with transparent
     * given as the fallback resource.
     */
    private int button_text_display_color;

    /**
     * Pixels, fixed at 30; used both as the drawable's corner radius and as the clip radius so the
     * two outlines match.
     */
    private float radiusInPx;

    public HomeTheme5ListAdapter(Context context, DBCatalogModel catalog, ArrayList<ExpandableGridModel> items, BaseConfig baseConfig) {
        super(context, catalog, items, baseConfig);

        if(baseConfig instanceof AppHomeTheme5Config){
            appHomeTheme5Config = (AppHomeTheme5Config)baseConfig;

            button_text_display_color = BaseActivity.getColor(context, appHomeTheme5Config.button_text_display_color, android.R.color.transparent);
            // A null button_type skips the switch and leaves buttonBgDrawable null, so the
            // fallback below loads round_rect.
            if(appHomeTheme5Config.button_type != null) {
                switch (appHomeTheme5Config.button_type) {
                    case SQUARE: {
                        // SQUARE uses the same resource as the fallback; its corners are left
                        // alone below because only ROUND_RECT sets a radius.
                        buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
                        isRoundRect = false;
                        break;
                    }
                    case ROUND_RECT: {
                        buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect_3);
                        isRoundRect = true;
                        break;
                    }
                }
            }
        }

        // Reached for a non-Theme5 config, a null button_type, or any shape other than SQUARE and
        // ROUND_RECT.
        if(buttonBgDrawable == null) {
            buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
        }

        radiusInPx = 30F;
        if(buttonBgDrawable instanceof GradientDrawable){
            // mutate() gives this drawable its own state, so painting it white and setting its
            // radius does not change other drawables loaded from the same resource.
            GradientDrawable gradientDrawable = (GradientDrawable) buttonBgDrawable.mutate();
            gradientDrawable.setColor(Color.WHITE);

            if(appHomeTheme5Config != null && appHomeTheme5Config.button_type == ButtonShapeType.ROUND_RECT) {
                gradientDrawable.setCornerRadius(radiusInPx);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ListItemViewHolder(layoutInflater.inflate(R.layout.layout_home_theme5_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ListItemViewHolder) {
            final ExpandableGridModel model = getItem(position);
            ((ListItemViewHolder) holder).setupUI(model, position);
        }
    }

    private class ListItemViewHolder extends RecyclerView.ViewHolder{
        private ClipViewGroup clipViewGroup;
        private RectWLayout rectWLayout;
        private ImageView ivLogo;
        private RelativeLayout rlTitle;
        private TextView tvTitle;

        public ListItemViewHolder(View itemView) {
            super(itemView);

            clipViewGroup = (ClipViewGroup) itemView;
            rectWLayout = itemView.findViewById(R.id.rect_layout);
            ivLogo = itemView.findViewById(R.id.logo);
            rlTitle = itemView.findViewById(R.id.layout_title);
            tvTitle = itemView.findViewById(R.id.title);

            rectWLayout.setRatioX(1F);
            // Height-to-width ratio from the config, computed in floats so that hFactor 3 over
            // wFactor 4 gives 0.75 rather than an integer 0.
            rectWLayout.setRatioY(1F*appHomeTheme5Config.button_image_ratio.hFactor/(1F*appHomeTheme5Config.button_image_ratio.wFactor));
            rectWLayout.requestLayout();
            rectWLayout.postInvalidate();

            if(appHomeTheme5Config.button_text_display == ButtonTextDisplay.VISIBLE) {
                rlTitle.setVisibility(View.VISIBLE);

                // The rules go onto the params of a freshly inflated title, once per holder, so
                // they do not build up across binds.
                RelativeLayout.LayoutParams rlTitleTvRLP = (RelativeLayout.LayoutParams)tvTitle.getLayoutParams();
                rlTitleTvRLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // FULL stretches the text view over the whole title block, so its vertical
                // position must come from gravity; the other styles wrap the text and move the
                // block instead.
                if(appHomeTheme5Config.button_text_display_style == ButtonTextDisplayStyle.FULL) {
                    rlTitleTvRLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                switch (appHomeTheme5Config.button_text_position_horizontal){
                    case CENTER: {
                        rlTitleTvRLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        break;
                    }
                    case LEFT:{
                        rlTitleTvRLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        break;
                    }
                    case RIGHT:{
                        rlTitleTvRLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        break;
                    }
                    default:
                        break;
                }

                if(appHomeTheme5Config.button_text_display_style == ButtonTextDisplayStyle.FULL) {
                    switch (appHomeTheme5Config.button_text_position_vertical) {
                        case CENTER: {
                            tvTitle.setGravity(Gravity.CENTER_VERTICAL);
                            break;
                        }
                        case TOP: {
                            tvTitle.setGravity(Gravity.TOP);
                            break;
                        }
                        case BOTTOM: {
                            tvTitle.setGravity(Gravity.BOTTOM);
                            break;
                        }
                        default:
                            break;
                    }
                }else{
                    // Outside FULL style the vertical position is a rule on the title block
                    // itself, placing it at the top, centre or bottom of its parent.
                    RelativeLayout.LayoutParams rlTitleRLP = (RelativeLayout.LayoutParams)rlTitle.getLayoutParams();
                    switch (appHomeTheme5Config.button_text_position_vertical) {
                        case CENTER: {
                            rlTitleRLP.addRule(RelativeLayout.CENTER_VERTICAL);
                            break;
                        }
                        case TOP: {
                            rlTitleRLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            break;
                        }
                        case BOTTOM: {
                            rlTitleRLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }else{
                rlTitle.setVisibility(View.GONE);
            }

            // A new drawable from the shared constant state gives every row its own instance,
            // because one drawable instance can serve only one view's callback; without a constant
            // state the shared drawable is used as is.
            Drawable.ConstantState bgState = buttonBgDrawable.getConstantState();
            clipViewGroup.setBackground(bgState != null ? bgState.newDrawable() : buttonBgDrawable);
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The margins come from the base adapter and are applied equally on both sides of
                // each axis.
                params.leftMargin = button_margin_horizontal;
                params.rightMargin = button_margin_horizontal;
                params.topMargin = button_margin_vertical;
                params.bottomMargin = button_margin_vertical;
                itemView.setLayoutParams(params);
            }

            // clipViewGroup is itemView itself, so the whole row is clipped to the same 30 px
            // radius as its background.
            if(isRoundRect){
                clipViewGroup.setClipChildren(true);
                clipViewGroup.setAllowClip(true);
                clipViewGroup.setRadiusInPixel(radiusInPx);
                clipViewGroup.postInvalidate();
            }
        }

        /**
         * Starts from the catalog's title and logo, then lets a product or category override them;
         * a product or category without a logo keeps the catalog logo.
         */
        private void setupUI(final ExpandableGridModel model, final int position){
            DBImageModel logo;
            String title = catalog.title;

            if (catalog.hasLogo()) {
                logo = catalog.logo();
            } else {
                logo = null;
            }

            if (model instanceof DBProductModel) {
                DBProductModel product = (DBProductModel) model;

                title = product.title;
                if (product.hasLogo()) {
                    logo = product.logo();
                }
            } else if (model instanceof DBCategoryModel) {
                DBCategoryModel category = (DBCategoryModel) model;

                title = category.title;
                // The catalog's root category shows the catalog title instead of its own.
                if (catalog.root_category_id == category.id) {
                    title = catalog.title;
                }
                if (category.hasLogo()) {
                    logo = category.logo();
                }
            }

            // With no logo anywhere, the bundled placeholder is shown.
            if (logo == null) {
                ivLogo.setImageResource(R.drawable.vp_default);
            } else {
                ivLogo.setTag(1);
                ImageUtils.setImage(context, ivLogo, logo, "md");
            }

            // Set on every bind: FULL and STRIP paint the configured colour behind the title, and
            // any other style leaves it transparent.
            switch (appHomeTheme5Config.button_text_display_style){
                case FULL:
                case STRIP:{
                    rlTitle.setBackgroundColor(button_text_display_color);
                    break;
                }

                default:
                    rlTitle.setBackgroundColor(Color.TRANSPARENT);
                    break;
            }

            tvTitle.setText(title);
            // buttonColor comes from the base adapter, so every title uses the same text colour.
            tvTitle.setTextColor(buttonColor);

            // The listener is replaced on each bind so that it reports the model and position from
            // the latest bind; clicks are ignored while callback is null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(model, position);
                    }
                }
            });
        }
    }
}
