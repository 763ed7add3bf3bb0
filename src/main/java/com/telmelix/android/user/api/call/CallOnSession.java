/*
 * Requests a session from the server and saves it through JSONClient.setSession, whose returned
 * string becomes the call's status. The foreground flag given to the constructor is sent unchanged
 * with the request tagged SESSION.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnSession extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnSession";
    private boolean isForeground;

    public CallOnSession(Context context, APIClientCallBack apiCallBack, boolean isForeground){
        super(LOG_CLASS, context, apiCallBack, APITag.SESSION);
        this.isForeground = isForeground;
    }

    @Override
    public void run(){
        APICall.getSession(mContext, apiCallBack, APITag.SESSION, isForeground);
    }

    public void onApiSuccess(String message, APITag apiTag){
        if(apiTag == APITag.SESSION) {
            // No reply check happens here, so setSession decides the status for every reply tagged
            // SESSION.
            endCall(JSONClient.setSession(mContext, message));
        }
    }
}
