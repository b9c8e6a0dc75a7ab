/*
 * A bottom sheet with three NumberPickerView wheels (cycle, frequency, cycle2) from
 * layout_frequency_pop. Cancel only dismisses. Confirm reads the label each wheel shows and
 * refuses to close while any of them is the "--" placeholder. Otherwise it passes the labels and a
 * position derived from the cycle wheel to the FrequencyInterfaceListener, then dismisses.
 * setmListener must be called before the user can confirm, because the confirm handler calls the
 * listener without a null check.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.widget.NumberPickerView;

public class PressureFrequencyPopwindow extends BottomPopupView {

    private FrequencyInterfaceListener mListener;

    public FrequencyInterfaceListener getmListener() {
        return mListener;
    }

    public void setmListener(FrequencyInterfaceListener mListener) {
        this.mListener = mListener;
    }

    public PressureFrequencyPopwindow(Context context) {
        super(context);

    }

    private NumberPickerView cycle,frequency,cycle2;
    private TextView cancelnav,oknav;

    @Override
    protected void onCreate() {
        super.onCreate();
        cycle=findViewById(R.id.cycle);
        frequency=findViewById(R.id.frequency);
        cancelnav=findViewById(R.id.cancelnav);
        cycle2 = findViewById(R.id.cycle2);
        oknav=findViewById(R.id.oknav);
        cancelnav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        oknav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDisplayedValues is indexed from zero, but the picker value starts at
                // getMinValue, so the minimum is subtracted. For example, min 1 and value 3 read
                // label index 2.
                String strcycle2=cycle2.getDisplayedValues()[cycle2.getValue() - cycle2.getMinValue()];
                String strcycle=cycle.getDisplayedValues()[cycle.getValue() - cycle.getMinValue()];
                String strfrequency=frequency.getDisplayedValues()[frequency.getValue() - frequency.getMinValue()];
                // A "--" on any wheel means nothing has been chosen there, so a toast is shown and
                // the sheet stays open.
                if (strcycle.equals("--") || strfrequency.equals("--") || strcycle2.equals("--")) {
                    ToastUtil.toastShortMessage("请选择次数或单位");
                    return;
                }
                // The position is the cycle wheel's zero-based index minus one. Index 2 gives
                // position 1, and index 1 gives 0.
                mListener.mFrequencyListener(cycle.getValue() - cycle.getMinValue()-1,strcycle,strfrequency,strcycle2);
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_frequency_pop;
    }

    public interface FrequencyInterfaceListener{
        void mFrequencyListener(int position,String cycle,String frequency,String cycle2);
    }
}
