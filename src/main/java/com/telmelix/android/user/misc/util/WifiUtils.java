package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiUtils {

    private WifiUtils() {
    }

    /**
     * True when the device has a connected network of any kind (Wi-Fi, mobile, ethernet).
     */
    public static boolean isInternetAccess(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
