/*
 * Shows the app's settings screen: a list of entries that open profile, addresses, catalog
 * management, permissions or web pages, followed by a sign-in/sign-out button and a version
 * footer. Enterprise builds load one catalog and its permissions from the database. Those decide
 * which entries appear and which catalog id and theme are passed to launched screens. Entries that
 * need a signed-in user start a login with a request code, and onActivityResult resumes the
 * pending screen on success. Signing out goes through a confirmation dialog and the logout API,
 * and only a success reply clears tokens, stored data and Firebase auth and restarts at the splash
 * screen.
 */
package com.telmelix.android.user.ui.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.APIThread;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.ui.UISettingModel;
import com.telmelix.android.user.storage.setting.SPHelper;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.activity.ManageCatalogsActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.PermissionActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ProfileActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.UserAddressesActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.SettingAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.LoginUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements APIClientCallBack {

    private final static String LOG_CLASS = "SettingsActivity";
    /**
     * Passed to APIClient so the logout request's reply comes back to onApiClientSuccess on this
     * activity.
     */
    private APIClientCallBack apiClientCallBack = this;
    private TextView tvVersion;
    private Button bLogout;
    private ListView lvSettingItems;
    private DBCatalogModel catalog;
    private String versionName = "unknown";
    /**
     * enterpriseCatalogId keeps its default 0 outside enterprise builds, where it is never read;
     * versionCode stays -1 if the package lookup in configData fails.
     */
    private int enterpriseCatalogId, versionCode = -1;
    /**
     * Null unless an enterprise build loaded them; populateSettings reads it only in the
     * enterprise branch.
     */
    private ArrayList<DBPermissionModel> permissions;
    /**
     * Cleared and refilled by populateSettings on every updateUI call, so entries never pile up.
     */
    private ArrayList<UISettingModel> settingItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_settings, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.APP_SETTINGS);
        // The id is read once here; loadFromStorage uses it to fetch the catalog and its
        // permissions.
        if (AppUtils.isEnterpriseApp(mContext)) {
            enterpriseCatalogId = SettingHelper.getEnterpriseCatalogId(mContext);
        }
    }

    @Override
    public void loadFromStorage() {
        if (AppUtils.isEnterpriseApp(mContext)) {
            // Outside enterprise builds catalog stays null; logout then flags every stored catalog
            // and launchActivity adds no catalogId extra.
            catalog = DatabaseClient.getCatalog(mContext, enterpriseCatalogId);
            permissions = DatabaseClient.getPermissions(mContext, enterpriseCatalogId);
        }
    }

    @Override
    public void readIntent() {
    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_settings);
        // If the lookup throws, the defaults "unknown" and -1 remain and end up in the version
        // footer.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
        }
    }

    @Override
    public void findView() {
        lvSettingItems = (ListView) findViewById(R.id.setting_items);
    }

    @Override
    public void configView() {
        // Footer views are built only once, so later configView calls do not replace views already
        // attached to the list; only the colours below are reapplied each time.
        if (tvVersion == null) {
            String v = LocalizeStringUtils.getString(mContext, R.string.txt_version);
            String build = LocalizeStringUtils.getString(mContext, R.string.txt_build);
            String commitId = getResources().getString(R.string.git_commit);
            String buildDate = getResources().getString(R.string.build_date);
            String expiryDate = LocalizeStringUtils.getString(mContext, R.string.txt_expiry);
            String expiry = getResources().getString(R.string.enterprise_build_expiry_date);
            // With version name 1.2, code 5 and commit abc but no build date, this gives the
            // version line "1.2 (5)", a blank line, then the build line with abc and no date; the
            // build date is shown only when a commit id exists.
            String result = v + ": " + versionName + " (" + versionCode + ")";
            if (!StringUtils.isEmptyString(commitId)) {
                result += "\n\n" + build + ": " + commitId;
                if (!StringUtils.isEmptyString(buildDate)) {
                    result += " (" + buildDate + ")";
                }
            }
            // The expiry line appears only in enterprise builds with a non-empty expiry resource.
            if (AppUtils.isEnterpriseApp(mContext) && !StringUtils.isEmptyString(expiry)) {
                result += "\n\n" + expiryDate + ": " + expiry;
            }
            tvVersion = new TextView(this);
            tvVersion.setText(result);
            tvVersion.setGravity(Gravity.CENTER);
            tvVersion.setPadding(40, 40, 40, 40);
        }
        if (bLogout == null) {
            bLogout = new Button(this);
            // The label reflects login state at creation; onActivityResult refreshes it after a
            // login returns.
            bLogout.setText(LocalizeStringUtils.getString(mContext, SettingClient.isUserLoggedIn(mContext) ? R.string.txt_sign_out : R.string.txt_sign_in));
            bLogout.setGravity(Gravity.CENTER);
            bLogout.setPadding(40, 40, 40, 40);
        }
        bLogout.setBackgroundColor(getResources().getColor(R.color.vp_white));
        bLogout.setTextColor(getThemeBGColor());
    }

    @Override
    public void setListener() {
        // setListener expects configView to have created tvVersion and bLogout first, otherwise
        // these calls throw.
        tvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        bLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SettingClient.isUserLoggedIn(mContext)) {
                    showLogoutDialog();
                } else {
                    if (mContext instanceof Activity) {
                        // Request code 12 has no case in onActivityResult, so a successful sign-in
                        // from here only updates the button label.
                        LoginUtils.login((Activity) mContext, 12, ThemeUtils.getThemeType(catalog));
                    }
                }
            }
        });

        lvSettingItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = lvSettingItems.getItemAtPosition(position);
                if (obj == null && !(obj instanceof UISettingModel)) {
                    return;
                }
                UISettingModel uiSettingModel = (UISettingModel) obj;
                // The tag picks the action: login-gated screens go through
                // checkLoginAndLaunchActivity after logging their event, and web pages go through
                // launchWebUrl, which logs the event itself.
                switch (uiSettingModel.tag) {
                    case PERMISSION:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PERMISSION_MANAGE, mPage, AnalyticsConstants.TRIGGER.LIST));
                        // PERMISSION and MANAGE_CATALOG both use request code 11, which
                        // checkLoginAndLaunchActivity opens without requiring a login.
                        checkLoginAndLaunchActivity(PermissionActivity.class, 11);
                        break;
                    case PROFILE:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_PROFILE, mPage, AnalyticsConstants.TRIGGER.LIST));
                        checkLoginAndLaunchActivity(ProfileActivity.class, 13);
                        break;
                    case ADDRESSES:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_ADDRESSES, mPage, AnalyticsConstants.TRIGGER.LIST));
                        checkLoginAndLaunchActivity(UserAddressesActivity.class, 14);
                        break;
                    case MANAGE_CATALOG:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.MANAGE_CATALOGS, mPage, AnalyticsConstants.TRIGGER.LIST));
                        checkLoginAndLaunchActivity(ManageCatalogsActivity.class, 11);
                        break;
                    case PRIVACY_POLICY:
                        launchWebUrl(AnalyticsConstants.EVENT.PRIVACY_POLICY, R.string.txt_privacy_policy, SettingHelper.getWebBaseUrl(mContext) + "/privacy-content");
                        break;
                    case TERMS_AND_CONDITIONS:
                        launchWebUrl(AnalyticsConstants.EVENT.TERMS_CONDITIONS, R.string.txt_terms_and_conditions, SettingHelper.getWebBaseUrl(mContext) + "/user-terms-content");
                        break;
                    case DELETE_USER:
                        // The account-deletion page receives the user id as Base64-encoded JSON
                        // built by getInputHash.
                        String url = SettingHelper.getWebBaseUrl(mContext) + "/privacy/user/delete?v=1&i=" + getInputHash();
                        launchWebUrl(AnalyticsConstants.EVENT.DELETE_USER, R.string.txt_delete_user, url);
                        break;
                    default:
                }
            }
        });
    }

    /**
     * Wraps the stored user id in a JSON object and Base64-encodes its text; for user id 42 the
     * encoded text is {"user":42}. If accumulate throws, the exception is printed and the empty
     * object is encoded instead.
     */
    private String getInputHash() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("user", SettingHelper.getUserId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(jsonObject.toString().getBytes(), Base64.DEFAULT);

    }

    /**
     * Logs the given event, then opens WebViewActivity with the localized title and the URL in the
     * "title" and "url" extras.
     */
    private void launchWebUrl(AnalyticsConstants.EVENT event, int titleId, String url) {
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, event, mPage, AnalyticsConstants.TRIGGER.LIST));
        Intent intent = ThemeUtils.getIntent(getApplicationContext(), WebViewActivity.class);
        intent.putExtra("title", LocalizeStringUtils.getString(mContext, titleId));
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void updateUI() {
        // Footers are attached before populateSettings sets the adapter, the order older ListView
        // versions need for footers to show.
        populateSettingsFooter();
        populateSettings();
    }

    /**
     * The order of checks sets the on-screen order. Example: a non-enterprise build on Android 6
     * or later with a signed-in user gets seven entries, Profile through Delete user; an
     * enterprise build below Android 6, lacking the ORDER permission and signed out, gets only
     * Profile.
     */
    private void populateSettings() {
        settingItems.clear();
        settingItems.add(new UISettingModel(R.string.txt_profile, UISettingModel.TAG.PROFILE));
        if (AppUtils.isEnterpriseApp(mContext)) {
            if (hasPermissions(permissions, VirtuBoxPermission.ORDER)) {
                settingItems.add(new UISettingModel(R.string.txt_addresses, UISettingModel.TAG.ADDRESSES));
            }
        } else {
            settingItems.add(new UISettingModel(R.string.txt_addresses, UISettingModel.TAG.ADDRESSES));
        }
        if (!AppUtils.isEnterpriseApp(mContext)) {
            settingItems.add(new UISettingModel(R.string.txt_manage, UISettingModel.TAG.MANAGE_CATALOG));
        }
        // Runtime permissions exist only from Android 6 (API 23), so the entry is hidden below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingItems.add(new UISettingModel(R.string.txt_permission, UISettingModel.TAG.PERMISSION));
        }

        if (!AppUtils.isEnterpriseApp(mContext)) {
            settingItems.add(new UISettingModel(R.string.txt_privacy_policy, UISettingModel.TAG.PRIVACY_POLICY));
            settingItems.add(new UISettingModel(R.string.txt_terms_and_conditions, UISettingModel.TAG.TERMS_AND_CONDITIONS));
        }
        if (SettingClient.isUserLoggedIn(mContext)) {
            settingItems.add(new UISettingModel(R.string.txt_delete_user, UISettingModel.TAG.DELETE_USER));
        }
        // A new adapter is set each time so the list shows the rebuilt items.
        SettingAdapter a = new SettingAdapter(this, settingItems);
        lvSettingItems.setAdapter(a);
    }

    private void populateSettingsFooter() {
        // Removing first keeps repeated updateUI calls from adding the footers twice, and removing
        // a view that is not attached does nothing; re-adding in this order puts the button above
        // the version text.
        lvSettingItems.removeFooterView(tvVersion);
        lvSettingItems.removeFooterView(bLogout);
        lvSettingItems.addFooterView(bLogout);
        lvSettingItems.addFooterView(tvVersion);
    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    private void showLogoutDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_custom_dialog);

        TextView titleDialog = (TextView) dialog.findViewById(R.id.titleOfCustomDialog);
        titleDialog.setText(LocalizeStringUtils.getString(mContext, R.string.txt_sign_out));

        TextView textDialog = (TextView) dialog.findViewById(R.id.dialog_text);
        textDialog.setText(LocalizeStringUtils.getString(mContext, R.string.msg_sign_out));

        TextView btnYes = (TextView) dialog.findViewById(R.id.dialog_button_yes);
        // Yes and No swap background and text colours so the two buttons look different.
        ViewUtils.setThemeProperty(btnYes, LocalizeStringUtils.getString(mContext, R.string.txt_yes), getThemeBGColor(), getThemeTextColor(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog closes first; with network access a progress dialog stays up
                // until onApiClientSuccess hides it.
                dialog.dismiss();
                if (WifiUtils.isInternetAccess(mContext)) {
                    StatusProgressDialog.show(dialogContextWrapper, LocalizeStringUtils.getString(mContext, R.string.msg_signing_out));
                    APIClient.authLogout(mContext, apiClientCallBack);
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });
        TextView btnNo = (TextView) dialog.findViewById(R.id.dialog_button_no);
        ViewUtils.setThemeProperty(btnNo, LocalizeStringUtils.getString(mContext, R.string.txt_no), getThemeTextColor(), getThemeBGColor(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Runs only after the logout API reports success.
     */
    private void logout() {
        //Log Event
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.LOGOUT, mPage, AnalyticsConstants.TRIGGER.BUTTON));

        // Must run before setUserId(0) below, since it needs the current user id to stop that
        // user's downloads.
        APIThread.getInstance().quitAllDownloadingBlock(SettingHelper.getUserId(mContext));
        // With an enterprise catalog only that catalog is flagged and a forced enterprise refresh
        // is requested; otherwise every catalog in the database is flagged.
        if (catalog != null) {
            SettingClient.setAuthorisedUser(mContext, catalog.id, true);
            SettingClient.setForceUpdateEnterprise(mContext, true);
        } else {
            ArrayList<DBCatalogModel> catalogs = DatabaseClient.getCatalogs(mContext);
            for (DBCatalogModel item : catalogs) {
                SettingClient.setAuthorisedUser(mContext, item.id, true);
            }
        }

        SettingHelper.setTokenApi(mContext, "");
        SettingHelper.setUserId(mContext, 0);
        SettingHelper.setFirstTime(mContext, "false");
        SettingHelper.setLoginSession(mContext, 0);

        // Enterprise builds whose catalog is not private keep the database and drop only user
        // info; all other cases wipe the database and cached images.
        if (AppUtils.isEnterpriseApp(mContext) && !AppUtils.isPrivateProject(catalog)) {
            DatabaseClient.cleanUserInfo(mContext);
        } else {
            DatabaseClient.cleanDatabase(mContext);
            ImageUtils.clearData(mContext);
        }

        FirebaseAuth.getInstance().signOut();
        SPHelper.putBoolean(mContext, "continueWithoutLogin", false);
        // finishAffinity also finishes the activities beneath this one in the task, so the splash
        // screen starts without signed-in screens behind it.
        launchActivity(SplashActivity.class);
        finishAffinity();
    }

    /**
     * Code 11 launches directly; any other code needs a signed-in user, otherwise a login starts
     * with that code so onActivityResult can resume. Example: tapping Profile while signed out
     * starts login with 13, and a successful result opens ProfileActivity.
     */
    private void checkLoginAndLaunchActivity(Class activityClass, int requestCode) {
        if (requestCode == 11) {
            launchActivity(activityClass);
        } else if (SettingClient.isUserLoggedIn(mContext)) {
            launchActivity(activityClass);
        } else {
            if (mContext instanceof Activity) {
                LoginUtils.login((Activity) mContext, requestCode, ThemeUtils.getThemeType(catalog));
            }
        }
    }

    private void launchActivity(Class activityClass) {
        // The theme comes from catalog, which may be null outside enterprise builds.
        Intent intent = ThemeUtils.getIntent(getApplicationContext(), activityClass, ThemeUtils.getThemeType(catalog));
        if (catalog != null) {
            intent.putExtra("catalogId", catalog.id);
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result refreshes the sign-in label, since the login state may have
        // changed.
        if (resultCode == Activity.RESULT_OK) {
            if (bLogout != null) {
                bLogout.setText(LocalizeStringUtils.getString(mContext, SettingClient.isUserLoggedIn(mContext) ? R.string.txt_sign_out : R.string.txt_sign_in));
            }
            switch (requestCode) {
                case 13:
                    launchActivity(ProfileActivity.class);
                    break;
                case 14:
                    launchActivity(UserAddressesActivity.class);
                    break;
            }
        }
    }

    @Override
    public void onApiClientSuccess(String output, APITag tag) {
        // Only the logout reply is handled; the progress dialog is hidden whether or not the reply
        // is the success marker.
        if (tag == APITag.AUTH_LOGOUT) {
            if ("api_client_success".equals(output)) {
                logout();
            } else {
                toast(R.string.err_something_went_wrong);
            }
            StatusProgressDialog.hide(dialogContextWrapper);
        }
    }
}
