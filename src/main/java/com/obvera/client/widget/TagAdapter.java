package com.obvera.client.widget;

import android.view.View;

import com.google.android.material.internal.FlowLayout;

import java.util.List;

/**
 * The tags of a TagFlowLayout: one view per item of a list, made by getView.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        this.mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /** The tag view of the item at position; parent is the layout it goes into. */
    public abstract View getView(FlowLayout parent, int position, T t);
}
