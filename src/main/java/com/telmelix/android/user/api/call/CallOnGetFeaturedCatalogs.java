/*
 * Requests the featured catalogs and returns the raw CATALOGS_FEATURED response text as the call's
 * status. Nothing is parsed or stored here, so the caller must handle the body.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;

public class CallOnGetFeaturedCatalogs extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnGetFeaturedCatalogs";

    public CallOnGetFeaturedCatalogs(Context context, APIClientCallBack apiClientCallBack) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.CATALOGS_FEATURED);
    }

    @Override
    public void run() {
        APICall.getCatalogsFeatured(mContext, apiCallBack, APITag.CATALOGS_FEATURED);
    }

    @Override
    public void onApiSuccess(String response, APITag taskTag) {
        if (taskTag == APITag.CATALOGS_FEATURED) {
            endCall(response);
        }
    }

}
