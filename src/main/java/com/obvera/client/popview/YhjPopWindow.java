/*
 * Shows a centered consultation-coupon confirmation whose text and buttons depend on whether a
 * coupon price was given. With a price, it shows the amount and an HTML message with colored
 * figures. With an empty or null price, it shows a no-coupon notice and relabels the buttons.
 * Cancel only dismisses, while confirm calls the ClickIml callback and then dismisses.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.obvera.client.R;
import com.obvera.client.utils.CommonUtil;

public class YhjPopWindow extends CenterPopupView {
    private TextView cpntent;
    private TextView yhjhimgtv;
    private TextView cancletv;
    private TextView oktv;
    private String yhjprice;
    private YhjPopWindow.ClickIml mClickIml;
    /**
     * mClickIml is called on confirm without a null check, so callers must pass a listener.
     */
    public YhjPopWindow(Context context, String yhjprice, YhjPopWindow.ClickIml mClickIml) {
        super(context);
        this.mClickIml=mClickIml;
        this.yhjprice=yhjprice;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        cpntent=findViewById(R.id.cpntent);
        yhjhimgtv=findViewById(R.id.yhjhimgtv);
        cancletv=findViewById(R.id.cancletv);
        oktv=findViewById(R.id.oktv);
        if (!TextUtils.isEmpty(yhjprice)){
            yhjhimgtv.setText("￥"+yhjprice);
            String content="确认咨询专家，将消耗一张价值<font color='#0A51A1'>"+yhjprice+"</font>元的咨询券，是否现在咨询？咨询有效期" +
                    "<font color='#0A51A1'>7</font>天，超过后将关闭咨询。";
            // Html.fromHtml turns the font tags into colored spans; the price is inserted into the
            // markup as given.
            cpntent.setText(Html.fromHtml(content));
        }else {
            yhjhimgtv.setText("");
            String content="抱歉，您当前没有【健康咨询】服务卡券，无法使用专家咨询服务。" +
                    "想要获取咨询服务卡券？点击获取卡券了解详情";
            cpntent.setText(content);
            cancletv.setText("关闭");
            oktv.setText("获取卡券");
        }
        cancletv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        oktv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs in both states, so the listener has to tell using a coupon apart from
                // getting one, based on the price it passed in.
                mClickIml.useKaQuan();
                dismiss();
            }
        });
        // Caps the popup width at the screen width and its height at the popup's maximum height.
        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), CommonUtil.getScreenWidth(getContext()), getMaxHeight(), 0, 0, null);

    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_syyhj_pop;
    }
    public interface ClickIml{
         void useKaQuan();

    }
}
