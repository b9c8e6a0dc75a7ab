/*
 * Hosts the consultation history list as a single fragment below a header with a back button,
 * pushed under the translucent status bar.
 */
package com.obvera.client.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.fragment.ConsultationHistoryFragment;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *咨询记录
 */
public class CombinationOfActivity extends BaseActivity {

    private GlideImageView left_back;

    private RelativeLayout relView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        //顶部布局留出状态栏的高度
        if (Build.VERSION.SDK_INT > 19) {
            // Above API 19 the header gets a top margin equal to the status bar height. relView
            // must already be found by initView, or this fails on null.
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(params);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_combination_of;
    }
    @Override
    public void initView() {
        relView = findViewById(R.id.relView);

        left_back = (GlideImageView) findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loads the history fragment into contentid only when no fragment of that class is found,
        // so a second copy is not stacked on an existing one.
        if (findFragment(ConsultationHistoryFragment.class) == null) {
            loadRootFragment(R.id.contentid, new ConsultationHistoryFragment());
        }
    }
    @Override
    public void initData() {

    }
    /**
     * Receives EventMessageBean posts on the main thread; nothing is done with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessage) {

    }
}
