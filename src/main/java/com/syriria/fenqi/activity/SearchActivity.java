/*
 * Runs a keyword search for businesses and shows the results in a pull-to-refresh list, page by
 * page. The search icon resets the state to page 1, clears the list and posts the request; a
 * successful response appends the returned records to the shared list and sends message 1 to the
 * handler, which builds the adapter once and afterwards only hands it the list again. Pull-down
 * sends message 2 to reload page 1 with flag 1, so the response replaces the list. Pull-up sends
 * message 3 to fetch the next page with flag 2, so records are appended. isPost is set while a
 * request is in flight, and both pull listeners read it to avoid starting a second request.
 */
package com.syriria.fenqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.adapter.SearchAdapter;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.BusinessListBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.view.FlowLayout;
import com.syriria.fenqi.view.RefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class SearchActivity extends BaseActivity {

	private LinearLayout ll_back;
	private TextView tv_back;
	private TextView tvTitle;
	private EditText et_search;
	private ImageView iv_search;
	private RefreshListView lv_search;
	private FlowLayout mFlowLayout;// 热词区域
	/**
	 * Labels for the tappable hot-word tags built in initChildViews; one TextView is created per
	 * entry, in this order.
	 */
	private String[] mNames = { "升学辅导", "英语教育", "启蒙教育", "体育教育", "美术教育", "技能培训" };
	/**
	 * 1-based page number sent with each request; reset to 1 by a new search or a pull-down, and
	 * raised by one on each pull-up.
	 */
	private int curPage = 1;
	private List<BusinessListBean.DataBean.RecordsBean> list = new ArrayList<>();
	private List<BusinessListBean.DataBean.RecordsBean> tempList;
	private SearchAdapter adapter;
	/**
	 * Page count from the last successful response; pull-up only sends a request while curPage
	 * stays within it.
	 */
	private int pages;
	/**
	 * 1 makes the next successful response clear the list before adding records (pull-down); 2
	 * keeps the list and appends (pull-up).
	 */
	private int flag;
	private String keyword;
	/**
	 * True from onBefore until onError or onResponse finishes, so a pull during a request just
	 * ends its animation instead of sending another request.
	 */
	private boolean isPost;
	/**
	 * Cleared after the first successful response, so later requests and pulls run without the
	 * progress dialog.
	 */
	private boolean isFirstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		initData();
		initView();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {
		FQApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		lv_search = (RefreshListView) findViewById(R.id.lv_search);
		mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);
	}

	@Override
	protected void initEvent() {
		tvTitle.setText(R.string.search);
		tv_back.setText(getString(R.string.back));
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv_search.setOnPullDownRefreshListener(new RefreshListView.OnPullDownRefreshListener() {

			@Override
			public void pullDownRefresh() {
				if (isPost) {
					lv_search.onPulldownRefreshComplete();
				} else {
					// The reload is posted 200 ms later through the handler, which sets flag 1 and
					// page 1 before searching.
					handler.sendEmptyMessageDelayed(2, 200);
				}
			}
		});
		lv_search.setOnPullUpRefreshListener(new RefreshListView.OnPullUpRefreshListener() {

			@Override
			public void pullUpRefresh() {
				if (isPost) {
					lv_search.onPullupRefreshComplete();
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		});

		initChildViews();
	}

	/**
	 * Creates the adapter and click listener on the first result only; later calls pass the same
	 * list object to the existing adapter.
	 */
	private void initAdapter() {
		if (adapter == null) {
			adapter = new SearchAdapter(this, list);
			lv_search.setAdapter(adapter);

			lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// position 0 is the list header
					BusinessListBean.DataBean.RecordsBean bean = list.get(position - 1);
					// Only a status of 1 opens the shop detail screen with the record's id; any
					// other status shows a toast instead.
					if (bean.getStatus() == 1) {
						MobclickAgent.onEvent(context, "business_tab_switch", "商家");
						String shopId = bean.getId();
						Intent intent = new Intent(context, ShopDetail_Activity.class);
						intent.putExtra("shopId", shopId);
						startActivity(intent);
					} else {
						showToast("暂未上线，敬请期待");
					}
				}
			});
		} else {
			adapter.setList(list);
		}
		lv_search.setVisibility(View.VISIBLE);
	}

	private void initChildViews() {

		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goneSoftInput();
				et_search.clearFocus();
				keyword = et_search.getText().toString();
				if (BaseString.isEmpty(keyword)) {
					showToast("请输入关键词");
				} else {
					// A new keyword starts again from page 1 with an empty list, and the adapter
					// is told at once so old rows disappear before the response arrives.
					curPage = 1;
					list.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					searchBusiness_V2_0();
				}
			}
		});
		et_search.addTextChangedListener(watcher);

		// 设置热词
		mFlowLayout.setHorizontalSpacing(20);
		mFlowLayout.setVerticalSpacing(20);
		for (int i = 0; i < mNames.length; i++) {
			final TextView textView = new TextView(this);
			textView.setText(mNames[i]);
			textView.setTextSize(14);
			textView.setTextColor(getResources().getColor(R.color.black_thin));
			textView.setBackgroundResource(R.drawable.tag_bg);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a tag only fills the field and moves the cursor to the end; the
					// search still runs only when the search icon is tapped.
					et_search.setText(textView.getText().toString());
					Editable etext = et_search.getText();
					if (etext instanceof Spannable) {
						Spannable spanText = (Spannable) etext;
						Selection.setSelection(spanText, etext.length());
					}
				}
			});
			mFlowLayout.addView(textView);
		}
		// The list stays hidden until initAdapter shows it after the first records arrive.
		lv_search.setVisibility(View.GONE);
	}

	/**
	 * Posts the current keyword and curPage, tagged with this activity so onDestroy can cancel it,
	 * and reports back through the handler or a toast.
	 */
	private void searchBusiness_V2_0() {
		OkHttpUtils.post().url("https://api.shop.example:8080/searchBusiness_V2_0.json").addParams("keyword", keyword)
				.addParams("page", curPage + "").tag(this).build().execute(new StringCallback() {
			@Override
			public void onBefore(Request request, int id) {
				if (isFirstLoad) {
					dialog.show();
				}
				isPost = true;
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				lv_search.onPulldownRefreshComplete();
				lv_search.onPullupRefreshComplete();
				// the page that failed is asked for again on the next pull-up
				if (curPage > 1) {
					curPage--;
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				isPost = false;
				showToast(getString(R.string.net_cannot_use));
			}

			@Override
			public void onResponse(String response, int id) {
				System.out.println("searchBusiness_V2_0==" + response);
				Gson gson = new Gson();
				BusinessListBean bean = gson.fromJson(response, BusinessListBean.class);
				if (bean.getMeta().getStatus()) {
					pages = bean.getData().getPages();
					int total = bean.getData().getTotal();
					// A total of 0 leaves the list and its rows as they were and only shows a
					// toast, so the handler is not called.
					if (total > 0) {
						if (flag == 1) {
							list.clear();
						}
						tempList = bean.getData().getRecords();
						list.addAll(tempList);
						// Message 1 makes the handler run initAdapter, which creates the adapter
						// or passes it the updated list and makes the list visible.
						handler.sendEmptyMessage(1);
					} else {
						showToast("没有你要搜索的内容");
					}
				} else {
					showToast(bean.getMeta().getMessage());
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Both refresh indicators are closed whatever the server status, because the
				// response may belong to either gesture.
				lv_search.onPulldownRefreshComplete();
				lv_search.onPullupRefreshComplete();
				isFirstLoad = false;
				isPost = false;
			}
		});
	}

	/**
	 * Processes the three message codes on the main thread: 1 shows results, 2 reloads page 1 and
	 * 3 loads the next page.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1)
				initAdapter();
			if (msg.what == 2) {
				// 下拉刷新
				flag = 1;
				curPage = 1;
				searchBusiness_V2_0();
			}
			if (msg.what == 3) {
				// 上拉加载
				flag = 2;
				curPage++;
				// Example: with pages 3 and curPage 3, the increment gives 4, which fails this
				// check, so no request is sent and only the pull-up indicator closes.
				if (curPage <= pages) {
					searchBusiness_V2_0();
				} else {
					lv_search.onPullupRefreshComplete();
				}
			}
		}
	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			// Clearing the field only hides the list; the records stay in the list until a new
			// search or a refresh clears them.
			if (BaseString.isEmpty(str)) {
				lv_search.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still in flight for this activity, so its callback does not update
		// views after the screen is destroyed.
		OkHttpUtils.getInstance().cancelTag(this);
	}
}
