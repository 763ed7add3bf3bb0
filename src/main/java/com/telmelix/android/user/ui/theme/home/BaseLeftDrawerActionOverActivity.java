/*
 * Builds a catalog's themed home screen from a parsed theme config, with a left drawer, a list of
 * root products and categories, an optional home image or logo, and an optional bottom tab bar.
 * setupActivity parses the config first, then picks the layout with or without a top action bar
 * and works out the list margins and the home image height. loadFromStorage fills listUI from the
 * database in the configured section order. findView binds views and reads the image position that
 * setupActivity stored, so setupActivity must run before it. configView then shows the loaded
 * assets and builds the tabs, and setListener sends list clicks to itemClick.
 */
package com.telmelix.android.user.ui.theme.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.AssetImageSlug;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.home.adapter.HomeBaseAdapter;
import com.telmelix.android.user.ui.theme.home.configs.AppBarBottomItems;
import com.telmelix.android.user.ui.theme.home.configs.AppBarTopBackgroundStyle;
import com.telmelix.android.user.ui.theme.home.configs.AppHomeImagePos;
import com.telmelix.android.user.ui.theme.home.configs.BaseConfig;
import com.telmelix.android.user.ui.theme.home.configs.ConfigParser;
import com.telmelix.android.user.ui.theme.theme1.activity.AboutCatalogActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CategoryActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.LocateUsListActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.MessagesActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.NavigationMapListActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;
import com.telmelix.android.user.ui.view.GifView;

import java.util.ArrayList;

/**
 * Abstract base for home screens whose top bar can either be shown as a normal toolbar or hidden,
 * with its buttons drawn over the content as shaped icons; subclasses supply the log class and may
 * replace the two layouts.
 */
public abstract class BaseLeftDrawerActionOverActivity extends BaseLeftDrawerActivity {

    /**
     * Parsed theme config; every colour getter, the margins, the image position and the bottom tab
     * list are read from it, so it must be set before any of them run.
     */
    protected BaseConfig appHomeThemeConfig;

    /**
     * True only when the config's top bar display is VISIBLE; it selects the layout and how menu
     * icons are tinted.
     */
    private boolean topActionBarVisible;

    protected Toolbar toolbar;

    protected ImageView ivHomeBackground;

    /**
     * Where the home image block goes; only TOP and BOTTOM bind the inner image and logo views.
     */
    private AppHomeImagePos appHomeImagePos;
    /**
     * The image and logo fields below stay null unless findViewHomeImage binds them for a TOP or
     * BOTTOM position.
     */
    protected FrameLayout flHomeImageEmpty;
    protected FrameLayout flHomeImageTop;
    protected FrameLayout flHomeImageBottom;
    protected FrameLayout flHomeImage;
    protected FrameLayout flHomeImageGif;
    protected ImageView ivHomeImage;
    protected GifView gifViewHomeImage;
    protected FrameLayout flLogo;
    protected FrameLayout flLogoGif;
    protected ImageView ivLogo;
    protected GifView gifViewLogo;

    protected RecyclerView rv;
    protected TabLayout tabLayout;

    /**
     * Assets read in loadFromStorage; either may be null, and configView then hides the background
     * or shows the catalog logo instead.
     */
    protected DBAssetImage assetHomeBackground;
    protected DBAssetImage assetHomeImage;
    /**
     * Products and categories shown in the list, in section order; it is rebuilt on each load.
     */
    protected ArrayList<ExpandableGridModel> listUI = new ArrayList<>();
    /**
     * Home image block height in pixels, as a percentage of the screen height.
     */
    protected int homeImageHeight;
    protected ArrayList<DBCategoryModel> categories;
    protected ArrayList<DBProductModel> products;
    /**
     * List padding in pixels, set by computeMargin and applied in configView.
     */
    protected int rv_margin_vertical, rv_margin_horizontal;

