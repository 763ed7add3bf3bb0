/*
 * Binds catalog products and categories into full-width home-screen cards, each showing a banner
 * image and a title styled by the theme 8 config. The constructor keeps the product and category
 * banner maps, resolves the title background color and prepares one tinted button background. For
 * each position, onBindViewHolder picks the first banner for the item's id, then the item's logo,
 * then the catalog logo. It shows that image as a static picture and, for GIF images, swaps to an
 * animated view once loading succeeds. Each holder fixes its title slot, banner aspect and
 * background once when it is created.
 */
package com.telmelix.android.user.ui.theme.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.telmelix.android.user.ui.theme.home.configs.AppHomeTheme8Config;
import com.telmelix.android.user.ui.theme.home.configs.BaseConfig;
import com.telmelix.android.user.ui.theme.home.configs.ButtonShapeType;
import com.telmelix.android.user.ui.view.ClipViewGroup;
import com.telmelix.android.user.ui.view.GifView;
import com.telmelix.android.user.ui.view.RectWLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeTheme8ListAdapter extends HomeBaseAdapter {
    private Drawable buttonBgDrawable;
    /**
     * Color drawn behind the title text, resolved once in the constructor.
     */
    private int button_text_display_color;
    /**
     * Banner lists keyed by product id; only the first entry of a list is shown.
     */
    private HashMap<Integer, ArrayList<DBImageModel>> mapProductBanners;
    /**
     * Banner lists keyed by category id; only the first entry of a list is shown.
     */
    private HashMap<Integer, ArrayList<DBImageModel>> mapCategoryBanners;
    private AppHomeTheme8Config appHomeTheme8Config;
    private boolean isRoundRect;
    private float radiusInPx;

    public HomeTheme8ListAdapter(Context context, DBCatalogModel catalog, ArrayList<ExpandableGridModel> listDataHeader, HashMap<Integer, ArrayList<DBImageModel>> productBanners, HashMap<Integer, ArrayList<DBImageModel>> categoryBanners, BaseConfig baseConfig) {
        super(context, catalog, listDataHeader, baseConfig);
        mapProductBanners = productBanners;
        mapCategoryBanners = categoryBanners;

        if (baseConfig instanceof AppHomeTheme8Config) {
            this.appHomeTheme8Config = (AppHomeTheme8Config) baseConfig;
            // The config's color name is resolved through BaseActivity.getColor, with
            // android.R.color.transparent passed as the third argument.
            this.button_text_display_color = BaseActivity.getColor(context, this.appHomeTheme8Config.button_text_display_color, android.R.color.transparent);

            if (appHomeTheme8Config.button_type != null) {
                // Only ROUND_RECT and SQUARE pick a drawable here; a null or other type leaves it
                // null, so the plain default below applies.
                switch (appHomeTheme8Config.button_type) {
                    case ROUND_RECT:
                        this.buttonBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect_3);
                        this.isRoundRect = true;
                        break;
                    case SQUARE:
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

        this.radiusInPx = 30;
        if (this.buttonBgDrawable instanceof GradientDrawable) {
            // mutate() keeps the fill color and corner radius from leaking into other drawables
            // loaded from the same resource.
            GradientDrawable shape = (GradientDrawable) this.buttonBgDrawable.mutate();
            shape.setColor(buttonBg);

            if (appHomeTheme8Config != null &&
                    appHomeTheme8Config.button_type == ButtonShapeType.ROUND_RECT) {
                // The 30 raw pixels match the clip radius that the holders apply when isRoundRect
                // is set.
                shape.setCornerRadius(this.radiusInPx);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListItemViewHolder(layoutInflater.inflate(R.layout.layout_home_theme8_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ListItemViewHolder) {
            final ExpandableGridModel model = getItem(position);
            final ListItemViewHolder vh = ((ListItemViewHolder) holder);
            // Image and title start from the catalog, and the item's own values replace them below
            // when present.
            DBImageModel imageModel = null;
            String title = catalog.title;

            if (catalog.hasLogo()) {
                imageModel = catalog.logo();
            }

            if (model instanceof DBProductModel) {
                DBProductModel productModel = (DBProductModel) model;
                ArrayList<DBImageModel> list = mapProductBanners.get(productModel.id);

                // A banner takes priority over the item's logo; with neither, the catalog logo
                // chosen above stays.
                if (list != null && !list.isEmpty()) {
                    imageModel = list.get(0);
                } else if (productModel.hasLogo()) {
                    imageModel = productModel.logo();
                }
                title = productModel.title;
            } else if (model instanceof DBCategoryModel) {
                DBCategoryModel categoryModel = (DBCategoryModel) model;
                ArrayList<DBImageModel> list = mapCategoryBanners.get(categoryModel.id);

                if (list != null && !list.isEmpty()) {
                    imageModel = list.get(0);
                } else if (categoryModel.hasLogo()) {
                    imageModel = categoryModel.logo();
                }
                // The root category is labelled with the catalog title instead of its own.
                title = (catalog.root_category_id == categoryModel.id) ? catalog.title : categoryModel.title;
            }

            // A recycled holder may still show the GIF frame from its previous item, so every bind
            // first resets to the static banner.
            vh.flBannerGif.setVisibility(View.GONE);
            vh.flBanner.setVisibility(View.VISIBLE);
            if (imageModel == null) {
                vh.ivBanner.setImageResource(R.drawable.vp_default);
            } else {
                // Any size setting other than CENTER_CROP fits the whole image inside the view.
                switch (appHomeTheme8Config.button_image_size) {
                    case CENTER_CROP:
                        vh.ivBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                    default:
                        vh.ivBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                }

                ImageUtils.setImage(context, vh.ivBanner, imageModel, "lg");
            }
            // Captures this bind's image so the callback can tell whether the holder has since
            // been rebound to another item.
            final DBImageModel gifImageModel = imageModel;
            vh.boundImageModel = imageModel;
            if (ImageUtils.isGifImage(imageModel)) {
                ImageUtils.setGifLarge(context, vh.gifView, imageModel, true, 1, new ImageUtils.GifCallback() {
                    @Override
                    public void onSuccess() {
                        // If the holder was rebound while the GIF loaded, this result belongs to
                        // an older item and must not hide the newer item's banner. The comparison
                        // is by reference.
                        if (vh.boundImageModel != gifImageModel) {
                            return;
                        }
                        vh.flBanner.setVisibility(View.GONE);
                        vh.flBannerGif.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
            }
            // tvTitle is always assigned in the holder's constructor, so no null check is needed
            // here.
            vh.tvTitle.setText(title);
            vh.tvTitle.setBackgroundColor(button_text_display_color);
            vh.tvTitle.setTextColor(buttonColor);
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

    private class ListItemViewHolder extends RecyclerView.ViewHolder {
        private ClipViewGroup clipViewGroup;
        private RectWLayout rectWLayout;
        private FrameLayout flBanner;
        private ImageView ivBanner;
        private FrameLayout flBannerGif;
        private GifView gifView;
        private TextView tvTitleTop;
        private TextView tvTitleBottom;
        private TextView tvTitle;
        /**
         * Image most recently bound to this holder, read by the GIF callback to discard results
         * that arrive late.
         */
        private DBImageModel boundImageModel;

        public ListItemViewHolder(@NonNull View itemView) {
            super(itemView);
            clipViewGroup = ((ClipViewGroup) itemView);
            rectWLayout = itemView.findViewById(R.id.rect_layout);
            flBanner = itemView.findViewById(R.id.layout_banner);
            ivBanner = itemView.findViewById(R.id.banner);
            flBannerGif = itemView.findViewById(R.id.layout_banner_gif);
            gifView = flBannerGif.findViewById(R.id.gif_view);
            tvTitleTop = itemView.findViewById(R.id.title_top);
            tvTitleBottom = itemView.findViewById(R.id.title_bottom);

            tvTitleTop.setVisibility(View.GONE);
            tvTitleBottom.setVisibility(View.GONE);

            // Defaults to the top slot, so a title is shown even when the vertical position is
            // neither TOP nor BOTTOM. In this theme the title is always visible.
            tvTitle = tvTitleTop;
            switch (appHomeTheme8Config.button_text_position_vertical) {
                case TOP:
                    tvTitle = tvTitleTop;
                    break;
                case BOTTOM:
                    tvTitle = tvTitleBottom;
                    break;
            }

            tvTitle.setVisibility(View.VISIBLE);

            // A horizontal position other than the three cases keeps the gravity from the layout.
            switch (appHomeTheme8Config.button_text_position_horizontal) {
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

            // The banner area's aspect comes from the config ratio: ratioX is 1 and ratioY is
            // hFactor / wFactor, for example 9 / 16 = 0.5625. requestLayout makes the new ratio
            // apply on the next measure.
            rectWLayout.setRatioX(1f);
            rectWLayout.setRatioY(1f * appHomeTheme8Config.button_image_ratio.hFactor / (1f * appHomeTheme8Config.button_image_ratio.wFactor));
            rectWLayout.requestLayout();
            rectWLayout.postInvalidate();

            // Each item gets its own copy of this drawable.
            Drawable.ConstantState bgState = buttonBgDrawable.getConstantState();
            // Without a constant state, the original drawable is used as is and shared by all
            // items.
            clipViewGroup.setBackground(bgState != null ? bgState.newDrawable() : buttonBgDrawable);
            // Cards fill the parent's width, so only the margins come from the config.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = button_margin_horizontal;
            params.rightMargin = button_margin_horizontal;
            params.topMargin = button_margin_vertical;
            params.bottomMargin = button_margin_vertical;
            itemView.setLayoutParams(params);

            // Clips children to the same 30 px radius as the background corners, so the banner and
            // title are cut to the rounded shape.
            if (isRoundRect) {
                clipViewGroup.setClipChildren(true);
                clipViewGroup.setAllowClip(true);
                clipViewGroup.setRadiusInPixel(radiusInPx);
                clipViewGroup.postInvalidate();
            }
        }
    }
}
