/*
 * Fetches the current user and passes a non-empty response body to JSONClient.getUser before
 * ending with "api_client_success"; an empty body ends with "api_client_failed".
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnUserRead extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnUserRead";

    public CallOnUserRead(Context mContext, APIClientCallBack callBack) {
        super(LOG_CLASS, mContext, callBack, APITag.USER_READ);
    }

    @Override
    public void onApiSuccess(String result, APITag apiTag) {
        if (TextUtils.isEmpty(result)) {
            endCall("api_client_failed");
        } else {
            // A response under any other tag is ignored without ending the call.
            if (apiTag == APITag.USER_READ) {
                JSONClient.getUser(mContext, result);
                endCall("api_client_success");
            }
        }
    }

    @Override
    public void run() {
        APICall.userRead(mContext, apiCallBack, APITag.USER_READ);
    }
}