    @Override
    protected void setupActivity() {
        // Must come first: every later step in this method reads the parsed config.
        appHomeThemeConfig = ConfigParser.parse(catalog);
        topActionBarVisible = appHomeThemeConfig.common.app_bar_top_display == AppBarTopBackgroundStyle.VISIBLE;

        int phoneWidth = DeviceUtils.getPhoneWidth(this);
        int phoneHeight = DeviceUtils.getPhoneHeight(this);

        computeMargin(phoneWidth);
        // The config value is a percent of the screen height, e.g. 1920 px * 25 / 100 = 480 px.
        homeImageHeight = Math.round(phoneHeight * appHomeThemeConfig.common.home_image_height / 100f);
        appHomeImagePos = appHomeThemeConfig.common.home_image_position;
        // The visible variant keeps the normal action bar; the hidden variant passes the
        // NO_ACTION_BAR tag, uses the other layout and blanks the toolbar title so no text shows
        // over the screen.
        if (topActionBarVisible) {
            setupActivity(getLogClass(), getLayoutResIdVisibleTopActionBg(), mTheme, AnalyticsConstants.PAGE.CATALOG);
            toolbar = findViewById(R.id.toolbar);
        } else {
            ArrayList<BaseActivity.TAG> tags = new ArrayList<>(1);
            tags.add(BaseActivity.TAG.NO_ACTION_BAR);
            setupActivity(getLogClass(), getLayoutResIdInVisibleTopActionBg(), mTheme, AnalyticsConstants.PAGE.CATALOG, tags);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("");
        }
        // Both layouts hold a toolbar with the same id, so it becomes the support action bar on
        // either path; enabling home-as-up gives it the navigation icon that applyThemeColorOnMenu
        // later restyles.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Dividing by 200 makes each side half the configured percent of the width, e.g. width 1080
     * and margin 10 give 10 * 1080 / 200 = 54 px per side, 108 px or 10% in total; the vertical
     * margin is also based on the width.
     */
    protected void computeMargin(int phoneWidth) {
        float width = phoneWidth;
        rv_margin_horizontal = Math.round(appHomeThemeConfig.common.button_margin_horizontal * width / 200f);
        rv_margin_vertical = Math.round(width * appHomeThemeConfig.common.button_margin_vertical / 200f);
    }

    /**
     * Each colour getter passes the matching config value and a theme colour resource to getColor.
     */
    @Override
    protected int getTopActionBarBg() {
        return getColor(mContext, appHomeThemeConfig.common.app_bar_top_button_background, R.color.vp_theme_bg);
    }

    @Override
    protected int getTopActionBarText() {
        return getColor(mContext, appHomeThemeConfig.common.app_bar_top_button_color, R.color.vp_theme_text);
    }

    @Override
    protected int getConfigScreenBackground() {
        return getColor(mContext, appHomeThemeConfig.common.screen_background, R.color.vp_theme_screen);
    }

    @Override
    protected int getBottomActionBarBg() {
        return getColor(mContext, appHomeThemeConfig.common.app_bar_bottom_button_background, R.color.vp_theme_bg);
    }

    @Override
    protected int getBottomActionBarText() {
        return getColor(mContext, appHomeThemeConfig.common.app_bar_bottom_button_color, R.color.vp_theme_text);
    }

    @Override
    protected int getBottomActionBarDividerColor() {
        return getColor(mContext, appHomeThemeConfig.common.app_bar_bottom_button_divider_color, R.color.vp_grey);
    }

    /**
     * Does nothing until the menu exists; with a visible bar it only tints icons, with a hidden
     * bar it puts each icon on a filled shape chosen by the button type.
     */
    @Override
    public void applyThemeColorOnMenu() {
        if (menu == null)
            return;

        int color = getTopActionBarBg();
        int colorText = getTopActionBarText();

        // The text colour tints the icons in both branches; the bar background colour fills the
        // shape behind them.
        int color_inset = colorText;

        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (topActionBarVisible) {
                setColorFilterOnDrawable(menuItem.getIcon(), color_inset);
            } else {
                LayerDrawable layerDrawable = getLayerDrawable(menuItem.getIcon(), getMenuTopDrawableId(), color, color_inset);
                // A null layered result means the item had no icon, so it keeps its current one.
                if (layerDrawable != null) {
                    menuItem.setIcon(layerDrawable);
                }
            }
        }

        if (topActionBarVisible) {
            setThemeColorOnDrawerIcon(toolbar, color_inset);
        } else {
            // The navigation icon is copied into a centred BitmapDrawable so that inside the
            // LayerDrawable it keeps its own size over the shape instead of being stretched to the
            // layer bounds.
            Drawable drawable = toolbar.getNavigationIcon();
            Bitmap bitmap = ViewUtils.drawableToBitmap(drawable);
            drawable = new BitmapDrawable(getResources(), bitmap);
            ((BitmapDrawable) drawable).setGravity(Gravity.CENTER);
            LayerDrawable layerDrawable = getLayerDrawable(drawable, getMenuHamBurgerTopDrawableId(), color, color_inset);
            if (layerDrawable != null) {
                toolbar.setNavigationIcon(layerDrawable);
            }
        }
    }

