/*
 * Centered dialog explaining why permissions are asked, with text chosen by type: 1 for calendar,
 * 3 for installed-app information, any other value for storage, camera and calendar. Each button
 * writes a flag through SPUtils and reports the choice to PressionIml, 0 for cancel and 1 for
 * confirm.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.obvera.client.R;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;

public class PremissionPopWindow extends CenterPopupView {
    public TextView cancle, ok;
    public PressionIml mPressionIml;
    /**
     * Read in onCreate for both the message text and which preference key the buttons write.
     */
    int type = 0;

    public PremissionPopWindow(@NonNull Context context, PressionIml mPressionIml,int type) {
        super(context);
        this.mPressionIml = mPressionIml;
        this.type = type;
    }

    private TextView content;

    @Override
    protected void onCreate() {
        super.onCreate();
        ViewGroup vg = (ViewGroup) getPopupContentView();
        XPopupUtils.applyPopupSize(vg, CommonUtil.getScreenWidth(getContext()) ,getMaxHeight(),0,0,null);
        content = (TextView) findViewById(R.id.content);
        cancle = (TextView) findViewById(R.id.cancle);
        ok = (TextView) findViewById(R.id.ok);
        if(type == 1){
            content.setText("为了方便您在APP内正常使用吃药提醒功能，请您允许“医者健康”使用日历读取和新建/修改/删除权限。");
        }else if(type ==3){
            content.setText("为了方便您在APP内正常使用及快速收到聊天信息推送和分享，请您允许“医者健康”使用获取已安装应用信息的权限。");
        }else {
            content.setText("为了方便您在APP内正常使用更新下载版本、读取视频资料、上传头像及分享功能，请您允许“医者健康”使用存储(读取)内存权限和相机权限。\n" +
                    "为了方便客户接收医生设定的吃药提醒，请您允许“医者健康”使用日历读取和新建/修改/删除权限。");
        }
        cancle.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {
                dismiss();
                // Type 1 stores isCanledar as true; every other type stores isPremission as true;
                // the callback follows the write.
                if(type == 1) {
                    SPUtils.put(getContext(), "isCanledar", true);
                }else{
                    SPUtils.put(getContext(), "isPremission", true);
                }
                mPressionIml.premissionIml(0);
            }
        });
        ok.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {
                // Confirm reports 1 before the flag is written, unlike cancel which writes first.
                dismiss();
                mPressionIml.premissionIml(1);
                // Type 1 stores isCanledar as false, the opposite of cancel; every other type
                // stores isPremission as true, the same value cancel writes.
                if(type == 1) {
                    SPUtils.put(getContext(), "isCanledar", false);
                }else{
                    SPUtils.put(getContext(), "isPremission", true);
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_premission_pop;
    }


    public interface PressionIml {
        void premissionIml(int mType);
    }
}
