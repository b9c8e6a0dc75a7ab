/*
 * Classifies the current wall-clock time against a scheduled meal time given as HHmm.
 * getMealStateType maps the scheduled hour to a meal number 1 to 3 through mealState, measures the
 * minutes elapsed since the scheduled time, and returns the meal number with a lateness code 0 to
 * 3. After 240 minutes it moves on to the next meal, wrapping from 3 to 1. Breakfast (isMeal 0)
 * and the other meals use different band limits, and the private helpers read the current hour and
 * minute by formatting the system clock.
 */
package com.talsavel.gha_ble.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MealUtil {

    /**
     * Gives the same lateness code 0 to 3 as getMealStateType but without wrapping past midnight;
     * differences of 240 minutes or more, and negative ones, end in 0.
     */
    private static int mealType(String whichmeal, String meal_time) {
        int mealType = 0;
        // Both times are minutes since midnight, so "0730" becomes 450.
        int mealTime = Integer.valueOf(meal_time.substring(0, 2)) * 60 + Integer.valueOf(meal_time.substring(2, 4));
        int nowTime = getHour() * 60 + getMin();
        if ("0".equals(whichmeal)) { // 早餐

            if ((nowTime - mealTime) < 15) {// 小于15分时为未超时 返回早餐状态码0
                return mealType;
            } else if ((nowTime - mealTime) >= 15 && (nowTime - mealTime) < 90) {// 大于15分小于90分时为临时早餐
                // 状态码1
                return (mealType + 1);
            } else if ((nowTime - mealTime) >= 90 && (nowTime - mealTime) < 150) {// 大于90分小于150分时为超时早餐
                // 状态码2
                return (mealType + 2);
            } else if ((nowTime - mealTime) >= 150 && (nowTime - mealTime) < 240) {// 大于150分小于240分时为过期早餐动作
                return (mealType + 3);
            }
        } else { // 午餐、晚餐
            if ((nowTime - mealTime) < 15) {
                return mealType;
            } else if ((nowTime - mealTime) >= 15 && (nowTime - mealTime) < 50) {
                return (mealType + 1);
            } else if ((nowTime - mealTime) >= 50 && (nowTime - mealTime) < 170) {
                return (mealType + 2);
            } else if ((nowTime - mealTime) >= 170 && (nowTime - mealTime) < 240) {
                return (mealType + 3);
            }
        }
        return mealType;
    }

    /**
     * 根据餐别携带的所有时间点判断
     */
    public static int[] getMealStateType(int isMeal, String nowMealTime) {
        // Element 0 is the meal number and element 1 the lateness code.
        int[] mealtype = new int[2];
        int nowMealTimeHour = Integer.valueOf(nowMealTime.substring(0, 2));
        int nowMealTimeMin = Integer.valueOf(nowMealTime.substring(2, 4));
        int mealTime = nowMealTimeHour * 60 + nowMealTimeMin;
        String nowHourMin = hour_min("HHmm");
        int nowhour = Integer.valueOf(nowHourMin.substring(0, 2));
        // A current hour earlier than the scheduled hour counts as the next day: scheduled "2000"
        // and now 01:00 gives 25:00, so 300 minutes late. Only hours are compared, so now 07:15
        // against "0730" stays a difference of -15, which gives code 0.
        if (nowhour < nowMealTimeHour) {
            nowhour += 24;
        }
        int nowTime = nowhour * 60 + Integer.valueOf(nowHourMin.substring(2, 4));

        int currentMealTime = mealState(nowMealTime);
        if (isMeal == 0) {
            if (nowTime - mealTime < 15) { // 小于15分时为未超时 返回早餐状态码0
                mealtype[0] = currentMealTime;
                mealtype[1] = 0;
            } else if (nowTime - mealTime >= 15 && nowTime - mealTime < 90) { // 大于15分小于90分时为临时早餐 状态码1
                mealtype[0] = currentMealTime;
                mealtype[1] = 1;
            } else if (nowTime - mealTime >= 90 && nowTime - mealTime < 150) { // 大于90分小于150分时为超时早餐 状态码2
                mealtype[0] = currentMealTime;
                mealtype[1] = 2;
            } else if (nowTime - mealTime >= 150 && nowTime - mealTime < 240) { // 大于150分小于240分时为过期早餐动作
                mealtype[0] = currentMealTime;
                mealtype[1] = 3;
            } else if (nowTime - mealTime >= 240) {
                // From 240 minutes on the meal is over: the next meal number is returned with code
                // 0, and dinner (3) wraps to breakfast (1). E.g. breakfast at "0700" and now 11:30
                // is 270 minutes late, giving {2, 0}.
                if (currentMealTime == 3) {
                    mealtype[0] = 1;
                } else {
                    mealtype[0] = currentMealTime + 1;
                }
                mealtype[1] = 0;
            }
        } else {
            if (nowTime - mealTime < 15) { // 小于15分时为未超时 返回早餐状态码0
                mealtype[0] = currentMealTime;
                mealtype[1] = 0;
            } else if (nowTime - mealTime >= 15 && nowTime - mealTime < 50) { // 大于15分小于50分时为临时早餐 状态码1
                mealtype[0] = currentMealTime;
                mealtype[1] = 1;
            } else if (nowTime - mealTime >= 50 && nowTime - mealTime < 170) { // 大于50分小于170分时为超时早餐 状态码2
                mealtype[0] = currentMealTime;
                mealtype[1] = 2;
            } else if (nowTime - mealTime >= 170 && nowTime - mealTime < 240) { // 大于170分小于240分时为过期早餐动作
                mealtype[0] = currentMealTime;
                mealtype[1] = 3;
            } else if (nowTime - mealTime >= 240) { // 当前时间大于餐别时间240分钟后 直接修改为下一餐
                if (currentMealTime == 3) {
                    mealtype[0] = 1;
                } else {
                    mealtype[0] = currentMealTime + 1;
                }
                mealtype[1] = 0;
            }
        }

        return mealtype;
    }

    /**
     * 根据不同的餐别时间判读餐别
     */
    private static int mealState(String nowMealTime) {
        // Hours 0 to 9 give 1, 10 to 14 give 2, and 15 to 23 give 3; any other hour leaves 0.
        int hour = Integer.valueOf(nowMealTime.substring(0, 2));
        int mealstate = 0;
        if (hour >= 0 && hour < 10) { // 餐别为早餐
            mealstate = 1;
        } else if (hour >= 10 && hour < 15) { // 餐别为午餐
            mealstate = 2;
        } else if (hour >= 15 && hour < 24) { // 餐别为晚餐
            mealstate = 3;
        }
        return mealstate;
    }

    private static int getHour() {
        String hourtmp = hour_min("HH");
        return Integer.valueOf(hourtmp);
    }

    private static int getMin() {
        String mintmp = hour_min("mm");
        return Integer.valueOf(mintmp);
    }

    /**
     * Formats the current system time with the given pattern in the default time zone, e.g. "HHmm"
     * gives four digits such as "0930".
     */
    private static String hour_min(String type) {
        SimpleDateFormat sdf = new SimpleDateFormat(type);
        Date dat = new Date();
        String nowTime = sdf.format(dat);
        return nowTime;
    }



}
