/*
 * Fetches environment settings and applies them through JSONClient.setEnvironment, reporting the
 * string that method returns as the call's status. The foreground flag set by the constructor is
 * sent unchanged with the request tagged ENVIRONMENT.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnSetEnvironment extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnSetEnvironment";
    private boolean isForeground;

    public CallOnSetEnvironment(Context context, APIClientCallBack apiCallBack, boolean isForeground){
        super(LOG_CLASS, context, apiCallBack, APITag.ENVIRONMENT);
        this.isForeground = isForeground;
    }

    @Override
    public void run(){
        APICall.getEnvironment(mContext, apiCallBack, APITag.ENVIRONMENT, isForeground);
    }

    public void onApiSuccess(String message, APITag apiTag){
        if(apiTag == APITag.ENVIRONMENT) {
            // No reply check happens here; every reply tagged ENVIRONMENT goes to setEnvironment,
            // which decides the reported status.
            endCall(JSONClient.setEnvironment(mContext, message));
        }
    }
}
