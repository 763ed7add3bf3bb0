/*
 * Runs the sign-in screen, which shows onboarding pages with a final login page, then hands the
 * user on to phone sign-in or lets them continue without logging in. loadFromStorage fills catalog
 * and onBoardImages, and configData, configView, initTab and the page listener all read those
 * fields, so it has to run before them. Login and skip both go through isPermissionGranted first;
 * when that opens the permission screen, the chosen action is kept in action and replayed from
 * onActivityResult. Phone sign-in returns through onActivityResult, then APIClient.authLogin, then
 * onApiClientSuccess, and the caller gets RESULT_OK or RESULT_CANCELED when the activity finishes.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.setting.SPHelper;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.adapter.OnBoardViewPagerAdapter;
import com.telmelix.android.user.ui.base.listener.OnBoardCallback;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Auth Screen
 */

public class AuthActivity extends BaseTheme1Activity implements APIClientCallBack, OnBoardCallback {
    private static final String LOG_CLASS = "AuthActivity";
    /**
     * Request code for PhoneAuthActivity. The permission screen uses 2 and the mini profile screen
     * uses 54.
     */
    private static final int RC_SIGN_IN = 123;
    /**
     * Values stored in action so the step that was cut short by the permission screen can be run
     * again once permission comes back granted.
     */
    private final static int ACTION_LOGIN = 541;
    private final static int ACTION_CONTINUE_WITH_OUT_LOGIN = 542;

    private RelativeLayout rlAuthLayout, rlSplashLayout;
    private ViewPager vp;
    private TabLayout tabLayout;
    private TextView tvSkip;

    /**
     * Set only by isPermissionGranted, and read only when request code 2 comes back.
     */
    private int action;
    private DBCatalogModel catalog;
    private ArrayList<DBAssetImage> onBoardImages;
    private APIClientCallBack apiClientCallBack = this;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * True when the caller opened this screen because a login is required. In that case skip
     * cancels instead of succeeding, and no onboarding images are loaded.
     */
    private boolean isLoginToContinue;
    private int enterpriseCatalogId;

