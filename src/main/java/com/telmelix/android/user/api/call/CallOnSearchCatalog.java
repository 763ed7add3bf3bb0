/*
 * Searches catalogs with a query string and returns the raw reply as the call's result, storing
 * nothing locally. run sends the request tagged CATALOGS_SEARCH, and onApiSuccess ends the call
 * with the reply text.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;

public class CallOnSearchCatalog extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnSearchCatalog";
    private String query;

    public CallOnSearchCatalog(Context context, APIClientCallBack apiCallBack, String query){
        super(LOG_CLASS, context, apiCallBack, APITag.CATALOGS_SEARCH);
        this.query = query;
    }

    @Override
    public void run(){
        APICall.getCatalogsSearch(mContext, apiCallBack, APITag.CATALOGS_SEARCH, this.query);
    }

    public void onApiSuccess(String message, APITag apiTag){
        if(apiTag == APITag.CATALOGS_SEARCH) {
            // The reply is passed on unparsed as the result; replies with any other tag are
            // ignored.
            endCall(message);
        }
    }
}
