/*
 * Shows one order's details and its installment list, and sends the installments the user selects
 * for repayment. onCreate reads the order id and token, binds the views and posts ordersDetail.
 * Its response is parsed with Gson and passed on through handler messages: 3 fills the header
 * (initOrders), 1 preselects overdue installments and builds the list (initEvent, initAdapter),
 * and 2 only shows a toast. Row taps rebuild the ids/total selection. The repay button posts the
 * selected ids and opens RePayActivity with the id the server returns.
 */
package com.syriria.fenqi.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.adapter.OrderDetailAdapter;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.bean.OrderDetailBean;
import com.syriria.fenqi.bean.OrderDetailBean.DataBean.OrdersBean;
import com.syriria.fenqi.bean.OrderDetailBean.DataBean.OrdersFenqisBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 订单详情页面
 *
 */
public class OrderDetailActivity extends BaseActivity {

	private LinearLayout ll_back;
	private TextView tvTitle;
	private View headerView;
	private SimpleDraweeView sv_pic;
	private TextView tv_name;
	private TextView tv_ordersNumber;
	private TextView tv_money;
	private TextView tv_period;
	private TextView tv_time;
	private TextView tv_copy;
	private TextView tv_returnMoney;//已还金额
	private TextView tv_returnPeriods;//已还期数
	private ListView lv_detail;
	private LinearLayout ll_repay;
	private TextView tv_total;
	private TextView tv_repay;
	private TextView tv_status;

	/**
	 * Order id from the launching intent, sent as the "id" parameter of the detail request.
	 */
	private String id;
	private String token;
	private DecimalFormat decimalFormat;
	private List<OrdersFenqisBean> list;
	private OrdersBean ordersBean;
	/**
	 * Comma-separated ids of the selected installments, built with a trailing comma that the repay
	 * click strips before sending.
	 */
	private String ids;
	/**
	 * Sum of the selected installments' money, shown in tv_total; a zero total blocks the repay
	 * request.
	 */
	private double total;
	private OrderDetailAdapter adapter;
	/**
	 * Order status set by initOrders, where 1 shows the repay bar and lets initAdapter enable row
	 * taps; the item listener later overwrites it with installment statuses.
	 */
	private int status;

