/*
 * A bottom sheet date picker with year, month and day wheels, filled from string-array resources
 * through TimePickerUrl. The sheet starts on today unless a positive year was set through the
 * setters before it is created. Changing the year or month rebuilds the day wheel. Confirm joins
 * the three labels into a zero-padded yyyy-MM-dd string, converts it with CommonUtil.stringToLong,
 * and hands both forms to the TimeInterLinster set through setmTimeInterLinster.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.TimePickerUrl;
import com.obvera.client.widget.NumberPickerView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PressureTimePopwindow extends BottomPopupView {

    private TimeInterLinster mTimeInterLinster;

    public TimeInterLinster getmTimeInterLinster() {
        return mTimeInterLinster;
    }

    public void setmTimeInterLinster(TimeInterLinster mTimeInterLinster) {
        this.mTimeInterLinster = mTimeInterLinster;
    }

    private TextView cancelnav, oknav;
    private NumberPickerView picker_years, picker_month, picker_day;

    public PressureTimePopwindow(Context context) {
        super(context);
        this.mContext = context;
    }

    private Context mContext;
    /**
     * Holds the preselected date and then the live selection, with month counted from 1. The wheel
     * listeners update year and month, but not day.
     */
    private int year, month, day;//当前选中的年月日

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    private TimePickerUrl timePickerUrl;
    @Override
    protected void onCreate() {
        super.onCreate();
        picker_years = findViewById(R.id.mPickerViewyear);
        picker_month = findViewById(R.id.mPickerViewmonth);
        picker_day = findViewById(R.id.mPickerViewday);
        timePickerUrl = new TimePickerUrl(mContext);
        cancelnav = findViewById(R.id.cancelnav);
        oknav = findViewById(R.id.oknav);
        cancelnav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        oknav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strs[] = picker_years.getDisplayedValues();
                String strs_month[] = picker_month.getDisplayedValues();
                String strs_day[] = picker_day.getDisplayedValues();
                // Each label is read at value minus getMinValue, because the displayed arrays
                // start at index 0 while picker values start at the minimum.
                String select_content_year = strs[picker_years.getValue() - picker_years.getMinValue()];
                String select_content_month = strs_month[picker_month.getValue() - picker_month.getMinValue()];
                String select_content_day = strs_day[picker_day.getValue() - picker_day.getMinValue()];
                // Pads one-digit month and day values. For example, "2024", "3" and "7" become
                // "2024-03-07".
                String datestr = select_content_year + "-" + (select_content_month.length() == 1 ? "0" + select_content_month : select_content_month) + "-" + (select_content_day.length() == 1 ? "0" + select_content_day : select_content_day);
                try {
                    // If parsing throws, the listener is skipped and only the stack trace is
                    // printed, but the sheet still dismisses below.
                    long l = CommonUtil.stringToLong(datestr, "yyyy-MM-dd");
                    mTimeInterLinster.mTimeInterFaceLinstener(l+"",datestr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dismiss();

            }
        });
        // Only the year is checked. Month and day are replaced by today's values only when no
        // positive year was preset.
        if (getYear() <= 0) {
            Calendar instance = Calendar.getInstance(Locale.CHINA);
            instance.setTime(new Date());
            year = instance.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month labels.
            month = instance.get(Calendar.MONTH) + 1;
            day = instance.get(Calendar.DATE);
        }

        yearStr = getResources().getStringArray(R.array.years_display);
        monthStr = getResources().getStringArray(R.array.month_display);
        // Each wheel spans every label index, 0 to length-1, and starts at the index that
        // getWeiZhi returns for the current value's text.
        timePickerUrl.setData(picker_years, 0, yearStr.length - 1, timePickerUrl.getWeiZhi(year + "", yearStr));
        timePickerUrl.setData(picker_month, 0, monthStr.length - 1, timePickerUrl.getWeiZhi(month + "", monthStr));
        // The day labels depend on both year and month, so they are built only after both are
        // known. The returned array is kept so the preset day can be located in it.
        dayStr = timePickerUrl.changeDay(picker_day, year, month);
        timePickerUrl.setData(picker_day, 0, dayStr.length - 1, timePickerUrl.getWeiZhi(day + "", dayStr));

        picker_years.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {

                // newVal is used directly as an index into yearStr, which works because setData
                // gave the wheel a range starting at 0. The day wheel is then refreshed for the
                // new year and the current month.
                year = Integer.parseInt(yearStr[newVal]);
                Log.e("年", oldVal + "+==" + newVal + "=====" + yearStr[newVal]);
                Log.e(year + "-" + month + "多少天", "" + timePickerUrl.getNewDay(year, month));
                timePickerUrl.changeDay(picker_day, year, month);
            }
        });
        picker_month.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // Same as the year listener: the month label is parsed back to a number, and the
                // day wheel is rebuilt for the current year and new month.
                month = Integer.parseInt(monthStr[newVal]);
                Log.e("月", oldVal + "+==" + newVal + "=====" + monthStr[newVal]);
                Log.e(year + "-" + month + "多少天", timePickerUrl.getNewDay(year, month) + "====" + picker_day.getOneRecycleSize() + "==" + picker_day.getRawContentSize());
                timePickerUrl.changeDay(picker_day, year, month);
            }
        });
    }

    private String yearStr[], dayStr[], monthStr[];

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_pressure_time;
    }

    /**
     * times is stringToLong's result for the chosen date, converted to text, and time is the same
     * date as yyyy-MM-dd.
     */
    public interface TimeInterLinster {
        void mTimeInterFaceLinstener(String times,String time);
    }
}
