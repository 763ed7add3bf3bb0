/*
 * Loads the country list from the server. An empty response ends with "api_client_failed". A
 * non-empty COUNTRIES response is handed to JSONClient.getCountries, and the call ends with
 * "api_client_success".
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnGetCountries extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnGetCountries";

    public CallOnGetCountries(Context context, APIClientCallBack apiClientCallBack) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.COUNTRIES);
    }

    @Override
    public void run() {
        APICall.getCountries(mContext, apiCallBack, APITag.COUNTRIES);
    }

    @Override
    public void onApiSuccess(String response, APITag taskTag) {
        // The emptiness check comes before the tag check, so an empty response of any tag ends the
        // call as failed.
        if (TextUtils.isEmpty(response)) {
            endCall("api_client_failed");
        } else {
            if (taskTag == APITag.COUNTRIES) {
                JSONClient.getCountries(mContext, response);
                endCall("api_client_success");
            }
        }
    }

}
