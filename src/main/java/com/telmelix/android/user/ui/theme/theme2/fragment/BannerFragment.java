/*
 * Base for list screens that show one category with a banner header row above a ListView that the
 * subclass supplies. readArguments takes the category id, and loadFromStorage reads the category
 * and its banners and builds a fresh BannerLayoutHelper. configData picks the colors and title,
 * and findView and configView inflate the header once and attach it to the list. The helper then
 * follows the fragment: it is reset on resume, stopped on pause, and gets the same setListener and
 * updateUI calls as the fragment, each skipped while it is null.
 */
package com.telmelix.android.user.ui.theme.theme2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.helper.BannerLayoutHelper;

import java.util.ArrayList;

public abstract class BannerFragment extends BaseFragment
        implements AnalyticsConstants {
    protected static final String CATEGORY_ID = "category_id";

    protected int category_id;

    protected DBCategoryModel category;
    private ArrayList<DBImageModel> banners = new ArrayList<>();

    protected LinearLayout llHeader;
    protected BannerLayoutHelper bannerLayoutHelper;

    @Override
    public void onResume() {
        super.onResume();

        BannerLayoutHelper.reset(bannerLayoutHelper);
    }

    @Override
    public void onPause() {
        super.onPause();

        BannerLayoutHelper.stop(bannerLayoutHelper);
    }

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);

        // getInt yields 0 when the key is absent, so a missing category id reaches the database
        // queries as 0.
        category_id = arguments.getInt(CATEGORY_ID);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        category = DatabaseClient.getCategory(baseActivity, catalogId, category_id);
        banners = DatabaseClient.getCategoryBanners(baseActivity, catalogId, category_id);

        // If any piece is missing, bannerLayoutHelper stays as it was (null on first load), and
        // every later helper call in this class checks for null.
        if (baseActivity == null || catalog == null || category == null || banners == null) {
            return;
        }

        // The previous helper goes through stopAndReturnNull before a new one is built from the
        // just-loaded data, so a reload never leaves an earlier helper unstopped.
        bannerLayoutHelper = BannerLayoutHelper.stopAndReturnNull(bannerLayoutHelper);
        bannerLayoutHelper = new BannerLayoutHelper(baseActivity, catalog, category, banners, mTheme, mPage);
    }

    @Override
    public void configData() {
        // This runs only after isValidFragment passes, so catalog and category are read without
        // null checks. The root category takes the catalog's own colors and title. Any other
        // category passes its own color and the catalog's color to getThemeColor and shows its own
        // title.
        if (catalog.root_category_id == category.id) {
            mColorBG = catalog.theme_bg_color;
            mColorText = catalog.theme_text_color;
            mColorScreen = catalog.theme_screen_color;
            mPageTitle = catalog.title;
        } else {
            mColorBG = StringUtils.getThemeColor(category.theme_bg_color, catalog.theme_bg_color);
            mColorText = StringUtils.getThemeColor(category.theme_text_color, catalog.theme_text_color);
            mColorScreen = StringUtils.getThemeColor(category.theme_screen_color, catalog.theme_screen_color);
            mPageTitle = category.title;
        }
    }

    @Override
    public void findView(View v) {
        // The header is inflated only once and kept when the view is recreated, while the helper
        // is bound again to its exp_header child on each call.
        if (llHeader == null) {
            llHeader = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.exp_header_category, null, false);
        }

        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.findView(llHeader.findViewById(R.id.exp_header));
        }
    }

    @Override
    public void configView() {
        // Removing the header first keeps it from being added twice when configView runs again
        // with the same llHeader.
        getListView().removeHeaderView(llHeader);
        getListView().addHeaderView(llHeader);

        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.configView();
        }
    }

    protected abstract ListView getListView();

    @Override
    protected void applyThemeColor() {
        super.applyThemeColor();
    }

    @Override
    public void setListener() {
        super.setListener();

        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.setListener();
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();

        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.updateUI();
        }
    }
}
