/*
 * Lists a business's courses page by page in a RefreshListView, using the id passed in the
 * launching intent. Pull-down resets to page 1 and clears the shared list. Pull-up advances
 * curPage and fetches only while it does not pass pages, and each fetch appends its records to
 * list. The adapter is created once over that same list and afterward only given it again, through
 * a Handler message sent from the response.
 */
package com.syriria.fenqi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.adapter.CourseAdapter;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.CourseListBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.view.RefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 课程介绍
 *
 */
public class CourseInfoActivity extends BaseActivity {
	
	private LinearLayout ll_back;
	private TextView tvTitle;
	private RefreshListView lv_course;
	private CourseAdapter adapter;
	
	private String id; // 商户Id
	
	/**
	 * The 1-based page number sent as the page parameter; pull-down puts it back to 1.
	 */
	private int curPage = 1; // 当前页码
	/**
	 * Records from every page loaded so far; the adapter holds this same list, so appending here
	 * is what it shows.
	 */
	private List<CourseListBean.DataBean.RecordsBean> list = new ArrayList<CourseListBean.DataBean.RecordsBean>();
	private List<CourseListBean.DataBean.RecordsBean> tempList;// 临时集合
	/**
	 * The total page count from the last successful response, which is 0 until one arrives.
	 */
	private int pages;// 总页数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_course_info);
		initData();
		initView();
		initEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart("CourseInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CourseInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {
		FQApplication.getInstance().addActivity(this);
		id = getIntent().getStringExtra("id");
	}

	@Override
	protected void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lv_course = (RefreshListView) findViewById(R.id.lv_course);
	}

	@Override
	protected void initEvent() {
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvTitle.setText(R.string.course_intro);
		
		lv_course
				.setOnPullDownRefreshListener(new RefreshListView.OnPullDownRefreshListener() {

					@Override
					public void pullDownRefresh() {
						// Both pulls wait one second before they act.
						lv_course.postDelayed(new Runnable() {

							@Override
							public void run() {
									curPage = 1;
									list.clear();
									getBusinessCourse_V2_0();
							}
						}, 1000);
					}
				});

		lv_course.setOnPullUpRefreshListener(new RefreshListView.OnPullUpRefreshListener() {

			@Override
			public void pullUpRefresh() {
				lv_course.postDelayed(new Runnable() {

					@Override
					public void run() {
						// curPage goes up before the check. With pages = 2 and page 1 loaded, the
						// first pull-up asks for page 2, and the next one moves curPage to 3,
						// which only ends the refresh animation.
						curPage++;
						if (curPage <= pages) {
								getBusinessCourse_V2_0();
						} else {
							lv_course.onPullupRefreshComplete();
						}
					}
				}, 1000);
			}
		});
		getBusinessCourse_V2_0();
	}
	
	/**
	 * Builds the adapter on the first load and later hands it the list again, so every later page
	 * reuses one adapter.
	 */
	private void initAdapter() {
		if (adapter==null) {
			adapter = new CourseAdapter(this, list);
			lv_course.setAdapter(adapter);
		} else {
			adapter.setList(list);
		}
	}
	
	private void getBusinessCourse_V2_0() {
		OkHttpUtils
				.post()
				.url("https://service.loanapp.example:8080/getBusinessCourse_V2_0.json")
				.addParams("id", id)
				.addParams("page", curPage + "")
				.tag(this)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						lv_course.onPulldownRefreshComplete();
						lv_course.onPullupRefreshComplete();
						// the page that failed is asked for again on the next pull-up
						if (curPage > 1) {
							curPage--;
						}
						showToast(getString(R.string.net_cannot_use));
					}

					@Override
					public void onResponse(String response, int id) {
						System.out.println("getBusinessCourse_V2_0=="
								+ response);
						Gson gson = new Gson();
						CourseListBean bean = gson.fromJson(response,
								CourseListBean.class);
						if (bean.getMeta().getStatus()) {
							// pages is refreshed on every successful response and bounds the
							// pull-up check.
							pages = bean.getData().getPages();
							int total = bean.getData().getTotal();
							// A total of 0 means there is nothing to show, so both pull listeners
							// are removed and the list can no longer refresh.
							if (total >0) {
								tempList = bean.getData().getRecords();
								list.addAll(tempList);
								// The adapter update goes through handler message 1 rather than
								// being done inline.
								handler.sendEmptyMessage(1);
							} else {
								lv_course.setOnPullDownRefreshListener(null);
								lv_course.setOnPullUpRefreshListener(null);
								showToast("暂无课程介绍");
							}
						} else {
							showToast(bean.getMeta().getMessage());
						}

						// Both refresh indicators end after any response, whichever pull started
						// the request.
						lv_course.onPulldownRefreshComplete();
						lv_course.onPullupRefreshComplete();
					}
				});

	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				initAdapter();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels page requests still in flight so their callbacks do not touch the list after the
		// screen is gone.
		OkHttpUtils.getInstance().cancelTag(this);
	}
}
