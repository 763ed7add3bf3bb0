/*
 * Builds and runs the banner carousel and the side action buttons for a category or product
 * screen. findView binds views by model type, configView and setListener set up the buttons for
 * that model, and updateUI rebuilds bannersForUI and hands it to a BannerAdapter on the
 * CircularViewPager with dot tabs. setOnClickListener must be called before updateUI, because
 * populateBanners passes the listener to each new adapter. A main-looper Handler drives
 * auto-scroll every 4 seconds. currentPos and isUserScrolling are shared by the timer, the
 * page-change callback and the tab setup.
 */
package com.telmelix.android.user.ui.base.helper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ConfigParser;
import com.telmelix.android.user.model.ui.ConfigPosition;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.UIBannersModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.AboutCatalogActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.BannerAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.ScrollMessageDialog;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.view.CircularViewPager;

import java.util.ArrayList;

/**
 * Registers itself as the pager's page-change listener so that page selections feed currentPos and
 * the user-scroll detection used by the timer.
 */
public class BannerLayoutHelper implements AnalyticsConstants, ViewPager.OnPageChangeListener {
    private BaseActivity activity;
    private ConfigPosition configPosition;
    private ExpandableGridModel model;
    private DBCatalogModel catalog;
    private ArrayList<DBImageModel> banners;
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;

    /**
     * Rebuilt from scratch on every populateBanners call and passed to the adapter as its page
     * list.
     */
    private ArrayList<DBImageModel> bannersForUI = new ArrayList<>();

    private CircularViewPager vpBanners;
    private TabLayout tabLayout;
    private TextView tvTitle;

    private LinearLayout llSideBtnLayoutLeft, llSideBtnLayoutRight;

    public ImageView ivCompare;
    private ImageView ivFavourite, ivShare, ivAbout, ivCatDescription, ivVideo, ivEnquiry;

    /**
     * Both are created once in the constructor, so the null checks in the timer methods only guard
     * use before initialisation.
     */
    private Runnable disconnectCallback;
    private Handler disconnectHandler;
    private View.OnClickListener onClickListener;

    /**
     * Pager position of the current page, written by onPageSelected, setupTabLayout and
     * autoScrollImages.
     */
    private int currentPos;
    /**
     * True when the last two page selections came less than 2 seconds apart. It skips one
     * auto-scroll tick and doubles the next delay.
     */
    private boolean isUserScrolling;
    /**
     * Milliseconds of the previous page selection. Zero means none has happened yet.
     */
    private long pageChangeTime;

    /**
     * Only prepares the timer callback. Nothing is scheduled until resetDisconnectTimer runs,
     * which populateBanners does once there are at least two pages.
     */
    public BannerLayoutHelper(BaseActivity activity, DBCatalogModel catalog, ExpandableGridModel model, ArrayList<DBImageModel> banners,
                              THEME theme, PAGE pageTitle, ConfigPosition configPosition) {
        this.activity = activity;
        this.catalog = catalog;
        this.model = model;
        this.banners = banners;
        this.mTheme = theme;
        this.mPage = pageTitle;
        this.configPosition = configPosition;

        initAutoScrollHandler();
    }


    /**
     * Derives the logo position from the catalog's image_configs, or uses NONE when catalog is
     * null.
     */
    public BannerLayoutHelper(final BaseActivity activity, final DBCatalogModel catalog, final ExpandableGridModel model, ArrayList<DBImageModel> banners, THEME theme,
                              PAGE pageTitle) {
        this(activity, catalog, model, banners, theme, pageTitle, getConfig(catalog));
    }

    private static ConfigPosition getConfig(DBCatalogModel catalog) {
        return catalog == null ? ConfigPosition.NONE : ConfigParser.parseImageConfig(catalog.image_configs).configPosition;
    }

    /**
     * The callback reschedules itself only while the activity is visible. If it fires while
     * hidden, the chain stops until resetDisconnectTimer (or reset) is called again. It
     * reschedules before clearing isUserScrolling, so after a quick swipe that tick skips
     * scrolling and the next one waits 8 seconds.
     */
    private void initAutoScrollHandler() {
        disconnectHandler = new Handler(Looper.getMainLooper());
        disconnectCallback = new Runnable() {
            @Override
            public void run() {
                if (activity == null)
                    return;
                if (activity.isActivityVisible()) {

                    autoScrollImages();
                    resetDisconnectTimer();
                    isUserScrolling = false;
                }
            }
        };
    }

