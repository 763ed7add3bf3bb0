package com.telmelix.android.user.storage.setting;

import android.content.Context;
import android.text.TextUtils;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.api.APIAppEnvironmentModel;
import com.telmelix.android.user.model.api.APIAppVersionModel;
import com.telmelix.android.user.model.api.STATUS;
import com.telmelix.android.user.model.server.ServerEnvironmentConfigModel;
import com.telmelix.android.user.model.server.ServerLoginSessionModel;
import com.telmelix.android.user.model.server.ServerUserModel;

import java.util.concurrent.TimeUnit;

/**
 * The rules over the stored settings: whether the environment is usable or due for a refresh,
 * whether the app version must be checked, who is logged in, and which catalogs the user may see.
 */
public class SettingClient {

    private static final String LOG_CLASS = SettingClient.class.getSimpleName();

    /**
     * Titles of the environment configs whose config is a base URL.
     */
    public static final String CONFIG_API_BASE_URL = "api_base_url";
    public static final String CONFIG_WEB_BASE_URL = "web_base_url";
    public static final String CONFIG_FILE_BASE_URL = "file_base_url";

    /**
     * How long an accepted app version check holds before the next one is due.
     */
    private static final long APP_VERSION_CHECK_INTERVAL_MS = TimeUnit.DAYS.toMillis(1);

    private static final String KEY_FORCE_UPDATE_ENVIRONMENT = "force_update_environment";
    private static final String KEY_FORCE_UPDATE_ENTERPRISE = "force_update_enterprise";
    private static final String KEY_AUTHORISED_USER = "authorised_user_";

    private SettingClient() {
    }

    /* ---------------------------------------------------------------------------------------------
     * Environment
     */

    /**
     * Stores the base URLs of a successful environment answer. The environment must name an API
     * base URL; otherwise, or on any other status, the stored environment is kept as it was.
     */
    public static void setEnvironment(Context context, APIAppEnvironmentModel model) {
        if (model == null || STATUS.getByStatus(model.status) != STATUS.SUCCESS || model.environment == null) {
            LogUtils.d(LOG_CLASS, "setEnvironment", "no environment in the answer, stored one kept");
            return;
        }

        String apiBaseUrl = "", webBaseUrl = "", fileBaseUrl = "";
        for (ServerEnvironmentConfigModel config : model.environment.environment_configs) {
            if (CONFIG_API_BASE_URL.equals(config.title)) {
                apiBaseUrl = trimBaseUrl(config.config);
            } else if (CONFIG_WEB_BASE_URL.equals(config.title)) {
                webBaseUrl = trimBaseUrl(config.config);
            } else if (CONFIG_FILE_BASE_URL.equals(config.title)) {
                fileBaseUrl = trimBaseUrl(config.config);
            }
        }

        if (TextUtils.isEmpty(apiBaseUrl)) {
            LogUtils.d(LOG_CLASS, "setEnvironment", "environment " + model.environment.id + " has no " + CONFIG_API_BASE_URL);
            return;
        }
        SettingHelper.setBaseUrls(context, apiBaseUrl, webBaseUrl, fileBaseUrl, System.currentTimeMillis());
    }