    /**
     * SQUARE and ROUND_RECT get their own shapes; any other button type falls back to the circle.
     */
    private int getMenuTopDrawableId() {
        switch (appHomeThemeConfig.common.app_bar_top_button_type) {
            case SQUARE:
                return R.drawable.menu_rect_shape_bg;
            case ROUND_RECT:
                return R.drawable.menu_round_rect_shape_bg;
            default:
                return R.drawable.menu_circle_shape_bg;
        }
    }

    /**
     * Same mapping as getMenuTopDrawableId, but with the hamburger-sized shapes used behind the
     * navigation icon.
     */
    private int getMenuHamBurgerTopDrawableId() {
        switch (appHomeThemeConfig.common.app_bar_top_button_type) {
            case SQUARE:
                return R.drawable.menu_hamburger_rect_shape_bg;
            case ROUND_RECT:
                return R.drawable.menu_hamburger_round_rect_shape_bg;
            default:
                return R.drawable.menu_hamburger_circle_shape_bg;
        }
    }

    /**
     * Returns null for a null icon so callers can leave the item alone; otherwise layer 0 is the
     * shape filled with fill_color and layer 1 is the icon tinted with SRC_ATOP, which colours
     * only its non-transparent pixels. The passed drawable's own colour filter is changed.
     */
    public LayerDrawable getLayerDrawable(Drawable drawable, int border_drawable, int fill_color, int border_color) {
        if (drawable == null)
            return null;
        Drawable[] drawableList = new Drawable[2];
        // The shape resource is cast to GradientDrawable because setColor is needed to fill it.
        GradientDrawable background = (GradientDrawable) ContextCompat.getDrawable(mContext, border_drawable);
        background.setColor(fill_color);
        drawableList[0] = background;
        drawable.setColorFilter(border_color, PorterDuff.Mode.SRC_ATOP);
        drawableList[1] = drawable;
        return new LayerDrawable(drawableList);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        // With no catalog, nothing below runs and the assets and listUI keep whatever they held
        // before.
        if (catalog == null)
            return;

        assetHomeBackground = DatabaseClient.getAssetImage(mContext, catalogId, AssetImageSlug.APP_HOME_BACKGROUND);
        assetHomeImage = DatabaseClient.getAssetImage(mContext, catalogId, AssetImageSlug.APP_HOME_IMAGE);

        // Cleared before filling so a repeated load does not append the same items again.
        listUI.clear();

        int rootCategoryId = catalog.root_category_id;
        // Only the direct children of the catalog's root category are loaded.
        products = DatabaseClient.getProducts(mContext, catalogId, rootCategoryId);
        categories = DatabaseClient.getCategories(mContext, catalogId, rootCategoryId);

        // With no section order, products come before categories; otherwise each ordered entry
        // appends its list, so a section listed twice appears twice and entries matching neither
        // case add nothing.
        if (sectionsOrder == null) {
            addItems(products);
            addItems(categories);
        } else {
            for (SectionsOrderParser.SectionsData sectionsData : sectionsOrder.ordersCategory) {
                SectionsOrderParser.SECTION_ORDER_CATEGORY section_order = SectionsOrderParser.SECTION_ORDER_CATEGORY.getByName(sectionsData.order);
                switch (section_order) {
                    case CATEGORIES:
                        addItems(categories);
                        break;
                    case PRODUCTS:
                        addItems(products);
                        break;
                }
            }
        }
    }

