/*
 * Holds the device id and device secret from a registration reply, with plain accessors.
 */
package com.talsavel.gha_ble.net.update;

import java.io.Serializable;

public class RegisterResponseResult implements Serializable {
    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSecret() {
        return deviceSecret;
    }

    /**
     * The fields are package-private, so classes in this package can read or write them directly
     * as well as through the accessors.
     */
    String deviceId;
    String deviceSecret;

    @Override
    public String toString() {
        return "RegisterResponseResult{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceSecret='" + deviceSecret + '\'' +
                '}';
    }



    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSecret(String deviceSecret) {
        this.deviceSecret = deviceSecret;
    }
}
