package cn.garlania.com.supporfragment.tablayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Links a tab bar to a pager: from then on the pager's page-change events go to the bar's
 * navigator. The other direction (a tap on a title moves the pager) is wired by the screens in
 * their title views' click listeners.
 */
public final class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    /**
     * Adds a page-change listener to the pager. The navigator is looked up on each event, so the
     * bar may get its navigator before or after this call.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
