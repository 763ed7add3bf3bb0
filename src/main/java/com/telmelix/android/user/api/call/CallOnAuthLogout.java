/*
 * Logs the user out on the server. The AUTH_LOGOUT response is handed to
 * JSONClient.processAuthLogout, and the call ends with "api_client_success". An environment fetch
 * then follows.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnAuthLogout extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnAuthLogout";

    public CallOnAuthLogout(Context context, APIClientCallBack apiClientCallBack) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.AUTH_LOGOUT);
    }

    @Override
    public void run() {
        APICall.authLogout(mContext, apiCallBack, APITag.AUTH_LOGOUT);
    }

    @Override
    public void onApiSuccess(String response, APITag taskTag) {
        if (taskTag == APITag.AUTH_LOGOUT) {
            JSONClient.processAuthLogout(mContext, response);
            endCall("api_client_success");
            // Issued after endCall, so the caller learns of success before the environment is
            // refreshed. Its ENVIRONMENT response is not acted on by this onApiSuccess.
            APICall.getEnvironment(mContext, apiCallBack, APITag.ENVIRONMENT, false);
        }
    }

}
