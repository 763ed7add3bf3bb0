/*
 * Reports device and app facts such as screen size, density, IDs, version, memory and permission
 * state. getPhoneWidth feeds the table width in DataSetUtils. getDeviceToRegister builds the
 * registration JSON from the app's settings, the device ID and version, and nests the full
 * getSystemInfo object under one key.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.storage.setting.SettingHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This utility class provides information about the mobile device.
 */
public class DeviceUtils {
    public static int getPhoneWidth(Context context)
    {
        // Stays 0 if the window service or display lookup throws.
        int width = 0;
        try
        {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The default display's width in pixels.
            width = wm.getDefaultDisplay().getWidth();
        }
        catch(Exception ex)
        {
            //use default value when not found width
        }
        return width;
    }

    public static int getPhoneHeight(Context context)
    {
        // Stays 0 if the lookup throws.
        int height = 0;
        try
        {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            height = wm.getDefaultDisplay().getHeight();
        }
        catch(Exception ex)
        {
            //use default value when not found height
        }
        return height;
    }

    public static String getDeviceUID(Context context) {
        String deviceUID;

        try {
            // The secure ANDROID_ID, or "unknown" if reading it throws.
            deviceUID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            deviceUID = "unknown";
        }

        return deviceUID;
    }

    /**
     * Treats the value as density-independent units and scales it by display density, rounding,
     * e.g. 10 at density 2.0 gives 20.
     */
    public static int getPixelToDp(Context context, int px) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, context.getResources().getDisplayMetrics()));
    }

    /**
     * Does the same calculation as getPixelToDp, but as an instance method that needs a
     * DeviceUtils object.
     */
    public int getDpToPixel(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getVersionCode(Context context) {
        int versionCode;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Falls back to 0 when the package lookup fails.
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }

        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to an empty string when the package lookup fails.
            versionName = "";
        }

        return versionName;
    }

    public static JSONObject getSystemInfo(Context context) throws JSONException {
        JSONObject object = new JSONObject();

        //Pixel
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Every key in this object is added once, so accumulate stores plain values and not
        // arrays.
        object.accumulate("os", "android");
        object.accumulate("width", metrics.widthPixels);
        object.accumulate("height", metrics.heightPixels);
        object.accumulate("density", metrics.density);
        object.accumulate("density_dpi", metrics.densityDpi);

        //System
        object.accumulate("manufacturer", Build.MANUFACTURER);
        object.accumulate("device", Build.DEVICE);
        object.accumulate("display", Build.DISPLAY);
        object.accumulate("model", Build.MODEL);
        object.accumulate("os_version", Build.VERSION.RELEASE);
        object.accumulate("os_api_level", Build.VERSION.SDK_INT);

        //Memory
        object.accumulate("total_ram_mb", MemoryInfoUtil.getTotalRAM(context));
        object.accumulate("available_ram_mb", MemoryInfoUtil.getAvailableRAM(context));
        object.accumulate("total_storage_mb", MemoryInfoUtil.getTotalInternalMemorySize());
        object.accumulate("available_storage_mb", MemoryInfoUtil.getAvailableInternalMemorySize());
        // Measures the base app directory that DirectoryUtils.getDir returns for an empty name,
        // either external files or internal files, starting from 0, and stores the formatted size.
        object.accumulate("cached_memory_mb", MemoryInfoUtil.formatSize(ImageUtils.getFileSize(DirectoryUtils.getDir(context, ""), 0L)));


        //permissions
        JSONObject objPermission = new JSONObject();

        // Adds one boolean per permission in AppConstants.APP_PERMISSIONS, keyed by the permission
        // string.
        for (String value : AppConstants.APP_PERMISSIONS) {
            objPermission.accumulate(value, PermissionUtils.isPermissionGranted(context, value));
        }

        object.accumulate("permissions", objPermission);

        return object;
    }

    public static JSONObject getDeviceToRegister(Context context) throws JSONException, PackageManager.NameNotFoundException {
        JSONObject object = new JSONObject();

        object.accumulate("package", context.getPackageName());
        object.accumulate("device_udid", DeviceUtils.getDeviceUID(context));
        // The version code is sent as a string, not a number.
        object.accumulate("version_code", String.valueOf(DeviceUtils.getVersionCode(context)));
        object.accumulate("version_name", DeviceUtils.getVersionName(context));
        object.accumulate("push_token", SettingHelper.getFCMToken(context));
        object.accumulate("user_id", SettingHelper.getUserId(context));

        // Only enterprise apps add the stored enterprise catalog id.
        if (AppUtils.isEnterpriseApp(context)) {
            object.accumulate("catalog_id", SettingHelper.getEnterpriseCatalogId(context));
        }

        // System info is nested as one object, so a JSONException from it goes up to the caller.
        object.accumulate("system_info", getSystemInfo(context));

        return object;
    }
}
