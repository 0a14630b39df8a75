// Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator, not served by any registry): a horizontal
// scrolling strip of the adapter's tab views (sharing out spare width) with a ColorBar under the selected
// one; it follows the ViewPager that IndicatorViewPager joins it to, and a tab click pages there.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class ScrollIndicatorView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final FrameLayout box;
    private final LinearLayout tabs;
    private ColorBar bar;
    private OnTransitionTextListener transition;
    private int selected;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        box = new FrameLayout(context);
        tabs = new LinearLayout(context);
        box.addView(tabs, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ColorBar scrollBar) {
        if (bar != null) box.removeView(bar);
        bar = scrollBar;
        bar.setPivotX(0);
        box.addView(bar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, bar.barHeight, Gravity.BOTTOM));
        updateBar();
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        transition = listener;
        select(selected);
    }

    void setAdapter(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter, final ViewPager pager) {
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            View tab = adapter.getViewForTab(i, null, tabs);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
    }

    void select(int position) {
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == position);
            if (transition != null) transition.onTransition(tab, i, i == position ? 1 : 0);
        }
        updateBar();
    }

    /** Stretches the bar over the selected tab and scrolls that tab towards the middle. */
    private void updateBar() {
        View tab = tabs.getChildAt(selected);
        if (bar != null) bar.setVisibility(tab == null ? INVISIBLE : VISIBLE);
        if (tab == null || tab.getWidth() == 0) return;
        if (bar != null && bar.getWidth() > 0) {
            bar.setScaleX(tab.getWidth() / (float) bar.getWidth());
            bar.setTranslationX(tab.getLeft());
        }
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateBar();
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    /**
     * Empty in this stub, so the bar and the tab text jump to the new tab only once a page is
     * selected, and the transition listener only ever gets 0 or 1. In the library, the bar slides
     * and the tab colours blend along with the scroll offset.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
