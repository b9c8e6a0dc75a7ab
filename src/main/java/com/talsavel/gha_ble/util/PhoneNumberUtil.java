/*
 * Checks that a string has the shape of an 11-digit mobile number beginning with 1 whose second
 * digit is 3, 5, 7 or 8.
 */
package com.talsavel.gha_ble.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberUtil {

    public static boolean isMobileNO(String mobiles) {
        boolean flag = false;
        if (mobiles==null || mobiles.length()==0 || mobiles.length()!=11) {
            return flag;
        }

        Pattern p = Pattern.compile("[1][3578]\\d{9}");
        Matcher m = p.matcher(mobiles);
        flag = m.matches();

        return flag;
    }
}
