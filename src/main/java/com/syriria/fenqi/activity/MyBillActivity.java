/*
 * Shows the user's bills in three tabs: this month, all bills and repayment records. Each tab is
 * backed by a fragment in a ViewPager. It reuses the activity_msg layout, whose TabLayout and
 * ViewPager are linked in both directions, so a tap and a swipe stay in step.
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
import com.syriria.fenqi.fragment.AllRePayFragment;
import com.syriria.fenqi.fragment.BenYuePayFragment;
import com.syriria.fenqi.fragment.PayRecordFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账单：本月账单 / 全部账单 / 还款记录
 */
public class MyBillActivity extends BaseActivity {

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
        MobclickAgent.onPageStart("MyBillActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyBillActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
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
        ((TextView) findViewById(R.id.tvTitle)).setText("我的账单");
    }

    @Override
    protected void initEvent() {
        // The fragment order must match the titles array. Page i of the pager appears under
        // titles[i].
        List<Fragment> list_fragment = new ArrayList<>();
        list_fragment.add(new BenYuePayFragment());
        list_fragment.add(new AllRePayFragment());
        list_fragment.add(new PayRecordFragment());
        String[] titles = {"本月账单", "全部账单", "还款记录"};

        TabLayout tab = (TabLayout) findViewById(R.id.tab_msg);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_msg);
        tab.setTabMode(TabLayout.MODE_FIXED);
        for (String title : titles) {
            tab.addTab(tab.newTab().setText(title));
        }
        // The limit equals the tab count (3), so every page stays alive and switching tabs does
        // not rebuild a fragment.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(new MsgFragmentAdapter(getSupportFragmentManager(), list_fragment));
        // Two listeners make the link work both ways: a tab tap moves the pager, and a page swipe
        // selects the tab.
        tab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab));
    }
}
