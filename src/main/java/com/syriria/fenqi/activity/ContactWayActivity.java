/*
 * Shows a business's phone number and WeChat ID, fetched by the id passed in the launching intent,
 * with buttons to open the dialer and to copy the WeChat ID. onCreate binds the views and sends
 * the request. initEvent fills the labels and wires both buttons, and it runs only from a
 * successful response because it reads dataBean, which that response sets.
 */
package com.syriria.fenqi.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.ContactWayBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 联系方式
 *
 */
public class ContactWayActivity extends BaseActivity {
	
	private LinearLayout ll_back;
	private TextView tvTitle;
	
	private TextView tv_tel;
	private TextView tv_dial;
	private TextView tv_weixin;
	private TextView tv_copy;
	
	private String id;
	/**
	 * This stays null until a successful response, so initEvent must not run before it is set.
	 */
	private ContactWayBean.DataBean dataBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_contact_way);
		initData();
		initView();
		// Both buttons stay unwired until the response arrives, so taps before then do nothing.
		getBusinessContactWay_V2_0();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart("ContactWayActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ContactWayActivity");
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
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			} 	
		});
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.contact_way);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_dial = (TextView) findViewById(R.id.tv_dial);
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		tv_copy = (TextView) findViewById(R.id.tv_copy);
	}

	@Override
	protected void initEvent() {
		tv_tel.setText(dataBean.getPhone());
		// The WeChat value arrives as an Object. A value of "-" is shown as empty, which makes the
		// copy button report that there is nothing to copy.
		Object wechat = dataBean.getWeixin();
		if (!BaseString.isNullOrEmpty(wechat)) {
			String weixin = (String) wechat;
			if ("-".equals(weixin)) {
				tv_weixin.setText("");
			} else {
				tv_weixin.setText(weixin);
			}
		}
		tv_dial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tel = tv_tel.getText().toString();
				if (!BaseString.isEmpty(tel)) {
					MobclickAgent.onEvent(context, "business_home",
							"拨打电话");
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call itself.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + tel));
					startActivity(intent);
				}
			}
		});
		
		tv_copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String weixin = tv_weixin.getText().toString();
				// It reads the label rather than dataBean, so both a "-" value and a missing value
				// reach this empty branch.
				if (BaseString.isEmpty(weixin)) {
					showToast("暂无微信，无法复制");
				} else {
					ClipboardManager cmb = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(weixin);
					showToast("复制成功");
				}
			}
		});
	}
	
	private void getBusinessContactWay_V2_0() {
		OkHttpUtils
				.post()
				.url("https://service.loanapp.example:8080/getBusinessContactWay_V2_0.json")
				.addParams("id", id)
				.tag(this)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						showToast(getString(R.string.net_cannot_use));
					}

					@Override
					public void onResponse(String response, int id) {
						System.out.println("getBusinessContactWay_V2_0=="
								+ response);
						Gson gson = new Gson();
						ContactWayBean bean = gson.fromJson(response,
								ContactWayBean.class);
						if (bean.getMeta().getStatus()) {
							dataBean = bean.getData();
							initEvent();
						} else {
							showToast(bean.getMeta().getMessage());
						}
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending request so its callback cannot call initEvent on a destroyed
		// activity.
		OkHttpUtils.getInstance().cancelTag(this);
	}
}
