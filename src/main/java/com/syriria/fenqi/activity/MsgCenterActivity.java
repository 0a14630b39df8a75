/*
 * Shows the message centre as two swipeable pages, one for the user's own messages and one for
 * system notices, under a tab strip. initControls builds the fragment list and the tab titles in
 * the same order, so position i means the same page in both. Two listeners keep the tabs and the
 * pager in step. Picking a tab moves the pager. A swipe selects the matching tab, which in turn
 * fires the tab listener, so an analytics event is logged for either way of switching.
 */
package com.syriria.fenqi.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.adapter.MsgFragmentAdapter;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.fragment.MyMsgFragment;
import com.syriria.fenqi.fragment.SysMsgFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 消息中心
 */
public class MsgCenterActivity extends BaseActivity {

    private LinearLayout ll_back;
    private TextView tvTitle;

    private TabLayout tab_msg;
    private ViewPager msgViewPager;
    /**
     * Titles are matched to list_fragment by position, so adding a page needs an entry in both
     * lists.
     */
    private ArrayList<String> list_title;//tab名称列表
    private ArrayList<Fragment> list_fragment;//fragment列表
    private MyMsgFragment myMsgFragment;//我的消息
    private SysMsgFragment sysMsgFragment;//系统通知
    private FragmentPagerAdapter fAdapter;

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
        // No page name is reported to Umeng here, only the activity's resume and pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initView() {
        ll_back= (LinearLayout) findViewById(R.id.ll_back);
        tvTitle= (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText(getString(R.string.msg_center));
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the title and back button are set up.
        initControls();
    }

    private void initControls() {
        tab_msg= (TabLayout) findViewById(R.id.tab_msg);
        msgViewPager = (ViewPager) findViewById(R.id.vp_msg);

        myMsgFragment = new MyMsgFragment();
        sysMsgFragment = new SysMsgFragment();
        list_fragment=new ArrayList<>();
        list_fragment.add(myMsgFragment);
        list_fragment.add(sysMsgFragment);

        list_title = new ArrayList<>();
        list_title.add(getString(R.string.my_msg));
        list_title.add(getString(R.string.sys_notice));

        // MODE_FIXED spreads the tabs across the width instead of letting them scroll.
        tab_msg.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < list_title.size(); i++) {
            // TabLayout selects the first added tab by itself. The tab listener is attached later,
            // so no analytics event fires at startup.
            tab_msg.addTab(tab_msg.newTab().setText(list_title.get(i)));
        }
        fAdapter = new MsgFragmentAdapter(getSupportFragmentManager(), list_fragment);
        // A limit equal to the page count keeps both fragments alive while the other is shown, so
        // switching back does not rebuild them.
        msgViewPager.setOffscreenPageLimit(list_title.size());
        msgViewPager.setAdapter(fAdapter);
        msgViewPager.setCurrentItem(0);

        tab_msg.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int i=tab.getPosition();
                // Skips moving the pager before it has any child view or when the position has no
                // fragment. Passing false switches without the slide animation.
                if (msgViewPager != null && msgViewPager.getChildCount() > 0 && list_fragment.size() > i) {
                    msgViewPager.setCurrentItem(i, false);
                }
                // Both tabs log the same event id "my_news" and are told apart only by the title
                // passed as the event value.
                switch (i){
                    case 0:
                        MobclickAgent.onEvent(context,"my_news",getString(R.string.my_msg));
                        break;
                    case 1:
                        MobclickAgent.onEvent(context,"my_news",getString(R.string.sys_notice));
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        msgViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab re-enters onTabSelected, which sets the pager to the page it
                // already shows and logs the event for swipes too.
                tab_msg.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
