/*
 * Reads the user's catalogs from the server. A CATALOGS_READ response is stored through
 * JSONClient.insertCatalogsInfo, and the call ends with "api_client_success".
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnGetUserCatalogs extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnGetUserCatalogs";

    public CallOnGetUserCatalogs(Context context, APIClientCallBack apiClientCallBack) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.CATALOGS_READ);
    }

    @Override
    public void run() {
        APICall.getCatalogs(mContext, apiCallBack, APITag.CATALOGS_READ);
    }

    @Override
    public void onApiSuccess(String response, APITag taskTag) {
        if (taskTag == APITag.CATALOGS_READ) {
            // The response is not checked for emptiness first, so success is reported whenever the
            // tag matches.
            JSONClient.insertCatalogsInfo(mContext, response);
            endCall("api_client_success");
        }
    }

}
