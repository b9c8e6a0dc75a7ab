/*
 * Its check method ignores data and returns null for any input.
 */
package com.talsavel.gha_ble.util;

public class UserInfoCheckUtil {

    public static String check(String data){

        return null;

    }
}
