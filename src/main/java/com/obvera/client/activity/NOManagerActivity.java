/*
 * Static screen shown when management is not available. Its back button closes it, and a text
 * button dials a fixed service number through CommonUtil.callPhone. The status bar is coloured
 * white to match the page.
 */
package com.obvera.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//未开通管理活动
public class NOManagerActivity extends BaseActivity {

    private RelativeLayout relView;
    private GlideImageView left_back;
    private TextView bodadianhua;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nomanager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is set to the white colour resource, with 0 passed as the third argument.
        StatusBarUtil.setColor(this, mContext.getResources().getColor(R.color.white), 0);
    }

    @Override
    public void initView() {
        relView = (RelativeLayout) findViewById(R.id.relView);
        bodadianhua = (TextView) findViewById(R.id.bodadianhua);
        left_back = (GlideImageView) findViewById(R.id.left_back);

        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bodadianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialled number is this literal, so changing the target number means editing
                // it here.
                CommonUtil.callPhone(NOManagerActivity.this, "4000000000");
            }
        });
    }

    @Override
    public void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean obj) {

    }
}
