package com.obvera.client.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text, used for the request signature (verifyMsg) that HttpManagerService adds.
 */
public class Md5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The MD5 digest of the UTF-8 bytes of text as 32 lower-case hex digits, e.g. "abc" gives
     * "900150983cd24fb0d6963f7d28e17f72". A null text is digested as the empty string.
     */
    public static String getMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5.
            throw new IllegalStateException(e);
        }
    }
}
