/*
 * Registers one catalog and stores the catalog information the server returns. run sends the
 * request tagged REGISTER_CATALOG with the catalog id. onApiSuccess ends the call with whatever
 * status string JSONClient.insertCatalogInfo returns for the reply.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnRegisterCatalog extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnRegisterCatalog";
    int catalog_id;
    String catalog_title;

    public CallOnRegisterCatalog(Context context, APIClientCallBack apiCallBack, int catalog_id, String catalog_title){
        super(LOG_CLASS, context, apiCallBack, APITag.REGISTER_CATALOG);
        this.catalog_id = catalog_id;
        this.catalog_title = catalog_title;
    }

    @Override
    public void run(){
        APICall.addCatalogInBackground(mContext, apiCallBack, APITag.REGISTER_CATALOG, catalog_id);
    }

    public void onApiSuccess(String message, APITag apiTag){
        if(apiTag == APITag.REGISTER_CATALOG) {
            // The status comes from storing the reply, so JSONClient decides the outcome rather
            // than a fixed success value here.
            endCall(JSONClient.insertCatalogInfo(mContext, message));
        }
    }

}
