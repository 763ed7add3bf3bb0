/*
 * Login response model: the base constructor reads the envelope and at once calls parse(), which
 * fills the session and the user from jResult.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerLoginSessionModel;
import com.telmelix.android.user.model.server.ServerUserModel;

/**
 * Reads "login_session" and "user" from the result; either can be null.
 */
public class APIAuthLoginModel extends APIBaseModel {
    public ServerLoginSessionModel login_session;
    public ServerUserModel user;

    public APIAuthLoginModel(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        // Each reader is handed jResult, which APIBaseModel leaves null for a body that is not a
        // JSON object.
        this.login_session = ServerLoginSessionModel.parse(this.jResult, "login_session");
        this.user = ServerUserModel.parse(this.jResult, "user");
    }
}
