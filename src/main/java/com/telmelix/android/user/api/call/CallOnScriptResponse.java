/*
 * Submits a catalog script response described by a Bundle from the caller. The server reply is
 * passed straight back as the call's result.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;

public class CallOnScriptResponse extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnScriptResponse";
    private Bundle bundle;
    private boolean isSameThread;

    public CallOnScriptResponse(Context context, APIClientCallBack apiCallBack, Bundle bundle){
        super(LOG_CLASS, context, apiCallBack, APITag.CATALOG_SCRIPT_RESPONSE);
        this.bundle = bundle;
        // isSameThread comes from the bundle's "isSameThread" entry. It stays false when the
        // bundle is null or lacks that entry, and a null bundle is still passed on to the request.
        if(bundle != null)
            isSameThread = bundle.getBoolean("isSameThread");
    }

    @Override
    public void run(){
        APICall.submitScriptResponse(mContext, apiCallBack, APITag.CATALOG_SCRIPT_RESPONSE, bundle, isSameThread);
    }

    public void onApiSuccess(String message, APITag apiTag) {
        if(apiTag == APITag.CATALOG_SCRIPT_RESPONSE) {
            // The reply text itself becomes the result, not a fixed status string.
            endCall(message);
        }
    }
}
