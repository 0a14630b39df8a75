/*
 * Starts a pay-password reset by collecting an ID card number and a verification code for the
 * stored mobile number. initData reads the mobile from shared preferences, and initEvent shows it
 * masked. The verify-code button opens an image-code dialog from AccountBaseActivity. The next
 * button checks the ID card, then the code, and passes mobile, ID card and code to
 * InputPayPwdActivity, closing this screen.
 */
package com.syriria.fenqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.base.AccountBaseActivity;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.IDCardUtil;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

public class ForgetPayPwdActivity extends AccountBaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tvTitle;

    private ClearEditText et_card;
    private ClearEditText et_code;

    private TextView tv_phone;
    private TextView tv_verifycode;

    private TextView btn_next;
    /**
     * Stored login mobile, "" when none is saved; both the masked label and the verify-code
     * request depend on it.
     */
    private String mobile;
    private String idCard, vcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_paypwd);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ForgetPayPwdActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForgetPayPwdActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);

        // The "" default keeps mobile non-null, so the isEmpty checks below treat a missing number
        // as empty.
        mobile = (String) SPUtil.getKey(this, "mobile", "");
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        et_card = (ClearEditText) findViewById(R.id.et_card);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_code = (ClearEditText) findViewById(R.id.et_code);
        tv_verifycode = (TextView) findViewById(R.id.tv_verifycode);
        btn_next = (TextView) findViewById(R.id.btn_next);
    }

    @Override
    protected void initEvent() {
        ll_back.setOnClickListener(this);
        tvTitle.setText(R.string.forget_pay_pwd);

        // The masked number is shown only when one exists; otherwise the label keeps its layout
        // text.
        if (!BaseString.isEmpty(mobile)) {
            String phone_str = BaseString.getPhoneForGone(mobile);
            tv_phone.setText(phone_str);
        }

        tv_verifycode.setOnClickListener(this);

        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_verifycode://获取验证码
                // Clearing the code field first keeps an old code from being submitted after a new
                // one is requested.
                et_code.setText("");
                // Without a stored number that passes the phone check, the tap does nothing,
                // because there is no number to send a code to.
                if (!BaseString.isEmpty(mobile) &&
                        BaseString.isPhoneNO(mobile)) {
                    beginShowPicCode();
                }
                break;
            case R.id.btn_next:
                idCard = et_card.getText().toString().trim();
                if (BaseString.isEmpty(idCard)) {
                    showToast(getString(R.string.input_idcard));
                } else if (!IDCardUtil.isIDCard(idCard)) {
                    showToast("身份证号格式不正确，请修改");
                } else {
                    // Unlike the ID card, the code is not trimmed and is passed on exactly as
                    // typed.
                    vcode = et_code.getText().toString();
                    if (BaseString.isEmpty(vcode)) {
                        showToast(getString(R.string.input_verify_code));
                    } else {
                        Intent intent = new Intent(context, InputPayPwdActivity.class);
                        intent.putExtra("string", "请输入新的6位数字支付密码");
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("idCard", idCard);
                        intent.putExtra("vcode", vcode);
                        startActivity(intent);
                        // Finishing here means back from the next screen skips this form.
                        finish();
                    }
                }
                break;
        }
    }

    private void beginShowPicCode() {
        // isGetVertifyEnable comes from AccountBaseActivity, and while it is false, taps on the
        // button are ignored.
        if (isGetVertifyEnable) {
            showImageCodeDialog(tv_verifycode, mobile, "4");//忘记支付密码验证码
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
