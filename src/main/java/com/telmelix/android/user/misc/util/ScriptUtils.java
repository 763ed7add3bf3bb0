/*
 * Stores answers to a script locally and uploads all pending answers for a catalog.
 * submitScriptResponse wraps the answer in JSON with the time, package and device id, saves it as
 * a row, then starts an upload. The upload moves off the main thread. doTaskSubmitScript sends
 * each pending row through APIClient, removes the rows the server answered with "success" or
 * "fail", and records a status on the others. A shared Bundle counts processed and removed rows,
 * so the caller's callback fires once the last pending row has been processed, with
 * "api_client_success" only if every row was removed.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.APIThread;
import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.model.db.DBScriptResponseModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.utils.TimeUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ScriptUtils {

    private ScriptUtils() {
    }

    /**
     * Save Script response and need to submit response everytime
     *
     * @param context
     * @param response
     */
    public static void submitScriptResponse(final Context context, final int productId, final DBScriptModel dbScriptModel, final String response) {
        // Nothing is stored when there is no script or the answer is empty.
        if (dbScriptModel == null || TextUtils.isEmpty(response))
            return;

        String strResponse = "";
        try {
            JSONObject jsonResponse = new JSONObject();
            // accumulate on a new key acts as put. product_id is omitted when it is 0 or negative.
            // If building the JSON fails, the row is still saved with an empty response, and the
            // upload counts it as not submitted.
            jsonResponse.accumulate("submitted_at", TimeUtils.getDeviceTimeInGMT());
            if (productId > 0)
                jsonResponse.accumulate("product_id", productId);
            jsonResponse.accumulate("package", context.getPackageName());
            jsonResponse.accumulate("device_udid", DeviceUtils.getDeviceUID(context));
            jsonResponse.accumulate("response", response);
            strResponse = jsonResponse.toString();
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        final DBScriptResponseModel dbScriptResponseModel = new DBScriptResponseModel();
        dbScriptResponseModel.catalog_id = dbScriptModel.catalog_id;
        dbScriptResponseModel.script_id = dbScriptModel.id;
        dbScriptResponseModel.response = strResponse;

        // The answer is saved before the upload, so a failed upload leaves the row in the table to
        // be sent by a later call.
        DatabaseClient.insertScriptResponse(context, dbScriptResponseModel);

        ScriptUtils.submitAllPendingScriptResponse(context, dbScriptModel.catalog_id);
    }

    public static void submitAllPendingScriptResponse(final Context context, final int catalog_id) {
        submitAllPendingScriptResponse(context, catalog_id, null);
    }

    public static void submitAllPendingScriptResponse(final Context context, final int catalog_id, final APIClientCallBack callBack) {
        // On the main thread the work moves to APIThread's SYNC_THREAD. On any other thread it
        // runs inline, and the callback fires on that thread.
        final boolean isUIThread = Looper.getMainLooper() == Looper.myLooper();

        if (isUIThread) {
            APIThread.getInstance().runOnThread(new Runnable() {
                @Override
                public void run() {
                    doTaskSubmitScript(context, catalog_id, callBack);
                }
            }, 5, APIThread.THREAD_TYPE.SYNC_THREAD);
        } else {
            doTaskSubmitScript(context, catalog_id, callBack);
        }
    }

    private static void doTaskSubmitScript(final Context context, final int catalog_id, final APIClientCallBack callBack) {
        final ArrayList<DBScriptResponseModel> dbScriptResponseModels = DatabaseClient.getPendingScriptResponses(context, catalog_id);
        if (dbScriptResponseModels == null || dbScriptResponseModels.isEmpty()) {
            // An empty pending list reports the same "api_client_failed" result as a failed
            // upload.
            if (callBack != null) callBack.onApiClientSuccess("api_client_failed", APITag.CATALOG_SCRIPT_RESPONSE);
            return;
        }

        // The Bundle serves as a mutable counter holder shared by all the per-row callbacks.
        // response_count stays fixed, while the processed and removed counts grow.
        final Bundle bInfo = new Bundle();
        bInfo.putInt("response_count", dbScriptResponseModels.size());
        bInfo.putInt("response_process_count", 0);
        bInfo.putInt("response_submit_count", 0);

        // Example: with 3 rows, 2 removed and 1 kept, the third call sees processed 3 equal to 3
        // but removed 2 not equal to 3, so it reports "api_client_failed". A row's removal must be
        // counted before this callback runs, which is why each per-row callback calls it last.
        final APIClientCallBack apiClientCallBack = new APIClientCallBack() {
            @Override
            public void onApiClientSuccess(String response, APITag apiTag) {
                int responseCount = bInfo.getInt("response_count");
                int responseProcessCount = bInfo.getInt("response_process_count");
                int responseSubmitCount = bInfo.getInt("response_submit_count");
                responseProcessCount++;

                if (responseProcessCount == responseCount) {
                    if (responseSubmitCount == responseCount) {
                        /* all scripts submitted */
                        if (callBack != null) callBack.onApiClientSuccess("api_client_success", APITag.CATALOG_SCRIPT_RESPONSE);
                    } else {
                        if (callBack != null) callBack.onApiClientSuccess("api_client_failed", APITag.CATALOG_SCRIPT_RESPONSE);
                    }
                } else {
                    bInfo.putInt("response_process_count", responseProcessCount);
                }
            }
        };

        for (final DBScriptResponseModel dbScriptResponseModel : dbScriptResponseModels) {
            // A null row or a row with an empty response counts as processed but not submitted,
            // and is never sent.
            if (dbScriptResponseModel == null || TextUtils.isEmpty(dbScriptResponseModel.response)) {
                apiClientCallBack.onApiClientSuccess("api_client_failed", APITag.CATALOG_SCRIPT_RESPONSE);
                continue;
            }

            final Bundle bundle = new Bundle();
            bundle.putBoolean("isSameThread", true);
            bundle.putString("response", dbScriptResponseModel.response);
            bundle.putInt("catalog_id", dbScriptResponseModel.catalog_id);
            bundle.putInt("script_id", dbScriptResponseModel.script_id);

            APIClient.submitScriptResponse(context, new APIClientCallBack() {
                @Override
                public void onApiClientSuccess(String result, APITag apiTag) {
                    // A transport failure stores "api_client_failed" as the row's status. A reply
                    // that is not JSON stores the raw reply. Status "success" or "fail" removes
                    // the row and counts it as submitted, so a rejected answer is not sent again.
                    // Any other status stores the server's message.
                    if ("api_client_failed".equalsIgnoreCase(result)) {
                        DatabaseClient.updateStatusScriptResponse(context, dbScriptResponseModel.id, result);
                    } else {
                        final JSONObject jsonObject = JSONReader.getJSONObject(result);

                        if (jsonObject == null) {
                            DatabaseClient.updateStatusScriptResponse(context, dbScriptResponseModel.id, result);
                        } else {
                            final String status = JSONReader.getString(jsonObject, "status");
                            final String message = JSONReader.getString(jsonObject, "message");

                            if ("success".equalsIgnoreCase(status) || "fail".equalsIgnoreCase(status)) {
                                DatabaseClient.removeScriptResponse(context, dbScriptResponseModel.id);

                                int responseSubmitCount = bInfo.getInt("response_submit_count");
                                responseSubmitCount++;
                                bInfo.putInt("response_submit_count", responseSubmitCount);
                            } else {
                                DatabaseClient.updateStatusScriptResponse(context, dbScriptResponseModel.id, message);
                            }
                        }
                    }
                    apiClientCallBack.onApiClientSuccess(result, apiTag);
                }
            }, bundle);
        }
    }
}
