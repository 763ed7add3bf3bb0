/*
 * Builds the localized share texts and web links for catalogs, categories, products, resources and
 * store addresses, and opens either the app's share picker or the system chooser. The text getters
 * pass their arguments through format, which fills a string resource in the catalog's language,
 * and most append a link from getLink. The share* methods drop out silently on null models and
 * otherwise hand the catalog, the target id and the theme colours to ShareContentDialog. Plain
 * text and content Uris both end in startChooser, which wraps the send intent in a chooser and
 * starts it.
 */
package com.telmelix.android.user.misc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.base.activity.ShareContentDialog;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.io.File;

/**
 * Share texts and links, the share picker (ShareContentDialog) for catalogs, categories and
 * products, and the system share sheet for texts and files. Files are handed out through the
 * app's FileProvider ("<package>.fileprovider", paths in res/xml/share_paths.xml). Links point at
 * the web base URL of the environment: {web}/catalog/{hash}, {web}/category/{hash},
 * {web}/product/{hash} and {web}/resource/{hash}.
 */
public class ShareUtils {

    private static final String LOG_CLASS = ShareUtils.class.getSimpleName();

    private ShareUtils() {
    }

    //region Texts

    public static String getMsgShareSubjectApp(Context context, String catalogTitle) {
        return format(context, R.string.msg_share_subject_app, catalogTitle);
    }

    public static String getMsgShareSubjectPage(Context context, String title, String catalogTitle) {
        return format(context, R.string.msg_share_subject_page, title, catalogTitle);
    }

    public static String getMsgShareSubjectItem(Context context, String title, String catalogTitle) {
        return format(context, R.string.msg_share_subject_item, title, catalogTitle);
    }

    /**
     * The catalog's invitation text with its link.
     */
    public static String getNativeShareBody(Context context, DBCatalogModel catalog) {
        // The catalog's own hash_id builds a "catalog" link, so the body reads e.g. the catalog
        // title followed by {web}/catalog/{hash}.
        return format(context, R.string.msg_share_catalog_body, catalog.title, getLink(context, "catalog", catalog.hash_id));
    }

    public static String getCategoryShareText(Context context, String title, String catalogTitle, String hashId) {
        return format(context, R.string.msg_share_category_text, title, catalogTitle, getLink(context, "category", hashId));
    }

    public static String getProductShareText(Context context, String title, String catalogTitle, String hashId) {
        return format(context, R.string.msg_share_product_text, title, catalogTitle, getLink(context, "product", hashId));
    }

    public static String getResourceShareText(Context context, String resourceTitle, String itemTitle, String hashId) {
        return format(context, R.string.msg_share_resource_text, resourceTitle, itemTitle, getLink(context, "resource", hashId));
    }

    /**
     * {web base url}/{kind}/{hash}; only the base when the hash is empty.
     */
    static String getLink(Context context, String kind, String hashId) {
        String base = SettingHelper.getWebBaseUrl(context);
        // With no web base URL the link stays relative: base "" and hash "abc" give
        // "/product/abc".
        if (base == null) {
            base = "";
        }
        // A null or empty hash yields the bare base URL, with no kind segment and no trailing
        // slash.
        if (TextUtils.isEmpty(hashId)) {
            return base;
        }
        // Uri.encode escapes reserved characters, so hash "a b/c" becomes "a%20b%2Fc" and stays
        // one path segment.
        return base + "/" + kind + "/" + Uri.encode(hashId);
    }