    /**
     * Skips null and empty lists, so a catalog with no products still shows its categories.
     */
    private void addItems(ArrayList<? extends ExpandableGridModel> list) {
        if (list != null && !list.isEmpty()) {
            listUI.addAll(list);
        }
    }

    @Override
    public void findView() {
        super.findView();
        ivHomeBackground = findViewById(R.id.home_background);
        findViewHomeImage();
        rv = findViewById(R.id.recycler_view);
        tabLayout = findViewById(R.id.tab_layout);
    }

    /**
     * The empty, top and bottom containers are looked up here, but the inner views are bound only
     * in the container that matches the configured position.
     */
    protected void findViewHomeImage() {
        flHomeImageEmpty = findViewById(R.id.home_image_empty);
        flHomeImageTop = findViewById(R.id.home_image_top);
        flHomeImageBottom = findViewById(R.id.home_image_bottom);

        // TOP_EMPTY and other positions bind no inner views; configViewHomeImage calls
        // setHomeImage only for TOP and BOTTOM, where these views have been set.
        switch (appHomeImagePos) {
            case TOP:
                if (flHomeImageTop != null) {
                    initViews(flHomeImageTop);
                }
                break;
            case BOTTOM:
                if (flHomeImageBottom != null) {
                    initViews(flHomeImageBottom);
                }
                break;
        }
    }

    /**
     * Both gif containers use the same gif_view id, so each lookup is scoped to its own container
     * to get two different views.
     */
    private void initViews(FrameLayout frameLayout) {
        flHomeImage = frameLayout.findViewById(R.id.layout_home_image);
        ivHomeImage = flHomeImage.findViewById(R.id.home_image);

        flHomeImageGif = frameLayout.findViewById(R.id.layout_home_image_gif);
        gifViewHomeImage = flHomeImageGif.findViewById(R.id.gif_view);

        flLogo = frameLayout.findViewById(R.id.layout_logo);
        ivLogo = flLogo.findViewById(R.id.logo);

        flLogoGif = frameLayout.findViewById(R.id.layout_logo_gif);
        gifViewLogo = flLogoGif.findViewById(R.id.gif_view);
    }

