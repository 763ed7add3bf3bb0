/*
 * Turns a list of catalog sections into rows of a vertical RecyclerView, where each item's tag
 * picks one of three row kinds: a banner row, a logo-and-title link row, or a titled horizontal
 * product strip driven by its own nested ProductsRecyclerAdapter. The constructor scales the
 * configured margins by the phone width and resolves the section colours once, the view holder
 * constructors apply those margins, and onBindViewHolder fills in data and attaches one click
 * listener per row. That listener logs an analytics event and then opens either the recent-items
 * screen or the category screen. All banner rows share a single BannerLayoutHelper that is created
 * lazily, and the owner stops it through destroyBannerLayoutHelper.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.telmelix.android.user.model.ui.ConfigPosition;
import com.telmelix.android.user.model.ui.UIRecentItemModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.helper.BannerLayoutHelper;
import com.telmelix.android.user.ui.theme.home.configs.AppHomeTheme1Config;
import com.telmelix.android.user.ui.theme.home.configs.BaseConfig;
import com.telmelix.android.user.ui.theme.home.configs.SectionCardDisplay;
import com.telmelix.android.user.ui.theme.theme1.activity.CategoryActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class CatalogRecyclerAdapter extends RecyclerView.Adapter implements AnalyticsConstants {

    /**
     * View type codes. getItemViewType maps an item's tag to one of these, and onCreateViewHolder
     * uses it to decide which layout and holder to build.
     */
    private static final int TYPE_FULL_CATALOG = 1;
    private static final int TYPE_OTHERS = 2;
    private static final int TYPE_VIEW_ALL = 3;
    /**
     * themeBgColor and themeTextColor style the "more" link in product rows; setThemeColor can
     * replace all three after construction.
     */
    private int themeBgColor, themeTextColor, themeScreenColor;
    private BaseActivity activity;
    private DBCatalogModel catalog;
    private DBCategoryModel category;
    private ArrayList<UIRecentItemModel> list;
    private LayoutInflater layoutInflater;
    /**
     * Stays null until the first BannerViewHolder is constructed, which creates it; every later
     * banner holder reuses that same instance.
     */
    private BannerLayoutHelper bannerLayoutHelper;
    private ArrayList<DBImageModel> banners;
    private THEME mTheme;
    private PAGE mPage;
    private AppHomeTheme1Config appHomeTheme1Config;
    /**
     * Pixel margins computed once in the constructor from config values; later config changes do
     * not reach already-built holders.
     */
    private int section_margin_horizontal, section_margin_vertical;
    private int button_margin_horizontal, button_margin_vertical;
    /**
     * buttonSectionBg colours section backgrounds (the card or the bare row) and buttonColor
     * colours the logo-row title.
     */
    private int buttonSectionBg, buttonBg, buttonColor;

    /**
     * Hands the shared helper to BannerLayoutHelper.stop; it is still null here if no banner row
     * was ever created.
     */
    public void destroyBannerLayoutHelper() {
        BannerLayoutHelper.stop(bannerLayoutHelper);
    }

    /**
     * config must actually be an AppHomeTheme1Config, because the constructor casts it and the
     * cast throws ClassCastException for any other BaseConfig.
     */
    public CatalogRecyclerAdapter(BaseActivity activity, DBCatalogModel catalog,
                                  DBCategoryModel category, ArrayList<UIRecentItemModel> list, ArrayList<DBImageModel> banners, int themeBgColor, int themeTextColor,
                                  int themeScreenColor, BaseConfig config, THEME theme, PAGE page) {

        this.activity = activity;
        this.catalog = catalog;
        this.category = category;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(activity);
        this.banners = banners;
        this.mTheme = theme;
        this.mPage = page;

        setThemeColor(themeBgColor, themeTextColor, themeScreenColor);

        /* Config values used for Adapter */
        this.appHomeTheme1Config = (AppHomeTheme1Config) config;

        // Every margin is config value × phone width / 200, rounded; for example, a
        // section_margin_horizontal of 10 on a width of 1080 gives round(10 × 1080 / 200) = 54.
        final float extraPercentage = DeviceUtils.getPhoneWidth(activity);
        section_margin_horizontal = Math.round((this.appHomeTheme1Config.section_margin_horizontal * extraPercentage) / 200);
        section_margin_vertical = Math.round((this.appHomeTheme1Config.section_margin_vertical * extraPercentage) / 200);
        button_margin_horizontal = Math.round((this.appHomeTheme1Config.common.button_margin_horizontal * extraPercentage) / 200);
        button_margin_vertical = Math.round((this.appHomeTheme1Config.common.button_margin_vertical * extraPercentage) / 200);

        // These colours are resolved once here from the config entries together with the theme
        // colour resources, and they are applied to every row during binding.
        buttonSectionBg = BaseActivity.getColor(activity, this.appHomeTheme1Config.section_background, R.color.vp_theme_screen);
        buttonBg = BaseActivity.getColor(activity, config.common.button_background, R.color.vp_theme_bg);
        buttonColor = BaseActivity.getColor(activity, config.common.button_color, R.color.vp_theme_text);
    }

    public void setThemeColor(int themeBgColor, int themeTextColor, int themeScreenColor) {
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;
        this.themeScreenColor = themeScreenColor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Full-catalog rows use the banner layout; view-all rows and product rows each choose a
        // card or no-card layout according to section_card_display.
        if (viewType == TYPE_FULL_CATALOG) {
            final View view = layoutInflater.inflate(R.layout.theme1_banner_layout, parent, false);
            return new BannerViewHolder(view, mTheme, mPage);

        } else if (viewType == TYPE_VIEW_ALL) {
            final View view = layoutInflater.inflate(appHomeTheme1Config.section_card_display == SectionCardDisplay.VISIBLE ? R.layout.theme1_logo_title_layout : R.layout.theme1_logo_title_layout_without_card, parent, false);
            return new LogoTitleViewHolder(view, mTheme, mPage);
        }

        final View view = layoutInflater.inflate(appHomeTheme1Config.section_card_display == SectionCardDisplay.VISIBLE ? R.layout.theme1_recent_cat : R.layout.theme1_recent_cat_without_card, parent, false);
        // Each product-row holder owns a new ProductsRecyclerAdapter, which is kept and refilled
        // through setTag/setList whenever the holder is rebound to another item.
        final ProductsRecyclerAdapter adapter = new ProductsRecyclerAdapter(activity, catalog, appHomeTheme1Config, mTheme, mPage);
        return new ProductListViewHolder(view, mTheme, mPage, adapter);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The listener below captures this item, so a click always acts on the section that was
        // bound most recently to the holder.
        final UIRecentItemModel item = list.get(position);

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Recent-style tags open the recent-items screen for that tag's name, and
                // catalog-level tags open the category screen; VIEW_ALL differs from the others
                // only in logging TRIGGER.LIST instead of TRIGGER.MORE, and any other tag does
                // nothing.
                switch (item.tag) {
                    case RECENTLY_ADDED:
                    case FEATURED:
                    case RECENTLY_VIEWED:
                    case FAVOURITES:
                    case RECENTLY_ORDERED:
                    case RECENTLY_ENQUIRED:
                    case RECENTLY_UPDATED:
                        AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, item.tag.getEvent(), mPage, TRIGGER.MORE), catalog);
                        IntentUtils.launchRecentItemActivity(activity, catalog.id, 0, item.tag.name, catalog.theme);
                        break;

                    case ROOT_PRODUCTS:
                    case ROOT_CATEGORIES:
                    case VIEW_FULL_CATALOG:
                        AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.CATEGORY, mPage, TRIGGER.MORE), category);
                        showAllCategories();
                        break;

                    case VIEW_ALL:
                        AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.CATEGORY, mPage, TRIGGER.LIST), category);
                        showAllCategories();
                        break;
                }
            }
        };

        // Each bind attaches the listener to the shared helper and then calls configView,
        // setListener and updateUI in that order, so the banner is refreshed on every rebind; the
        // banner title is always hidden.
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder viewHolder = (BannerViewHolder) holder;
            viewHolder.itemView.setOnClickListener(onClickListener);

            bannerLayoutHelper.setOnClickListener(onClickListener);
            bannerLayoutHelper.configView();
            bannerLayoutHelper.setListener();
            bannerLayoutHelper.updateUI();

            viewHolder.tvTitle.setVisibility(View.GONE);

        } else if (holder instanceof LogoTitleViewHolder) {
            final LogoTitleViewHolder viewHolder = (LogoTitleViewHolder) holder;

            // When the inflated layout has no card_view, findViewById returned null, so the
            // background colour goes on the row itself instead of the card.
            if (viewHolder.cardView == null) {
                viewHolder.itemView.setBackgroundColor(buttonSectionBg);
            } else {
                viewHolder.cardView.setCardBackgroundColor(buttonSectionBg);
            }

            // Without a catalog logo, no image is set, so the view keeps whatever image the layout
            // or an earlier binding left in it.
            if (catalog.hasLogo()) {
                ImageUtils.setImageMedium(activity, viewHolder.ivLogo, catalog.logo());
            }

            viewHolder.tvTitle.setTextColor(buttonColor);
            // Falls back to moreText when the item has no title, so the row never shows an empty
            // label when moreText is set.
            viewHolder.tvTitle.setText(TextUtils.isEmpty(item.title) ? item.moreText : item.title);
            viewHolder.itemView.setOnClickListener(onClickListener);

        } else if (holder instanceof ProductListViewHolder) {
            final ProductListViewHolder viewHolder = (ProductListViewHolder) holder;
            if (viewHolder.cardView == null) {
                viewHolder.itemView.setBackgroundColor(buttonSectionBg);
            } else {
                viewHolder.cardView.setCardBackgroundColor(buttonSectionBg);
            }

            viewHolder.tvTitle.setText(item.title);
            // "View more" is shown only when there are more items than the section displays
            final boolean viewMoreVisibility = item.models != null && item.models.size() > appHomeTheme1Config.section_items;
            // Passing a null listener when the link is hidden means the "more" text cannot be
            // clicked.
            ViewUtils.setThemeProperty(viewHolder.tvMore, item.moreText, themeBgColor, themeTextColor, viewMoreVisibility ? onClickListener : null);
            // When visible, the link takes the item's own tagVisibility, which lets an item keep
            // it hidden even though there are more models.
            viewHolder.tvMore.setVisibility(viewMoreVisibility ? item.tagVisibility : View.GONE);

            // Sets the tag before the list, so the nested adapter already has the section's tag
            // when it receives the new models.
            viewHolder.adapter.setTag(item.tag);
            viewHolder.adapter.setList(item.models);

            // A new horizontal LinearLayoutManager is attached on every bind, which resets the
            // strip's layout for the newly bound section.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            viewHolder.rv.setLayoutManager(layoutManager);
            viewHolder.rv.setAdapter(viewHolder.adapter);
        }
    }

    /**
     * Always opens CategoryActivity at the catalog's root category, even when the adapter holds a
     * specific category, with a slide-in-from-right transition.
     */
    private void showAllCategories() {
        Intent intent = ThemeUtils.getIntent(activity, CategoryActivity.class, catalog.theme);
        intent.putExtra("catalogId", catalog.id);
        intent.putExtra("categoryId", catalog.root_category_id);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any tag other than VIEW_FULL_CATALOG or VIEW_ALL becomes TYPE_OTHERS, meaning a
        // product-list row.
        UIRecentItemModel tag = list.get(position);

        switch (tag.tag) {
            case VIEW_FULL_CATALOG:
                return TYPE_FULL_CATALOG;

            case VIEW_ALL:
                return TYPE_VIEW_ALL;

            default:
                return TYPE_OTHERS;
        }
    }

    /**
     * Common holder base that only stores the theme and page passed in when the holder is created.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        final THEME mTheme;
        final PAGE mPage;

        public BaseViewHolder(View itemView, THEME theme, PAGE page) {
            super(itemView);
            mTheme = theme;
            mPage = page;
        }
    }

    /**
     * Inflated from the banner layout; it also sets up or reuses the shared banner helper.
     */
    class BannerViewHolder extends BaseViewHolder {
        View bannerLayout;
        TextView tvTitle;

        public BannerViewHolder(View view, THEME theme, PAGE page) {
            super(view, theme, page);
            bannerLayout = view.findViewById(R.id.banner_layout);

            /* In card mode the banner layout is inset by 2dp inside the card */
            if (appHomeTheme1Config.section_card_display == SectionCardDisplay.VISIBLE) {
                // In card mode, the banner gets a 2dp margin on all four sides inside its card.
                final int padding = Math.round(ViewUtils.getDpToPx(activity, 2));
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = padding;
                layoutParams.rightMargin = padding;
                layoutParams.topMargin= padding;
                layoutParams.bottomMargin = padding;
                bannerLayout.setLayoutParams(layoutParams);
            }

            tvTitle = bannerLayout.findViewById(R.id.title);

            // The first banner holder creates the helper, and every holder then points it at its
            // own banner view through findView, so the helper always follows the most recently
            // created banner view.
            if (bannerLayoutHelper == null) {
                bannerLayoutHelper = new BannerLayoutHelper(activity, catalog, category, banners, theme, page, ConfigPosition.NONE);
            }

            bannerLayoutHelper.findView(bannerLayout);

            // Section margins go on the row's root view, separating it from neighbouring rows.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = section_margin_horizontal;
            layoutParams.rightMargin = section_margin_horizontal;
            layoutParams.topMargin = section_margin_vertical;
            layoutParams.bottomMargin = section_margin_vertical;
            view.setLayoutParams(layoutParams);
        }
    }

    class ProductListViewHolder extends BaseViewHolder {

        CardView cardView;
        LinearLayout llHeader;
        TextView tvTitle, tvMore;
        RecyclerView rv;
        ProductsRecyclerAdapter adapter;

        public ProductListViewHolder(View view, THEME theme, PAGE page, ProductsRecyclerAdapter adapter) {
            super(view, theme, page);

            this.adapter = adapter;
            cardView = view.findViewById(R.id.card_view);

            llHeader = view.findViewById(R.id.layout_header);
            tvTitle = llHeader.findViewById(R.id.title);
            tvMore = llHeader.findViewById(R.id.more);

            rv = view.findViewById(R.id.recycler_view);

            // In card mode, a 2dp inset is added to every header margin and every list padding;
            // for example, with button_margin_horizontal = 5, the header side margins are 5×2+2 =
            // 12 and the list side padding is 5+2 = 7.
            if (appHomeTheme1Config.section_card_display == SectionCardDisplay.VISIBLE) {
                final int padding = Math.round(ViewUtils.getDpToPx(activity, 2));

                /* Header */
                final LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The header's top margin is twice the button margin but its bottom margin only
                // once, so the title sits closer to the strip below it than to the section's top
                // edge.
                headerLayoutParams.leftMargin = button_margin_horizontal * 2 + padding;
                headerLayoutParams.rightMargin = button_margin_horizontal * 2 + padding;
                headerLayoutParams.topMargin = button_margin_vertical * 2 + padding;
                headerLayoutParams.bottomMargin = button_margin_vertical + padding;
                llHeader.setLayoutParams(headerLayoutParams);

                /* RecyclerView Padding */
                rv.setPadding(button_margin_horizontal + padding,
                        button_margin_vertical + padding,
                        button_margin_horizontal + padding,
                        button_margin_vertical + padding);

            } else {
                final LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                headerLayoutParams.leftMargin = button_margin_horizontal * 2;
                headerLayoutParams.rightMargin = button_margin_horizontal * 2;
                headerLayoutParams.topMargin = button_margin_vertical * 2;
                headerLayoutParams.bottomMargin = button_margin_vertical;
                llHeader.setLayoutParams(headerLayoutParams);

                /* RecyclerView Padding */
                rv.setPadding(button_margin_horizontal,
                        button_margin_vertical,
                        button_margin_horizontal,
                        button_margin_vertical);
            }

            /*
                Section margins are applied on the item view, button margins on header and recyclerView
            */
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = section_margin_horizontal;
            layoutParams.rightMargin = section_margin_horizontal;
            layoutParams.topMargin = section_margin_vertical;
            layoutParams.bottomMargin = section_margin_vertical;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Logo-and-title row for VIEW_ALL items; it only applies the section margins, and binding
     * supplies its colours, logo and text.
     */
    class LogoTitleViewHolder extends BaseViewHolder {
        private CardView cardView;
        private ImageView ivLogo;
        private TextView tvTitle;

        public LogoTitleViewHolder(View view, THEME theme, PAGE page) {
            super(view, theme, page);

            cardView = view.findViewById(R.id.card_view);
            ivLogo = view.findViewById(R.id.logo);
            tvTitle = view.findViewById(R.id.title);

            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = section_margin_horizontal;
            layoutParams.rightMargin = section_margin_horizontal;
            layoutParams.topMargin = section_margin_vertical;
            layoutParams.bottomMargin = section_margin_vertical;
            view.setLayoutParams(layoutParams);
        }
    }
}
