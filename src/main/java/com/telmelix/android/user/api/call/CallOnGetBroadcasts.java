/*
 * Fetches the broadcasts for catalog catalog_id. A GET_BROADCASTS response is stored through
 * JSONClient.insertBroadcasts, and the call then ends with "api_client_success".
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnGetBroadcasts extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnGetBroadcasts";
    private int catalog_id;

    public CallOnGetBroadcasts(Context context, APIClientCallBack apiClientCallBack, int catalog_id) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.GET_BROADCASTS);
        this.catalog_id = catalog_id;
    }

    @Override
    public void run() {
        APICall.getBroadcasts(mContext, apiCallBack, APITag.GET_BROADCASTS, catalog_id);
    }

    @Override
    public void onApiSuccess(String response, APITag taskTag) {
        if (taskTag == APITag.GET_BROADCASTS) {
            // There is no empty-response check, so the call reports success once the tag matches,
            // whatever the insert found.
            JSONClient.insertBroadcasts(mContext, response);
            endCall("api_client_success");
        }
    }

}
