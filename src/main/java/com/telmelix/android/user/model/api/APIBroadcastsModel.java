/*
 * Response model for broadcast messages: the base constructor reads the envelope and calls parse()
 * at once, which fills message_broadcast_users from jResult before the constructor returns.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerMessageBroadcastUserModel;

import java.util.ArrayList;

/**
 * Reads the "message_broadcast_users" array from the result.
 */
public class APIBroadcastsModel extends APIBaseModel {
    public ArrayList<ServerMessageBroadcastUserModel> message_broadcast_users;

    public APIBroadcastsModel(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        this.message_broadcast_users = ServerMessageBroadcastUserModel.parses(this.jResult, "message_broadcast_users");
    }
}
