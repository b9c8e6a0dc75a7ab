package com.obvera.client.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Wraps the root view a fragment inflated from its layout and finds its views by id, caching
 * each one after the first look-up. BaseFragment hands it to initViews.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mRootView;

    public ViewHolder(View rootView) {
        this.mRootView = rootView;
    }

    /** The view with this id under the root, of the type the caller assigns it to. */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mRootView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }
}
