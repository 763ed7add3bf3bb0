/*
 * Removes one catalog on the server and then locally. run sends the request tagged REMOVE_CATALOG
 * with the catalog id. onApiSuccess passes the reply and the id to JSONClient.removeCatalog, and
 * its boolean result picks the success or failure status.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnRemoveCatalog extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnRemoveCatalog";

    /**
     * The id builds the request and also picks the local data to remove when the reply arrives, so
     * it must not change between run and onApiSuccess.
     */
    private int catalog_id;
    private String catalog_title;

    public CallOnRemoveCatalog(Context context, APIClientCallBack apiCallBack, int catalog_id, String catalog_title){
        super(LOG_CLASS, context, apiCallBack, APITag.REMOVE_CATALOG);
        this.catalog_id = catalog_id;
        this.catalog_title = catalog_title;
    }

    @Override
    public void run(){
        APICall.removeCatalog(mContext, apiCallBack, APITag.REMOVE_CATALOG, this.catalog_id);
    }

    public void onApiSuccess(String message, APITag apiTag) {
        if(apiTag == APITag.REMOVE_CATALOG) {
            // true ends the call with "api_client_success" and false with "api_client_failed";
            // replies with any other tag are ignored.
            if(JSONClient.removeCatalog(mContext, message, this.catalog_id)){
                endCall("api_client_success");
            }
            else {
                endCall("api_client_failed");
            }
        }
    }

}