    /**
     * Asks for a translucent status bar before setupActivity, then reads the enterprise catalog id
     * that loadFromStorage uses to look up the catalog and onboarding images.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setupActivity(LOG_CLASS, R.layout.activity_auth, theme, AnalyticsConstants.PAGE.AUTH, BaseActivity.TAG.NO_ACTION_BAR);

        if (AppUtils.isEnterpriseApp(mContext)) {
            enterpriseCatalogId = SettingHelper.getEnterpriseCatalogId(mContext);
        }
    }

    /**
     * Back always reports RESULT_CANCELED, so the caller treats it the same as an abandoned login.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void readIntent() {
        isLoginToContinue = getIntent().getBooleanExtra("isLoginToContinue", false);
    }

    @Override
    public void loadFromStorage() {
        // Outside enterprise apps, catalog and onBoardImages stay null. The theme getters then
        // default to true, and the pager gets no onboarding images.
        if (AppUtils.isEnterpriseApp(mContext)) {
            catalog = DatabaseClient.getCatalog(mContext, enterpriseCatalogId);
            if(!isLoginToContinue) {
                onBoardImages = DatabaseClient.getOnBoardImages(mContext, enterpriseCatalogId);
            }
        }
    }

    @Override
    public void configData() {
        // Without a catalog, the theme colours keep whatever values the base activity set.
        if (catalog != null) {
            mColorBG = catalog.theme_bg_color;
            mColorText = catalog.theme_text_color;
            mColorScreen = catalog.theme_screen_color;
        }
    }

    @Override
    public void findView() {
        rlAuthLayout = (RelativeLayout) findViewById(R.id.auth_layout);
        rlSplashLayout = (RelativeLayout) findViewById(R.id.splash_layout);
        vp = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tvSkip = (TextView) findViewById(R.id.skip);
    }

    @Override
    public void configView() {
        // Skip starts hidden and is shown further down only when there are onboarding pages to
        // skip.
        tvSkip.setVisibility(View.GONE);
        tvSkip.setText(LocalizeStringUtils.getString(mContext, R.string.txt_skip));

        // The adapter is built only once, so calling configView again does not rebuild the pages
        // or add tab dots twice.
        if (vp.getAdapter() == null) {
            OnBoardViewPagerAdapter adapter = new OnBoardViewPagerAdapter(getSupportFragmentManager(), onBoardImages);
            vp.setAdapter(adapter);

            // Dots appear only when there is at least one onboarding image. With none, the pager
            // holds just what the adapter makes of an empty or null list.
            if (onBoardImages != null && !onBoardImages.isEmpty()) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setupWithViewPager(vp, true);
                initTab();
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        }

        // Skip is shown unless the pager already sits on the last index, which is the login page.
        // For example, with 3 images the login page is index 3.
        if (AppUtils.isEnterpriseApp(mContext)
                && onBoardImages != null && !onBoardImages.isEmpty()) {
            tvSkip.setVisibility(View.VISIBLE);
            if (vp.getCurrentItem() == onBoardImages.size()) {
                tvSkip.setVisibility(View.GONE);
            }
        }
    }

    private void initTab() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // One dot per image plus one for the login page, so 3 images give 4 dots. This relies on
        // the adapter having exactly that many pages, because getTabAt(i) is used without a null
        // check.
        int imageCount = (onBoardImages == null) ? 1 : onBoardImages.size() + 1;
        for (int i = 0; i < imageCount; i++) {
            View view = inflater.inflate(R.layout.layout_splash_dot_imageview, null, false);
            ImageView imgViewDot = (ImageView) view.findViewById(R.id.image_view);
            setDotDrawable(imgViewDot, false);
            // The dot view is inflated with no parent, so its ImageView has no layout params yet;
            // setDotDrawable creates them in that case.
            tabLayout.getTabAt(i).setCustomView(view);
        }
        // The first tab starts as the selected, larger dot, because the listener below only reacts
        // to later selection changes.
        setDotDrawable(tabLayout.getTabAt(0), true);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setDotDrawable(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setDotDrawable(tab,false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setDotDrawable(TabLayout.Tab tab, boolean selected) {
        View view = tab.getCustomView();
        if (view != null) {
            ImageView imgViewDot = (ImageView) view.findViewById(R.id.image_view);
            setDotDrawable(imgViewDot, selected);
        }
    }

    /**
     * A selected dot gets the selected shape and the dot_width size, and any other dot gets the
     * smaller shape and size. Width and height are both set, so the dot stays square.
     */
    private void setDotDrawable(ImageView imgViewDot, boolean selected) {
        if (imgViewDot != null) {
            Drawable dotDrawable = ContextCompat.getDrawable(mContext, selected ? R.drawable.shape_select_item_dots : R.drawable.shape_non_select_item_dots);
            imgViewDot.setImageDrawable(dotDrawable);

            int dotWidth = Math.round(getResources().getDimension(selected ? R.dimen.dot_width : R.dimen.dot_width_small));

            ViewGroup.LayoutParams layoutParams = imgViewDot.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(dotWidth, dotWidth);
            } else {
                layoutParams.width = dotWidth;
                layoutParams.height = dotWidth;
            }
            imgViewDot.setLayoutParams(layoutParams);

            // Dots are tinted with the catalog's background colour only when a catalog was loaded;
            // otherwise the drawable keeps its own colours.
            if (catalog != null) {
                imgViewDot.setColorFilter(getThemeBGColor());
            }
        }
    }

    @Override
    public void setListener() {
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToLoginPage();
            }
        });

        // The listener is created once and kept, so the remove-then-add below always refers to the
        // same instance.
        if(pageChangeListener == null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The last page is the login page, which has no skip button
                    if (onBoardImages != null && position == onBoardImages.size()) {
                        tvSkip.setVisibility(View.GONE);
                    } else {
                        // Onboarding pages pick a skip-text colour that contrasts with their
                        // background: white on a dark background, gray on a light one.
                        if (ViewUtils.isDarkTheme(onBoardImages.get(position).getBgColor())) {
                            tvSkip.setTextColor(Color.WHITE);
                        } else {
                            tvSkip.setTextColor(Color.GRAY);
                        }
                        tvSkip.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
        }
        // Removing before adding means repeated setListener calls leave a single registration, so
        // onPageSelected does not fire more than once per change.
        vp.removeOnPageChangeListener(pageChangeListener);
        vp.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Jumps to the login page, the index just past the last image. Skip is hidden first because
     * onPageSelected will hide it for that index anyway.
     */
    private void moveToLoginPage() {
        tvSkip.setVisibility(View.GONE);
        if (onBoardImages != null) {
            vp.setCurrentItem(onBoardImages.size());
        }
    }

    /**
     * The splash and auth layouts are switched as a pair, so exactly one of them is visible
     * whenever both exist.
     */
    private void showAuthLayout(boolean show) {
        if (rlSplashLayout != null) {
            rlSplashLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (rlAuthLayout != null) {
            rlAuthLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Returns true straight away once the "isPermissionAsk" preference is false or the platform is
     * below M. Otherwise it opens PermissionActivity with request code 2, keeps the action, and
     * returns false, so the caller does nothing for now.
     */
    private boolean isPermissionGranted(int action) {
        boolean isPermissionGranted = true;
        if (SPHelper.getBoolean(mContext, "isPermissionAsk", true)
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PERMISSION_INFO, mPage, AnalyticsConstants.TRIGGER.BUTTON));
            this.action = action;
            Intent intent = ThemeUtils.getIntent(mContext, PermissionActivity.class, ThemeUtils.getThemeType(this.catalog));
            intent.putExtra("permission_check_activity", true);
            intent.putExtra("is_finish_on_req_permission", true);
            startActivityForResult(intent, 2);
            // The pending action is resumed in onActivityResult
            isPermissionGranted = false;
        }
        return isPermissionGranted;
    }


    @Override
    public boolean isShowLoginScreen() {
        // Without a catalog, both the login screen and its skip option are shown by default.
        return catalog == null ? true : catalog.is_show_login_screen;
    }

    @Override
    public boolean isShowLoginSkip() {
        return catalog == null ? true : catalog.is_show_login_skip;
    }

    @Override
    public boolean isLoginToContinue() {
        return isLoginToContinue;
    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onApiClientSuccess(String message, APITag tag) {
        // The failure message is checked before the tag, so a failed call with any tag cancels the
        // screen and finishes it.
        if ("api_client_failed".equalsIgnoreCase(message)) {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.LOGIN_FAILED, mPage, AnalyticsConstants.TRIGGER.BUTTON));
            StatusProgressDialog.hide(dialogContextWrapper);
            toast(R.string.msg_sign_in_failed);
            setResult(RESULT_CANCELED);
            finish();
        } else if (tag == APITag.AUTH_LOGIN) {
            StatusProgressDialog.hide(dialogContextWrapper);
            // "user_profile_ready" ends the flow with RESULT_OK. "user_profile_required" first
            // opens MiniProfileActivity with request code 54, and its result is passed through by
            // the fallback at the end of onActivityResult.
            if ("user_profile_ready".equalsIgnoreCase(message)) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.LOGIN_SUCCESS, mPage, AnalyticsConstants.TRIGGER.BUTTON));
                setResult(RESULT_OK);
                finish();
            } else if ("user_profile_required".equalsIgnoreCase(message)) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_PROFILE_MINI, mPage, AnalyticsConstants.TRIGGER.SYSTEM));
                startActivityForResult(ThemeUtils.getIntent(getApplicationContext(), MiniProfileActivity.class, ThemeUtils.getThemeType(this.catalog)),
                        54);
            } else {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.LOGIN_FAILED, mPage, AnalyticsConstants.TRIGGER.BUTTON));
                toast(R.string.msg_phone_validation_failed);
                showAuthLayout(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The permission result replays the stored action only on RESULT_OK, and then clears the
        // ask flag so later attempts skip the permission screen. A refusal leaves the user on this
        // screen.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Clearing the flag before replaying matters because login and
                // continueWithoutLogin call isPermissionGranted again, and that call must now
                // return true.
                SPHelper.putBoolean(mContext, "isPermissionAsk", false);
                if (action == ACTION_LOGIN) {
                    this.login();
                } else if (action == ACTION_CONTINUE_WITH_OUT_LOGIN) {
                    continueWithoutLogin();
                }
            }
            return;
        }else if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK && data != null) {
                String phoneNumber = data.getStringExtra("phone_number");
                // An empty phone number does nothing more here. A non-empty one starts the server
                // login, but only when internet access is available.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    if (WifiUtils.isInternetAccess(mContext)) {
                        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_loading);
                        APIClient.authLogin(mContext, apiClientCallBack, phoneNumber);
                    } else {
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.LOGIN_FAILED, mPage, AnalyticsConstants.TRIGGER.BUTTON));
                        AlertMessageDialog.showNoInternet(dialogContextWrapper);
                        showAuthLayout(true);
                    }
                }
            } else {
                // A cancelled phone sign-in, or one with no data, is logged as a failure and shows
                // the auth layout again.
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.LOGIN_FAILED, mPage, AnalyticsConstants.TRIGGER.BUTTON));
                showAuthLayout(true);
            }
            return;
        }
        // Any other request code, such as 54 from the mini profile screen, passes its result and
        // data straight to this activity's caller and finishes.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void login() {
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.LOGIN, mPage, AnalyticsConstants.TRIGGER.BUTTON));
        // On the first attempt this returns false and the permission screen opens; login runs
        // again from onActivityResult once permission is granted.
        if(isPermissionGranted(ACTION_LOGIN)) {
            if (WifiUtils.isInternetAccess(mContext)) {
                startActivityForResult(ThemeUtils.getIntent(mContext, PhoneAuthActivity.class), RC_SIGN_IN);
                // The auth layout is hidden while phone sign-in runs and is shown again on failure
                // paths in onActivityResult or onApiClientSuccess.
                showAuthLayout(false);
            } else {
                AlertMessageDialog.showNoInternet(dialogContextWrapper);
            }
        }
    }

    @Override
    public void continueWithoutLogin() {
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.LOGIN_SKIP, mPage, AnalyticsConstants.TRIGGER.BUTTON));
        // When login is required, skipping cancels without asking for permission. Otherwise it
        // saves "continueWithoutLogin" and returns RESULT_OK once permission is settled.
        if(isLoginToContinue){
            setResult(RESULT_CANCELED);
            finish();
        }else if(isPermissionGranted(ACTION_CONTINUE_WITH_OUT_LOGIN)) {
            SPHelper.putBoolean(mContext, "continueWithoutLogin", true);
            setResult(RESULT_OK);
            finish();
        }
    }
}
