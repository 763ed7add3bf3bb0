package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerAppSessionModel;
import com.telmelix.android.user.model.server.ServerAppVersionModel;

/**
 * Reads "app_version" and "app_session" from the result. The server sends app_version only for a
 * version of the app that it still supports, so a null app_version means the app must be updated.
 */
public class APIAppVersionModel extends APIBaseModel {
    public ServerAppVersionModel app_version;
    public ServerAppSessionModel app_session;

    public APIAppVersionModel(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        this.app_version = ServerAppVersionModel.parse(this.jResult, "app_version");
        this.app_session = ServerAppSessionModel.parse(this.jResult, "app_session");
    }
}
