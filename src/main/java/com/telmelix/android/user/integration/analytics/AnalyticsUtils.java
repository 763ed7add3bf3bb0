/*
 * Builds Firebase Analytics events from the app's database models and sends them. Each public
 * method starts from a shared metadata Bundle made by getMetaData, which holds the schema version,
 * platform, app flavour, user, theme, page and trigger. It then adds the catalog and the ids of
 * whichever models were passed, and hands the Bundle to the private logEvent, which sends it. When
 * a model is null, its ids are left out and the event is still logged with the base metadata only.
 * Some overloads take ids instead of models, look the rows up through DatabaseClient first, and
 * then reuse the model overloads.
 */
package com.telmelix.android.user.integration.analytics;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

/**
 * Implementing AnalyticsConstants makes that interface's constants usable here without
 * qualification; every method is static, so the class keeps no per-call state.
 */
public class AnalyticsUtils implements AnalyticsConstants {
    /**
     * Tag passed to LogUtils so debug lines from this class can be told apart.
     */
    private static final String LOG_CLASS = "AnalyticsUtils";


    /**
     * Logs the message, then shows it as a short Toast posted onto the UI thread, so it can be
     * called from a background thread.
     */
    private static void toast(final Context context, final String msg) {
        LogUtils.d(LOG_CLASS, "toast", msg);

        // The cast only works when context is an AppCompatActivity; for any other Context the
        // ClassCastException is caught here and nothing is shown, while the debug log line above
        // has already been written.
        try {
            ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Throwable throwable) {

        }

    }

    /**
     * Single exit point for every public method; all event sending goes through here.
     */
    private static void logEvent(Context context, AnalyticsModel analyticsModel, Bundle bundle) {
        // A null context drops the event silently, because FirebaseAnalytics.getInstance and the
        // enterprise check both need one. Callers may still have built a Bundle, since getMetaData
        // accepts a null context.
        if (context == null) {
            return;
        }
        // The Firebase event name comes from the model's event value, not from the Bundle, so the
        // same Bundle layout can serve any event.
        String eventName = analyticsModel.event.getValue();

        // This runs after the caller has filled the Bundle, and putInt replaces an existing key.
        // In an enterprise app the enterprise catalog id therefore wins over any catalog_id set by
        // an overload, and it is also added to events that had none, such as the user-address
        // events.
        if (AppUtils.isEnterpriseApp(context)) {
            // Enterprise apps always report their own catalog
            bundle.putInt("catalog_id", SettingHelper.getEnterpriseCatalogId(context));
        }

        // getInstance is fetched on each call rather than cached in a field, so the class holds no
        // reference to any Context.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Fresh Bundle with the fields shared by every event; each call returns a new object, so
     * callers may add keys without affecting other events.
     */
    private static Bundle getMetaData(Context context, AnalyticsModel analyticsModel) {
        Bundle bundle = new Bundle();
        // Fixed schema version and platform marker, sent with every event so the receiving side
        // can tell payload layouts apart.
        bundle.putInt("version", 2);
        bundle.putString("device", "A");

        // With a null context the app flavour ("E" for enterprise, "M" otherwise) and user_id are
        // left out, but the rest is still filled in; logEvent will then drop the event anyway.
        if (context != null) {
            bundle.putString("app", AppUtils.isEnterpriseApp(context) ? "E" : "M");
            bundle.putInt("user_id", SettingHelper.getUserId(context));
        }

        // A negative appHomeThemeId means "no home theme", so the key is omitted rather than sent
        // as, for example, -1.
        if (analyticsModel.appHomeThemeId >= 0) {
            bundle.putInt("app_home_theme_id", analyticsModel.appHomeThemeId);
        }
        // theme, page and trigger are read without null checks, so the AnalyticsModel must have
        // all three set, or this throws.
        bundle.putInt("theme_id", analyticsModel.theme.getValue());
        bundle.putString("page", analyticsModel.page.getValue());
        bundle.putString("trigger", analyticsModel.trigger.getValue());
        return bundle;
    }

    /**
     * Same base metadata plus catalog_id. It always builds a new Bundle, so anything the caller
     * put into an earlier Bundle is not carried over.
     */
    private static Bundle getMetaData(Context context, AnalyticsModel analyticsModel, int catalogId) {
        Bundle bundle = getMetaData(context, analyticsModel);

        bundle.putInt("catalog_id", catalogId);
        return bundle;
    }

    /**
     * Base metadata only, with no catalog or item ids (apart from the enterprise catalog added in
     * logEvent).
     */
    public static void logEvent(Context context, AnalyticsModel analyticsModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        logEvent(context, analyticsModel, bundle);
    }

    /**
     * When no separate display text is given, the query is sent as both query and search_text.
     */
    public static void logEventSearch(Context context, AnalyticsModel analyticsModel, String query) {
        logEventSearch(context, analyticsModel, query, query);
    }

    /**
     * query and search_text are stored as given; a null String is accepted by Bundle.putString and
     * simply stored as null.
     */
    public static void logEventSearch(Context context, AnalyticsModel analyticsModel, String query, String searchText) {
        Bundle bundle = getMetaData(context, analyticsModel);

        bundle.putString("query", query);
        bundle.putString("search_text", searchText);

        logEvent(context, analyticsModel, bundle);
    }


    /**
     * Sends how many products and categories a search returned. The counts are added whether or
     * not a catalog is known.
     */
    public static void logEventSearchWithResultCount(Context context, AnalyticsModel analyticsModel, DBCatalogModel dbCatalogModel, String query, int product_count, int category_count) {
        // The base Bundle is built first so that a null catalog still leaves a usable Bundle; when
        // a catalog exists it is replaced by one that also carries catalog_id.
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbCatalogModel != null) {
            bundle = getMetaData(context, analyticsModel, dbCatalogModel.catalog_id);
        }
        bundle.putString("query", query);
        bundle.putInt("product_count", product_count);
        bundle.putInt("category_count", category_count);

        logEvent(context, analyticsModel, bundle);
    }

