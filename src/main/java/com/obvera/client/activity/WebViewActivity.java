/*
 * Shows a web page in a ProgressWebView under a custom title bar, with an optional share button
 * and a JavaScript bridge to native screens. onCreate reads relView after super.onCreate returns,
 * so it relies on initView having already run during super.onCreate. initView reads intent extras
 * for the title and share data. initData configures the WebView, installs MyWebViewClient and a
 * title-tracking chrome client, and loads the "url" extra. The title-bar arrow and the hardware
 * back key apply the same rule: close on a "repage=current" URL, otherwise go back in history or
 * finish.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.obvera.client.R;
import com.obvera.client.activity.v3.DoctorsInformationActivity;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.popview.CustomImageViewerPopup;
import com.obvera.client.popview.Share2PopWindow;
import com.obvera.client.utils.AndroidBug5497Workaround;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.ProgressWebView;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 用来展示H5网页
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Created in initData, then blanked, destroyed and set to null in onDestroy.
     */
    private ProgressWebView mWebView;

    /**
     * Share button, made visible only when a non-empty "shareurl" extra exists; otherwise
     * INVISIBLE, so it keeps its space in the bar.
     */
    private ImageView imgshare;
    private GlideImageView left_back;
    /**
     * Title bar container whose top margin is pushed down by the status bar height in onCreate.
     */
    private RelativeLayout relView;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏处理，状态栏透明
        AndroidBug5497Workaround.assistActivity(this);
        setStatusBarTranslucent(true);
        //安卓版本统一处理状态栏高度
        if (Build.VERSION.SDK_INT > 19) {
            int statusHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            linearParams.setMargins(0, statusHeight, 0, 0);
            relView.setLayoutParams(linearParams);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        left_back = (GlideImageView) findViewById(R.id.left_back);
        imgshare = (ImageView) findViewById(R.id.imgshare);
        relView = (RelativeLayout) findViewById(R.id.relView);
        title = (TextView) findViewById(R.id.title);
        // getExtras() is dereferenced directly, so the activity must be started with extras. The
        // special value "医者科普" is not shown here; onReceivedTitle fills the text from the page
        // title instead.
        if (getIntent().getExtras().getString("title") != null && !"医者科普".equals(getIntent().getExtras().getString("title"))) {
            title.setText(getIntent().getExtras().getString("title") + "");
        }
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A current URL containing "repage=current" closes the screen even when history
                // exists. For example, after going from A to B?repage=current, back leaves the
                // screen instead of returning to A.
                if (mWebView.getUrl() != null && !"".equals(mWebView.getUrl()) && mWebView.getUrl().contains("repage=current")) {
                    finish();

                } else if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        // Any exception while reading the share extras is printed, and the share button keeps its
        // layout default.
        try {
            String shareurl = getIntent().getExtras().getString("shareurl");
            String titles = getIntent().getExtras().getString("titles");
            String thume = getIntent().getExtras().getString("thume");
            String artid = getIntent().getExtras().getString("artid");
            if (!TextUtils.isEmpty(shareurl)) {

                imgshare.setVisibility(View.VISIBLE);
                imgshare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // artid is passed to the popup. The target id chosen there goes to
                        // weixShare along with the share url, titles, thumbnail and a fixed
                        // subtitle.
                        Share2PopWindow share2PopWindow = new Share2PopWindow(WebViewActivity.this, artid, new Share2PopWindow.Iml() {
                            @Override
                            public void onClickIml(int id) {
                                CommonUtil.weixShare(WebViewActivity.this, shareurl, titles, "让科学认知成为魔法", thume, id);
                            }
                        });
                        // toggle shows the popup, or hides it if it is already showing.
                        new XPopup.Builder(WebViewActivity.this)
                                .asCustom(share2PopWindow)
                                .toggle();
                    }
                });
            } else {
                imgshare.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("url");
        mWebView = (ProgressWebView) findViewById(R.id.baseweb_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT > 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
        // Exposes JsMethod to page script as window.jsThings; only its @JavascriptInterface
        // methods can be called from JS.
        mWebView.addJavascriptInterface(new JsMethod(), "jsThings");//Android绑定H5的Javascript
        mWebView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        mWebView.getSettings().setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
        mWebView.getSettings().setBuiltInZoomControls(true); // 显示放大缩小
        mWebView.getSettings().setSupportZoom(true); // 可以缩放
        mWebView.getSettings().setDomStorageEnabled(true);//启用DOM存储
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列布局
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // These client methods are called directly, before the client is attached. onPageFinished
        // does nothing. shouldOverrideUrlLoading either hands a tel: url to the system or calls
        // loadUrl on it.
        MyWebViewClient mWebViewClient = new MyWebViewClient();
        mWebViewClient.onPageFinished(mWebView, url);
        mWebViewClient.shouldOverrideUrlLoading(mWebView, url);
        mWebViewClient.onPageFinished(mWebView, url);
        mWebView.setWebViewClient(mWebViewClient);
        // The bar follows the page's own title only when the launch title is "医者科普". For example,
        // a page titled X then shows X in the bar.
        mWebView.setWebChromeClient(new ProgressWebView.WebChromeClients() {
            @Override
            public void onReceivedTitle(WebView window, String title) {
                super.onReceivedTitle(window, title);
                if ("医者科普".equals(getIntent().getExtras().getString("title", ""))) {
                    if (WebViewActivity.this.title != null) {
                        WebViewActivity.this.title.setText(title + "");
                    } else {
                        WebViewActivity.this.title.setText("医者科普");
                    }
                }
            }
        });
        if (!"".equals(url)) {
            mWebView.loadUrl(url);
        }

    }

    /**
     * Sends tel: links to the system and keeps every other link inside this WebView.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the link was handled, so it does not try to load
            // the tel: scheme itself.
            if (url.startsWith("tel:")) {//电话协议
                //交给系统处理
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else {
                // The url is loaded explicitly in the same view, and false is still returned.
                view.loadUrl(url);//webview内部跳转
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    //通过JS修改location跳转，低版本直接加载
    private void loadUrlInWebView(final String url) {
        // WebView calls must run on the UI thread, hence the post to the main looper. On API 19+
        // navigation is done by assigning window.location.href from script, with the url placed
        // between single quotes. Older versions call loadUrl.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 19) {
                    mWebView.evaluateJavascript("javascript:window.location.href='" + url + "';", null);
                } else {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    /**
     * 点击返回上一页面而不是退出浏览器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same repage=current, history and finish rule as the title-bar arrow.
        // Returning true consumes the back key, so the default finish never runs on top of it.
        if (keyCode == KeyEvent.KEYCODE_BACK) //返回键
        {
            if (mWebView.getUrl() != null && !"".equals(mWebView.getUrl()) && mWebView.getUrl().contains("repage=current")) {
                finish();

            } else if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The page content is blanked and the history cleared. The view is then detached from
            // its parent before destroy, and the field is set to null.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Page script calls these as jsThings.name(...). WebView invokes them on a background thread,
     * not the UI thread; activities are started with FLAG_ACTIVITY_NEW_TASK.
     */
    public class JsMethod {  //定义JS需要调用的方法
        @JavascriptInterface
        public void jsToNativeChat(String json) {
            try {
                // Dispatches on the JSON "method" field. optString returns "" for absent keys, so
                // a missing method selects no branch, and missing ids become empty strings. For
                // example, {"method":"dialogue","doctorim":"d1","doctorname":"N"} opens a private
                // chat with d1 titled N.
                JSONObject jsonObject = new JSONObject(json);
                if ("personalData".equals(jsonObject.optString("method"))) {
                    String userid = jsonObject.optString("cardId");
                    String usernick = jsonObject.optString("name");
                    Intent intent = new Intent(WebViewActivity.this, CustomerInformationActivity.class);
                    // The stored uid is read with a "" default and concatenated to "", so the
                    // extra is always a String.
                    intent.putExtra("uid", "" + SPUtils.get(WebViewActivity.this, "uid", ""));
                    intent.putExtra("cardId", "" + userid);
                    intent.putExtra("title", "" + usernick);
                    intent.putExtra("imIdentifier", "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if ("dialogue".equals(jsonObject.optString("method"))) {
                    String userid = jsonObject.optString("doctorim");
                    String usernick = jsonObject.optString("doctorname");
                    Bundle bundle = new Bundle();
                    bundle.putString("title", usernick);
                    // Opens a one-to-one conversation with the given IM id, passing the name as
                    // the screen title through the bundle.
                    RouteUtils.routeToConversationActivity(WebViewActivity.this, Conversation.ConversationType.PRIVATE, userid, bundle);
                } else if ("expertInformation".equals(jsonObject.optString("method"))) {
                    String card = jsonObject.optString("cardId");
                    String doctorId = jsonObject.optString("did");
                    Intent intent = new Intent(WebViewActivity.this, DoctorsInformationActivity.class);

                    intent.putExtra("did", "" + doctorId);
                    intent.putExtra("cardId", "" + card);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if ("map".equals(jsonObject.optString("method"))) {
                    String url = jsonObject.optString("url");
                    // Hands the url to an external app as a browsable VIEW intent. Clearing
                    // component and selector leaves resolution to the action, category and data
                    // alone.
                    Intent intent = new Intent("android.intent.action.VIEW",
                            android.net.Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } else if ("imageviewer".equals(jsonObject.optString("method"))) {

                    // Previews a single image: no page indicator, no looping and no save button,
                    // with no source view to animate from.
                    String url = jsonObject.optString("url");
                    //大图预览
                    List<Object> arrayList = new ArrayList<>();
                    arrayList.add(url);

                    //大图预览
                    new XPopup.Builder(WebViewActivity.this).
                            asCustom(new CustomImageViewerPopup(WebViewActivity.this).
                                    setXPopupImageLoader(new SmartGlideImageLoader()).
                                    isShowIndicator(false).isInfinite(false).isShowSaveButton(false).setSrcView(null, 0).setImageUrls(arrayList)).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void personalData(String userid, String usernick) {

            Intent intent = new Intent(WebViewActivity.this, CustomerInformationActivity.class);
            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
            intent.putExtra("cardId", "" + userid);
            intent.putExtra("title", "" + usernick);
            intent.putExtra("imIdentifier", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @JavascriptInterface
        public void dialogue(String doctorim, String doctorname) {
            String userid = doctorim;
            String usernick = doctorname;
            Bundle bundle = new Bundle();
            bundle.putString("title", usernick);
            RouteUtils.routeToConversationActivity(WebViewActivity.this, Conversation.ConversationType.PRIVATE, userid, bundle);

        }

        @JavascriptInterface
        public void expertInformation(String did, String cardId) {

            String card = cardId;
            String doctorId = did;
            Intent intent = new Intent(WebViewActivity.this, DoctorsInformationActivity.class);
            intent.putExtra("did", "" + doctorId);
            intent.putExtra("cardId", "" + card);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }


    /**
     * 事件接收方法
     *
     * @param messageBean
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean messageBean) {


    }
}
