/*
 * Lists the other branches under a parent business, one server page at a time, with pull-down
 * reload and pull-up paging. initEvent sets the back button and both refresh listeners, then
 * fetches page 1 when a businessParentId was passed. Each successful response appends its records
 * to the shared list and sends handler message 1, which creates the adapter once and then only
 * refreshes it. curPage and pages decide whether a pull-up sends another request. Tapping a branch
 * with status 1 opens ShopDetail_Activity; other branches show a toast.
 */
package com.syriria.fenqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.BusinessListBean;
import com.syriria.fenqi.bean.BusinessListBean.DataBean.RecordsBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.view.RefreshListView;
import com.syriria.fenqi.view.RefreshListView.OnPullDownRefreshListener;
import com.syriria.fenqi.view.RefreshListView.OnPullUpRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 其他分店页面
 *
 */
public class OtherShopActivity extends BaseActivity {
	
	private LinearLayout ll_back;
	private TextView tvTitle;
	private RefreshListView lv_shop;
	
	/**
	 * Parent business id from the intent; when empty, no request is ever sent.
	 */
	private String businessParentId;
	/**
	 * 1-based page to request next; pages is the page count from the last successful response and
	 * stays 0 until then.
	 */
	private int curPage = 1;//当前页
	private int pages;
	private List<BusinessListBean.DataBean.RecordsBean> list = new ArrayList<>();
	private List<BusinessListBean.DataBean.RecordsBean> tempList;
	private ShopAdapter adapter;
	
	/**
	 * Sent after records are appended, so initAdapter sees the grown list.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				
				initAdapter();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othershop);
		initData();
		initView();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//统计时长
		MobclickAgent.onPageStart("OtherShopActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OtherShopActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {
		//将当前Activity添加到Activity栈中，便于统一管理和选择性finish Activity
		FQApplication.getInstance().addActivity(this);
		businessParentId = getIntent().getStringExtra("businessParentId");
	}

	@Override
	protected void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lv_shop = (RefreshListView) findViewById(R.id.lv_shop);
	}

	@Override
	protected void initEvent() {
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText(R.string.other_shop);
		lv_shop.setOnPullDownRefreshListener(new OnPullDownRefreshListener() {
			@Override
			public void pullDownRefresh() {
				// Both pulls wait one second before acting.
				lv_shop.postDelayed(new Runnable() {
					@Override
					public void run() {
						//重置页码并清空列表后重新请求
						curPage = 1;
						// Clearing and notifying first removes the stale rows while page 1 is
						// reloading.
						list.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						getOtherBusiness_V2_0();
					}
				}, 1000);
			}
		});
		lv_shop.setOnPullUpRefreshListener(new OnPullUpRefreshListener() {
			@Override
			public void pullUpRefresh() {
				lv_shop.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Incremented before the check, e.g. after page 3 of 3 it becomes 4 and no
						// request is sent; it keeps rising on later pulls until a pull-down resets
						// it.
						curPage++;
						if (curPage <= pages) {
							getOtherBusiness_V2_0();
						} else {//加载全部，不再请求数据
							lv_shop.onPullupRefreshComplete();
						}
					}
				}, 1000);
			}
		});
		if (!BaseString.isEmpty(businessParentId)) {
			getOtherBusiness_V2_0();
		}
	}

	private void initAdapter() {
		// The first call builds the adapter and click listener; later calls pass the same list
		// object and only notify.
		if (adapter == null) {
			adapter = new ShopAdapter(list);
			lv_shop.setAdapter(adapter);
			lv_shop.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// List positions are offset by one from record indexes, so position 1 is
					// record 0.
					RecordsBean recordsBean = list.get(position-1);
					int status = recordsBean.getStatus();
					if (status == 1) {
						MobclickAgent.onEvent(context, "business_tab_switch", "商家");
						String shopId = recordsBean.getId();
						//跳转到出商家详情页
						Intent intent=new Intent(context,ShopDetail_Activity.class);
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
	}

	private void getOtherBusiness_V2_0() {
		OkHttpUtils.post()
				.url("https://service.example:8080/getOtherBusiness_V2_0.json")
				.addParams("id", businessParentId)
				.addParams("page", curPage + "")
				.tag(this)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// Both indicators are completed because either pull may have started the
						// request.
						lv_shop.onPulldownRefreshComplete();
						lv_shop.onPullupRefreshComplete();
						// the page that failed is asked for again on the next pull-up
						if (curPage > 1) {
							curPage--;
						}
						showToast(getString(R.string.net_cannot_use));
					}

					@Override
					public void onResponse(String response, int id) {
						System.out.println("getOtherBusiness_V2_0==" + response);
						Gson gson = new Gson();
						BusinessListBean blb = gson.fromJson(response, BusinessListBean.class);
						if (blb.getMeta().getStatus()) {
							// Refreshed on every success so the pull-up check uses the latest
							// count.
							pages = blb.getData().getPages();
							int total = blb.getData().getTotal();
							if (total > 0) {
								tempList = blb.getData().getRecords();
								// Appends rather than replaces; a pull-down is what clears the
								// list.
								list.addAll(tempList);
								handler.sendEmptyMessage(1);
							} else {
								// With no records, both refresh listeners are cleared, so further
								// pulls no longer trigger requests.
								lv_shop.setOnPullDownRefreshListener(null);
								lv_shop.setOnPullUpRefreshListener(null);
								showToast("暂无其他分店");
							}
						} else {
							showToast(blb.getMeta().getMessage());
						}
						// Completion runs after both success and failure of the status check.
						lv_shop.onPulldownRefreshComplete();
						lv_shop.onPullupRefreshComplete();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OkHttpUtils.getInstance().cancelTag(this);
	}

	/**
	 * Holds the activity's own list reference, so appends and clears show up after
	 * notifyDataSetChanged.
	 */
	class ShopAdapter extends BaseAdapter {

		/**
		 * Holds only the last holder used; each getView reassigns it before use.
		 */
		private ViewHolder viewHolder;
		private List<RecordsBean> list;

		public ShopAdapter(List<RecordsBean> list) {
			this.list = list;
		}

		public void setList(List<RecordsBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in their tag instead of inflating again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.othershop_item, null);
				viewHolder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			BusinessListBean.DataBean.RecordsBean bean = list.get(position);
			viewHolder.tv_shopname.setText(bean.getName());

			return convertView;
		}

		class ViewHolder {
			TextView tv_shopname;
		}
	}
}
