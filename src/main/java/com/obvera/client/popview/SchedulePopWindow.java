/*
 * Shows a centered popup with three pending counts passed in as strings. The close button records
 * the current time in shared preferences under "oldtimeslot" before dismissing. The xianzaichuli
 * button calls ClickListener.okMethod and then dismisses. The popup content is sized to the screen
 * width at the end of onCreate.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.obvera.client.R;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;

public class SchedulePopWindow extends CenterPopupView {
    private ClickListener mClickListener;
    public TextView weichuli, xianzaichuli, daihuifu, gaunbi,dairenzheng;
    /**
     * Shown as given in weichuli, daihuifu and dairenzheng, with no formatting applied.
     */
    public String needHandleTotal, needReplyTotal,needAuthTotal;

    public SchedulePopWindow(Context context, String needHandleTotal, String needReplyTotal,String needAuthTotal, ClickListener mClickListener) {
        super(context);
        this.needHandleTotal = needHandleTotal;
        this.needReplyTotal = needReplyTotal;
        this.needAuthTotal=needAuthTotal;
        this.mClickListener = mClickListener;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_schedule_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        weichuli = (TextView) findViewById(R.id.weichuli);
        xianzaichuli = (TextView) findViewById(R.id.xianzaichuli);
        daihuifu = (TextView) findViewById(R.id.daihuifu);
        gaunbi = (TextView) findViewById(R.id.gaunbi);
        dairenzheng = (TextView) findViewById(R.id.dairenzheng);
        weichuli.setText(needHandleTotal);
        daihuifu.setText(needReplyTotal);
        dairenzheng.setText(needAuthTotal);

        gaunbi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved as milliseconds since the epoch, and only on this close path; the other
                // button does not update it.
                SPUtils.put(getContext(), "oldtimeslot", System.currentTimeMillis());
                dismiss();
            }
        });
        xianzaichuli.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener comes from the constructor and is called before the popup closes.
                mClickListener.okMethod();
                dismiss();
            }
        });
        // Runs after the views are filled. It caps the content at the screen width and the popup's
        // maximum height, with 0 passed for the width and height arguments.
        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), CommonUtil.getScreenWidth(getContext()), getMaxHeight(), 0, 0, null);
    }

    public interface ClickListener {
        void okMethod();
    }

}
