/*
 * Sets the user's payment password through two entries of the same code. The first full entry
 * (index 0) is kept in newPassword, and this activity is started again with index 1 and a prompt
 * to enter the code once more. onNewIntent reads index and the two hint texts from the delivered
 * intent and clears the input field. If the second entry matches, the code is posted with the
 * stored token, and on success a "paypwd" flag is saved and a dialog finishes the screen. If it
 * differs, the activity is started again at index 0 with a mismatch hint.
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
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.view.PassWordEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class SetPayPwdActivity extends BaseActivity {

	private LinearLayout ll_back;
	private TextView tvTitle;
	private TextView tv_hint1;
	private TextView tv_hint2;
	private PassWordEditText pw_et;

	private int index;
	private String hint;
	private String inputHint;
	private String newPassword;

	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_paypwd);

		initData();
		initView();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SetPayPwdActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetPayPwdActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {
		FQApplication.getInstance().addActivity(this);
		// index 0 means the first entry and 1 means the confirming entry; both hint texts come
		// from the caller's extras.
		index = getIntent().getIntExtra("index", 0);
		hint = getIntent().getStringExtra("hint");
		inputHint = getIntent().getStringExtra("string");

		// Stored login token sent with the request; "" is the default when none is saved.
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
		tvTitle.setText(getString(R.string.set_pay_pwd));
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goneSoftInput();
				// Leaving asks for confirmation first: OK finishes the screen, Cancel brings the
				// keyboard back for further input.
				showBackHint();
			}
		});

		tv_hint1.setText(hint);
		tv_hint2.setText(inputHint);
		pw_et.setOnTextEndListener(new PassWordEditText.OnTextEndListener() {
			@Override
			public void onTextEndListener(String textString) {
				// Called once the input field reports a complete code; the first entry stores it
				// and asks for the same code again.
				if (index == 0) {
					index++;
					newPassword = textString;
					inputHint = getString(R.string.input_again_paypwd);
					Intent intent = new Intent(context, SetPayPwdActivity.class);
					intent.putExtra("index", index);
					intent.putExtra("string", inputHint);
					startActivity(intent);
				} else if (index == 1) {
					// newPassword is only set in the index 0 branch, so this check compares
					// against the value this same instance kept from the first entry.
					if (newPassword.equals(textString)) {
						goneSoftInput();
						newPassword = textString;
						setPayPassword();
					} else {
						// On a mismatch the flow starts again at index 0 with a hint that the two
						// entries differed.
						Intent intent = new Intent(context, SetPayPwdActivity.class);
						intent.putExtra("index", 0);
						intent.putExtra("hint", getString(R.string.paypwd_is_different));
						intent.putExtra("string", getString(R.string.input_6_paypwd));
						startActivity(intent);
					}
				}
			}
		});
		showSoftInput();
	}

	private void showBackHint() {
		showHintDialog("", getString(R.string.giveup_paypwd), false, getString(R.string.sys_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, getString(R.string.sys_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showSoftInput();
					}
				});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		index = intent.getIntExtra("index", 0);
		hint = intent.getStringExtra("hint");
		inputHint = intent.getStringExtra("string");
		// Both branches do the same work; an index other than 0 or 1 leaves the hints and the
		// field unchanged.
		if (index == 0) {
			tv_hint1.setText(hint);
			tv_hint2.setText(inputHint);
			pw_et.setText("");
		} else if (index == 1) {
			tv_hint1.setText(hint);
			tv_hint2.setText(inputHint);
			pw_et.setText("");
		}
	}

	/**
	 * Sends the confirmed code together with the token; the progress dialog covers the request and
	 * is closed in both onError and onResponse.
	 */
	private void setPayPassword() {
		OkHttpUtils.post().url("https://api.shop.example:8080/user/setPayPassword.json").addParams("token", token)
				.addParams("payPassword", newPassword).tag(this).build().execute(new StringCallback() {
			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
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
				System.out.println("setPayPassword==" + response);
				Gson gson = new Gson();
				CommonBean bean = gson.fromJson(response, CommonBean.class);
				// On success a true "paypwd" flag is saved in preferences before the success
				// dialog, so it is stored even if the user never taps OK.
				if (bean.getMeta().getStatus()) {
					SPUtil.put(context, "paypwd", true);
					showHint();
				} else {
					// A server refusal shows the returned message and keeps the screen open,
					// without starting another entry.
					showHintDialog(getString(R.string.sys_hint), bean.getMeta().getMessage(), false);
				}
			}
		});
	}

	/**
	 * Success dialog with a single OK button that closes this screen.
	 */
	private void showHint() {
		showHintDialog("", getString(R.string.set_paypwd_success), false, getString(R.string.sys_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}
}
