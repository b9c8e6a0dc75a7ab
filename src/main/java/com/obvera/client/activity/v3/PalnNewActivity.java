/*
 * Hosts HomeFragment as the single root fragment under a header with a fixed title and a back
 * button that closes the activity. initView binds the views and loads the fragment. onCreate then
 * pushes the header below the translucent status bar, which relies on relView having been assigned
 * by initView during super.onCreate.
 */
package com.obvera.client.activity.v3;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.fragment.HomeFragment;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PalnNewActivity extends BaseActivity {


    private TextView title;
    private RelativeLayout relView;

    public GlideImageView left_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // On API 20 and above, the header's top margin becomes the status bar height. Copying the
        // existing params keeps its size, but every other margin is reset to 0.
        if (Build.VERSION.SDK_INT > 19){
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0,statusBarHeight,0,0);
            relView.setLayoutParams(params);
        }
    }

    @Override
    public void initView() {
        title = (TextView)findViewById(R.id.title);
        title.setText("健管计划");
        relView = findViewById(R.id.relView);
        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A new fragment is loaded only when none of this class is found, so a restored instance
        // is not added twice.
        if (findFragment(HomeFragment.class) == null) {
            loadRootFragment(R.id.fragId, new HomeFragment());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_all;
    }


    @Override
    public void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {

    }
}
