/*
 * Validates numeric form-field strings with regular expressions and converts between compact date
 * strings (yyyyMMdd, yyyyMMddHHmmss) and epoch milliseconds in the default time zone. Most
 * validators compile into the shared static pattern field, so it holds whichever expression ran
 * last. Ages are computed two ways: getAge(Long) sends positive timestamps to the Calendar-based
 * getAgeByBirthday, and zero or negative ones through timestampToDate to the string-based getAge.
 * Parse failures in the converters are rethrown as IllegalArgumentException.
 */
package com.talsavel.gha_ble.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class NumberUtil {
    public static Pattern pattern;

    /**
     * Matches digits only, but because of * the empty string matches too; a null argument throws.
     */
    public static boolean isNumeric(String str) {
        pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static boolean isDoubleOrFloat(String str) {
        // Accepts an optional sign followed by any mix of digits and dots, so "1.2.3", "." and ""
        // all match.
        pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        return pattern.matcher(str).matches();
    }

    public static boolean isDiabetes(String str) {
        pattern = Pattern.compile("[012]");
        return pattern.matcher(str).matches();
    }

    public static boolean isVerificationCode(String str) {
        // matches() needs the whole string to fit, so this accepts exactly six digits; isBirthday
        // below likewise needs exactly eight.
        pattern = Pattern.compile("^\\d{6}");
        return pattern.matcher(str).matches();
    }

    public static boolean isBirthday(String str) {
        pattern = Pattern.compile("^\\d{8}");
        return pattern.matcher(str).matches();
    }

    public static boolean isDate(String str) {
        // Only the shape is checked: eight digits beginning with 20 whose fifth digit is 0 or 1;
        // month and day ranges are not validated.
        pattern = Pattern.compile("[2][0][0-9][0-9][01][0-9][0-9][0-9]");
        return pattern.matcher(str).matches();
    }

    // 得到Date
    public static long dateToTimestamp(String s) {
        // The input must parse as yyyyMMdd; otherwise an IllegalArgumentException is thrown.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyyMMdd");
        Date date = null;
        try {
            date = sdf.parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        // The result is local midnight of that day in milliseconds.
        return date.getTime();
    }

    // 时间戳转换为时间格式字符串
    public static String timestampToDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyyMMdd");

        Date date = new Date(timestamp);
        // Keeps only the day part, so passing the result back to dateToTimestamp gives local
        // midnight, not the original instant.
        return sdf.format(date);
    }

    // 时间戳转换为时间格式字符串
    public static String timestampToDateTime(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyyMMddHHmmss");

        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    // 获取时间戳
    public static long timeToTimestamp(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        Date date = null;
        try {
            date = sdf.parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }

        return date.getTime();
    }

    /**
     * 常规计算年龄
     */
    public static Integer getAge(Long birthday) {
        // A null birthday yields null and a birthday after now yields 0.
        if (birthday == null) {
            return null;
        }

        Long now = System.currentTimeMillis();//unix时间戳
        if(birthday>now){
            return 0;
        }
        // Zero and negative timestamps, i.e. the epoch and before, are first turned into yyyyMMdd
        // and handled by the string overload.
        if (birthday > 0) {
            return getAgeByBirthday(birthday);
        } else {
            return getAge(timestampToDate(birthday));
        }
    }

    /**
     * birthday must hold at least eight characters in yyyyMMdd form, or substring and valueOf
     * throw.
     */
    public static Integer getAge(String birthday) {
        Integer age = 0;
        // 出生时间
        String birthday_y = birthday.substring(0, 4);// 年
        String birthday_m = birthday.substring(4, 6);// 月
        String birthday_d = birthday.substring(6, 8);// 日

        // 当前时间
        Date date = new Date();
        SimpleDateFormat sdfd = new SimpleDateFormat("yyyyMMdd");
        String nd = sdfd.format(date);
        String nd_y = nd.substring(0, 4);// 年
        String nd_m = nd.substring(4, 6);// 月
        String nd_d = nd.substring(6, 8);// 日

        // Same year gives 0. Otherwise the year difference drops by one when the current month is
        // earlier, or, in the same month, when the current day is earlier: born on 0615 and
        // checked on 0614 ten years later gives 9.
        if (nd_y.equals(birthday_y)) {
            age = 0;
        } else {
            int sub = Integer.valueOf(nd_y) - Integer.valueOf(birthday_y);
            // A birth year after the current year gives 0.
            if (sub < 0) {
                return age;
            } else {
                if (!nd_m.equals(birthday_m)) {
                    int sub_m = Integer.valueOf(nd_m)
                            - Integer.valueOf(birthday_m);
                    if (sub_m < 0) {
                        return sub - 1;
                    } else {
                        return sub;
                    }
                } else {
                    int sub_d = Integer.valueOf(nd_d)
                            - Integer.valueOf(birthday_d);
                    if (sub_d < 0) {
                        return sub - 1;
                    } else {
                        return sub;
                    }
                }
            }

        }

        return age;
    }

    public static int getAgeByBirthday(long time){
        return getAgeByBirthday(new Date(time));
    }

    public static int getAgeByBirthday(Date birthday) {
        int age = 0;
        try {
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());// 当前时间

            Calendar birth = Calendar.getInstance();
            birth.setTime(birthday);

            if (birth.after(now)) {// 如果传入的时间，在当前时间的后面，返回0岁
                age = 0;
            } else {
                age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
                // Month times 100 plus day orders dates within a year, e.g. March 5 is 205 since
                // MONTH is zero-based; a lower value today means this year's birthday has not come
                // yet.
                if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
                    age -= 1;
                }

            }
        } catch (Exception e) {
            age = 0;
        }

        return age;
    }

    /**
     * True only for exactly "1" or "2".
     */
    public static boolean isgender(String str) {
        return Pattern.compile("[12]").matcher(str).matches();
    }

    // 得到Date
    public static String birthdayToTime(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyyMMdd");
        Date date = null;
        try {
            date = sdf.parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        return sdf2.format(date);
    }

}
