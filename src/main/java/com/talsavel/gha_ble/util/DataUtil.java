/*
 * Converts date and time strings into epoch milliseconds and finds the latest past occurrence of a
 * daily clock time. getTimeStamp1 rebuilds a loosely punctuated date into dash and colon form and
 * picks a pattern by its length. parseToTimestamp tries three fixed patterns in turn. getMealTime
 * anchors an HHmm value to the day of a given timestamp. Parsing uses the default time zone, and
 * parse failures give 0 rather than an exception, except in getMealTime.
 */
package com.talsavel.gha_ble.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataUtil {

    /**
     * 时间戳转换
     */
    public static long getTimeStamp1(String date) {
        // Input shorter than ten characters cannot hold a full date, so it yields 0.
        if (date==null || date.length() < 10) {
            return 0;
        }

        StringBuilder sb=new StringBuilder();

        try {
            // Characters are taken by position, so any single separator works: yyyy/MM/dd HH.mm
            // becomes yyyy-MM-dd HH:mm, and positions 4, 7, 10, 13 and 16 are never read.
            sb.append(date.substring(0, 4));
            sb.append("-");
            sb.append(date.substring(5, 7));
            sb.append("-");
            sb.append(date.substring(8, 10));


            if (date.length() >= 13) {
                sb.append(" ");
                sb.append(date.substring(11, 13));
            }

            if (date.length() >= 16) {
                sb.append(":");
                sb.append(date.substring(14, 16));
            }

            if (date.length() >= 19) {
                sb.append(":");
                sb.append(date.substring(17, 19));
            }

            date = sb.toString();

            SimpleDateFormat recordFormat = null;

            // The rebuilt length chooses the pattern: 19 characters with seconds, 16 with minutes,
            // 13 with the hour only, and 10 for the date alone.
            if(date.length() > 16){
                recordFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }else if(date.length() > 13){
                recordFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            }else if(date.length() > 10){
                recordFormat = new SimpleDateFormat("yyyy-MM-dd HH");
            }else{
                recordFormat = new SimpleDateFormat("yyyy-MM-dd");
            }
            Date dd = recordFormat.parse(date);
            long re_time = dd.getTime();
            //将字符串形式的时间转化为Date类
            System.out.println(re_time);
            return re_time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    public static long parseToTimestamp(String time_format){
        if(time_format == null || time_format.trim().isEmpty()){
            return 0;
        }

        String formats[] = {"yyyy_MM_dd_HH_mm_ss", "yyyy-MM-dd HH-mm-ss", "yyyy-MM-dd HH:mm:ss"};
        // Patterns are tried in order and the first that parses wins; a ParseException moves on to
        // the next one, and 0 is returned if none fit.
        for(String format : formats){
            try{
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
                Date date = sdf.parse(time_format.trim());
                if(date != null){
                    return date.getTime();
                }
            }catch (ParseException e){
                continue;
            }
        }
        return 0;
    }


    public static long getMealTime(long now_timestamp, String time_format){
        // time_format must start with four digits in HHmm form; shorter or non-numeric input
        // throws here.
        int hour = Integer.parseInt(time_format.substring(0, 2));
        int min = Integer.parseInt(time_format.substring(2, 4));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now_timestamp);

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long meal_timestamp = calendar.getTimeInMillis();

        // A clock time later than now belongs to the previous day, so the result never exceeds
        // now_timestamp: with now at 08:00 and "1200", it is noon of the day before.
        if(meal_timestamp > now_timestamp){
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            meal_timestamp = calendar.getTimeInMillis();
        }
        return meal_timestamp;
    }

}