    /**
     * Removing before posting keeps at most one pending callback. The delay is 1000 * 4 * 1 = 4000
     * ms normally, or 1000 * 4 * 2 = 8000 ms while isUserScrolling is true.
     */
    public void resetDisconnectTimer() {
        if (disconnectCallback != null && disconnectHandler != null) {
            disconnectHandler.removeCallbacks(disconnectCallback);
            disconnectHandler.postDelayed(disconnectCallback, 1000 * 4 * (isUserScrolling ? 2 : 1));
        }
    }

    public void stopDisconnectTimer() {
        if (disconnectCallback != null && disconnectHandler != null) {
            disconnectHandler.removeCallbacks(disconnectCallback);
        }
    }

    /**
     * The slot ids differ by model type. A category gets description at right item_2, and a
     * product gets favourite at left item_2 and compare at right item_2. For any other model type
     * the button fields stay unset.
     */
    public void findView(View mView) {
        vpBanners = mView.findViewById(R.id.banners);
        tabLayout = mView.findViewById(R.id.tab_layout);
        tvTitle = mView.findViewById(R.id.title);

        llSideBtnLayoutLeft = mView.findViewById(R.id.side_btn_layout_left);
        llSideBtnLayoutRight = mView.findViewById(R.id.side_btn_layout_right);

        if (model instanceof DBCategoryModel) {
            ivShare = llSideBtnLayoutLeft.findViewById(R.id.item_3);
            ivAbout = llSideBtnLayoutLeft.findViewById(R.id.item_4);

            ivCatDescription = llSideBtnLayoutRight.findViewById(R.id.item_2);
            ivVideo = llSideBtnLayoutRight.findViewById(R.id.item_3);
            ivEnquiry = llSideBtnLayoutRight.findViewById(R.id.item_4);
        } else if (model instanceof DBProductModel) {
            ivFavourite = llSideBtnLayoutLeft.findViewById(R.id.item_2);
            ivShare = llSideBtnLayoutLeft.findViewById(R.id.item_3);
            ivAbout = llSideBtnLayoutLeft.findViewById(R.id.item_4);

            ivCompare = llSideBtnLayoutRight.findViewById(R.id.item_2);
            ivVideo = llSideBtnLayoutRight.findViewById(R.id.item_3);
            ivEnquiry = llSideBtnLayoutRight.findViewById(R.id.item_4);
        }
    }

    /**
     * Needs findView to have bound the buttons first. Share, about and enquiry are always shown,
     * and the rest depend on the model type.
     */
    public void configView() {
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setImageResource(R.drawable.banner_icon_share);

        ivAbout.setVisibility(View.VISIBLE);
        ivAbout.setImageResource(R.drawable.banner_icon_about);

        ivEnquiry.setVisibility(View.VISIBLE);
        ivEnquiry.setImageResource(R.drawable.banner_icon_enquiry);

        if (model instanceof DBCategoryModel) {
            configView((DBCategoryModel) model);
        } else if (model instanceof DBProductModel) {
            configView((DBProductModel) model);
        }
    }

    /**
     * Description and video buttons appear only when their text is non-empty. The root category of
     * the catalog shows the catalog title instead of its own.
     */
    private void configView(DBCategoryModel category) {
        ivCatDescription.setVisibility(TextUtils.isEmpty(category.item_description) ? View.GONE : View.VISIBLE);
        ivCatDescription.setImageResource(R.drawable.banner_icon_description);

        ivVideo.setVisibility(TextUtils.isEmpty(category.video_link) ? View.GONE : View.VISIBLE);
        ivVideo.setImageResource(R.drawable.banner_icon_video);

        String txtTitle;
        if (catalog.root_category_id == category.id)
            txtTitle = catalog.title;
        else
            txtTitle = category.title;
        tvTitle.setVisibility(TextUtils.isEmpty(txtTitle) ? View.GONE : View.VISIBLE);
        tvTitle.setText(txtTitle);
    }

