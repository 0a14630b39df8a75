/*
 * Shows the details of one repayment record. onCreate reads the record id from the launching
 * intent and the saved token, binds the views, then posts both to the returnMoneyDetail endpoint.
 * Gson parses the JSON reply into PayDetailBean, and only when its meta status is true and data is
 * present does initEvent fill the text views and arm the bill row. Tapping that row opens
 * PayDetailListActivity, and the request is tagged with the activity so onDestroy can cancel it.
 */
package com.syriria.fenqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.PayDetailBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class PayDetailActivity extends BaseActivity {

	private LinearLayout ll_back;
	private TextView tvTitle;
	private TextView tv_money,tv_number,tv_type,tv_payType,tv_payid,tv_time;
	private LinearLayout ll_bill;

	private String id;
	private String token;

	/**
	 * Set only from a successful response; initEvent reads it, so initEvent must not run before
	 * the request succeeds.
	 */
	private PayDetailBean.DataBean dataBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payhistroy_detail);

		// initData runs first because returnMoneyDetail needs id and token; initView must also
		// precede the request so the views exist when the response fills them.
		initData();
		initView();
		returnMoneyDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause so the analytics agent
		// brackets each visit to this screen.
		MobclickAgent.onPageStart("PayDetailActivity");  
		MobclickAgent.onResume(this);       
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PayDetailActivity"); 
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {
		FQApplication.getInstance().addActivity(this);

		id = getIntent().getStringExtra("id");
		token = (String) SPUtil.getKey(this, "token", "");

	}

	@Override
	protected void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.pay_detail);

		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_payType = (TextView) findViewById(R.id.tv_payType);
		tv_payid = (TextView) findViewById(R.id.tv_payid);
		tv_time = (TextView) findViewById(R.id.tv_time);
		ll_bill = (LinearLayout) findViewById(R.id.ll_bill);
	}

	@Override
	protected void initEvent() {
		// Prepending "" makes the argument a String, so setText takes it as text rather than
		// through any int overload that looks up a resource id.
		tv_money.setText(""+dataBean.getMoney());
		tv_number.setText("共"+dataBean.getSize()+"笔账单");
		// Codes 1, 2 and 3 pick the manual, automatic and down repayment labels; any other value
		// leaves the text view as the layout set it.
		int type = dataBean.getReturnMoneyType();
		if(type == 1){
			tv_type.setText(R.string.manual_repayment);
		}
		if(type == 2){
			tv_type.setText(R.string.automatic_repayment);
		}
		if(type == 3){
			tv_type.setText(R.string.down_repayment);
		}
		tv_payType.setText(dataBean.getPayType());
		tv_payid.setText(dataBean.getReturnMoneyNumber());
		tv_time.setText(dataBean.getCreateTime());

		ll_bill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PayDetailListActivity.class);
				// The list screen is keyed by the id in the response data, not the id this screen
				// was opened with.
				intent.putExtra("id", dataBean.getId());
				startActivity(intent);
			}
		});
	}

	/***
	 *
	 * 还款详情
	 *
	 */
	private void returnMoneyDetail(){
		OkHttpUtils.post().url("https://service.app.example:8080/returnMoney/returnMoneyDetail.json")
				.addParams("id", id)
				.addParams("token", token)
				.tag(this)
				.build()
				.execute(new StringCallback() {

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
						System.out.println("returnMoneyDetail=="+response);
						Gson gson = new Gson();
						PayDetailBean bean = gson.fromJson(response, PayDetailBean.class);
						// A false status shows the server's message instead; a true status with
						// null data leaves the views unfilled.
						if(bean.getMeta().getStatus()){
							dataBean = bean.getData();
							if(dataBean != null){
								initEvent();
							}
						}else{
							showToast(bean.getMeta().getMessage());
						}

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any call still tagged with this activity so its callback does not run against a
		// destroyed screen.
		OkHttpUtils.getInstance().cancelTag(this);
	}

}
