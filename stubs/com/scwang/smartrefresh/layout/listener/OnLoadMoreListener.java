/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served here).
 * Called by SmartRefreshLayout when loading more starts (pull up, list scrolled to its end, or
 * autoLoadMore).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
