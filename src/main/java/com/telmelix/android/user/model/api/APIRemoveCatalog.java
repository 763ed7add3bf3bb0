/*
 * Wraps the response to a catalog removal; its parse step reads nothing.
 */
package com.telmelix.android.user.model.api;

public class APIRemoveCatalog extends APIBaseModel {
    public APIRemoveCatalog(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        //Nothing to parse
    }
}
