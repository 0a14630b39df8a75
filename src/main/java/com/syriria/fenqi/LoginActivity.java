/*
 * Signs a user in with a phone number and password. onCreate reads the caller's index and shopId
 * extras, binds the views and wires the click and focus listeners. A valid login posts both
 * fields. It then stores the returned token and a login flag with SPUtil and calls getUserInfo.
 * Leaving the screen is driven by FirstEvent messages from EventBus: "notExist" offers
 * registration, and "toMain" opens Main_Activity and finishes. The EventBus registration made in
 * initData is balanced in onDestroy, which also cancels any request tagged with this activity.
 */
package com.syriria.fenqi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.base.AccountBaseActivity;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.event.FirstEvent;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends AccountBaseActivity implements View.OnClickListener {

	/**
	 * phoneStr and pwdStr are re-read from the fields just before use, so login() sends the values
	 * present at click time.
	 */
	private String phoneStr, pwdStr, token;
	/**
	 * index and shopId come from the launching intent, and index defaults to 0 when absent. They
	 * decide how Main_Activity is started in onEvent and are forwarded to the quick-login screen.
	 */
	private int index;
	private String shopId;
	private LinearLayout ll_back;
	private ClearEditText etPhone, etPwd;
	private TextView tv_login, tv_register, forget_psd_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initData();
		// initView must run before initEvent, because initEvent attaches listeners to the views
		// that initView assigns; in the other order it would throw a NullPointerException.
		initView();
		initEvent();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	protected void initData() {
		EventBus.getDefault().register(this);
		index = getIntent().getIntExtra("index", 0);
		shopId = getIntent().getStringExtra("shopId");
	}

	protected void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		etPhone = (ClearEditText) findViewById(R.id.et_phone);
		etPwd = (ClearEditText) findViewById(R.id.et_pwd);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		forget_psd_tv = (TextView) findViewById(R.id.forget_psd_tv);
	}

	protected void initEvent() {
		ll_back.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		forget_psd_tv.setOnClickListener(this);
		findViewById(R.id.tv_quick_login).setOnClickListener(this);

		etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// The phone number is checked only when the field loses focus. A valid number
				// triggers checkUserExist, and anything else, including an empty field, shows the
				// unused-number toast.
				if (!hasFocus) {
					phoneStr = etPhone.getText().toString().trim();
					if (BaseString.isPhoneNO(phoneStr)) {
						checkUserExist(phoneStr);
					} else {
						showToast(getString(R.string.account_phone_unused));
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.forget_psd_tv:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			finish();
			break;
		case R.id.tv_login:
			MobclickAgent.onEvent(LoginActivity.this,"login","普通登录");
			// Clearing focus fires the focus listener above, so tapping login can also run the
			// existence check alongside the login request.
			etPhone.clearFocus();
			etPwd.clearFocus();
			goneSoftInput();
			phoneStr = etPhone.getText().toString().trim();
			if (!BaseString.isPhoneNO(phoneStr)) {
				showToast(getString(R.string.account_phone_unused));
				break;
			}

			pwdStr = etPwd.getText().toString().trim();
			// The password is only checked for emptiness after trimming; its length and format are
			// left to the server.
			if (BaseString.isEmpty(pwdStr)) {
				showToast(getString(R.string.please_input_login_pwd));
				break;
			}
			// This sets the text of the base-class dialog that onBefore shows.
			setProgressMsg(getString(R.string.sys_logining));
			login();
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
			break;
		case R.id.tv_quick_login:
			startActivity(new Intent(this, LoginQuickActivity.class).putExtra("index", index).putExtra("shopId", shopId));
			finish();
			break;

		default:
			break;
		}
	}

	private void login() {
		// Tagging the request with this activity lets onDestroy cancel it.
		OkHttpUtils.post().url("https://service.lending.example:8080/login.json").addParams("mobile", phoneStr).addParams("password", pwdStr).tag(this).build()
				.execute(new StringCallback() {

					@Override
					public void onBefore(Request request, int id) {
						// The button stays disabled until an error, a failed status or an empty
						// token re-enables it. On success it stays disabled while user info loads.
						tv_login.setEnabled(false);
						dialog.show();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						dialog.dismiss();
						tv_login.setEnabled(true);
						showToast(getString(R.string.net_cannot_use));
					}

					@Override
					public void onResponse(String response, int id) {
						dialog.dismiss();
						// the response carries the login token, so its body is not logged
						System.out.println("login response received");
						Gson gson = new Gson();
						CommonBean bean = gson.fromJson(response, CommonBean.class);
						// A successful status with an empty data token is still treated as a
						// failure and shows the server message.
						if (bean.getMeta().getStatus()) {
							token = bean.getData();
							if (BaseString.isEmpty(token)) {
								tv_login.setEnabled(true);
								showToast(bean.getMeta().getMessage());
							} else {
								SPUtil.put(context, "login", true);
								SPUtil.put(context, "token", token);
								getUserInfo(token);
							}
						} else {
							tv_login.setEnabled(true);
							showToast(bean.getMeta().getMessage());
						}

					}

				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FirstEvent event) {

		String msg = event.getMsg();
		if ("notExist".equals(msg)) {
			goneSoftInput();
			showHintDialog("", getString(R.string.hint_to_reg), false);
		}
		if ("toMain".equals(msg)) {
			// Index values other than 0 and 2 start nothing, but the activity still finishes.
			if (index == 0) {
				startActivity(new Intent(LoginActivity.this, Main_Activity.class));
			}
			if (index == 2) {
				Intent intent1 = new Intent(this, Main_Activity.class);
				intent1.putExtra("index", index);
				intent1.putExtra("shopId", shopId);
				startActivity(intent1);
			}
			finish();
		}

	}

	@Override
	protected void back() {
		finish();
		// Calling overridePendingTransition right after finish applies these animations to this
		// screen closing.
		overridePendingTransition(R.anim.push_alpha_in, R.anim.exitapp_animation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cancelling by tag drops a pending login so its callback does not touch the views of a
		// destroyed activity.
		OkHttpUtils.getInstance().cancelTag(this);
	}

}
