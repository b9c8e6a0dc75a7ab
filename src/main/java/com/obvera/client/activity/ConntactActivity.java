/*
 * Shows a contact page whose phone number starts a call when tapped. The page sits below a header
 * with a back button, moved down under the translucent status bar.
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
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系我们
 */
public class ConntactActivity extends BaseActivity {


    /**
     * Holds the displayed phone number; its current text is exactly what gets dialled.
     */
    private TextView phonenum;
    private LinearLayout lineview;

    private GlideImageView left_back;

    private RelativeLayout relView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        //顶部布局留出状态栏的高度
        if (Build.VERSION.SDK_INT > 19) {
            // Above API 19 the header moves down by the status bar height and keeps its current
            // width and height. relView must be non-null by this point.
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(params);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_conntact;
    }

    @Override
    public void initView() {
        relView = findViewById(R.id.relView);

        phonenum = (TextView) findViewById(R.id.phonenum);
        left_back = (GlideImageView) findViewById(R.id.left_back);
        lineview = (LinearLayout) findViewById(R.id.lineview);
        phonenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the text in the view at click time, so changing the number shown in the
                // layout changes the number called.
                CommonUtil.callPhone(ConntactActivity.this,phonenum.getText().toString());
            }
        });
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * EventBus main-thread subscriber for EventMessageBean; events are received and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessage) {

    }
}
