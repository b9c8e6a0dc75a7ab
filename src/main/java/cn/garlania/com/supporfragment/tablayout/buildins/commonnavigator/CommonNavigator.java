package cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.garlania.com.supporfragment.tablayout.abs.IPagerNavigator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal, scrollable strip of titles with an optional indicator laid over it, built from a
 * {@link CommonNavigatorAdapter}: one title view per getCount(), side by side at their own widths,
 * and the indicator from getIndicator(). The strip is built again on setAdapter and on
 * notifyDataSetChanged; the selected index is kept (clamped to the new count).
 * <p>
 * Page events from the pager (through MagicIndicator) move the indicator, tell the titles which is
 * selected, give the two titles the pager is between onLeave / onEnter, and scroll the strip so
 * that the selected title's centre sits at scrollPivotX of the strip's width (0.5 by default, so
 * centred).
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    /** The scrolling part of the strip. Public because screens follow its scrolling. */
    public HorizontalScrollView mScrollView;

    private FrameLayout mContent;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private float mScrollPivotX = 0.5f;
    private int mCurrentIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private float mLastScrollPosition;
    // Left one of the two titles last given onLeave / onEnter, or -1 when all titles are settled.
    private int mLastScrolledLeft = -1;
    private final List<Rect> mTitleBounds = new ArrayList<>();

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        mContent = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContent.addView(mTitleContainer, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(mContent, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        rebuild();
    }

    public float getScrollPivotX() {
        return mScrollPivotX;
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    /**
     * Asks the adapter again for the count, every title view and the indicator.
     */
    public void notifyDataSetChanged() {
        rebuild();
    }

    private void rebuild() {
        mTitleContainer.removeAllViews();
        if (mIndicator instanceof View) {
            mContent.removeView((View) mIndicator);
        }
        mIndicator = null;
        mTitleBounds.clear();
        if (mAdapter == null) {
            mCurrentIndex = 0;
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View titleView = (View) mAdapter.getTitleView(getContext(), i);
            mTitleContainer.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        mCurrentIndex = Math.max(0, Math.min(mCurrentIndex, count - 1));
        mLastScrollPosition = mCurrentIndex;
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mContent.addView((View) mIndicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(mCurrentIndex);
            mIndicator.onPageScrolled(mCurrentIndex, 0f, 0);
        }
        dispatchSelection();
        settleTitles();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mTitleBounds.clear();
        int offsetX = mTitleContainer.getLeft();
        int offsetY = mTitleContainer.getTop();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View child = mTitleContainer.getChildAt(i);
            mTitleBounds.add(new Rect(child.getLeft() + offsetX, child.getTop() + offsetY,
                    child.getRight() + offsetX, child.getBottom() + offsetY));
        }
        if (mIndicator != null) {
            mIndicator.onTitleBoundsChanged(new ArrayList<>(mTitleBounds));
        }
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            scrollStripTo(mCurrentIndex, 0f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null) {
            return;
        }
        float scrollPosition = position + positionOffset;
        boolean leftToRight = scrollPosition >= mLastScrollPosition;
        mLastScrollPosition = scrollPosition;
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollStripTo(position, positionOffset);

        int count = mTitleContainer.getChildCount();
        if (mLastScrolledLeft >= 0 && mLastScrolledLeft != position) {
            // The pager has passed on to another pair of titles: the old ones lose all highlight.
            for (int i = mLastScrolledLeft; i <= mLastScrolledLeft + 1; i++) {
                if (i != position && i != position + 1 && i < count) {
                    titleAt(i).onLeave(i, count, 1f, leftToRight);
                }
            }
        }
        if (position < 0 || position >= count) {
            mLastScrolledLeft = -1;
            return;
        }
        mLastScrolledLeft = position;
        boolean hasRight = position + 1 < count;
        if (leftToRight) {
            titleAt(position).onLeave(position, count, positionOffset, true);
            if (hasRight) {
                titleAt(position + 1).onEnter(position + 1, count, positionOffset, true);
            }
        } else {
            if (hasRight) {
                titleAt(position + 1).onLeave(position + 1, count, 1f - positionOffset, false);
            }
            titleAt(position).onEnter(position, count, 1f - positionOffset, false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) {
            return;
        }
        mCurrentIndex = position;
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        dispatchSelection();
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            // No scroll is under way to carry the indicator, the titles and the strip there.
            if (mIndicator != null) {
                mIndicator.onPageScrolled(position, 0f, 0);
            }
            settleTitles();
            scrollStripTo(position, 0f);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    private IPagerTitleView titleAt(int index) {
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    private void dispatchSelection() {
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == mCurrentIndex) {
                titleAt(i).onSelected(i, count);
            } else {
                titleAt(i).onDeselected(i, count);
            }
        }
    }

    /**
     * Puts every title at rest: the selected one fully entered, the others fully left.
     */
    private void settleTitles() {
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == mCurrentIndex) {
                titleAt(i).onEnter(i, count, 1f, true);
            } else {
                titleAt(i).onLeave(i, count, 1f, true);
            }
        }
        mLastScrolledLeft = -1;
        mLastScrollPosition = mCurrentIndex;
    }

    private void scrollStripTo(int position, float positionOffset) {
        if (mTitleBounds.isEmpty() || position < 0) {
            return;
        }
        int index = Math.min(position, mTitleBounds.size() - 1);
        float centerX = mTitleBounds.get(index).exactCenterX();
        if (positionOffset > 0f && index + 1 < mTitleBounds.size()) {
            centerX += (mTitleBounds.get(index + 1).exactCenterX() - centerX) * positionOffset;
        }
        mScrollView.scrollTo((int) (centerX - mScrollView.getWidth() * mScrollPivotX), 0);
    }
}