    /**
     * Catalog-level event; catalog_id is added only when the model is non-null.
     */
    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBCatalogModel dbCatalogModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbCatalogModel != null) {
            bundle = getMetaData(context, analyticsModel, dbCatalogModel.catalog_id);
        }
        logEvent(context, analyticsModel, bundle);
    }

    /**
     * Category event. The catalog_id and category_id come from the same model, so both are present
     * or both are absent.
     */
    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBCategoryModel dbCategoryModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbCategoryModel != null) {
            bundle = getMetaData(context, analyticsModel, dbCategoryModel.catalog_id);
            bundle.putInt("category_id", dbCategoryModel.id);
        }
        logEvent(context, analyticsModel, bundle);
    }

    /**
     * Generic form for any item type: the caller chooses the Bundle key, for example "product_id",
     * and catalog_id is always set from the argument, even when it is 0 or negative.
     */
    public static void logEvent(Context context, AnalyticsModel analyticsModel, int catalog_id, String key, int  item_id) {
        Bundle bundle = getMetaData(context, analyticsModel, catalog_id);
        bundle.putInt(key, item_id);

        logEvent(context, analyticsModel, bundle);
    }

    /**
     * Product event. It follows the same pattern as the other single-model overloads: replace the
     * Bundle with a catalog-tagged one, then add the model's own id.
     */
    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBProductModel dbProductModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbProductModel != null) {
            bundle = getMetaData(context, analyticsModel, dbProductModel.catalog_id);
            bundle.putInt("product_id", dbProductModel.id);
        }
        logEvent(context, analyticsModel, bundle);
    }

    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBFormModel dbFormModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbFormModel != null) {
            bundle = getMetaData(context, analyticsModel, dbFormModel.catalog_id);
            bundle.putInt("form_id", dbFormModel.id);
        }
        logEvent(context, analyticsModel, bundle);
    }

    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBScriptModel dbScriptModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbScriptModel != null) {
            bundle = getMetaData(context, analyticsModel, dbScriptModel.catalog_id);
            bundle.putInt("script_id", dbScriptModel.id);
        }
        logEvent(context, analyticsModel, bundle);
    }

    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBFormResponseModel dbFormResponseModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbFormResponseModel != null) {
            bundle = getMetaData(context, analyticsModel, dbFormResponseModel.catalog_id);
            bundle.putInt("form_response_id", dbFormResponseModel.id);
        }
        logEvent(context, analyticsModel, bundle);
    }


    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBImageModel dbImageModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbImageModel != null) {
            bundle = getMetaData(context, analyticsModel, dbImageModel.catalog_id);
            bundle.putInt("image_id", dbImageModel.id);
        }
        logEvent(context, analyticsModel, bundle);
    }

    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBMapModel dbMapModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbMapModel != null) {
            bundle = getMetaData(context, analyticsModel, dbMapModel.catalog_id);
            bundle.putInt("map_id", dbMapModel.id);
        }
        logEvent(context, analyticsModel, bundle);
    }

    /**
     * A package also records its parent product_id, so package events can be grouped by product.
     */
    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBPackageModel dbPackageModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbPackageModel != null) {
            bundle = getMetaData(context, analyticsModel, dbPackageModel.catalog_id);
            bundle.putInt("package_id", dbPackageModel.id);
            bundle.putInt("product_id", dbPackageModel.product_id);
        }
        logEvent(context, analyticsModel, bundle);
    }

    /**
     * Resources, like packages, carry the id of the product they belong to.
     */
    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBResourceModel dbResourceModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbResourceModel != null) {
            bundle = getMetaData(context, analyticsModel, dbResourceModel.catalog_id);
            bundle.putInt("resource_id", dbResourceModel.id);
            bundle.putInt("product_id", dbResourceModel.product_id);
        }
        logEvent(context, analyticsModel, bundle);
    }

    /**
     * Catalog (store) address. The country and state ids are sent alongside catalog_address_id so
     * events can be grouped by region without a lookup.
     */
    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBAddressModel dbAddressModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbAddressModel != null) {
            bundle = getMetaData(context, analyticsModel, dbAddressModel.catalog_id);
            bundle.putInt("catalog_address_id", dbAddressModel.id);
            bundle.putInt("country_id", dbAddressModel.countryId);
            bundle.putInt("state_id", dbAddressModel.stateId);
        }
        logEvent(context, analyticsModel, bundle);
    }

    /**
     * Unlike the catalog address overload, a user address has no catalog, so no catalog_id is set
     * here; only the address and region ids are added to the base metadata.
     */
    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBUserAddressModel dbUserAddressModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbUserAddressModel != null) {
            bundle.putInt("user_address_id", dbUserAddressModel.id);
            bundle.putInt("country_id", dbUserAddressModel.countryId);
            bundle.putInt("state_id", dbUserAddressModel.stateId);
        }
        logEvent(context, analyticsModel, bundle);
    }


    /**
     * Catalog plus the user's address. The catalog Bundle is chosen first and the address keys are
     * added to it afterwards, so neither the catalog_id nor the address ids are lost.
     */
    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBCatalogModel dbCatalogModel, DBUserAddressModel dbUserAddressModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbCatalogModel != null) {
            bundle = getMetaData(context, analyticsModel, dbCatalogModel.catalog_id);
        }
        if (dbUserAddressModel != null) {
            bundle.putInt("user_address_id", dbUserAddressModel.id);
            bundle.putInt("country_id", dbUserAddressModel.countryId);
            bundle.putInt("state_id", dbUserAddressModel.stateId);
        }
        logEvent(context, analyticsModel, bundle);
    }

    /**
     * Two-model overloads pick the catalog first and add ids afterwards. Each getMetaData call
     * builds a new Bundle, so adding ids earlier would let the second replacement drop them.
     */
    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBProductModel dbProductModel, DBAddressModel dbAddressModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        // If both models are present, the address's catalog_id wins because its Bundle replaces
        // this one. For example, product catalog 5 and address catalog 7 give catalog_id 7.
        if (dbProductModel != null) {
            bundle = getMetaData(context, analyticsModel, dbProductModel.catalog_id);
        }
        if (dbAddressModel != null) {
            bundle = getMetaData(context, analyticsModel, dbAddressModel.catalog_id);
        }
        // Ids are added only after the final Bundle is chosen, so product_id and the address ids
        // both survive.
        if (dbProductModel != null) {
            bundle.putInt("product_id", dbProductModel.id);
        }
        if (dbAddressModel != null) {
            bundle.putInt("catalog_address_id", dbAddressModel.id);
            bundle.putInt("country_id", dbAddressModel.countryId);
            bundle.putInt("state_id", dbAddressModel.stateId);
        }
        logEvent(context, analyticsModel, bundle);
    }

    /**
     * The thread's product and catalog address ids are copied as stored on the model, so a thread
     * not tied to a product or address sends whatever default value those fields hold.
     */
    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBMessageThreadModel dbMessageThreadModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbMessageThreadModel != null) {
            bundle = getMetaData(context, analyticsModel, dbMessageThreadModel.catalog_id);
            bundle.putInt("message_thread_id", dbMessageThreadModel.id);
            bundle.putInt("product_id", dbMessageThreadModel.product_id);
            bundle.putInt("catalog_address_id", dbMessageThreadModel.catalog_address_id);
        }
        logEvent(context, analyticsModel, bundle);
    }

    /**
     * Order event; only order_id is added besides the catalog.
     */
    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBOrderModel dbOrderModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbOrderModel != null) {
            bundle = getMetaData(context, analyticsModel, dbOrderModel.catalog_id);
            bundle.putInt("order_id", dbOrderModel.id);
        }
        logEvent(context, analyticsModel, bundle);
    }

    /**
     * An order item carries the ids of its order, package and product, so an item event can be
     * linked to each of them.
     */
    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBOrderItemModel dbOrderItemModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbOrderItemModel != null) {
            bundle = getMetaData(context, analyticsModel, dbOrderItemModel.catalog_id);
            bundle.putInt("order_item_id", dbOrderItemModel.id);
            bundle.putInt("order_id", dbOrderItemModel.order_id);
            bundle.putInt("package_id", dbOrderItemModel.package_id);
            bundle.putInt("product_id", dbOrderItemModel.product_id);
        }
        logEvent(context, analyticsModel, bundle);
    }

    /**
     * Video event tagged with its catalog and video_id.
     */
    public static void logEvent(Context context,
                                AnalyticsModel analyticsModel,
                                DBVideoModel dbVideoModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbVideoModel != null) {
            bundle = getMetaData(context, analyticsModel, dbVideoModel.catalog_id);
            bundle.putInt("video_id", dbVideoModel.id);
        }
        logEvent(context, analyticsModel, bundle);
    }

    /**
     * Video shown within a category. If both models are given, the category's catalog_id is the
     * one sent, since its Bundle is built last; the ids of both are then added.
     */
    public static void logEvent(Context context,
                                AnalyticsModel analyticsModel,
                                DBVideoModel dbVideoModel,
                                DBCategoryModel dbCategoryModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbVideoModel != null) {
            bundle = getMetaData(context, analyticsModel, dbVideoModel.catalog_id);
        }
        if (dbCategoryModel != null) {
            bundle = getMetaData(context, analyticsModel, dbCategoryModel.catalog_id);
        }
        if (dbVideoModel != null) {
            bundle.putInt("video_id", dbVideoModel.id);
        }
        if (dbCategoryModel != null) {
            bundle.putInt("category_id", dbCategoryModel.id);
        }
        logEvent(context, analyticsModel, bundle);
    }

    /**
     * Video shown for a product. As in the other pairs, the second model (the product) decides
     * catalog_id, and both ids are added after that.
     */
    public static void logEvent(Context context, AnalyticsModel analyticsModel, DBVideoModel dbVideoModel, DBProductModel dbProductModel) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbVideoModel != null) {
            bundle = getMetaData(context, analyticsModel, dbVideoModel.catalog_id);
        }
        if (dbProductModel != null) {
            bundle = getMetaData(context, analyticsModel, dbProductModel.catalog_id);
        }
        if (dbVideoModel != null) {
            bundle.putInt("video_id", dbVideoModel.id);
        }
        if (dbProductModel != null) {
            bundle.putInt("product_id", dbProductModel.id);
        }
        logEvent(context, analyticsModel, bundle);
    }



    /**
     * Takes a catalog id, looks the catalog up, and uses the stored model when it exists.
     */
    public static void logEventCatalog(Context context, AnalyticsModel analyticsModel, int catalog_id) {
        DBCatalogModel dbCatalogModel = DatabaseClient.getCatalog(context, catalog_id);
        // When the catalog is found, the catalog_id sent is the model's own catalog_id field,
        // which is not necessarily the id passed in.
        if (dbCatalogModel != null) {
            logEvent(context, analyticsModel, dbCatalogModel);
        } else {
            // If the catalog is not in the local database, the event still carries the id passed
            // in; the category, product, address and thread lookups below have no such fallback.
            Bundle bundle = getMetaData(context, analyticsModel, catalog_id);
            logEvent(context, analyticsModel, bundle);
        }
    }

    /**
     * Looks the thread up by catalog and thread id. If it is not found, the model overload
     * receives null and sends base metadata only, with neither id.
     */
    public static void logEventMessageThread(Context context, AnalyticsModel analyticsModel, int catalog_id, int message_thread_id) {
        DBMessageThreadModel dbMessageThreadModel = DatabaseClient.getMessageThread(context, catalog_id, message_thread_id);
        logEvent(context, analyticsModel, dbMessageThreadModel);
    }

    /**
     * Category lookup. A missing row yields an event without catalog_id or category_id.
     */
    public static void logEventCategory(Context context, AnalyticsModel analyticsModel, int catalog_id, int category_id) {
        DBCategoryModel dbCategoryModel = DatabaseClient.getCategory(context, catalog_id, category_id);
        logEvent(context, analyticsModel, dbCategoryModel);
    }

    /**
     * Product lookup. A missing row yields an event without catalog_id or product_id.
     */
    public static void logEventProduct(Context context, AnalyticsModel analyticsModel, int catalog_id, int product_id) {
        DBProductModel dbProductModel = DatabaseClient.getProduct(context, catalog_id, product_id);
        logEvent(context, analyticsModel, dbProductModel);
    }

    /**
     * Address lookup. A missing row yields an event without any catalog or address fields.
     */
    public static void logEventAddress(Context context, AnalyticsModel analyticsModel, int catalog_id, int catalog_address_id) {
        DBAddressModel dbAddressModel = DatabaseClient.getAddress(context, catalog_id, catalog_address_id);
        logEvent(context, analyticsModel, dbAddressModel);
    }

    /**
     * Route between two map points; the ids are sent as given, with no database lookup.
     */
    public static void logEventMapsNavigation(Context context, AnalyticsModel analyticsModel, int catalog_id, int start_point_id, int end_point_id) {
        Bundle bundle = getMetaData(context, analyticsModel);

        // catalog_id is put directly instead of through the catalog overload of getMetaData; the
        // resulting Bundle is the same either way.
        bundle.putInt("catalog_id", catalog_id);
        bundle.putInt("start_point_id", start_point_id);
        bundle.putInt("end_point_id", end_point_id);

        logEvent(context, analyticsModel, bundle);
    }

    /**
     * Share from a catalog. share_contain_type and share_contain_id are added only when the
     * catalog is non-null, so a null catalog sends no share details at all.
     */
    public static void logEventShare(Context context, AnalyticsModel analyticsModel, DBCatalogModel dbCatalogModel, String share_contain_type, int share_contain_id) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbCatalogModel != null) {
            bundle = getMetaData(context, analyticsModel, dbCatalogModel.catalog_id);
            bundle.putString("share_contain_type", share_contain_type);
            // Ids of 0 or below mean "no specific item", so the key is omitted. A share of the
            // whole catalog with id 0 sends only the type, while id 12 sends both.
            if (share_contain_id > 0) {
                bundle.putInt("share_contain_id", share_contain_id);
            }
        }
        logEvent(context, analyticsModel, bundle);
    }

    /**
     * Share from a category; it adds category_id and then the same share fields, under the same
     * rules as the catalog share.
     */
    public static void logEventShare(Context context, AnalyticsModel analyticsModel,
                                     DBCategoryModel dbCategoryModel, String share_contain_type, int share_contain_id) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbCategoryModel != null) {
            bundle = getMetaData(context, analyticsModel, dbCategoryModel.catalog_id);

            bundle.putInt("category_id", dbCategoryModel.id);
            bundle.putString("share_contain_type", share_contain_type);
            if (share_contain_id > 0) {
                bundle.putInt("share_contain_id", share_contain_id);
            }
        }
        logEvent(context, analyticsModel, bundle);
    }

    /**
     * Share from a product; it adds product_id and then the same share fields. Nothing
     * share-related is sent when the product is null.
     */
    public static void logEventShare(Context context, AnalyticsModel analyticsModel,
                                     DBProductModel dbProductModel, String share_contain_type, int share_contain_id) {
        Bundle bundle = getMetaData(context, analyticsModel);

        if (dbProductModel != null) {
            bundle = getMetaData(context, analyticsModel, dbProductModel.catalog_id);

            bundle.putInt("product_id", dbProductModel.id);
            bundle.putString("share_contain_type", share_contain_type);
            if (share_contain_id > 0) {
                bundle.putInt("share_contain_id", share_contain_id);
            }
        }
        logEvent(context, analyticsModel, bundle);
    }

}
