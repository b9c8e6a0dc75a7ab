package cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.titles.badge;

/**
 * Where a badge is placed on a title view: against an edge of the title view, against an edge of
 * its content, or on its centre line. Used by {@link BadgeRule}.
 */
public enum BadgeAnchor {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    CONTENT_LEFT,
    CONTENT_TOP,
    CONTENT_RIGHT,
    CONTENT_BOTTOM,
    CENTER_X,
    CENTER_Y
}