    private static String format(Context context, int stringRes, Object... args) {
        // Nulls become "" so that %s prints nothing instead of "null". Each resource must have as
        // many format specifiers as the arguments passed here, since String.format throws when a
        // specifier has no argument.
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                args[i] = "";
            }
        }
        // The pattern comes from LocalizeStringUtils, so the surrounding text is in the catalog's
        // language while the arguments are inserted as given.
        return String.format(LocalizeStringUtils.getString(context, stringRes), args);
    }

    //endregion

    //region Share picker

    /**
     * Colours come from the catalog's theme, the app's defaults where it has none.
     */
    public static void shareCatalog(Context context, DBCatalogModel catalog, AnalyticsModel analytic) {
        // Both colours are resolved before delegating, so callers without theme colours of their
        // own still pass valid ints.
        shareCatalog(context, catalog, analytic, getCatalogBgColor(context, catalog), getCatalogTextColor(context, catalog));
    }

    public static void shareCatalog(Context context, DBCatalogModel catalog, AnalyticsModel analytic, int themeBgColor, int themeTextColor) {
        if (catalog == null) {
            return;
        }
        // For a catalog the content id is the catalog's own id; category and product shares pass
        // the catalog alongside their own id.
        ShareContentDialog.show(context, analytic, catalog, catalog.id, ShareContentDialog.ShareContentType.CATALOG, themeBgColor, themeTextColor);
    }

    public static void shareCategory(Context context, DBCategoryModel category, DBCatalogModel catalog, AnalyticsModel analytic, int themeBgColor, int themeTextColor) {
        if (category == null || catalog == null) {
            return;
        }
        ShareContentDialog.show(context, analytic, catalog, category.id, ShareContentDialog.ShareContentType.CATEGORY, themeBgColor, themeTextColor);
    }

    public static void shareProduct(Context context, DBProductModel product, DBCatalogModel catalog, AnalyticsModel analytic, int themeBgColor, int themeTextColor) {
        if (product == null || catalog == null) {
            return;
        }
        ShareContentDialog.show(context, analytic, catalog, product.id, ShareContentDialog.ShareContentType.PRODUCT, themeBgColor, themeTextColor);
    }

    /**
     * Shares a store address as text: its title, the address and a map link to it.
     */
    public static void shareLocation(Context context, DBAddressModel address, DBCatalogModel catalog, AnalyticsModel analytic) {
        if (address == null) {
            return;
        }
        // The location text resource takes three arguments in this order: title, address text, map
        // share URL.
        String text = format(context, R.string.msg_share_location_text, address.title, address.getAddressText(), address.getMapShareUrl());
        // Without a catalog the subject falls back to the bare address title rather than the "item
        // in catalog" form.
        String subject = catalog == null ? address.title : getMsgShareSubjectItem(context, address.title, catalog.title);

        // The share event is logged before the chooser opens, so it is recorded even when no app
        // can take the share.
        AnalyticsUtils.logEventShare(context, analytic, catalog, "location", address.id);
        nativeShareText(context, LocalizeStringUtils.getString(context, R.string.txt_share), subject, text);
    }

    private static int getCatalogBgColor(Context context, DBCatalogModel catalog) {
        int defaultColor = ContextCompat.getColor(context, R.color.vp_theme_bg);
        // A null catalog gets the app's resource colour directly, without consulting any theme
        // value.
        return catalog == null ? defaultColor : ViewUtils.getColorInt(catalog.theme_bg_color, defaultColor);
    }

    private static int getCatalogTextColor(Context context, DBCatalogModel catalog) {
        int defaultColor = ContextCompat.getColor(context, R.color.vp_theme_text);
        return catalog == null ? defaultColor : ViewUtils.getColorInt(catalog.theme_text_color, defaultColor);
    }

    //endregion

    //region System share sheet

    public static Uri getUriForFile(Context context, File file) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths the
        // provider is configured to serve.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Opens the system chooser, titled chooserTitle, for a plain text.
     */
    public static void nativeShareText(Context context, String chooserTitle, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject extra is added only when it has text, so receivers never get an empty
        // subject.
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(context, intent, chooserTitle);
    }

    /**
     * Opens the system chooser for a file of the given MIME type, the receiving app being allowed
     * to read the content Uri.
     */
    public static void nativeShareUri(Context context, String type, String chooserTitle, String subject, String text, Uri uri) {
        // A null Uri returns without showing anything, so there is no chooser with nothing to
        // send.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // The read grant lets the chosen app open the content Uri; without it the receiver cannot
        // read the FileProvider file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent, chooserTitle);
    }

    private static void startChooser(Context context, Intent intent, String chooserTitle) {
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            LogUtils.d(LOG_CLASS, "startChooser", "No app can share: " + e.getMessage());
        }
    }

    //endregion
}
