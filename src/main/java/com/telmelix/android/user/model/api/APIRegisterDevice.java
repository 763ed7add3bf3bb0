/*
 * Wraps a device-registration API response and exposes the "device" object read from its result.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerDeviceModel;

public class APIRegisterDevice extends APIBaseModel {
    public ServerDeviceModel device;

    public APIRegisterDevice(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        this.device = ServerDeviceModel.parse(this.jResult,"device");
    }
}
