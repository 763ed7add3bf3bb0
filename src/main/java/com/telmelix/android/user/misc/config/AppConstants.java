/*
 * Holds the app-wide constants: the permission set, request codes, default country codes, image
 * size and ratio keys, notification intent keys, catalog status strings, and sync and cloud-file
 * timing limits. Classes such as CatalogUtils implement the interface to use these names
 * unqualified. The nested SourceType enum turns a stored source string into the app's distribution
 * type.
 */
package com.telmelix.android.user.misc.config;

import android.Manifest;

public interface AppConstants {

    String JSI_NAME = "VirtuBox";

    /**
     * INTERNET, ACCESS_WIFI_STATE and ACCESS_NETWORK_STATE are normal permissions that Android
     * grants at install time, so only the SMS, contacts, storage and location entries need a
     * runtime grant from the user.
     */
    String[] APP_PERMISSIONS = new String[]{
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    int REQUEST_PERMISSIONS         = 1;
    int REQUEST_PERMISSION_ACTIVITY = 2;

    int NONE = -1;
    String FAIL = "fail";
    String SUCCESS = "success";

    String DEFAULT_COUNTRY_CODE_ISO_NUMERIC = "+91";
    String DEFAULT_COUNTRY_CODE_ISO2        = "IN";

    int ENV_NEXT_UPDATE_TIME_IN_DAYS    = 30;

    enum SourceType {
        ENTERPRISE_APP("enterprise_app"),
        MINI_APP("mini_app"),
        NONE("");

        public String name;

        SourceType(String  name) {
            this.name = name;
        }

        /**
         * Compares case-insensitively against each constant's string, so "Mini_App" gives
         * MINI_APP; a null or unmatched name gives NONE.
         */
        public static SourceType getByName(String name) {
            SourceType [] sourceTypeList = SourceType.values();
            if (sourceTypeList == null || sourceTypeList.length < 1) {
                return NONE;
            }

            for(SourceType sourceType : sourceTypeList) {
                if(sourceType.name.equalsIgnoreCase(name)) {
                    return sourceType;
                }
            }
            return NONE;
        }
    }

    String SOURCE_TYPE_ENTERPRISE = "enterprise_app_android";
    String SOURCE_TYPE_BUSINESS_APP_ANDROID = "business_app_android";
    String SOURCE_TYPE_BUSINESS_APP_IOS = "business_app_ios";
    String SOURCE_TYPE_TELMELIX_BUSINESS = "telmelix_business";
    String SOURCE_TYPE_ANDROID = "mini_app_android";

    int IMAGE_RATIO_ONE_TO_ONE = 1;
    int IMAGE_RATIO_TWO_TO_ONE = 2;

    String IMAGE_SIZE_DEFAULT = "md";
    String IMAGE_SIZE_MEDIUM = "md";
    String IMAGE_SIZE_ORIGINAL = "orig";
    String IMAGE_SIZE_LARGE = "lg";
    String IMAGE_SIZE_SMALL = "sm";
    String IMAGE_SIZE_MAP = "orig";


    int REQUEST_LOGIN = 54;

    /**
     * CatalogUtils.fixBrokenState marks a catalog failed when its last sync is more than this many
     * minutes old.
     */
    long SYNC_TIMEOUT_MINUTES = 60;

    long AUTO_SYNC_MINUTES = 1440; //1440 minutes 1 day;

    int IMAGE_COLUMN_COUNT = 3;

    String IMAGE_EXT_DEFAULT = "png";

    int RATIO_DEFAULT = 1;
    int RATIO_TOP_TO_BOTTOM = 1;
    int RATIO_LEFT_TO_RIGHT = 2;

    String NOTIFICATION_TAG = "notificationTag";

    String NOTIFICATION_ID = "notificationId";

    String NOTIFICATION_EXTRA_DATA  = "notification_extra_data";

    String ACTION_NOTIFICATION_LISTENER = "com.telmelix.android.user.ACTION_NOTIFICATION_LISTENER";

    int MAX_LIMIT_PRODUCT_QUERY = 50;
    int LIMIT_ALL = -1;
    int LIMIT_SUB_PRODUCTS = 5;

    String CATALOG_STATUS_UNKNOWN = "unknown";
    String CATALOG_STATUS_SYNC_REQUEST = "sync_request";
    String CATALOG_STATUS_SYNCING = "syncing";
    /**
     * These are the values held in a catalog's catalog_status. CatalogUtils switches on them to
     * choose the status message, to decide whether a status tag shows, and to decide whether the
     * stored status is reset to unknown.
     */
    String CATALOG_STATUS_FAILED = "failed";
    String CATALOG_STATUS_UPDATING = "updating";
    String CATALOG_STATUS_SHARED = "shared";
    String CATALOG_STATUS_NEW = "new";
    String CATALOG_STATUS_READY = "ready";

    String API_CLIENT_FAILED = "api_client_failed";
    String API_CLIENT_SUCCESS = "api_client_success";

    long BANNER_AUTO_SCROLL_DELAY_MILISECOND = 4000;

    int MAX_CLOUD_FILE_STATUS_PROCESSING_ALLOWED = 12;

    int MAX_CLOUD_FILE_STATUS_FAILED_ALLOWED = 2;

    int DELAY_CLOUD_FILE_STATUS = 1000 * 10;

    String CLOUD_FILE_TRIGGER_FROM_SYNC = "trigger_from_sync";
    String CLOUD_FILE_TRIGGER_FROM_PATCH = "trigger_from_patch";

    String READ_CONTACTS = Manifest.permission.READ_CONTACTS;
}
