/*
 * Supplies ViewPager pages from a list of fragments given at construction: getItem returns the
 * fragment at that position, and getCount returns the list size. FragmentPagerAdapter asks getItem
 * only for positions that have no fragment attached yet, so the fragments in the list should match
 * the pager's page order.
 */
package com.syriria.fenqi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 里的一组 Fragment（首页各标签；消息中心见 MsgFragmentAdapter）
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> list;

    public MainFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        // Kept by reference; the page count follows the list's size.
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
