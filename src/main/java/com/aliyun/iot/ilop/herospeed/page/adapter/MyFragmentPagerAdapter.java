/*
 * Supplies a fixed list of fragments to a view pager and looks up each tab title from a parallel
 * array of string resource IDs through the stored context. notifyTabTitle swaps in a new ID array
 * and asks the pager to refresh its titles.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private Context mContext;
    private int[] mTitles;

    public MyFragmentPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> Fragments, int[] Titles) {
        super(fm);
        mFragments = Fragments;
        mTitles = Titles;
        mContext = context;
    }

    public void notifyTabTitle(int[] mTitles) {
        this.mTitles = mTitles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // mTitles needs at least as many entries as mFragments, because the pager asks for titles
        // at every position below getCount.
        return mContext.getString(mTitles[position]);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
}
