/*
 * Keeps the app's local SQLite store in step with server data and serves reads from it, with every
 * call routed through the shared DatabaseHelper instance. Write methods turn server or API models
 * into DB models with getDBModel(), drop null entries, and pass whole lists to bulk helper
 * inserts. Catalog sync runs in stages. insertCatalogsInfo reconciles the user's catalog list.
 * insertCatalog(Context, APICatalogModel) marks a catalog "updating", prunes rows whose ids the
 * server no longer lists, and stores the payload. It then either requests the still-missing ids
 * through APIClient.downloadCatalogPatch, whose data insertCatalogPatch stores, or marks the
 * catalog "ready".
 */
package com.telmelix.android.user.storage.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.model.api.APIBroadcastsModel;
import com.telmelix.android.user.model.api.APICatalogModel;
import com.telmelix.android.user.model.api.APICatalogsModel;
import com.telmelix.android.user.model.api.APICloudFileModel;
import com.telmelix.android.user.model.api.APICreateCatalogUserModel;
import com.telmelix.android.user.model.api.APIMessageModel;
import com.telmelix.android.user.model.api.APIOrdersModel;
import com.telmelix.android.user.model.api.APIPackagesModel;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBCategoryProductPivotModel;
import com.telmelix.android.user.model.db.DBCloudFileModel;
import com.telmelix.android.user.model.db.DBCompareGroupModel;
import com.telmelix.android.user.model.db.DBCountryModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBFormAnswerModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBFormPageModel;
import com.telmelix.android.user.model.db.DBFormPivotModel;
import com.telmelix.android.user.model.db.DBFormQuestionModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapConnectorModel;
import com.telmelix.android.user.model.db.DBMapConnectorPointModel;
import com.telmelix.android.user.model.db.DBMapConnectorTypeModel;
import com.telmelix.android.user.model.db.DBMapFacilityModel;
import com.telmelix.android.user.model.db.DBMapFacilityPointModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.db.DBMessageBroadcastUserModel;
import com.telmelix.android.user.model.db.DBMessageModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderItemStatusModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBReferenceGroupModel;
import com.telmelix.android.user.model.db.DBReferencePageModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.model.db.DBScriptPivotModel;
import com.telmelix.android.user.model.db.DBScriptResponseModel;
import com.telmelix.android.user.model.db.DBSpecificationModel;
import com.telmelix.android.user.model.db.DBStateModel;
import com.telmelix.android.user.model.db.DBTypeModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.model.db.DBVideoPivotModel;
import com.telmelix.android.user.model.server.ServerAddressModel;
import com.telmelix.android.user.model.server.ServerAssetImage;
import com.telmelix.android.user.model.server.ServerCatalogModel;
import com.telmelix.android.user.model.server.ServerCatalogUserModel;
import com.telmelix.android.user.model.server.ServerCategoryModel;
import com.telmelix.android.user.model.server.ServerCategoryProductPivotModel;
import com.telmelix.android.user.model.server.ServerCompareGroupModel;
import com.telmelix.android.user.model.server.ServerCountry;
import com.telmelix.android.user.model.server.ServerCurrencyModel;
import com.telmelix.android.user.model.server.ServerFormModel;
import com.telmelix.android.user.model.server.ServerFormPageVersionModel;
import com.telmelix.android.user.model.server.ServerFormPivotModel;
import com.telmelix.android.user.model.server.ServerFormQuestionVersionModel;
import com.telmelix.android.user.model.server.ServerImageModel;
import com.telmelix.android.user.model.server.ServerLanguageModel;
import com.telmelix.android.user.model.server.ServerMapConnectorModel;
import com.telmelix.android.user.model.server.ServerMapConnectorPointModel;
import com.telmelix.android.user.model.server.ServerMapConnectorTypeModel;
import com.telmelix.android.user.model.server.ServerMapFacilityModel;
import com.telmelix.android.user.model.server.ServerMapFacilityPointModel;
import com.telmelix.android.user.model.server.ServerMapModel;
import com.telmelix.android.user.model.server.ServerMapPointModel;
import com.telmelix.android.user.model.server.ServerMapTrackModel;
import com.telmelix.android.user.model.server.ServerMessageBroadcastUserModel;
import com.telmelix.android.user.model.server.ServerMessageModel;
import com.telmelix.android.user.model.server.ServerMessageThreadModel;
import com.telmelix.android.user.model.server.ServerOrderItemModel;
import com.telmelix.android.user.model.server.ServerOrderItemStatusModel;
import com.telmelix.android.user.model.server.ServerOrderModel;
import com.telmelix.android.user.model.server.ServerPackageModel;
import com.telmelix.android.user.model.server.ServerPermissionModel;
import com.telmelix.android.user.model.server.ServerProductModel;
import com.telmelix.android.user.model.server.ServerReferenceGroupModel;
import com.telmelix.android.user.model.server.ServerReferencePageModel;
import com.telmelix.android.user.model.server.ServerResourceModel;
import com.telmelix.android.user.model.server.ServerResourceTypeModel;
import com.telmelix.android.user.model.server.ServerScriptModel;
import com.telmelix.android.user.model.server.ServerScriptPivotModel;
import com.telmelix.android.user.model.server.ServerSpecificationModel;
import com.telmelix.android.user.model.server.ServerStateModel;
import com.telmelix.android.user.model.server.ServerTypeModel;
import com.telmelix.android.user.model.server.ServerUserAddressModel;
import com.telmelix.android.user.model.server.ServerVideoModel;
import com.telmelix.android.user.model.server.ServerVideoPivotModel;
import com.telmelix.android.user.model.ui.AssetImageSlug;
import com.telmelix.android.user.model.ui.DataSetParser;
import com.telmelix.android.user.model.ui.DisplayModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All members are static and take a Context only to reach DatabaseHelper.getInstance, so no state
 * is held between calls. The clean* helpers called below, such as cleanCatalog, cleanProducts and
 * cleanMaps, are not declared here and come from DatabaseClientBase.
 */
public class DatabaseClient extends DatabaseClientBase {

    private static final String LOG_CLASS = "DatabaseClient";

    /**
     * Stores the single catalog carried by a catalog-user response. It returns silently on any
     * missing level of the model, and whenever the response belongs to a different user than the
     * one SettingHelper reports as logged in.
     */
    public static void insertCatalogInfo(Context context, APICreateCatalogUserModel model) {
        if (model == null) {
            return;
        }
        if (model.catalog_user == null) {
            return;
        }
        if (model.catalog_user.catalog == null) {
            return;
        }
        // Drops responses for any user other than the current one, so catalog rows on the device
        // belong only to the logged-in account.
        if (model.catalog_user.user_id != SettingHelper.getUserId(context)) {
            return;
        }

        // The catalog row is built from the catalog_user wrapper, not from catalog_user.catalog,
        // which is only checked for null above.
        DBCatalogModel dbCatalogModel = model.catalog_user.getDBModel();

        // Reads the existing row by catalog id so that local sync bookkeeping can be carried over
        // before the insert writes the new model.
        DBCatalogModel oldCatalogModel = DatabaseHelper.getInstance(context).getCatalog(dbCatalogModel.catalog_id);

        if (oldCatalogModel != null) {
            // The server model has no local sync times, so both timestamps are copied from the
            // stored row; without this each refresh would lose the record of the last and the
            // ongoing sync.
            dbCatalogModel.last_synced_at = oldCatalogModel.last_synced_at;
            dbCatalogModel.sync_started_at = oldCatalogModel.sync_started_at;
            // The local status wins unless either side is "shared". Example: stored "ready",
            // incoming "pending" keeps "ready"; incoming "shared" is written as "shared"; stored
            // "shared" with incoming "ready" becomes "ready".
            if (!dbCatalogModel.catalog_status.equalsIgnoreCase("shared") && !oldCatalogModel.catalog_status.equalsIgnoreCase("shared")) {
                dbCatalogModel.catalog_status = oldCatalogModel.catalog_status;
            }
        }
        DatabaseHelper.getInstance(context).insertCatalog(dbCatalogModel);
    }

    /**
     * Reconciles the full list of catalogs the server reports for the current user. It stores
     * every listed catalog, carries over local sync fields, restores the previous local
     * updated_at, and finally removes, through cleanCatalog, each stored catalog whose key the
     * server no longer lists.
     */
    public static void insertCatalogsInfo(Context context, APICatalogsModel model) {

        if (model == null) {
            return;
        }
        if (model.user == null) {
            return;
        }
        // A list for another user is ignored entirely, so no catalog is added or removed for it.
        if (model.user.id != SettingHelper.getUserId(context)) {
            return;
        }
        // A null catalog_users returns before the removal step, so stored catalogs survive. An
        // empty list gets past this check and leads to every stored catalog being cleaned.
        if (model.catalog_users == null) {
            return;
        }

        // The list keeps server order and every entry. The map is used only for membership by
        // key(); with two entries sharing a key, the map keeps the later one but both are still
        // inserted.
        ArrayList<DBCatalogModel> newCatalogs = new ArrayList<>();
        HashMap<String, DBCatalogModel> newCatalogsHashMap = new HashMap<>();

        for (ServerCatalogUserModel sm : model.catalog_users) {
            if (sm == null) {
                continue;
            }
            DBCatalogModel dbCatalogModel = sm.getDBModel();
            newCatalogs.add(dbCatalogModel);
            newCatalogsHashMap.put(dbCatalogModel.key(), dbCatalogModel);
        }

        ArrayList<DBCatalogModel> removedCatalogs = new ArrayList<>();

        // Stored catalogs are indexed by key() and, in the same pass, any whose key is absent from
        // the server map are queued for removal. Example: stored keys {a, b}, server keys {b, c}
        // queues a.
        ArrayList<DBCatalogModel> oldCatalogs = getCatalogs(context);
        HashMap<String, DBCatalogModel> oldCatalogsHashMap = new HashMap<>();

        for (DBCatalogModel oldCatalog : oldCatalogs) {
            oldCatalogsHashMap.put(oldCatalog.key(), oldCatalog);

            if (!newCatalogsHashMap.containsKey(oldCatalog.key())) {
                removedCatalogs.add(oldCatalog);
            }
        }

        // Matching by key(), each catalog already on the device inherits last_synced_at and
        // sync_started_at, and keeps its stored status under the same "shared" rule used by
        // insertCatalogInfo.
        for (DBCatalogModel newCatalog : newCatalogs) {
            DBCatalogModel oldCatalog = oldCatalogsHashMap.get(newCatalog.key());
            if (oldCatalogsHashMap.containsKey(newCatalog.key())) {
                newCatalog.last_synced_at = oldCatalog.last_synced_at;
                newCatalog.sync_started_at = oldCatalog.sync_started_at;
                if (!newCatalog.catalog_status.equalsIgnoreCase("shared") && !oldCatalog.catalog_status.equalsIgnoreCase("shared")) {
                    newCatalog.catalog_status = oldCatalog.catalog_status;
                }
            }
        }

        // Each catalog is inserted first and its stored updated_at is then written back over it.
        // Reversing these two calls would let the insert replace the restored value with the one
        // from the server list.
        for (DBCatalogModel newCatalog : newCatalogs) {
            DatabaseHelper.getInstance(context).insertCatalog(newCatalog);
            DBCatalogModel oldCatalog = oldCatalogsHashMap.get(newCatalog.key());
            // Brand-new catalogs and stored values that are empty or the literal text "null" (any
            // case) skip the restore, so the inserted value stays.
            if (oldCatalog == null || TextUtils.isEmpty(oldCatalog.updated_at) || oldCatalog.updated_at.equalsIgnoreCase("null")) {
                continue;
            }
            DatabaseHelper.getInstance(context).updateCatalogUpdateAt(oldCatalog.catalog_id, oldCatalog.updated_at);
        }

        // Removals run after every insert, so a failure while cleaning cannot stop the surviving
        // catalogs from being written.
        for (DBCatalogModel removedCatalog : removedCatalogs) {
            cleanCatalog(context, removedCatalog.catalog_id);
        }
    }

