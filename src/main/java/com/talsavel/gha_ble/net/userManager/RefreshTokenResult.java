/*
 * Carries the new access and refresh token pair of a token refresh reply; the two fields have
 * getters only, and toString prints both tokens in full.
 */
package com.talsavel.gha_ble.net.userManager;

import java.io.Serializable;

/**
 * Payload of oauth/refreshToken: the new token pair.
 */
public class RefreshTokenResult implements Serializable {

    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    @Override
    public String toString() {
        return "RefreshTokenResult{" +
                "access_token='" + access_token + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                '}';
    }
}
