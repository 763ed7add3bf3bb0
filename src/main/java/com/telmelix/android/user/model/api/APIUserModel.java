/*
 * Wraps a user API response and exposes the user read from the "user" key of its result.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerUserModel;

public class APIUserModel extends APIBaseModel {
    public ServerUserModel user;
    
    public APIUserModel(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        this.user = ServerUserModel.parse(this.jResult,"user");
    }
}