    /**
     * Full catalog sync. It stores shared type tables, writes the catalog row as "updating",
     * deletes the catalog's rows whose ids the server no longer lists as public, inserts every
     * entity list in the payload, then compares the public id lists with what is now stored.
     * Missing ids trigger a patch download; if none are missing, the catalog gets its updated_at
     * and the status "ready".
     */
    public static void insertCatalog(Context context, APICatalogModel model) {
        // Resource types, connector types and question types are written before the catalog check,
        // so they are kept even when the payload has no valid catalog; the latter two still need
        // model.catalog_id >= 1.
        insertResourceTypes(context, model.resource_types);

        insertMapConnectorTypes(context, model.map_connector_types, model.catalog_id);

        insertFormQuestionTypes(context, model.form_question_types, model.catalog_id);

        // Without a positive catalog id nothing catalog-scoped is touched: no status change,
        // deletion or patch request.
        if (model.catalog == null || model.catalog.id <= 0) {
            return;
        }

        int catalogId = model.catalog.id;
        // The private overload below already stores the row with status "updating"; the explicit
        // status update that follows sets it again through updateCatalogStatus.
        insertCatalog(context, model.catalog, model.language);
        updateCatalogStatus(context, catalogId, "updating");

        // Pruning runs before the inserts, so the getIds queries further down see only rows the
        // server still lists plus the rows inserted from this payload.
        deleteCatalogData(context, model, catalogId);

        insertCategories(context, model.categories);
        insertProducts(context, model.products);
        insertAddresses(context, model.catalog_addresses);
        insertVideos(context, model.videos);
        insertForms(context, model.forms);
        insertScripts(context, model.scripts);
        insertMaps(context, model.maps, model.map_normalizations);
        insertMapFacilities(context, model.map_facilities);
        insertMapConnectors(context, model.map_connectors);
        insertMapTracks(context, model.map_tracks);

        insertCurrency(context, model.currency, catalogId);

        insertCompareGroups(context, model.compare_groups);
        insertReferenceGroups(context, model.reference_groups);

        // Asset images come from the catalog object itself rather than a top-level list. A null
        // list leaves the stored images as they are, while an empty one clears them.
        insertAssetImages(context, model.catalog.catalog_asset_images, catalogId);

        // Each table name must match the one deleteCatalogData prunes, because the ids read here
        // decide what is still missing locally.
        ArrayList<Integer> categoryIds = getIds(context, "categories", catalogId);
        ArrayList<Integer> productIds = getIds(context, "products", catalogId);
        ArrayList<Integer> catalogAddressIds = getIds(context, "catalog_addresses", catalogId);
        ArrayList<Integer> videoIds = getIds(context, "videos", catalogId);
        ArrayList<Integer> formIds = getIds(context, "_forms", catalogId);
        ArrayList<Integer> scriptIds = getIds(context, "_scripts", catalogId);
        ArrayList<Integer> mapIds = getIds(context, "_maps", catalogId);
        ArrayList<Integer> mapFacilityIds = getIds(context, "_map_facilities", catalogId);
        ArrayList<Integer> mapConnectorIds = getIds(context, "_map_connectors", catalogId);
        ArrayList<Integer> mapTrackIds = getIds(context, "_map_tracks", catalogId);
        ArrayList<Integer> compareGroupIds = getIds(context, "_compare_groups", catalogId);
        ArrayList<Integer> referenceGroupIds = getIds(context, "reference_groups", catalogId);

        Bundle bundle = new Bundle();
        // For each entity kind the ids the server lists as public are compared with the ids now
        // stored. Example: public_products [5, 7, 9] and stored [5, 9] give [7], the one product
        // to request.
        int[] productIdsPatchData = getPatchIds(model.public_products, productIds);
        int[] categoryIdsPatchData = getPatchIds(model.public_categories, categoryIds);
        int[] addressIdsPatchData = getPatchIds(model.public_catalog_addresses, catalogAddressIds);
        int[] videoIdsPatchData = getPatchIds(model.public_videos, videoIds);
        int[] formIdsPatchData = getPatchIds(model.public_forms, formIds);
        int[] scriptIdsPatchData = getPatchIds(model.public_scripts, scriptIds);
        int[] mapIdsPatchData = getPatchIds(model.public_maps, mapIds);
        int[] mapFacilityIdsPatchData = getPatchIds(model.public_map_facilities, mapFacilityIds);
        int[] mapConnectorIdsPatchData = getPatchIds(model.public_map_connectors, mapConnectorIds);
        int[] mapTrackIdsPatchData = getPatchIds(model.public_map_tracks, mapTrackIds);
        int[] compareGroupIdsPatchData = getPatchIds(model.public_compare_groups, compareGroupIds);
        int[] referenceGroupIdsPatchData = getPatchIds(model.public_reference_groups, referenceGroupIds);

        // getPatchIds never returns null, so this is true exactly when at least one entity kind
        // has a missing id.
        boolean hasPatchData = (productIdsPatchData != null && productIdsPatchData.length > 0 ||
                categoryIdsPatchData != null && categoryIdsPatchData.length > 0 ||
                addressIdsPatchData != null && addressIdsPatchData.length > 0 ||
                videoIdsPatchData != null && videoIdsPatchData.length > 0 ||
                formIdsPatchData != null && formIdsPatchData.length > 0 ||
                scriptIdsPatchData != null && scriptIdsPatchData.length > 0 ||
                mapIdsPatchData != null && mapIdsPatchData.length > 0 ||
                mapFacilityIdsPatchData != null && mapFacilityIdsPatchData.length > 0 ||
                mapConnectorIdsPatchData != null && mapConnectorIdsPatchData.length > 0 ||
                mapTrackIdsPatchData != null && mapTrackIdsPatchData.length > 0 ||
                compareGroupIdsPatchData != null && compareGroupIdsPatchData.length > 0 ||
                referenceGroupIdsPatchData != null && referenceGroupIdsPatchData.length > 0);

        // Every array is put even when empty, so the patch request carries all twelve keys. The
        // keys are plain names such as "forms" and "maps", not the underscored table names.
        if (hasPatchData) {
            bundle.putIntArray("products", productIdsPatchData);
            bundle.putIntArray("categories", categoryIdsPatchData);
            bundle.putIntArray("compare_groups", compareGroupIdsPatchData);
            bundle.putIntArray("reference_groups", referenceGroupIdsPatchData);
            bundle.putIntArray("videos", videoIdsPatchData);
            bundle.putIntArray("forms", formIdsPatchData);
            bundle.putIntArray("scripts", scriptIdsPatchData);
            bundle.putIntArray("catalog_addresses", addressIdsPatchData);
            bundle.putIntArray("maps", mapIdsPatchData);
            bundle.putIntArray("map_facilities", mapFacilityIdsPatchData);
            bundle.putIntArray("map_connectors", mapConnectorIdsPatchData);
            bundle.putIntArray("map_tracks", mapTrackIdsPatchData);

            // The status is left at "updating" on this branch; the catalog is not set to "ready"
            // here.
            APIClient.downloadCatalogPatch(context, null, catalogId, bundle, true);
        } else {
            // Nothing is missing, so the catalog records the server's updated_at and becomes
            // "ready" in the same step.
            updateCatalogUpdateAt(context, model.catalog.id, model.catalog.updated_at);
            updateCatalogStatus(context, model.catalog.id, "ready");
        }
    }

    public static void insertCatalog(Context context, DBCatalogModel model) {
        DatabaseHelper.getInstance(context).insertCatalog(model);
    }

    public static void insertFormResponse(Context context, DBFormResponseModel model) {
        DatabaseHelper.getInstance(context).insertFormResponse(model);
    }

    public static void insertScriptResponse(Context context, DBScriptResponseModel model) {
        DatabaseHelper.getInstance(context).insertScriptResponse(model);
    }

    public static void insertFormAnswer(Context context, DBFormAnswerModel model) {
        DatabaseHelper.getInstance(context).insertFormAnswer(model);
    }

    public static void updateStatusFormResponse(Context context, int id, String status) {
        DatabaseHelper.getInstance(context).updateFormResponse(id, status);
    }

    public static void updateStatusScriptResponse(Context context, int id, String status) {
        DatabaseHelper.getInstance(context).updateScriptResponse(id, status);
    }

    public static void updateCatalogUpdateAt(Context context, int catalog_id, String updated_at) {
        DatabaseHelper.getInstance(context).updateCatalogUpdateAt(catalog_id, updated_at);
    }

    // Returns the ids of list1 that are not yet in list2; all of list1 when list2 is empty.
    private static int[] getPatchIds(ArrayList<Integer> list1, ArrayList<Integer> list2) {
        // Filtering happens only when list2 has entries. Example: list1 [3, 4, 8] and list2 [4]
        // give [3, 8]; list1 null with list2 [4] gives an empty array.
        if (list2 != null && !list2.isEmpty()) {
            ArrayList<Integer> filtered = new ArrayList<>();
            if (list1 != null && !list1.isEmpty()) {
                for (Integer l1 : list1) {
                    // ArrayList.contains makes this a linear scan per id, so the cost grows with
                    // the product of the two list sizes.
                    if (!list2.contains(l1)) {
                        filtered.add(l1);
                    }
                }
            }
            list1 = filtered;
        }

        // Returns an empty array rather than null, so callers can read length without a null
        // check.
        if (list1 == null || list1.isEmpty()) {
            return new int[]{};
        }

        int length = list1.size();
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            // Auto-unboxing from Integer to int happens here, so the result keeps list1's order.
            result[i] = list1.get(i);
        }

