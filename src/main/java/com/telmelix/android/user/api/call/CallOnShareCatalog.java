/*
 * Shares one catalog with a list of mobile numbers and returns the server's reply text as the
 * call's result, storing nothing locally.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;

import java.util.ArrayList;

public class CallOnShareCatalog extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnShareCatalog";
    /**
     * The list is held by reference, not copied, so run passes on the caller's own list.
     */
    private ArrayList<String> mobiles;
    private int catalog_id;

    public CallOnShareCatalog(Context context, APIClientCallBack apiCallBack, ArrayList<String> mobiles, int catalog_id){
        super(LOG_CLASS, context, apiCallBack, APITag.SHARE_CATALOG);
        this.mobiles = mobiles;
        this.catalog_id = catalog_id;
    }

    @Override
    public void run(){
        APICall.shareCatalog(mContext, apiCallBack, APITag.SHARE_CATALOG, mobiles, catalog_id);
    }

    public void onApiSuccess(String message, APITag apiTag) {
        if(apiTag == APITag.SHARE_CATALOG) {
            // The raw reply becomes the result, as in the search call; replies with any other tag
            // are ignored.
            endCall(message);
        }
    }
}
