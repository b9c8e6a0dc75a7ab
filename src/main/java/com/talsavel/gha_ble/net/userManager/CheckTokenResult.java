package com.talsavel.gha_ble.net.userManager;

import java.io.Serializable;

/**
 * Payload of oauth/chechToken: whether the token is still valid.
 */
public class CheckTokenResult implements Serializable {

    private boolean result;

    public boolean isResult() {
        return result;
    }

    @Override
    public String toString() {
        return "CheckTokenResult{" +
                "result=" + result +
                '}';
    }
}
