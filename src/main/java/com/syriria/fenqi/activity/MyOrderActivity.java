/*
 * Shows the user's orders in four tabs backed by fragments in a ViewPager, reusing the
 * activity_msg layout. An optional "index" extra chooses the tab that is open at start. The tab
 * bar and pager are linked in both directions before that tab is selected.
 */
package com.syriria.fenqi.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.adapter.MsgFragmentAdapter;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.fragment.AllOrderFragment;
import com.syriria.fenqi.fragment.UnPayFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：全部 / 待付款 / 还款中 / 已完成；intent 的 index 选中标签
 */
public class MyOrderActivity extends BaseActivity {

    /**
     * Starting tab position from the "index" extra, defaulting to 0.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyOrderActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyOrderActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    protected void initView() {
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText("我的订单");
    }

    @Override
    protected void initEvent() {
        List<Fragment> list_fragment = new ArrayList<>();
        // One fragment class serves three of the tabs, told apart by the argument passed to
        // newInstance. The list order must line up with titles.
        list_fragment.add(AllOrderFragment.newInstance(""));
        list_fragment.add(new UnPayFragment());
        list_fragment.add(AllOrderFragment.newInstance("1"));
        list_fragment.add(AllOrderFragment.newInstance("2"));
        String[] titles = {"全部订单", "待付款", getString(R.string.repaying), getString(R.string.finished)};

        TabLayout tab = (TabLayout) findViewById(R.id.tab_msg);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_msg);
        tab.setTabMode(TabLayout.MODE_FIXED);
        for (String title : titles) {
            tab.addTab(tab.newTab().setText(title));
        }
        // The offscreen limit equals the tab count (4), so every page stays alive while switching.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(new MsgFragmentAdapter(getSupportFragmentManager(), list_fragment));
        tab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab));
        // An index equal to or past the tab count falls back to 0. For example, 2 opens the third
        // tab and 5 opens the first. The false argument skips the scroll animation, and the
        // page-change listener registered above moves the tab selection to match.
        viewPager.setCurrentItem(index < titles.length ? index : 0, false);
    }
}
