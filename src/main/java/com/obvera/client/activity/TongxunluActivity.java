/*
 * Hosts the address-book fragment under a back button and the title 通讯录, with the header bar
 * relView hidden.
 */
package com.obvera.client.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.fragment.TongxunluFragment;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录
 */
public class TongxunluActivity extends BaseActivity {
    private TextView title;
    private GlideImageView left_back;
    private RelativeLayout relView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // Applies the same status-bar top margin as the other screens. relView must already be set
        // by initView here, and the margin is applied even though initView hides the view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {//>4.4的版本
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            rp.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(rp);
        }
    }

    @Override
    public void initView() {
        relView = (RelativeLayout) findViewById(R.id.relView);
        relView.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.title);
        title.setText("通讯录");
        left_back = (GlideImageView) findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loads a root fragment into contentid only when no TongxunluFragment is found. This way a
        // fragment restored by the fragment manager after recreation is not added a second time.
        if (findFragment(TongxunluFragment.class) == null) {
            loadRootFragment(R.id.contentid, TongxunluFragment.newInstance());
        }
    }



    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_combination_of;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {


    }


}
