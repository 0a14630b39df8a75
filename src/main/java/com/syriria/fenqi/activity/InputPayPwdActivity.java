/*
 * Collects a payment password twice and then submits it, together with the mobile, ID card and
 * verification code passed in by the caller, to the find-pay-password endpoint. Rather than using
 * two screens, it restarts itself with an "index" extra and a hint. onNewIntent reads these to
 * switch the hint text and clear the entry field. The step is held in index and the first entry in
 * newPassword: a completed first entry moves to step 1, a matching second entry sends the request,
 * and a mismatch goes back to step 0 with an error line. On success it records locally that a
 * payment password exists and shows a dialog whose OK button finishes the screen.
 */
package com.syriria.fenqi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.view.PassWordEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class InputPayPwdActivity extends BaseActivity {

	private LinearLayout ll_back;
	private TextView tvTitle, tv_hint1, tv_hint2;
	/**
	 * 0 means the first entry and 1 means the confirmation entry. It is changed only by the
	 * text-end listener and by onNewIntent.
	 */
	private int index = 0;
	private PassWordEditText pw_et;
	/**
	 * mobile, idCard and vcode come from the launching intent and are sent unchanged. They are
	 * null if the caller omitted the extras.
	 */
	private String token, newPassword, str_hint, mobile, idCard, vcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_paypwd);
		initData();
		initView();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InputPayPwdActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InputPayPwdActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {
		FQApplication.getInstance().addActivity(this);
		str_hint = getIntent().getStringExtra("string");
		mobile = getIntent().getStringExtra("mobile");
		idCard = getIntent().getStringExtra("idCard");
		vcode = getIntent().getStringExtra("vcode");
		token = (String) SPUtil.getKey(this, "token", "");
	}

	@Override
	protected void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tv_hint1 = (TextView) findViewById(R.id.tv_hint1);
		tv_hint2 = (TextView) findViewById(R.id.tv_hint2);
		pw_et = (PassWordEditText) findViewById(R.id.pw_et);
	}

	@Override
	protected void initEvent() {
		tvTitle.setText(R.string.set_pay_pwd);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBackHint();
			}
		});
		// The second hint line comes from the "string" extra and is blanked when that extra is
		// missing or empty.
		if (!BaseString.isEmpty(str_hint)) {
			tv_hint2.setText(str_hint);
		}else {
			tv_hint2.setText("");
		}
		tv_hint1.setText("");
		// Called when the password view reports that entry is complete. The soft keyboard is
		// hidden before either step is handled.
		pw_et.setOnTextEndListener(new PassWordEditText.OnTextEndListener() {
			@Override
			public void onTextEndListener(String textString) {
				goneSoftInput();
				// Step 0 stores the entry, advances index to 1 and restarts the screen with index
				// 1 and the confirmation prompt.
				if (index==0) {
					index=index+1;
					newPassword = textString;
					str_hint = "请再次输入交易密码";
					Intent intent = new Intent(context,InputPayPwdActivity.class);
					intent.putExtra("index", index);
					intent.putExtra("string", str_hint);
					startActivity(intent);
				}
				else if (index==1) {
					if (newPassword.equals(textString)) {
						newPassword =textString;
						findPayPassword();
					}else {
						// On a mismatch, the screen restarts with index 0 and a fresh prompt.
						// onNewIntent then clears the field and shows the mismatch line.
						Intent intent = new Intent(context,InputPayPwdActivity.class);
						intent.putExtra("index", 0);
						intent.putExtra("string", "请输入新的6位数字支付密码");
						startActivity(intent);
					}
				}
			}
		});
	}

	private void showBackHint(){
		// The cancel button does nothing, so the dialog just closes and the user stays on the
		// current step. Only OK leaves the screen.
		showHintDialog("","放弃找回交易密码吗？", false, getString(R.string.sys_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				finish();
			}
		}, getString(R.string.sys_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing "index" extra reads as 0 and is treated as a return to step 0.
		index = intent.getIntExtra("index", 0);
		str_hint = intent.getStringExtra("string");
		// In this code, index 0 arrives here only from the mismatch path, which is why the
		// mismatch message is shown in the first hint line.
		if (index==0) {
			if (!BaseString.isEmpty(str_hint)) {
				tv_hint2.setText(str_hint);
			}else {
				tv_hint2.setText("");
			}
			pw_et.setText("");
			tv_hint1.setText("两次交易密码不一致");
		}
		// Entering confirmation: any earlier error line is cleared along with the digits typed so
		// far.
		if (index==1) {
			if (!BaseString.isEmpty(str_hint)) {
				tv_hint2.setText(str_hint);
			}else {
				tv_hint2.setText("");
			}
			tv_hint1.setText("");
			pw_et.setText("");
		}
	}

	private void findPayPassword(){
		OkHttpUtils
		.post()
		.url("https://service.app.example:8080/user/findPayPassword.json")
		.addParams("token", token)
		.addParams("mobile", mobile)
		.addParams("idCard", idCard)
		.addParams("newPayPassword", newPassword)
		.addParams("vcode", vcode)
		.tag(this)
		.build()
		.execute(new StringCallback() {
			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				// The progress dialog opens before the request is sent and is dismissed in both
				// the error and response callbacks.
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
				System.out.println("findPayPassword=="+response);
				Gson gson = new Gson();
				CommonBean commonBean = gson.fromJson(response, CommonBean.class);
				if (commonBean.getMeta().getStatus()) {
					// Stores a local flag saying a payment password is now set. This happens
					// before the success dialog is shown.
					SPUtil.put(context, "paypwd", true); 
					showHint();
				}else {
					// On failure the screen stays open and shows the server message; the step
					// state is not reset.
					showHintDialog(getString(R.string.sys_hint), commonBean.getMeta().getMessage(), false);
				}
				
			}
		});
	}
	
	private void showHint(){
		showHintDialog(getString(R.string.sys_hint), getString(R.string.modify_paypwd_success), false, getString(R.string.sys_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any request still tagged with this activity, so its callbacks do not run after the
		// screen is destroyed.
		OkHttpUtils.getInstance().cancelTag(this);
	}
	
}
