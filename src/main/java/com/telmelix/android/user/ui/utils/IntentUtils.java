/*
 * Builds Android intents and starts them, sending the user from catalog content to external apps
 * (mail, dialer, maps, browser, app store, video players) or to in-app screens resolved per theme
 * through ThemeUtils.getIntent. Product launches first pass through isLaunchDefault, which may
 * open a form, video, script, resource or gallery in place of the product page, and records a
 * recent view when it does. Most in-app paths log an analytics event before starting the screen,
 * and login-gated paths call LoginUtils.login for signed-out users. Catalog launches check
 * publication, enterprise status, build expiry and authorization in a fixed order before reaching
 * the themed home screen. Login, permission and content state is read from SettingClient,
 * DatabaseClient and AppUtils; the class itself holds only one package-name constant.
 */
package com.telmelix.android.user.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.ResourceUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.ProductMode;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.activity.ImageZoomActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CartActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CompareProductActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CreateMessageThreadActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorAppMigrationActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorBuildExpireActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorCatalogUnAuthorizedActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorCatalogUnavailableActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.FormActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.MessageActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.NavigationMapActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.NavigationSelectPointActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ProductActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.RecentItemActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ScriptActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.SearchSuggestionActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.VideoActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.VideoDescriptionActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stateless collection of static helpers; the only field is a constant, so no setup or call order
 * is needed before using any method.
 */
public class IntentUtils {

    /**
     * Localized chooser title used by every Intent.createChooser call in this class except the
     * video fallback, which has its own string.
     */
    public static String getOpenWithText(Context context) {
        return LocalizeStringUtils.getString(context, R.string.txt_open_with);
    }

