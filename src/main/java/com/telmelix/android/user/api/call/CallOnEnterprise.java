/*
 * Fetches enterprise settings for the app. run passes isForeground through to the request. When
 * the ENTERPRISE response arrives, the status string from JSONClient.setEnterprise becomes the
 * call's result, and any parsing and storing happen inside that method.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnEnterprise extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnEnterprise";
    /**
     * Forwarded to the request only; nothing else in this class reads it.
     */
    private boolean isForeground;

    public CallOnEnterprise(Context context, APIClientCallBack apiClientCallBack, boolean isForeground) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.ENTERPRISE);
        this.isForeground = isForeground;
    }

    @Override
    public void run() {
        APICall.getAppEnterprise(mContext, apiCallBack, APITag.ENTERPRISE, isForeground);
    }

    @Override
    public void onApiSuccess(String response, APITag taskTag) {
        if (taskTag == APITag.ENTERPRISE) {
            endCall(JSONClient.setEnterprise(mContext, response));
        }
    }

}
