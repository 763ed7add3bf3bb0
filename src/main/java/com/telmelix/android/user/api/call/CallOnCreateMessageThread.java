/*
 * Creates a message thread in catalog catalog_id using the caller's bundle. run forwards the
 * bundle to the request unchanged. When the MESSAGE_CREATE response arrives, whatever status
 * string JSONClient.createMessageThread returns becomes the call's result.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnCreateMessageThread extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnCreateMessageThread";
    private int catalog_id;
    /**
     * No keys are read from this bundle here; it only travels with the request.
     */
    private Bundle bundle;

    public CallOnCreateMessageThread(Context context, APIClientCallBack apiClientCallBack, int catalog_id, Bundle bundle) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.MESSAGE_CREATE);
        this.catalog_id = catalog_id;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        APICall.createMessageThread(mContext, apiCallBack, APITag.MESSAGE_CREATE, catalog_id, bundle);
    }

    @Override
    public void onApiSuccess(String response, APITag taskTag) {
        if (taskTag == APITag.MESSAGE_CREATE) {
            // Success or failure is decided entirely by the parser's returned string.
            endCall(JSONClient.createMessageThread(mContext, response));
        }
    }

}