	/**
	 * ordersDetail sends 3 before 1, so initOrders adds the header and sets status before
	 * initAdapter reads status and sets the adapter.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				initEvent();
				initAdapter();
			}
			if (msg.what == 2) {
				showToast("暂无数据");
			}
			if (msg.what == 3) {
				initOrders();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initData();
		initView();
		ordersDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//统计时长
		MobclickAgent.onPageStart("OrderDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {
		//将当前Activity添加到Activity栈中，便于统一管理和选择性finish Activity
		FQApplication.getInstance().addActivity(this);
		id = getIntent().getStringExtra("id");
		token = (String) SPUtil.getKey(this,"token","");
		if (decimalFormat == null) {
			// Always two decimals, e.g. 3.5 gives "3.50" and 1234.567 gives "1234.57".
			decimalFormat = new DecimalFormat("0.00");
		}
	}

	@Override
	protected void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.order_detail);
		// Inflated without a parent, so its views are found on headerView; it joins lv_detail only
		// in initOrders.
		headerView = inflater.inflate(R.layout.order_detail_head,null);
		sv_pic = (SimpleDraweeView) headerView.findViewById(R.id.sv_pic);
		tv_name = (TextView) headerView.findViewById(R.id.tv_name);
		tv_ordersNumber = (TextView) headerView.findViewById(R.id.tv_ordersNumber);
		tv_money = (TextView) headerView.findViewById(R.id.tv_money);
		tv_period = (TextView) headerView.findViewById(R.id.tv_period);
		tv_time = (TextView) headerView.findViewById(R.id.tv_time);
		tv_copy = (TextView) headerView.findViewById(R.id.tv_copy);
		tv_returnMoney = (TextView) headerView.findViewById(R.id.tv_returnMoney);
		tv_returnPeriods = (TextView) headerView.findViewById(R.id.tv_returnPeriods);
		lv_detail = (ListView) findViewById(R.id.lv_detail);
		ll_repay = (LinearLayout) findViewById(R.id.ll_repay);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_repay = (TextView) findViewById(R.id.tv_repay);
		tv_status = (TextView) findViewById(R.id.tv_status);
	}

	@Override
	protected void initEvent() {
		// Preselects every installment with overdueDay > 0, e.g. overdue "a" (100.5) and "b" (50)
		// give ids "a,b," and total 150.5, shown as "150.50".
		ids = "";
		total = 0;
		for (int i = 0; i < list.size(); i++) {
			int overduedays = list.get(i).getOverdueDay();
			if (overduedays > 0) {
				String id = list.get(i).getId();
				ids += id + ",";
				double money = list.get(i).getMoney();
				total += money;
			}
		}
		//display total
		tv_total.setText(decimalFormat.format(total));
		tv_repay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A total of 0 means nothing is selected.
				if (total == 0) {
					showToast("请选择要还款的账单");
				} else {
					//去掉末尾的逗号
					if (ids.endsWith(",")) {
						// Only one trailing comma is ever present, so "a,b," becomes "a,b".
						ids = ids.substring(0, ids.length() - 1);
					}
					System.out.println("ids=="+ids);
					applyReturnMoney();
				}
			}
		});
	}

	private void initOrders() {
		String pic = ordersBean.getPic();
		// Appends pic to a fixed base path; an empty pic leaves the view's default image.
		if (!BaseString.isEmpty(pic)) {
			sv_pic.setImageURI(Uri.parse("https://img.example:8082/business/background/"+pic));
		}
		tv_name.setText(ordersBean.getName());
		tv_ordersNumber.setText(ordersBean.getOrdersNumber());
		double money = ordersBean.getMoney();
		tv_money.setText(decimalFormat.format(money)+"元");
		tv_period.setText(ordersBean.getPeriods()+"期");
		tv_time.setText(ordersBean.getCreateTime());
		tv_returnMoney.setText(ordersBean.getReturnMoney()+"");
		tv_returnPeriods.setText(ordersBean.getReturnPeriods()+"/"+ordersBean.getPeriods()+"期");
		// Status 1 shows the repay bar; any other status shows the label, and values other than 2,
		// -2 and -3 leave its text unchanged.
		status = ordersBean.getStatus();
		if (status == 1) {
			ll_repay.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.GONE);
		} else {
			ll_repay.setVisibility(View.GONE);
			tv_status.setVisibility(View.VISIBLE);
			if (status == 2) {
				tv_status.setText(R.string.finished);
			}
			if (status == -2) {
				tv_status.setText(R.string.canceled);
			}
			if (status == -3) {
				tv_status.setText(R.string.refunded);
			}
		}
		tv_copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//get clipboardManager
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				//set word in the clipboard
				cmb.setText(tv_ordersNumber.getText().toString());
				showToast("复制成功");
			}
		});
		// Must happen before initAdapter calls setAdapter, which the handler's message order
		// ensures.
		lv_detail.addHeaderView(headerView);
	}


	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//position 0 为头布局
			if (position >= 1 && !BaseString.isListEmpty(list)) {
				// Selection is rebuilt from scratch on each tap; the tapped item is list index
				// position-1.
				status = 0;
				ids = "";
				total = 0;
				OrdersFenqisBean obean = list.get(position-1);
				boolean select = obean.isSelect();
				// The tapped item's overdueDay decides whether it stays selected, so tapping a
				// selected non-overdue row shrinks the selection to the rows above it; rows above
				// count unless their status is 2.
				if (select) {//已选中状态：清除全部选中后重新选中到点击项为止
					for (int j = 0; j < list.size(); j++) {
						list.get(j).setSelect(false);
					}
					for (int i = 0; i <= position-1; i++) {
						if (i == position-1) {//记载点击那一项数据
							int overduedays = list.get(i).getOverdueDay();
							if (overduedays > 0) {
								list.get(i).setSelect(true);
								String id1 = list.get(i).getId();
								ids += id1 + ",";
								double money = list.get(i).getMoney();
								total += money;
							} else {
								list.get(i).setSelect(false);
							}
						} else {
							list.get(i).setSelect(true);
							status = list.get(i).getStatus();
							if (status != 2) {
								String id1 = list.get(i).getId();
								ids += id1 + ",";
								double money = list.get(i).getMoney();
								total += money;
							}
						}
					}
				} else {
					// Selects every row from the first to the tapped one and counts those whose
					// status is not 2, e.g. tapping position 3 with statuses 2, 1, 1 selects rows
					// 0–2 but totals only rows 1 and 2.
					for (int i = 0; i <= position-1; i++) {
						list.get(i).setSelect(true);
						status = list.get(i).getStatus();
						if (status != 2) {
							String id1 = list.get(i).getId();
							ids += id1 + ",";
							double money = list.get(i).getMoney();
							total += money;
						}
					}
				}
				tv_total.setText(decimalFormat.format(total));
				// The adapter shares these list objects, so it redraws from the updated isSelect
				// flags.
				adapter.notifyDataSetChanged();
			}
		}
	};

	private void initAdapter() {
		adapter = new OrderDetailAdapter(this, list);
		lv_detail.setAdapter(adapter);
		// Only orders with status 1 accept row taps; other orders get a null listener.
		if (status == 1) {
			lv_detail.setOnItemClickListener(itemClickListener);
		} else {
			lv_detail.setOnItemClickListener(null);
		}
	}

	private void ordersDetail() {
		// Tagged with this activity so onDestroy can cancel it.
		OkHttpUtils
				.post()
				.url("https://service.example:8080/order/ordersDetail_V2_0.json")
				.addParams("id", id)
				.addParams("token", token)
				.tag(this)
				.build()
				.execute(
						new StringCallback() {
							@Override
							public void onBefore(Request request, int id) {
								dialog.show();
							}

							@Override
							public void onError(Call call, Exception e, int id) {
								dialog.dismiss();
								showToast(getString(R.string.net_cannot_use));
							}

							@Override
							public void onResponse(String response, int id) {
								dialog.dismiss();
								System.out
										.println("ordersDetail=="+ response);
								Gson gson = new Gson();
								OrderDetailBean od = gson
										.fromJson(response,
												OrderDetailBean.class);
								// A false meta status shows the server's message instead of any
								// data.
								if (od.getMeta().getStatus()) {
									//订单信息
									ordersBean = od.getData().getOrders();
									// With no orders object the header stays empty and status
									// stays 0, so initAdapter leaves rows untappable.
									if (ordersBean != null) {
										handler.sendEmptyMessage(3);
									}
									list = od.getData().getOrdersFenqis();
									if (BaseString.isListEmpty(list)) {
										handler.sendEmptyMessage(2);
									} else {
										handler.sendEmptyMessage(1);
									}
								} else {
									showToast(od.getMeta().getMessage());
								}
							}
						});
	}

	private void applyReturnMoney() {
		// All selected ids go in one comma-separated "id" parameter.
		OkHttpUtils
				.post()
				.url("https://service.example:8080/returnMoney/applyReturnMoney.json")
				.addParams("id", ids)
				.addParams("token", token)
				.tag(this)
				.build()
				.execute(
						new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int id) {
								showToast(getString(R.string.net_cannot_use));
							}

							@Override
							public void onResponse(String response, int id) {
								System.out
										.println("applyReturnMoney=="+ response);
								Gson gson = new Gson();
								CommonBean cm = gson
										.fromJson(response,
												CommonBean.class);
								// The returned data string becomes the id extra for RePayActivity.
								if (cm.getMeta().getStatus()) {
									String data = cm.getData();
									System.out
											.println("data===="
													+ data);
									toRepay(data);
								} else {
									showToast(cm.getMeta()
											.getMessage());
								}
							}
						});
	}
	
	private void toRepay(String id) {
		Intent intent=new Intent(context,RePayActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
		// Finishing here removes this screen, so going back from RePayActivity does not return to
		// it.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests tagged with this activity.
		OkHttpUtils.getInstance().cancelTag(this);
	}
}
