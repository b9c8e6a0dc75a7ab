/*
 * Creates a fragment through newInstance with an empty argument bundle; its view is inflated from
 * fragment_tong_item, and initViews does no setup of its own.
 */
package com.obvera.client.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obvera.client.R;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;

public class TongNewFragment extends BaseFragment {

    public ListView listview;


    public static TongNewFragment newInstance() {
        Bundle bundle = new Bundle();
        TongNewFragment fragment=new TongNewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(ViewHolder holder, View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tong_item;
    }
}
