/*
 * Fetches the messages for one catalog and stores them locally, then reports a status string. The
 * constructor records the catalog and the thread flag, and run sends the request tagged
 * GET_MESSAGES. onApiSuccess saves the reply through JSONClient and ends the call as succeeded or
 * failed.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnMessages extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnMessages";
    /**
     * catalog_id and isBackgroundThread are passed unchanged to APICall.getMessages in run.
     */
    private int catalog_id;
    private boolean isBackgroundThread;

    public CallOnMessages(Context context, APIClientCallBack apiCallBack, int catalog_id, boolean isBackgroundThread){
        super(LOG_CLASS, context, apiCallBack, APITag.GET_MESSAGES);
        this.catalog_id = catalog_id;
        this.isBackgroundThread = isBackgroundThread;
    }

    @Override
    public void run(){
        APICall.getMessages(mContext, apiCallBack, APITag.GET_MESSAGES, catalog_id, isBackgroundThread);
    }

    public void onApiSuccess(String message, APITag apiTag){
        // A null or empty reply ends the call as failed without touching storage, whatever its
        // tag.
        if(TextUtils.isEmpty(message)){
            endCall("api_client_failed");
        }
        else if(apiTag == APITag.GET_MESSAGES) {
            // The reply is saved before endCall, so the messages are already stored when success
            // is reported.
            JSONClient.insertMessages(mContext, message);
            endCall("api_client_success");
        }
    }
}
