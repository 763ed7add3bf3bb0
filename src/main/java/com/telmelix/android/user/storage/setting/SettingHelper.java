package com.telmelix.android.user.storage.setting;

import android.content.Context;
import android.text.TextUtils;

/**
 * The values the app keeps between runs, each under its own key in {@link SPHelper}. Rules that
 * combine several values (environment age, app version check, login state) are in
 * {@link SettingClient}.
 */
public class SettingHelper {

    private static final String KEY_API_BASE_URL = "api_base_url";
    private static final String KEY_WEB_BASE_URL = "web_base_url";
    private static final String KEY_FILE_BASE_URL = "file_base_url";
    private static final String KEY_ENVIRONMENT_UPDATED_AT = "environment_updated_at";
    private static final String KEY_APP_SESSION = "app_session";
    private static final String KEY_VERSION_CHECK_TIME = "version_check_time";
    private static final String KEY_CHECKED_VERSION_NAME = "checked_version_name";
    private static final String KEY_LOGIN_SESSION = "login_session";
    private static final String KEY_TOKEN_API = "api_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_FIRST_NAME = "user_first_name";
    private static final String KEY_USER_LAST_NAME = "user_last_name";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_EMAIL = "user_email";
    private static final String KEY_USER_MOBILE = "user_mobile";
    private static final String KEY_FIRST_TIME = "first_time";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_ENTERPRISE_CATALOG_ID = "enterprise_catalog_id";
    private static final String KEY_KIOSK_COUNTRY_CODE_ISO2 = "kiosk_country_code_iso2";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_NOTIFICATION_ID = "notification_id";
    private static final String KEY_SHIPPING_ADDRESS_ID = "shipping_address_id";
    private static final String KEY_BILLING_ADDRESS_ID = "billing_address_id";
    private static final String KEY_SEND_REGISTER_DEVICE = "send_register_device";

    private SettingHelper() {
    }

    /* ---------------------------------------------------------------------------------------------
     * Environment: base URLs without a trailing slash, "" until an environment was stored.
     */

    public static String getApiBaseUrl(Context context) {
        return SPHelper.getString(context, KEY_API_BASE_URL, "");
    }

    public static String getWebBaseUrl(Context context) {
        return SPHelper.getString(context, KEY_WEB_BASE_URL, "");
    }

    public static String getFileBaseUrl(Context context) {
        return SPHelper.getString(context, KEY_FILE_BASE_URL, "");
    }

    /**
     * Stores the three base URLs together with the time they were received.
     */
    public static void setBaseUrls(Context context, String apiBaseUrl, String webBaseUrl, String fileBaseUrl, long updatedAt) {
        SPHelper.putString(context, KEY_API_BASE_URL, apiBaseUrl);
        SPHelper.putString(context, KEY_WEB_BASE_URL, webBaseUrl);
        SPHelper.putString(context, KEY_FILE_BASE_URL, fileBaseUrl);
        SPHelper.putLong(context, KEY_ENVIRONMENT_UPDATED_AT, updatedAt);
    }

    /**
     * Milliseconds since the epoch, 0 when no environment was stored.
     */
    public static long getEnvironmentUpdatedAt(Context context) {
        return SPHelper.getLong(context, KEY_ENVIRONMENT_UPDATED_AT, 0L);
    }

    /* ---------------------------------------------------------------------------------------------
     * App session and version check.
     */

    /**
     * 0 until the server has given this install an app session.
     */
    public static int getAppSession(Context context) {
        return SPHelper.getInt(context, KEY_APP_SESSION, 0);
    }

    public static void setAppSession(Context context, int appSession) {
        SPHelper.putInt(context, KEY_APP_SESSION, appSession);
    }

    /**
     * Time of the last version check the server accepted, as milliseconds in text; "" when none.
     */
    public static String getVersionCheckTime(Context context) {
        return SPHelper.getString(context, KEY_VERSION_CHECK_TIME, "");
    }

    public static void setVersionCheckTime(Context context, String versionCheckTime) {
        SPHelper.putString(context, KEY_VERSION_CHECK_TIME, versionCheckTime);
    }

    /**
     * The app version name the stored version check belongs to.
     */
    public static String getCheckedVersionName(Context context) {
        return SPHelper.getString(context, KEY_CHECKED_VERSION_NAME, "");
    }

    public static void setCheckedVersionName(Context context, String versionName) {
        SPHelper.putString(context, KEY_CHECKED_VERSION_NAME, versionName);
    }

    /* ---------------------------------------------------------------------------------------------
     * Login session and user.
     */

    public static int getLoginSession(Context context) {
        return SPHelper.getInt(context, KEY_LOGIN_SESSION, 0);
    }

    public static void setLoginSession(Context context, int loginSession) {
        SPHelper.putInt(context, KEY_LOGIN_SESSION, loginSession);
    }

    /**
     * Never null; "" when no user is logged in.
     */
    public static String getTokenApi(Context context) {
        String token = SPHelper.getString(context, KEY_TOKEN_API, "");
        return token == null ? "" : token;
    }

