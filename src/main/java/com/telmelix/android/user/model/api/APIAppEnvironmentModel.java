package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerEnvironmentModel;

/**
 * Reads the "environment" object from the result.
 */
public class APIAppEnvironmentModel extends APIBaseModel {
    public ServerEnvironmentModel environment;

    public APIAppEnvironmentModel(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        // environment can be null here.
        this.environment = ServerEnvironmentModel.parse(this.jResult, "environment");
    }
}
