package cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark drawn over the title strip at the selected title. The object handed to the navigator
 * must also be a View; it is laid over the whole strip, so the bounds it gets are in its own
 * coordinates.
 */
public interface IPagerIndicator {

    /**
     * Same arguments as ViewPager.OnPageChangeListener.onPageScrolled: the indicator sits
     * positionOffset of the way from title position to title position + 1.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * The bounds of every title, in order, each time the strip is laid out.
     */
    void onTitleBoundsChanged(List<Rect> titleBounds);
}
