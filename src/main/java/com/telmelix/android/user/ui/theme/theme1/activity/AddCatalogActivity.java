/*
 * Previews a catalog passed in the intent and lets the user add it. The title, description and
 * banner pages are shown, with dots kept in step with the pager. Cancel closes the screen.
 * Download shows a progress dialog and sends the catalog id and title through APIClient, with this
 * activity as the callback; a success reply tagged ADD_CATALOG closes the screen.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.ui.UIBannersModel;
import com.telmelix.android.user.ui.theme.theme1.adapter.BannerAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;

import java.util.ArrayList;

public class AddCatalogActivity extends BaseTheme1Activity implements ViewPager.OnPageChangeListener, APIClientCallBack {
    private static final String LOG_CLASS = "AddCatalogActivity";
    /*Model values*/
    private DBCatalogModel catalog;

    /*UI Values*/
    private ArrayList<DBImageModel> bannersForUI = new ArrayList<>();

    /*Data values*/
    private APIClientCallBack apiClientCallBack = this;

    /*View binding*/
    private ViewPager vpBanners;
    /**
     * Created only when there are two or more banner pages; otherwise it stays null, and every use
     * sits behind a page-count check.
     */
    private ImageView[] ivDots;
    private LinearLayout llPagerDots;
    private TextView tvTitle;
    private TextView tvDescription;
    private Button bDownload;
    private Button bCancel;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_add_catalog, theme, AnalyticsConstants.PAGE.TELMELIX_ADD);
    }

    @Override
    public void readIntent() {
        // The catalog arrives whole as a Parcelable extra, so loadFromStorage has nothing to do; a
        // missing extra leaves it null and isValidActivity reports false.
        this.catalog = getIntent().getParcelableExtra("catalog");
    }

    @Override
    public void loadFromStorage() {

    }

    @Override
    public boolean isValidActivity() {
        return catalog != null;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = catalog.title;
    }

    @Override
    public void findView() {
        vpBanners = findViewById(R.id.banners);
        llPagerDots = findViewById(R.id.pagerDots);
        tvTitle = findViewById(R.id.title);
        tvDescription = findViewById(R.id.description);
        bDownload = findViewById(R.id.download);
        bCancel = findViewById(R.id.cancel);

    }

    @Override
    public void configView() {
        bDownload.setText(LocalizeStringUtils.getString(mContext, R.string.txt_download));
        bCancel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_cancel));
    }

    @Override
    public void setListener() {
        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        bDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                catalogAdd();
            }
        });
    }

    @Override
    public void updateUI() {
        // Title and description are set here, not in configView.
        tvTitle.setText(catalog.title);
        tvDescription.setText(catalog.item_description);

        populateBanners();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // ivDots exists only for two or more pages, so this guard prevents use of a null array.
        // All dots are reset, then the one at position is marked selected.
        int dotsCount = getPageCount();
        if (dotsCount > 1) {
            for (int i = 0; i < dotsCount; i++) {
                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
            }

            setImageDrawable(ivDots[position], R.drawable.shape_select_item_dots);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onApiClientSuccess(String response, APITag tag) {
        // The progress dialog is hidden for any tag, but only an ADD_CATALOG reply closes the
        // screen.
        StatusProgressDialog.hide(dialogContextWrapper);
        if (tag == APITag.ADD_CATALOG) {
            finish();
        }
    }

    private void catalogAdd() {
        // The dialog stays up until onApiClientSuccess hides it.
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_adding);

        APIClient.addCatalog(mContext, this.apiClientCallBack, catalog.id, catalog.title);
    }

    private void populateBanners() {
        bannersForUI.clear();

        // Unlike the about screen, banner and logo are both added when present. A catalog with
        // both gets two pages and two dots; with neither, the default banner for catalog.id is the
        // only page.
        if (catalog.hasBanner()) {
            bannersForUI.add(catalog.banner());
        }

        if (catalog.hasLogo()) {
            bannersForUI.add(catalog.logo());
        }

        if (getPageCount() == 0) {
            bannersForUI.add(DBImageModel.getDefaultBanner(catalog.id));
        }

        if (getPageCount() > 0) {
            UIBannersModel bannerModel = new UIBannersModel(mContext, bannersForUI, catalog.id, mPageTitle, mColorBG, mColorText);
            BannerAdapter viewPagerAdapter = new BannerAdapter(bannerModel, mTheme, mPage);
            vpBanners.setAdapter(viewPagerAdapter);
            vpBanners.setCurrentItem(0);
            vpBanners.setOnPageChangeListener(this);
            setUiPageViewController();
        }
    }

    private int getPageCount() {
        return bannersForUI == null ? 0 : bannersForUI.size();
    }

    private void setUiPageViewController() {
        int dotsCount = getPageCount();
        // A single page gets no dots. Otherwise old dots are removed, one unselected dot is
        // inflated per page, and the first is marked selected to match setCurrentItem(0).
        if (dotsCount > 1) {
            llPagerDots.removeAllViews();
            ivDots = new ImageView[dotsCount];

            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < dotsCount; i++) {
                ivDots[i] = (ImageView) inflater.inflate(R.layout.layout_dot_imageview, llPagerDots, false);
                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
                llPagerDots.addView(ivDots[i]);
            }
            setImageDrawable(ivDots[0], R.drawable.shape_select_item_dots);
        }
    }

}
