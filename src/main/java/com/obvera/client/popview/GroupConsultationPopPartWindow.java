/*
 * Shows a part-shadow menu of five entries. Each entry gets an icon through
 * CommonUtil.setBondsDrawable, and tapping one starts a different activity and then dismisses the
 * menu. The consultationRole value is read from SPUtils, but both branches make the faqilineview
 * row visible, so every role sees the same menu. The intents carry FLAG_ACTIVITY_NEW_TASK because
 * they are started from the popup's own context.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.obvera.client.R;
import com.obvera.client.activity.CreateGroupActivity;
import com.obvera.client.activity.JoinTheConsultationActivity;
import com.obvera.client.activity.MyInforMationActivity;
import com.obvera.client.activity.SerachPerpleActivity;
import com.obvera.client.activity.qcode.QCodeActivity;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;

public class GroupConsultationPopPartWindow extends PartShadowPopupView {
    private TextView saoyisaoview;
    private TextView kehusousuo;
    private TextView faqihuizhen;
    private TextView faqiqunliao;
    private TextView wodeziliao;
    public LinearLayout faqilineview;

    public GroupConsultationPopPartWindow(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.item_group_con_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Concatenating with "" turns whatever is stored into text, so a stored integer 3 still
        // compares equal to "3".
        String consultationRole = "" + SPUtils.get(getContext(), "consultationRole", "");
        faqilineview = findViewById(R.id.faqilineview);
        if ("3".equals(consultationRole)) {
            faqilineview.setVisibility(View.VISIBLE);
        } else {
            faqilineview.setVisibility(View.VISIBLE);
        }


        saoyisaoview = findViewById(R.id.saoyisaoview);
        // All five entries use the same call arguments, so their icons are set up alike.
        CommonUtil.setBondsDrawable(saoyisaoview, R.drawable.syis2img, 60, 60, 0);


        kehusousuo = findViewById(R.id.kehusousuo);
        CommonUtil.setBondsDrawable(kehusousuo, R.drawable.khssimg, 60, 60, 0);

        faqihuizhen = findViewById(R.id.faqihuizhen);
        CommonUtil.setBondsDrawable(faqihuizhen, R.drawable.fqhzimg, 60, 60, 0);
        faqiqunliao = findViewById(R.id.faqiqunliao);
        CommonUtil.setBondsDrawable(faqiqunliao, R.drawable.faqiqunliaoimg, 60, 60, 0);
        wodeziliao = findViewById(R.id.wodeziliao);
        CommonUtil.setBondsDrawable(wodeziliao, R.drawable.wdzl2img, 60, 60, 0);


        faqihuizhen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only this entry passes an extra, under the key consalutationID.
                Intent intent = new Intent(getContext(), JoinTheConsultationActivity.class);
                intent.putExtra("consalutationID", "");
                // The flag lets startActivity succeed when getContext() is not an Activity, which
                // the Android framework requires for such contexts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                // Dismissed after the launch so the menu does not stay over the new screen on
                // return.
                dismiss();
            }
        });


        wodeziliao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyInforMationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                dismiss();
            }
        });

        kehusousuo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SerachPerpleActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                dismiss();
            }
        });


        faqiqunliao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CreateGroupActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                dismiss();
            }
        });


        saoyisaoview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), QCodeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                dismiss();
            }
        });

    }
}
