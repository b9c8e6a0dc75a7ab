package com.obvera.client.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter built from a list of PagerInfo: one page per entry, a new instance of the entry's
 * fragment class with the entry's arguments, titled with the entry's title. The list is kept by
 * reference, so a caller may refill it and call notifyDataSetChanged.
 */
public class BaseViewPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final FragmentManager mFragmentManager;
    private final List<PagerInfo> mInfoList;

    public BaseViewPagerAdapter(Context context, FragmentManager fm, List<PagerInfo> infoList) {
        super(fm);
        this.mContext = context;
        this.mFragmentManager = fm;
        this.mInfoList = infoList;
    }

    @Override
    public Fragment getItem(int position) {
        PagerInfo info = mInfoList.get(position);
        Fragment fragment = mFragmentManager.getFragmentFactory()
                .instantiate(mContext.getClassLoader(), info.clss.getName());
        fragment.setArguments(info.args);
        return fragment;
    }

    @Override
    public int getCount() {
        return mInfoList == null ? 0 : mInfoList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mInfoList.get(position).title;
    }

    /**
     * One page: its title, fragment class and arguments. Pages built from a two-level list (a
     * group, its children, and the screens of a child) also carry the group, child and screen
     * index they show.
     */
    public static class PagerInfo {

        public final String title;
        public final Class<?> clss;
        public final Bundle args;
        public int gPosition;
        public int cPosition;
        public int zPosition;

        public PagerInfo(String title, Class<?> clss, Bundle args) {
            this.title = title;
            this.clss = clss;
            this.args = args;
        }

        public PagerInfo(String title, Class<?> clss, Bundle args, int gPosition, int cPosition, int zPosition) {
            this(title, clss, args);
            this.gPosition = gPosition;
            this.cPosition = cPosition;
            this.zPosition = zPosition;
        }
    }
}
