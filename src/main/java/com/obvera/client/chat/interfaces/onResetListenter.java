package com.obvera.client.chat.interfaces;

/**
 * Told by IMManager when the IM server rejects the token (TOKEN_INCORRECT), so that the holder can
 * fetch a new token and connect again.
 */
public interface onResetListenter {

    void onResetData();
}
