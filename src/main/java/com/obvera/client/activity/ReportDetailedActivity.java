/*
 * Shows one report page in a WebView inside a FlowingDrawer, with a status line saying whether the
 * report is booked and a button that opens ReservationReportActivity. initView reads the "isshow"
 * and "title" extras and wires the back, menu and booking controls. initData reads url, reportId,
 * status, uid and cardId, sets the status text and loads the page. The back key first steps back
 * through the WebView history, and an EventBus "reports" event switches the status text to booked.
 * onDestroy blanks, detaches and destroys the WebView before calling the base class.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.MenuChildBean;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.ProgressWebView;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportDetailedActivity extends BaseActivity implements View.OnClickListener {

    private GlideImageView left_back;
    private TextView title;
    private RelativeLayout relView;
    private String status;
    private ProgressWebView baseweb_webview;
    private FlowingDrawer mDrawer;
    private GlideImageView menu;
    private String url;
    private String reportId;
    private TextView statustxt;
    private RelativeLayout rel_yuyue;
    private String uid;
    private String cardId;
    private List<MenuChildBean.DataBean> mDataBean = new ArrayList<>();

    //状态栏透明和间距处理
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            int statuBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(relView.getLayoutParams()); //取控件relView当前的布局参数
            linearParams.setMargins(0, statuBarHeight, 0, 0);// 控件的位置，四个参数分别表示(左上右下)
            relView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件relView
        }

    }

    @Override
    public void initView() {
        mDrawer = (FlowingDrawer) findViewById(R.id.drawerlayout);
        relView = (RelativeLayout) findViewById(R.id.relView);
        title = (TextView) findViewById(R.id.title);
        left_back = (GlideImageView) findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        statustxt = (TextView) findViewById(R.id.statustxt);
        rel_yuyue = (RelativeLayout) findViewById(R.id.rel_yuyue);
        baseweb_webview = (ProgressWebView) findViewById(R.id.baseweb_webview);
        //禁止手势打开左侧A抽屉及右侧菜单栏（边缘滑动）
        mDrawer.setTouchMode(0);
        menu = (GlideImageView) findViewById(R.id.menu);
        menu.setOnClickListener(this);
        // When isshow is true the booking button is hidden. A missing key reads as false, so the
        // button is shown.
        if (getIntent().getExtras().getBoolean("isshow")) {
            rel_yuyue.setVisibility(View.GONE);
        } else {
            rel_yuyue.setVisibility(View.VISIBLE);
        }

        title.setText(getIntent().getExtras().getString("title"));

        rel_yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportDetailedActivity.this, ReservationReportActivity.class);
                // These fields are filled in initData. The "" + prefix sends the text "null" for
                // any field that was never set.
                intent.putExtra("uid", "" + uid);
                intent.putExtra("cardId", "" + cardId);
                intent.putExtra("reportId", "" + reportId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // Any exception here is swallowed, for example a null status when that extra is missing.
        // The status text then stays as laid out, and fields read before the failure keep their
        // values.
        try {
            url = getIntent().getExtras().getString("url");
            reportId = getIntent().getExtras().getString("reportId");
            status = getIntent().getExtras().getString("status");
            uid = getIntent().getExtras().getString("uid");
            cardId = getIntent().getExtras().getString("cardId");
            // Status "1" means booked; any other value shows not booked.
            if (status.equals("1")) {
                statustxt.setText("已预约");
            } else {
                statustxt.setText("未预约");
            }
        } catch (Exception e) {
        }
        baseweb_webview.getSettings().setJavaScriptEnabled(true);//支持JavaScript
        // Returning false keeps every link inside this WebView rather than handing it to another
        // app.
        baseweb_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回false，由当前WebView加载该链接
                return false;
            }
        });
        // Reads the "url" extra again from the Intent rather than from the field, so the page
        // still loads if the try block above failed.
        String stringExtra = getIntent().getStringExtra("url");
        baseweb_webview.loadUrl(stringExtra);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回按钮的时候，判断有没有上一页
        //ProgressWebView 继承 WebView父类，父类拥有 canGoBack() 方法  goBack()
        if (keyCode == KeyEvent.KEYCODE_BACK && baseweb_webview.canGoBack()) {
            baseweb_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        if (baseweb_webview != null) {
            // The page is blanked and history cleared, then the view is removed from its parent
            // and destroyed, all before super.onDestroy(). Nulling the field makes a second call
            // skip this block.
            baseweb_webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            baseweb_webview.clearHistory();
            ((ViewGroup) baseweb_webview.getParent()).removeView(baseweb_webview);
            baseweb_webview.destroy();
            baseweb_webview = null;
        }
        super.onDestroy();
        dispose();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventBean) {
        // Only the "reports" event name is handled. It changes the shown text, but the status
        // field keeps its old value.
        if (eventBean.getmEventName().equals("reports")) {
            //表示预约过了
            statustxt.setText("已预约");
        }
    }

    @Override
    public void onClick(View v) {
        // The activity is registered as the click listener only on menu, which opens or closes the
        // drawer.
        if (v.getId() == R.id.menu) {
            mDrawer.toggleMenu();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_detailed;
    }
}
