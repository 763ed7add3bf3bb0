/*
 * Fetches order packages for catalog catalog_id. The same bundle serves both as request input and,
 * through its "packages" int array, as an argument to JSONClient.insertPackages. An empty response
 * ends with "api_client_failed". A non-empty ORDER_PACKAGES response is stored, and the call ends
 * with "api_client_success".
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

public class CallOnGetPackages extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnGetPackages";
    private int catalog_id;
    private Bundle bundle;

    public CallOnGetPackages(Context context, APIClientCallBack apiClientCallBack, int catalog_id, Bundle bundle) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.ORDER_PACKAGES);
        this.catalog_id = catalog_id;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        APICall.getPackages(mContext, apiCallBack, APITag.ORDER_PACKAGES, catalog_id, bundle);
    }

    @Override
    public void onApiSuccess(String response, APITag taskTag) {
        if (TextUtils.isEmpty(response)) {
            endCall("api_client_failed");
        } else {
            if (taskTag == APITag.ORDER_PACKAGES) {
                // The bundle is dereferenced here without a null check, so a non-empty response
                // needs a non-null bundle. A missing "packages" key passes null to insertPackages.
                JSONClient.insertPackages(mContext, response, bundle.getIntArray("packages"));
                endCall("api_client_success");
            }
        }
    }

}
