/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served here).
 * A layout around one content view (its first child) that runs the refresh / load-more cycle:
 * autoRefresh(), or pulling the content down by the header height while it is at its top, calls
 * the OnRefreshListener; autoLoadMore(), pulling up at the bottom, or (with auto load-more on)
 * scrolling a RecyclerView content to its end calls the OnLoadMoreListener. Listeners are called
 * from the main looper, one cycle at a time, until finishRefresh/finishLoadMore end it; the
 * no-more-data flag and the setEnable* switches stop the matching start. No header or footer is
 * drawn.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Runs the refresh and load-more states with no animation: unlike the library, the content does
 * not move while it is pulled, and each finish call sets the state back to idle at once instead of
 * after the header or footer has closed.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetByHand;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private float headerHeightPx;
    private final float footerHeightPx;
    private RecyclerView watchedList;
    private float downX;
    private float downY;
    private int pull;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        headerHeightPx = 100 * density;
        footerHeightPx = 60 * density;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSetByHand && listener != null) {
            enableLoadMore = true;
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != IDLE || !enableRefresh) {
            return false;
        }
        state = REFRESHING;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != REFRESHING) {
                    return;
                }
                if (refreshListener == null) {
                    state = IDLE;
                } else {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    /** Starts loading more as if pulled up at the end of the content. */
    public boolean autoLoadMore() {
        if (state != IDLE || !enableLoadMore || noMoreData) {
            return false;
        }
        state = LOADING;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != LOADING) {
                    return;
                }
                if (loadMoreListener == null) {
                    state = IDLE;
                } else {
                    loadMoreListener.onLoadMore(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == REFRESHING) {
            state = IDLE;
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == LOADING) {
            state = IDLE;
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        // The library also switches the footer to its no-more-data text, but nothing is drawn
        // here.
        finishLoadMore(true);
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSetByHand = true;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeightPx = heightDp * getResources().getDisplayMetrics().density;
        return this;
    }

    // ---- content: scrolled to its end, pulled down or up ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View scrollable = scrollable();
        if (scrollable instanceof RecyclerView && scrollable != watchedList) {
            watchedList = (RecyclerView) scrollable;
            watchedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && enableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                }
            });
        }
    }

    /** The first scrolling view in the content, or the content itself. */
    private View scrollable() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        View found = findScrolling(content);
        return found != null ? found : content;
    }

    private static View findScrolling(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof ScrollingView || view instanceof AbsListView
                || view instanceof ScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrolling(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 1 for a pull down at the top, -1 for a pull up at the bottom, 0 for neither (yet). */
    private int pullDirection(MotionEvent event) {
        float dy = event.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(event.getX() - downX)) {
            return 0;
        }
        View content = scrollable();
        if (content == null) {
            return 0;
        }
        if (dy > 0 && enableRefresh && headerHeightPx > 0 && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && enableLoadMore && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                pull = pullDirection(event);
                return pull != 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    pull = pullDirection(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                // The library drags the content with the finger and springs it back, but here the
                // content stays still and only the distance at release decides.
                if (pull == 1 && dy >= headerHeightPx) {
                    autoRefresh();
                } else if (pull == -1 && -dy >= footerHeightPx) {
                    autoLoadMore();
                }
                pull = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pull = 0;
                return true;
            default:
                return true;
        }
    }
}
