/*
 * Wraps a user-address API response and exposes the address read from the "user_address" key of
 * its result.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerUserAddressModel;

public class APIUserAddressModel extends APIBaseModel {
    public ServerUserAddressModel user_address;
    
    public APIUserAddressModel(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        this.user_address = ServerUserAddressModel.parse(this.jResult,"user_address");
    }
}
