/*
 * Lays out a home-screen grid of catalog entries as fixed-size cells, each showing a logo and an
 * optional title. The constructor picks and tints one button background from the theme 7 config.
 * It then sizes the cells from the screen dimensions, the column count and the image ratio. Cell
 * width, logo size and row count are kept in fields that the view holders and getRowCount read
 * later. Each holder fixes its layout, title slot and background once when it is created, while
 * onBindViewHolder only fills in the logo, the title and the click handling for a position.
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
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.ui.theme.home.configs.AppHomeTheme7Config;
import com.telmelix.android.user.ui.theme.home.configs.BaseConfig;
import com.telmelix.android.user.ui.theme.home.configs.ButtonShapeType;
import com.telmelix.android.user.ui.theme.home.configs.ButtonTextDisplay;
import com.telmelix.android.user.ui.utils.ViewUtils;
import com.telmelix.android.user.ui.view.ClipViewGroup;

import java.util.ArrayList;

public class HomeTheme7ListAdapter extends HomeBaseAdapter {
    /**
     * Cell width in pixels after the side margins are removed, used as the fixed width of every
     * item's layout params.
     */
    public int cellWidth;
    public int cellHeight;
    /**
     * Logo width in pixels, set equal to cellWidth; the logo height is derived from it through the
     * image ratio.
     */
    public int logoSize;
    /**
     * Template background for every cell; each holder draws a copy of it when the drawable
     * provides a constant state.
     */
    private Drawable buttonBgDrawable;
    private AppHomeTheme7Config appHomeTheme7Config;
    private float radiusInPx;
    private boolean isRoundRect;
    /**
     * Rows that fit on the screen height, capped at the configured row count.
     */
    private int rowCount;

    public HomeTheme7ListAdapter(Context context, DBCatalogModel catalog, ArrayList<ExpandableGridModel> listDataHeader, BaseConfig baseConfig) {
        super(context, catalog, listDataHeader, baseConfig);

        if (baseConfig instanceof AppHomeTheme7Config) {
            this.appHomeTheme7Config = (AppHomeTheme7Config) baseConfig;
            if (appHomeTheme7Config.button_type != null) {
                switch (appHomeTheme7Config.button_type) {
                    // Only ROUND_RECT turns on child clipping in the holders. SQUARE and INVISIBLE
                    // share the plain drawable and differ only in the fill color set below. A null
                    // or other type leaves the drawable null so that the default below applies.
                    case ROUND_RECT:
                        this.buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect_3);
                        this.isRoundRect = true;
                        break;
                    case SQUARE:
                    case INVISIBLE:
                        this.buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
                        this.isRoundRect = false;
                        break;
                }
            }
        }

        /* Just in case if there is no drawable */
        if (this.buttonBgDrawable == null) {
            this.buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
        }

        // Radius in raw pixels, not dp. The same 30 px is used for the background corners and for
        // the ClipViewGroup clip radius on every screen density.
        this.radiusInPx = 30;
        if (this.buttonBgDrawable instanceof GradientDrawable) {
            // mutate() gives this drawable its own state, so recoloring it does not change other
            // drawables loaded from the same resource.
            GradientDrawable shape = (GradientDrawable) this.buttonBgDrawable.mutate();
            if (appHomeTheme7Config != null &&
                    appHomeTheme7Config.button_type == ButtonShapeType.INVISIBLE) {
                shape.setColor(Color.TRANSPARENT);
            } else {
                shape.setColor(buttonBg);
            }

            if (appHomeTheme7Config != null &&
                    appHomeTheme7Config.button_type == ButtonShapeType.ROUND_RECT) {
                shape.setCornerRadius(this.radiusInPx);
            }
        }

        // The first pass fits exactly button_grid_column cells across the width, and the resulting
        // rowCount tells how many items fit on one screen.
        computeCellWidthHeight(this.appHomeTheme7Config.button_grid_column * 1.0f);
        int sizeCanFit = rowCount * this.appHomeTheme7Config.button_grid_column;
        // When there are more items than visible slots, the cells are resized so that the columns
        // plus half a cell span the width. For example, 3 columns become a ratio of 3.5. rowCount
        // is recomputed in that pass and is not checked again.
        if (listDataHeader.size() > sizeCanFit) {
            computeCellWidthHeight(this.appHomeTheme7Config.button_grid_column + 0.5f);
        }
    }

    /**
     * Example: width 1080 px, horizontal margin 20, ratio 3 gives round(1040 / 3) = 347, minus 40
     * for the cell's own margins, so cellWidth is 307. With ratio 3.5 the result is round(1040 /
     * 3.5) = 297, so cellWidth is 257.
     */
    private void computeCellWidthHeight(float ratio) {
        cellWidth = Math.round((DeviceUtils.getPhoneWidth(context) - button_margin_horizontal * 2) / ratio);
        cellWidth = cellWidth - button_margin_horizontal * 2;
        // Fixed extra height added to each cell on top of the image area, taken from
        // ViewUtils.getDpToPx for 50.
        float to_remove = ViewUtils.getDpToPx(context, 50.0f);
        // Image height follows hFactor / wFactor of the config ratio. With a 1:1 ratio and an
        // extra height of 150, cellHeight = 307 + 150 = 457.
        cellHeight = Math.round(cellWidth * (1f * appHomeTheme7Config.button_image_ratio.hFactor) / (appHomeTheme7Config.button_image_ratio.wFactor * 1f) + to_remove);

        // Example: screen height 1920 and vertical margin 20 give 1880 / 457, about 4.1, which
        // rounds to 4 rows before the cap on the next line.
        rowCount = Math.round((DeviceUtils.getPhoneHeight(context) - button_margin_vertical * 2) / cellHeight);
        rowCount = (appHomeTheme7Config.button_grid_row < rowCount) ? appHomeTheme7Config.button_grid_row : rowCount;
        logoSize = cellWidth;
    }

    /**
     * Returns the row count from the most recent sizing pass, which is the second pass when the
     * items did not fit.
     */
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListItemViewHolder(layoutInflater.inflate(R.layout.layout_home_theme7_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ListItemViewHolder) {
            final ExpandableGridModel model = getItem(position);
            ListItemViewHolder vh = ((ListItemViewHolder) holder);

            // Logo and title start from the catalog's own, and an item's values replace them only
            // when present, so a product or category without a logo shows the catalog logo.
            DBImageModel logoModel = null;
            String title = catalog.title;

            if (catalog.hasLogo()) {
                logoModel = catalog.logo();
            }

            if (model instanceof DBProductModel) {
                DBProductModel productModel = ((DBProductModel) model);
                title = productModel.title;

                if (productModel.hasLogo()) {
                    logoModel = productModel.logo();
                }
            } else if (model instanceof DBCategoryModel) {
                DBCategoryModel categoryModel = ((DBCategoryModel) model);
                // The root category is labelled with the catalog title instead of its own.
                title = (catalog.root_category_id == categoryModel.id) ? catalog.title : categoryModel.title;

                if (categoryModel.hasLogo()) {
                    logoModel = categoryModel.logo();
                }
            }

            // A recycled holder needs an image set on every bind, so the default image replaces
            // whatever the previous item showed.
            if (logoModel == null) {
                vh.ivLogo.setImageResource(R.drawable.vp_default);
            } else {
                ImageUtils.setImage(context, vh.ivLogo, logoModel, "md");
            }

            // tvTitle is null when titles are hidden or the vertical position is neither TOP nor
            // BOTTOM.
            if (vh.tvTitle != null) {
                vh.tvTitle.setText(title);
                vh.tvTitle.setTextColor(buttonColor);
            }

            // The listener captures the position passed to this bind and reports that value on
            // click.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(model, position);
                    }
                }
            });
        }
    }

    /**
     * Reads the adapter's sizing fields and config when it is created, so a holder keeps those
     * choices for its whole life and rebinding changes only its content.
     */
    private class ListItemViewHolder extends RecyclerView.ViewHolder {
        private ClipViewGroup clipViewGroup;
        private ImageView ivLogo;
        private TextView tvTitleTop;
        private TextView tvTitleBottom;
        private TextView tvTitle;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must be a ClipViewGroup, or this cast throws
            // ClassCastException.
            clipViewGroup = ((ClipViewGroup) itemView);
            ivLogo = itemView.findViewById(R.id.logo);
            tvTitleTop = itemView.findViewById(R.id.title_top);
            tvTitleBottom = itemView.findViewById(R.id.title_bottom);
            tvTitleTop.setVisibility(View.GONE);
            tvTitleBottom.setVisibility(View.GONE);

            // Both title slots start hidden and at most one is shown, chosen by vertical position;
            // its horizontal gravity then follows the config.
            if (appHomeTheme7Config.button_text_display == ButtonTextDisplay.VISIBLE) {
                switch (appHomeTheme7Config.button_text_position_vertical) {
                    case TOP:
                        tvTitle = tvTitleTop;
                        tvTitleTop.setVisibility(View.VISIBLE);
                        break;
                    case BOTTOM:
                        tvTitle = tvTitleBottom;
                        tvTitleBottom.setVisibility(View.VISIBLE);
                        break;
                }

                if (tvTitle != null) {
                    switch (appHomeTheme7Config.button_text_position_horizontal) {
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

            // Logo height follows the image ratio. For example, logoSize 307 with wFactor 4 and
            // hFactor 3 gives round(307 * 3 / 4) = 230.
            ivLogo.getLayoutParams().width = logoSize;
            ivLogo.getLayoutParams().height = Math.round(
                    logoSize * (1f * appHomeTheme7Config.button_image_ratio.hFactor / ((1f * appHomeTheme7Config.button_image_ratio.wFactor)))
            );

            // Every cell gets its own copy of the drawable, so a change to one shows on no other.
            Drawable.ConstantState bgState = buttonBgDrawable.getConstantState();
            // Without a constant state, the original drawable is used as is and shared by all
            // cells.
            clipViewGroup.setBackground(bgState != null ? bgState.newDrawable() : buttonBgDrawable);
            // Width is fixed to cellWidth rather than filling the parent, so the column layout
            // computed in the sizing pass holds.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = button_margin_horizontal;
            params.rightMargin = button_margin_horizontal;
            params.topMargin = button_margin_vertical;
            params.bottomMargin = button_margin_vertical;
            itemView.setLayoutParams(params);

            // Clips children to the same 30 px radius as the background corners, so the logo is
            // cut to the rounded shape.
            if (isRoundRect) {
                clipViewGroup.setClipChildren(true);
                clipViewGroup.setAllowClip(true);
                clipViewGroup.setRadiusInPixel(radiusInPx);
                clipViewGroup.postInvalidate();
            }
        }
    }
}
