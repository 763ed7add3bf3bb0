/*
 * Places an order in catalog catalog_id and then refreshes that catalog's messages. An empty ORDER
 * response ends with "api_client_failed". A parsed orderId below 1 ends with the server's message.
 * A valid orderId starts a GET_MESSAGES request and ends the call with the id as a string. The
 * messages response comes back through this same onApiSuccess and is only stored.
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
import com.telmelix.android.user.model.api.APIOrdersModel;

public class CallOnCreateOrder extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnCreateOrder";
    private int catalog_id;
    private Bundle bundle;

    public CallOnCreateOrder(Context context, APIClientCallBack apiClientCallBack, int catalog_id, Bundle bundle) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.ORDER);
        this.catalog_id = catalog_id;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        APICall.createOrder(mContext, apiCallBack, APITag.ORDER, catalog_id, bundle);
    }

    @Override
    public void onApiSuccess(String response, APITag taskTag) {
        if (taskTag == APITag.ORDER) {
            if (TextUtils.isEmpty(response)) {
                endCall("api_client_failed");
            } else {
                APIOrdersModel orderModel = JSONClient.createOrder(mContext, response);
                // For example, orderId 0 means no order was made, so the call ends with
                // orderModel.message instead of an id.
                if (orderModel.orderId < 1) {
                    endCall(orderModel.message);
                } else {
                    /* refreshing messages from server */
                    APICall.getMessages(mContext, apiCallBack, APITag.GET_MESSAGES, catalog_id, true);
                    /* success (order created) */
                    endCall(String.valueOf(orderModel.orderId));
                }
            }
        } else if (taskTag == APITag.GET_MESSAGES) {
            // This branch can run after endCall has already reported the order. It only stores
            // messages, never ends the call, and does not check for an empty response.
            JSONClient.insertMessages(mContext, response);
        }
    }

}
