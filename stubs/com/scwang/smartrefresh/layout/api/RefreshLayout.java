/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served here).
 * What the app asks of a refresh layout; SmartRefreshLayout implements it.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Also turns loading more on, unless setEnableLoadMore was called before. */
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Starts a refresh as if pulled down: the refresh listener is called from the main looper. */
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(boolean success);

    /** Ends loading more and refuses further loading until resetNoMoreData. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    RefreshLayout resetNoMoreData();

    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Whether scrolling the list to its end loads more by itself (on by default). */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout setEnableRefresh(boolean enabled);

    /** The pull distance, in dp, that starts a refresh; 0 turns pulling down off. */
    RefreshLayout setHeaderHeight(float heightDp);
}
