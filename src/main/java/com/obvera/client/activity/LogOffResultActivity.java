/*
 * Shows a screen that only closes: the back arrow and the OK text share one listener that finishes
 * the activity. onCreate makes the status bar translucent and, above API 19, pushes the top bar
 * down by the status bar's height so it is not drawn under it.
 */
package com.obvera.client.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

/**
 * 注销结果: tells the user that the account cancellation request was submitted and is being
 * handled. Shown right after LogOffActivity succeeds, and by the about screen whenever "isLogOff"
 * is "1".
 *
 * Server paths: none.
 */
public class LogOffResultActivity extends BaseActivity {

    private RelativeLayout relView;
    private GlideImageView left_back;
    private TextView okTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_log_off_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // relView must already be bound by initView at this point, or reading its layout params
        // would throw.
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            // Copying the current params keeps the bar's width and height. All four margins are
            // then replaced, so the top margin becomes exactly the status bar height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(params);
        }
    }

    @Override
    public void initView() {
        relView = findViewById(R.id.relView);
        left_back = findViewById(R.id.left_back);
        okTv = findViewById(R.id.logoff_ok);
        // One shared listener, so back and OK behave the same and return to whichever screen
        // opened this one.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        left_back.setOnClickListener(close);
        okTv.setOnClickListener(close);
    }

    @Override
    public void initData() {
    }
}
