package cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Supplies the titles and the indicator of a
 * {@link cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.CommonNavigator}. They
 * are asked for when the adapter is set and again on each notifyDataSetChanged of the navigator.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /**
     * A new title view for the title at index; it must be a View.
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * A new indicator, which must be a View, or null for none.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
