/*
 * Shows a bottom popup with half-day, hour and minute pickers and reports the chosen time of day.
 * Pressing OK reads the displayed strings, converts the 12-hour choice to a two-digit 24-hour hour
 * and pads the minute. It then joins them with today's date and parses the result through
 * CommonUtil.stringToLong. The listener gets that value divided by 1000 minus getTimesmorning(),
 * along with a label such as "下 15:05".
 */
package com.obvera.client.popview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.widget.NumberPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ResecationTimerPopwindow extends BottomPopupView {


    TextView mCancle, ok;
    NumberPickerView picker_half_day;
    NumberPickerView picker_hour;
    NumberPickerView picker_minute;

    public ImReseListener getmImReseListener() {
        return mImReseListener;
    }

    public void setmImReseListener(ImReseListener mImReseListener) {
        this.mImReseListener = mImReseListener;
    }

    /**
     * Must be set before OK is pressed, since the OK handler calls it directly.
     */
    ImReseListener mImReseListener;

    public interface ImReseListener {
        void getTimeListener(String str,String strTime);
    }

    public ResecationTimerPopwindow(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_takemed_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mCancle = (TextView) findViewById(R.id.mCancle);
        ok = (TextView) findViewById(R.id.ok);
        picker_half_day = (NumberPickerView) findViewById(R.id.picker_half_day);
        picker_hour = (NumberPickerView) findViewById(R.id.picker_hour);
        picker_minute = (NumberPickerView) findViewById(R.id.picker_minute);


        mCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String arry[] = picker_half_day.getDisplayedValues();
                String arry1[] = picker_hour.getDisplayedValues();
                String arry2[] = picker_minute.getDisplayedValues();
                // Picker values start at getMinValue(), so subtracting it gives the index into the
                // displayed strings; with a minimum of 1 and a value of 3, index 2 is read.
                String s_half_day = arry[picker_half_day.getValue() - picker_half_day.getMinValue()];
                String s_hour = arry1[picker_hour.getValue() - picker_hour.getMinValue()];
                String s_minute = arry2[picker_minute.getValue() - picker_minute.getMinValue()];
                int int_hour;
                // In the "下" half, hour "12" stays "12" and every other hour gains 12, so "3"
                // becomes "15". No padding is needed since the result is at least 12.
                if (TextUtils.equals(s_half_day, "下")) {
                    if (TextUtils.equals(s_hour, "12")) {
                        s_hour = "12";
                    } else {
                        int_hour = (Integer.valueOf(s_hour) + 12);
                        s_hour = int_hour + "";
                    }
                } else {

                    // In the other half, hour "12" becomes "00" and hours below 10 are
                    // zero-padded, so "9" becomes "09", while "10" and "11" stay as shown.
                    if (TextUtils.equals(s_hour, "12")) {
                        s_hour = "00";
                    } else if ((Integer.valueOf(s_hour)) < 10) {
                        int_hour = (Integer.valueOf(s_hour));
                        s_hour = "0" + s_hour;
                    }
                }
                int int_minute;
                // Minutes below 10 gain a leading zero, so "5" becomes "05" and the minute fits
                // the two-digit mm field.
                if ((Integer.valueOf(s_minute)) < 10) {
                    int_minute = (Integer.valueOf(s_minute));
                    s_minute = "0" + s_minute;
                } else {
                    int_minute = (Integer.valueOf(s_minute));
                }
                // Takes today's date in the device's default time zone, which is the same zone
                // getTimesmorning uses, so both sides of the later subtraction refer to the same
                // day.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                final String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                // With half "下", hour "3" and minute "5", str is today's date followed by "
                // 15:05".
                String str = date + " " + s_hour + ":" + s_minute;
                try {
                    Long lon = CommonUtil.stringToLong(str, "yyyy-MM-dd HH:mm");
                    // Divided by 1000 before subtracting getTimesmorning(), which returns seconds.
                    long lonnew = lon / 1000;
                    long timesmorning = ResecationTimerPopwindow.getTimesmorning();
                    // Passes the difference as a string, plus the half-day label joined with the
                    // 24-hour time.
                    mImReseListener.getTimeListener((lonnew - timesmorning) + "",s_half_day + " " + s_hour + ":" + s_minute);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            // Runs even after a ParseException, in which case the listener is not called.
            dismiss();
            }
        });
    }

    /**
     * 获取当天0点时间戳
     */
    public static long getTimesmorning() {
        Calendar cal = Calendar.getInstance();
        // Zeroes the hour, minute, second and millisecond of the current moment, leaving today's
        // midnight in the default time zone.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return (int) (cal.getTimeInMillis() / 1000);

    }
}
