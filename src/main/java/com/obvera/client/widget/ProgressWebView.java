package com.obvera.client.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge while a page loads. The bar follows the
 * loading progress that a WebChromeClients reports, so a caller that sets its own chrome client
 * extends WebChromeClients (and calls super where it overrides onProgressChanged).
 */
public class ProgressWebView extends WebView {

    private final ProgressBar mProgressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.getProgressDrawable().setColorFilter(Color.parseColor("#4EAACE"), PorterDuff.Mode.SRC_IN);
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        addView(mProgressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        mProgressBar.setVisibility(View.GONE);
        setWebChromeClient(new WebChromeClients());
    }

    /** Shows the progress (0 to 100); the bar goes away at 100. */
    void showProgress(int progress) {
        if (progress >= 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Children of a WebView scroll with the page; the bar is moved back to the visible top.
        if (mProgressBar != null) {
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
            params.x = l;
            params.y = t;
            mProgressBar.setLayoutParams(params);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /** Chrome client that drives the progress bar of the ProgressWebView it reports for. */
    public static class WebChromeClients extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (view instanceof ProgressWebView) {
                ((ProgressWebView) view).showProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