    /**
     * Only the image of the compare button is set here, so its visibility is whatever the layout
     * gives it.
     */
    private void configView(DBProductModel product) {
        ivCompare.setImageResource(R.drawable.banner_icon_compare);

        ivFavourite.setVisibility(View.VISIBLE);
        ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on
                : R.drawable.banner_icon_favourite_off);

        ivVideo.setVisibility(TextUtils.isEmpty(product.video_link) ? View.GONE : View.VISIBLE);
        ivVideo.setImageResource(R.drawable.banner_icon_video);

        tvTitle.setVisibility(TextUtils.isEmpty(product.title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(product.title);
    }

    public void setListener() {
        if (model instanceof DBCategoryModel) {
            setListener((DBCategoryModel) model);
        } else if (model instanceof DBProductModel) {
            setListener((DBProductModel) model);
        }
    }


    /**
     * Each button checks whether this category is the catalog's root. If so, share and enquiry act
     * on the whole catalog rather than the category.
     */
    private void setListener(final DBCategoryModel category) {
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (catalog.root_category_id == category.id)
                    ShareUtils.shareCatalog(activity, catalog,
                            new AnalyticsModel(mTheme, EVENT.CATALOG_SHARE, mPage, TRIGGER.BANNER), activity.getThemeBGColor(), activity.getThemeTextColor());
                else
                    ShareUtils.shareCategory(activity, category, catalog,
                            new AnalyticsModel(mTheme, EVENT.CATEGORY_SHARE, mPage, TRIGGER.BANNER), activity.getThemeBGColor(), activity.getThemeTextColor());
            }
        });

        ivAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.CATALOG_ABOUT, mPage, TRIGGER.BANNER), category);

                // The about screen is chosen by the catalog's theme and receives the catalog id as
                // "catalogId".
                Intent intent = ThemeUtils.getIntent(activity, AboutCatalogActivity.class, catalog.theme);
                intent.putExtra("catalogId", catalog.id);
                activity.startActivity(intent);
            }
        });

        ivCatDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent(activity,new AnalyticsModel(mTheme, EVENT.CATEGORY_DESCRIPTION,mPage,TRIGGER.BANNER),category);

                ScrollMessageDialog.show(activity.dialogContextWrapper, R.string.txt_description, category.item_description, R.string.txt_ok);
            }
        });
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent(activity,new AnalyticsModel(mTheme, EVENT.VIDEO_LINK,mPage,TRIGGER.BANNER),category);

                IntentUtils.launchVideoIntent(activity, category.video_link);
            }
        });
        ivEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (category.id == catalog.root_category_id)
                    IntentUtils.launchEnquiryIntent(activity, catalog, null, EnquiryType.CATALOG, mTheme, mPage, TRIGGER.BANNER);
                else
                    IntentUtils.launchEnquiryIntent(activity, catalog, category, EnquiryType.CATEGORY, mTheme, mPage, TRIGGER.BANNER);
            }
        });
    }

    /**
     * The favourite toggle flips the model's flag first, and every later step (analytics event,
     * toast, icon, database write) reads the new value.
     */
    private void setListener(final DBProductModel product) {
        ivFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                product.isFavourite = !product.isFavourite;

                EVENT event = product.isFavourite ? EVENT.PRODUCT_FAVOURITE : EVENT.PRODUCT_UNFAVOURITE;
                AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, event, mPage, TRIGGER.BANNER), product);

                BaseActivity.toast(activity, product.isFavourite ?
                        R.string.msg_added_to_favourites : R.string.msg_removed_from_favourites);
                ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on
                        : R.drawable.banner_icon_favourite_off);

                // Stores the current time as text when marking a favourite, and an empty string
                // when unmarking.
                DatabaseClient.addProductInFavourites(activity, product.id, product.isFavourite ? TimeUtils.getCurrentTimeAsText() : "");
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.shareProduct(activity, product, catalog, new AnalyticsModel(mTheme, EVENT.PRODUCT_SHARE, mPage, TRIGGER.BANNER),
                        activity.getThemeBGColor(), activity.getThemeTextColor());
            }
        });

        ivAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.CATALOG_ABOUT, mPage, TRIGGER.BANNER), product);

                Intent intent = ThemeUtils.getIntent(activity, AboutCatalogActivity.class, catalog.theme);
                // Uses the product's own catalog_id rather than catalog.id.
                intent.putExtra("catalogId", product.catalog_id);
                activity.startActivity(intent);
            }
        });

        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent(activity,new AnalyticsModel(mTheme, EVENT.VIDEO_LINK,mPage,TRIGGER.BANNER),product);

                IntentUtils.launchVideoIntent(activity, product.video_link);
            }
        });

        ivEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.launchEnquiryIntent(activity, catalog, product, EnquiryType.PRODUCT, mTheme, mPage, TRIGGER.BANNER);
            }
        });

        ivCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent(activity,new AnalyticsModel(mTheme,EVENT.COMPARE_PRODUCT,mPage,TRIGGER.BANNER),product);

                IntentUtils.launchCompareProductActivity(activity, catalog, product.id);
            }
        });
    }

    /**
     * Does nothing until findView has bound the pager.
     */
    public void updateUI() {
        if (vpBanners != null) {
            populateBanners();
        }
    }

    /**
     * Pages are collected in order: the logo first when configPosition is FIRST, then banners,
     * then the logo when it is LAST or nothing was added. If still empty, the catalog logo is
     * added, and failing that a default banner. For example, with NONE, a non-root category with a
     * logo and no banners gets its logo from the empty-list fallback, giving one page.
     */
    private void populateBanners() {
        bannersForUI.clear();

        if (ConfigPosition.FIRST == configPosition)
            addLogo();
        addBanners();
        if (ConfigPosition.LAST == configPosition || getPageCount() == 0)
            addLogo();

        if (getPageCount() == 0 && catalog.hasLogo())
            bannersForUI.add(catalog.logo());

        // Zero when the model is not a product.
        int productId = model instanceof DBProductModel ? ((DBProductModel) model).id : 0;

        boolean isDefaultBannerAdded = false;
        if (getPageCount() == 0) {
            bannersForUI.add(DBImageModel.getDefaultBanner(catalog.id));
            isDefaultBannerAdded = true;
        }

        if (getPageCount() > 0) {
            UIBannersModel bannersModel = new UIBannersModel(activity, bannersForUI, catalog.catalog_id, productId, activity.mPageTitle, activity.mColorBG, activity.mColorText);
            // The second argument is true only for a product whose pages are real images rather
            // than the default banner.
            BannerAdapter adapter = new BannerAdapter(bannersModel, !isDefaultBannerAdded && (model instanceof DBProductModel), mTheme, mPage);

            vpBanners.setAdapter(adapter);

            // The tabs are built from the pager's pages, so setupTabLayout must run after this to
            // add dots to them.
            tabLayout.setupWithViewPager(vpBanners);
            setupTabLayout();

            // Removing before adding keeps a single registration when updateUI is called
            // repeatedly.
            vpBanners.removeOnPageChangeListener(this);
            vpBanners.addOnPageChangeListener(this);
            adapter.setOnClickListener(onClickListener);

            // Any running timer is cancelled first. It restarts only when there is more than one
            // page.
            stopDisconnectTimer();
            if (adapter.getCount() > 1)
                resetDisconnectTimer();
        }
    }

    /**
     * The root category gets no logo here, because its picture comes from the catalog banner in
     * addBanners.
     */
    private void addLogo() {
        if (model instanceof DBCategoryModel) {
            DBCategoryModel category = (DBCategoryModel) model;
            if (catalog.root_category_id != category.id && category.hasLogo())
                bannersForUI.add(category.logo());
        } else if (model instanceof DBProductModel) {
            DBProductModel product = (DBProductModel) model;
            if (product.hasLogo())
                bannersForUI.add(product.logo());
        }
    }

    /**
     * The catalog banner is added only for the root category, ahead of the extra banners passed to
     * the constructor.
     */
    private void addBanners() {
        if (model instanceof DBCategoryModel) {
            DBCategoryModel category = (DBCategoryModel) model;
            if (catalog.root_category_id == category.id && catalog.hasBanner()) {
                bannersForUI.add(catalog.banner());
            }
        }

        if (banners != null) {
            for (DBImageModel banner : banners) {
                bannersForUI.add(banner.clone());
            }
        }
    }

    /**
     * Auto-scroll needs at least four pages and never lands on the first or last position. With 6
     * pages and currentPos 4, it increments to 5, which is at least 6 - 1, so it wraps to 1. The
     * cycle is therefore 1, 2, 3, 4.
     */
    private void autoScrollImages() {
        if (isUserScrolling)
            return;
        if (vpBanners == null || vpBanners.getAdapter() == null || vpBanners.getAdapter().getCount() < 4) {
            return;
        }
        // The wrap uses the pre-increment, so a position last set to 0 by the user simply advances
        // to 1.
        if (++currentPos >= (vpBanners.getAdapter().getCount() - 1))
            currentPos = 1;
        // Jumps without animation. The resulting onPageSelected updates currentPos and
        // pageChangeTime, and the 4-second gap keeps isUserScrolling false.
        if (currentPos > 0 && currentPos < (vpBanners.getAdapter().getCount() - 1))
            vpBanners.setCurrentItem(currentPos, false);
    }

    private int getPageCount() {
        return bannersForUI == null ? 0 : bannersForUI.size();
    }

    /**
     * Fewer than 4 tabs hides the indicator, matching the auto-scroll minimum. Otherwise only tabs
     * 1 to tabCount - 2 get dot views, so the first and last tabs have none.
     */
    private void setupTabLayout() {
        int tabCount = tabLayout.getTabCount();
        if (tabCount < 4) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i = 1; i < tabCount - 1; i++) {
                View view = inflater.inflate(R.layout.tab_item_dot_imageview, null, false);
                setDotDrawable((ImageView) view.findViewById(R.id.image_view), false);
                tabLayout.getTabAt(i).setCustomView(view);
            }
            // Starts on tab 1, the first dotted tab, which is also where auto-scroll wraps to.
            currentPos = 1;
            setDotDrawable(tabLayout.getTabAt(currentPos), true);

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setDotDrawable(tab, true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    setDotDrawable(tab, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * Tabs without a custom view, the first and last, are ignored.
     */
    private void setDotDrawable(TabLayout.Tab tab, boolean isSelected) {
        View view = tab.getCustomView();
        if (view != null) {
            setDotDrawable((ImageView) view.findViewById(R.id.image_view), isSelected);
        }
    }

    /**
     * Both dot shapes are tinted with the theme background colour, so selected and unselected
     * differ only by shape drawable.
     */
    private void setDotDrawable(ImageView imageView, boolean isSelected) {
        if (imageView != null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(activity, isSelected ?
                    R.drawable.shape_select_item_dots : R.drawable.shape_non_select_item_dots));

            imageView.setColorFilter(activity.getThemeBGColor());
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Null-tolerant wrappers for callers holding a helper that may not exist.
     */
    public static void reset(BannerLayoutHelper tempHelper) {
        if (tempHelper != null)
            tempHelper.resetDisconnectTimer();
    }

    public static void stop(BannerLayoutHelper tempHelper) {
        if (tempHelper != null)
            tempHelper.stopDisconnectTimer();
    }

    /**
     * Lets a caller stop the timer and clear its reference in one assignment, as helper =
     * stopAndReturnNull(helper).
     */
    public static BannerLayoutHelper stopAndReturnNull(BannerLayoutHelper tempHelper) {
        if (tempHelper != null)
            tempHelper.stopDisconnectTimer();
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Flags user scrolling when this selection follows the previous one within 2000 ms. The very
     * first selection never counts, because pageChangeTime is still 0.
     */
    @Override
    public void onPageSelected(int position) {
        currentPos = position;

        isUserScrolling = pageChangeTime > 0L && System.currentTimeMillis() < pageChangeTime + 2 * 1000L;
        pageChangeTime = System.currentTimeMillis();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
