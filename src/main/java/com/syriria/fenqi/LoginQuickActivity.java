/*
 * Signs a user in with a phone number and a verification code. Tapping tv_code validates the phone
 * and calls checkUserExist. An "exist" FirstEvent then opens the image-code dialog through
 * beginShowPicCode, while "notExist" shows a registration hint. The login button gets a click
 * listener only while both fields have content. Its click posts mobile and vcode, stores the token
 * and login flag with SPUtil and calls getUserInfo. A "toMain" event opens Main_Activity according
 * to index and finishes this screen. initData registers with FQApplication and EventBus; onDestroy
 * unregisters from EventBus and cancels tagged requests.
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
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.event.FirstEvent;
import com.syriria.fenqi.interfaces.IEditTextChangeListener;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.util.WorksSizeCheckUtil;
import com.syriria.fenqi.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginQuickActivity extends AccountBaseActivity implements View.OnClickListener {

	private String phoneStr, codeStr, token;
	private TextView tvTitle, tv_right;
	private TextView tv_code, btn_pwdlogin;
	private int index;
	private String shopId;
	private LinearLayout ll_back;
	private TextView btnLogin;

	private ClearEditText etPhone, etCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginquick);
		initData();
		initView();
		initEvent();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginQuickActivity");
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginQuickActivity");
		MobclickAgent.onPause(this);
	}

	protected void initData() {
		FQApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		index = getIntent().getIntExtra("index", 0);
		shopId = getIntent().getStringExtra("shopId");
	}

	protected void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		// The back arrow and title are hidden and tv_right is relabelled as close, so tv_right and
		// the system back key are the visible ways out.
		ll_back.setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setVisibility(View.GONE);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText(R.string.close);
		tv_right.setVisibility(View.VISIBLE);
		etPhone = (ClearEditText) findViewById(R.id.et_phone);
		etCode = (ClearEditText) findViewById(R.id.et_code);
		tv_code = (TextView) findViewById(R.id.tv_code);
		btnLogin = (TextView) findViewById(R.id.btn_login);
		btn_pwdlogin = (TextView) findViewById(R.id.btn_pwdlogin);

	}

	protected void initEvent() {
		tv_right.setOnClickListener(this);
		tv_code.setOnClickListener(this);
		btn_pwdlogin.setOnClickListener(this);
		// btnLogin is given no click listener in this method; it gets one only from the change
		// callback below.
		WorksSizeCheckUtil.textChangeListener textChangeListener1 = new WorksSizeCheckUtil.textChangeListener(btnLogin);
		textChangeListener1.addAllEditText(etPhone, etCode);
		// the login button is only clickable while both fields have content
		WorksSizeCheckUtil.setChangeListener(new IEditTextChangeListener() {

			@Override
			public void textChange(boolean isHasContent) {

				if (isHasContent) {
					btnLogin.setBackgroundResource(R.drawable.btn_bg_gradient);
					btnLogin.setOnClickListener(LoginQuickActivity.this);
				} else {
					btnLogin.setBackgroundResource(R.drawable.grey_border);
					// Passing null removes the listener, so taps on an incomplete form are ignored
					// instead of reaching the validation in onClick.
					btnLogin.setOnClickListener(null);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_code:
			etPhone.clearFocus();
			phoneStr = etPhone.getText().toString().trim();
			// The phone is validated locally before checkUserExist. The image-code dialog opens
			// only after the "exist" event arrives.
			if (!BaseString.isPhoneNO(phoneStr)) {
				showToast(getString(R.string.account_phone_unused));
				break;
			}
			checkUserExist(phoneStr);
			break;
		case R.id.tv_right:
			finish();
			break;
		case R.id.btn_login:
			MobclickAgent.onEvent(LoginQuickActivity.this,"login","快速登录");
			etPhone.clearFocus();
			etCode.clearFocus();
			phoneStr = etPhone.getText().toString().trim();
			if (!BaseString.isPhoneNO(phoneStr)) {
				showToast(getString(R.string.account_phone_unused));
				break;
			}

			codeStr = etCode.getText().toString().trim();
			// The code is only checked for emptiness after trimming; whether it is correct is
			// decided by the server response.
			if (BaseString.isEmpty(codeStr)) {
				showToast(getString(R.string.input_verify_code));
				break;
			}

			setProgressMsg(getString(R.string.sys_logining));
			loginByVcode();

			break;

		case R.id.btn_pwdlogin:
			// index and shopId are forwarded so that the password screen launches Main_Activity
			// the same way after login. Calling finish leaves only one login screen on the stack.
			Intent intent = new Intent(LoginQuickActivity.this, LoginActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	private void beginShowPicCode() {
		// isGetVertifyEnable comes from the base class; when it is false, the "exist" event does
		// nothing here.
		if (isGetVertifyEnable) {
			// The phone is read again because the field may have changed between the tv_code tap
			// and the arrival of the event.
			phoneStr = etPhone.getText().toString().trim();
			if (!BaseString.isPhoneNO(phoneStr)) {
				showToast(getString(R.string.account_phone_unused));
				return;
			}

			showImageCodeDialog(tv_code, phoneStr, "1");

		}
	}

	private void loginByVcode() {

		OkHttpUtils.post().url("https://service.lending.example:8080/loginByVcode.json").tag(this).addParams("mobile", phoneStr).addParams("vcode", codeStr).build()
				.execute(new StringCallback() {
					@Override
					public void onBefore(Request request, int id) {
						super.onBefore(request, id);
						// The dialog shows the message set by setProgressMsg just before
						// loginByVcode was called.
						dialog.show();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						dialog.dismiss();
						System.out.println(e.getMessage());
						showToast(getString(R.string.net_cannot_use));
					}

					@Override
					public void onResponse(String response, int id) {
						dialog.dismiss();
						// the response carries the login token, so its body is not logged
						System.out.println("onResponse received");
						Gson gson = new Gson();
						CommonBean bean = gson.fromJson(response, CommonBean.class);
						// This follows the same rule as password login: a true status with an
						// empty token is reported as a failure using the server message.
						if (bean.getMeta().getStatus()) {
							token = bean.getData();
							if (BaseString.isEmpty(token)) {
								showToast(bean.getMeta().getMessage());
							} else {
								SPUtil.put(context, "login", true);
								SPUtil.put(context, "token", token);
								getUserInfo(token);
							}
						} else {
							showToast(bean.getMeta().getMessage());
						}
					}

				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FirstEvent event) {

		String msg = event.getMsg();
		if ("exist".equals(msg)) {
			beginShowPicCode();
		}
		if ("notExist".equals(msg)) {
			showHintDialog("", "该手机号码尚未注册，请先注册", false);
		}
		if ("toMain".equals(msg)) {
			// Index 0 starts Main_Activity plainly and index 2 passes index and shopId along. Any
			// other value only finishes this screen.
			if (index == 0) {
				startActivity(new Intent(LoginQuickActivity.this, Main_Activity.class));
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
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cancelling by tag stops a pending code login from calling back into a destroyed
		// activity.
		OkHttpUtils.getInstance().cancelTag(this);
	}

}
