/*
 * The navigator changes the colour only through onSelected and onDeselected. onLeave and onEnter
 * do nothing, so the text switches colour in one step when the selection changes instead of
 * blending while the pager scrolls.
 */
package cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import cn.garlania.com.supporfragment.tablayout.buildins.UIUtil;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A one-line, centred text title (10 dp padding on each side unless changed) whose text takes the
 * selected colour while its page is selected and the normal colour otherwise.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    /**
     * Both colours stay 0, which is fully transparent, until they are set. The setters do not
     * repaint, so a new colour shows only at the next onSelected or onDeselected call.
     */
    private int mNormalColor;
    private int mSelectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The index and count are ignored, so every title uses the same pair of colours.
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
