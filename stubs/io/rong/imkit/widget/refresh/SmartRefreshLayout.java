/*
 * Stand-in for IMKit's own pull-to-refresh container (not served): holds the list and calls its
 * refresh listener when a refresh is started.
 */
package io.rong.imkit.widget.refresh;

import android.content.Context;
import android.widget.FrameLayout;

public class SmartRefreshLayout extends FrameLayout {

    private OnRefreshListener refreshListener;
    private boolean refreshing;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Starts a refresh: the listener runs now. */
    public boolean autoRefresh() {
        if (refreshListener == null) {
            return false;
        }
        refreshing = true;
        refreshListener.onRefresh(this);
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public interface OnRefreshListener {
        void onRefresh(SmartRefreshLayout refreshLayout);
    }
}
