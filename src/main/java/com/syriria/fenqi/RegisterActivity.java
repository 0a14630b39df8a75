/*
 * Runs phone-number sign-up: it collects a phone number, a verification code, a password and an
 * optional invitation code, then posts them as a form to the register endpoint. The verify-code
 * button checks the phone format and passes the number to checkUserExist. The EventBus subscriber
 * then reacts to the messages "exist" (offer to log in), "notExist" (open the image-code dialog)
 * and "toMain" (open the main screen). A successful registration with a non-empty token stores the
 * login flag and the token in preferences, then calls getUserInfo. The EventBus registration made
 * in initData is undone in onDestroy, which also cancels requests tagged with this activity.
 */
package com.syriria.fenqi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.activity.WebShowActivity;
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

public class RegisterActivity extends AccountBaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_back;
	private EditText etPhone;
	private ClearEditText etCode;
	private ClearEditText etPwd;
	private ClearEditText etInvite;
	private TextView tv_verifycode;
	private TextView tv_register;
	private TextView tv_login;
	private TextView agreement_tv;

	/**
	 * The phone, code and password are read from the fields again on each click. commitRegister
	 * takes its form values from these fields, so they must be set before it runs.
	 */
	private String phoneStr;
	private String codeStr;
	private String pwdStr;
	private String token;

	/**
	 * These come from the launching intent and may be null. invitationCode is later replaced by
	 * the invite field's text when the user registers.
	 */
	private String invitationCode;
	private String invitationType;
	private String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// initData runs first because initEvent reads invitationCode. initView must also run
		// before initEvent, which attaches listeners to the views it looks up.
		initData();
		initView();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterActivity"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void initData() {
		// This registration lets onEvent receive FirstEvent posts. onDestroy removes it.
		EventBus.getDefault().register(this);
		// 获取自定义用户信息
		invitationCode = getIntent().getStringExtra("invitationCode");
		invitationType = getIntent().getStringExtra("invitationType");
		shopId = getIntent().getStringExtra("shopId");
	}

	@Override
	protected void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (ClearEditText) findViewById(R.id.et_code);
		etPwd = (ClearEditText) findViewById(R.id.et_pwd);
		etInvite = (ClearEditText) findViewById(R.id.et_invite);
		tv_verifycode = (TextView) findViewById(R.id.tv_verifycode);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_login = (TextView) findViewById(R.id.tv_login);
		agreement_tv = (TextView) findViewById(R.id.agreement_tv);

	}

	@Override
	protected void initEvent() {
		// An invitation code passed in the intent pre-fills the invite field, and the user can
		// still edit it.
		if (!BaseString.isEmpty(invitationCode)){
			etInvite.setText(invitationCode);       // 显示
		}
	
		ll_back.setOnClickListener(this);
		tv_verifycode.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		agreement_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_verifycode:
			etPhone.clearFocus();
			phoneStr = etPhone.getText().toString().trim();
			// An invalid number only shows a toast. No existence check is started.
			if (!BaseString.isPhoneNO(phoneStr)) {
				showToast(getString(R.string.account_phone_unused));
			} else {
				checkUserExist(phoneStr);
			}
			break;
		case R.id.tv_register:
			//区分注册渠道
			MobclickAgent.onEvent(this, "register", "快速注册");
			etPhone.clearFocus();
			etCode.clearFocus();
			etPwd.clearFocus();
			etInvite.clearFocus();
			phoneStr = etPhone.getText().toString().trim();
			if (!BaseString.isPhoneNO(phoneStr)) {
				showToast(getString(R.string.account_phone_unused));
			} else {
				codeStr = etCode.getText().toString().trim();
				if (BaseString.isEmpty(codeStr)) {
					showToast(getString(R.string.input_verify_code));
				}else{
					pwdStr = etPwd.getText().toString().trim();
					if (BaseString.isEmpty(pwdStr)) {
						showToast(getString(R.string.input_new_pwd));
					}else{
						// The field's text wins over the intent's value, so clearing the field
						// sends an empty code.
						invitationCode = etInvite.getText().toString().trim();
						commitRegister();
					}
				}
			}
			break;
		case R.id.tv_login:
			Intent intent_login = new Intent(context, LoginActivity.class);
			// The shop id and index 2 are forwarded to login only when a shop id was given to this
			// screen.
			if (!BaseString.isEmpty(shopId)) {
				intent_login.putExtra("index", 2);
				intent_login.putExtra("shopId", shopId);
			}
			startActivity(intent_login);
			finish();
			break;
		case R.id.agreement_tv:
			String url = "https://m.lender.example/agreement.html";
	        Intent intent = new Intent(context, WebShowActivity.class);
			intent.putExtra("title", getString(R.string.app_name));
			intent.putExtra("url", url);
	        startActivity(intent);
	        break;
		}
	}

	private void beginShowPicCode() {
		// This only acts while the base class's isGetVertifyEnable is true. It re-reads the phone
		// field because the number may have changed while the existence check was running.
		if (isGetVertifyEnable) {
			phoneStr = etPhone.getText().toString().trim();
			if (!BaseString.isPhoneNO(phoneStr)) {
				showToast(getString(R.string.account_phone_unused));
			} else {
				showImageCodeDialog(tv_verifycode, phoneStr, "2");
			}
		}
	}
	
	// 注册提交
	private void commitRegister() {
		// Null or empty values become empty strings, so both invitation fields are always sent
		// with a string value.
		if(BaseString.isEmpty(invitationCode)){
			invitationCode = "";
		}
		if(BaseString.isEmpty(invitationType)){
			invitationType = "";
		}
		OkHttpUtils
				.post()
				.url("https://service.lender.example:8080/register.json")
				.addParams("mobile", phoneStr)
				.addParams("password", pwdStr)
				.addParams("vcode", codeStr)
				.addParams("invitationCode", invitationCode)
				.addParams("invitationType", invitationType)
				.tag(this)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onBefore(Request request, int id) {
						// The button stays disabled while the request runs, which blocks double
						// submission. It is re-enabled on network error and on each failure path.
						// On success it stays disabled while getUserInfo runs.
						tv_register.setEnabled(false);
						dialog.show();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						dialog.dismiss();
						tv_register.setEnabled(true);
						showToast(getString(R.string.net_cannot_use));
					}

					@Override
					public void onResponse(String response, int id) {
						dialog.dismiss();
						System.out.println("commitRegister==" + response);
						Gson gson = new Gson();
						CommonBean bean = gson.fromJson(response,
								CommonBean.class);
						if (bean.getMeta().getStatus()) {
							token = bean.getData();
							// A true status with an empty token counts as a failure, and the
							// server's message is shown.
							if (BaseString.isEmpty(token)) {
								tv_register.setEnabled(true);
								showToast(bean.getMeta().getMessage());
							} else {
								// token不为空
								SPUtil.put(context, "login", true);
								SPUtil.put(context, "token", token);
								getUserInfo(token);
							}
						} else {
							// 注册失败
							tv_register.setEnabled(true);
							showToast(bean.getMeta().getMessage());
						}
					}
				});
	}

	// 这个方法用于接收传递过来的事件。
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FirstEvent event) {
		String msg = event.getMsg();
		// A registered number gets a dialog whose button opens LoginActivity and closes this
		// screen.
		if ("exist".equals(msg)) {
			showHintDialog("", getString(R.string.phone_is_registered_tologin),
					false, getString(R.string.to_login),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							Intent intent = new Intent(context,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
					});
		}
		// An unregistered number goes on to the image-code step.
		if ("notExist".equals(msg)) {
			beginShowPicCode();
		}
		if ("toMain".equals(msg)) {
			Intent intent = new Intent(this, Main_Activity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// This matches the tag(this) used in commitRegister, so a late response is dropped instead
		// of touching a destroyed activity.
		OkHttpUtils.getInstance().cancelTag(this);
	}
}
