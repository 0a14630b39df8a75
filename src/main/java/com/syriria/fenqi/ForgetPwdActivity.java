/*
 * Resets a forgotten login password in three user-driven steps. First, a valid phone number starts
 * the inherited checkUserExist. Next, onEvent opens the image-code dialog for the SMS code when it
 * receives the "exist" message. Last, the phone number, code and new password are posted to the
 * server. Because the replies arrive as FirstEvent messages on the main thread, the activity
 * registers with EventBus in initData and unregisters in onDestroy. The phoneStr field is shared
 * by the click handler and onEvent. On success, a dialog leads back to the login screen.
 */
package com.syriria.fenqi;

import android.content.DialogInterface;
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
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 忘记登录密码：短信验证码（type 3）重置
 */
public class ForgetPwdActivity extends AccountBaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView tvTitle;
    private ClearEditText et_phone, et_code, et_pwd;
    private TextView tv_verifycode, btn_commit;
    /**
     * Hold the trimmed inputs from the last button tap. findPassword and onEvent read these fields
     * rather than the edit texts, so they use the values that were last validated.
     */
    private String phoneStr, codeStr, pwdStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // Order matters: initView must run before initEvent, because initEvent sets text and
        // listeners on the views that initView looks up.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ForgetPwdActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForgetPwdActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        et_phone = (ClearEditText) findViewById(R.id.et_phone);
        et_code = (ClearEditText) findViewById(R.id.et_code);
        et_pwd = (ClearEditText) findViewById(R.id.et_pwd);
        tv_verifycode = (TextView) findViewById(R.id.tv_verifycode);
        btn_commit = (TextView) findViewById(R.id.btn_commit);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText(R.string.forget_pwd);
        ll_back.setOnClickListener(this);
        tv_verifycode.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_verifycode:
                // The number is read again on every tap, and trimming keeps stray spaces from
                // failing isPhoneNO.
                phoneStr = et_phone.getText().toString().trim();
                if (!BaseString.isPhoneNO(phoneStr)) {
                    showToast(getString(R.string.account_phone_unused));
                } else {
                    // No code request is sent here. The image-code dialog only opens when onEvent
                    // later receives "exist".
                    checkUserExist(phoneStr);
                }
                break;
            case R.id.btn_commit:
                // Hides the soft keyboard before validation and before any request starts.
                goneSoftInput();
                phoneStr = et_phone.getText().toString().trim();
                codeStr = et_code.getText().toString().trim();
                pwdStr = et_pwd.getText().toString().trim();
                if (!BaseString.isPhoneNO(phoneStr)) {
                    showToast(getString(R.string.account_phone_unused));
                } else if (BaseString.isEmpty(codeStr)) {
                    showToast(getString(R.string.input_verify_code));
                } else if (pwdStr.length() < 6 || pwdStr.length() > 16) {
                    showToast(getString(R.string.input_new_pwd));
                } else {
                    findPassword();
                }
                break;
            default:
                break;
        }
    }

    private void findPassword() {
        // The request is tagged with this activity. The progress dialog is shown in onBefore and
        // dismissed in both onError and onResponse, so both outcomes close it.
        OkHttpUtils.post().url("https://service.lending.example:8080/findPassword.json").addParams("mobile", phoneStr)
                .addParams("vcode", codeStr).addParams("password", pwdStr).tag(this).build()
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
                        System.out.println("findPassword==" + response);
                        CommonBean bean = new Gson().fromJson(response, CommonBean.class);
                        // Only a true status leads to the login screen. Any other status shows the
                        // server's message and leaves the form filled in, so the user can retry.
                        if (bean.getMeta().getStatus()) {
                            showHintDialog("", "登录密码已重置，请重新登录", false, getString(R.string.sys_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            toLogin();
                                        }
                                    });
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    // LoginActivity finishes itself when it opens this screen, so it is opened again
    private void toLogin() {
        // finish() runs after starting the login screen, so pressing back from login does not
        // return to this reset form.
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FirstEvent event) {
        if ("exist".equals(event.getMsg())) {
            // When isGetVertifyEnable is false, an "exist" message is ignored and no dialog opens.
            if (isGetVertifyEnable) {
                showImageCodeDialog(tv_verifycode, phoneStr, "3");//找回登录密码验证码
            }
        }
        // This is a separate if, not an else. Each message is checked on its own, and a message
        // other than "exist" or "notExist" does nothing.
        if ("notExist".equals(event.getMsg())) {
            showHintDialog("", getString(R.string.hint_to_reg), false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregister matches the register call in initData. Without it, EventBus would keep a
        // reference to the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
