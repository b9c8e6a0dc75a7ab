package cn.garlania.com.supporfragment.tablayout.abs;

/**
 * What a {@link cn.garlania.com.supporfragment.tablayout.MagicIndicator} shows: it is handed the
 * pager's events, with the same arguments as ViewPager.OnPageChangeListener.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
