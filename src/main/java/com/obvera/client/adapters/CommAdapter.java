package com.obvera.client.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Common ListView/GridView adapter: one row layout for every item of a list. Subclasses fill a
 * row in convert. The list is kept by reference, so a caller that changes it calls
 * notifyDataSetChanged to show the change.
 */
public abstract class CommAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /** The context as an Activity, or null when the adapter was built with another context. */
    protected Activity mActivity;
    protected List<T> mDatas;
    protected final int mLayoutId;

    public CommAdapter(List<T> datas, Context context, int layoutId) {
        this.mDatas = datas;
        this.mContext = context;
        this.mActivity = context instanceof Activity ? (Activity) context : null;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /** Fills the row of the item at position. */
    protected abstract void convert(ViewHolder holder, T t, int position);
}
