/*
 * Binds catalog, category and product rows for the theme 9 home screen into RecyclerView items
 * whose look comes from an AppHomeTheme9Config. The constructor picks one template background
 * drawable and recolours it. Each view holder applies title placement, image aspect and clipping
 * once, when it is created. onBindViewHolder copies the template onto the row, resolves the title
 * and logo, and, once the logo loads, swaps in a background built from the image's edge colours.
 * buttonBgDrawable, radiusInPx and isRoundRect are written only in the constructor and are read
 * afterwards by the holders and the image callbacks.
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
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.ui.theme.home.configs.AppHomeTheme9Config;
import com.telmelix.android.user.ui.theme.home.configs.BaseConfig;
import com.telmelix.android.user.ui.theme.home.configs.ButtonShapeType;
import com.telmelix.android.user.ui.theme.home.configs.ButtonTextDisplay;
import com.telmelix.android.user.ui.view.ClipViewGroup;
import com.telmelix.android.user.ui.view.RectWLayout;

import java.util.ArrayList;

public class HomeTheme9ListAdapter extends HomeBaseAdapter {

    /**
     * Set only when the config passed in is an AppHomeTheme9Config.
     */
    private AppHomeTheme9Config appHomeTheme9Config;
    /**
     * Template background for every row; rows get copies made from its constant state, and share
     * this instance only when it has no constant state.
     */
    private Drawable buttonBgDrawable;
    /**
     * Fixed at 30 and used both for the template's corners and for ClipViewGroup's clip radius, so
     * the background outline and the clip line up.
     */
    private float radiusInPx;
    /**
     * True only for ROUND_RECT; the holder constructor reads it to decide whether children are
     * clipped to radiusInPx.
     */
    private boolean isRoundRect;

    public HomeTheme9ListAdapter(Context context, @NonNull DBCatalogModel catalogModel,
                                 ArrayList<ExpandableGridModel> items, BaseConfig config) {
        super(context, catalogModel, items, config);
        // ROUND_RECT loads round_rect_3, while SQUARE and INVISIBLE share round_rect; a null
        // button_type skips the switch and leaves the drawable null.
        if (config instanceof AppHomeTheme9Config) {
            this.appHomeTheme9Config = (AppHomeTheme9Config) config;
            if (appHomeTheme9Config.button_type != null) {
                switch (appHomeTheme9Config.button_type) {
                    case ROUND_RECT:
                        buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect_3);
                        isRoundRect = true;
                        break;
                    case SQUARE:
                        buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
                        isRoundRect = false;
                        break;
                    case INVISIBLE:
                        buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
                        isRoundRect = false;
                        break;
                }
            }
        }

        // Falls back to round_rect whenever the switch left no drawable, as with a config of
        // another type or a null button_type.
        if (buttonBgDrawable == null) {
            buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
        }

        radiusInPx = 30.0f;
        // Every row's background is copied from this drawable, so it is recoloured here once
        // rather than per row. A drawable that is not a GradientDrawable is used as loaded.
        if (buttonBgDrawable instanceof GradientDrawable) {
            // mutate() gives this adapter its own drawable state, so the white fill and the radius
            // do not change other users of the same resource.
            buttonBgDrawable = buttonBgDrawable.mutate();
            GradientDrawable rect = (GradientDrawable) buttonBgDrawable;
            rect.setColor(Color.WHITE);

            // Only ROUND_RECT gets the 30 px corners; SQUARE and INVISIBLE keep the corners the
            // round_rect resource defines.
            if (appHomeTheme9Config != null && appHomeTheme9Config.button_type == ButtonShapeType.ROUND_RECT) {
                rect.setCornerRadius(radiusInPx);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used, so every holder made here is a ListItemViewHolder built from the
        // same layout.
        return new ListItemViewHolder(layoutInflater.inflate(R.layout.layout_home_theme9_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ListItemViewHolder) {
            ExpandableGridModel model = getItem(position);
            ListItemViewHolder vh = (ListItemViewHolder) holder;

            // Reset to the default drawable first. A recycled holder may still carry the gradient
            // or transparency set by the previous row's image callback.
            Drawable.ConstantState bgState = buttonBgDrawable.getConstantState();
            vh.itemView.setBackground(bgState != null ? bgState.newDrawable() : buttonBgDrawable);

            // The title and logo start from the catalog, and the row's model overrides them. A
            // product always supplies its title but supplies its logo only if it has one. A
            // category supplies its logo the same way. Any other model type shows the catalog's
            // title and logo.
            String title = catalog.title;
            DBImageModel logo = null;
            if (catalog.hasLogo()) {
                logo = catalog.logo();
            }

            if (model instanceof DBProductModel) {
                DBProductModel product = (DBProductModel) model;
                title = product.title;
                if (product.hasLogo()) {
                    logo = product.logo();
                }
            } else if (model instanceof DBCategoryModel) {
                DBCategoryModel category = (DBCategoryModel) model;
                // The root category shows the catalog's title instead of its own.
                title = catalog.root_category_id == category.id ? catalog.title : category.title;
                if (category.hasLogo()) {
                    logo = category.logo();
                }
            }

            // With no logo the row keeps the default background, because only a successful image
            // load swaps it.
            if (logo == null) {
                // Setting a resource here also replaces whatever logo a recycled holder showed
                // last.
                vh.ivLogo.setImageResource(R.drawable.vp_default);
            } else {
                vh.ivLogo.setTag(2);
                // Effectively final copy, needed because logo is reassigned above and the
                // anonymous callback reads this image's edge colours.
                final DBImageModel image = logo;
                // onSuccess runs after the load finishes and replaces the bind-time background, so
                // it decides the final look of every row that has a logo.
                ImageUtils.setImage(context, vh.ivLogo, logo, "md", new ImageUtils.ImageCallback() {
                    @Override
                    public void onSuccess() {
                        // INVISIBLE drops any background, including the default drawable set above.
                        if (appHomeTheme9Config.button_type == ButtonShapeType.INVISIBLE) {
                            vh.itemView.setBackgroundColor(Color.TRANSPARENT);
                            return;
                        }

                        Drawable drawable = null;
                        // getRatio's result picks the gradient direction: 1 blends color_top into
                        // color_bottom vertically, 2 blends color_left into color_right
                        // horizontally, and any other value leaves drawable null for the plain
                        // white fallback below.
                        int ratio = ImageUtils.getRatio(vh.ivLogo, 2);
                        if (ratio == 1) {
                            // The adapter's context is named through the outer instance because
                            // this runs inside the anonymous callback; each colour falls back to
                            // R.color.vp_white.
                            int colorTop = StringUtils.getColor(HomeTheme9ListAdapter.this.context, image.color_top, R.color.vp_white);
                            int colorBottom = StringUtils.getColor(HomeTheme9ListAdapter.this.context, image.color_bottom, R.color.vp_white);
                            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorTop, colorBottom});
                        } else if (ratio == 2) {
                            int colorLeft = StringUtils.getColor(HomeTheme9ListAdapter.this.context, image.color_left, R.color.vp_white);
                            int colorRight = StringUtils.getColor(HomeTheme9ListAdapter.this.context, image.color_right, R.color.vp_white);
                            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{colorLeft, colorRight});
                        }

                        // A fresh drawable is built for each row so per-row colours never touch
                        // buttonBgDrawable.
                        if (drawable == null) {
                            drawable = new GradientDrawable();
                            ((GradientDrawable) drawable).setColor(Color.WHITE);
                        }

                        // Rounding here matches the default drawable and the clip radius.
                        if (appHomeTheme9Config.button_type == ButtonShapeType.ROUND_RECT) {
                            ((GradientDrawable) drawable).setCornerRadius(radiusInPx);
                        }

                        // vh.itemView is the ClipViewGroup, so this replaces the background the
                        // holder constructor also set; for ROUND_RECT the clip radius set there
                        // still trims children to the same corners.
                        vh.itemView.setBackground(drawable);
                    }

                    // On failure the row keeps the default background set at bind time.
                    @Override
                    public void onError(Exception e) {
                    }
                });
            }

            // tvTitle is null unless button_text_display is VISIBLE, and then no title is bound.
            // buttonBg and buttonColor are inherited from the base adapter and are applied on
            // every bind.
            if (vh.tvTitle != null) {
                vh.tvTitle.setText(title);
                vh.tvTitle.setBackgroundColor(buttonBg);
                vh.tvTitle.setTextColor(buttonColor);
            }
            // A new listener replaces the recycled holder's previous one on every bind. It passes
            // the model and the position captured at this bind to the callback, and does nothing
            // while no callback is set.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HomeTheme9ListAdapter.this.callback != null) {
                        HomeTheme9ListAdapter.this.callback.onClick(model, position);
                    }
                }
            });
        }
    }

    /**
     * Applies the theme 9 layout choices once per holder, so each bind only touches text, images,
     * backgrounds and the click listener.
     */
    private class ListItemViewHolder extends RecyclerView.ViewHolder {

        private ClipViewGroup clipViewGroup;
        private RectWLayout rectWLayout;
        private ImageView ivLogo;
        /**
         * tvTitle points at tvTitleTop or tvTitleBottom, or stays null when titles are not
         * displayed.
         */
        private TextView tvTitle, tvTitleTop, tvTitleBottom;

        public ListItemViewHolder(@NonNull View itemView) {
            super(itemView);

            // The layout's root view must be a ClipViewGroup, or this cast throws
            // ClassCastException.
            clipViewGroup = (ClipViewGroup) itemView;
            rectWLayout = itemView.findViewById(R.id.layout_logo);
            ivLogo = itemView.findViewById(R.id.logo);
            tvTitleTop = itemView.findViewById(R.id.title_top);
            tvTitleBottom = itemView.findViewById(R.id.title_bottom);

            // Both title views start hidden, so at most one is shown below, and a non-VISIBLE
            // display setting shows neither.
            tvTitleTop.setVisibility(View.GONE);
            tvTitleBottom.setVisibility(View.GONE);

            if (appHomeTheme9Config.button_text_display == ButtonTextDisplay.VISIBLE) {
                tvTitle = tvTitleBottom;
                // TOP shows the top view. The default branch shows the bottom one, and Java takes
                // it for any value other than TOP and CENTER, wherever it sits in the switch.
                switch (appHomeTheme9Config.button_text_position_vertical) {
                    case TOP:
                        tvTitle = tvTitleTop;
                        tvTitle.setVisibility(View.VISIBLE);
                        break;
                    default:
                        tvTitle = tvTitleBottom;
                        tvTitle.setVisibility(View.VISIBLE);
                        break;
                    case CENTER:
                        break;
                }

                if (tvTitle != null) {
                    // Only LEFT, CENTER and RIGHT set gravity; any other value keeps the gravity
                    // from the layout.
                    switch (appHomeTheme9Config.button_text_position_horizontal) {
                        case LEFT:
                            tvTitle.setGravity(Gravity.LEFT);
                            break;
                        case CENTER:
                            tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                            break;
                        case RIGHT:
                            tvTitle.setGravity(Gravity.RIGHT);
                            break;
                    }
                }
            }

            rectWLayout.setRatioX(1);
            // Height factor over width factor, with ratioX fixed at 1: for hFactor 3 and wFactor
            // 4, ratioY is 0.75. Because this is float division, a zero wFactor yields Infinity or
            // NaN rather than an exception.
            float ratioY = (appHomeTheme9Config.button_image_ratio.hFactor * 1.0f)/(appHomeTheme9Config.button_image_ratio.wFactor * 1.0f);
            rectWLayout.setRatioY(ratioY);
            // requestLayout re-measures with the new ratio; postInvalidate queues a redraw on the
            // UI thread.
            rectWLayout.requestLayout();
            rectWLayout.postInvalidate();

            // Gives the new holder a copy of the template before its first bind, which sets one
            // again.
            Drawable.ConstantState bgState = buttonBgDrawable.getConstantState();
            clipViewGroup.setBackground(bgState != null ? bgState.newDrawable() : buttonBgDrawable);

            // Full width with margins from the base adapter's button_margin fields; the height
            // wraps the content.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = button_margin_horizontal;
            layoutParams.rightMargin = button_margin_horizontal;
            layoutParams.topMargin = button_margin_vertical;
            layoutParams.bottomMargin = button_margin_vertical;
            itemView.setLayoutParams(layoutParams);
            // Clips only for ROUND_RECT, with the same radiusInPx as the template's corners, so
            // images and titles stay inside the rounded background.
            if (isRoundRect) {
                clipViewGroup.setClipChildren(true);
                clipViewGroup.setAllowClip(true);
                clipViewGroup.setRadiusInPixel(radiusInPx);
                clipViewGroup.postInvalidate();
            }
        }
    }
}
