/*
 * Registers the device with the server and saves the reply through JSONClient.registerDevice. run
 * sends the request tagged REGISTER_DEVICE, and onApiSuccess stores the reply and reports success.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnRegisterDevice extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnRegisterDevice";

    public CallOnRegisterDevice(Context context, APIClientCallBack apiCallBack){
        super(LOG_CLASS, context, apiCallBack, APITag.REGISTER_DEVICE);
    }

    @Override
    public void run(){
        APICall.registerDevice(mContext, apiCallBack, APITag.REGISTER_DEVICE);
    }

    public void onApiSuccess(String message, APITag apiTag){
        if(apiTag == APITag.REGISTER_DEVICE) {
            // Success is reported whatever the reply held, because nothing from registerDevice is
            // checked.
            JSONClient.registerDevice(mContext, message);
            endCall("api_client_success");
        }
    }
}
