/*
 * Supplies a fixed version code, returned as the decimal string "28".
 */
package com.talsavel.gha_ble.util;

public class BuildConfigUtil {

    public static String getVersionCode(){

        return String.valueOf(28);
    }

}