    /**
     * "https://api.example.com/ " gives "https://api.example.com", so paths can be appended with "/".
     */
    private static String trimBaseUrl(String url) {
        String value = url == null ? "" : url.trim();
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    public static boolean hasValidEnvironment(Context context) {
        return !TextUtils.isEmpty(SettingHelper.getApiBaseUrl(context));
    }

    /**
     * True once the stored environment is ENV_NEXT_UPDATE_TIME_IN_DAYS (30) days old, or when its
     * time lies in the future (the device clock was moved back).
     */
    public static boolean isUpdateEnvironment(Context context) {
        long updatedAt = SettingHelper.getEnvironmentUpdatedAt(context);
        long age = System.currentTimeMillis() - updatedAt;
        return age < 0 || age >= TimeUnit.DAYS.toMillis(AppConstants.ENV_NEXT_UPDATE_TIME_IN_DAYS);
    }

    public static boolean forceUpdateEnvironment(Context context) {
        return SPHelper.getBoolean(context, KEY_FORCE_UPDATE_ENVIRONMENT, false);
    }

    public static void setForceUpdateEnvironment(Context context, boolean isForce) {
        SPHelper.putBoolean(context, KEY_FORCE_UPDATE_ENVIRONMENT, isForce);
    }

    public static boolean forceUpdateEnterprise(Context context) {
        return SPHelper.getBoolean(context, KEY_FORCE_UPDATE_ENTERPRISE, false);
    }

    public static void setForceUpdateEnterprise(Context context, boolean isForce) {
        SPHelper.putBoolean(context, KEY_FORCE_UPDATE_ENTERPRISE, isForce);
    }

    /* ---------------------------------------------------------------------------------------------
     * App version and session
     */

    /**
     * On a successful answer, stores the app session, and records the version check as accepted
     * when the server knows this version (app_version present). Without app_version the check
     * stays due, which SplashActivity turns into the update screen. Other statuses change nothing.
     */
    public static void setAppVersionAndSession(Context context, APIAppVersionModel model) {
        if (model == null || STATUS.getByStatus(model.status) != STATUS.SUCCESS) {
            return;
        }
        if (model.app_session != null && model.app_session.id > 0) {
            SettingHelper.setAppSession(context, model.app_session.id);
        }
        if (model.app_version != null) {
            SettingHelper.setVersionCheckTime(context, String.valueOf(System.currentTimeMillis()));
            SettingHelper.setCheckedVersionName(context, DeviceUtils.getVersionName(context));
        } else {
            LogUtils.d(LOG_CLASS, "setAppVersionAndSession", "version " + DeviceUtils.getVersionName(context) + " not accepted");
            markVersionCheckDue(context);
        }
    }

    /**
     * True when no check was accepted yet, or the last one is older than a day (or lies in the
     * future).
     */
    public static boolean shouldCheckAppVersion(Context context) {
        String versionCheckTime = SettingHelper.getVersionCheckTime(context);
        if (TextUtils.isEmpty(versionCheckTime)) {
            return true;
        }
        long checkedAt;
        try {
            checkedAt = Long.parseLong(versionCheckTime.trim());
        } catch (NumberFormatException e) {
            return true;
        }
        long age = System.currentTimeMillis() - checkedAt;
        return age < 0 || age >= APP_VERSION_CHECK_INTERVAL_MS;
    }

    /**
     * Called at every start: when the app now runs another version than the one last checked,
     * the check becomes due at once. An earlier accepted check still counts as stored data, so
     * the start is not blocked while the new version is checked.
     */
    public static void versionUpdated(Context context) {
        String versionName = DeviceUtils.getVersionName(context);
        String checkedVersionName = SettingHelper.getCheckedVersionName(context);
        if (versionName != null && !versionName.equals(checkedVersionName)) {
            markVersionCheckDue(context);
        }
    }

    /**
     * "0" keeps a stored check (SplashActivity only asks whether one exists) but makes it due.
     */
    private static void markVersionCheckDue(Context context) {
        if (!TextUtils.isEmpty(SettingHelper.getVersionCheckTime(context))) {
            SettingHelper.setVersionCheckTime(context, "0");
        }
    }

    /* ---------------------------------------------------------------------------------------------
     * Login and profile
     */

    /**
     * Stores session id, API token and user id of a login; a null session changes nothing.
     */
    public static void setLoginSession(Context context, ServerLoginSessionModel loginSession) {
        if (loginSession == null) {
            return;
        }
        SettingHelper.setLoginSession(context, loginSession.id);
        SettingHelper.setTokenApi(context, loginSession.api_token);
        SettingHelper.setUserId(context, loginSession.user_id);
    }

    /**
     * Logged in means an API token and a user id are stored; sign-out clears both.
     */
    public static boolean isUserLoggedIn(Context context) {
        return SettingHelper.getTokenApi(context).trim().length() > 0 && SettingHelper.getUserId(context) > 0;
    }

    /**
     * Stores the names, e-mail and mobile of the user; a null user changes nothing.
     */
    public static void updateProfile(Context context, ServerUserModel user) {
        if (user == null) {
            return;
        }
        if (user.id > 0) {
            SettingHelper.setUserId(context, user.id);
        }
        SettingHelper.setUserProfile(context, user.first_name, user.last_name, user.name, user.email, user.mobile);
    }

    /* ---------------------------------------------------------------------------------------------
     * Authorisation per catalog (private projects)
     */

    public static boolean isAuthorisedUser(Context context, int catalogId, boolean defaultValue) {
        return SPHelper.getBoolean(context, KEY_AUTHORISED_USER + catalogId, defaultValue);
    }

    public static void setAuthorisedUser(Context context, int catalogId, boolean isAuthorised) {
        SPHelper.putBoolean(context, KEY_AUTHORISED_USER + catalogId, isAuthorised);
    }
}
