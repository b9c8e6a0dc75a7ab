/*
 * Shows a screen with a fixed title, a back button that finishes it, and an ArticlesHomeFragment
 * placed in the fragId container.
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
import com.obvera.client.fragment.ArticlesHomeFragment;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtcleActivity extends BaseActivity {
    private TextView title;
    public GlideImageView left_back;
    private RelativeLayout relView;

    /**
     * Receives EventMessageBean posts on the main thread and ignores them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // relView must already be assigned by initView by the time super.onCreate returns, or this
        // line throws a NullPointerException.
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            linearParams.setMargins(0, statusBarHeight, 0, 0);//left,top,right,bottom
            relView.setLayoutParams(linearParams);
        }
    }

    @Override
    public int getLayoutId() {
        // Uses the activity_report_all layout, which must contain the title, relView, left_back
        // and fragId views looked up below.
        return R.layout.activity_report_all;
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("健康科普");
        relView = (RelativeLayout) findViewById(R.id.relView);
        left_back = (GlideImageView) findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ArticlesHomeFragment reportFragment = findFragment(ArticlesHomeFragment.class);
        // Adds the fragment only when none is found, so a restored activity does not stack a
        // second copy on top of the one brought back from saved state.
        if (reportFragment == null) {
            loadRootFragment(R.id.fragId, new ArticlesHomeFragment());
        }
    }

    @Override
    public void initData() {

    }

}
