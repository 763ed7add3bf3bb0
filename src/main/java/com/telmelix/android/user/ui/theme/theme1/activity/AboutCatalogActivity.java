/*
 * Shows the about page of a stored catalog: the catalog id from the intent is used to load the
 * record, and the screen is filled from it. The title and an auto-linked description are shown,
 * along with email, phone and calling-hours rows, and the whole social section is hidden when no
 * link remains. Tapping a contact row or social icon logs an analytics event, then opens mail, a
 * call or the link in a chooser. A ViewPager shows one banner image, and onPageSelected keeps any
 * dot indicators in step with it. The catalog field is shared by every hook after loading, and
 * those hooks need it non-null.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.ui.UIBannersModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.BannerAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

public class AboutCatalogActivity extends BaseTheme1Activity implements ViewPager.OnPageChangeListener {
    private static final String LOG_CLASS = "AboutCatalogActivity";
    /*Model values*/
    private DBCatalogModel catalog;

    /*UI Values*/
    private ArrayList<DBImageModel> bannersForUI = new ArrayList<>();

    /*Data values*/
    private int catalogId;

    /*View binding*/
    private ViewPager vpBanners;
    /**
     * One dot per banner page, built only when there are at least two pages; it stays null
     * otherwise, so every access sits behind a page-count check.
     */
    private ImageView[] ivDots;
    private LinearLayout llPagerDots;
    private TextView tvAbout;
    private TextView tvTitle;
    private TextView tvDescription;
    private LinearLayout llSectionEmail;
    private TextView tvEmail;
    private LinearLayout llSectionPhone;
    private TextView tvPhone;
    private LinearLayout llSectionCallingHours;
    private TextView tvCallingHours;
    private LinearLayout llSectionSocial;
    private ImageView ivFacebook;
    private ImageView ivLinkedin;
    private ImageView ivGooglePlus;
    private ImageView ivTwitter;
    private ImageView ivYoutube;
    private ImageView ivPinterest;
    private ImageView ivInstagram;
    private ImageView ivTumblr;
    private ImageView ivDigg;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_about_catalog, theme, AnalyticsConstants.PAGE.CATALOG_ABOUT);
    }

    @Override
    public void readIntent() {
        // A missing extra gives 0, which is still looked up; if nothing is found, catalog stays
        // null and isValidActivity reports false.
        this.catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        // configData, configView, setListener and updateUI all dereference catalog without a
        // check, so they rely on this returning true.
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
        tvAbout = findViewById(R.id.about);
        tvTitle = findViewById(R.id.title);
        tvDescription = findViewById(R.id.description);
        llSectionEmail = findViewById(R.id.sectionEmail);
        tvEmail = findViewById(R.id.email);
        llSectionPhone = findViewById(R.id.sectionPhone);
        tvPhone = findViewById(R.id.phone);
        llSectionCallingHours = findViewById(R.id.sectionCallingHours);
        tvCallingHours = findViewById(R.id.callingHours);
        llSectionSocial = findViewById(R.id.sectionSocial);
        ivFacebook = findViewById(R.id.facebook);
        ivLinkedin = findViewById(R.id.linkedin);
        ivGooglePlus = findViewById(R.id.googleplus);
        ivTwitter = findViewById(R.id.twitter);
        ivYoutube = findViewById(R.id.youtube);
        ivPinterest = findViewById(R.id.pinterest);
        ivInstagram = findViewById(R.id.instagram);
        ivTumblr = findViewById(R.id.tumblr);
        ivDigg = findViewById(R.id.digg);

    }

    @Override
    public void configView() {
        tvAbout.setText(LocalizeStringUtils.getString(mContext, R.string.txt_about_us));

        tvTitle.setText(catalog.title);

        // Linkify.ALL turns web addresses, emails, phone numbers and map addresses in the
        // description into tappable links, drawn in vp_link_color.
        tvDescription.setAutoLinkMask(Linkify.ALL);
        tvDescription.setLinkTextColor(ContextCompat.getColor(mContext, R.color.vp_link_color));
        tvDescription.setText(catalog.item_description);

        // Each contact row is hidden as a whole when its value is empty; when there is a value,
        // the row stays and only its text is set.
        if (!StringUtils.isEmptyString(catalog.email)) {
            tvEmail.setText(catalog.email);
        } else {
            llSectionEmail.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmptyString(catalog.phone)) {
            tvPhone.setText(catalog.phone);
        } else {
            llSectionPhone.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmptyString(catalog.calling_hours)) {
            tvCallingHours.setText(catalog.calling_hours);
        } else {
            llSectionCallingHours.setVisibility(View.GONE);
        }

        boolean isSocialVisible = false;
        // Icons and links are parallel arrays: the icon at index i belongs to the link at index i,
        // and the same order is repeated in setListener.
        ImageView[] socialImages = new ImageView[]{ivFacebook, ivLinkedin, ivGooglePlus, ivTwitter, ivYoutube, ivPinterest, ivInstagram, ivTumblr, ivDigg};
        String[] socialLinks = new String[]{catalog.social_facebook, catalog.social_linkedin, catalog.social_google_plus, catalog.social_twitter, catalog.social_youtube, catalog.social_pinterest, catalog.social_instagram, catalog.social_tumblr, catalog.social_digg};
        for (int i = 0; i < socialImages.length; i++) {
            // The flag is passed through each call and only ever switched to true, so it ends true
            // if any link is non-empty. For example, with only the Twitter link set, the other
            // eight icons are hidden, the flag turns true at index 3 and the social section stays
            // visible.
            isSocialVisible = isSocialAvailable(socialImages[i], socialLinks[i], isSocialVisible);
        }
        if (!isSocialVisible) {
            llSectionSocial.setVisibility(View.GONE);
        }


    }

    /**
     * Hides the icon for an empty link and returns the incoming flag unchanged; for a non-empty
     * link it returns true, so it never clears the flag.
     */
    private boolean isSocialAvailable(ImageView imageView, String link, boolean isSocialVisible) {
        if (StringUtils.isEmptyString(link)) {
            imageView.setVisibility(View.GONE);
        } else {
            isSocialVisible = true;
        }
        return isSocialVisible;
    }

    @Override
    public void setListener() {
        llSectionEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Logs the contact event with the catalog before passing the address and the
                // catalog title to the mail intent.
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CONTACT_EMAIL, mPage, AnalyticsConstants.TRIGGER.LIST), catalog);
                IntentUtils.launchMailIntent(mContext, catalog.email, catalog.title);
            }
        });

        llSectionPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CONTACT_PHONE, mPage, AnalyticsConstants.TRIGGER.LIST), catalog);
                IntentUtils.launchCallIntent(mContext, catalog.phone);
            }
        });

        // Rebuilds the same parallel arrays as configView; the index is copied into a final local
        // so that each listener captures its own position, not the loop counter.
        ImageView[] socialImages = new ImageView[]{ivFacebook, ivLinkedin, ivGooglePlus, ivTwitter, ivYoutube, ivPinterest, ivInstagram, ivTumblr, ivDigg};
        final String[] idSocials = new String[]{catalog.social_facebook, catalog.social_linkedin, catalog.social_google_plus, catalog.social_twitter, catalog.social_youtube, catalog.social_pinterest, catalog.social_instagram, catalog.social_tumblr, catalog.social_digg};
        for (int i = 0; i < socialImages.length; i++) {
            final int index = i;
            socialImages[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_SOCIAL, mPage, AnalyticsConstants.TRIGGER.IMAGE), catalog);
                    // Listeners are set on every icon, including hidden ones; openWeb ignores an
                    // empty link.
                    openWeb(idSocials[index]);
                }
            });
        }
    }

    @Override
    public void updateUI() {
        populateBanners();
    }

    private void populateBanners() {
        // Cleared first so that repeated updateUI calls do not stack pages.
        bannersForUI.clear();

        // Picks one image: the banner if present, else the logo, else the default banner for this
        // catalog id. The list therefore ends with exactly one entry, and setUiPageViewController
        // draws no dots.
        if (catalog.hasBanner()) {
            bannersForUI.add(catalog.banner());
        } else if (catalog.hasLogo()) {
            bannersForUI.add(catalog.logo());
        }

        if (getPageCount() == 0) {
            bannersForUI.add(DBImageModel.getDefaultBanner(catalogId));
        }

        // Always true here after the default fallback; it builds the adapter from the list, shows
        // the first page and registers this activity for page changes.
        if (getPageCount() > 0) {
            UIBannersModel bannerModel = new UIBannersModel(mContext, bannersForUI, catalogId, mPageTitle, mColorBG, mColorText);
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
        // A single page needs no indicator. With two or more, old dots are removed, each dot is
        // inflated unselected and attached, and then the first is marked selected to match
        // setCurrentItem(0).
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

    @Override
    public void onPageSelected(int position) {
        int dotsCount = getPageCount();
        // The same guard as setUiPageViewController, since ivDots exists only for two or more
        // pages. All dots are reset, then the one at position is marked; for example, position 1
        // of 2 leaves dot 0 unselected and dot 1 selected.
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
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    private void openWeb(String url) {
        // Empty links are ignored. Any exception from starting the chooser, such as no app able to
        // open the URI, is reported with a toast.
        if (!StringUtils.isEmptyString(url)) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(Intent.createChooser(i, IntentUtils.getOpenWithText(mContext)));
            } catch (Exception e) {
                toast(R.string.err_no_web_browser);
            }
        }
    }
}
