package com.obvera.client.utils;

import android.content.Context;

import com.obvera.client.widget.NumberPickerView;

import java.util.Calendar;

/**
 * Helpers for the year / month / day pickers of the date popups. The pickers show string arrays
 * (their displayed values) and their value is the index into that array.
 */
public class TimePickerUrl {

    /** The popup passes its context; the helpers need nothing from it. */
    public TimePickerUrl(Context context) {
    }

    /** Sets the picker's range to minValue..maxValue and selects value. */
    public void setData(NumberPickerView picker, int minValue, int maxValue, int value) {
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(Math.max(minValue, Math.min(maxValue, value)));
    }

    /** Index of value in array, e.g. "3" in {"1", "2", "3"} gives 2; 0 when it is not there. */
    public int getWeiZhi(String value, String[] array) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(value)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** Number of days in month (1-12) of year, e.g. 2024 and 2 give 29. */
    public int getNewDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Gives the day picker the days of month in year ("1" up to "28".."31", not zero-padded, like
     * the month list) and returns them. The picker keeps its selection when it still exists,
     * otherwise it moves to the last day.
     */
    public String[] changeDay(NumberPickerView dayPicker, int year, int month) {
        int days = getNewDay(year, month);
        String[] values = new String[days];
        for (int i = 0; i < days; i++) {
            values[i] = String.valueOf(i + 1);
        }
        dayPicker.refreshByNewDisplayedValues(values);
        return values;
    }
}
