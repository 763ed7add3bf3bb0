/*
 * Submits a catalog form response built from the caller's bundle. The bundle's "isSameThread" flag
 * is read once at construction and passed to the request along with the bundle. The raw response
 * text is returned to the caller as the status, without parsing.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;

public class CallOnFormResponse extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnFormResponse";
    private Bundle bundle;
    private boolean isSameThread;

    public CallOnFormResponse(Context context, APIClientCallBack apiClientCallBack, Bundle bundle) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.CATALOG_FORM_RESPONSE);
        this.bundle = bundle;
        // With a null bundle, isSameThread stays false and null is still passed to
        // submitFormResponse.
        if (bundle != null) {
            isSameThread = bundle.getBoolean("isSameThread");
        }
    }

    @Override
    public void run() {
        APICall.submitFormResponse(mContext, apiCallBack, APITag.CATALOG_FORM_RESPONSE, bundle, isSameThread);
    }

    @Override
    public void onApiSuccess(String response, APITag taskTag) {
        if (taskTag == APITag.CATALOG_FORM_RESPONSE) {
            // The response body itself is the status, whatever it contains.
            endCall(response);
        }
    }

}
