/*
 * Drives a catalog sync as a state machine over the server, a stored cloud-file row and the local
 * catalog status. run either resumes from a row stored under "trigger_from_sync" or asks the
 * server for a sync. syncZipApi then routes each response, by the row's status, to 10-second
 * status polls, a zip download or failure. Most status changes are written to the database and
 * passed to endCall, so one instance reports several statuses in turn. After success, syncComplete
 * starts a chained fetch of messages, then orders and broadcasts. The poll and retry counters live
 * on the instance and are never reset, so each instance serves one sync.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APIStatus;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.client.CloudFileStatus;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.CloudFileUtil;
import com.telmelix.android.user.misc.util.FormUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.api.APICatalogModel;
import com.telmelix.android.user.model.api.APICloudFileModel;
import com.telmelix.android.user.model.api.STATUS;
import com.telmelix.android.user.model.db.DBCloudFileModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

public class CallOnSyncCatalog extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnSyncCatalog";
    private int catalog_id;
    private Bundle bundle;
    private String catalog_title;
    private APICatalogModel apiCatalogModel;
    /**
     * Bound to the looper of the constructing thread, so the delayed status polls run on that
     * thread.
     */
    private final android.os.Handler handler;

    /**
     * Counts status polls scheduled over the whole sync; checkCloudStatus fails the sync once it
     * reaches 12.
     */
    private int processingCount = 0;
    /**
     * Counts CATALOG_STATUS failures retried so far; at most two retries are made before the
     * catalog is marked failed.
     */
    private int calledAfterFailedCount = 0;

    public CallOnSyncCatalog(Context mContext, APIClientCallBack callBack, int catalog_id, Bundle bundle) {
        super(LOG_CLASS, mContext, callBack, APITag.CATALOG_SYNC);
        this.catalog_id = catalog_id;
        this.bundle = bundle;
        this.catalog_title = bundle.getString("title", "");
        this.handler = new android.os.Handler(Looper.myLooper());
    }

    @Override
    public void onApiSuccess(String result, APITag apiTag) {
        // Both the first sync response and each poll response go through syncZipApi; the tag lets
        // it accept a success with no file only for CATALOG_SYNC.
        if (apiTag == APITag.CATALOG_SYNC) {
            syncZipApi(result, apiTag);
        } else if (apiTag == APITag.CATALOG_STATUS) {
            syncZipApi(result, apiTag);
        } else if (apiTag == APITag.GET_MESSAGES) {
            JSONClient.insertMessages(mContext, result);

            // apiCatalogModel is set only after a downloaded catalog is inserted, so orders and
            // broadcasts are skipped when the server reported success without a file, or when the
            // user lacks order permission.
            if (apiCatalogModel != null
                    && apiCatalogModel.catalog != null
                    && DatabaseClient.hasPermission(mContext, apiCatalogModel.catalog_id, VirtuBoxPermission.ORDER.slug)
            ) {
                APICall.getOrders(mContext, apiCallBack, APITag.GET_ORDERS, catalog_id, true);
            }
        } else if (apiTag == APITag.GET_ORDERS) {
            JSONClient.insertOrders(mContext, result);
            // Broadcasts are fetched only after orders are stored, ending the chain that
            // syncComplete starts.
            APICall.getBroadcasts(mContext, apiCallBack, APITag.GET_BROADCASTS, catalog_id);
        } else if (apiTag == APITag.GET_BROADCASTS) {
            JSONClient.insertBroadcasts(mContext, result);
        }
    }

    @Override
    public void onApiFail(Exception exception, APITag apiTag) {
        if (apiTag == APITag.CATALOG_SYNC) {
            endCall("failed");
        } else if (apiTag == APITag.CATALOG_STATUS) {
            // A failed poll is retried by re-reading the stored row, which schedules another
            // delayed poll and still counts toward the 12-poll limit; the first and second
            // failures retry, and the third marks the catalog failed.
            if (calledAfterFailedCount < 2) {
                calledAfterFailedCount++;
                syncZipApi(null, null);
            } else {
                DatabaseClient.updateCatalogStatus(mContext, catalog_id, "failed");
                endCall("failed");
            }
        }
    }

    @Override
    public void run() {
        // A stored row means an earlier request is still outstanding, so the sync resumes from it
        // instead of asking the server again.
        if (DatabaseClient.getCloudFile(mContext, catalog_id, "trigger_from_sync") != null) {
            DatabaseClient.updateCatalogStatus(mContext, catalog_id, "sync_request");
            endCall("sync_request");

            syncZipApi(null, null);
        } else {
            DatabaseClient.updateCatalogStatus(mContext, catalog_id, "sync_request");
            APICall.getCatalogSync(mContext, apiCallBack, APITag.CATALOG_SYNC, catalog_id, bundle);
        }
    }

    @Override
    public void apiStatusCallback(APIStatus status, APITag apiTag) {
        if (apiTag == APITag.CATALOG_SYNC) {
            if (status == APIStatus.STARTED) {
                DatabaseClient.updateCatalogStatus(mContext, catalog_id, "syncing");
                endCall("syncing");
            } else if (status == APIStatus.DOWNLOADED) {

            } else if (status == APIStatus.FAILED) {
                // Marks the catalog failed without calling endCall; onApiFail is what ends a
                // failed CATALOG_SYNC.
                DatabaseClient.updateCatalogStatus(mContext, catalog_id, "failed");
            }
        }
    }

    private void syncZipApi(String result, APITag apiTag) {
        // A null or empty result, as on resume or retry, skips parsing and works from the row
        // already stored.
        if (!TextUtils.isEmpty(result)) {
            APICloudFileModel apiCloudFileModel = JSONClient
                    .insertCloudFile(mContext, result, "trigger_from_sync");
            if (apiCloudFileModel != null) {
                if (apiCloudFileModel.cloud_file == null) {
                    // A SUCCESS sync response with no cloud file means nothing needs downloading,
                    // so the sync completes at once with the server's update time; every other
                    // case falls through to the stored row.
                    if (apiTag == APITag.CATALOG_SYNC && STATUS.getByStatus(apiCloudFileModel.status) == STATUS.SUCCESS) {
                        syncComplete(apiCloudFileModel.catalog_updated_at);
                        return;
                    }
                }
            }
        }

        DBCloudFileModel dbCloudFileModel = DatabaseClient.getCloudFile(mContext, catalog_id, "trigger_from_sync");
        if (dbCloudFileModel == null) {
            DatabaseClient.updateCatalogStatus(mContext, catalog_id, "failed");
            endCall("failed");
            return;
        }

        CloudFileStatus cloudFileStatus = CloudFileStatus.getCloudFileStatus(dbCloudFileModel.status);
        // Any other status drops the stored row and fails the sync.
        switch (cloudFileStatus) {
            case REQUESTED:
            case PROCESSING:
                checkCloudStatus(dbCloudFileModel);
                break;
            case READY:
                downloadCatalogJson(dbCloudFileModel);
                break;
            default:
                DatabaseClient.removeCloudFile(mContext, catalog_id, "trigger_from_sync");
                DatabaseClient.updateCatalogStatus(mContext, catalog_id, "failed");
                endCall("failed");
                break;
        }
    }

    private void checkCloudStatus(final DBCloudFileModel cloudFile) {
        // Polls are spaced 10 seconds apart, so a file still processing after 12 polls (about two
        // minutes) fails the sync; the thirteenth call ends here.
        if (processingCount >= 12) {
            DatabaseClient.updateCatalogStatus(mContext, catalog_id, "failed");
            endCall("failed");
            return;
        }

        processingCount++;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fresh bundle carrying only the file's hash_id names the cloud file to check;
                // it shadows the bundle field.
                Bundle bundle = new Bundle();
                bundle.putString("cloud_file_hash_id", cloudFile.hash_id);
                APICall.getCatalogStatus(mContext, apiCallBack, APITag.CATALOG_STATUS, cloudFile.catalog_id, bundle);
            }
        }, 10000L);
    }

    private void downloadCatalogJson(DBCloudFileModel dbCloudFileModel) {
        CloudFileUtil.downloadCloudFile(mContext, APITag.CATALOG_SYNC, "sync_zip", dbCloudFileModel, new CloudFileUtil.Callback() {
            @Override
            public void onStart(APITag apiTag) {
                DatabaseClient.updateCatalogStatus(mContext, catalog_id, "syncing");
                endCall("syncing");
            }

            @Override
            public void onComplete(APITag apiTag, String file) {
                DatabaseClient.updateCatalogStatus(mContext, catalog_id, "updating");
                endCall("updating");

                // Kept so the GET_MESSAGES branch can check order permission for this catalog.
                apiCatalogModel = JSONClient.insertCatalog(mContext, file);
                // An empty update time leaves the stored catalog_updated_at unchanged.
                syncComplete("");
            }

            @Override
            public void onError(APITag apiTag, String error) {
                DatabaseClient.updateCatalogStatus(mContext, catalog_id, "failed");
                endCall("failed");
            }
        });
    }

    private void syncComplete(String catalog_updated_at) {
        if (!TextUtils.isEmpty(catalog_updated_at)) {
            DatabaseClient.updateCatalogUpdateAt(mContext, catalog_id, catalog_updated_at);
        }
        DatabaseClient.updateCatalogStatus(mContext, catalog_id, "ready");
        DatabaseClient.updateCatalogLastSync(mContext, catalog_id);
        // Removing the row makes the next run send a new sync request rather than resume this one.
        DatabaseClient.removeCloudFile(mContext, catalog_id, "trigger_from_sync");
        endCall("ready");

        ImageUtils.clearData(mContext, catalog_id, "sync_zip");

        // Starts the messages, orders and broadcasts chain handled in onApiSuccess; pending forms
        // are submitted right away without waiting for it.
        APICall.getMessages(mContext, apiCallBack, APITag.GET_MESSAGES, catalog_id, true);
        FormUtils.submitAllPendingForms(mContext, catalog_id);
    }
}
