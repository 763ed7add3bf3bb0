/*
 * Reads package metadata and works out the app's distribution type. isEnterpriseApp decides the
 * type once: with no stored source it looks for a catalog id encoded in the last segment of the
 * package name. When one is found, it stores both the id and the enterprise source, so later calls
 * only compare the stored value. getSourceType maps that stored source to a source-type string.
 * The class also checks an enterprise build expiry date from resources, and whether a catalog is
 * private and whether the user may access it.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    /**
     * If the lookup fails, returns "" and the exception is swallowed.
     */
    public static String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
        }

        return version;
    }

    public static long getAppVersionCode(Context context) {
        long version = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Reads the int versionCode field, widened to long.
            version = pInfo.versionCode;
        } catch (Exception e) {
        }

        return version;
    }

    public static String getPackageName(Context context) {
        String version = "";
        try {
            version = context.getPackageName();
        } catch (Exception e) {
        }

        return version;
    }

    public static boolean isEnterpriseApp(Context context) {
        String source = SettingHelper.getSource(context);
        // When nothing is stored and the package name carries no id, nothing is saved, so the
        // package name is checked again on every call.
        if (TextUtils.isEmpty(source)) {
            int catalogId = getEnterpriseAppCatalogID(context);
            boolean isEnterprise = catalogId > 0;
            if(isEnterprise) {
                SettingHelper.setEnterpriseCatalogId(context, catalogId);
                SettingHelper.setSource(context, AppConstants.SourceType.ENTERPRISE_APP.name);
            }
            return isEnterprise;
        } else {
            return AppConstants.SourceType.ENTERPRISE_APP.name.equals(source);
        }
    }

    private static int getEnterpriseAppCatalogID(Context context) {
        String packageName = getPackageName(context);
        return getEnterpriseAppCatalogID(packageName);
    }

    // A last package part of the form "c<number>" carries the enterprise catalog id
    private static int getEnterpriseAppCatalogID(String packageName) {
        // For example, "x.y.c42" gives last part "c42" and id 42, while "x.y.app", "x.y.c" and
        // "x.y.cx" give 0; a parsed "c-5" returns -5, which isEnterpriseApp rejects through its >
        // 0 check.
        String lastPart = getLastPackagePartString(packageName);
        if (lastPart.length() > 1 && lastPart.substring(0,1).equalsIgnoreCase("c")) {
            try {
                return Integer.parseInt(lastPart.substring(1));
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    private static String getLastPackagePartString(String str) {
        int idx = str.lastIndexOf('.');
        // A name without a dot, such as "app", yields an empty part and therefore catalog id 0.
        if (idx < 0 || idx >= str.length()) {
            return "";
        }

        try {
            return str.substring(idx + 1);
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getSourceType(Context context) {
        String source = SettingHelper.getSource(context);
        AppConstants.SourceType sourceType = AppConstants.SourceType.getByName(source);
        // An empty or unrecognised stored source falls to the default branch and yields an empty
        // string.
        switch (sourceType) {
            case MINI_APP:
                return AppConstants.SOURCE_TYPE_ANDROID;

            case ENTERPRISE_APP:
                return AppConstants.SOURCE_TYPE_ENTERPRISE;

            default:
                return "";
        }
    }

    public static boolean isEnterpriseBuildExpired(Context context) {
        return isEnterpriseBuildExpired(context.getResources().getString(R.string.enterprise_build_expiry_date));
    }

    private static boolean isEnterpriseBuildExpired(String dateString) {

        // An empty expiry resource means the build never expires.
        if (StringUtils.isEmptyString(dateString)) {
            return false;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(dateString);
            Date currentDate = new Date();
            // The date parses to midnight local time, so the build counts as expired from the
            // start of the expiry day onward.
            int value = date.compareTo(currentDate);
            if (value <= 0) {
                return true;
            }
        }catch (Exception ignored){
            // An unreadable expiry date counts as expired
            return true;
        }

        return false;

    }

    public static boolean isUnAuthorizeUser(Context context, DBCatalogModel catalogModel) {
        if (context == null || catalogModel == null) {
            return false;
        }
        // Returns true only when the catalog is private, the user is logged in, and the user is
        // not recorded as authorised for that catalog id; a logged-out user is never reported as
        // unauthorised.
        return (catalogModel.is_private_project &&
                !SettingClient.isAuthorisedUser(context, catalogModel.id,true)
                && SettingClient.isUserLoggedIn(context));
    }


    public static boolean isPrivateProject(DBCatalogModel catalogModel) {
        if (catalogModel == null) {
            return false;
        }
        return catalogModel.is_private_project;
    }


}
