/*
 * Sends the user fields in the caller's bundle to the server, then ends the call with whatever
 * status string JSONClient.updateUser returns for the response.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnUserUpdate extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnUserUpdate";
    private Bundle bundle;

    public CallOnUserUpdate(Context mContext, APIClientCallBack callBack, Bundle bundle) {
        super(LOG_CLASS, mContext, callBack, APITag.USER_UPDATE);
        this.bundle = bundle;
    }

    @Override
    public void onApiSuccess(String result, APITag apiTag) {
        // Unlike the other user calls, this one does not check for an empty result; the raw
        // response goes to updateUser, which decides the final status.
        if (apiTag == APITag.USER_UPDATE) {
            endCall(JSONClient.updateUser(mContext, result));
        }
    }

    @Override
    public void run() {
        APICall.userUpdate(mContext, apiCallBack, APITag.USER_UPDATE, bundle);
    }
}
