/*
 * Base for call objects: it acts as its own APICallBack and turns a failure for its tag, or an
 * explicit endCall, into a status string sent to apiClientCallBack.
 */
package com.telmelix.android.user.api.client;

import android.content.Context;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.model.api.STATUS;

public abstract class CallOnAPIBase extends APICallBack implements CallOnAPI, AppConstants {

    private String LOG_CLASS = "";

    public Context mContext;

    protected APIClientCallBack apiClientCallBack;
    public APICallBack apiCallBack;
    private APITag apiTag;

    public CallOnAPIBase(String LOG_CLASS,
                         Context context, APIClientCallBack apiClientCallBack, APITag apiTag) {
        this.LOG_CLASS = LOG_CLASS;
        this.mContext = context;
        this.apiClientCallBack = apiClientCallBack;
        this.apiTag = apiTag;
        // Stores itself, so subclasses can pass apiCallBack wherever an APIBaseCallBack is
        // required.
        this.apiCallBack = this;
    }

    public void endCall(STATUS status) {
        if(status == STATUS.SUCCESS) endCall("api_client_success");
        else endCall("api_client_failed");
    }

    public void endCall(String status) {
        if(apiClientCallBack != null) apiClientCallBack.onApiClientSuccess(status, apiTag);
    }

    @Override
    public void onApiFail(Exception exception, APITag tag) {
        // Failures carrying another tag are ignored, so only this call's own tag reaches the
        // client callback.
        if(apiTag == tag) endCall("api_client_failed");
    }

    @Override
    public void apiStatusCallback(APIStatus status, APITag tag) {
    }
}
