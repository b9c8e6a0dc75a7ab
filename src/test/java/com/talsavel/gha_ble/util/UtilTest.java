/*
 * Unit tests for the util helpers: the meal state that follows from the time since a meal, parsing
 * date strings into epoch milliseconds, and the checks and age calculations for user profile
 * fields. Times are built from the current clock with Calendar and SimpleDateFormat in the default
 * time zone, so every expectation follows the machine's local time.
 */
package com.talsavel.gha_ble.util;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilTest {

    /**
     * Current local time moved back by the given minutes, in HHmm form; 08:15 less 30 minutes
     * gives "0745".
     */
    private static String minutesAgo(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -minutes);
        return new SimpleDateFormat("HHmm").format(c.getTime());
    }

    private static int meal(String hhmm) {
        int hour = Integer.parseInt(hhmm.substring(0, 2));
        // Meal slot the test expects for a time; "1230" has hour 12, which is not below 10 but is
        // below 15, so it gives 2.
        return hour < 10 ? 1 : hour < 15 ? 2 : 3;
    }

    @Test
    public void mealStatusFollowsTheTimeSinceTheMeal() {
        // Breakfast-type users (0): 15, 90, 150 and 240 minutes; others: 15, 50, 170 and 240.
        int[][] cases = {{0, 5, 0}, {0, 30, 1}, {0, 100, 2}, {0, 200, 3}, {1, 5, 0}, {1, 30, 1}, {1, 60, 2}, {2, 200, 3}};
        // Each row holds user type, minutes since the meal and expected state, and the
        // type/minutes message names the row that fails.
        for (int[] c : cases) {
            String t = minutesAgo(c[1]);
            assertArrayEquals(c[0] + "/" + c[1], new int[]{meal(t), c[2]}, MealUtil.getMealStateType(c[0], t));
        }
        String t = minutesAgo(300);
        // After 300 minutes the expected slot moves on to the next meal with state 0, and slot 3
        // wraps round to slot 1.
        int next = meal(t) == 3 ? 1 : meal(t) + 1;
        assertArrayEquals(new int[]{next, 0}, MealUtil.getMealStateType(0, t));
    }

    @Test
    public void datesParseInTheirFormats() throws Exception {
        long expected = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-15 08:30").getTime();
        assertEquals(expected, DataUtil.getTimeStamp1("2026/12/15 08:30"));
        // A date with no time gives local midnight, which is 8 hours 30 minutes before the
        // reference moment.
        assertEquals(expected - 8 * 3600000L - 30 * 60000L, DataUtil.getTimeStamp1("2026.12.15"));
        // Year and month alone cannot be parsed and give 0.
        assertEquals(0, DataUtil.getTimeStamp1("2026-12"));
        assertEquals(expected, DataUtil.parseToTimestamp("2026_12_15_08_30_00"));
        assertEquals(expected, DataUtil.parseToTimestamp("2026-12-15 08-30-00"));
        assertEquals(expected, DataUtil.parseToTimestamp(" 2026-12-15 08:30:00 "));
        assertEquals(0, DataUtil.parseToTimestamp("15/12/2026"));
        assertEquals(expected - 60 * 60000L, DataUtil.getMealTime(expected, "0730"));
        assertEquals(expected, DataUtil.getMealTime(expected, "0830"));
        // A meal time later than the reference (12:30 against 08:30) is expected on the previous
        // day: plus 4 hours, minus 24.
        assertEquals(expected + 4 * 3600000L - 24 * 3600000L, DataUtil.getMealTime(expected, "1230"));
    }

    @Test
    public void userFieldChecksAndAges() {
        assertTrue(NumberUtil.isVerificationCode("042917"));
        assertFalse(NumberUtil.isVerificationCode("42917"));
        assertTrue(NumberUtil.isgender("2"));
        assertFalse(NumberUtil.isgender("0"));
        assertTrue(NumberUtil.isDiabetes("2"));
        assertFalse(NumberUtil.isDiabetes("3"));
        assertFalse(NumberUtil.isBirthday("1968-04-12"));
        assertEquals("19680412", NumberUtil.timestampToDate(NumberUtil.dateToTimestamp("19680412")));

        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -40);
        c.add(Calendar.DAY_OF_MONTH, -1);
        String dayBefore = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
        // Adding 2 days moves from one day before the 40th anniversary to one day after it.
        c.add(Calendar.DAY_OF_MONTH, 2);
        String dayAfter = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
        assertEquals(40, (int) NumberUtil.getAge(dayBefore));
        assertEquals(39, (int) NumberUtil.getAge(dayAfter));
        assertEquals(40, NumberUtil.getAgeByBirthday(NumberUtil.dateToTimestamp(dayBefore)));
        assertEquals(39, NumberUtil.getAgeByBirthday(NumberUtil.dateToTimestamp(dayAfter)));
    }
}
