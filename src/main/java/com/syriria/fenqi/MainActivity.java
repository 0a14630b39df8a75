/*
 * Hosts the four main tabs. A FragmentTabHost draws the bottom bar, and a ViewPager holding its
 * own fragment instances shows the content. The two are kept in step both ways: page swipes set
 * the current tab through MainPageChangeListener, and tab changes move the pager and log an
 * analytics event. The class also badges the second tab through setUnread, switches tabs on
 * request or from a new intent, and exits the app only when back is pressed twice within two
 * seconds.
 */
package com.syriria.fenqi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.syriria.fenqi.adapter.MainFragmentAdapter;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.Tab;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.fragment.Fragment_discover;
import com.syriria.fenqi.fragment.Fragment_mine;
import com.syriria.fenqi.fragment.Fragment_quota;
import com.syriria.fenqi.fragment.Fragment_seller;
import com.syriria.fenqi.view.MenuView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

	/**
	 * tab数量
	 */
	private static final int TABS_TOTAL = 4;
	/** 自定义tab栏 */
	private List<Tab> tablist = new ArrayList<>();;
	/** 内容区切换原生FragmentTabHost */
	private FragmentTabHost tabHost;
	/** 内容区切换原生ViewPager */
	private ViewPager viewPager;
	/** 内容区切换滑动Fragment */
	private List<Fragment> fragmentList = new ArrayList<>();
	/** 自定义Tab控件 */
	private MenuView[] mTabItem = new MenuView[TABS_TOTAL];
	private LinearLayout ll_root;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The analytics setup runs first, so that it is configured before any other
		// initialisation.
		initUmeng();
		initData();
		initView();
		initTab();

	}

	@SuppressWarnings("deprecation")
	private void initUmeng() {
		mContext = this;
		MobclickAgent.setDebugMode(false);
		MobclickAgent.enableEncrypt(true);
		// Automatic activity duration tracking is turned off; the login screens mark their own
		// pages with onPageStart and onPageEnd.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void initData() {
		FQApplication.getInstance().addActivity(this);
	}

	protected void initView() {
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
	}

	protected void initEvent() {

	}

	/**
	 * 初始化tab
	 */
	private void initTab() {
		// FragmentTabHost must be looked up under android.R.id.tabhost, and setup must be called
		// before any addTab.
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		/* 第三个参数是内容区域的id（不是tabhost的） */
		tabHost.setup(this, getSupportFragmentManager(), R.id.view_pager);
		/* 初始化自定义的Tab Spec */
		Tab tab_quota = new Tab(R.string.tab_quota, R.drawable.tab_menu_quota, Fragment_quota.class);
		Tab tab_discover = new Tab(R.string.tab_discover, R.drawable.tab_menu_business, Fragment_discover.class);
		Tab tab_business = new Tab(R.string.tab_business, R.drawable.tab_menu_business, Fragment_seller.class);
		Tab tab_mine = new Tab(R.string.tab_mine, R.drawable.tab_menu_mine, Fragment_mine.class);
		tablist.add(tab_quota);
		tablist.add(tab_discover);
		tablist.add(tab_business);
		tablist.add(tab_mine);
		for (Tab tab : tablist) {
			// tablist.indexOf(tab) gives each tab's list position, 0 to 3 here, which getMenuView
			// uses as its slot in mTabItem.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(tab.getTitle())).setIndicator(getMenuView(tab, tablist.indexOf(tab)));
			tabHost.addTab(tabSpec, tab.getFragment(), null);
		}
		// 去除分割线
		tabHost.getTabWidget().setShowDividers(0);
		initFragment();
	}

	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		// The pager fragments are added in the same order as tablist, so page position and tab
		// index refer to the same screen.
		fragmentList.add(new Fragment_quota());
		fragmentList.add(new Fragment_discover());
		fragmentList.add(new Fragment_seller());
		fragmentList.add(new Fragment_mine());
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new MainFragmentAdapter(getSupportFragmentManager(), fragmentList));
		// A limit of 4 is above the three neighbours that exist, so every page stays alive rather
		// than being rebuilt when swiped back to.
		viewPager.setOffscreenPageLimit(TABS_TOTAL);
		viewPager.addOnPageChangeListener(new MainPageChangeListener(tabHost));
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				int position = tabHost.getCurrentTab();
				// When the pager is moved here, its onPageSelected sets the tab that is already
				// current. TabHost ignores a repeated index, so the two listeners do not loop.
				viewPager.setCurrentItem(position, false);
				switch(position){
				case 0:
					MobclickAgent.onEvent(MainActivity.this, "main_tab_switch","额度");
					break;
				case 1:
					MobclickAgent.onEvent(MainActivity.this, "main_tab_switch","发现");
					break;
				case 2:
					MobclickAgent.onEvent(MainActivity.this, "main_tab_switch","商家");
					break;
				case 3:
					MobclickAgent.onEvent(MainActivity.this, "main_tab_switch","我的");
					break;
				}
			}
		});
	}

	/**
	 * 底部tab
	 */
	private View getItemView(Tab tab) {
		View view = inflater.inflate(R.layout.tab_view, null);
		ImageView img = (ImageView) view.findViewById(R.id.imageview);
		TextView textview = (TextView) view.findViewById(R.id.tabtextview);
		img.setImageResource(tab.getImg());
		textview.setText(tab.getTitle());
		return view;
	}

	/**
	 * 底部tab
	 */
	private View getMenuView(Tab tab, int index) {
		MenuView menuView = new MenuView(this);
		// The view is kept so setUnread can badge it later. index must stay below TABS_TOTAL.
		mTabItem[index] = menuView;
		menuView.setIcon(tab.getImg());
		menuView.setTitle(tab.getTitle());
		return menuView;
	}

	public class MainPageChangeListener implements ViewPager.OnPageChangeListener {

		private FragmentTabHost tabHost;

		public MainPageChangeListener(FragmentTabHost tabHost) {
			this.tabHost = tabHost;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// Swiping the pager selects the matching tab, which in turn fires the tab-change
			// listener in initFragment.
			tabHost.setCurrentTab(index);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 消息回显示红点
	 * 
	 * @param num
	 *            大于0：显示；否则：隐藏
	 */
	public void setUnread(int num) {
		// Slot 1 holds the discover tab. initTab must have run first, or the slot is still null.
		if (num > 0) {
			mTabItem[1].setNew(num);
		} else {
			mTabItem[1].setNew(false);
		}
	}

	public void toQuota() {
		// Tab indexes follow tablist order, so 0 is quota and 2 is the business tab backed by
		// Fragment_seller.
		tabHost.setCurrentTab(0);
	}

	public void toFenqi() {
		tabHost.setCurrentTab(2);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int index = intent.getIntExtra("index", 0);
		// Only index 1 is acted on. It posts message 1, which after 200 ms calls toFenqi and
		// selects tab 2.
		if (index == 1) {
			handler.sendEmptyMessageDelayed(index, 200);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				toFenqi();
				break;
			}
		}
	};

	@Override
	protected void back() {
		exit();
	}

	private long exitTime = 0;

	public void exit() {
		// exitTime starts at 0, so the first press always shows the hint. For example, presses at
		// t and t+1500 exit the app. A second press at t+2500 instead shows the hint again and
		// resets the timer.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			showSnackBar(ll_root, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			FQApplication.getInstance().AppExit();
			overridePendingTransition(R.anim.push_alpha_in, R.anim.exitapp_animation);
		}
	}

}
