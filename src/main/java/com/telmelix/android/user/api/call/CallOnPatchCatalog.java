/*
 * Brings one catalog up to date by getting a patch archive from the cloud, waiting until it is
 * prepared, then downloading and applying it. The shared state is a stored cloud file record keyed
 * by catalog id and the "trigger_from_patch" label. run skips the patch request when that record
 * already exists, and syncZipApi re-reads it after each reply to choose the next step. Requested
 * or processing records are polled every ten seconds, ready ones are downloaded, and any other
 * status removes the record and fails the call.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.client.CloudFileStatus;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.misc.util.CloudFileUtil;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCloudFileModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

public class CallOnPatchCatalog extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnPatchCatalog";
    private int catalog_id;
    private Bundle bundle;
    private final Handler handler;
    private boolean isSameThread;

    /**
     * Counts status polls scheduled over the whole call and is never reset, so the cap in
     * checkCloudStatus covers every retry together.
     */
    private int processingCount;
    /**
     * Counts status-check failures that were retried; because the check is against 2, the third
     * failure ends the call.
     */
    private int calledAfterFailedCount;

    public CallOnPatchCatalog(Context context, APIClientCallBack apiCallBack, int catalog_id, Bundle bundle, boolean isSameThread){
        super(LOG_CLASS, context, apiCallBack, APITag.CATALOG_PATCH);
        this.catalog_id = catalog_id;
        this.bundle = bundle;
        this.isSameThread = isSameThread;
        // Delayed polls run on the looper of the thread that builds this object, so that thread
        // must have a Looper.
        handler = new Handler(Looper.myLooper());
    }

    @Override
    public void run(){
        DBCloudFileModel cloudFile = DatabaseClient.getCloudFile(mContext, catalog_id, "trigger_from_patch");

        // A record left from an earlier attempt resumes that attempt from its stored status
        // instead of requesting a new patch.
        if(cloudFile != null){
            syncZipApi(null);
        }
        else {
            APICall.getCatalogPatch(mContext, apiCallBack, APITag.CATALOG_PATCH, catalog_id, bundle, isSameThread);
        }
    }

    public void onApiSuccess(String message, APITag apiTag){
        // The patch request and every status check both reply with cloud file data, so both go
        // through syncZipApi, which stores the reply and reads the record again.
        if(apiTag == APITag.CATALOG_PATCH){
            syncZipApi(message);
        }
        else if(apiTag == APITag.CATALOG_STATUS){
            syncZipApi(message);
        }
    }

    @Override
    public void onApiFail(Exception exception, APITag apiTag){
        if(apiTag == APITag.CATALOG_PATCH){
            endCall("api_client_failed");
        }
        else if(apiTag == APITag.CATALOG_STATUS){
            // Example: the first and second failures raise the count to 1 and then 2, and each
            // re-reads the stored record; the third failure ends the call.
            if(calledAfterFailedCount < 2) {
                calledAfterFailedCount++;
                // Passing null skips storing, so the decision rests on the record already in the
                // database.
                syncZipApi(null);
            }
            else {
                endCall("api_client_failed");
            }
        }
    }

    private void syncZipApi(String message){
        // A non-empty reply is stored first, so the read that follows sees the latest status.
        if(!TextUtils.isEmpty(message)){
            JSONClient.insertCloudFile(mContext, message, "trigger_from_patch");
        }
        final DBCloudFileModel cloudFile = DatabaseClient.getCloudFile(mContext, catalog_id, "trigger_from_patch");
        // No record here means neither an earlier attempt nor this reply left one to act on.
        if(cloudFile == null){
            endCall("failed");
        }
        else {
            CloudFileStatus status = CloudFileStatus.getCloudFileStatus(cloudFile.status);
            switch (status){

                case REQUESTED:
                case PROCESSING:
                    checkCloudStatus(cloudFile);
                    break;

                case READY:
                    downloadCatalogJson(cloudFile);
                    break;

                // Any status other than requested, processing or ready discards the record, so the
                // next run starts again with a fresh patch request.
                default:
                    DatabaseClient.removeCloudFile(mContext, catalog_id, "trigger_from_patch");
                    endCall("api_client_failed");
                    break;
            }
        }
    }

    // Polls the cloud file status again after a delay, giving up after 12 checks.
    private void checkCloudStatus(final DBCloudFileModel cloudFile){
        // With 12 polls 10000 ms apart, processing gets about two minutes before the call fails.
        if(processingCount < 12){
            processingCount++;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    // The status request names the file by its hash id, in a new Bundle rather
                    // than the patch bundle field.
                    bundle.putString("cloud_file_hash_id", cloudFile.hash_id);
                    APICall.getCatalogStatus(mContext, apiCallBack, APITag.CATALOG_STATUS, cloudFile.catalog_id, bundle);
                }
            }, 10000L);
        }
        else {
            endCall("api_client_failed");
        }
    }

    private void downloadCatalogJson(DBCloudFileModel cloudFile){
        CloudFileUtil.downloadCloudFile(mContext, APITag.CATALOG_PATCH, "patch_zip", cloudFile, new CloudFileUtil.Callback() {
            @Override
            public void onStart(APITag apiTag) {

            }

            @Override
            public void onComplete(APITag apiTag, String message) {
                // The patch is applied, and the record is removed so a later run asks for a fresh
                // patch. Success is reported before ImageUtils.clearData runs for the "patch_zip"
                // label.
                JSONClient.insertCatalogPatch(mContext, message);
                DatabaseClient.removeCloudFile(mContext, catalog_id, "trigger_from_patch");
                endCall("api_client_success");
                ImageUtils.clearData(mContext, catalog_id, "patch_zip");
            }

            @Override
            public void onError(APITag apiTag, String message) {
                // A download error ends the call as failed but keeps the ready record, so the next
                // run goes straight back to downloading.
                endCall("api_client_failed");
            }
        });
    }

}
