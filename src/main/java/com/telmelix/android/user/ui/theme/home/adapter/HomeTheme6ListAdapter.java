/*
 * Shows a RecyclerView list of image buttons for products, categories or the catalog, styled from
 * an AppHomeTheme6Config, with the title placed above or below the image. The constructor resolves
 * the shared background drawable and corner settings. It also estimates the cell height from the
 * screen width, column count and image ratio, and sets hideText when the cell is too short for a
 * title. Each view holder fixes its aspect ratios, picks at most one title view and takes its own
 * background copy. On every bind setupUI resets the background, loads the logo and, once the image
 * arrives, replaces the background with a gradient built from the image's edge colours, or with
 * transparency for the INVISIBLE shape.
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
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.ui.theme.home.configs.AppHomeTheme6Config;
import com.telmelix.android.user.ui.theme.home.configs.BaseConfig;
import com.telmelix.android.user.ui.theme.home.configs.ButtonShapeType;
import com.telmelix.android.user.ui.theme.home.configs.ButtonTextDisplay;
import com.telmelix.android.user.ui.utils.ViewUtils;
import com.telmelix.android.user.ui.view.ClipViewGroup;
import com.telmelix.android.user.ui.view.RectWLayout;

import java.util.ArrayList;

public class HomeTheme6ListAdapter extends HomeBaseAdapter {

    private AppHomeTheme6Config appHomeTheme6Config;

    /**
     * True only for ROUND_RECT; each holder then clips its children to radiusInPx.
     */
    private boolean isRoundRect;
    /**
     * Template background, made white once; holders and binds each take a fresh copy of it.
     */
    private Drawable buttonBgDrawable;

    /**
     * Pixels, fixed at 30; shared by the drawable corners, the clip radius and the gradient built
     * after a load.
     */
    private float radiusInPx;
    /**
     * Decided once in the constructor from the estimated cell height; when true, no holder shows a
     * title.
     */
    private boolean hideText;

    public HomeTheme6ListAdapter(Context context, DBCatalogModel catalog, ArrayList<ExpandableGridModel> items, BaseConfig baseConfig) {
        super(context, catalog, items, baseConfig);

        if(baseConfig instanceof AppHomeTheme6Config){
            appHomeTheme6Config = (AppHomeTheme6Config)baseConfig;

            if(appHomeTheme6Config.button_type != null) {
                switch (appHomeTheme6Config.button_type) {
                    // INVISIBLE starts with the square background and only becomes transparent
                    // after a logo loads successfully in setupUI.
                    case INVISIBLE:
                    case SQUARE: {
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

        // Reached for a non-Theme6 config, a null button_type, or any other shape value.
        if(buttonBgDrawable == null) {
            buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
        }

        radiusInPx = 30F;
        if(buttonBgDrawable instanceof GradientDrawable){
            // mutate() keeps the white fill and radius from leaking into other drawables loaded
            // from the same resource.
            GradientDrawable gradientDrawable = (GradientDrawable) buttonBgDrawable.mutate();
            gradientDrawable.setColor(Color.WHITE);

            if(appHomeTheme6Config != null && appHomeTheme6Config.button_type == ButtonShapeType.ROUND_RECT) {
                gradientDrawable.setCornerRadius(radiusInPx);
            }
        }

        // Estimated cell width: the screen width minus the outer margins, divided by the column
        // count, minus the cell's own margins; for example a width of 1080 with margin 10 and 3
        // columns gives 1060/3 → 353, then 353 - 20 = 333.
        int dWidth = Math.round((DeviceUtils.getPhoneWidth(context) - button_margin_horizontal * 2) / (appHomeTheme6Config.button_grid_column));
        dWidth -= button_margin_horizontal*2;
        // Cell height from the image ratio; 333 with hFactor 3 and wFactor 4 gives round(249.75) =
        // 250.
        int dHeight = Math.round(dWidth*(1F*appHomeTheme6Config.button_image_ratio.hFactor)/(1F*appHomeTheme6Config.button_image_ratio.wFactor));

        int dHeightDiff = 50;
        // True when half the height is less than the pixel value for 50 dp; for example 250 < 125
        // + 150 (50 dp at 150 px) hides the text.
        if(dHeight < Math.round(dHeight/2F + ViewUtils.getDpToPx(context, dHeightDiff))){
            hideText = true;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ListItemViewHolder(layoutInflater.inflate(R.layout.layout_home_theme6_list_item, parent, false));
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
        private RectWLayout rectWLogo;
        private ImageView ivLogo;

        private TextView tvTitleTop, tvTitle, tvTitleBottom;

        public ListItemViewHolder(View itemView) {
            super(itemView);

            clipViewGroup = (ClipViewGroup) itemView;
            rectWLayout = itemView.findViewById(R.id.rect_layout);
            rectWLogo = itemView.findViewById(R.id.layout_logo);
            ivLogo = itemView.findViewById(R.id.logo);

            tvTitleTop = itemView.findViewById(R.id.title_top);
            tvTitleBottom = itemView.findViewById(R.id.title_bottom);

            // Both title views start hidden; at most one is made visible below.
            tvTitleTop.setVisibility(View.GONE);
            tvTitleBottom.setVisibility(View.GONE);

            tvTitle = null;
            // Only TOP or BOTTOM picks a view; any other vertical position, hidden text or a
            // non-VISIBLE display leaves tvTitle null, so setupUI writes no title.
            if(appHomeTheme6Config.button_text_display == ButtonTextDisplay.VISIBLE && !hideText) {
                switch (appHomeTheme6Config.button_text_position_vertical) {
                    case TOP: {
                        tvTitle = tvTitleTop;
                        tvTitleTop.setVisibility(View.VISIBLE);
                        break;
                    }
                    case BOTTOM: {
                        tvTitle = tvTitleBottom;
                        tvTitleBottom.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                if(tvTitle != null) {
                    switch (appHomeTheme6Config.button_text_position_horizontal) {
                        case RIGHT: {
                            tvTitle.setGravity(Gravity.RIGHT);
                            break;
                        }
                        case LEFT: {
                            tvTitle.setGravity(Gravity.LEFT);
                            break;
                        }
                        case CENTER: {
                            tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                            break;
                        }
                    }
                }
            }

            rectWLayout.setRatioX(1F);
            // Image area height-to-width ratio in floats, for example 3 over 4 gives 0.75.
            rectWLayout.setRatioY(1F*appHomeTheme6Config.button_image_ratio.hFactor/(1F*appHomeTheme6Config.button_image_ratio.wFactor));
            rectWLayout.requestLayout();
            rectWLayout.postInvalidate();

            rectWLogo.setRatioX(0.5F);
            // The logo area gets half the width ratio and half the height ratio of the image area,
            // for example 0.5 and 0.375 for a 3:4 ratio.
            rectWLogo.setRatioY(1F*appHomeTheme6Config.button_image_ratio.hFactor/(2F*appHomeTheme6Config.button_image_ratio.wFactor));
            rectWLogo.requestLayout();
            rectWLogo.postInvalidate();

            Drawable.ConstantState bgState = buttonBgDrawable.getConstantState();
            // clipViewGroup is itemView itself; each row gets a new drawable from the shared
            // constant state, so no drawable instance is attached to two views.
            clipViewGroup.setBackground(bgState != null ? bgState.newDrawable() : buttonBgDrawable);
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Margins come from the base adapter and are applied equally on both sides of each
                // axis.
                params.leftMargin = button_margin_horizontal;
                params.rightMargin = button_margin_horizontal;
                params.topMargin = button_margin_vertical;
                params.bottomMargin = button_margin_vertical;
                itemView.setLayoutParams(params);
            }

            // Clips the row's children to the same 30 px radius used by its background corners.
            if(isRoundRect){
                clipViewGroup.setClipChildren(true);
                clipViewGroup.setAllowClip(true);
                clipViewGroup.setRadiusInPixel(radiusInPx);
                clipViewGroup.postInvalidate();
            }
        }

        private void setupUI(final ExpandableGridModel model, final int position){
            // The default background is reset on every bind because onSuccess may have swapped in a
            // gradient or transparency during an earlier bind of this recycled holder.
            Drawable.ConstantState bgState = buttonBgDrawable.getConstantState();
            itemView.setBackground(bgState != null ? bgState.newDrawable() : buttonBgDrawable);

            DBImageModel logo;
            // The catalog supplies the default title and logo; a product or category overrides
            // them, keeping the catalog logo when it has none of its own.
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

            // With no logo the placeholder is shown, no load callback runs, and the default
            // background set above stays.
            if (logo == null) {
                ivLogo.setImageResource(R.drawable.vp_default);
            } else {
                ivLogo.setTag(1);
                DBImageModel image = logo;
                // Loading errors are ignored, leaving the default background; on success the row
                // background is rebuilt from the loaded image.
                ImageUtils.setImage(context, ivLogo, logo, "md", new ImageUtils.ImageCallback() {
                    @Override
                    public void onError(Exception ex) {

                    }

                    @Override
                    public void onSuccess() {
                        // INVISIBLE drops the background entirely and skips the gradient.
                        if(appHomeTheme6Config.button_type == ButtonShapeType.INVISIBLE) {
                            itemView.setBackgroundColor(Color.TRANSPARENT);
                            return;
                        }

                        GradientDrawable gradientDrawable = null;
                        // A result of 1 builds a top-to-bottom gradient from the image's top and
                        // bottom colours, and 2 a left-to-right one from its left and right
                        // colours; each colour falls back to vp_white.
                        int bit = ImageUtils.getRatio(ivLogo, 1);
                        if (bit == 1) {
                            int startColor = StringUtils.getColor(context, image.color_top, R.color.vp_white);
                            int endColor = StringUtils.getColor(context, image.color_bottom, R.color.vp_white);
                            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});

                        } else if (bit == 2) {
                            int startColor = StringUtils.getColor(context, image.color_left, R.color.vp_white);
                            int endColor = StringUtils.getColor(context, image.color_right, R.color.vp_white);
                            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
                        }

                        // Any other result from getRatio gives a plain white background.
                        if (gradientDrawable == null) {
                            gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(Color.WHITE);
                        }

                        // Matches the 30 px clip radius so the gradient's corners line up with the
                        // clipped content.
                        if (appHomeTheme6Config.button_type == ButtonShapeType.ROUND_RECT) {
                            gradientDrawable.setCornerRadius(radiusInPx);
                        }

                        // A new GradientDrawable is built on each successful load, so no two rows
                        // share it.
                        itemView.setBackground(gradientDrawable);
                    }
                });
            }

            if(tvTitle != null) {
                tvTitle.setText(title);
                // buttonColor comes from the base adapter, so every title uses the same text
                // colour.
                tvTitle.setTextColor(buttonColor);
            }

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
