/*
 * Shows a web page in the web view supplied by BaseWebActivity and lets that page call back into
 * the app. onCreate reads the page address and sharing details from the launching Intent, moves
 * the header below the status bar, registers JsMethod with the web view, and wires the share
 * button to a popup that sends a fixed share message. The page then calls jsToNativeChat with a
 * JSON string whose method field picks one action. It can open a customer or doctor screen, start
 * a private chat, open a URL in another app, or show a single image full screen.
 */
package com.obvera.client.activity.v3;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.obvera.client.activity.CustomerInformationActivity;
import com.obvera.client.base.BaseWebActivity;
import com.obvera.client.popview.CustomImageViewerPopup;
import com.obvera.client.popview.SharePop3Window;
import com.obvera.client.utils.AndroidBug5497Workaround;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AgentWebViewActivity extends BaseWebActivity {

    /**
     * Returned by getUrl; it is empty until onCreate copies it from the Intent.
     */
    String url = "";

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Copied from the extras; only the value "1" makes the share button visible.
     */
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so getUrl already returns the passed address if the base class
        // reads it during creation. The Intent must carry extras, or getExtras() is null and this
        // line throws.
        url = getIntent().getExtras().getString("url");
        super.onCreate(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(this);
        StatusBarUtil.setStatusBarTranslucent(this, true);
        // With the status bar translucent, content would sit under it, so relView gets a top
        // margin equal to the bar height.
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            linearParams.setMargins(0, statusBarHeight, 0, 0);//left,top,right,bottom
            relView.setLayoutParams(linearParams);
        }
        if (mAgentWeb != null) {
            // Exposes JsMethod to page scripts under the name jsThings; this is skipped when the
            // base class created no web view wrapper.
            mAgentWeb.getJsInterfaceHolder().addJavaObject("jsThings", new JsMethod());
        }
        try {
            status = getIntent().getExtras().getString("status","");
            // Declared final so the click listener and share callback below can capture them. A
            // missing extra is null and appears as the text null in the share message.
            final String shareUrl = getIntent().getExtras().getString("shareUrl");
            final String avatar = getIntent().getExtras().getString("avatar");
            final String userName = getIntent().getExtras().getString("userName");
            final String faceTime = getIntent().getExtras().getString("faceTime");
            // For any other status, including the default "", visibility stays as the layout set
            // it, but the click listener is still attached.
            if("1".equals(status)){
                imgshare.setVisibility(View.VISIBLE);
            }
            imgshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePop3Window widow = new SharePop3Window(AgentWebViewActivity.this, new SharePop3Window.ClickVoidMethod() {
                        @Override
                        public void mClickVoidMethod(int position) {
                            // position is whatever the share popup passed for the clicked option,
                            // and it is forwarded unchanged.
                            CommonUtil.weixShare(AgentWebViewActivity.this, shareUrl, "预约面诊订单", "预约人:"+userName+"\n"+"预约时间:"+faceTime, avatar, position);
                        }
                    });
                    (new XPopup.Builder(AgentWebViewActivity.this)).asCustom(widow).toggle();
                }
            });
        } catch (Exception e) {
            // An exception here skips the remaining setup, such as attaching the click listener,
            // but does not close the activity.
            e.printStackTrace();
        }
    }

    private void loadUrlInWebView(final String url) {
        // Posting to the main looper keeps the WebView calls on the UI thread even when this is
        // reached from a JavaScript callback thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebView webView = mAgentWeb.getWebCreator().getWebView();
                if (Build.VERSION.SDK_INT >= 19) {
                    // Navigates by assigning location.href in page script. Because url is placed
                    // inside single quotes, it must not contain a quote character.
                    webView.evaluateJavascript("javascript:window.location.href='" + url + "';", null);
                } else {
                    webView.loadUrl(url);
                }
            }
        });
    }

    public class JsMethod {
        @JavascriptInterface
        public void jsToNativeChat(String jsonString) {
            try {
                // Malformed JSON throws here and is caught below, so the call does nothing.
                // optString returns "" for any missing key.
                final JSONObject jsonObject = new JSONObject(jsonString);
                //判断跳转方法
                if ("personalData".equals(jsonObject.optString("method"))) {
                    String cardId = jsonObject.optString("cardId");
                    String name = jsonObject.optString("name");
                    Intent intent = new Intent(AgentWebViewActivity.this, CustomerInformationActivity.class);
                    // Prefixing with "" turns the stored value into a String even when SPUtils
                    // returns another type or null.
                    intent.putExtra("uid", "" + SPUtils.get(AgentWebViewActivity.this, "uid", ""));
                    intent.putExtra("cardId", "" + cardId);
                    intent.putExtra("title", "" + name);
                    intent.putExtra("imIdentifier", "");
                    // NEW_TASK is set on this Intent and the doctor screen Intent, but not on the
                    // map Intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if ("dialogue".equals(jsonObject.optString("method"))) {
                    String doctorim = jsonObject.optString("doctorim");
                    String doctorname = jsonObject.optString("doctorname");
                    Bundle bundle = new Bundle();
                    bundle.putString("title", doctorname);
                    RouteUtils.routeToConversationActivity(AgentWebViewActivity.this, Conversation.ConversationType.PRIVATE, doctorim, bundle);
                } else if ("expertInformation".equals(jsonObject.optString("method"))) {
                    String cardId = jsonObject.optString("cardId");
                    String did = jsonObject.optString("did");
                    Intent intent = new Intent(AgentWebViewActivity.this, DoctorsInformationActivity.class);
                    intent.putExtra("did", "" + did);
                    intent.putExtra("cardId", "" + cardId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if ("map".equals(jsonObject.optString("method"))) {
                    String did = jsonObject.optString("url");
                    // If no installed app can handle the URI, startActivity throws and the catch
                    // below swallows the exception.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(did));
                    startActivity(intent);
                } else if ("imageviewer".equals(jsonObject.optString("method"))) {
                    String did = jsonObject.optString("url");
                    // The viewer takes a list, so the single URL is wrapped in one; the indicator,
                    // infinite paging and save button are all turned off.
                    List<Object> list = new ArrayList<>();
                    list.add(did);
                    (new XPopup.Builder(AgentWebViewActivity.this)).asCustom(new CustomImageViewerPopup(AgentWebViewActivity.this)
                            .setXPopupImageLoader(new SmartGlideImageLoader())
                            .isShowIndicator(false)
                            .isInfinite(false)
                            .isShowSaveButton(false)
                            .setSrcView(null, 0)
                            .setImageUrls(list)
                    ).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
