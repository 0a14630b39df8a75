/*
 * Lets a logged-in user change the login password. A reset click checks the old, new and
 * confirmation fields in order and stops at the first problem with a toast. Only when all checks
 * pass does it store the old and new passwords in fields and post them with the saved token to the
 * modify-password endpoint. On success, a dialog's OK button clears the stored login info, starts
 * LoginActivity and calls the application's AppExit. On failure, the server message is shown as a
 * toast.
 */
package com.syriria.fenqi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.LoginActivity;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.AccountBaseActivity;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ModifyLoginPwdActivity extends AccountBaseActivity implements View.OnClickListener{

	private LinearLayout ll_back;
	private ClearEditText et_newPwd, et_againPwd;
	private TextView tvTitle, btn_reset;
	/**
	 * oldPwdStr and newPwdStr are captured in onClick and read by modifyLoginPwd, so they must be
	 * set before that call.
	 */
	private String token, oldPwdStr, newPwdStr;
	private ClearEditText et_oldPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_loginpwd);
		initData();
		initView();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ModifyLoginPwdActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModifyLoginPwdActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {
		FQApplication.getInstance().addActivity(this);
		token = (String) SPUtil.getKey(this, "token", "");
	}

	@Override
	protected void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		et_oldPwd = (ClearEditText)findViewById(R.id.et_oldpwd);
		et_newPwd = (ClearEditText) findViewById(R.id.et_newpwd);
		et_againPwd = (ClearEditText) findViewById(R.id.et_againpwd);
		btn_reset = (TextView) findViewById(R.id.btn_reset);
	}

	@Override
	protected void initEvent() {
		tvTitle.setText(R.string.modify_login_pwd);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.btn_reset:
				oldPwdStr = et_oldPwd.getText().toString();
				// The checks run in order and return at the first failure. For example, with the
				// old password filled but the new one empty, only the new-password toast appears
				// and no request is sent.
				if (BaseString.isEmpty(oldPwdStr)) {
					showToast("请输入原密码");
					return;
				}
				String newPwd =et_newPwd.getText().toString();
				String againPwd =et_againPwd.getText().toString();
				if(BaseString.isEmpty(newPwd)){
					showToast("请输入新密码");
					return;
				}
				if(BaseString.isEmpty(againPwd)){
					showToast("请再次输入密码");
					return;
				}
				// Uses an exact, case-sensitive comparison with no trimming, so "abc" and "abc "
				// count as different.
				if (!newPwd.equals(againPwd)) {
					showToast("两次输入密码不一致");
					return;
				}
				// againPwd equals newPwd at this point, so either value can be sent.
				newPwdStr = againPwd;
				modifyLoginPwd();
				break;

			default:
				break;
		}
	}

	private void modifyLoginPwd(){
		// No progress dialog is shown here. A network failure only produces a toast, and the typed
		// fields are left as they were.
		OkHttpUtils.post().url("https://service.app.example:8080/user/modifyPassword.json").addParams("oldPassword", oldPwdStr).addParams("newPassword", newPwdStr)
		.addParams("token", token).tag(this).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				showToast(getString(R.string.net_cannot_use));
			}
			
			@Override
			public void onResponse(String response, int id) {
				System.out.println("modifyLoginPwd=="+response);
				Gson gson = new Gson();
				CommonBean commonBean= gson.fromJson(response, CommonBean.class);
				if (commonBean.getMeta().getStatus()) {
					showHint();
				}else {
					showToast(commonBean.getMeta().getMessage());
				}
			}
		});
	}

	private void showHint(){
		showHintDialog("","登录密码修改成功，请重新登录", false, getString(R.string.sys_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Stored login info is cleared first, then the login screen is started before
				// AppExit is called on the application.
				SPUtil.removeLoginInfoKey(context);
				startActivity(new Intent(context, LoginActivity.class));
				FQApplication.getInstance().AppExit();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still tagged with this activity, so callbacks do not fire after the
		// screen is destroyed.
		OkHttpUtils.getInstance().cancelTag(this);
	}

}
