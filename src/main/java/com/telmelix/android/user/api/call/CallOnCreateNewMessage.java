/*
 * Sends a reply to thread message_thread_id in catalog catalogId. The bundle carries the message
 * data plus the optional "created_at" and "temp_db_id" keys. An empty response ends the call with
 * the message's created_at if it has one, otherwise with "api_client_failed". A non-empty
 * MESSAGE_REPLY response removes the temporary local copy, stores the server's version and ends
 * with "api_client_success".
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

public class CallOnCreateNewMessage extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnCreateNewMessage";
    private int catalogId;
    private int message_thread_id;
    private Bundle bundle;

    public CallOnCreateNewMessage(Context context, APIClientCallBack apiClientCallBack, int catalogId, int message_thread_id, Bundle bundle) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.MESSAGE_REPLY);
        this.catalogId = catalogId;
        this.message_thread_id = message_thread_id;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        APICall.createNewMessage(mContext, apiCallBack, APITag.MESSAGE_REPLY, catalogId, message_thread_id, bundle);
    }

    @Override
    public void onApiSuccess(String response, APITag taskTag) {
        // The empty check comes before the tag check, so an empty response ends the call whatever
        // its tag.
        if (TextUtils.isEmpty(response)) {
            String status = "api_client_failed";
            String created_at = bundle.getString("created_at", "");
            if (!TextUtils.isEmpty(created_at)) {
                // For example, a created_at of "t1" makes the status "t1" instead of the generic
                // failure string.
                status = created_at;
            }
            endCall(status);
        } else {
            if (taskTag == APITag.MESSAGE_REPLY) {
                // The temporary row is removed before the server's copy is inserted.
                removeFromTempDB();
                JSONClient.createNewMessage(mContext, response);
                endCall("api_client_success");
            }
        }
    }

    private void removeFromTempDB() {
        /* remove from temp db if entry exist */
        long temp_db_id = bundle.getLong("temp_db_id", -1);
        // The default of -1 marks "no temporary row". Zero passes this check and is treated as a
        // real id.
        if (temp_db_id >= 0) {
            DatabaseClient.removeTempMessage(mContext, temp_db_id);
        }
    }

}
