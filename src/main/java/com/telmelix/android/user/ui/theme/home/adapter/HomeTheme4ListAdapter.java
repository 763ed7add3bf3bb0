/*
 * Builds one banner-style row per catalog item for a RecyclerView, with an image and an optional
 * title over it. The constructor reads the AppHomeTheme4Config: it picks a background drawable
 * from the button shape, sets its color, and sets its corner radius for rounded buttons. Each
 * holder gets a copy of that background plus layout rules drawn from the config: the image aspect
 * ratio, title visibility, and the title's horizontal and vertical placement. These are set once
 * per holder because the config is fixed for the adapter's life. Binding picks the image,
 * preferring the first banner from the product or category banner maps, then sets the scale type,
 * the title-strip color and the text. Row taps go to the shared callback.
 */
package com.telmelix.android.user.ui.theme.home.adapter;

import android.content.Context;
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
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.home.configs.AppHomeTheme4Config;
import com.telmelix.android.user.ui.theme.home.configs.BaseConfig;
import com.telmelix.android.user.ui.theme.home.configs.ButtonShapeType;
import com.telmelix.android.user.ui.theme.home.configs.ButtonTextDisplay;
import com.telmelix.android.user.ui.theme.home.configs.ButtonTextDisplayStyle;
import com.telmelix.android.user.ui.view.ClipViewGroup;
import com.telmelix.android.user.ui.view.RectWLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeTheme4ListAdapter extends HomeBaseAdapter {
    /**
     * Every holder's background is a copy of this drawable. Its color and radius are set once in
     * the constructor.
     */
    private Drawable buttonBgDrawable;
    private float radiusInPx;
    /**
     * Banner lists keyed by product id and by category id. Only the first entry of each list is
     * shown; a missing or empty list falls back to the item's logo.
     */
    private HashMap<Integer, ArrayList<DBImageModel>> mapProductBanners;
    private HashMap<Integer, ArrayList<DBImageModel>> mapCategoryBanners;
    private AppHomeTheme4Config appHomeTheme4Config;
    /**
     * True only for ROUND_RECT; it turns on the child clipping in each holder.
     */
    private boolean isRoundRect;
    private int button_text_display_color;

    public HomeTheme4ListAdapter(Context context, DBCatalogModel catalog, ArrayList<ExpandableGridModel> list, HashMap<Integer, ArrayList<DBImageModel>> mapProductBanners, HashMap<Integer, ArrayList<DBImageModel>> mapCategoryBanners, BaseConfig baseConfig) {
        super(context, catalog, list, baseConfig);

        this.mapProductBanners = mapProductBanners;
        this.mapCategoryBanners = mapCategoryBanners;

        if (baseConfig instanceof AppHomeTheme4Config) {
            appHomeTheme4Config = ((AppHomeTheme4Config) baseConfig);

            // Color used behind the title for FULL and STRIP styles. android.R.color.transparent
            // is passed as the third argument.
            button_text_display_color = BaseActivity.getColor(context, appHomeTheme4Config.button_text_display_color, android.R.color.transparent);

            // SQUARE selects round_rect with no radius set here. ROUND_RECT selects round_rect_3.
            // A missing button type, or a non-Theme4 config, falls back to round_rect below.
            if (appHomeTheme4Config.button_type != null) {
                switch (appHomeTheme4Config.button_type) {
                    case SQUARE:
                        buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
                        isRoundRect = false;
                        break;
                    case ROUND_RECT:
                        buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect_3);
                        isRoundRect = true;
                        break;
                }
            }
        }
        if (buttonBgDrawable == null) {
            buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
        }
        // Raw pixels, not dp. The same value goes to the drawable's corners and to each holder's
        // ClipViewGroup, so the two radii match.
        radiusInPx = 30;

        if (buttonBgDrawable instanceof GradientDrawable) {
            // mutate() gives this drawable its own state, so setting the color and radius does not
            // change other drawables loaded from the same resource.
            GradientDrawable gradientDrawable = (GradientDrawable) buttonBgDrawable.mutate();
            gradientDrawable.setColor(buttonBg);

            if (appHomeTheme4Config != null) {
                if (appHomeTheme4Config.button_type == ButtonShapeType.ROUND_RECT) {
                    gradientDrawable.setCornerRadius(radiusInPx);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListItemViewHolder(layoutInflater.inflate(R.layout.layout_home_theme4_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ListItemViewHolder) {
            ExpandableGridModel obj = getItem(position);
            ListItemViewHolder viewHolder = (ListItemViewHolder) holder;

            DBImageModel image = null;
            if (catalog.hasLogo()) {
                image = catalog.logo();
            }
            String title = catalog.title;
            if (obj instanceof DBProductModel) {
                DBProductModel product = (DBProductModel) obj;
                // Image precedence: first banner, then the item's logo, then the catalog logo,
                // then vp_default when none exists.
                ArrayList<DBImageModel> banners = mapProductBanners.get(product.id);
                if (banners != null && !banners.isEmpty()) {
                    image = banners.get(0);
                } else if (product.hasLogo()) {
                    image = product.logo();
                }
                title = product.title;
            } else if (obj instanceof DBCategoryModel) {
                DBCategoryModel category = (DBCategoryModel) obj;
                ArrayList<DBImageModel> banners = mapCategoryBanners.get(category.id);
                if (banners != null && !banners.isEmpty()) {
                    image = banners.get(0);
                } else if (category.hasLogo()) {
                    image = category.logo();
                }
                title = (catalog.root_category_id == category.id) ? catalog.title : category.title;
            }
            if (image == null) {
                viewHolder.ivBanner.setImageResource(R.drawable.vp_default);
            } else {
                // CENTER_CROP fills the frame and may cut the image edges. Every other value,
                // including FIT_CENTER, shows the whole image.
                switch (appHomeTheme4Config.button_image_size) {
                    case CENTER_CROP:
                        viewHolder.ivBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                    case FIT_CENTER:
                        viewHolder.ivBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                    default:
                        viewHolder.ivBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                }
                ImageUtils.setImage(context, viewHolder.ivBanner, image, "lg");
            }

            // FULL and STRIP paint the title area with button_text_display_color. Any other style
            // leaves it transparent (0).
            switch (appHomeTheme4Config.button_text_display_style) {
                case FULL:
                case STRIP:
                    viewHolder.rlTitle.setBackgroundColor(button_text_display_color);
                    break;
                default:
                    viewHolder.rlTitle.setBackgroundColor(0);
                    break;
            }

            viewHolder.tvTitle.setText(title);
            viewHolder.tvTitle.setTextColor(buttonColor);

            // A new listener is set on each bind so a recycled row reports the item and position
            // of its current bind; taps are ignored while no callback is set.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(obj, position);
                    }
                }
            });
        }
    }

    private class ListItemViewHolder extends RecyclerView.ViewHolder {
        private RectWLayout rectWLayout;
        private ImageView ivBanner;
        private RelativeLayout rlTitle;
        private TextView tvTitle;
        private ClipViewGroup clipViewGroup;

        public ListItemViewHolder(View itemView) {
            super(itemView);

            // The inflated root of layout_home_theme4_list_item is itself the ClipViewGroup, so
            // the cast is on itemView.
            clipViewGroup = ((ClipViewGroup) itemView);
            rectWLayout = itemView.findViewById(R.id.rect_layout);
            ivBanner = itemView.findViewById(R.id.banner);
            rlTitle = itemView.findViewById(R.id.layout_title);
            tvTitle = itemView.findViewById(R.id.title);

            rectWLayout.setRatioX(1);
            // Passes height over width with X fixed at 1. For example, wFactor 16 and hFactor 9
            // give a Y ratio of 0.5625.
            rectWLayout.setRatioY(appHomeTheme4Config.button_image_ratio.hFactor * 1.0f / (appHomeTheme4Config.button_image_ratio.wFactor * 1f));
            rectWLayout.requestLayout();
            rectWLayout.postInvalidate();

            if (appHomeTheme4Config.button_text_display == ButtonTextDisplay.VISIBLE) {
                rlTitle.setVisibility(View.VISIBLE);

                // Rules are added to the params already inflated with the view, and a holder is
                // built only once, so the rules are applied once per view.
                RelativeLayout.LayoutParams tvTitleLayoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();

                // FULL makes the title fill the title area's height, so vertical placement is done
                // with text gravity. Otherwise the title wraps its text, and the title area itself
                // is placed in its parent by the RelativeLayout rules in the else branch.
                tvTitleLayoutParams.height = (appHomeTheme4Config.button_text_display_style == ButtonTextDisplayStyle.FULL) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;

                switch (appHomeTheme4Config.button_text_position_horizontal) {
                    case CENTER:
                        tvTitleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        break;
                    case LEFT:
                        tvTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        break;
                    case RIGHT:
                        tvTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        break;
                }
                if (appHomeTheme4Config.button_text_display_style == ButtonTextDisplayStyle.FULL) {
                    switch (appHomeTheme4Config.button_text_position_vertical) {
                        case CENTER:
                            tvTitle.setGravity(Gravity.CENTER_VERTICAL);
                            break;
                        case TOP:
                            tvTitle.setGravity(Gravity.TOP);
                            break;
                        case BOTTOM:
                            tvTitle.setGravity(Gravity.BOTTOM);
                            break;
                    }
                } else {
                    RelativeLayout.LayoutParams rlTitleLayoutParams = (RelativeLayout.LayoutParams) rlTitle.getLayoutParams();
                    switch (appHomeTheme4Config.button_text_position_vertical) {
                        case CENTER:
                            rlTitleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            break;
                        case TOP:
                            rlTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            break;
                        case BOTTOM:
                            rlTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            break;
                    }
                }
            } else {
                rlTitle.setVisibility(View.GONE);
            }

            // Each holder gets a new drawable from the configured one's constant state, so it
            // shows the color and radius set in the constructor without sharing the view's own
            // Drawable object. If there is no constant state, the same object is used.
            Drawable.ConstantState bgState = buttonBgDrawable.getConstantState();
            clipViewGroup.setBackground(bgState != null ? bgState.newDrawable() : buttonBgDrawable);

            // Margins are applied through new RelativeLayout params at creation, so every row gets
            // the same spacing.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = button_margin_horizontal;
            layoutParams.rightMargin = button_margin_horizontal;
            layoutParams.topMargin = button_margin_vertical;
            layoutParams.bottomMargin = button_margin_vertical;

            itemView.setLayoutParams(layoutParams);

            // For rounded buttons the ClipViewGroup gets the same radiusInPx used for the
            // background corners.
            if (isRoundRect) {
                clipViewGroup.setClipChildren(true);
                clipViewGroup.setAllowClip(true);
                clipViewGroup.setRadiusInPixel(radiusInPx);
                clipViewGroup.postInvalidate();
            }
        }
    }
}
