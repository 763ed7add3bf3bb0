/*
 * Sends a create request built from the caller's bundle. A non-empty response body is stored
 * locally through JSONClient and the call ends with "api_client_success"; an empty body ends it
 * with "api_client_failed".
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnUserAddressCreate extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnUserAddressCreate";
    private Bundle bundle;

    public CallOnUserAddressCreate(Context mContext, APIClientCallBack callBack, Bundle bundle) {
        super(LOG_CLASS, mContext, callBack, APITag.USER_ADDRESS_CREATE);
        this.bundle = bundle;
    }

    @Override
    public void onApiSuccess(String result, APITag apiTag) {
        if (TextUtils.isEmpty(result)) {
            endCall("api_client_failed");
        } else {
            // A response under any other tag is ignored and does not end the call.
            if (apiTag == APITag.USER_ADDRESS_CREATE) {
                JSONClient.createUserAddress(mContext, result);
                endCall("api_client_success");
            }
        }
    }

    @Override
    public void run() {
        APICall.userAddressCreate(mContext, apiCallBack, APITag.USER_ADDRESS_CREATE, bundle);
    }
}
