/*
 * Fetches the orders for catalog catalog_id. isBackGroundThread is passed through to the request.
 * An empty response ends with "api_client_failed". A non-empty GET_ORDERS response is stored via
 * JSONClient.insertOrders, and the call ends with "api_client_success".
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnGetOrders extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnGetOrders";
    private int catalog_id;
    /**
     * Forwarded to APICall.getOrders only; nothing else in this class reads it.
     */
    private boolean isBackGroundThread;

    public CallOnGetOrders(Context context, APIClientCallBack apiClientCallBack, int catalog_id, boolean isBackGroundThread) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.GET_ORDERS);
        this.catalog_id = catalog_id;
        this.isBackGroundThread = isBackGroundThread;
    }

    @Override
    public void run() {
        APICall.getOrders(mContext, apiCallBack, APITag.GET_ORDERS, catalog_id, isBackGroundThread);
    }

    @Override
    public void onApiSuccess(String response, APITag taskTag) {
        // Checked before the tag, so an empty response with any tag ends the call as failed.
        if (TextUtils.isEmpty(response)) {
            endCall("api_client_failed");
        } else {
            if (taskTag == APITag.GET_ORDERS) {
                JSONClient.insertOrders(mContext, response);
                endCall("api_client_success");
            }
        }
    }

}
