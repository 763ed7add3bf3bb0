/*
 * Asks the server to delete the address with the given id. On a non-empty response it removes the
 * address locally and ends with "api_client_success"; an empty response ends with
 * "api_client_failed".
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnUserAddressDelete extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnUserAddressDelete";
    private int user_address_id;

    public CallOnUserAddressDelete(Context mContext, APIClientCallBack callBack, int user_address_id) {
        super(LOG_CLASS, mContext, callBack, APITag.USER_ADDRESS_DELETE);
        this.user_address_id = user_address_id;
    }

    @Override
    public void onApiSuccess(String result, APITag apiTag) {
        if (TextUtils.isEmpty(result)) {
            endCall("api_client_failed");
        } else {
            if (apiTag == APITag.USER_ADDRESS_DELETE) {
                // The same id given to the request is passed to the local delete along with the
                // response body.
                JSONClient.deleteUserAddress(mContext, result, user_address_id);
                endCall("api_client_success");
            }
        }
    }

    @Override
    public void run() {
        APICall.userAddressDelete(mContext, apiCallBack, APITag.USER_ADDRESS_DELETE, user_address_id);
    }
}