    public static void launchMailIntent(Context context, String to, String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        emailIntent.setData(Uri.parse("mailto:" + to));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(emailIntent, getOpenWithText(context)));
    }

    /**
     * ACTION_DIAL only pre-fills the dialer with the number and leaves the user to place the call,
     * so the app needs no call permission for this.
     */
    public static void launchCallIntent(Context context, String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(Intent.createChooser(callIntent, getOpenWithText(context)));
    }

    /**
     * The query is concatenated as is, for example lat "12.5", lng "77.6" and title "Store" give
     * maps?q=loc:12.5,77.6 (Store), with the space and brackets left unencoded by Uri.parse.
     */
    public static void launchMapIntent(Context context, String lat, String lng, String addressTitle) {
        String url = "http://maps.google.com/maps?q=loc:" + lat + "," + lng + " (" + addressTitle + ")";
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(Intent.createChooser(mapIntent, getOpenWithText(context)));
    }

    public static void openAppSettings(Context context) {
        // Uri.fromParts builds "package:<this app's package>", which points the details settings
        // screen at this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(Intent.createChooser(intent, getOpenWithText(context)));
    }

    /**
     * Same settings screen, but started for a result so the calling activity gets requestCode back
     * in onActivityResult when the user returns.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(Intent.createChooser(intent, getOpenWithText(activity)), requestCode);
    }

    /**
     * Signed-in users get an enquiry form when the catalog grants the form permission and a form
     * can be resolved; otherwise they land on the message-thread screen. Signed-out users are sent
     * to login instead, and nothing else is opened.
     */
    public static void launchEnquiryIntent(BaseActivity activity, DBCatalogModel catalog, ExpandableGridModel model, EnquiryType enquiryType, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, AnalyticsConstants.TRIGGER trigger) {
        if (SettingClient.isUserLoggedIn(activity)) {
            // id and type start as the catalog id and the requested type; the branches below may
            // overwrite both before the extras are written.
            int catalogId = catalog.id;
            int id = catalogId;
            EnquiryType type = enquiryType;

            // Set Default form for enquiry
            boolean hasDefaultForm = false;
            // Without the form permission all form lookups are skipped and control goes straight
            // to the message-thread fallback.
            if (DatabaseClient.hasPermission(activity, catalogId, VirtuBoxPermission.FORM.slug)) {
                int defaultFormId = catalog.enquiry_form_id;
                switch (enquiryType) {
                    case CATEGORY:
                        // A model of the wrong class skips the form lookup, leaving hasDefaultForm
                        // false so the fallback below runs.
                        if (model instanceof DBCategoryModel) {
                            DBCategoryModel tempCategory = (DBCategoryModel) model;
                            id = tempCategory.id;
                            DBFormModel tempForm = null;
                            // Ids of zero or less mean no form. Example: category enquiry_form_id
                            // 0 and catalog enquiry_form_id 5 load form 5; if getForm also returns
                            // null for 5, nothing is launched here.
                            if (tempCategory.enquiry_form_id > 0) {
                                tempForm = DatabaseClient.getForm(activity, catalogId, tempCategory.enquiry_form_id);
                            }
                            if (tempForm == null && defaultFormId > 0) {
                                tempForm = DatabaseClient.getForm(activity, catalogId, defaultFormId);
                            }
                            if (tempForm != null) {
                                hasDefaultForm = true;
                                // The form opens with the category id, mode "enquiry" and the
                                // MESSAGE_NEW event, and hasDefaultForm suppresses the
                                // message-thread path.
                                launchForm(activity, catalog, id, enquiryType, tempForm, "enquiry", theme, page, AnalyticsConstants.EVENT.MESSAGE_NEW, trigger);
                            }
                        }
                        break;
                    case PRODUCT:
                        // Same resolution as for categories: the product's own form first, then
                        // the catalog default.
                        if (model instanceof DBProductModel) {
                            DBProductModel tempProduct = (DBProductModel) model;
                            id = tempProduct.id;
                            DBFormModel tempForm = null;
                            if (tempProduct.enquiry_form_id > 0) {
                                tempForm = DatabaseClient.getForm(activity, catalogId, tempProduct.enquiry_form_id);
                            }
                            if (tempForm == null && defaultFormId > 0) {
                                tempForm = DatabaseClient.getForm(activity, catalogId, defaultFormId);
                            }
                            if (tempForm != null) {
                                hasDefaultForm = true;
                                launchForm(activity, catalog, id, enquiryType, tempForm, "enquiry", theme, page, AnalyticsConstants.EVENT.MESSAGE_NEW, trigger);
                            }
                        }
                        break;
                    case CATALOG:
                        // Catalog enquiries only use the catalog default form, and id stays the
                        // catalog id.
                        if (defaultFormId > 0) {
                            DBFormModel tempForm = DatabaseClient.getForm(activity, catalogId, defaultFormId);
                            if (tempForm != null) {
                                hasDefaultForm = true;
                                launchForm(activity, catalog, id, enquiryType, tempForm, "enquiry", theme, page, AnalyticsConstants.EVENT.MESSAGE_NEW, trigger);
                            }
                        }
                        break;
                }
            }

            // id is reset because the category and product branches assign the item id before
            // knowing whether a form exists; without the reset a failed lookup would leak that id
            // into the fallback.
            if (!hasDefaultForm) {
                id = catalogId;
                switch (enquiryType) {
                    case CATEGORY:
                        if (model instanceof DBCategoryModel) {
                            DBCategoryModel tempCategory = (DBCategoryModel) model;
                            id = tempCategory.id;
                            AnalyticsUtils.logEvent(activity, new AnalyticsModel(theme, AnalyticsConstants.EVENT.MESSAGE_NEW, page, trigger), tempCategory);
                        } else {
                            // When the model does not match, the enquiry is rewritten to a catalog
                            // enquiry so typeId agrees with the catalog id still in id; no
                            // analytics event is logged for this case.
                            type = EnquiryType.CATALOG;
                        }
                        break;
                    case PRODUCT:
                        if (model instanceof DBProductModel) {
                            DBProductModel tempProduct = (DBProductModel) model;
                            id = tempProduct.id;
                            AnalyticsUtils.logEvent(activity, new AnalyticsModel(theme, AnalyticsConstants.EVENT.MESSAGE_NEW, page, trigger), tempProduct);
                        } else {
                            type = EnquiryType.CATALOG;
                        }
                        break;
                    case CATALOG:
                        AnalyticsUtils.logEvent(activity, new AnalyticsModel(theme, AnalyticsConstants.EVENT.MESSAGE_NEW, page, trigger), catalog);
                        break;
                }
                // The thread screen is resolved from catalog.theme, and typeId comes from the
                // possibly rewritten type.
                Intent intent = ThemeUtils.getIntent(activity, CreateMessageThreadActivity.class, catalog.theme);
                intent.putExtra("catalogId", catalogId);
                intent.putExtra("id", id);
                intent.putExtra("typeId", type.id);
                activity.startActivity(intent);
            }
        } else if (activity instanceof Activity) {
            // The login request code 23 and the catalog theme are handed to LoginUtils; the
            // enquiry itself is not reopened from here.
            LoginUtils.login(activity, 23, catalog.theme);
        }
    }

    /**
     * Signed-in users open the cart; the catalogId extra is taken from catalog_id, whereas most
     * launches in this class pass the id field.
     */
    public static void launchCart(Context context, DBCatalogModel catalog) {
        if (SettingClient.isUserLoggedIn(context)) {
            Intent intent = ThemeUtils.getIntent(context, CartActivity.class, catalog.theme);
            intent.putExtra("catalogId", catalog.catalog_id);
            context.startActivity(intent);
        } else if (context instanceof Activity) {
            // LoginUtils.login takes an Activity, so a non-Activity context that is signed out
            // gets neither the cart nor a login screen.
            LoginUtils.login(((Activity) context), 16, catalog.theme);
        }
    }

    /**
     * Package name used to pin the first playback attempt to that app.
     */
    private static final String PACKAGE_YOUTUBE = "com.google.android.youtube";

    /**
     * setPackage restricts resolution to the one app; if startActivity throws for any reason the
     * catch opens a chooser of every ACTION_VIEW handler with the open-video title. An exception
     * from the fallback start is not caught.
     */
    public static void launchVideoIntent(Context context, String url) {
        // first it will try to load video in youtube
        try {
            Intent youtubeIntent = new Intent(Intent.ACTION_VIEW);
            youtubeIntent.setPackage(PACKAGE_YOUTUBE);
            youtubeIntent.setData(Uri.parse(url));
            context.startActivity(youtubeIntent);
        } catch (Exception e) {
            Intent videoIntent = new Intent(Intent.ACTION_VIEW);
            videoIntent.setData(Uri.parse(url));
            context.startActivity(Intent.createChooser(videoIntent, LocalizeStringUtils.getString(context, R.string.txt_open_video)));
        }
    }

    public static void launchPlayStore(Context context, String bundle) {
        // Starts whatever getPlayStoreIntent returns, which is always a chooser.
        context.startActivity(getPlayStoreIntent(context, bundle));
    }

    /**
     * Wraps a market: details URI for the given package name in a chooser, or the web store page
     * when no app handles market: URIs.
     */
    public static Intent getPlayStoreIntent(Context context, String bundle) {
        Intent browserIntent;
        try {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + bundle));
            if (browserIntent.resolveActivity(context.getPackageManager()) == null) {
                throw new ActivityNotFoundException();
            }
        } catch (ActivityNotFoundException anfe) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + bundle));
        }
        return Intent.createChooser(browserIntent, getOpenWithText(context));
    }

    public static void launchUrlIntent(Context context, String url) {
        // Any scheme is accepted; the string is parsed as is and shown in a chooser.
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), getOpenWithText(context)));
    }


    /**
     * Convenience overload: updateActivity is false and the product list starts empty, so the full
     * overload seeds it with this product.
     */
    public static void launchProductActivity(BaseActivity activity, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, DBCatalogModel catalog, DBProductModel product, String themeType) {
        launchProductActivity(activity, theme, page, catalog, product, themeType, false);
    }

    public static void launchProductActivity(BaseActivity activity, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, DBCatalogModel catalog, DBProductModel product, String themeType, boolean updateActivity) {
        // A fresh mutable list is passed because the full overload may append to it.
        launchProductActivity(activity, theme, page, catalog, product, themeType, new ArrayList<Integer>(), updateActivity);
    }

    public static void launchProductActivity(BaseActivity activity, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, DBCatalogModel catalog, DBProductModel product, String themeType, ArrayList<Integer> productIds) {
        launchProductActivity(activity, theme, page, catalog, product, themeType, productIds, false);
    }

    /**
     * Full product launch. A null product or catalog shows a toast and returns before any lookup;
     * otherwise ProductActivity opens only when isLaunchDefault did not already open a
     * mode-specific screen.
     */
    public static void launchProductActivity(BaseActivity activity, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, DBCatalogModel catalog, DBProductModel product, String themeType, ArrayList<Integer> productIds, boolean updateActivity) {
        if (product == null || catalog == null) {
            BaseActivity.toast(activity, R.string.err_something_went_wrong);
            return;
        }
        int catalogId = catalog.id;
        boolean launch = isLaunchDefault(activity, theme, page, catalog, product);
        if (launch) {
            Intent intent = ThemeUtils.getIntent(activity, ProductActivity.class, themeType);
            intent.putExtra("update_activity", updateActivity);
            intent.putExtra("catalogId", catalogId);
            intent.putExtra("productId", product.id);
            // Null is replaced and an empty list is seeded with the shown product, so
            // ProductActivity always receives at least one id. The caller's list object is
            // changed: an empty list passed in becomes [product.id].
            if (productIds == null) {
                productIds = new ArrayList<>();
            }
            if (productIds.isEmpty()) {
                productIds.add(product.id);
            }
            intent.putIntegerArrayListExtra("productIds", productIds);
            activity.startActivity(intent);
            // The slide transition is applied after startActivity, so it affects this transition
            // only.
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Variant that sends the label as "tagName" and sends no productIds extra, unlike the other
     * overloads.
     */
    public static void launchProductActivity(BaseActivity activity, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, DBCatalogModel catalog, DBProductModel product, String themeType, String activity_label, boolean updateActivity) {
        if (product == null || catalog == null) {
            BaseActivity.toast(activity, R.string.err_something_went_wrong);
            return;
        }
        int catalogId = catalog.id;
        boolean launch = isLaunchDefault(activity, theme, page, catalog, product);
        if (launch) {
            Intent intent = ThemeUtils.getIntent(activity, ProductActivity.class, themeType);
            intent.putExtra("update_activity", updateActivity);
            intent.putExtra("catalogId", catalogId);
            intent.putExtra("productId", product.id);
            intent.putExtra("tagName", activity_label);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Maps product.mode to a ProductMode; for the five handled modes the matching open helper
     * returns true when it started its own screen, which inverts to launch = false. Any other mode
     * leaves launch true and the product page opens.
     */
    private static boolean isLaunchDefault(BaseActivity activity, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, DBCatalogModel catalog, DBProductModel product) {
        int catalogId = catalog.id;
        int id = product.id;
        boolean launch = true;
        ProductMode productMode = ProductMode.getProductMode(product.mode);
        switch (productMode) {
            case FORM:
                launch = !openForm(activity, theme, page, catalog, id);
                break;

            case VIDEO:
                launch = !openVideo(activity, theme, page, catalogId, product);
                break;
            case SCRIPT:
                launch = !openScript(activity, theme, page, catalogId, id);
                break;
            case RESOURCE:
                launch = !openResource(activity, theme, page, catalogId, id);
                break;
            case GALLERY:
                launch = !openGallery(activity, theme, page, catalogId, product);
                break;
        }
        // The recent-view timestamp is written only when a substituted screen opened; the
        // product-page path does not update it here.
        if (!launch) {
            DatabaseClient.updateProductRecentView(activity, id, TimeUtils.getCurrentTimeAsText());
        }
        return launch;
    }

    /**
     * Needs the form permission and a first form for the product; the form opens with an empty
     * mode, the FORM event and the PRODUCT_MODE trigger. Returning false lets the product page
     * open.
     */
    private static boolean openForm(BaseActivity activity, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, DBCatalogModel catalog, int id) {
        int catalogId = catalog.id;
        if (DatabaseClient.hasPermission(activity, catalogId, VirtuBoxPermission.FORM.slug)) {
            DBFormModel tempForm = DatabaseClient.getProductFirstForm(activity, catalogId, id);
            if (tempForm != null) {
                launchForm(activity, catalog, id, EnquiryType.PRODUCT, tempForm, "", theme, page, AnalyticsConstants.EVENT.FORM, AnalyticsConstants.TRIGGER.PRODUCT_MODE);
                return true;
            }
        }
        return false;
    }

    /**
     * Needs the video permission and a first video record. It plays directly only when VideoHelper
     * finds a stored file and the video state is PLAY; otherwise the description screen opens. It
     * returns true whenever a record exists, whichever screen was chosen.
     */
    private static boolean openVideo(BaseActivity activity, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, int catalogId, DBProductModel product) {

        if (DatabaseClient.hasPermission(activity, catalogId, VirtuBoxPermission.VIDEO.slug)) {
            DBVideoModel tempVideo = DatabaseClient.getProductFirstVideo(activity, catalogId, product.id);
            if (tempVideo != null) {
                java.io.File tempVideo2 = VideoHelper.getInstance(activity).getVideoIfExist(tempVideo, catalogId);
                if (tempVideo2 != null && tempVideo.state == VideoHelper.VideoState.PLAY) {
                    launchVideoPlay(activity, theme, page, AnalyticsConstants.TRIGGER.PRODUCT_MODE, tempVideo, product);
                } else {
                    launchVideoDescription(activity, theme, page, AnalyticsConstants.TRIGGER.PRODUCT_MODE, tempVideo, product);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The three public play overloads differ only in the extra model passed to logEvent; each logs
     * VIDEO_PLAY and then delegates.
     */
    public static void launchVideoPlay(Context context, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, AnalyticsConstants.TRIGGER trigger, DBVideoModel video) {
        AnalyticsUtils.logEvent(context, new AnalyticsModel(theme, AnalyticsConstants.EVENT.VIDEO_PLAY, page, trigger), video);
        launchVideoPlay(context, video.catalog_id, video.id);
    }

    public static void launchVideoPlay(Context context, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, AnalyticsConstants.TRIGGER trigger, DBVideoModel video, DBProductModel product) {
        AnalyticsUtils.logEvent(context, new AnalyticsModel(theme, AnalyticsConstants.EVENT.VIDEO_PLAY, page, trigger), video, product);
        launchVideoPlay(context, video.catalog_id, video.id);
    }

    public static void launchVideoPlay(Context context, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, AnalyticsConstants.TRIGGER trigger, DBVideoModel video, DBCategoryModel category) {
        AnalyticsUtils.logEvent(context, new AnalyticsModel(theme, AnalyticsConstants.EVENT.VIDEO_PLAY, page, trigger), video, category);
        launchVideoPlay(context, video.catalog_id, video.id);
    }

    /**
     * Uses ThemeUtils.getIntent without a theme argument, and the ids come from the video record
     * rather than from the caller's catalog.
     */
    private static void launchVideoPlay(Context context, int catalogId, int videoId) {
        Intent intent = ThemeUtils.getIntent(context, VideoActivity.class);
        intent.putExtra("catalogId", catalogId);
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    /**
     * The three description overloads mirror the play overloads but log VIDEO_DETAIL.
     */
    public static void launchVideoDescription(Context context, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, AnalyticsConstants.TRIGGER trigger, DBVideoModel video) {
        AnalyticsUtils.logEvent(context, new AnalyticsModel(theme, AnalyticsConstants.EVENT.VIDEO_DETAIL, page, trigger), video);
        launchVideoDescription(context, video.catalog_id, video.id);
    }

    public static void launchVideoDescription(Context context, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, AnalyticsConstants.TRIGGER trigger, DBVideoModel video, DBProductModel product) {
        AnalyticsUtils.logEvent(context, new AnalyticsModel(theme, AnalyticsConstants.EVENT.VIDEO_DETAIL, page, trigger), video, product);
        launchVideoDescription(context, video.catalog_id, video.id);
    }

    public static void launchVideoDescription(Context context, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, AnalyticsConstants.TRIGGER trigger, DBVideoModel video, DBCategoryModel category) {
        AnalyticsUtils.logEvent(context, new AnalyticsModel(theme, AnalyticsConstants.EVENT.VIDEO_DETAIL, page, trigger), video, category);
        launchVideoDescription(context, video.catalog_id, video.id);
    }

    /**
     * Same extras as playback, but opens the description screen.
     */
    private static void launchVideoDescription(Context context, int catalogId, int videoId) {
        Intent intent = ThemeUtils.getIntent(context, VideoDescriptionActivity.class);
        intent.putExtra("catalogId", catalogId);
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    /**
     * Needs the script permission and a first script; the product id is forwarded so the script
     * screen knows its product.
     */
    private static boolean openScript(BaseActivity activity, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, int catalogId, int id) {
        if (DatabaseClient.hasPermission(activity, catalogId, VirtuBoxPermission.SCRIPT.slug)) {
            DBScriptModel tempScript = DatabaseClient.getProductFirstScript(activity, catalogId, id);
            if (tempScript != null) {
                launchScript(activity, catalogId, id, tempScript, theme, page, AnalyticsConstants.EVENT.SCRIPT, AnalyticsConstants.TRIGGER.PRODUCT_MODE);
                return true;
            }
        }
        return false;
    }

    /**
     * The event is logged before the login check, so it is recorded even when a signed-out user is
     * sent to login, and an extra LOGIN event is logged in that case. After login the form is not
     * reopened from here.
     */
    public static void launchForm(BaseActivity activity, DBCatalogModel catalog, int id, EnquiryType enquiryType, DBFormModel form, String fromPage, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, AnalyticsConstants.EVENT event, AnalyticsConstants.TRIGGER trigger) {
        int catalogId = catalog.id;
        AnalyticsUtils.logEvent(activity, new AnalyticsModel(theme, event, page, trigger), form);
        if (form.is_auth_required && !SettingClient.isUserLoggedIn(activity)) {
            AnalyticsUtils.logEvent(activity, new AnalyticsModel(theme, AnalyticsConstants.EVENT.LOGIN, page, AnalyticsConstants.TRIGGER.AUTH), catalog);
            LoginUtils.login(activity, 27, ThemeUtils.getThemeType(catalog));
        } else {
            Intent intent = ThemeUtils.getIntent(activity, FormActivity.class);
            intent.putExtra("catalogId", catalogId);
            intent.putExtra("id", id);
            // typeId comes from the enquiry type, and mode is "enquiry" from the enquiry path or
            // empty from the product-mode path.
            intent.putExtra("typeId", enquiryType.id);
            intent.putExtra("formId", form.id);
            intent.putExtra("mode", fromPage);
            activity.startActivity(intent);
        }
    }

    /**
     * Logs against the script, then opens the script screen; productId carries whatever id the
     * caller passes.
     */
    public static void launchScript(Context context, int catalogId, int productId, DBScriptModel script, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, AnalyticsConstants.EVENT event, AnalyticsConstants.TRIGGER trigger) {
        AnalyticsUtils.logEvent(context, new AnalyticsModel(theme, event, page, trigger), script);
        Intent intent = ThemeUtils.getIntent(context, ScriptActivity.class);
        intent.putExtra("catalogId", catalogId);
        intent.putExtra("scriptId", script.id);
        intent.putExtra("productId", productId);
        context.startActivity(intent);
    }

    /**
     * Needs the resource permission and a first resource. Its type is looked up in the full type
     * map by resource_type_id (null when the map has no such key) and ResourceUtils.handleResource
     * decides how to open it; once a resource exists the method reports it as handled.
     */
    private static boolean openResource(BaseActivity activity, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, int catalogId, int productId) {
        if (DatabaseClient.hasPermission(activity, catalogId, VirtuBoxPermission.RESOURCE.slug)) {
            DBResourceModel resource = DatabaseClient.getFirstResource(activity, catalogId, productId);
            if (resource != null) {
                HashMap<Integer, DBResourceTypeModel> resourceTypeModelHashMap = DatabaseClient.getResourceTypes(activity);
                ResourceUtils.handleResource(activity, resourceTypeModelHashMap.get(resource.resource_type_id), resource, theme, page, AnalyticsConstants.TRIGGER.PRODUCT_MODE);
                return true;
            }
        }
        return false;
    }

    /**
     * Collects banners first, then product images; if both are empty it falls back to the product
     * logo and then to the catalog logo. Still empty returns false so the product page opens
     * instead.
     */
    private static boolean openGallery(BaseActivity activity, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, int catalogId, DBProductModel product) {
        int id = product.id;
        ArrayList<DBImageModel> images = new ArrayList<>();
        ArrayList<DBImageModel> tempImage = DatabaseClient.getProductBanners(activity, catalogId, id);
        if (tempImage != null && !tempImage.isEmpty()) {
            images.addAll(tempImage);
        }
        ArrayList<DBImageModel> tempGallery = DatabaseClient.getProductImages(activity, catalogId, id);
        if (tempGallery != null && !tempGallery.isEmpty()) {
            images.addAll(tempGallery);
        }
        if (images.isEmpty()) {
            if (product.hasLogo()) {
                images.add(product.logo());
            } else {
                // Only the catalog id reaches this method, so the catalog is reloaded from the
                // database to read its logo.
                DBCatalogModel tempCatalog = DatabaseClient.getCatalog(activity, catalogId);
                if (tempCatalog.hasLogo()) {
                    images.add(tempCatalog.logo());
                }
            }
        }
        if (images.isEmpty()) {
            return false;
        }
        // Analytics records only the first image, which is also where the zoom viewer starts
        // (index 0).
        DBImageModel tempImageModel = images.get(0);
        AnalyticsUtils.logEvent(activity, new AnalyticsModel(theme, AnalyticsConstants.EVENT.IMAGE, page, AnalyticsConstants.TRIGGER.PRODUCT_MODE), tempImageModel);
        // The viewer gets the combined list plus the product title and theme colors for its
        // styling.
        ImageZoomActivity.start(activity, images, 0, id, catalogId, product.title, product.theme_bg_color, product.theme_text_color);
        return true;
    }

    /**
     * Opens the recent-items list with its view type and product id, using the same slide
     * transition as product launches.
     */
    public static void launchRecentItemActivity(BaseActivity activity, int catalogId, int productId, String recentViewType, String themeType) {
        Intent intent = ThemeUtils.getIntent(activity, RecentItemActivity.class, themeType);
        intent.putExtra("catalogId", catalogId);
        intent.putExtra("recent_view_type", recentViewType);
        intent.putExtra("productId", productId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void launchMessageActivity(BaseActivity activity, DBCatalogModel catalogModel, int messageId, boolean update_notification_item) {
        // Null arguments or a non-positive message id return silently without opening anything.
        if (activity == null || catalogModel == null || messageId <= 0) {
            return;
        }
        Intent intent = ThemeUtils.getIntent(activity, MessageActivity.class, catalogModel.theme);
        intent.putExtra("update_activity", update_notification_item);
        intent.putExtra("catalogId", catalogModel.id);
        intent.putExtra("message_thread_id", messageId);
        activity.startActivity(intent);
    }

    public static void launchNavSelectPoints(BaseActivity activity, DBCatalogModel catalog, int startPointId, int endPointId) {
        // A null catalog returns silently; the start and end point ids are passed through
        // unchecked.
        if (catalog == null) {
            return;
        }
        Intent intent = ThemeUtils.getIntent(activity, NavigationSelectPointActivity.class, catalog.theme);
        intent.putExtra("catalogId", catalog.id);
        intent.putExtra("start_id", startPointId);
        intent.putExtra("end_id", endPointId);
        activity.startActivity(intent);
    }

    /**
     * No null check here, so catalog must be non-null.
     */
    public static void launchCompareProductActivity(Context context, DBCatalogModel catalog, int productId) {
        Intent intent = ThemeUtils.getIntent(context, CompareProductActivity.class, catalog.theme);
        intent.putExtra("catalogId", catalog.id);
        intent.putExtra("productId", productId);
        context.startActivity(intent);
    }

    /**
     * Passes three separate ids (selected item, map and selected point) to the map screen; catalog
     * must be non-null.
     */
    public static void launchMapPointsActivity(Context context, DBCatalogModel catalog, int selectedId, int mapId, int selectedPointId) {
        Intent intent = ThemeUtils.getIntent(context, NavigationMapActivity.class, catalog.theme);
        intent.putExtra("catalogId", catalog.id);
        intent.putExtra("selectedId", selectedId);
        intent.putExtra("mapId", mapId);
        intent.putExtra("selectedPointId", selectedPointId);
        context.startActivity(intent);
    }

    /**
     * Short path back to the catalog home with the ACTION_BACK_HOME trigger and none of the
     * publication or access checks of the longer overload. finishAffinity closes this activity and
     * those below it in the task that share its affinity, so back does not return to them.
     */
    public static void launchCatalog(BaseActivity activity, DBCatalogModel catalogModel, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page) {
        if (activity == null || catalogModel == null) {
            return;
        }
        AnalyticsUtils.logEventCatalog(activity, new AnalyticsModel(theme, AnalyticsConstants.EVENT.CATALOG, page, AnalyticsConstants.TRIGGER.ACTION_BACK_HOME), catalogModel.id);
        Intent intent = ThemeUtils.getAppHomeThemeIntent(activity, catalogModel);
        intent.putExtra("catalogId", catalogModel.id);
        activity.startActivity(intent);
        activity.finishAffinity();
    }

    /**
     * Checks run in order: unpublished catalog, then enterprise rules for enterprise apps, then
     * authorization. Example: an enterprise app with a published catalog whose is_enterprise is
     * false and whose migration_app_id is non-empty shows the migration error screen.
     */
    public static void launchCatalog(BaseActivity activity, DBCatalogModel catalogModel, AnalyticsConstants.EVENT event, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, AnalyticsConstants.TRIGGER trigger, boolean finish) {
        if (activity == null || catalogModel == null) {
            return;
        }
        // Publication is checked before the app type, so an unpublished catalog always shows the
        // migration or unavailable screen, chosen by whether migration_app_id is empty.
        if (!catalogModel.isPublished()) {
            if (!StringUtils.isEmptyString(catalogModel.migration_app_id)) {
                launchErrorActivity(activity, catalogModel, ErrorAppMigrationActivity.class, AnalyticsConstants.EVENT.ERROR_MIGRATION, theme, page, AnalyticsConstants.TRIGGER.SYSTEM);
            } else {
                launchErrorActivity(activity, catalogModel, ErrorCatalogUnavailableActivity.class, AnalyticsConstants.EVENT.ERROR_UNAVAILABLE, theme, page, AnalyticsConstants.TRIGGER.SYSTEM);
            }
        } else if (AppUtils.isEnterpriseApp(activity)) {
            // enterprise app: check that the catalog is enterprise and the build has not expired
            if (!catalogModel.is_enterprise) {
                if (!StringUtils.isEmptyString(catalogModel.migration_app_id)) {
                    launchErrorActivity(activity, catalogModel, ErrorAppMigrationActivity.class, AnalyticsConstants.EVENT.ERROR_MIGRATION, theme, page, AnalyticsConstants.TRIGGER.SYSTEM);
                } else {
                    launchErrorActivity(activity, catalogModel, ErrorCatalogUnavailableActivity.class, AnalyticsConstants.EVENT.ERROR_UNAVAILABLE, theme, page, AnalyticsConstants.TRIGGER.SYSTEM);
                }
            } else if (AppUtils.isEnterpriseBuildExpired(activity)) {
                launchErrorActivity(activity, catalogModel, ErrorBuildExpireActivity.class, AnalyticsConstants.EVENT.ERROR_EXPIRE, theme, page, AnalyticsConstants.TRIGGER.SYSTEM);
            } else if (AppUtils.isUnAuthorizeUser(activity, catalogModel)) {
                launchUnAuthorizedActivity(activity, catalogModel, theme, page);
            } else {
                // Else take to catalog home page
                AnalyticsUtils.logEventCatalog(activity, new AnalyticsModel(theme, event, page, trigger), catalogModel.id);
                Intent intent = ThemeUtils.getAppHomeThemeIntent(activity, catalogModel);
                intent.putExtra("catalogId", catalogModel.id);
                activity.startActivity(intent);
                // The finish flag decides whether earlier screens are closed; error screens close
                // them regardless, while the unauthorized screen leaves them in place.
                if (finish) activity.finishAffinity();
            }
        } else if (AppUtils.isUnAuthorizeUser(activity, catalogModel)) {
            launchUnAuthorizedActivity(activity, catalogModel, theme, page);
        } else {
            AnalyticsUtils.logEventCatalog(activity, new AnalyticsModel(theme, event, page, trigger), catalogModel.id);
            // Else take to catalog home page
            Intent intent = ThemeUtils.getAppHomeThemeIntent(activity, catalogModel);
            intent.putExtra("catalogId", catalogModel.id);
            activity.startActivity(intent);
            if (finish) activity.finishAffinity();
        }
    }

    /**
     * Logs without a model and does not finish the caller; has_back is true only when the app is
     * not an enterprise app.
     */
    public static void launchUnAuthorizedActivity(Context context, DBCatalogModel catalog, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page) {
        AnalyticsUtils.logEvent(context, new AnalyticsModel(theme, AnalyticsConstants.EVENT.ERROR_UNAUTHORIZED, page, AnalyticsConstants.TRIGGER.SYSTEM));
        Intent intent1 = ThemeUtils.getIntent(context, ErrorCatalogUnAuthorizedActivity.class, ThemeUtils.getThemeType(catalog));
        intent1.putExtra("catalogId", catalog.id);
        intent1.putExtra("has_back", !AppUtils.isEnterpriseApp(context));
        context.startActivity(intent1);
    }

    /**
     * Shared by the error branches: logs the given event, opens the themed error screen and calls
     * finishAffinity so back does not return to the earlier screens.
     */
    private static void launchErrorActivity(BaseActivity activity, DBCatalogModel catalog, Class<?> errorClass, AnalyticsConstants.EVENT eventName, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, AnalyticsConstants.TRIGGER trigger) {
        AnalyticsUtils.logEvent(activity, new AnalyticsModel(theme, eventName, page, trigger));
        Intent intent = ThemeUtils.getIntent(activity, errorClass, ThemeUtils.getThemeType(catalog));
        intent.putExtra("catalogId", catalog.id);
        activity.startActivity(intent);
        activity.finishAffinity();
    }

    public static void launchSearchSuggestion(Context context, DBCatalogModel catalog, AnalyticsConstants.THEME theme, AnalyticsConstants.EVENT event, AnalyticsConstants.PAGE page, AnalyticsConstants.TRIGGER trigger) {
        // Delegates with an empty query.
        launchSearchSuggestion(context, catalog, "", theme, event, page, trigger);
    }

    public static void launchSearchSuggestion(Context context, DBCatalogModel catalog, String query, AnalyticsConstants.THEME theme, AnalyticsConstants.EVENT event, AnalyticsConstants.PAGE page, AnalyticsConstants.TRIGGER trigger) {
        // Logs against the catalog before opening search; the catalogId extra is taken from
        // catalog_id, as in launchCart.
        AnalyticsUtils.logEvent(context, new AnalyticsModel(theme, event, page, trigger), catalog);

        Intent intent = ThemeUtils.getIntent(context, SearchSuggestionActivity.class, catalog.theme);
        intent.putExtra("catalogId", catalog.catalog_id);
        intent.putExtra("query", query);
        context.startActivity(intent);
    }
}
