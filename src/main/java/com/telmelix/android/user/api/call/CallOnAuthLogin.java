/*
 * Logs in with a mobile number and turns the server's answer into one of three statuses. An
 * AUTH_LOGIN response is parsed into an APIAuthLoginModel. When a session is present, the session
 * is stored and the API token is checked. The call ends with "fail", "user_profile_required" or
 * "user_profile_ready". The profile, the addresses and an environment fetch are handled only when
 * the response carries a user.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.model.api.APIAuthLoginModel;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

public class CallOnAuthLogin extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnAuthLogin";
    String mobile_number;

    public CallOnAuthLogin(Context context, APIClientCallBack apiClientCallBack, String mobile_number) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.AUTH_LOGIN);
        this.mobile_number = mobile_number;
    }

    @Override
    public void run() {
        APICall.authLogin(mContext, apiCallBack, APITag.AUTH_LOGIN, mobile_number);
    }

    @Override
    public void onApiSuccess(String response, APITag taskTag) {
        if (taskTag == APITag.AUTH_LOGIN) {
            APIAuthLoginModel loginModel = JSONClient.processAuthLogin(mContext, response);
            // A null session means the login was refused, and nothing is written to settings.
            if (loginModel.login_session != null) {
                SettingClient.setLoginSession(mContext, loginModel.login_session);
                // The token is read back from settings after the session is saved. If it is blank
                // or only whitespace, the call ends with "fail" even though the session stays
                // stored.
                if (SettingHelper.getTokenApi(mContext).trim().length() > 0) {
                    String status = "user_profile_required";
                    if (loginModel.user != null) {
                        SettingClient.updateProfile(mContext, loginModel.user);
                        DatabaseClient.insertUserAddresses(mContext, loginModel.user.user_addresses);
                        // The profile counts as ready only if first_name has text after trimming.
                        // For example, " " trims to length 0 and keeps "user_profile_required".
                        if (loginModel.user.first_name.trim().length() > 0) {
                            status = "user_profile_ready";
                        }
                        // Started before endCall, on the same apiCallBack but with the ENVIRONMENT
                        // tag. onApiSuccess here acts only on AUTH_LOGIN.
                        APICall.getEnvironment(mContext, apiCallBack, APITag.ENVIRONMENT, false);
                    }
                    endCall(status);
                } else {
                    endCall("fail");
                }

            } else {
                endCall("fail");
            }
        }
    }
}
