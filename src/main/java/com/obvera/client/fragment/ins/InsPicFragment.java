/*
 * Builds a swipeable pager of screenshots from the serialized list under the "pic" argument, with
 * one InsPiccFragment page per entry. Each page receives its own entry, the total count and a
 * 1-based index for its position label; a null or empty list leaves the pager without an adapter.
 */
package com.obvera.client.fragment.ins;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.obvera.client.R;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.InspectBean;

import java.util.ArrayList;
import java.util.List;

public class InsPicFragment extends BaseFragment {
    private List<InspectBean.DataBean.GroupListBean.ScreenList> screenList = new ArrayList<>();

    private ViewPager viewps;
    private List<BaseViewPagerAdapter.PagerInfo> list = new ArrayList<>();
    private BaseViewPagerAdapter adapter;

    @Override
    protected void initViews(ViewHolder holder, View view) {
        viewps = holder.get(R.id.viewps);
        screenList = (List<InspectBean.DataBean.GroupListBean.ScreenList>) getArguments().getSerializable("pic");
        if (screenList != null) {
            if (screenList.size() > 0) {
                for (int i = 0; i < screenList.size(); i++) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pic", screenList.get(i));
                    bundle.putInt("number", screenList.size());
                    // The index is 1-based, so with three entries the pages are labeled 1/3, 2/3
                    // and 3/3.
                    bundle.putInt("pindex", i + 1);
                    list.add(new BaseViewPagerAdapter.PagerInfo("", InsPiccFragment.class, bundle));
                }
                // The child fragment manager is used because the pages are nested inside this
                // fragment.
                adapter = new BaseViewPagerAdapter(getActivity(), getChildFragmentManager(), list);
                viewps.setAdapter(adapter);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pic_p;
    }
}
