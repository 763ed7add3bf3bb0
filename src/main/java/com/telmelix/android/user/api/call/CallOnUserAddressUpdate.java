/*
 * Sends the caller's bundle as an update for the address with the given id. A non-empty response
 * is applied locally through JSONClient and the call ends with "api_client_success"; an empty
 * response ends with "api_client_failed".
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

public class CallOnUserAddressUpdate extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnUserAddressUpdate";
    private int user_address_id;
    private Bundle bundle;

    public CallOnUserAddressUpdate(Context mContext, APIClientCallBack callBack, int user_address_id, Bundle bundle) {
        super(LOG_CLASS, mContext, callBack, APITag.USER_ADDRESS_UPDATE);
        this.user_address_id = user_address_id;
        this.bundle = bundle;
    }

    @Override
    public void onApiSuccess(String result, APITag apiTag) {
        if (TextUtils.isEmpty(result)) {
            endCall("api_client_failed");
        } else {
            if (apiTag == APITag.USER_ADDRESS_UPDATE) {
                // Only the response body reaches the local update; user_address_id is used just to
                // build the request.
                JSONClient.updateUserAddress(mContext, result);
                endCall("api_client_success");
            }
        }
    }

    @Override
    public void run() {
        APICall.userAddressUpdate(mContext, apiCallBack, APITag.USER_ADDRESS_UPDATE, user_address_id, bundle);
    }
}
