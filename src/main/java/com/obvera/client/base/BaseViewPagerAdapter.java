package com.obvera.client.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Pager adapter built from a list of PagerInfo: one page per entry, a new instance of the entry's
 * fragment class with the entry's arguments, titled with the entry's title. The list is kept by
 * reference, so a caller may refill it and call notifyDataSetChanged.
 */
public class BaseViewPagerAdapter extends FragmentPagerAdapter {

    /** Counts the adapters made, so that each numbers its pages apart from the ones before it. */
    private static final AtomicLong ADAPTERS = new AtomicLong();

    private final long firstId = ADAPTERS.getAndIncrement() << 16;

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

    /**
     * Page ids are unique to this adapter: a pager that gets a new adapter (the screens make one
     * for each load of their charts) shows new pages with the new arguments, not the fragments it
     * kept from the old adapter under the same position.
     */
    @Override
    public long getItemId(int position) {
        return firstId + position;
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
