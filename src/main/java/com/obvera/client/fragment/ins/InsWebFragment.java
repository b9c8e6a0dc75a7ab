package com.obvera.client.fragment.ins;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obvera.client.R;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.widget.ProgressWebView;

/**
 * A web tab of the inspection detail viewer: the "检查结果" page (argument "weburl" = the item's
 * webUrl) or the "云胶片" cloud-film page (its dicomUrl, with "isfobit" true). The page loads the
 * first time the tab is shown. The cloud film is a viewer that is dragged and pinched, so while it
 * is touched the pagers and the drawer around it are kept from taking the gesture as a swipe; the
 * result page keeps the usual swipe between tabs and zooms with the WebView's own controls. With no
 * address the tab shows "暂无数据".
 *
 * Server paths: none of the app's server (the addresses come from the inspection list).
 */
public class InsWebFragment extends BaseFragment {

    private ProgressWebView webview;
    private TextView emptyTv;
    private String webUrl;
    private boolean isfobit;
    /** Set once the tab was first shown; a view made again later (pager) loads at once. */
    private boolean shown;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ins_web;
    }

    @Override
    protected void initViews(ViewHolder holder, View view) {
        webUrl = getArguments() == null ? null : getArguments().getString("weburl");
        isfobit = getArguments() != null && getArguments().getBoolean("isfobit", false);
        webview = holder.get(R.id.ins_webview);
        emptyTv = holder.get(R.id.ins_web_empty);
        if (TextUtils.isEmpty(webUrl)) {
            webview.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
            return;
        }
        initWebConfig();
        if (shown) {
            webview.loadUrl(webUrl);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        shown = true;
        if (webview != null && !TextUtils.isEmpty(webUrl)) {
            webview.loadUrl(webUrl);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebConfig() {
        webview.setBackgroundColor(Color.parseColor("#F2F2F2"));
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (isfobit) {
            // The film viewer handles its own gestures.
            webview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ViewParent parent = v.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                                && event.getAction() != MotionEvent.ACTION_CANCEL);
                    }
                    return false;
                }
            });
        } else {
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Other links open inside this tab.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (webview != null) {
            ViewParent parent = webview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webview);
            }
            webview.stopLoading();
            webview.getSettings().setJavaScriptEnabled(false);
            webview.destroy();
            webview = null;
        }
        super.onDestroyView();
    }
}
