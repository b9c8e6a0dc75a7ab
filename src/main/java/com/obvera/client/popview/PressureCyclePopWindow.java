/*
 * Bottom sheet with two NumberPickerViews, one for cycle and one for frequency. On confirm it
 * reads the text shown for each picker, rejects a "--" entry in either, and otherwise reports both
 * texts plus the frequency index to a CircleInterfaceListener before dismissing. Cancel only
 * dismisses.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.widget.NumberPickerView;

public class PressureCyclePopWindow extends BottomPopupView {

    private NumberPickerView cycle, frequency;
    private TextView cancelnav, oknav;

    private CircleInterfaceListener mListener;

    public CircleInterfaceListener getmListener() {
        return mListener;
    }

    public void setmListener(CircleInterfaceListener mListener) {
        this.mListener = mListener;
    }

    public PressureCyclePopWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        cycle = (NumberPickerView) findViewById(R.id.cycle);
        frequency = (NumberPickerView) findViewById(R.id.frequency);
        cancelnav = (TextView) findViewById(R.id.cancelnav);
        oknav = (TextView) findViewById(R.id.oknav);


        cancelnav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        oknav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // getValue runs from min to max while the displayed-values array starts at 0, so
                // subtracting getMinValue gives the array index; with min 1 and value 3 the text
                // read is element 2.
                String cycleText = cycle.getDisplayedValues()[cycle.getValue()-cycle.getMinValue()];
                String frequencyText = frequency.getDisplayedValues()[frequency.getValue()-frequency.getMinValue()];
                // "--" is the entry that stands for no choice, so either picker left on it keeps
                // the popup open with a toast.
                if(cycleText.equals("--") || frequencyText.equals("--")){
                    ToastUtil.toastShortMessage("请选择次数或单位");
                    return;
                }
                // The third argument is the zero-based frequency index, not the raw picker value;
                // the listener must be set before confirm, as it is called without a check.
                mListener.mCircleInterfaceListener(cycleText,frequencyText,frequency.getValue()-frequency.getMinValue());
                dismiss();


            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_makeitem;
    }


    public interface CircleInterfaceListener{
        void mCircleInterfaceListener(String cycle,String frequency,int pid);
    }
}
