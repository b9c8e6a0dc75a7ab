/*
 * Centered one-button dialog that logs the user out: on confirm it clears SPUtils storage and
 * starts LoginActivity as a fresh task.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.obvera.client.R;
import com.obvera.client.activity.LoginActivity;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;

public class OutLoginPopwindow extends CenterPopupView {
    private TextView oktxt;
    private Context mContext;

    public OutLoginPopwindow(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ViewGroup vg = (ViewGroup) getPopupContentView();
        // Makes the content as wide as the screen, with height capped at the popup's maximum.
        XPopupUtils.applyPopupSize(vg,CommonUtil.getScreenWidth(mContext),getMaxHeight(),0,0,null);

        oktxt = (TextView)findViewById(R.id.oktxt);
        oktxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // dismiss has already run, so a null context only skips the logout steps.
                if (mContext == null)return;
                SPUtils.clear(mContext);
                Intent it = new Intent(mContext, LoginActivity.class);
                // CLEAR_TASK with NEW_TASK ends every activity in the task, so Back from the login
                // screen cannot return to pages from the old session.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(it);
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_outlogin;
    }
}
