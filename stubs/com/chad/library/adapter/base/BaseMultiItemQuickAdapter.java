/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served here).
 * A BaseQuickAdapter whose rows take their view type from MultiItemEntity.getItemType() and are
 * inflated from the layout registered for that type with addItemType.
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int defItemViewType(int index) {
        return getData().get(index).getItemType();
    }

    @Override
    int itemLayoutId(int viewType) {
        int layout = layouts.get(viewType, 0);
        if (layout == 0) {
            throw new IllegalStateException("no layout added with addItemType for item type " + viewType);
        }
        return layout;
    }
}
