// Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator, not served by any registry): joins a
// ScrollIndicatorView to a ViewPager of fragments; the adapter gives each page's tab view and fragment.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {
    private final ScrollIndicatorView indicator;
    private final ViewPager viewPager;

    public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        this.indicator = indicatorView;
        this.viewPager = viewPager;
        viewPager.removeOnPageChangeListener(indicatorView);
        viewPager.addOnPageChangeListener(indicatorView);
    }

    /** A new adapter replaces the pages (fresh fragments) and the tabs. */
    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        indicator.setAdapter(adapter, viewPager);
        indicator.select(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item, boolean anim) {
        viewPager.setCurrentItem(item, anim);
        indicator.select(viewPager.getCurrentItem());
    }

    public abstract static class IndicatorFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        @Override
        public Fragment getItem(int position) {
            return getFragmentForPage(position);
        }
    }
}