    public static void setTokenApi(Context context, String token) {
        SPHelper.putString(context, KEY_TOKEN_API, token == null ? "" : token);
    }

    /**
     * 0 when no user is logged in.
     */
    public static int getUserId(Context context) {
        return SPHelper.getInt(context, KEY_USER_ID, 0);
    }

    public static void setUserId(Context context, int userId) {
        SPHelper.putInt(context, KEY_USER_ID, userId);
    }

    public static String getUserFirstName(Context context) {
        return SPHelper.getString(context, KEY_USER_FIRST_NAME, "");
    }

    public static String getUserLastName(Context context) {
        return SPHelper.getString(context, KEY_USER_LAST_NAME, "");
    }

    public static String getUserEmail(Context context) {
        return SPHelper.getString(context, KEY_USER_EMAIL, "");
    }

    /**
     * The full number as the server has it, with its country code, e.g. "+919876543210".
     */
    public static String getUserMobile(Context context) {
        return SPHelper.getString(context, KEY_USER_MOBILE, "");
    }

    /**
     * The user's display name; when the server gave none, the first and last name joined.
     */
    public static String getUserName(Context context) {
        String name = SPHelper.getString(context, KEY_USER_NAME, "");
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return (getUserFirstName(context) + " " + getUserLastName(context)).trim();
    }

    public static void setUserProfile(Context context, String firstName, String lastName, String name, String email, String mobile) {
        SPHelper.putString(context, KEY_USER_FIRST_NAME, firstName);
        SPHelper.putString(context, KEY_USER_LAST_NAME, lastName);
        SPHelper.putString(context, KEY_USER_NAME, name);
        SPHelper.putString(context, KEY_USER_EMAIL, email);
        SPHelper.putString(context, KEY_USER_MOBILE, mobile);
    }

    /**
     * Kept as text ("true"/"false"); sign-out stores "false".
     */
    public static void setFirstTime(Context context, String firstTime) {
        SPHelper.putString(context, KEY_FIRST_TIME, firstTime);
    }

    /* ---------------------------------------------------------------------------------------------
     * App identity and device.
     */

    /**
     * AppConstants.SourceType name ("enterprise_app", "mini_app"), "" until AppUtils stores one.
     */
    public static String getSource(Context context) {
        return SPHelper.getString(context, KEY_SOURCE, "");
    }

    public static void setSource(Context context, String source) {
        SPHelper.putString(context, KEY_SOURCE, source);
    }

    public static int getEnterpriseCatalogId(Context context) {
        return SPHelper.getInt(context, KEY_ENTERPRISE_CATALOG_ID, 0);
    }

    public static void setEnterpriseCatalogId(Context context, int catalogId) {
        SPHelper.putInt(context, KEY_ENTERPRISE_CATALOG_ID, catalogId);
    }

    public static void setKioskCountryCodeIso2(Context context, String countryCodeIso2) {
        SPHelper.putString(context, KEY_KIOSK_COUNTRY_CODE_ISO2, countryCodeIso2);
    }

    /**
     * "" until the messaging service has handed over a token.
     */
    public static String getFCMToken(Context context) {
        return SPHelper.getString(context, KEY_FCM_TOKEN, "");
    }

    public static void setFCMToken(Context context, String token) {
        SPHelper.putString(context, KEY_FCM_TOKEN, token);
    }

    /**
     * The id of the last notification shown, 0 before the first.
     */
    public static int getNotificationID(Context context) {
        return SPHelper.getInt(context, KEY_NOTIFICATION_ID, 0);
    }

    public static void setNotificationID(Context context, int notificationId) {
        SPHelper.putInt(context, KEY_NOTIFICATION_ID, notificationId);
    }

    /**
     * Whether the device should be registered with the server at the next chance. Login and
     * logout turn it off, since they send the device themselves; each start turns it on.
     */
    public static boolean isSendRegisterDeviceReq(Context context, boolean defaultValue) {
        return SPHelper.getBoolean(context, KEY_SEND_REGISTER_DEVICE, defaultValue);
    }

    public static void sendRegisterDeviceReq(Context context, boolean isSend) {
        SPHelper.putBoolean(context, KEY_SEND_REGISTER_DEVICE, isSend);
    }

    /* ---------------------------------------------------------------------------------------------
     * Order addresses last chosen, 0 for none.
     */

    public static int getShippingAddressId(Context context) {
        return SPHelper.getInt(context, KEY_SHIPPING_ADDRESS_ID, 0);
    }

    public static void setShippingAddressId(Context context, int addressId) {
        SPHelper.putInt(context, KEY_SHIPPING_ADDRESS_ID, addressId);
    }

    public static int getBillingAddressId(Context context) {
        return SPHelper.getInt(context, KEY_BILLING_ADDRESS_ID, 0);
    }

    public static void setBillingAddressId(Context context, int addressId) {
        SPHelper.putInt(context, KEY_BILLING_ADDRESS_ID, addressId);
    }
}
