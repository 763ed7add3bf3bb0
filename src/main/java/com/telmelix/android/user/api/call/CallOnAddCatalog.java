/*
 * Adds the catalog catalog_id for the user on the server and then loads it locally. run sends the
 * add request, and an ADD_CATALOG response is stored through JSONClient.insertCatalogInfo. Only
 * when that store returns SUCCESS does a full catalog sync start, seeded with the title. The
 * caller's callback hears of success only from inside that sync's callback. A failed store or an
 * API failure ends the call with "api_client_failed".
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.model.api.STATUS;

public class CallOnAddCatalog extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnAddCatalog";
    private int catalog_id;
    /**
     * Kept only to seed the sync bundle after a successful add; run does not send it.
     */
    private String catalog_title;

    public CallOnAddCatalog(Context context, APIClientCallBack apiClientCallBack, int catalog_id, String catalog_title) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.ADD_CATALOG);
        this.catalog_id = catalog_id;
        this.catalog_title = catalog_title;
    }

    @Override
    public void run() {
        APICall.addCatalog(mContext, apiCallBack, APITag.ADD_CATALOG, catalog_id);
    }

    @Override
    public void onApiSuccess(String response, APITag taskTag) {
        // A response with any other tag is ignored and does not end the call.
        if (taskTag == APITag.ADD_CATALOG) {
            if (JSONClient.insertCatalogInfo(mContext, response) == STATUS.SUCCESS) {
                Bundle bundle = new Bundle();
                bundle.putString("title", catalog_title);
                // updated_at is sent as an empty string rather than left out of the bundle.
                bundle.putString("updated_at", "");
                /* loading entire catalog */
                APIClient.syncCatalog(mContext, new APIClientCallBack() {
                    @Override
                    public void onApiClientSuccess(String message, APITag tag) {
                        // The caller may have passed no callback, so it is checked before use. The
                        // sync's result is re-tagged ADD_CATALOG, so the caller sees the tag it
                        // started with.
                        if (CallOnAddCatalog.this.apiClientCallBack != null) {
                            CallOnAddCatalog.this.apiClientCallBack.onApiClientSuccess(message, APITag.ADD_CATALOG);
                        }
                    }
                }, catalog_id, bundle);
            } else {
                endCall("api_client_failed");
            }
        }
    }

    @Override
    public void onApiFail(Exception exception, APITag taskTag) {
        endCall("api_client_failed");
    }

}
