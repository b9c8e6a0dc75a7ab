/*
 * Bottom sheet that collects either a plan name or one medication entry, and hands the typed text
 * to a MedPlanListener as a MedPlanItemBean. The type given at construction decides which rows
 * onCreate hides and which field the confirm button requires. Confirm calls the listener directly
 * and only then dismisses, so setsMedPlanListener must be called before the user can tap it.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.bean.MedPlanItemBean;
import com.obvera.client.utils.ToastUtil;

public class MedPlanAddPopwindow extends BottomPopupView {


    private TextView cancelnav, oknav, title2;
    private EditText famcedit, ypmcedit, yyjledit, yybzedit;
    private RelativeLayout relfamc,relypmc,relyyjl,relyybz;
    /**
     * 0, the default, is plan-name mode and 1 is entry mode; any other value takes the else branch
     * in both places, so onCreate hides rows as for 0 while confirm checks the drug-name field as
     * for 1.
     */
    private int type = 0;
    public MedPlanAddPopwindow(@NonNull Context context) {
        super(context);
    }

    public MedPlanAddPopwindow(@NonNull Context context, int type) {
        super(context);
        this.type = type;
    }

    private MedPlanListener sMedPlanListener;

    public MedPlanListener getsMedPlanListener() {
        return sMedPlanListener;
    }

    public void setsMedPlanListener(MedPlanListener sMedPlanListener) {
        this.sMedPlanListener = sMedPlanListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        famcedit = (EditText)findViewById(R.id.famcedit);
        ypmcedit = (EditText)findViewById(R.id.ypmcedit);
        yyjledit = (EditText)findViewById(R.id.yyjledit);
        yybzedit = (EditText)findViewById(R.id.yybzedit);
        relfamc = (RelativeLayout)findViewById(R.id.relfamc);
        relypmc = (RelativeLayout)findViewById(R.id.relypmc);
        relyyjl = (RelativeLayout)findViewById(R.id.relyyjl);
        relyybz = (RelativeLayout)findViewById(R.id.relyybz);

        // In entry mode only the plan-name row is removed, leaving drug name, dosage and remark
        // visible, and the drug-name field gets focus after the delay.
        if(type==1){
            relfamc.setVisibility(View.GONE);
            //延迟200毫秒获取焦点
            ypmcedit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ypmcedit.requestFocus();
                    ypmcedit.findFocus();
                }
            },200);
        }else {
            // In plan-name mode the three entry rows are removed and only the plan-name field
            // stays.
            relypmc.setVisibility(View.GONE);
            relyyjl.setVisibility(View.GONE);
            relyybz.setVisibility(View.GONE);
        }

        cancelnav = (TextView)findViewById(R.id.cancelnav);
        oknav = (TextView)findViewById(R.id.oknav);
        title2 = (TextView)findViewById(R.id.title2);

        cancelnav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        oknav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are trimmed before the empty check, so input made only of spaces is
                // rejected with a toast and the popup stays open.
                if(type==0) {
                    if (TextUtils.isEmpty(famcedit.getText().toString().trim())) {
                        ToastUtil.toastShortMessage("请输入方案名称");
                        return;
                    }
                }else{
                    if (TextUtils.isEmpty(ypmcedit.getText().toString().trim())) {
                        ToastUtil.toastShortMessage("请输入品类/药名");
                        return;
                    }
                }

                // All four fields are copied whatever the mode; rows set to GONE still hold their
                // EditTexts, so the unused fields reach the bean as trimmed, normally empty,
                // strings.
                MedPlanItemBean mbean = new MedPlanItemBean();
                mbean.setFamcName(famcedit.getText().toString().trim());
                mbean.setYpmcName(ypmcedit.getText().toString().trim());
                mbean.setYyjlName(yyjledit.getText().toString().trim());
                mbean.setYybzName(yybzedit.getText().toString().trim());

                // The listener receives the bean before dismiss runs; there is no null check here.
                sMedPlanListener.getMedPlanData(mbean);
                dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        // The layout must contain every id looked up in onCreate, or the casts and listener calls
        // there fail.
        return R.layout.layout_medadd_item;
    }


    /**
     * Callback for the confirmed input; it is called at most once per confirm tap.
     */
    public interface MedPlanListener {
        void getMedPlanData(MedPlanItemBean mbean);
    }
}
