/*
 * Previews a catalog shared with the user and lets them download or remove it through the API. The
 * lifecycle hooks read the catalog id from the intent, load its row from the local database, copy
 * its colours and title, find the views and wire the two buttons. updateUI then shows the title,
 * the description and a banner pager with page dots. Both buttons show a progress dialog and call
 * APIClient with this activity as the callback, and onApiClientSuccess hides the dialog and
 * decides whether to finish.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.ui.UIBannersModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.BannerAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;

import java.util.ArrayList;

public class SharedCatalogActivity
        extends BaseTheme1Activity
        implements ViewPager.OnPageChangeListener, APIClientCallBack {

    private static final String LOG_CLASS = "SharedCatalogActivity";

    /**
     * Holds this activity as the API callback; it is set in the constructor so the anonymous click
     * listeners, where "this" means the listener, can pass it to APIClient.
     */
    private APIClientCallBack apiClientCallBack;

    private LinearLayout llPagerDots;
    /**
     * One dot per banner page, created only for two or more pages, so it stays null for a single
     * page.
     */
    private ImageView[] ivDots;
    private ViewPager vpBanners;

    private TextView tvTitle;
    private TextView tvDescription;
    private Button bDownload;
    private Button bRemove;

    private int catalogId;
    private DBCatalogModel catalog;
    /**
     * Images shown in the pager; populateBanners rebuilds the list on each updateUI.
     */
    private ArrayList<DBImageModel> bannersForUI;

    public SharedCatalogActivity() {
        this.apiClientCallBack = this;
        // Created up front so getPageCount works before any banners are loaded.
        this.bannersForUI = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_shared_catalog, theme, AnalyticsConstants.PAGE.CATALOG_PREVIEW);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        // A missing extra gives 0, which is passed as is to the catalog lookup.
        catalogId = intent.getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        this.catalog = DatabaseClient.getCatalog(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        // configData, updateUI and the button handlers all dereference catalog, so they depend on
        // this check having passed.
        return this.catalog != null;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        // The page title is the catalog's own title; it is also handed to the banner model.
        mPageTitle = catalog.title;
    }

    @Override
    public void findView() {
        vpBanners = findViewById(R.id.banners);
        llPagerDots = findViewById(R.id.pagerDots);

        tvTitle = findViewById(R.id.title);
        tvDescription = findViewById(R.id.description);
        bDownload = findViewById(R.id.download);
        bRemove = findViewById(R.id.remove);
    }

    @Override
    public void configView() {
        bRemove.setText(LocalizeStringUtils.getString(mContext, R.string.txt_remove));
        bDownload.setText(LocalizeStringUtils.getString(mContext, R.string.txt_download));
    }

    @Override
    public void setListener() {
        bRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catalogRejected();
            }
        });
        bDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catalogAccepted();
            }
        });
    }

    @Override
    public void updateUI() {
        tvTitle.setText(catalog.title);
        tvDescription.setText(catalog.item_description);
        populateBanners();
    }

    @Override
    public void onPageSelected(int position) {
        // Dots exist only for two or more pages, so this guard keeps a single-page pager from
        // touching the null ivDots. All dots are reset first, then the one at position is marked
        // selected.
        int pageCount = getPageCount();
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
            }
            setImageDrawable(ivDots[position], R.drawable.shape_select_item_dots);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //do nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //do nothing
    }

    @Override
    public void onApiClientSuccess(String response, APITag apiTag) {
        // The progress dialog is hidden for both tags before the response is checked.
        StatusProgressDialog.hide(dialogContextWrapper);
        // Adding finishes whatever the response text is. Removing finishes only when the response
        // equals "api_client_success", ignoring case; otherwise the screen stays open with an
        // error toast.
        if (apiTag == APITag.ADD_CATALOG) {
            finish();
        } else if (apiTag == APITag.REMOVE_CATALOG) {
            if ("api_client_success".equalsIgnoreCase(response)) {
                finish();
            } else {
                toast(R.string.err_something_went_wrong);
            }
        }
    }

    /**
     * Download path: log the event, show the adding progress dialog, then request the add; the
     * result arrives in onApiClientSuccess.
     */
    private void catalogAccepted() {
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_DOWNLOAD, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_adding);
        APIClient.addCatalog(mContext, apiClientCallBack, catalogId, catalog.title);
    }

    /**
     * Only the yes button logs the event, shows the removing progress and calls removeCatalog; no
     * just dismisses the dialog.
     */
    private void catalogRejected() {
        //showing confirmation dialog before removing
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_custom_dialog);

        TextView title = dialog.findViewById(R.id.titleOfCustomDialog);
        title.setAllCaps(true);
        title.setText(LocalizeStringUtils.getString(mContext, R.string.txt_remove));

        TextView text = dialog.findViewById(R.id.dialog_text);
        text.setText(LocalizeStringUtils.getString(mContext, R.string.msg_are_you_sure));

        Button dialogButtonYes = dialog.findViewById(R.id.dialog_button_yes);
        Button dialogButtonNo = dialog.findViewById(R.id.dialog_button_no);

        dialogButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_REMOVE, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                StatusProgressDialog.show(dialogContextWrapper, R.string.msg_removing);
                APIClient.removeCatalog(mContext, apiClientCallBack, catalogId, catalog.title);
            }
        });

        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the pager pages in the order banner, then logo, then a default banner for catalogId
     * when neither exists, so at least one page always results. Example: a banner and a logo give
     * two pages with dots; only a logo gives one page and no dots.
     */
    private void populateBanners() {
        bannersForUI.clear();
        if (catalog.hasBanner()) {
            bannersForUI.add(catalog.banner());
        }

        if (catalog.hasLogo()) {
            bannersForUI.add(catalog.logo());
        }

        // The default banner keeps the pager from ever being empty, which also means the check
        // below always passes.
        if (getPageCount() == 0) {
            bannersForUI.add(DBImageModel.getDefaultBanner(catalogId));
        }

        if (getPageCount() > 0) {
            UIBannersModel uiBannersModel = new UIBannersModel(mContext, bannersForUI, catalog.catalog_id, mPageTitle, mColorBG, mColorText);
            BannerAdapter bannerPagerAdapter = new BannerAdapter(uiBannersModel, mTheme, mPage);
            vpBanners.setAdapter(bannerPagerAdapter);
            // Starting at page 0 matches setUiPageViewController, which marks dot 0 as selected.
            vpBanners.setCurrentItem(0);
            vpBanners.setOnPageChangeListener(this);
            setUiPageViewController();
        }
    }

    private int getPageCount() {
        return (bannersForUI == null) ? 0 : bannersForUI.size();
    }

    /**
     * Creates the dots when there are two or more pages. Existing dots are removed first, so a
     * second updateUI does not add a second set. Each dot is inflated against the container for
     * its layout parameters but added explicitly, and the first dot starts selected.
     */
    private void setUiPageViewController() {
        int pageCount = getPageCount();
        if (pageCount > 1) {
            llPagerDots.removeAllViews();
            ivDots = new ImageView[pageCount];
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            for (int i = 0; i < pageCount; i++) {
                ivDots[i] = (ImageView) layoutInflater.inflate(R.layout.layout_dot_imageview, llPagerDots, false);
                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
                llPagerDots.addView(ivDots[i]);
            }
            setImageDrawable(ivDots[0], R.drawable.shape_select_item_dots);
        }
    }
}