        return result;
    }

    /**
     * Deletes, for this catalog only, every row whose id is not in the matching public id list of
     * the payload. Rows owned by products, forms, maps, facilities and connectors are pruned by
     * their owner column as well. A null or empty public list yields a clause with no id filter,
     * which removes all of that table's rows for the catalog.
     */
    private static void deleteCatalogData(Context context, APICatalogModel model, int catalogId) {
        if (model == null) {
            return;
        }

        // One product id list drives the deletes in all eleven product-related tables, matching on
        // id in products, owner_id in banners and images, and product_id in the others.
        String productIds = getCommaSepIds(model.public_products);

        DatabaseHelper.getInstance(context).delete("products", getWhereClause(catalogId, productIds, "id"));
        DatabaseHelper.getInstance(context).delete("product_banners", getWhereClause(catalogId, productIds, "owner_id"));
        DatabaseHelper.getInstance(context).delete("product_images", getWhereClause(catalogId, productIds, "owner_id"));
        DatabaseHelper.getInstance(context).delete("reference_products", getWhereClause(catalogId, productIds, "product_id"));
        DatabaseHelper.getInstance(context).delete("reference_categories", getWhereClause(catalogId, productIds, "product_id"));
        DatabaseHelper.getInstance(context).delete("packages", getWhereClause(catalogId, productIds, "product_id"));
        DatabaseHelper.getInstance(context).delete("resources", getWhereClause(catalogId, productIds, "product_id"));
        DatabaseHelper.getInstance(context).delete("specifications", getWhereClause(catalogId, productIds, "product_id"));
        DatabaseHelper.getInstance(context).delete("category_product_pivots", getWhereClause(catalogId, productIds, "product_id"));
        DatabaseHelper.getInstance(context).delete("_form_product_pivots", getWhereClause(catalogId, productIds, "product_id"));
        DatabaseHelper.getInstance(context).delete("_product_script_pivots", getWhereClause(catalogId, productIds, "product_id"));

        String categoryIds = getCommaSepIds(model.public_categories);
        DatabaseHelper.getInstance(context).delete("categories", getWhereClause(catalogId, categoryIds, "id"));

        String addressIds = getCommaSepIds(model.public_catalog_addresses);
        DatabaseHelper.getInstance(context).delete("catalog_addresses", getWhereClause(catalogId, addressIds, "id"));

        String videoIds = getCommaSepIds(model.public_videos);
        DatabaseHelper.getInstance(context).delete("videos", getWhereClause(catalogId, videoIds, "id"));

        String formIds = getCommaSepIds(model.public_forms);
        DatabaseHelper.getInstance(context).delete("_forms", getWhereClause(catalogId, formIds, "id"));
        // Form pages and questions are pruned by their _form_id, so pages of a removed form go
        // with it even though their own ids are not listed.
        DatabaseHelper.getInstance(context).delete("_form_pages", getWhereClause(catalogId, formIds, "_form_id"));
        DatabaseHelper.getInstance(context).delete("_form_questions", getWhereClause(catalogId, formIds, "_form_id"));

        String mapIds = getCommaSepIds(model.public_maps);
        DatabaseHelper.getInstance(context).delete("_maps", getWhereClause(catalogId, mapIds, "id"));
        // Map points follow their map through _map_id; facility points and connector points are
        // pruned the same way by their owner columns.
        DatabaseHelper.getInstance(context).delete("_map_points", getWhereClause(catalogId, mapIds, "_map_id"));

        String facilityIds = getCommaSepIds(model.public_map_facilities);
        DatabaseHelper.getInstance(context).delete("_map_facilities", getWhereClause(catalogId, facilityIds, "id"));
        DatabaseHelper.getInstance(context).delete("_map_facility_points", getWhereClause(catalogId, facilityIds, "_map_facility_id"));

        String mapConnectorIds = getCommaSepIds(model.public_map_connectors);
        DatabaseHelper.getInstance(context).delete("_map_connectors", getWhereClause(catalogId, mapConnectorIds, "id"));
        DatabaseHelper.getInstance(context).delete("_map_connector_points", getWhereClause(catalogId, mapConnectorIds, "_map_connector_id"));

        String mapTrackIds = getCommaSepIds(model.public_map_tracks);
        // Tracks, compare groups, reference groups and scripts have no child tables pruned here,
        // only their own rows by id.
        DatabaseHelper.getInstance(context).delete("_map_tracks", getWhereClause(catalogId, mapTrackIds, "id"));

        String compareGroupIds = getCommaSepIds(model.public_compare_groups);
        DatabaseHelper.getInstance(context).delete("_compare_groups", getWhereClause(catalogId, compareGroupIds, "id"));

        String referenceGroupIds = getCommaSepIds(model.public_reference_groups);
        DatabaseHelper.getInstance(context).delete("reference_groups", getWhereClause(catalogId, referenceGroupIds, "id"));

        String scriptIds = getCommaSepIds(model.public_scripts);
        DatabaseHelper.getInstance(context).delete("_scripts", getWhereClause(catalogId, scriptIds, "id"));

    }

    /**
     * Example: catalogId 3, ids "5,7", key "id" gives "catalog_id = 3 AND id NOT IN (5,7)". Empty
     * ids give just "catalog_id = 3", matching every row of that catalog.
     */
    private static String getWhereClause(int catalogId, String ids, String key) {
        return "catalog_id = " + catalogId + (TextUtils.isEmpty(ids) ? "" : " AND " + key + " NOT IN (" + ids + ")");
    }

    /**
     * Joins ids with commas and no spaces. Example: [5, 7, 9] gives "5,7,9"; null or empty gives
     * "". The result is used inside SQL IN lists by getWhereClause and the product lookups.
     */
    private static String getCommaSepIds(ArrayList<Integer> ids) {
        String commaSepIds = "";
        if (ids == null || ids.isEmpty()) {
            return commaSepIds;
        }

        for (Integer id : ids) {
            // An empty accumulator marks the first element, which is written without a leading
            // comma.
            if (TextUtils.isEmpty(commaSepIds)) {
                commaSepIds = String.valueOf(id);
            } else {
                commaSepIds += "," + id;
            }
        }
        return commaSepIds;
    }


    /**
     * Stores the data returned by a catalog patch download. It only adds rows through the same
     * insert helpers as the full sync: it deletes nothing by public id, leaves the catalog status
     * and updated_at alone, and skips currency, asset images, connector types and question types.
     */
    public static void insertCatalogPatch(Context context, APICatalogModel model) {
        if (model == null) {
            return;
        }
        insertResourceTypes(context, model.resource_types);
        insertCategories(context, model.categories);
        insertProducts(context, model.products);
        insertAddresses(context, model.catalog_addresses);
        insertVideos(context, model.videos);
        insertForms(context, model.forms);
        insertScripts(context, model.scripts);
        insertMaps(context, model.maps, model.map_normalizations);
        insertMapFacilities(context, model.map_facilities);
        insertMapConnectors(context, model.map_connectors);
        insertMapTracks(context, model.map_tracks);
        insertCompareGroups(context, model.compare_groups);
        insertReferenceGroups(context, model.reference_groups);
    }

    public static void updateCatalogStatus(Context context, int catalogId, String catalogStatus) {
        DatabaseHelper.getInstance(context).updateCatalogStatus(catalogId, catalogStatus);
    }

    /**
     * Writes the catalog row with status forced to "updating", whatever status the server model
     * carries. Language and country codes are taken from the separate language object only when it
     * is present.
     */
    private static void insertCatalog(Context context, ServerCatalogModel model, ServerLanguageModel language) {
        if (model == null) {
            return;
        }

        DBCatalogModel catalog = model.getDBModel();
        catalog.catalog_status = "updating";
        if (language != null) {
            catalog.language_code = language.language_code;
            catalog.country_code = language.country_code;
        }

        DatabaseHelper.getInstance(context).insertCatalog(catalog);
    }

    /**
     * Stamps the current time, as text from TimeUtils, as the catalog's last sync.
     */
    public static void updateCatalogLastSync(Context context, int catalogId) {
        DatabaseHelper.getInstance(context).insertCatalogLastSync(catalogId, TimeUtils.getCurrentTimeAsText());
    }

    /**
     * A null list returns early; an empty one still reaches insertAddresses with an empty list.
     */
    private static void insertAddresses(Context context, ArrayList<ServerAddressModel> addresses) {
        if (addresses == null) {
            return;
        }

        ArrayList<DBAddressModel> dbAddressModels = new ArrayList<>();
        for (ServerAddressModel address : addresses) {
            if (address == null) {
                continue;
            }
            dbAddressModels.add(address.getDBModel());
        }

        DatabaseHelper.getInstance(context).insertAddresses(dbAddressModels);
    }

    /**
     * Replaces the user's saved addresses wholesale. The clear runs before the null and empty
     * check, so a null or empty list leaves no user addresses stored.
     */
    public static void insertUserAddresses(Context context, ArrayList<ServerUserAddressModel> userAddresses) {
        DatabaseHelper.getInstance(context).clearUserAddresses();

        if (userAddresses == null || userAddresses.isEmpty()) {
            return;
        }

        ArrayList<DBUserAddressModel> dbUserAddressModels = new ArrayList<>();
        for (ServerUserAddressModel userAddress : userAddresses) {
            if (userAddress == null) {
                continue;
            }
            dbUserAddressModels.add(userAddress.getDBModel());
        }

        DatabaseHelper.getInstance(context).insertUserAddresses(dbUserAddressModels);
    }

    public static void insertUserAddress(Context context, ServerUserAddressModel userAddress) {
        if (userAddress == null) {
            return;
        }

        DatabaseHelper.getInstance(context).insertUserAddress(userAddress.getDBModel());
    }

    /**
     * Removes one saved address by id through the three-argument delete overload, which takes a
     * column name and a value.
     */
    public static void deleteUserAddress(Context context, int userAddressId) {
        DatabaseHelper.getInstance(context).delete(
                "user_addresses",
                "id",
                userAddressId
        );
    }

    /**
     * Resource types are not scoped by catalog here, unlike connector and question types, and are
     * written on every full sync and patch.
     */
    private static void insertResourceTypes(Context context, ArrayList<ServerResourceTypeModel> resourceTypes) {
        if (resourceTypes == null) {
            return;
        }

        ArrayList<DBResourceTypeModel> dbResourceTypeModels = new ArrayList<>();
        for (ServerResourceTypeModel resourceType : resourceTypes) {
            if (resourceType == null) {
                continue;
            }
            dbResourceTypeModels.add(resourceType.getDBModel());
        }

        DatabaseHelper.getInstance(context).insertResourceTypes(dbResourceTypeModels);
    }

    /**
     * Writes permissions before the file itself. The cloud file row is stamped with trigger_from
     * so the caller's source is stored with it; a response without cloud_file still updates
     * permissions.
     */
    public static void insertCloudFile(Context context, APICloudFileModel cloudFileModel, String trigger_from) {
        if (cloudFileModel == null) {
            return;
        }

        insertPermissions(context, cloudFileModel.permissions, cloudFileModel.catalog_id);

        if (cloudFileModel.cloud_file != null) {
            DBCloudFileModel dbCloudFileModel = cloudFileModel.cloud_file.getDBModel();
            dbCloudFileModel.trigger_from = trigger_from;
            DatabaseHelper.getInstance(context).insertCloudFile(dbCloudFileModel);
        }
    }

    /**
     * Replaces the catalog's permission rows. A null list or a catalog id below 1 leaves existing
     * rows alone, while an empty list deletes them all and inserts nothing.
     */
    private static void insertPermissions(Context context, ArrayList<ServerPermissionModel> permissions, int catalogId) {
        if (permissions == null) {
            return;
        }

        if (catalogId < 1) {
            return;
        }

        DatabaseHelper.getInstance(context).delete(
                "permissions",
                "catalog_id = " + catalogId);

        if (permissions.isEmpty()) {
            return;
        }

        ArrayList<DBPermissionModel> dbPermissionModels = new ArrayList<>();
        for (ServerPermissionModel permission : permissions) {
            if (permission == null) {
                continue;
            }
            dbPermissionModels.add(permission.getDBModel());
        }

        DatabaseHelper.getInstance(context).insertPermissions(dbPermissionModels);
    }

    /**
     * For each category, cleanCategories runs with its id before its rows are collected, and
     * banners and video pivots are gathered into flat lists. All three lists are then written in
     * one bulk insert each, after the loop.
     */
    private static void insertCategories(Context context, ArrayList<ServerCategoryModel> categories) {
        if (categories == null) {
            return;
        }

        ArrayList<DBCategoryModel> dbCategoryModels = new ArrayList<>();
        ArrayList<DBImageModel> dbImageModels = new ArrayList<>();
        ArrayList<DBVideoPivotModel> dbVideoPivotModels = new ArrayList<>();

        for (ServerCategoryModel category : categories) {
            if (category == null) {
                continue;
            }

            // Runs per category while iterating, so it happens before any of this batch's inserts;
            // a category listed twice is cleaned twice but collected twice too.
            cleanCategories(context, category.id);

            dbCategoryModels.add(category.getDBModel());

            if (category.banners != null) {
                for (ServerImageModel image : category.banners) {
                    dbImageModels.add(image.getDBModel());
                }
            }

            if (category.category_video_pivots != null) {
                for (ServerVideoPivotModel videoPivot : category.category_video_pivots) {
                    dbVideoPivotModels.add(videoPivot.getDBModel());
                }
            }
        }

        DatabaseHelper.getInstance(context).insertCategories(dbCategoryModels);
        DatabaseHelper.getInstance(context).insertCategoryBanners(dbImageModels);
        DatabaseHelper.getInstance(context).insertCategoryVideoPivots(dbVideoPivotModels);
    }

    /**
     * Flattens each product and its eleven kinds of child rows into separate lists, calling
     * cleanProducts with each product id first. The lists are then written in bulk after the loop.
     * Full sync, patches and insertPackages all reach this method.
     */
    private static void insertProducts(Context context, ArrayList<ServerProductModel> products) {
        if (products == null) {
            return;
        }

        ArrayList<DBProductModel> dbProductModels = new ArrayList<>();
        ArrayList<DBImageModel> dbProductBannerModels = new ArrayList<>();
        ArrayList<DBImageModel> dbProductImageModels = new ArrayList<>();
        ArrayList<DBReferencePageModel> dbReferenceProductModels = new ArrayList<>();
        ArrayList<DBReferencePageModel> dbReferenceCategoryModels = new ArrayList<>();
        ArrayList<DBPackageModel> dbPackageModels = new ArrayList<>();
        ArrayList<DBSpecificationModel> dbSpecificationModels = new ArrayList<>();
        ArrayList<DBResourceModel> dbResourceModels = new ArrayList<>();
        ArrayList<DBCategoryProductPivotModel> dbCategoryProductPivotModels = new ArrayList<>();
        ArrayList<DBVideoPivotModel> dbVideoPivotModels = new ArrayList<>();
        ArrayList<DBFormPivotModel> dbFormPivotModels = new ArrayList<>();
        ArrayList<DBScriptPivotModel> dbScriptPivotModels = new ArrayList<>();

        for (ServerProductModel product : products) {
            if (product == null) {
                continue;
            }

            cleanProducts(context, product.id);

            dbProductModels.add(product.getDBModel());

            if (product.banners != null) {
                for (ServerImageModel productBanner : product.banners) {
                    dbProductBannerModels.add(productBanner.getDBModel());
                }
            }

            if (product.packages != null) {
                for (ServerPackageModel productPackage : product.packages) {
                    dbPackageModels.add(productPackage.getDBModel());
                }
            }

            if (product.specifications != null) {
                for (ServerSpecificationModel productSpecification : product.specifications) {
                    dbSpecificationModels.add(productSpecification.getDBModel());
                }
            }

            if (product.resources != null) {
                for (ServerResourceModel productResource : product.resources) {
                    dbResourceModels.add(productResource.getDBModel());
                }
            }

            if (product.category_product_pivots != null) {
                for (ServerCategoryProductPivotModel categoryProductPivot : product.category_product_pivots) {
                    dbCategoryProductPivotModels.add(categoryProductPivot.getDBModel());
                }
            }

            if (product.product_video_pivots != null) {
                for (ServerVideoPivotModel videoPivot : product.product_video_pivots) {
                    dbVideoPivotModels.add(videoPivot.getDBModel());
                }
            }

            if (product.form_product_pivots != null) {
                for (ServerFormPivotModel formPivot : product.form_product_pivots) {
                    dbFormPivotModels.add(formPivot.getDBModel());
                }
            }

            if (product.product_script_pivots != null) {
                for (ServerScriptPivotModel scriptPivot : product.product_script_pivots) {
                    dbScriptPivotModels.add(scriptPivot.getDBModel());
                }
            }

            if (product.product_images != null) {
                for (ServerImageModel productImage : product.product_images) {
                    dbProductImageModels.add(productImage.getDBModel());
                }
            }

            if (product.reference_products != null) {
                for (ServerReferencePageModel productPage : product.reference_products) {
                    dbReferenceProductModels.add(productPage.getDBModel());
                }
            }

            if (product.reference_categories != null) {
                for (ServerReferencePageModel categoryPage : product.reference_categories) {
                    dbReferenceCategoryModels.add(categoryPage.getDBModel());
                }
            }
        }

        // The four pivot tables are written before the product rows, followed by banners,
        // packages, specifications, resources, images and the two reference tables.
        DatabaseHelper.getInstance(context).insertCategoryProductPivots(dbCategoryProductPivotModels);
        DatabaseHelper.getInstance(context).insertProductVideoPivots(dbVideoPivotModels);
        DatabaseHelper.getInstance(context).insertFormProductPivots(dbFormPivotModels);
        DatabaseHelper.getInstance(context).insertProductScriptPivots(dbScriptPivotModels);
        DatabaseHelper.getInstance(context).insertProducts(dbProductModels);
        DatabaseHelper.getInstance(context).insertProductBanners(dbProductBannerModels);
        DatabaseHelper.getInstance(context).insertPackages(dbPackageModels);
        DatabaseHelper.getInstance(context).insertSpecifications(dbSpecificationModels);
        DatabaseHelper.getInstance(context).insertResources(dbResourceModels);
        DatabaseHelper.getInstance(context).insertProductImages(dbProductImageModels);
        DatabaseHelper.getInstance(context).insertReferenceProducts(dbReferenceProductModels);
        DatabaseHelper.getInstance(context).insertReferenceCategories(dbReferenceCategoryModels);
    }

    /**
     * Converts and bulk-inserts category-product pivots alone, skipping null entries, without
     * cleaning anything first.
     */
    private static void insertCategoryProductPivots(Context context, ArrayList<ServerCategoryProductPivotModel> categoryProductPivots) {
        if (categoryProductPivots == null) {
            return;
        }

        ArrayList<DBCategoryProductPivotModel> dbCategoryProductPivotModels = new ArrayList<>();
        for (ServerCategoryProductPivotModel categoryProductPivot : categoryProductPivots) {
            if (categoryProductPivot == null) {
                continue;
            }

            dbCategoryProductPivotModels.add(categoryProductPivot.getDBModel());
        }

        DatabaseHelper.getInstance(context).insertCategoryProductPivots(dbCategoryProductPivotModels);
    }

    /**
     * Stores broadcast rows for the user. A null context, model or list, or an empty list, writes
     * nothing, and existing rows are not cleared here.
     */
    public static void insertBroadcasts(Context context, APIBroadcastsModel model) {
        if (context == null || model == null || model.message_broadcast_users == null || model.message_broadcast_users.isEmpty()) {
            return;
        }

        ArrayList<DBMessageBroadcastUserModel> messageBroadcastUserModels = new ArrayList<>();
        for (ServerMessageBroadcastUserModel messageBroadcastUser : model.message_broadcast_users) {
            if (messageBroadcastUser == null) {
                continue;
            }

            messageBroadcastUserModels.add(messageBroadcastUser.getDBModel());
        }

        DatabaseHelper.getInstance(context).insertBroadcasts(messageBroadcastUserModels);
    }

    /**
     * Threads and their reply messages are collected separately and written as two bulk inserts,
     * threads first. A thread without replies still stores its thread row.
     */
    public static void insertMessages(Context context, APIMessageModel model) {
        if (context == null || model == null || model.messageThreads == null || model.messageThreads.isEmpty()) {
            return;
        }

        ArrayList<DBMessageThreadModel> messageThreadModels = new ArrayList<>();
        ArrayList<DBMessageModel> messageModels = new ArrayList<>();
        for (ServerMessageThreadModel messageThread : model.messageThreads) {
            if (messageThread == null) {
                continue;
            }

            messageThreadModels.add(messageThread.getDBModel());

            if (messageThread.reply_messages == null || messageThread.reply_messages.isEmpty()) {
                continue;
            }

            for (ServerMessageModel message : messageThread.reply_messages) {
                messageModels.add(message.getDBModel());
            }
        }

        DatabaseHelper.getInstance(context).insertMessageThreads(messageThreadModels);
        DatabaseHelper.getInstance(context).insertMessages(messageModels);
    }

    /**
     * Stores a locally created message and returns the long id the helper gives back;
     * removeTempMessage takes an id of the same type.
     */
    public static long insertTempMessage(Context context, DBMessageModel message) {
        return DatabaseHelper.getInstance(context).insertTempMessage(message);
    }

    /**
     * Entries without an inner country object are skipped together with their states. Each bulk
     * insert runs only when its list is non-empty.
     */
    public static void insertEnableCountries(Context context, ArrayList<ServerCountry> countries) {
        if (countries == null || countries.isEmpty()) {
            return;
        }

        ArrayList<DBCountryModel> countryModels = new ArrayList<>();
        ArrayList<DBStateModel> stateModels = new ArrayList<>();
        for (ServerCountry country : countries) {
            if (country == null || country.country == null) {
                continue;
            }

            countryModels.add(country.getDBModel());

            if (country.states == null || country.states.isEmpty()) {
                continue;
            }

            for (ServerStateModel state : country.states) {
                if (state == null) {
                    continue;
                }

                stateModels.add(state.getDBModel());
            }
        }

        if (!countryModels.isEmpty()) {
            DatabaseHelper.getInstance(context).insertCountries(countryModels);
        }

        if (!stateModels.isEmpty()) {
            DatabaseHelper.getInstance(context).insertStates(stateModels);
        }
    }

    public static void insertCart(Context context, DBCartModel dbCartModel) {
        DatabaseHelper.getInstance(context).insertCart(dbCartModel);
    }

    public static void updateCart(Context context, DBCartModel dbCartModel) {
        DatabaseHelper.getInstance(context).updateCart(dbCartModel);
    }

    /**
     * Flattens orders into three lists: orders, their items and each item's status history. Each
     * list is written in one bulk insert after the loop. Order items and item statuses are
     * converted with the order_status value from the response envelope, not from each order.
     */
    public static void insertOrders(Context context, APIOrdersModel model) {
        if (context == null || model == null || model.orders == null || model.orders.isEmpty()) {
            return;
        }

        ArrayList<DBOrderModel> orderModels = new ArrayList<>();
        ArrayList<DBOrderItemModel> orderItemModels = new ArrayList<>();
        ArrayList<DBOrderItemStatusModel> orderItemStatusModels = new ArrayList<>();
        for (ServerOrderModel order : model.orders) {
            if (order == null) {
                continue;
            }

            orderModels.add(order.getDBModel());

            if (order.order_items == null || order.order_items.isEmpty()) {
                continue;
            }

            for (ServerOrderItemModel orderItem : order.order_items) {
                if (orderItem == null) {
                    continue;
                }

                orderItemModels.add(orderItem.getDBModel(model.order_status));

                if (orderItem.order_item_statuses == null || orderItem.order_item_statuses.isEmpty()) {
                    continue;
                }

                for (ServerOrderItemStatusModel orderItemStatus : orderItem.order_item_statuses) {
                    if (orderItemStatus == null) {
                        continue;
                    }

                    orderItemStatusModels.add(orderItemStatus.getDBModel(model.order_status));
                }
            }
        }

        DatabaseHelper.getInstance(context).insertOrders(orderModels);
        DatabaseHelper.getInstance(context).insertOrderItems(orderItemModels);
        DatabaseHelper.getInstance(context).insertOrderItemStatuses(orderItemStatusModels);
    }

    /**
     * Deletes the given package ids first, one statement per id, even when the model is null. It
     * then stores the returned products through insertProducts, which also writes their packages.
     */
    public static void insertPackages(Context context, APIPackagesModel model, int[] package_ids) {
        if (package_ids != null && package_ids.length > 0) {
            for (int id : package_ids) {
                DatabaseHelper.getInstance(context).delete("packages", "id = " + id);
            }
        }

        if (model == null) {
            return;
        }

        if (model.products == null || model.products.isEmpty()) {
            return;
        }

        insertProducts(context, model.products);
    }

    /**
     * Connector types need both a list and a catalog id of at least 1, although the catalog id is
     * not passed to the rows themselves.
     */
    public static void insertMapConnectorTypes(Context context, ArrayList<ServerMapConnectorTypeModel> connectorTypes, int catalogId) {
        if (connectorTypes == null) {
            return;
        }

        if (catalogId < 1) {
            return;
        }

        ArrayList<DBMapConnectorTypeModel> dbMapConnectorTypeModels = new ArrayList<>();
        for (ServerMapConnectorTypeModel connectorType : connectorTypes) {
            if (connectorType == null) {
                continue;
            }
            dbMapConnectorTypeModels.add(connectorType.getDBModel());
        }

        DatabaseHelper.getInstance(context).insertMapConnectorTypes(dbMapConnectorTypeModels);
    }

    /**
     * Same guard pattern as connector types: a null list or a catalog id below 1 stores nothing.
     */
    public static void insertFormQuestionTypes(Context context, ArrayList<ServerTypeModel> types, int catalogId) {
        if (types == null) {
            return;
        }

        if (catalogId < 1) {
            return;
        }

        ArrayList<DBTypeModel> dbFormQuestionTypeModels = new ArrayList<>();

        for (ServerTypeModel fqt : types) {
            if (fqt == null) {
                continue;
            }
            dbFormQuestionTypeModels.add(fqt.getDBModel());
        }

        DatabaseHelper.getInstance(context).insertFormQuestionTypes(dbFormQuestionTypeModels);
    }

    /**
     * Writes maps and their points after cleanMaps runs with each map's id. The normalization map,
     * keyed by map id, overrides the map's map_normalization only when it has an entry for that
     * id. Example: {4: 1.5} gives map 4 the value 1.5, while map 6 keeps what getDBModel produced.
     */
    private static void insertMaps(Context context, ArrayList<ServerMapModel> mapsModel, HashMap<Integer, Double> normalizations) {
        if (mapsModel == null || mapsModel.isEmpty()) {
            return;
        }

        ArrayList<DBMapModel> dbMapModels = new ArrayList<>();
        ArrayList<DBMapPointModel> dbMapPointModels = new ArrayList<>();

        for (ServerMapModel map : mapsModel) {
            if (map == null) {
                continue;
            }

            int mapId = map.id;
            cleanMaps(context, mapId);
            DBMapModel dbMap = map.getDBModel();
            if (normalizations != null && normalizations.containsKey(mapId)) {
                dbMap.map_normalization = normalizations.get(mapId);
            }
            dbMapModels.add(dbMap);

            ArrayList<ServerMapPointModel> mapPoints = map.map_points;

            if (mapPoints == null || mapPoints.isEmpty()) {
                continue;
            }

            for (ServerMapPointModel mapPoint : mapPoints) {
                if (mapPoint == null) {
                    continue;
                }
                dbMapPointModels.add(mapPoint.getDBModel());
            }
        }

        DatabaseHelper.getInstance(context).insertMaps(dbMapModels);
        DatabaseHelper.getInstance(context).insertMapPoints(dbMapPointModels);
    }

    private static void insertMapFacilities(Context context, ArrayList<ServerMapFacilityModel> mapFacilities) {
        if (mapFacilities == null || mapFacilities.isEmpty()) {
            return;
        }

        ArrayList<DBMapFacilityModel> dbMapFacilityModels = new ArrayList<>();
        ArrayList<DBMapFacilityPointModel> dbMapFacilityPointModels = new ArrayList<>();

        for (ServerMapFacilityModel mapFacility : mapFacilities) {
            if (mapFacility == null) {
                continue;
            }

            cleanMapFacilities(context, mapFacility.id);

            dbMapFacilityModels.add(mapFacility.getDBModel());

            // Only the published points of a facility are stored, from
            // published_map_facility_points.
            ArrayList<ServerMapFacilityPointModel> mapFacilityPoints = mapFacility.published_map_facility_points;

            if (mapFacilityPoints == null || mapFacilityPoints.isEmpty()) {
                continue;
            }

            for (ServerMapFacilityPointModel mapFacilityPoint : mapFacilityPoints) {
                if (mapFacilityPoint == null) {
                    continue;
                }
                dbMapFacilityPointModels.add(mapFacilityPoint.getDBModel());
            }
        }

        DatabaseHelper.getInstance(context).insertMapFacilities(dbMapFacilityModels);
        DatabaseHelper.getInstance(context).insertMapFacilityPoints(dbMapFacilityPointModels);
    }

    /**
     * Same flow as facilities: cleanMapConnectors runs with each connector's id, then connectors
     * and their points are written in two bulk inserts.
     */
    private static void insertMapConnectors(Context context, ArrayList<ServerMapConnectorModel> mapConnectors) {
        if (mapConnectors == null || mapConnectors.isEmpty()) {
            return;
        }

        ArrayList<DBMapConnectorModel> dbMapConnectorModels = new ArrayList<>();
        ArrayList<DBMapConnectorPointModel> dbMapConnectorPointModels = new ArrayList<>();

        for (ServerMapConnectorModel mapConnector : mapConnectors) {
            if (mapConnector == null) {
                continue;
            }

            cleanMapConnectors(context, mapConnector.id);

            dbMapConnectorModels.add(mapConnector.getDBModel());

            ArrayList<ServerMapConnectorPointModel> mapConnectorPoints = mapConnector.map_connector_points;

            if (mapConnectorPoints == null || mapConnectorPoints.isEmpty()) {
                continue;
            }

            for (ServerMapConnectorPointModel mcp : mapConnectorPoints) {
                if (mcp == null) {
                    continue;
                }
                dbMapConnectorPointModels.add(mcp.getDBModel());
            }
        }

        DatabaseHelper.getInstance(context).insertMapConnectors(dbMapConnectorModels);
        DatabaseHelper.getInstance(context).insertMapConnectorPoints(dbMapConnectorPointModels);
    }

    /**
     * Tracks have no per-id clean call here; they are pruned only by deleteCatalogData during a
     * full sync.
     */
    private static void insertMapTracks(Context context, ArrayList<ServerMapTrackModel> mapTracks) {
        if (mapTracks == null || mapTracks.isEmpty()) {
            return;
        }

        ArrayList<DBMapTrackModel> dbMapTrackModels = new ArrayList<>();

        for (ServerMapTrackModel mapTrack : mapTracks) {
            if (mapTrack == null) {
                continue;
            }
            dbMapTrackModels.add(mapTrack.getDBModel());
        }

        DatabaseHelper.getInstance(context).insertMapTracks(dbMapTrackModels);
    }

    /**
     * A null or empty list returns before any write, so existing compare groups stay; the
     * reference-group method below follows the same rule.
     */
    private static void insertCompareGroups(Context context, ArrayList<ServerCompareGroupModel> compareGroupsModel) {
        if (compareGroupsModel == null || compareGroupsModel.isEmpty()) {
            return;
        }

        ArrayList<DBCompareGroupModel> dbCompareGroupModels = new ArrayList<>();

        for (ServerCompareGroupModel cm : compareGroupsModel) {
            if (cm == null) {
                continue;
            }
            dbCompareGroupModels.add(cm.getDBModel());
        }

        DatabaseHelper.getInstance(context).insertCompareGroups(dbCompareGroupModels);
    }

    private static void insertReferenceGroups(Context context, ArrayList<ServerReferenceGroupModel> referenceGroupsModel) {
        if (referenceGroupsModel == null || referenceGroupsModel.isEmpty()) {
            return;
        }

        ArrayList<DBReferenceGroupModel> dbReferenceGroupModels = new ArrayList<>();

        for (ServerReferenceGroupModel cm : referenceGroupsModel) {
            if (cm == null) {
                continue;
            }
            dbReferenceGroupModels.add(cm.getDBModel());
        }

        DatabaseHelper.getInstance(context).insertReferenceGroups(dbReferenceGroupModels);
    }

    public static DBCatalogModel getCatalog(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getCatalog(catalog_id);
    }

    public static ArrayList<DBCatalogModel> getCatalogs(Context context) {
        return DatabaseHelper.getInstance(context).getCatalogs();
    }

    public static DBCategoryModel getCategory(Context context, int catalog_id, int category_id) {
        return DatabaseHelper.getInstance(context).getCategory(catalog_id, category_id);
    }

    public static ArrayList<DBImageModel> getCategoryBanners(Context context, int catalog_id, int category_id) {
        return DatabaseHelper.getInstance(context).getCategoryBanners(catalog_id, category_id);
    }

    public static ArrayList<DBProductModel> getProducts(Context context, int catalog_id, int category_id, int limit) {
        return DatabaseHelper.getInstance(context).getProducts(catalog_id, category_id, limit);
    }

    /**
     * Passes -1 where the other overload takes a caller-given limit; several other read methods
     * below use -1 the same way.
     */
    public static ArrayList<DBProductModel> getProducts(Context context, int catalog_id, int category_id) {
        return DatabaseHelper.getInstance(context).getProducts(catalog_id, category_id, -1);
    }

    public static HashMap<Integer, ArrayList<DBProductModel>> getReferenceProducts(Context context, int catalog_id, int category_id) {
        return DatabaseHelper.getInstance(context).getReferenceProducts(catalog_id, category_id);
    }

    public static ArrayList<DBProductModel> getProductsHasMapPointId(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getProductsHasMapPointId(catalog_id);
    }

    public static ArrayList<DBProductModel> getProductsByMapId(Context context, int catalog_id, int map_id) {
        return DatabaseHelper.getInstance(context).getProductsByMapId(catalog_id, map_id);
    }

    /**
     * Ids below 1 return null without a query, so callers must handle null both for invalid ids
     * and for ids that match no product.
     */
    public static DBProductModel getProductByMapPointId(Context context, int catalog_id, int map_point_id) {
        if (map_point_id < 1) {
            return null;
        }
        if (catalog_id < 1) {
            return null;
        }
        return DatabaseHelper.getInstance(context).getProductByMapPointId(catalog_id, map_point_id);
    }

    /**
     * The ids are joined with getCommaSepIds, so an empty or null list reaches the helper as an
     * empty string.
     */
    public static ArrayList<DBProductModel> getProductsByIds(Context context, ArrayList<Integer> ids) {
        return DatabaseHelper.getInstance(context).getProductsByIds(getCommaSepIds(ids));
    }

    public static ArrayList<DBProductModel> getProductsByMapPointIds(Context context, ArrayList<Integer> ids) {
        return DatabaseHelper.getInstance(context).getProductsByMapPointIds(getCommaSepIds(ids));
    }

    /**
     * Builds at most about 50 results from three sources in order: the main product search, which
     * has no limit here, then specification matches, then script matches. Each later source is
     * asked only for the slots left. Products already found are skipped by id, so skipped
     * duplicates still use part of a later source's limit.
     */
    public static ArrayList<DBProductModel> getSearchProducts(Context context, String search, int catalog_id) {
        ArrayList<DBProductModel> products;
        ArrayList<Integer> productIds = new ArrayList<>();

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        // A null result becomes an empty list, so the later stages can append to it.
        products = databaseHelper.getProducts(search, catalog_id);

        if (products == null) {
            products = new ArrayList<>();
        } else {
            for (DBProductModel product : products) {
                if (!productIds.contains(product.id)) {
                    productIds.add(product.id);
                }
            }
        }

        // Example: 42 main results leave 8 slots for specification matches. If 3 of those 8 are
        // duplicates, 47 products remain and the script search is asked for 3.
        int specificationRemainingQuery = 50 - (products == null ? 0 : products.size());
        // If the main search alone returns 50 or more, both follow-up searches are skipped and its
        // full result is returned.
        if (specificationRemainingQuery > 0) {
            ArrayList<DBProductModel> specificationProducts = databaseHelper.getProductsFromSpecification(search, catalog_id, specificationRemainingQuery);
            if (specificationProducts != null && !specificationProducts.isEmpty()) {
                for (DBProductModel product : specificationProducts) {
                    if (product == null) {
                        continue;
                    }
                    if (productIds.contains(product.id)) {
                        continue;
                    }
                    products.add(product);
                    if (!productIds.contains(product.id)) {
                        productIds.add(product.id);
                    }
                }
            }
        }

        int scriptRemainingQuery = 50 - (products == null ? 0 : products.size());
        if (scriptRemainingQuery > 0) {
            ArrayList<DBProductModel> scriptProducts = databaseHelper.getProductsFromScript(search, catalog_id, scriptRemainingQuery);
            if (scriptProducts != null && !scriptProducts.isEmpty()) {
                for (DBProductModel product : scriptProducts) {
                    if (product == null) {
                        continue;
                    }
                    if (productIds.contains(product.id)) {
                        continue;
                    }
                    products.add(product);
                    if (!productIds.contains(product.id)) {
                        productIds.add(product.id);
                    }
                }
            }
        }

        // Clears only the local id list used for duplicate checks; the returned product list is
        // untouched.
        productIds.clear();
        return products;
    }

    public static ArrayList<DBCategoryModel> getCategories(Context context, int catalog_id, int parent_id, int limit) {
        return DatabaseHelper.getInstance(context).getCategories(catalog_id, parent_id, limit);
    }

    public static Cursor getSearchCursor(Context context, int catalog, int category, String search, Object[] productIds) {
        return DatabaseHelper.getInstance(context).getSearchCursor(catalog, category, search, productIds);
    }

    public static ArrayList<DisplayModel> getSearchDisplayList(Context context, int catalog, int category, String search) {
        return DatabaseHelper.getInstance(context).getSearchDisplayList(catalog, category, search);
    }

    public static ArrayList<DBCategoryModel> getCategories(Context context, int catalog_id, int parent_id) {
        return DatabaseHelper.getInstance(context).getCategories(catalog_id, parent_id, -1);
    }

    public static HashMap<Integer, ArrayList<DBCategoryModel>> getReferenceCategories(Context context, int catalog_id, int category_id) {
        return DatabaseHelper.getInstance(context).getReferenceCategories(catalog_id, category_id);
    }

    public static ArrayList<DBCategoryModel> getCategories(Context context, String search, int catalog_id) {
        return DatabaseHelper.getInstance(context).getCategories(search, catalog_id);
    }

    public static DBProductModel getProduct(Context context, int catalog_id, int product_id) {
        return DatabaseHelper.getInstance(context).getProduct(catalog_id, product_id);
    }

    public static ArrayList<DBProductModel> getAllProductByTitle(Context context, int catalog_id) {
        return getAllProductByTitle(context, catalog_id, -1);
    }

    public static DBCompareGroupModel getCompareGroup(Context context, int catalog_id, int compareGroupId) {
        return DatabaseHelper.getInstance(context).getCompareGroup(catalog_id, compareGroupId);
    }

    public static HashMap<Integer, DBCompareGroupModel> getCompareGroups(Context context, int catalogId) {
        return DatabaseHelper.getInstance(context).getCompareGroups(catalogId);
    }

    public static ArrayList<DBProductModel> getCompareGroupProducts(Context context, int catalogId, int compareGroupId) {
        return getCompareGroupProducts(context, catalogId, compareGroupId, -1);
    }

    public static ArrayList<DBProductModel> getCompareGroupProducts(Context context, int catalogId, int compareGroupId, int limit) {
        return DatabaseHelper.getInstance(context).getCompareGroupProducts(catalogId, compareGroupId, limit);
    }

    public static ArrayList<DBProductModel> getAllProductByTitle(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getAllProductsByTitle(catalog_id, limit);
    }

    public static ArrayList<DBImageModel> getProductBanners(Context context, int catalog_id, int product_id) {
        return DatabaseHelper.getInstance(context).getProductBanners(catalog_id, product_id);
    }

    public static ArrayList<DBImageModel> getProductImages(Context context, int catalog_id, int product_id) {
        return DatabaseHelper.getInstance(context).getProductImages(catalog_id, product_id);
    }

    public static DBPackageModel getPackage(Context context, int catalog_id, int package_id) {
        return DatabaseHelper.getInstance(context).getPackage(catalog_id, package_id);
    }

    public static ArrayList<DBPackageModel> getPackages(Context context, int catalog_id, int product_id) {
        return DatabaseHelper.getInstance(context).getPackages(catalog_id, product_id);
    }

    public static ArrayList<DBSpecificationModel> getSpecifications(Context context, int catalog_id, int product_id) {
        return DatabaseHelper.getInstance(context).getSpecifications(catalog_id, product_id);
    }

    public static ArrayList<DBResourceModel> getResources(Context context, int catalog_id, int product_id) {
        return DatabaseHelper.getInstance(context).getResources(catalog_id, product_id, -1);
    }

    /**
     * Asks the helper for a single resource with limit 1 and returns null when there is none. The
     * first-form and first-video lookups below work the same way.
     */
    public static DBResourceModel getFirstResource(Context context, int catalog_id, int product_id) {
        ArrayList<DBResourceModel> resources = DatabaseHelper.getInstance(context).getResources(catalog_id, product_id, 1);
        if (resources == null || resources.isEmpty()) {
            return null;
        }
        return resources.get(0);
    }

    public static DBAddressModel getAddress(Context context, int catalog_id, int address_id) {
        return DatabaseHelper.getInstance(context).getAddress(catalog_id, address_id);
    }

    public static ArrayList<DBAddressModel> getAddresses(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getAddresses(catalog_id);
    }

    public static ArrayList<DBMessageBroadcastUserModel> getBroadcasts(Context context, int user_id) {
        return DatabaseHelper.getInstance(context).getBroadcasts(user_id);
    }

    public static ArrayList<DBMessageModel> getMessages(Context context, int user_id, int thread_id, boolean system_log) {
        return DatabaseHelper.getInstance(context).getMessages(user_id, thread_id, system_log);
    }

    public static DBMessageThreadModel getMessageThread(Context context, int user_id, int thread_id) {
        return DatabaseHelper.getInstance(context).getMessageThread(user_id, thread_id);
    }

    public static DBMessageThreadModel getMessageThreadByOrderId(Context context, int user_id, int order_id) {
        return DatabaseHelper.getInstance(context).getMessageThreadByOrderId(user_id, order_id);
    }

    public static ArrayList<DBMessageThreadModel> getMessageThreads(Context context, int user_id) {
        return DatabaseHelper.getInstance(context).getMessageThreads(user_id);
    }

    public static int removeTempMessage(Context context, long tempMessageId) {
        return DatabaseHelper.getInstance(context).removeTempMessage(tempMessageId);
    }

    public static ArrayList<DBUserAddressModel> getUserAddresses(Context context, int user_id) {
        return DatabaseHelper.getInstance(context).getUserAddresses(user_id);
    }

    public static ArrayList<DBCountryModel> getCountries(Context context) {
        return DatabaseHelper.getInstance(context).getCountries();
    }

    public static ArrayList<DBStateModel> getStates(Context context, int country_id) {
        return DatabaseHelper.getInstance(context).getStates(country_id);
    }

    public static DBCartModel getCart(Context context, int user_id, int catalog_id) {
        return DatabaseHelper.getInstance(context).getCart(user_id, catalog_id);
    }

    public static void removeCart(Context context, int user_id, int catalog_id) {
        DatabaseHelper.getInstance(context).removeCart(user_id, catalog_id);
    }

    public static ArrayList<DBCartModel> getCarts(Context context, int user_id) {
        return DatabaseHelper.getInstance(context).getCarts(user_id);
    }

    public static DBOrderModel getOrder(Context context, int user_id, int order_id) {
        return DatabaseHelper.getInstance(context).getOrder(user_id, order_id);
    }

    public static ArrayList<DBOrderModel> getOrders(Context context, int user_id) {
        return DatabaseHelper.getInstance(context).getOrders(user_id);
    }

    public static DBOrderItemModel getOrderItem(Context context, int user_id, int order_item_id) {
        return DatabaseHelper.getInstance(context).getOrderItem(user_id, order_item_id);
    }

    public static ArrayList<DBOrderItemModel> getOrderItems(Context context, int user_id, int order_id) {
        return DatabaseHelper.getInstance(context).getOrderItems(user_id, order_id);
    }

    public static ArrayList<DBOrderItemStatusModel> getOrderItemStatuses(Context context, int user_id, int order_item_id) {
        return DatabaseHelper.getInstance(context).getOrderItemStatuses(user_id, order_item_id);
    }

    /**
     * Reads the stored ids of one table for a catalog. The full sync compares these with the
     * server's public id lists.
     */
    public static ArrayList<Integer> getIds(Context context, String tableName, int catalogId) {
        return DatabaseHelper.getInstance(context).getIds(tableName, catalogId);
    }

    public static DBVideoModel getVideo(Context context, int catalog_id, int video_id) {
        return DatabaseHelper.getInstance(context).getVideo(catalog_id, video_id);
    }

    public static ArrayList<DBVideoModel> getVideos(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getVideos(catalog_id);
    }

    public static ArrayList<DBVideoModel> getVideosByProductId(Context context, int catalog_id, int product_id) {
        return DatabaseHelper.getInstance(context).getVideosByProductId(catalog_id, product_id, -1);
    }

    public static ArrayList<DBVideoModel> getVideosByCategoryId(Context context, int catalog_id, int category_id) {
        return DatabaseHelper.getInstance(context).getVideosByCategoryId(catalog_id, category_id);
    }

    public static ArrayList<DBCategoryModel> getRecentViewCategories(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getRecentViewCategories(catalog_id, limit);
    }

    public static ArrayList<DBCategoryModel> getEnquiredCategories(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getEnquiredCategories(catalog_id, limit);
    }

    public static ArrayList<DBCategoryModel> getFavouriteCategories(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getFavouriteCategories(catalog_id, limit);
    }

    public static ArrayList<DBCategoryModel> getUpdatedCategories(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getUpdatedCategories(catalog_id, limit);
    }

    public static void updateCategoryRecentView(Context context, int category_id, String date_time) {
        DatabaseHelper.getInstance(context).updateCategoryRecentView(category_id, date_time);
    }

    public static void addCategoryInFavourites(Context context, int category_id, String date_time) {
        DatabaseHelper.getInstance(context).addCategoryInFavourites(category_id, date_time);
    }

    public static ArrayList<DBProductModel> getRecentViewProducts(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getRecentViewProducts(catalog_id, limit);
    }

    public static ArrayList<DBProductModel> getRecentOrderProducts(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getRecentOrderProducts(catalog_id, limit);
    }

    public static ArrayList<DBProductModel> getEnquiredProducts(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getEnquiredProducts(catalog_id, limit);
    }

    public static ArrayList<DBProductModel> getFavouriteProducts(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getFavouriteProducts(catalog_id, limit);
    }

    public static ArrayList<DBProductModel> getUpdatedProducts(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getUpdatedProducts(catalog_id, limit);
    }

    public static ArrayList<DBProductModel> getFeaturedProducts(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getFeaturedProducts(catalog_id, limit);
    }

    public static ArrayList<DBProductModel> getRecentlyAddedProducts(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getRecentlyAddedProducts(catalog_id, limit);
    }

    public static void updateProductRecentView(Context context, int product_id, String date_time) {
        DatabaseHelper.getInstance(context).updateProductRecentView(product_id, date_time);
    }

    public static void addProductInFavourites(Context context, int product_id, String date_time) {
        DatabaseHelper.getInstance(context).addProductInFavourites(product_id, date_time);
    }

    public static boolean isProductInFavourites(Context context, int product_id) {
        return DatabaseHelper.getInstance(context).isFavouriteProduct(product_id);
    }

    private static void insertVideos(Context context, ArrayList<ServerVideoModel> videoModels) {
        if (videoModels == null) {
            return;
        }

        ArrayList<DBVideoModel> dbVideoModels = new ArrayList<>();
        for (ServerVideoModel videoModel : videoModels) {
            if (videoModel == null) {
                continue;
            }

            dbVideoModels.add(videoModel.getDBModel());
        }

        DatabaseHelper.getInstance(context).insertVideos(dbVideoModels);
    }

    private static void insertScripts(Context context, ArrayList<ServerScriptModel> scriptModels) {
        if (scriptModels == null) {
            return;
        }

        ArrayList<DBScriptModel> dbScriptModels = new ArrayList<>();
        for (ServerScriptModel scriptModel : scriptModels) {
            if (scriptModel == null) {
                continue;
            }

            dbScriptModels.add(scriptModel.getDBModel());
        }

        DatabaseHelper.getInstance(context).insertScripts(dbScriptModels);
    }

    private static void insertForms(Context context, ArrayList<ServerFormModel> formModels) {
        if (formModels == null) {
            return;
        }

        ArrayList<DBFormModel> dbFormModels = new ArrayList<>();
        ArrayList<DBFormPageModel> dbFormPageModels = new ArrayList<>();
        ArrayList<DBFormQuestionModel> dbFormQuestionModels = new ArrayList<>();

        for (ServerFormModel formModel : formModels) {
            if (formModel == null) {
                continue;
            }

            cleanForms(context, formModel.id);

            dbFormModels.add(formModel.getDBModel());

            if (formModel.form_version == null || formModel.form_version.form_page_versions == null) {
                continue;
            }

            for (ServerFormPageVersionModel formPageModel : formModel.form_version.form_page_versions) {
                if (formPageModel == null) {
                    continue;
                }

                dbFormPageModels.add(formPageModel.getDBModel());

                if (formPageModel.form_question_versions == null) {
                    continue;
                }

                for (ServerFormQuestionVersionModel formQuestionModel : formPageModel.form_question_versions) {
                    if (formQuestionModel == null) {
                        continue;
                    }
                    dbFormQuestionModels.add(formQuestionModel.getDBModel());
                }
            }
        }

        DatabaseHelper.getInstance(context).insertForms(dbFormModels);
        DatabaseHelper.getInstance(context).insertFormPages(dbFormPageModels);
        DatabaseHelper.getInstance(context).insertFormQuestions(dbFormQuestionModels);
    }

    private static void insertCurrency(Context context, ServerCurrencyModel currencyModel, int catalogId) {
        if (currencyModel == null) {
            return;
        }

        ArrayList<DBCurrencyModel> dbCurrencyModels = new ArrayList<>();

        dbCurrencyModels.add(currencyModel.getDBModel());

        DatabaseHelper.getInstance(context).insertCurrencies(dbCurrencyModels);
    }

    /**
     * Replaces the catalog's asset images. A null list keeps the stored rows, an empty list
     * deletes them, and a non-empty list deletes them and inserts the new ones; entries are not
     * null-checked.
     */
    public static void insertAssetImages(Context context, ArrayList<ServerAssetImage> assetImageModels, int catalogId) {
        if (assetImageModels == null) {
            return;
        }

        DatabaseHelper.getInstance(context).delete("asset_images", "id > 0 AND catalog_id = " + catalogId);

        if (assetImageModels.isEmpty()) {
            return;
        }

        ArrayList<DBAssetImage> dbAssetImageModels = new ArrayList<>();
        for (ServerAssetImage assetImageModel : assetImageModels) {
            dbAssetImageModels.add(assetImageModel.getDBModel());
        }

        DatabaseHelper.getInstance(context).insertAssetImages(dbAssetImageModels);
    }

    public static ArrayList<DBProductModel> getVideoProducts(Context context, int catalogId, int limit) {
        return DatabaseHelper.getInstance(context).getVideoProducts(catalogId, limit);
    }

    public static ArrayList<DBCategoryModel> getVideoCategories(Context context, int catalogId, int limit) {
        return DatabaseHelper.getInstance(context).getVideoCategories(catalogId, limit);
    }

    public static HashMap<Integer, DBResourceTypeModel> getResourceTypes(Context context) {
        return DatabaseHelper.getInstance(context).getResourceTypes();
    }

    public static ArrayList<DBPermissionModel> getPermissions(Context context, int catalogId) {
        return DatabaseHelper.getInstance(context).getPermissions(catalogId);
    }

    public static DBCloudFileModel getCloudFile(Context context, int catalogId, String path) {
        return DatabaseHelper.getInstance(context).getCloudFile(catalogId, path);
    }

    public static void setVideoState(Context context, int id, int state) {
        DatabaseHelper.getInstance(context).setVideoState(id, state);
    }

    public static DBCurrencyModel getCurrency(Context context, int catalogId) {
        return DatabaseHelper.getInstance(context).getCurrency(catalogId);
    }

    public static DBAssetImage getAssetImage(Context context, int assetImageId) {
        return DatabaseHelper.getInstance(context).getAssetImage(assetImageId);
    }

    /**
     * The slug enum's string is what the helper matches on, so a null slug fails before any query.
     */
    public static DBAssetImage getAssetImage(Context context, int catalogId, AssetImageSlug slug) {
        return DatabaseHelper.getInstance(context).getAssetImage(catalogId, slug.slug);
    }

    public static ArrayList<DBAssetImage> getOnBoardImages(Context context, int catalogId) {
        return DatabaseHelper.getInstance(context).getAssetImages(catalogId, AssetImageSlug.APP_ON_BOARDING_SCREEN.slug);
    }

    /**
     * Checks whether any onboarding-screen image exists for the catalog. The argument is a table
     * name with its WHERE clause and LIMIT, not a full statement, with the slug value quoted as a
     * SQL string.
     */
    public static boolean isEmptyOnBoardImages(Context context, int catalogId) {
        String query = "asset_images WHERE catalog_id = " + catalogId
                + " AND slug = '" + AssetImageSlug.APP_ON_BOARDING_SCREEN.slug + "' LIMIT 1";
        return DatabaseHelper.getInstance(context).isEmpty(query);
    }

    public static HashMap<Integer, DBMapConnectorTypeModel> getMapConnectorTypes(Context context) {
        return DatabaseHelper.getInstance(context).getMapConnectorTypes();
    }

    public static DBMapModel getMap(Context context, int catalog_id, int map_id) {
        return DatabaseHelper.getInstance(context).getMap(catalog_id, map_id);
    }
    public static DBMapModel getMapByPointId(Context context, int catalog_id, int map_point_id) {
        return DatabaseHelper.getInstance(context).getMapByPointId(catalog_id, map_point_id);
    }

    public static ArrayList<DBMapModel> getMaps(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getMaps(catalog_id);
    }

    public static HashMap<Integer, DBMapPointModel> getMapPoints(Context context, int catalog_id, int map_id) {
        return DatabaseHelper.getInstance(context).getMapPoints(catalog_id, map_id);
    }

    public static HashMap<Integer, DBMapPointModel> getAllMapPoints(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getAllMapPoints(catalog_id);
    }

    public static ArrayList<DBMapTrackModel> getMapTracks(Context context, int catalog_id, int map_id) {
        return DatabaseHelper.getInstance(context).getMapTracks(catalog_id, map_id);
    }

    public static ArrayList<DBMapTrackModel> getAllMapTracks(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getAllMapTracks(catalog_id);
    }

    public static HashMap<Integer, DBMapConnectorModel> getMapConnectors(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getMapConnectors(catalog_id);
    }

    public static HashMap<Integer, ArrayList<DBMapConnectorPointModel>> getAllMapConnectorPoints(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getAllMapConnectorPoints(catalog_id);
    }

    public static HashMap<Integer, DBMapFacilityModel> getMapFacilities(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getMapFacilities(catalog_id);
    }

    public static HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(Context context, int catalog_id, int map_id) {
        return DatabaseHelper.getInstance(context).getMapFacilityPoints(catalog_id, map_id);
    }

    public static HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getMapFacilityPoints(catalog_id);
    }

    public static DBMapFacilityPointModel getFacilityPoint(Context context, int catalog_id, int facility_point_id) {
        return DatabaseHelper.getInstance(context).getFacilityPoint(catalog_id, facility_point_id);
    }

    public static void removeCloudFile(Context context, int catalog_id, String name) {
        DatabaseHelper.getInstance(context).removeCloudFile(catalog_id, name);
    }

    public static void removeFormResponse(Context context, int formResponseId) {
        DatabaseHelper.getInstance(context).removeFormResponse(formResponseId);
    }

    public static void removeScriptResponse(Context context, int scriptResponseId) {
        DatabaseHelper.getInstance(context).removeScriptResponse(scriptResponseId);
    }

    public static void removeFormAnswer(Context context, int formAnswerId) {
        DatabaseHelper.getInstance(context).removeFormAnswer(formAnswerId);
    }

    public static DBFormAnswerModel getFormAnswer(Context context, int formResponseId, int formQuestionId) {
        return DatabaseHelper.getInstance(context).getFormAnswer(formResponseId, formQuestionId);
    }

    public static DBFormResponseModel getFormResponse(Context context, int catalogId, int formId) {
        return DatabaseHelper.getInstance(context).getFormResponse(catalogId, formId);
    }

    public static ArrayList<DBFormResponseModel> getPendingFormResponses(Context context, int catalogId) {
        return DatabaseHelper.getInstance(context).getPendingFormResponses(catalogId);
    }

    public static DBScriptResponseModel getScriptResponse(Context context, int catalogId, int scriptId) {
        return DatabaseHelper.getInstance(context).getScriptResponse(catalogId, scriptId);
    }

    public static ArrayList<DBScriptResponseModel> getPendingScriptResponses(Context context, int catalogId) {
        return DatabaseHelper.getInstance(context).getPendingScriptResponses(catalogId);
    }

    public static DBFormModel getForm(Context context, int catalogId, int formId) {
        return DatabaseHelper.getInstance(context).getForm(catalogId, formId);
    }

    public static ArrayList<DBScriptModel> getProductScripts(Context context, int catalogId, int productId) {
        return DatabaseHelper.getInstance(context).getProductScripts(catalogId, productId, -1);
    }

    public static DBScriptModel getProductFirstScript(Context context, int catalogId, int productId) {
        return DatabaseHelper.getInstance(context).getProductFirstScript(catalogId, productId);
    }

    public static DBScriptModel getScript(Context context, int catalogId, int id) {
        return DatabaseHelper.getInstance(context).getScript(catalogId, id);
    }

    public static ArrayList<DBFormModel> getProductForms(Context context, int catalogId, int productId) {
        return DatabaseHelper.getInstance(context).getProductForms(catalogId, productId, -1);
    }

    /**
     * Limits the form lookup to one row and unwraps it, returning null when the product has no
     * forms.
     */
    public static DBFormModel getProductFirstForm(Context context, int catalogId, int productId) {
        ArrayList<DBFormModel> dbFormModels = DatabaseHelper.getInstance(context).getProductForms(catalogId, productId, 1);
        if (dbFormModels == null || dbFormModels.isEmpty()) {
            return null;
        }
        return dbFormModels.get(0);
    }

    public static DBVideoModel getProductFirstVideo(Context context, int catalogId, int productId) {
        ArrayList<DBVideoModel> dbVideoModels = DatabaseHelper.getInstance(context).getVideosByProductId(catalogId, productId, 1);
        if (dbVideoModels == null || dbVideoModels.isEmpty()) {
            return null;
        }
        return dbVideoModels.get(0);
    }

    public static ArrayList<DBFormPageModel> getFormPages(Context context, int catalogId, int formId) {
        return DatabaseHelper.getInstance(context).getFormPages(catalogId, formId);
    }

    public static HashMap<Integer, ArrayList<DBFormQuestionModel>> getFormQuestions(Context context, int catalogId, int formId) {
        return DatabaseHelper.getInstance(context).getFormQuestions(catalogId, formId);
    }

    public static HashMap<Integer, DBTypeModel> getFormQuestionTypes(Context context) {
        return DatabaseHelper.getInstance(context).getFormQuestionTypes();
    }

    public static boolean hasPermission(Context context, int catalogId, String action) {
        return DatabaseHelper.getInstance(context).hasPermission(catalogId, action);
    }

    public static ArrayList<DBReferenceGroupModel> getReferenceGroups(Context context, int catalogId) {
        return DatabaseHelper.getInstance(context).getReferenceGroups(catalogId);
    }

    /**
     * Decides whether a product has no content other than forms. It returns false at the first
     * content found, checking in order: description, datasets, banners, packages, specifications,
     * linked videos, an existing map, images, resources available for the user, reference products
     * and reference categories. Forms and scripts are never checked, and product must be non-null.
     */
    public static boolean isProductEmptyExceptForm(Context context, DBProductModel product) {
        if (!TextUtils.isEmpty(product.item_description)) {
            return false;
        }
        if (!DataSetParser.isEmptyDataSet(product.datasets)) {
            return false;
        }

        int product_id = product.id;

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);

        // Each probe passes a table name plus WHERE clause to isEmpty; a false result is treated
        // as content found.
        if (!dbHelper.isEmpty("product_banners WHERE owner_id = " + product_id + " LIMIT 1")) {
            return false;
        }
        if (!dbHelper.isEmpty("packages WHERE product_id = " + product_id + " LIMIT 1")) {
            return false;
        }
        if (!dbHelper.isEmpty("specifications WHERE product_id = " + product_id + " LIMIT 1")) {
            return false;
        }
        // Videos are linked through product_video_pivots, so the probe looks for a video whose id
        // appears among this product's pivot rows.
        if (!dbHelper.isEmpty("videos WHERE id IN ( SELECT video_id FROM product_video_pivots WHERE owner_id = " + product_id + " ) LIMIT 1")) {
            return false;
        }
        // A map point counts as content only when it is positive and its map row exists; a point
        // whose map is absent does not make the product non-empty.
        if (product.map_point_id > 0 && !dbHelper.isEmpty("_maps WHERE id = (SELECT _map_id FROM _map_points WHERE id = " + product.map_point_id + ")")) {
            return false;
        }
        if (!dbHelper.isEmpty("product_images WHERE owner_id = " + product_id + " LIMIT 1")) {
            return false;
        }
        // Only resources flagged _is_available_for_user = 1 count, so products whose resources are
        // all unavailable can still be reported empty.
        if (!dbHelper.isEmpty("resources WHERE product_id = " + product_id + " AND _is_available_for_user = 1 LIMIT 1")) {
            return false;
        }
        if (!dbHelper.isEmpty("reference_products WHERE product_id = " + product_id + " LIMIT 1")) {
            return false;
        }
        if (!dbHelper.isEmpty("reference_categories WHERE product_id = " + product_id + " LIMIT 1")) {
            return false;
        }

        return true;
    }

    /**
     * Checks whether the catalog has any map track at all, stopping at the first row.
     */
    public static boolean isEmptyCatalogTrack(Context context, int catalog_id) {
        String query = "_map_tracks WHERE catalog_id = " + catalog_id + " LIMIT 1";
        return DatabaseHelper.getInstance(context).isEmpty(query);
    }

    /**
     * A track belongs to a map when either end point is one of that map's points. Example: map 2
     * with points 10 and 11 has the track 10 to 30, even though point 30 lies on another map.
     */
    public static boolean isEmptyMapTrack(Context context, int catalog_id, int map_id) {
        String mapPointSubQuery = "SELECT id FROM _map_points WHERE _map_id = " + map_id;
        String query = "_map_tracks WHERE catalog_id = " + catalog_id + " AND ( " +
                "_start_map_point_id IN (" + mapPointSubQuery + ") OR " +
                "_end_map_point_id IN (" + mapPointSubQuery + ")) LIMIT 1";
        return DatabaseHelper.getInstance(context).isEmpty(query);
    }

    /**
     * Matches tracks that start or end at the given point; tracks that only pass near it are not
     * considered.
     */
    public static boolean isEmptyMapPointTrack(Context context, int catalog_id, int map_point_id) {
        String query = "_map_tracks WHERE catalog_id = " + catalog_id +
                " AND (_start_map_point_id = " + map_point_id + " OR " +
                "_end_map_point_id = " + map_point_id + ") LIMIT 1";
        return DatabaseHelper.getInstance(context).isEmpty(query);
    }
}
