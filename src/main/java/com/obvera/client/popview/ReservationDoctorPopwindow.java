/*
 * Shows a bottom popup whose picker lists the doctors' names and reports the chosen doctor. The
 * list passed to the constructor fills the picker in onCreate. OK looks the selected name up again
 * in that list to find the doctor's id before calling ReseInterListener.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.bean.ResevationBean;
import com.obvera.client.widget.NumberPickerView;

import java.util.List;

public class ReservationDoctorPopwindow extends BottomPopupView {
    private TextView cancelnav, oknav;
    private NumberPickerView numberview;
    /**
     * Set only by the two-argument constructor.
     */
    private List<ResevationBean.DataBean.DoctorListBean> doctorList;
    private ReseInterListener mReseInterListener;

    public ReseInterListener getmReseInterListener() {
        return mReseInterListener;
    }

    public void setmReseInterListener(ReseInterListener mReseInterListener) {
        this.mReseInterListener = mReseInterListener;
    }

    public interface ReseInterListener {
        void mReseListener(String str, String mobile);
    }


    public ReservationDoctorPopwindow(Context context) {
        super(context);
    }


    public ReservationDoctorPopwindow(Context context, List<ResevationBean.DataBean.DoctorListBean> mlist) {
        super(context);
        doctorList = mlist;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_resrpop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        cancelnav = (TextView) findViewById(R.id.cancelnav);
        oknav = (TextView) findViewById(R.id.oknav);
        numberview = (NumberPickerView) findViewById(R.id.numberview);

        cancelnav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With a null or empty list, refreshByNewDisplayedValues is not called and the picker is
        // left as inflated.
        if (doctorList != null && doctorList.size() > 0) {
            String[] display_number = new String[doctorList.size()];
            for (int i = 0; i < doctorList.size(); i++) {
                display_number[i] = doctorList.get(i).getDoctorName();
            }
            numberview.refreshByNewDisplayedValues(display_number);
        }

        oknav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracting the minimum value turns the picker value into an index into the
                // displayed names.
                String str = ((numberview.getDisplayedValues())[numberview.getValue() - numberview.getMinValue()]);
                String mobile = "0";
                // Matches by name, so if two doctors share a name the last one's id wins; with no
                // match the id stays "0".
                for (int i = 0; i < doctorList.size(); i++) {
                    if (str.equals(doctorList.get(i).getDoctorName())) {
                        mobile = doctorList.get(i).getDoctorId();
                    }
                }
                // The second argument carries the doctor id found above.
                mReseInterListener.mReseListener(str, mobile);
                dismiss();
            }
        });
    }


}
