/*
 * Adapter for a home-screen section row that shows products or categories as styled buttons. The
 * constructor turns AppHomeTheme1Config values into pixel sizes, colours and one background
 * drawable. Each new ProductsViewHolder applies those to its view, and binding fills the logo and
 * title. A click logs an analytics event and then opens the product screen or a CategoryActivity
 * for the catalog. Content comes from setList and the analytics section from setTag. getItemCount
 * shows at most section_items entries.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.home.configs.AppHomeTheme1Config;
import com.telmelix.android.user.ui.theme.home.configs.ButtonShapeType;
import com.telmelix.android.user.ui.theme.home.configs.SectionCardDisplay;
import com.telmelix.android.user.ui.theme.theme1.activity.CategoryActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;
import com.telmelix.android.user.ui.view.ClipViewGroup;
import com.telmelix.android.user.ui.view.RectWLayout;

import java.util.ArrayList;

public class ProductsRecyclerAdapter extends RecyclerView.Adapter implements AnalyticsConstants {
    private LayoutInflater layoutInflater;
    private BaseActivity activity;
    /**
     * Holds products or categories; any other model type is bound with no logo and an empty title,
     * and clicking it does nothing.
     */
    private ArrayList<? extends ExpandableGridModel> list;
    private SectionsOrderParser.SECTION_ORDER_CATALOG_HOME tag;
    private DBCatalogModel catalog;

    private int cellWidth;
    private int cellHeight;
    private int button_margin_horizontal;
    private int button_margin_vertical;
    private float radiusInPx;
    private boolean isRoundRect;

    private int buttonBg;
    private int buttonColor;
    private Drawable buttonBgDrawable;
    private int button_text_display_color;

    private THEME mTheme;

    private PAGE mPage;

    /**
     * Sets the section whose trigger and name go into analytics and the product launch; null is
     * treated as NONE when an item is clicked.
     */
    public void setTag(SectionsOrderParser.SECTION_ORDER_CATALOG_HOME tag) {
        this.tag = tag;
    }

    private AppHomeTheme1Config appHomeTheme1Config;

    public ProductsRecyclerAdapter(BaseActivity activity, DBCatalogModel catalog, AppHomeTheme1Config appHomeTheme1Config,
                                   THEME theme, PAGE page) {
        this.activity = activity;
        this.catalog = catalog;
        this.appHomeTheme1Config = appHomeTheme1Config;

        this.list = new ArrayList<>();
        this.layoutInflater = LayoutInflater.from(activity);

        this.mTheme = theme;
        this.mPage = page;

        this.buttonBg = BaseActivity.getColor(activity, appHomeTheme1Config.common.button_background, R.color.vp_theme_bg);
        this.buttonColor = BaseActivity.getColor(activity, appHomeTheme1Config.common.button_color, R.color.vp_theme_text);
        this.button_text_display_color = BaseActivity.getColor(activity, appHomeTheme1Config.button_text_display_color, R.color.vp_light_grey);

        int screenWidth = DeviceUtils.getPhoneWidth(activity);
        float screenWidthF = screenWidth;
        // Margins are config values in units of 1/200 of the screen width; for example, 10 on a
        // 1080 px screen gives 54 px.
        this.button_margin_horizontal = Math.round(appHomeTheme1Config.common.button_margin_horizontal * screenWidthF / 200f);
        this.button_margin_vertical = Math.round(appHomeTheme1Config.common.button_margin_vertical * screenWidthF / 200f);
        float maxWidth = 0.75f * screenWidthF;

        // Image height is a percentage of the screen width, and the width follows the ratio
        // wFactor/hFactor. For example, 40% of 1080 is 432; at 4:3 the width is 576, which is
        // under the 810 cap. At 2:1 the width would be 864, so it is capped to 810 and the height
        // becomes 405.
        float available_image_height = Math.round(screenWidth * appHomeTheme1Config.button_image_height / 100f);
        float ratio = 1f * appHomeTheme1Config.button_image_ratio.wFactor / (1f * appHomeTheme1Config.button_image_ratio.hFactor);
        float img_width = available_image_height * ratio;
        // Limit the image width and shrink the height to keep the ratio
        if(img_width > maxWidth) {
            img_width = maxWidth;
            available_image_height = img_width / ratio;
        }

        // The text strip is fixed at 15% of the screen width. The cell adds 12 dp to the image
        // width, and its height is the image height plus the text strip, so 432 + 162 = 594 on a
        // 1080 px screen.
        float textHeight = 0.15f * screenWidthF;
        this.cellWidth = Math.round(img_width + ViewUtils.getDpToPx(activity, 12));
        this.cellHeight = Math.round(available_image_height + textHeight);

        // A null button_type, or any value other than SQUARE or ROUND_RECT, leaves the drawable
        // null so the fallback below applies, and isRoundRect stays false.
        if (appHomeTheme1Config.button_type != null) {
            switch (appHomeTheme1Config.button_type) {
                case SQUARE:
                    this.buttonBgDrawable = ContextCompat.getDrawable(activity, R.drawable.round_rect);
                    this.isRoundRect = false;
                    break;
                case ROUND_RECT:
                    this.buttonBgDrawable = ContextCompat.getDrawable(activity, R.drawable.round_rect_3);
                    this.isRoundRect = true;
                    break;
            }
        }

        if(this.buttonBgDrawable == null) {
            this.buttonBgDrawable = ContextCompat.getDrawable(activity, R.drawable.round_rect);
        }

        // A 30 px radius is used both for the drawable corners and, in the holder, for clipping
        // round-rect cells.
        this.radiusInPx = 30;
        if (this.buttonBgDrawable instanceof GradientDrawable) {
            // mutate() lets the colour change apply to this drawable only, without changing other
            // drawables loaded from the same resource.
            GradientDrawable shapeDrawable = (GradientDrawable) this.buttonBgDrawable.mutate();
            shapeDrawable.setColor(this.buttonBg);
            if(appHomeTheme1Config != null) {
                if (appHomeTheme1Config.button_type == ButtonShapeType.ROUND_RECT) {
                    shapeDrawable.setCornerRadius(radiusInPx);
                }
            }
        }
    }

    /**
     * Only swaps the reference; the RecyclerView shows the new items after the adapter is notified
     * of the change.
     */
    public void setList(ArrayList<? extends ExpandableGridModel> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(appHomeTheme1Config.section_card_display == SectionCardDisplay.VISIBLE) {
            view = layoutInflater.inflate(R.layout.theme1_recent_item, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.theme1_recent_item_without_card, parent, false);
        }
        return new ProductsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ProductsViewHolder) {
            ProductsViewHolder vh = (ProductsViewHolder) holder;
            final ExpandableGridModel model = list.get(position);

            // Only the card layout contains card_view; without it cardView is null and the colour
            // goes on the logo-title container instead.
            if(vh.cardView == null) {
                vh.llLogoTitle.setBackgroundColor(buttonBg);
            } else {
                vh.cardView.setCardBackgroundColor(buttonBg);
            }

            DBImageModel logo = null;
            String title = "";
            if(model instanceof DBProductModel) {
                DBProductModel product = (DBProductModel) model;

                // The item's own logo takes precedence and the catalog logo is the fallback; with
                // neither, the default drawable is shown.
                if (product.hasLogo()) {
                    logo = product.logo();
                } else if (catalog.hasLogo()) {
                    logo = catalog.logo();
                }
                title = product.title;
            } else if(model instanceof DBCategoryModel) {
                DBCategoryModel category = (DBCategoryModel) model;

                if (category.hasLogo()) {
                    logo = category.logo();
                } else if (catalog.hasLogo()) {
                    logo = catalog.logo();
                }
                title = category.title;
            }

            if(logo == null) {
                vh.ivLogo.setImageResource(R.drawable.vp_default);
            } else {
                vh.ivLogo.setTag(1);
                ImageUtils.setImage(activity, vh.ivLogo, logo, "md");
            }

            vh.tvTitle.setBackgroundColor(button_text_display_color);
            vh.tvTitle.setTextColor(buttonColor);
            vh.tvTitle.setText(title);

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The section is read at click time, so a tag set after binding still applies.
                    SectionsOrderParser.SECTION_ORDER_CATALOG_HOME section = (tag == null)
                            ? SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.NONE : tag;
                    if(model instanceof DBProductModel) {
                        DBProductModel product = (DBProductModel) model;

                        AnalyticsUtils.logEvent(activity,
                                new AnalyticsModel(mTheme, EVENT.PRODUCT, mPage, section.getTrigger()), product);

                        IntentUtils.launchProductActivity(activity, mTheme, mPage,
                                catalog, product, catalog.theme,
                                section.name, false);
                    } else if(model instanceof DBCategoryModel) {
                        DBCategoryModel category = (DBCategoryModel) model;

                        AnalyticsUtils.logEvent(activity,
                                new AnalyticsModel(mTheme, EVENT.CATEGORY, mPage, section.getTrigger()), category);

                        // The intent targets CategoryActivity for the catalog's theme and carries
                        // the catalog and category ids.
                        Intent intent = ThemeUtils.getIntent(activity, CategoryActivity.class, catalog.theme);
                        intent.putExtra("catalogId", catalog.id);
                        intent.putExtra("categoryId", category.id);

                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Caps the visible count at section_items; for example, 12 items with section_items 8
        // shows 8.
        return (list.size() > appHomeTheme1Config.section_items)? appHomeTheme1Config.section_items: list.size();
    }

    public class ProductsViewHolder extends RecyclerView.ViewHolder {
        private ClipViewGroup clipViewGroup;
        private CardView cardView;
        private LinearLayout llLogoTitle;

        private RectWLayout rectWLayoutLogo;
        private ImageView ivLogo;
        private TextView tvTitle;

        public ProductsViewHolder(View view) {
            super(view);

            // With INVISIBLE, the inflated root is cast to ClipViewGroup. For other values
            // clipViewGroup stays null, so the custom background and clipping below are skipped.
            if(appHomeTheme1Config.section_card_display == SectionCardDisplay.INVISIBLE) {
                clipViewGroup = (ClipViewGroup) view;
            }
            cardView = view.findViewById(R.id.card_view);
            llLogoTitle = view.findViewById(R.id.layout_logo_title);
            rectWLayoutLogo = view.findViewById(R.id.layout_logo);
            ivLogo = view.findViewById(R.id.logo);
            tvTitle = view.findViewById(R.id.title);

            rectWLayoutLogo.setRatioX(1);
            // The logo box keeps a fixed ratio of height to width (hFactor/wFactor), so 4:3 gives
            // a height of 0.75 times the width.
            rectWLayoutLogo.setRatioY(1f * appHomeTheme1Config.button_image_ratio.hFactor / (1f * appHomeTheme1Config.button_image_ratio.wFactor));
            // Positions other than these three keep the gravity from the layout.
            switch (appHomeTheme1Config.button_text_position_horizontal) {
                case LEFT:
                    tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    break;
                case CENTER:
                    tvTitle.setGravity(Gravity.CENTER);
                    break;
                case RIGHT:
                    tvTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;
            }

            if(clipViewGroup != null) {
                // A new drawable from the constant state gives each holder its own instance; if
                // there is no constant state, the shared drawable is used.
                Drawable.ConstantState bgState = buttonBgDrawable.getConstantState();
                clipViewGroup.setBackground(bgState != null ? bgState.newDrawable() : buttonBgDrawable);
            }

            // These params replace the ones set by the inflater, giving every cell the size and
            // margins computed in the constructor.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth,
                    cellHeight);
            params.leftMargin = button_margin_horizontal;
            params.rightMargin = button_margin_horizontal;
            params.topMargin = button_margin_vertical;
            params.bottomMargin = button_margin_vertical;
            view.setLayoutParams(params);


            // Children are clipped to rounded corners only for ROUND_RECT buttons in the cardless
            // layout, using the same radius as the background.
            if(clipViewGroup != null && isRoundRect) {
                clipViewGroup.setClipChildren(true);
                clipViewGroup.setAllowClip(true);
                clipViewGroup.setRadiusInPixel(radiusInPx);
                clipViewGroup.postInvalidate();
            }
        }
    }
}
