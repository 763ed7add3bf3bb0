/*
 * Builds one full-width row per catalog item for a RecyclerView, with a logo and a title side by
 * side. The constructor works out the logo size from the theme config, and each holder applies
 * that size once when it is created. Binding then shows the left or right logo/title group
 * according to the alignment setting. It fills that group with the item's logo and title, using
 * catalog-level values as the fallback, and forwards row taps to the shared callback.
 */
package com.telmelix.android.user.ui.theme.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.ui.theme.home.configs.AppHomeTheme3Config;
import com.telmelix.android.user.ui.theme.home.configs.BaseConfig;
import com.telmelix.android.user.ui.theme.home.configs.ButtonAlignType;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class HomeTheme3ListAdapter extends HomeBaseAdapter {
    /**
     * Logo size in pixels, shared by every holder; it is fixed in the constructor before any
     * holder exists.
     */
    private int logoWidth;
    private int logoHeight;
    private ButtonAlignType button_align_horizontal = ButtonAlignType.LEFT;

    public HomeTheme3ListAdapter(Context context, DBCatalogModel catalog, ArrayList<ExpandableGridModel> list, BaseConfig baseConfig) {
        super(context, catalog, list, baseConfig);

        // Default is a 48dp square, kept when the config is not an AppHomeTheme3Config or has no
        // image ratio.
        logoWidth = logoHeight = (int) Math.round(ViewUtils.getDpToPx(context, 48));
        if (baseConfig instanceof AppHomeTheme3Config) {
            AppHomeTheme3Config appHomeTheme3Config = (AppHomeTheme3Config) baseConfig;
            if (appHomeTheme3Config.button_image_ratio != null) {
                int deviceWidth = DeviceUtils.getPhoneWidth(context);

                // Half of the usable row width; the logo may not grow beyond it
                int maxW = DeviceUtils.getPhoneWidth(context) - button_margin_horizontal * 2;
                maxW = Math.round(maxW);
                maxW -= button_margin_horizontal * 2;
                maxW /= 2;

                // button_image_height is a percentage of the device width, e.g. 20 on a 1080px
                // screen gives 216px.
                int logoH = Math.round(deviceWidth * appHomeTheme3Config.button_image_height / 100.0f);
                // Width-over-height ratio as a float; the 1.0f factors stop integer division, so
                // 4:1 gives 4.0 and 3:4 gives 0.75.
                float ratio = appHomeTheme3Config.button_image_ratio.wFactor * 1.0f / (appHomeTheme3Config.button_image_ratio.hFactor * 1f);
                logoHeight = Math.round(logoH);
                int logoW = Math.round(logoHeight * ratio);
                // When the width is too wide, clamp it and recompute the height so the ratio
                // holds. Example with 20px margins: maxW = (1080-40-40)/2 = 500, and a 4:1 logo at
                // 216px high would be 864 wide, so it becomes 500x125.
                if (logoW > maxW) {
                    logoW = maxW;
                    logoHeight = Math.round(logoW / ratio);
                }

                logoWidth = Math.round(logoW);
            }
            // Only an AppHomeTheme3Config overrides the LEFT default. onBindViewHolder switches on
            // it, and a null enum there throws a NullPointerException.
            if (appHomeTheme3Config.button_align_horizontal == null) {
                button_align_horizontal = ButtonAlignType.LEFT;
            } else {
                button_align_horizontal = appHomeTheme3Config.button_align_horizontal;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListItemViewHolder(layoutInflater.inflate(R.layout.layout_home_theme3_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ListItemViewHolder) {
            ExpandableGridModel obj = getItem(position);
            ListItemViewHolder viewHolder = (ListItemViewHolder) holder;

            // Background is set on every bind because recycled rows may carry a different item.
            viewHolder.itemView.setBackgroundColor(buttonBg);

            ImageView ivLogo = null;
            TextView tvTitle = null;
            // Only one of the two logo/title groups is visible per row; ivLogo and tvTitle point
            // at whichever group is shown, so the code below fills just that one.
            switch (button_align_horizontal) {
                case LEFT:
                    viewHolder.llRightLogoTitle.setVisibility(View.GONE);

                    viewHolder.llLeftLogoTitle.setVisibility(View.VISIBLE);

                    ivLogo = viewHolder.ivLeftLogo;
                    tvTitle = viewHolder.tvLeftTitle;
                    break;
                case RIGHT:
                    viewHolder.llLeftLogoTitle.setVisibility(View.GONE);

                    viewHolder.llRightLogoTitle.setVisibility(View.VISIBLE);

                    ivLogo = viewHolder.ivRightLogo;
                    tvTitle = viewHolder.tvRightTitle;
                    break;
                case ALTERNATE:
                    // ALTERNATE puts even positions (0, 2, ...) on the left and odd ones on the
                    // right.
                    if (position % 2 == 0) {
                        viewHolder.llRightLogoTitle.setVisibility(View.GONE);

                        viewHolder.llLeftLogoTitle.setVisibility(View.VISIBLE);

                        ivLogo = viewHolder.ivLeftLogo;
                        tvTitle = viewHolder.tvLeftTitle;
                    } else {
                        viewHolder.llLeftLogoTitle.setVisibility(View.GONE);

                        viewHolder.llRightLogoTitle.setVisibility(View.VISIBLE);

                        ivLogo = viewHolder.ivRightLogo;
                        tvTitle = viewHolder.tvRightTitle;
                    }
                    break;
            }
            // Image precedence: the item's own logo if it has one, else the catalog logo, else the
            // vp_default drawable. Title is the item's title, falling back to the catalog title
            // for types other than product or category.
            DBImageModel image = null;
            if (catalog.hasLogo()) {
                image = catalog.logo();
            }
            String title = catalog.title;
            if (obj instanceof DBProductModel) {
                DBProductModel product = (DBProductModel) obj;
                if (product.hasLogo()) {
                    image = product.logo();
                }
                title = product.title;
            } else if (obj instanceof DBCategoryModel) {
                DBCategoryModel category = (DBCategoryModel) obj;
                if (category.hasLogo()) {
                    image = category.logo();
                }
                // The catalog's root category is shown under the catalog's name rather than its
                // own.
                title = (catalog.root_category_id == category.id) ? catalog.title : category.title;
            }
            if (image == null) {
                ivLogo.setImageResource(R.drawable.vp_default);
            } else {
                ImageUtils.setImage(context, ivLogo, image, "md");
            }
            tvTitle.setText(title);
            tvTitle.setTextColor(buttonColor);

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

    /**
     * Inner (non-static) class so it can read the adapter's logo size and margins when it is
     * constructed.
     */
    private class ListItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llLeftLogoTitle;
        private ImageView ivLeftLogo;
        private TextView tvLeftTitle;

        private LinearLayout llRightLogoTitle;
        private ImageView ivRightLogo;
        private TextView tvRightTitle;

        public ListItemViewHolder(View itemView) {
            super(itemView);

            llLeftLogoTitle = itemView.findViewById(R.id.layout_left_logo_title);
            ivLeftLogo = llLeftLogoTitle.findViewById(R.id.left_logo);
            tvLeftTitle = llLeftLogoTitle.findViewById(R.id.left_title);

            llRightLogoTitle = itemView.findViewById(R.id.layout_right_logo_title);
            ivRightLogo = llRightLogoTitle.findViewById(R.id.right_logo);
            tvRightTitle = llRightLogoTitle.findViewById(R.id.right_title);

            // Both logos get the size, because alignment decides at bind time which one is shown.
            ivLeftLogo.getLayoutParams().width = logoWidth;
            ivLeftLogo.getLayoutParams().height = logoHeight;

            ivRightLogo.getLayoutParams().width = logoWidth;
            ivRightLogo.getLayoutParams().height = logoHeight;

            // Margins are applied through new RelativeLayout params at creation, so every row gets
            // the same spacing.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = button_margin_horizontal;
            layoutParams.rightMargin = button_margin_horizontal;
            layoutParams.topMargin = button_margin_vertical;
            layoutParams.bottomMargin = button_margin_vertical;

            itemView.setLayoutParams(layoutParams);
        }
    }
}