    @Override
    public void configView() {
        super.configView();

        // The background is shown only when its asset exists, loaded at the "orig" size.
        if (assetHomeBackground != null) {
            ivHomeBackground.setVisibility(View.VISIBLE);
            ImageUtils.setImage(mContext,
                    ivHomeBackground,
                    assetHomeBackground.getImage(),
                    "orig");
        } else {
            ivHomeBackground.setVisibility(View.GONE);
        }
        // The same margin is used on both sides of each axis.
        rv.setPadding(rv_margin_horizontal, rv_margin_vertical, rv_margin_horizontal, rv_margin_vertical);
        configViewHomeImage();

        // An empty or missing item list hides the bottom bar; otherwise tabs are rebuilt from
        // scratch each time configView runs.
        ArrayList<AppBarBottomItems> appBarBottomItems = appHomeThemeConfig.common.app_bar_bottom_items;
        if (appBarBottomItems == null || appBarBottomItems.isEmpty()) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.removeAllTabs();
            tabLayout.setBackgroundColor(getBottomActionBarBg());
            // Counts only the tabs that will be shown: MAPS needs the MAP permission and CART the
            // ORDER permission, while the other items always count.
            int totalBottomTabs = 0;
            for (AppBarBottomItems item : appBarBottomItems) {
                if ((item != AppBarBottomItems.MAPS || hasPermissions(permissions, VirtuBoxPermission.MAP))
                        && (item != AppBarBottomItems.CART || hasPermissions(permissions, VirtuBoxPermission.ORDER)))
                    totalBottomTabs++;
            }
            int fixedLen = appHomeThemeConfig.common.app_bar_bottom_fixed_len;

            int fixedWidth = 0;
            // Up to the fixed length the tabs share the bar; beyond it they scroll with a fixed width each
            boolean wrap_content = totalBottomTabs <= fixedLen;
            // E.g. with a fixed length of 4, three tabs fill the bar in fixed mode, while five
            // tabs scroll, each 1080 / 3.6 = 300 px wide on a 1080 px screen.
            if (wrap_content) {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                fixedWidth = Math.round(DeviceUtils.getPhoneWidth(mContext) / 3.6f);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
            int tabPosition = 0;
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View divider = null;
            for (AppBarBottomItems appBarBottomItem : appBarBottomItems) {
                // icon_res stays 0 for MAPS or CART without the permission, and for any item not
                // listed below, so no tab is added for them.
                int icon_res = 0;
                switch (appBarBottomItem) {
                    case SHARE:
                        icon_res = R.drawable.icon_share;
                        break;
                    case ABOUT:
                        icon_res = R.drawable.icon_about;
                        break;
                    case LOCATE_US:
                        icon_res = R.drawable.icon_locate_us;
                        break;
                    case ENQUIRY:
                        icon_res = R.drawable.icon_message;
                        break;
                    case MAPS:
                        if (hasPermissions(permissions, VirtuBoxPermission.MAP))
                            icon_res = R.drawable.icon_map;
                        break;
                    case CART:
                        if (hasPermissions(permissions, VirtuBoxPermission.ORDER))
                            icon_res = R.drawable.icon_cart;
                        break;
                    case FAVOURITES:
                        icon_res = R.drawable.icon_favourite;
                        break;
                    case MESSAGES:
                        icon_res = R.drawable.icon_messages;
                        break;
                }
                if (icon_res > 0) {
                    TabLayout.Tab tab = tabLayout.newTab();
                    // Inflated with no parent, so layout params are set by hand only for
                    // scrollable tabs; fixed tabs are left to the TabLayout.
                    View view = layoutInflater.inflate(R.layout.layout_bottom_tab_item, null, false);
                    if (!wrap_content) {
                        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(fixedWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                        view.setLayoutParams(layoutParams);
                    }
                    ImageView ivImage = view.findViewById(R.id.tab_image);
                    ivImage.setImageResource(icon_res);
                    ivImage.setColorFilter(getBottomActionBarText());
                    tab.setCustomView(view);

                    // Holds the divider of the most recently added tab, so after the loop it is
                    // the last one.
                    divider = view.findViewById(R.id.tab_divider);
                    divider.setBackgroundColor(getBottomActionBarDividerColor());

                    // The listener is on the custom view and switches on the captured item; most
                    // cases log an analytics event and then navigate, while SHARE and ENQUIRY pass
                    // their analytics details to the helper they call.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (appBarBottomItem) {
                                case MESSAGES:
                                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.MESSAGE_LIST, mPage, AnalyticsConstants.TRIGGER.BOTTOM_ACTION_BAR), catalog);
                                    checkLoginAndLaunchActivity(MessagesActivity.class, 15);
                                    break;
                                case CART:
                                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.CART_ITEMS, mPage, AnalyticsConstants.TRIGGER.BOTTOM_ACTION_BAR), catalog);
                                    IntentUtils.launchCart(mContext, catalog);
                                    break;
                                case SHARE:
                                    ShareUtils.shareCatalog(mContext, catalog, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.CATALOG_SHARE, mPage, AnalyticsConstants.TRIGGER.BOTTOM_ACTION_BAR));
                                    break;
                                case ENQUIRY:
                                    IntentUtils.launchEnquiryIntent(BaseLeftDrawerActionOverActivity.this,
                                            catalog,
                                            null,
                                            EnquiryType.CATALOG,
                                            mTheme,
                                            mPage,
                                            AnalyticsConstants.TRIGGER.BOTTOM_ACTION_BAR);
                                    break;
                                case LOCATE_US:
                                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.CATALOG_ADDRESS_LIST, mPage, AnalyticsConstants.TRIGGER.BOTTOM_ACTION_BAR), catalog);
                                    launchActivity(LocateUsListActivity.class);
                                    break;
                                case ABOUT:
                                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.CATALOG_ABOUT, mPage, AnalyticsConstants.TRIGGER.BOTTOM_ACTION_BAR), catalog);
                                    launchActivity(AboutCatalogActivity.class);
                                    break;
                                case MAPS:
                                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.NAVIGATION_MAP_LIST, mPage, AnalyticsConstants.TRIGGER.BOTTOM_ACTION_BAR), catalog);
                                    launchActivity(NavigationMapListActivity.class);
                                    break;
                                case FAVOURITES:
                                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.FAVOURITE, mPage, AnalyticsConstants.TRIGGER.BOTTOM_ACTION_BAR), catalog);
                                    IntentUtils.launchRecentItemActivity(
                                            BaseLeftDrawerActionOverActivity.this,
                                            catalog.id,
                                            0,
                                            SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.FAVOURITES.name,
                                            catalog.theme);
                                    break;
                            }
                        }
                    });
                    // tabPosition grows only when a tab is actually added, so positions stay
                    // contiguous when items are skipped.
                    tabLayout.addTab(tab, tabPosition++);
                }
            }
            // The last tab needs no divider
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides all three containers, then shows and sizes only the one for the configured position;
     * any other position leaves all hidden.
     */
    protected void configViewHomeImage() {
        if (flHomeImageEmpty != null)
            flHomeImageEmpty.setVisibility(View.GONE);
        if (flHomeImageTop != null)
            flHomeImageTop.setVisibility(View.GONE);
        if (flHomeImageBottom != null)
            flHomeImageBottom.setVisibility(View.GONE);

        switch (appHomeImagePos) {
            case TOP_EMPTY:
                if (flHomeImageEmpty != null) {
                    flHomeImageEmpty.setVisibility(View.VISIBLE);
                    // The height is set through the existing layout params; the image block has no
                    // size of its own before this.
                    flHomeImageEmpty.getLayoutParams().height = homeImageHeight;
                }
                break;
            case TOP:
                if (flHomeImageTop != null) {
                    flHomeImageTop.setVisibility(View.VISIBLE);
                    flHomeImageTop.getLayoutParams().height = homeImageHeight;
                    // setHomeImage needs the inner views that findViewHomeImage bound for this
                    // same position.
                    setHomeImage();
                }
                break;
            case BOTTOM:
                if (flHomeImageBottom != null) {
                    flHomeImageBottom.setVisibility(View.VISIBLE);
                    flHomeImageBottom.getLayoutParams().height = homeImageHeight;
                    setHomeImage();
                }
                break;
        }
    }

    /**
     * Shows the home image asset when there is one, or else the catalog logo; the static image is
     * loaded at the "md" size first, and for a gif the gif view replaces it only in onSuccess, so
     * a failed gif load keeps the static image.
     */
    private void setHomeImage() {
        if (assetHomeImage == null) {
            flHomeImage.setVisibility(View.GONE);
            flHomeImageGif.setVisibility(View.GONE);
            flLogo.setVisibility(View.VISIBLE);
            flLogoGif.setVisibility(View.GONE);

            DBImageModel logo = catalog.logo();
            ImageUtils.setImage(mContext, ivLogo, logo, "md");
            if (ImageUtils.isGifImage(logo)) {
                ImageUtils.setGifMedium(mContext, gifViewLogo, logo, true, 1, new ImageUtils.GifCallback() {
                    @Override
                    public void onSuccess() {
                        flLogo.setVisibility(View.GONE);
                        flLogoGif.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
            }
        } else {
            flLogo.setVisibility(View.GONE);
            flLogoGif.setVisibility(View.GONE);
            flHomeImage.setVisibility(View.VISIBLE);
            flHomeImageGif.setVisibility(View.GONE);

            DBImageModel image = assetHomeImage.getImage();
            ImageUtils.setImage(mContext, ivHomeImage, image, "md");
            if (ImageUtils.isGifImage(image)) {
                ImageUtils.setGifMedium(mContext, gifViewHomeImage, image, true, 1, new ImageUtils.GifCallback() {
                    @Override
                    public void onSuccess() {
                        flHomeImage.setVisibility(View.GONE);
                        flHomeImageGif.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
            }
        }
    }

    protected void itemClick(ExpandableGridModel model) {
        if (model instanceof DBProductModel) {
            DBProductModel product = (DBProductModel) model;

            // Ids of every product on the root list, in list order, are passed along with the
            // tapped product; an empty list is passed when no products were loaded.
            ArrayList<Integer> productIds = new ArrayList<>();
            if (products != null && !products.isEmpty()) {
                int sizeProducts = products.size();
                for (int i = 0; i < sizeProducts; i++) {
                    productIds.add(products.get(i).id);
                }
            }
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.PRODUCT, mPage, AnalyticsConstants.TRIGGER.LIST), product);
            IntentUtils.launchProductActivity(BaseLeftDrawerActionOverActivity.this, mTheme, mPage, catalog, product, catalog.theme, productIds);
        } else if (model instanceof DBCategoryModel) {
            DBCategoryModel category = (DBCategoryModel) model;
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.CATEGORY, mPage, AnalyticsConstants.TRIGGER.LIST), category);
            Intent intent = ThemeUtils.getIntent(getApplicationContext(), CategoryActivity.class, catalog.theme);
            intent.putExtra("catalogId", catalogId);
            intent.putExtra("categoryId", category.id);
            startActivity(intent);
            // Slide animation applies only to the category screen launched here.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected ActionBarDrawerToggle getDrawerToggle() {
        // The two strings are the toggle's open and close content descriptions.
        return new ActionBarDrawerToggle(this, dlDrawerLayout, R.string.txt_open, R.string.txt_close) {

            // Always pass a zero offset so the toggle icon does not animate while sliding
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, 0);
            }

        };
    }


    @Override
    public void setListener() {
        super.setListener();

        // Forward item clicks from the home adapter
        RecyclerView.Adapter adapter = rv.getAdapter();
        // The instanceof check also covers an adapter not yet set, so the adapter must be attached
        // before this runs for clicks to reach itemClick.
        if (adapter instanceof HomeBaseAdapter) {
            ((HomeBaseAdapter) adapter).setCallback(new HomeBaseAdapter.Callback() {
                @Override
                public void onClick(ExpandableGridModel model, int position) {
                    itemClick(model);
                }
            });
        }
    }

    /**
     * Layout for the hidden top bar; subclasses may override either layout, and both must hold the
     * toolbar, list, tab bar and home image ids used here.
     */
    protected int getLayoutResIdInVisibleTopActionBg() {
        return R.layout.activity_app_home_bg_theme_list_item;
    }

    protected int getLayoutResIdVisibleTopActionBg() {
        return R.layout.activity_app_home_bg_theme_list_item_action_visible;
    }

    /**
     * Passed as the first argument to setupActivity for either layout.
     */
    protected abstract String getLogClass();
}
