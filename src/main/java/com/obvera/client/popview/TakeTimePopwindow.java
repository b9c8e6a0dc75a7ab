/*
 * Bottom popup with hour and minute pickers whose entries come from string arrays. On confirm it
 * passes the chosen "hour:minute" label and a seconds timestamp for that time today to
 * `mTakeListener`. Values given to `setHours`/`setMintues` before the popup is built preselect the
 * matching picker entries, and the listener must be set before `ok` is tapped. An hour of "24"
 * changes only the returned label.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.widget.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TakeTimePopwindow extends BottomPopupView {


    public TakeTimePopwindow(@NonNull Context context) {
        super(context);

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_takemed_pop;
    }


    private NumberPickerView picker_hour;
    private NumberPickerView picker_minute;
    private TextView mCancle, ok;

    /**
     * Preset values are matched against the arrays' display strings in `onCreate`, so they only
     * take effect if set beforehand. The empty default matches nothing and leaves the pickers at
     * their initial position.
     */
    private String hours = "";
    private String mintues = "";

    private String[] hoursData;
    private String[] mintuesData;

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMintues() {
        return mintues;
    }

    public void setMintues(String mintues) {
        this.mintues = mintues;
    }

    private  mTakeListener mTakeInterfaceListener;

    public   mTakeListener getmTakeInterfaceListener() {
        return mTakeInterfaceListener;
    }

    public void setmTakeInterfaceListener(mTakeListener mTakeInterfaceListener) {
        this.mTakeInterfaceListener = mTakeInterfaceListener;
    }

    public interface mTakeListener {
        public void mTakeInterfaceListener(String mtillTime, String mtil);
    }


    @Override
    protected void onCreate() {
        super.onCreate();

        picker_hour = findViewById(R.id.picker_hour);
        picker_minute = findViewById(R.id.picker_minute);
        mCancle = findViewById(R.id.mCancle);
        ok = findViewById(R.id.ok);

        hoursData = getResources().getStringArray(R.array.hour_display);
        picker_hour.setMinValue(0);
        picker_hour.setMaxValue(hoursData.length - 1);
        // There is no `break`, so if a value appears more than once in the array, the last match
        // wins.
        for (int i = 0; i < hoursData.length; i++) {
            if (hours.equals(hoursData[i])) {
                picker_hour.setValue(i);
            }
        }
        mintuesData = getResources().getStringArray(R.array.minute_display);
        picker_minute.setMinValue(0);
        picker_minute.setMaxValue(mintuesData.length - 1);
        for (int i = 0; i < mintuesData.length; i++) {
            if (mintuesData[i].equals(mintues)) {
                picker_minute.setValue(i);
            }
        }


        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //确定按钮
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] hdata = picker_hour.getDisplayedValues();
                String[] mdata = picker_minute.getDisplayedValues();
                // Turns the picker value into an index by subtracting the minimum. Since the
                // minimum is 0 here, the index equals the value.
                String hour = hdata[picker_hour.getValue() - picker_hour.getMinValue()];
                String min = mdata[picker_minute.getValue() - picker_minute.getMinValue()];
                String statime = "";
                // Both branches build the same timestamp string, including an hour of "24"; only
                // the returned label switches to "00". Example: "24" and "30" give the label
                // "00:30" and the string "<today> 24:30:00".
                if (hour.equals("24")) {
                    statime = TakeTimePopwindow.getTimesmorning() + " " + hour + ":" + min + ":" + "00";
                    hour = "00";
                } else {
                    statime = TakeTimePopwindow.getTimesmorning() + " " + hour + ":" + min + ":" + "00";
                }
                // Any exception from parsing or from the listener call is caught and ignored, and
                // the popup still dismisses.
                try {
                    // Milliseconds are divided by 1000, so the listener receives whole seconds as
                    // a string.
                    long lon = CommonUtil.stringToLong(statime, "yyyy-MM-dd HH:mm:ss") / 1000;
                    mTakeInterfaceListener.mTakeInterfaceListener(hour + ":" + min, lon + "");
                } catch (Exception e) {
                }


                dismiss();
            }
        });


    }


    /**
     * Returns today's date as "yyyy-MM-dd" in the default time zone. Zeroing the time fields does
     * not change the formatted date.
     */
    public static String getTimesmorning() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(cal.getTimeInMillis());
    }

    /**
     * Returns tomorrow's date in the same format. Adding to `DAY_OF_MONTH` rolls over month and
     * year ends, for example 31 December gives 1 January.
     */
    public static String getTomrrDay() {

        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);//把日期往后增加一天,整数  往后推,负数往前移动
        date = calendar.getTime();   //这个时间就是日期往后推一天的结果
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(date);
        return dateString;
    }
}
