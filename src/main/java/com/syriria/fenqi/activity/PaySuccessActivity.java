/*
 * Confirms a paid order. onCreate reads the orderId extra and the saved token, binds the views,
 * then ordersDetail posts them to the order detail endpoint. On a true status with orders present,
 * the reply's orders object is stored and message 1 on the handler runs initEvent, which fills the
 * summary and only then attaches the two button listeners. Each button opens another screen, the
 * shop or the order detail, and finishes this one.
 */
package com.syriria.fenqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.OrderDetailBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_back;
	private TextView tvTitle;
	private TextView tv_back;
	
	private TextView tv_name,tv_total,tv_time,tv_pay,tv_order,tv_lasttime;
	private Button btn_tobusiness,btn_todetail;
	
	private String token;
	private String orderId;
	
	/**
	 * Null until a successful reply; initEvent and both button actions dereference it, which is
	 * why the buttons are wired only inside initEvent.
	 */
	private OrderDetailBean.DataBean.OrdersBean ordersBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_pay_success);
		
		initData();
		initView();
		ordersDetail();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PaySuccessActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PaySuccessActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {
		FQApplication.getInstance().addActivity(this);
		
		orderId = getIntent().getStringExtra("orderId");
		token = (String) SPUtil.getKey(this, "token", "");
		
	}

	@Override
	protected void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.order_pay_success);
		// The back row is relabelled with the complete text but still just finishes the activity.
		tv_back.setText(R.string.sys_complete);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_lasttime = (TextView) findViewById(R.id.tv_lasttime);
		
		
		btn_tobusiness = (Button) findViewById(R.id.btn_tobusiness);
		btn_todetail = (Button) findViewById(R.id.btn_todetail);
	}

	@Override
	protected void initEvent() {
		
		tv_name.setText(ordersBean.getName());
		// Amounts get the 元 unit appended as text; the lasttime view is filled from the order's
		// creation time.
		tv_total.setText(ordersBean.getMoney()+"元");
		tv_time.setText(ordersBean.getFirstReturnDate());
		tv_pay.setText(ordersBean.getEachReturnMoney()+"元");
		tv_order.setText(ordersBean.getOrdersNumber());
		tv_lasttime.setText(ordersBean.getCreateTime());
		
		btn_tobusiness.setOnClickListener(this);
		btn_todetail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both buttons, told apart by view id; any other id does nothing.
		switch (v.getId()) {
		case R.id.btn_tobusiness:
			toBusiness();
			break;
		case R.id.btn_todetail:
			toDetail();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 入驻商家
	 */
	private void toBusiness(){
		Intent intent = new Intent(context, ShopDetail_Activity.class);
		intent.putExtra("shopId", ordersBean.getBusinessId());
		startActivity(intent);
		// Finishing after the launch removes this screen from the back stack, so pressing back
		// from the shop does not return here.
		finish();
	}
	/**
	 * 订单详情
	 */
	private void toDetail(){
		Intent  intent = new Intent(context, OrderDetailActivity.class);
		// OrderDetailActivity receives the order id under the same "id" key that
		// PayDetailListActivity uses.
		intent.putExtra("id", ordersBean.getId());
		startActivity(intent);
		finish();
	}
	
	/*****
	 * 订单详情
	 */
	private void ordersDetail(){
		OkHttpUtils.post().url("https://service.app.example:8080/order/ordersDetail_V2_0.json")
				.addParams("id", orderId)
				.addParams("token", token)
				.tag(this)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						showToast(getString(R.string.net_cannot_use));
					}

					@Override
					public void onResponse(String response, int id) {
						System.out.println("ordersDetail=="+response);
						Gson gson = new Gson();
						OrderDetailBean bean = gson.fromJson(response, OrderDetailBean.class);
						if(bean.getMeta().getStatus()){
							// The orders object sits under data; only a non-null one posts message
							// 1, otherwise the views stay unfilled and the buttons stay unwired.
							ordersBean = bean.getData().getOrders();
							if(ordersBean != null){
								handler.sendEmptyMessage(1);
							}
						}else{
							showToast(bean.getMeta().getMessage());
						}
					}
				});
	}
	
	
	/**
	 * Message 1 is the only code handled; it moves the filling of views into handleMessage on the
	 * thread this handler belongs to.
	 */
	private Handler handler = new Handler(){
	
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				initEvent();
			}
		}
		
	};

}
