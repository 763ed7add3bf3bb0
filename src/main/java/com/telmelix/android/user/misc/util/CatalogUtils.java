/*
 * Provides catalog status and sync helpers built on the status strings in AppConstants. They map a
 * status to a localized message and to whether a status tag shows, repair stored statuses, and
 * start catalog syncs. syncCatalog keeps a set of catalog ids with a request in flight under a
 * shared-preferences key. An id is added right after the API call starts and is removed only when
 * the callback reports failure, so a later non-forced sync of that id is skipped until then. Both
 * sync methods are synchronized on the class.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.setting.SPHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CatalogUtils implements AppConstants {

    public static String getStatusMessage(Context context, DBCatalogModel catalogModel) {
        String message;
        // The switch is on a String, so a null status throws NullPointerException, while an
        // unrecognised string falls through to the unknown message.
        switch (catalogModel.catalog_status) {
            case CATALOG_STATUS_NEW:
                message = LocalizeStringUtils.getString(context, R.string.msg_catalog_status_new);
                break;

            case CATALOG_STATUS_READY:
                message = LocalizeStringUtils.getString(context, R.string.msg_catalog_status_ready);
                break;

            case CATALOG_STATUS_SHARED:
                message = LocalizeStringUtils.getString(context, R.string.msg_catalog_status_shared);
                break;

            case CATALOG_STATUS_SYNC_REQUEST:
                message = LocalizeStringUtils.getString(context, R.string.msg_catalog_status_sync_request);
                break;

            case CATALOG_STATUS_SYNCING:
                message = LocalizeStringUtils.getString(context, R.string.msg_catalog_status_syncing);
                break;

            case CATALOG_STATUS_UPDATING:
                message = LocalizeStringUtils.getString(context, R.string.msg_catalog_status_updating);
                break;

            case CATALOG_STATUS_FAILED:
                message = LocalizeStringUtils.getString(context, R.string.msg_catalog_status_failed);
                break;

            case CATALOG_STATUS_UNKNOWN:
            default:
                message = LocalizeStringUtils.getString(context, R.string.msg_catalog_status_unknown);
                break;
        }

        return message;
    }

    public static boolean showStatusTag(DBCatalogModel catalogModel) {
        boolean showTag;
        switch (catalogModel.catalog_status) {
            case CATALOG_STATUS_UNKNOWN:
            case CATALOG_STATUS_FAILED:
            case CATALOG_STATUS_READY:
                showTag = false;
                break;

            case CATALOG_STATUS_NEW:
            case CATALOG_STATUS_SHARED:
            case CATALOG_STATUS_SYNC_REQUEST:
            case CATALOG_STATUS_SYNCING:
            case CATALOG_STATUS_UPDATING:
            default:
                showTag = true;
                break;
        }

        // Even a pending status is hidden once updated_at holds a real value; an empty value or
        // the literal text "null" keeps the tag. For example, status syncing with updated_at
        // "null" shows the tag.
        if(showTag && !TextUtils.isEmpty(catalogModel.updated_at) && !catalogModel.updated_at.equalsIgnoreCase("null")) {
            showTag = false;
        }

        return showTag;
    }

    public static void proceedToNextStage(Context context, DBCatalogModel catalogModel) {
        // Repairs the stored status first; the switch then reads the in-memory field, which
        // fixBrokenState does not change.
        fixBrokenState(context, catalogModel);

        switch (catalogModel.catalog_status) {
            case CATALOG_STATUS_UNKNOWN:
                break;

            case CATALOG_STATUS_NEW:
                break;

            case CATALOG_STATUS_SHARED:
                break;

            case CATALOG_STATUS_SYNC_REQUEST:
                break;

            case CATALOG_STATUS_SYNCING:
            case CATALOG_STATUS_FAILED:
            case CATALOG_STATUS_UPDATING:

            default:
                break;
        }
    }

    public static void fixBrokenState(Context context, DBCatalogModel catalogModel) {

        switch (catalogModel.catalog_status) {
            case CATALOG_STATUS_SYNC_REQUEST:
            case CATALOG_STATUS_SYNCING:
            case CATALOG_STATUS_NEW:
            case CATALOG_STATUS_FAILED:
            case CATALOG_STATUS_UPDATING:
            case CATALOG_STATUS_READY:
            case CATALOG_STATUS_SHARED:
                break;

            case CATALOG_STATUS_UNKNOWN:
            default:
                // A status outside the known set is written back to the database as unknown, keyed
                // by catalog_id; the model object itself keeps its old value.
                DatabaseClient.updateCatalogStatus(context, catalogModel.catalog_id, CATALOG_STATUS_UNKNOWN);
                break;
        }

        //verify last sync date time. if it is older than SYNC_TIMEOUT_MINUTES minutes then mark status as CATALOG_STATUS_FAILED
        long diff = TimeUtils.getDateDiffInMinutes(catalogModel.last_synced_at, TimeUtils.getCurrentTimeAsText());
        if(diff > SYNC_TIMEOUT_MINUTES) {
            DatabaseClient.updateCatalogStatus(context, catalogModel.catalog_id, CATALOG_STATUS_FAILED);
        }
    }


    public static synchronized void syncCatalogs(Context context, APIClientCallBack apiClientCallBack) {

        // Each stored catalog is passed with isForce false, so catalogs whose id is already
        // pending are skipped.
        ArrayList<DBCatalogModel> catalogModels = DatabaseClient.getCatalogs(context);
        if (catalogModels != null) {
            for (DBCatalogModel catalogModel : catalogModels) {
                syncCatalog(context, apiClientCallBack, catalogModel.id, catalogModel.title, catalogModel.updated_at, false);
            }
        }
    }

    public static synchronized void syncCatalog(Context context, APIClientCallBack apiClientCallBack, int catalogID, String catalogTitle, String catalogUpdateData, boolean isForce) {
        // Without internet access, the caller's callback gets a failed status immediately and the
        // pending set stays unchanged.
        if (!WifiUtils.isInternetAccess(context)) {
            if (apiClientCallBack != null) {
                apiClientCallBack.onApiClientSuccess(CATALOG_STATUS_FAILED, APITag.CATALOG_SYNC);
            }
            return;
        }

        boolean makeAPICall = true;

        //verify the sync pending request exists or not
        String stringForReqInfo = "catalogsReqInfo";
        Set<String> value = SPHelper.getStringSet(context, stringForReqInfo, null);

        String tempCatalogId = String.valueOf(catalogID);

        // A forced sync ignores the pending set and calls the API even when the id is already
        // present.
        if (!isForce && value != null) {
            if (value.contains(tempCatalogId)) {
                makeAPICall = false;
            }
        }

        if (makeAPICall) {
            // On failure, clear the pending request so the catalog can be synced again
            APIClientCallBack apiClientCallBackTemp = new APIClientCallBack() {
                @Override
                public void onApiClientSuccess(String status, APITag apiTag) {

                    // Only a failed status removes the id; with any other status it stays pending,
                    // so later non-forced syncs of this catalog are skipped.
                    if (CATALOG_STATUS_FAILED.equalsIgnoreCase(status)) {
                        Set<String> value = SPHelper.getStringSet(context, stringForReqInfo, null);
                        if (value != null) {
                            if (value.contains(tempCatalogId)) {
                                value.remove(tempCatalogId);
                                SPHelper.putStringSet(context, stringForReqInfo, value);
                            }
                        }
                    }

                    if (apiClientCallBack != null) {
                        apiClientCallBack.onApiClientSuccess(status, apiTag);
                    }
                }
            };


            Bundle data = new Bundle();
            data.putString("title", catalogTitle);
            data.putString("updated_at", catalogUpdateData);
            // Title and updated_at travel in the Bundle; the caller sees the result only through
            // the wrapping callback above.
            APIClient.syncCatalog(context, apiClientCallBackTemp, catalogID, data);

            //set pending request info to shared pref

            if (value == null) {
                value = new HashSet<>();
            }
            value.add(tempCatalogId);
            SPHelper.putStringSet(context, stringForReqInfo, value);
        }
    }
}
