/*
 * Holds the request codes callers pass with a login request, and starts the authentication screen
 * for the given theme with a login-to-continue flag. Android hands the chosen code back to the
 * calling activity's onActivityResult, which lets the caller tell which request finished.
 */
package com.telmelix.android.user.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.telmelix.android.user.ui.theme.theme1.activity.AuthActivity;

public class LoginUtils {

    // Constants
    public static final int RC_NONE = 11;
    public static final int RC_LOGIN = 12;
    public static final int RC_LOGIN_WITH_PROFILE = 13;
    public static final int RC_LOGIN_WITH_USER_ADDRESSES = 14;
    public static final int RC_LOGIN_WITH_MESSAGES = 15;
    public static final int RC_LOGIN_WITH_CART = 16;
    public static final int RC_LOGIN_WITH_ORDER_HISTORY = 17;
    public static final int RC_LOGIN_WITH_SHARE_CATALOG_TEXT = 18;
    public static final int RC_LOGIN_WITH_SHARE_CATALOG_IMAGE_TEXT = 19;
    public static final int RC_LOGIN_WITH_SHARE_CATEGORY_IMAGE_TEXT = 20;
    public static final int RC_LOGIN_WITH_SHARE_PRODUCT_IMAGE_TEXT = 21;
    public static final int RC_LOGIN_WITH_SHARE_LOCATION_TEXT = 22;
    public static final int ENQUIRY = 23;
    public static final int RC_LOGIN_WITH_ADD_IN_CART = 24;
    public static final int RC_LOGIN_WITH_BROADCASTS = 25;
    public static final int RC_LOGIN_WITH_OUTBOX = 26;
    public static final int RC_LOGIN_WITH_ENQUIRY = 27;

    /**
     * A null or empty theme resolves to the default and starts AuthActivity itself; other themes
     * may start a themed class of the same simple name. The extra is set to true on every call.
     */
    public static void login(Activity activity, int requestCode, String theme) {
        Intent intent = ThemeUtils.getIntent(activity, AuthActivity.class, theme);
        intent.putExtra("isLoginToContinue", true);
        activity.startActivityForResult(intent, requestCode);
    }
}
