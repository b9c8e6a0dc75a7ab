package cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs;

/**
 * A title in the {@link cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.CommonNavigator}
 * strip. The object handed to the navigator must also be a View.
 * <p>
 * While the pager scrolls between two pages, the title being left gets onLeave and the title being
 * reached gets onEnter; leftToRight is true when the pager moves towards the next (right-hand)
 * page. The percent goes from 0 at the start to 1 at the end of that move. When a page is
 * selected its title gets onSelected and every other title onDeselected.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
