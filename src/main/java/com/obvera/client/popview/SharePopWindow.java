/*
 * Bottom share sheet with two share targets and a close button. `zhannei` reports type 0 and
 * `weixin` reports type 1, each followed by dismiss; close dismisses without a callback.
 * `shareContent` only decides the labels: when it is non-empty, both buttons get share-specific
 * texts, otherwise the layout's own texts remain.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.utils.CommonUtil;

public class SharePopWindow extends BottomPopupView {


    public TextView zhannei;
    public TextView weixin;
    public TextView guanbi;
    public String shareContent;

    public ClickVoidMethod mClickVoidMethod;



    public SharePopWindow(@NonNull Context context, String shareContent, ClickVoidMethod mClickVoidMethod) {
        super(context);
        this.mClickVoidMethod = mClickVoidMethod;
        this.shareContent=shareContent;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_share_pop;
    }

    protected void onCreate() {
        super.onCreate();
        zhannei = findViewById(R.id.zhannei);
        // Sets an icon on each button, sized from 20 dp converted to pixels with `dip2px` so it
        // scales with screen density.
        CommonUtil.setBondsDrawable(zhannei,R.drawable.znyqimg, CommonUtil.dip2px(getContext(),20f),CommonUtil.dip2px(getContext(),20f),0);
        weixin = findViewById(R.id.weixin);
        CommonUtil.setBondsDrawable(weixin,R.drawable.wxyqimg, CommonUtil.dip2px(getContext(),20f),CommonUtil.dip2px(getContext(),20f),0);
        guanbi = findViewById(R.id.guanbi);



        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickVoidMethod.mClickVoidMethod(1);
                dismiss();
            }
        });
        zhannei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 0 and 1 are how the caller tells the two targets apart.
                mClickVoidMethod.mClickVoidMethod(0);
                dismiss();
            }
        });
        // The text of `shareContent` is never passed on; only whether it is empty matters here.
        if(!TextUtils.isEmpty(shareContent)){
            zhannei.setText("分享给站内好友");
            weixin.setText("分享至微信好友");
        }

    }

    public interface ClickVoidMethod {
        public void mClickVoidMethod(int type);
    }


}
