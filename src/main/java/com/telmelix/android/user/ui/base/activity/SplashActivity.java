/*
 * Runs the app launch as a chain of checks. Each step either calls the next one directly or sends
 * an API request, and the response, routed by APITag through onApiClientSuccess, picks the chain
 * back up. The order is environment, then enterprise catalog info (enterprise builds only), then
 * app version, then login session, then catalog registration and sync. The chain ends in launchApp
 * or an error screen. Every API success first reloads the catalog, root category and onboarding
 * state from the database so the handlers see what the request stored. Stage flags keep steps that
 * can be reached twice, from a cached shortcut and from a late response, to a single run; results
 * from the auth and permission screens clear the login flag so that stage runs again.
 */
package com.telmelix.android.user.ui.base.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.CatalogUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.NotificationUtils;
import com.telmelix.android.user.misc.util.PermissionUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.ui.NotificationCustomDataModel;
import com.telmelix.android.user.storage.setting.SPHelper;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.activity.AuthActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorAppUpdateActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorServerUnreachableActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.PermissionActivity;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

/**
 * Implements APIClientCallBack itself, so each request can pass this activity and have its
 * response dispatched by tag in onApiClientSuccess.
 */
public class SplashActivity extends BaseActivity implements APIClientCallBack,
        AppConstants {
    private static final String LOG_CLASS = "SplashActivity";
    /**
     * Marker stored in action when the permission screen is opened from continueWithoutLogin, so
     * that a successful result for request 2 can resume that call.
     */
    private static final int ACTION_CONTINUE_WITH_OUT_LOGIN = 542;

    private ImageView ivLogo;
    private TextView tvPoweredBy;

    /**
     * Tag of the request whose progress dialog is showing; hideProgressDialog closes the dialog
     * only for a response with this same tag.
     */
    private APITag tag;
    /**
     * Holds this activity as a callback so anonymous callbacks can forward to it, and so
     * syncEnterpriseCatalog can tell by reference whether the activity itself is listening.
     */
    private APIClientCallBack apiClientCallBack = this;

    private int action;

    /**
     * Stored enterprise catalog and its root category, reloaded by loadFromStorage; a null catalog
     * marks a first run and sends several steps down their first-run or error paths.
     */
    private DBCatalogModel catalog;
    private DBCategoryModel root_category;

    /**
     * Armed in onCreate and cleared after the first checkEnvironment, so later configData calls
     * only refresh theme colors.
     */
    private boolean isEnvironmentCheck;

    /**
     * Set on entry to checkEnterprise and never cleared, so a second path into it (a stored
     * environment plus a later ENVIRONMENT response) does nothing.
     */
    private boolean runningEnterpriseApi;

    /**
     * One-shot guards for the login, catalog download and catalog open stages; only the login
     * guard is ever reset, right before checkLoginSession is rerun.
     */
    private boolean isStageLoginArrived = false;
    private boolean isStageDownloadEnterpriseArrived = false;
    private boolean isStageOpenEnterpriseCatalogArrived = false;

    /**
     * Set once a sync starts with the activity's own callback; from then on, the background sync
     * started before login also forwards its status to onApiClientSuccess.
     */
    private boolean isShowCatalogDownladStatus;

    /**
     * Static, so a successful download is not repeated by later splash instances in the same
     * process. The flag is set before the request and recomputed from the response, so a failed
     * response clears it for a retry.
     */
    private static boolean isDownloadCountries;
    private static boolean isDownloadUserAddresses;
    /**
     * Per-instance guard so the device is registered at most once per splash.
     */
    private boolean isRegisterDevice;
    /**
     * When true, the next syncEnterpriseCatalog call forces a full sync and then clears the flag;
     * it is set after login for private projects.
     */
    private boolean forceSync;

    /**
     * True when the stored catalog has no onboarding images; together with the catalog's
     * is_show_login_screen, it lets showLogin skip the auth screen.
     */
    private boolean isEmptyOnBoardingImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // for transparent status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        LocalizeStringUtils.setCode("", "");

        setupActivity(LOG_CLASS, R.layout.activity_splash,
                AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.SPLASH,
                BaseActivity.TAG.NO_ACTION_BAR);

        SettingClient.versionUpdated(mContext);
        NotificationUtils.createChannels(mContext);

        // Arms the one-time environment check that configData performs, which starts the launch
        // chain.
        isEnvironmentCheck = true;
        ImageUtils.cleanAppDirectories(mContext);

        initGoogleMapServices();

        SPHelper.putStringSet(mContext, "catalogsReqInfo", null);

        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.SPLASH, mPage,
                AnalyticsConstants.TRIGGER.SYSTEM));

        SettingHelper.sendRegisterDeviceReq(mContext, true);

        NotificationCustomDataModel.parse(getIntent());
    }

    // warm up the map services in the background
    private void initGoogleMapServices() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The throwaway view goes through onCreate, onPause and onDestroy in lifecycle
                    // order so it is released right away. Any exception is discarded so a failure
                    // here never reaches the launch chain.
                    MapView mapView = new MapView(getApplicationContext());
                    mapView.onCreate(null);
                    mapView.onPause();
                    mapView.onDestroy();
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    @Override
    public void readIntent() {

    }

    @Override
    public void loadFromStorage() {
        // Only enterprise builds keep state here. A non-positive stored id leaves catalog,
        // root_category and isEmptyOnBoardingImages at their previous values.
        if (AppUtils.isEnterpriseApp(mContext)) {
            int catalogId = SettingHelper.getEnterpriseCatalogId(mContext);

            if (catalogId > 0) {
                catalog = DatabaseClient.getCatalog(mContext, catalogId);

                // The root category is looked up only when the catalog row exists, since its id is
                // read from the catalog.
                if (catalog != null) {
                    root_category = DatabaseClient.getCategory(mContext, catalogId, catalog.root_category_id);
                }

                isEmptyOnBoardingImages = DatabaseClient.isEmptyOnBoardImages(mContext, catalogId);
            }
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void configData() {
        // Enterprise catalogs supply the theme colors; without a stored catalog the base colors
        // stay.
        if (AppUtils.isEnterpriseApp(mContext)) {
            if (catalog != null) {
                mColorBG = catalog.theme_bg_color;
                mColorText = catalog.theme_text_color;
                mColorScreen = catalog.theme_screen_color;
            }
        }

        if (isEnvironmentCheck) {
            checkEnvironment(); // will call once
            isEnvironmentCheck = false;
        }
    }

    @Override
    public void findView() {
        ivLogo = findViewById(R.id.logo);
        tvPoweredBy = findViewById(R.id.powered_by);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void configView() {
        tvPoweredBy.setText(LocalizeStringUtils.getString(mContext, R.string.msg_powered_by));
    }

    @Override
    public void onApiClientSuccess(String response, APITag tag) {
        // Closes the dialog only if it was opened for this tag, so background responses such as
        // COUNTRIES leave a CATALOG_SYNC dialog in place.
        hideProgressDialog(tag);

        // Reloads first because the handlers below test catalog and root_category, which the
        // request may just have written to the database.
        loadFromStorage();

        if (tag == APITag.ENVIRONMENT) {
            checkEnvironmentResponse();
        } else if (tag == APITag.SESSION) {
            checkAppVersionResponse(response);
        } else if (tag == APITag.REGISTER_CATALOG) {
            checkEnterpriseAvailability();
        } else if (tag == APITag.ENTERPRISE) {
            checkEnterpriseResponse();
        } else if (tag == APITag.CATALOG_SYNC) {
            downloadEnterpriseCatalogResponse(response);
        } else if (tag == APITag.COUNTRIES) {
            // Anything but the failure marker counts as downloaded; a failure clears the static
            // flag so the next pass retries.
            isDownloadCountries = !"api_client_failed".equalsIgnoreCase(response);
        } else if (tag == APITag.USER_READ) {
            isDownloadUserAddresses = !"api_client_failed".equalsIgnoreCase(response);
        } else if (tag == APITag.REGISTER_DEVICE) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 is the permission screen opened by isPermissionGranted. On success the ask
        // flag is cleared so isPermissionGranted passes next time, and a pending skip-login is
        // resumed.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                SPHelper.putBoolean(mContext, "isPermissionAsk", false);
                if (action == ACTION_CONTINUE_WITH_OUT_LOGIN) {
                    continueWithoutLogin();
                }
            }
        } else if (requestCode == 54) {
            // Request 54 is the auth screen opened by showLogin. Success reruns the login stage
            // with fresh storage and forces a full sync for private projects; any other result
            // closes the splash.
            if (resultCode == RESULT_OK) {
                forceSync = AppUtils.isPrivateProject(catalog);

                // The login guard is cleared so that checkLoginSession, which already ran once,
                // runs again.
                isStageLoginArrived = false;
                loadFromStorage();
                this.checkLoginSession();
            } else {
                finish();
            }
        }
    }

    private void launchApp() {
        // Enterprise builds with a stored catalog open it directly. In every other case, including
        // an enterprise build with no catalog, the home screen opens and clears the task affinity.
        if (AppUtils.isEnterpriseApp(mContext)) {
            if (catalog != null) {
                IntentUtils.launchCatalog(this, catalog, AnalyticsConstants.EVENT.CATALOG, mTheme, mPage,
                        AnalyticsConstants.TRIGGER.SYSTEM, true);
                return;
            }
        }

        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.TELMELIX_HOME, mPage,
                AnalyticsConstants.TRIGGER.SYSTEM));
        startActivityWithFinishAffinity(ThemeUtils.getIntent(mContext, TelmeLixHomeActivity.class));
    }

    private void checkEnvironment() {
        // With a stored environment the chain continues at once. The refresh below passes no
        // callback, so its result does not re-enter the chain.
        if (SettingClient.hasValidEnvironment(mContext)) {
            checkEnterprise();

            if (SettingClient.isUpdateEnvironment(mContext) || SettingClient.forceUpdateEnvironment(mContext)) {
                APIClient.setEnvironment(mContext, null, false);
                SettingClient.setForceUpdateEnvironment(mContext, false);
            }
        } else {
            // Without a stored environment the app cannot go on offline, so it either waits for
            // the ENVIRONMENT response behind a dialog or opens the unreachable screen.
            if (WifiUtils.isInternetAccess(mContext)) {
                showProgressDialog(R.string.msg_getting_app_env, APITag.ENVIRONMENT);
                APIClient.setEnvironment(mContext, apiClientCallBack, true);
                SettingClient.setForceUpdateEnvironment(mContext, false);
            } else {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.ERROR_UNREACHABLE, mPage,
                        AnalyticsConstants.TRIGGER.SYSTEM));
                startActivityWithFinishAffinity(ThemeUtils.getIntent(mContext, ErrorServerUnreachableActivity.class, ThemeUtils.getThemeType(catalog)));
            }
        }
    }

    private void checkEnvironmentResponse() {
        // The response text is not read; the outcome is judged by whether a valid environment is
        // now stored.
        if (SettingClient.hasValidEnvironment(mContext)) {
            checkEnterprise();
        } else {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.ERROR_UNREACHABLE, mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM));
            startActivityWithFinishAffinity(ThemeUtils.getIntent(mContext, ErrorServerUnreachableActivity.class, ThemeUtils.getThemeType(catalog)));
        }
    }

    private void checkAppVersion() {
        // A stored value stands for an earlier version check, which lets the chain move on without
        // waiting for the server.
        String savedAppVersion = SettingHelper.getVersionCheckTime(mContext);

        // Example: on a first launch with nothing stored and a check due, the dialog shows and
        // only the SESSION response continues the chain. With a stored value, the request runs
        // quietly and checkLoginSession runs at once; a later SESSION response that calls it again
        // is stopped by isStageLoginArrived.
        if (SettingClient.shouldCheckAppVersion(mContext)) {
            if (StringUtils.isEmptyString(savedAppVersion)) {
                showProgressDialog(R.string.msg_checking_app_version, APITag.SESSION);
                APIClient.getSession(mContext, apiClientCallBack, true);
            } else {
                // already data exists - can continue api call
                APIClient.getSession(mContext, apiClientCallBack, false);
            }
        } else {
            // With no check due and nothing stored, there is no basis to continue, so the
            // unreachable screen opens.
            if (StringUtils.isEmptyString(savedAppVersion)) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.ERROR_UNREACHABLE, mPage,
                        AnalyticsConstants.TRIGGER.SYSTEM));
                startActivityWithFinishAffinity(ThemeUtils.getIntent(mContext, ErrorServerUnreachableActivity.class, ThemeUtils.getThemeType(catalog)));
                return;
            }
        }

        if (!StringUtils.isEmptyString(savedAppVersion)) {
            checkLoginSession();
        }
    }

    private void checkAppVersionResponse(String response) {
        String savedAppVersion = SettingHelper.getVersionCheckTime(mContext);

        // If shouldCheckAppVersion is still true after a successful session call, the update
        // screen opens instead of the login stage.
        if ("api_client_success".equalsIgnoreCase(response)) {
            if (SettingClient.shouldCheckAppVersion(mContext)) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.ERROR_UPDATE, mPage,
                        AnalyticsConstants.TRIGGER.SYSTEM));
                startActivityWithFinishAffinity(ThemeUtils.getIntent(mContext, ErrorAppUpdateActivity.class, ThemeUtils.getThemeType(catalog)));
            } else {
                checkLoginSession();
            }
        } else {
            // On failure, only a missing stored value stops the app; otherwise checkAppVersion has
            // already moved on to the login stage.
            if (StringUtils.isEmptyString(savedAppVersion)) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.ERROR_UNREACHABLE, mPage,
                        AnalyticsConstants.TRIGGER.SYSTEM));
                startActivityWithFinishAffinity(ThemeUtils.getIntent(mContext, ErrorServerUnreachableActivity.class, ThemeUtils.getThemeType(catalog)));
                return;
            }
        }
    }

    private void checkEnterprise() {
        if (runningEnterpriseApi) {
            return; // already running
        }

        runningEnterpriseApi = true;
        boolean isCheckAppVersion = true;

        if (AppUtils.isEnterpriseApp(mContext)) {
            // Example: with no stored catalog, the request carries this callback and the version
            // check waits for the ENTERPRISE response. A forced refresh with a stored catalog runs
            // without a callback, and the version check goes ahead now.
            boolean isFirstTimeAPI = false;

            if (catalog == null) {
                isFirstTimeAPI = true;
            }

            if (isFirstTimeAPI || SettingClient.forceUpdateEnterprise(mContext)) {
                APIClient.getEnterprise(mContext,
                        isFirstTimeAPI ? apiClientCallBack : null,
                        isFirstTimeAPI);

                SettingClient.setForceUpdateEnterprise(mContext, false);
                isCheckAppVersion = !isFirstTimeAPI;
            }
        }

        if (isCheckAppVersion) {
            checkAppVersion();// then app can show login view or open
        }
    }

    private void checkEnterpriseResponse() {
        // catalog reflects the reload done in onApiClientSuccess; if it is still null, the
        // enterprise data did not arrive.
        if (catalog != null) {
            checkAppVersion();// then app can show login view or open
        } else {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.ERROR_UNREACHABLE, mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM));
            startActivityWithFinishAffinity(ThemeUtils.getIntent(mContext, ErrorServerUnreachableActivity.class, ThemeUtils.getThemeType(catalog)));
        }
    }

    private void checkLoginSession() {
        // Reached from the version check, its response, the auth result and continueWithoutLogin;
        // the guard lets only the first call after each reset through.
        if (isStageLoginArrived) {
            return;
        }
        isStageLoginArrived = true;

        if (AppUtils.isEnterpriseApp(mContext)) {
            boolean isContinueWithOutLogin = SPHelper.getBoolean(mContext, "continueWithoutLogin", false);

            // if user was logged in
            if (SettingClient.isUserLoggedIn(mContext)) {
                registerEnterpriseCatalog();
            } else if (isContinueWithOutLogin) {
                registerEnterpriseCatalog();
            } else {
                boolean isPermissionGranted = PermissionUtils.isPermissionGranted(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // if permission is granted then only download catalog
                if (isPermissionGranted) {
                    // For users who are not logged in, the catalog download starts in the
                    // background before the login screen, but only when storage permission is
                    // granted. Its wrapper callback stays silent until a later sync with the
                    // activity's own callback sets isShowCatalogDownladStatus.
                    syncEnterpriseCatalog(new APIClientCallBack() {
                        @Override
                        public void onApiClientSuccess(String response, APITag tag) {
                            if (isShowCatalogDownladStatus && apiClientCallBack != null) {
                                apiClientCallBack.onApiClientSuccess(response, tag);
                            }
                        }
                    });
                }

                showLogin();
            }

        } else {
            if (SettingClient.isUserLoggedIn(mContext)) {
                launchApp();
            } else {
                // In non-enterprise builds, a saved skip-login flag only produces a toast and is
                // then cleared; no screen is opened from here.
                if (SPHelper.getBoolean(mContext, "continueWithoutLogin", false)) {
                    toast(R.string.err_something_went_wrong);
                    SPHelper.putBoolean(mContext, "continueWithoutLogin", false);
                } else {
                    showLogin();
                }
            }
        }

        // Runs on every pass through this stage, including after login; each download has its own
        // guard.
        downloadOtherInfo();
    }

    private void showLogin() {
        // No Login Screen
        if (catalog != null && !catalog.is_show_login_screen && isEmptyOnBoardingImages) {
            continueWithoutLogin();
        } else {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.AUTH, mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM));

            startActivityForResult(ThemeUtils.getIntent(mContext, AuthActivity.class, ThemeUtils.getThemeType(catalog)),
                    54);
        }
    }

    public void continueWithoutLogin() {
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.LOGIN_SKIP, mPage,
                AnalyticsConstants.TRIGGER.BUTTON));
        // If the permission screen is needed, this returns here and onActivityResult resumes it
        // through action. Otherwise the flag is saved and the login stage reruns, which in
        // enterprise builds now leads to registerEnterpriseCatalog.
        if (isPermissionGranted(ACTION_CONTINUE_WITH_OUT_LOGIN)) {
            SPHelper.putBoolean(mContext, "continueWithoutLogin", true);
            isStageLoginArrived = false;
            loadFromStorage();
            checkLoginSession();
        }
    }

    /**
     * Returns true when no prompt is needed. False means PermissionActivity was started with
     * request 2 and the caller must wait. The ask flag defaults to true, so on API 23 or later the
     * first call always opens the screen.
     */
    private boolean isPermissionGranted(int action) {
        if (!SPHelper.getBoolean(mContext, "isPermissionAsk", true)) {
            //  true = send user to permission activity (as first-time)
            //  false = permission already asked (ask to settings)
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PERMISSION_INFO, mPage,
                AnalyticsConstants.TRIGGER.BUTTON));
        this.action = action;

        Intent intent = ThemeUtils.getIntent(mContext, PermissionActivity.class, ThemeUtils.getThemeType(catalog));
        intent.putExtra("permission_check_activity", true);
        intent.putExtra("is_finish_on_req_permission", true);
        startActivityForResult(intent, 2);
        return false;
    }

    private void downloadOtherInfo() {
        downloadCountries();
        downloadUserAddresses();
        registerDevice();
    }

    private void registerDevice() {
        // The guard is set before the location callback, so if the connection never arrives this
        // instance never registers the device.
        if (isRegisterDevice) {
            return; // not call api again
        }
        isRegisterDevice = true;

        // call current location callback to get the current latitude and longitude
        CurrentLocation.getInstance(mContext).setCallback(new CurrentLocation.Callback() {
            @Override
            public void onConnected() {
                // send device token and current latitude and longitude
                APIClient.registerDevice(mContext, apiClientCallBack);
            }
        });
    }

    private void downloadCountries() {
        if (isDownloadCountries) {
            return;// already downloaded
        }
        isDownloadCountries = true;

        APIClient.getEnabledCountries(mContext, apiClientCallBack);
    }

    private void downloadUserAddresses() {
        // Only logged-in users fetch addresses; the static flag is set before the request and
        // recomputed from the USER_READ response.
        if (SettingClient.isUserLoggedIn(mContext)) {
            if (isDownloadUserAddresses) {
                return;// already downloaded
            }
            isDownloadUserAddresses = true;

            APIClient.userRead(mContext, apiClientCallBack);
        }
    }

    private void registerEnterpriseCatalog() {
        // Example: after a first login, the catalog may exist while root_category is null. The
        // call then carries this callback, and the REGISTER_CATALOG response resumes at
        // checkEnterpriseAvailability after the reload.
        int enterpriseId = SettingHelper.getEnterpriseCatalogId(mContext);
        String appName = getResources().getString(R.string.app_name);

        if (catalog == null || root_category == null) {
            // wait for the response, then reload catalog and root category from the database
            APIClient.registerCatalog(mContext, apiClientCallBack, enterpriseId, appName);
        } else {
            // no need to wait for catalog and root category info
            // directly exchange app info with the server
            APIClient.registerCatalog(mContext, null, enterpriseId, appName);

            checkEnterpriseAvailability();
        }
    }

    private void checkEnterpriseAvailability() {
        // Reapplies theme colors from the freshly loaded catalog; the environment check inside
        // configData has already run, so it is skipped.
        configData();

        if (catalog == null) {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.ERROR_UNREACHABLE, mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM));
            startActivityWithFinishAffinity(ThemeUtils.getIntent(mContext, ErrorServerUnreachableActivity.class, ThemeUtils.getThemeType(catalog)));
        } else {
            downloadEnterpriseCatalog(); // will sync catalog
        }
    }


    private void downloadEnterpriseCatalog() {
        if (isStageDownloadEnterpriseArrived) {
            return;
        }
        isStageDownloadEnterpriseArrived = true;

        // Private projects, and catalogs without their root category, must finish syncing before
        // they open, so a dialog shows and CATALOG_SYNC responses drive the rest. Otherwise the
        // cached catalog opens now and the sync continues in the background.
        if (AppUtils.isPrivateProject(catalog) || root_category == null) {
            showProgressDialog(R.string.msg_loading, APITag.CATALOG_SYNC);
            syncEnterpriseCatalog(apiClientCallBack);
        } else {
            syncEnterpriseCatalog(apiClientCallBack);
            openEnterpriseCatalog(); // will launch app
        }
    }

    // sync catalog
    private void downloadEnterpriseCatalogResponse(String response) {
        // The sync reports progress through repeated responses. "failed" and "ready" end it; any
        // other value replaces the dialog text with the catalog's status message, shown again
        // after the hide in onApiClientSuccess.
        switch (response) {
            case "failed":
            case "ready":
                checkReadyEnterpriseCatalog();
                break;

            default:
                String message = CatalogUtils.getStatusMessage(mContext, catalog);

                showProgressDialog(message, APITag.CATALOG_SYNC);
                break;
        }
    }

    private void checkReadyEnterpriseCatalog() {
        // Private projects open even after a failed sync. A public catalog that still has no root
        // category after the sync goes to the unreachable screen, which finishes only this
        // activity.
        if (AppUtils.isPrivateProject(catalog)) {
            openEnterpriseCatalog(); // will launch app
        } else if (root_category == null) {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.ERROR_UNREACHABLE, mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM));
            startActivityWithFinish(ThemeUtils.getIntent(mContext, ErrorServerUnreachableActivity.class, ThemeUtils.getThemeType(catalog)));
        } else {
            openEnterpriseCatalog(); // will launch app
        }
    }

    private void syncEnterpriseCatalog(APIClientCallBack callBack) {
        if (catalog == null) {
            return;
        }
        // Compared by reference: only a sync started with the activity's own callback turns on
        // status forwarding for the background wrapper created in checkLoginSession.
        if (callBack == apiClientCallBack && !isShowCatalogDownladStatus) {
            isShowCatalogDownladStatus = true;
        }
        CatalogUtils.syncCatalog(mContext, callBack, catalog.id, catalog.title, catalog.updated_at, forceSync);

        // A forced sync applies to one call only.
        if (forceSync) {
            forceSync = false;
        }
    }

    private void openEnterpriseCatalog() {
        // Both downloadEnterpriseCatalog and checkReadyEnterpriseCatalog can open the catalog; for
        // example, a public catalog opens at once and its sync later reports ready. This guard
        // stops the second launch.
        if (isStageOpenEnterpriseCatalogArrived) {
            return;
        }
        isStageOpenEnterpriseCatalogArrived = true;

        launchApp();
    }

    // progress loading
    public void showProgressDialog(int stringId, APITag tag) {
        showProgressDialog(LocalizeStringUtils.getString(mContext, stringId), tag);
    }

    public void showProgressDialog(String message, APITag tag) {
        // Recording the tag first lets a newer dialog take over, so responses for the earlier tag
        // no longer hide it.
        this.tag = tag;
        StatusProgressDialog.show(dialogContextWrapper, message);
    }

    private void hideProgressDialog(APITag tag) {
        if (this.tag == tag) {
            StatusProgressDialog.hide(dialogContextWrapper);
        }
    }
}
