/*
 * Shows a centred confirmation dialog for leaving a discussion. A type of 1 shows the wording for
 * closing the discussion, and any other value shows the wording for exiting it. The confirm button
 * calls the supplied callback and then dismisses, while the other button only dismisses.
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

public class GroupConsulationPopWindow extends CenterPopupView {
    public onClickIml sonClickIml;
    public TextView guanbi;
    public TextView diss;
    /**
     * 1 selects the close wording and every other value selects the exit wording; it is read once
     * in onCreate.
     */
    public int rtype = 0;
    public TextView content;

    public GroupConsulationPopWindow(Context context, int type, onClickIml mmonClickIml) {
        super(context);
        rtype = type;
        sonClickIml = mmonClickIml;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_group_con_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
//        内容宽高处理
        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), CommonUtil.getScreenWidth(getContext()), getMaxHeight(), 0, 0, null);

        content = findViewById(R.id.content);
        guanbi = findViewById(R.id.guanbi);
        diss = findViewById(R.id.diss);
        if (rtype == 1) {
            content.setText("您是否确认关闭本次讨论？\n关闭操作不可撤销，请您谨慎选择");
            guanbi.setText("确认关闭");
        } else {
            content.setText("您是否确认退出本次讨论？\n退出后您的讨论交流记录仍会被保存。");
            guanbi.setText("确认退出");
        }
        diss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        guanbi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it fires while the dialog is still
                // attached.
                sonClickIml.oClickIml();
                dismiss();
            }
        });
    }

    public interface onClickIml {
        void oClickIml();
    }
}
