/*
 * Walks the user through changing the payment password in steps on one screen: the server checks
 * the old password, then a new one is typed, then typed again, and finally the change is posted.
 * Each step is entered by starting this same activity with an "index" extra (0, 1 or 2) and a
 * prompt in the "string" extra. onNewIntent reads these, resets the hint texts and clears the
 * input box. The typed passwords are kept in fields of this instance, not in the intents, so later
 * steps read what earlier steps stored. Both requests are tagged with the activity and cancelled
 * in onDestroy.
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

/**
 * 修改支付密码
 */
public class ModifyPayPwdActivity extends BaseActivity{

    private LinearLayout ll_back;//返回
    private TextView tv_back;
    private TextView tvTitle;//标题
    private TextView tv_forget;//忘记密码
    private TextView tv_hint1;//密码输入不一致提示
    private TextView tv_hint2;//输入提示
    private PassWordEditText pw_et;//输入密码

    /**
     * Current step: 0 checks the old password, 1 takes the new one, and 2 compares the repeat
     * against it. The text-end listener branches on this value.
     */
    private int index;
    /**
     * Set at step 0. It is sent to the check request and later sent again as oldPassword in the
     * modify request.
     */
    private String oldPassword;
    /**
     * Set at step 1 and compared with the step 2 input. Only an exact String.equals match triggers
     * the modify request.
     */
    private String newPassword;
    /**
     * Filled only by the mismatch relaunch, which passes a "hint" extra. Otherwise it is null and
     * tv_hint1 is set to an empty string instead.
     */
    private String hint;
    /**
     * Prompt shown under the input box. It arrives in the "string" extra and is null when that
     * extra is absent.
     */
    private String inputHint;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_paypwd);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The onPageStart/onPageEnd pair in onResume/onPause lets Umeng count time spent on this
        // screen under the given page name.
        MobclickAgent.onPageStart("ModifyPayPwdActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ModifyPayPwdActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        // A launch without extras starts at step 0, checking the old password.
        index=getIntent().getIntExtra("index",0);
        inputHint=getIntent().getStringExtra("string");
        token= (String) SPUtil.getKey(this,"token","");
    }

    @Override
    protected void initView() {
        ll_back= (LinearLayout) findViewById(R.id.ll_back);
        tv_back= (TextView) findViewById(R.id.tv_back);
        tvTitle= (TextView) findViewById(R.id.tvTitle);
        tv_forget= (TextView) findViewById(R.id.tv_forget);
        tv_hint1= (TextView) findViewById(R.id.tv_hint1);
        tv_hint2= (TextView) findViewById(R.id.tv_hint2);
        pw_et= (PassWordEditText) findViewById(R.id.pw_et);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText(getString(R.string.modify_pay_pwd));
        tv_back.setText(getString(R.string.sys_cancel));
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackHint();
            }
        });
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the flow entirely: the keyboard is hidden, the forgot-password screen
                // opens and this one finishes.
                goneSoftInput();
                Intent intent=new Intent(context,ForgetPayPwdActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tv_hint1.setText("");
        tv_hint2.setText(inputHint);
        tv_forget.setVisibility(View.VISIBLE);
        // Fires when the password box reports its input complete. What happens next depends on
        // index.
        pw_et.setOnTextEndListener(new PassWordEditText.OnTextEndListener() {
            @Override
            public void onTextEndListener(String textString) {

                // Step 0: the server must confirm the old password before the flow moves on, and
                // success continues in toActivity.
                if (index == 0) {
                    goneSoftInput();
                    oldPassword=textString;
                    checkPayPassword();
                }else if(index == 1){
                    // Step 1 to 2. index is bumped here, but onNewIntent overwrites it from the
                    // extra, which is also 2.
                    index++;
                    newPassword = textString;
                    inputHint = getString(R.string.input_again_paypwd);
                    Intent intent=new Intent(context,ModifyPayPwdActivity.class);
                    intent.putExtra("index",index);
                    intent.putExtra("string",inputHint);
                    startActivity(intent);
                }else if(index == 2){
                    // Step 2: equal inputs post the change. On a mismatch the intent carries index
                    // 0, which onNewIntent turns into step 1 with a mismatch notice. The user
                    // therefore re-enters only the new password, not the old one.
                    if(newPassword.equals(textString)){
                        goneSoftInput();
                        newPassword = textString;
                        modifyPayPassword();
                    }else{
                        Intent intent=new Intent(context,ModifyPayPwdActivity.class);
                        intent.putExtra("index",0);
                        intent.putExtra("hint",getString(R.string.paypwd_is_different));
                        intent.putExtra("string",getString(R.string.again_input_6_paypwd));
                        startActivity(intent);
                    }
                }
            }
        });
        showSoftInput();
    }

    /**
     * Asks before leaving. Cancel brings the keyboard back, because it was hidden first so the
     * dialog is visible.
     */
    private void showBackHint(){
        goneSoftInput();
        showHintDialog("",getString(R.string.giveup_modify_paypwd),false, getString(R.string.sys_ok), new DialogInterface.OnClickListener() {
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
        // Missing extras give index 0 and null strings.
        index=intent.getIntExtra("index",0);
        hint=intent.getStringExtra("hint");
        inputHint=intent.getStringExtra("string");
        if (index == 0) {
            // Within this class index 0 only arrives from the mismatch branch, so the screen moves
            // straight to step 1 and shows the mismatch hint above the prompt.
            index++;
            tv_hint1.setText(hint);
            tv_hint2.setText(inputHint);
            pw_et.setText("");
        }else if(index == 1){
            // Once the old password has been accepted, the forgot-password link stays hidden for
            // the rest of the flow.
            tv_forget.setVisibility(View.GONE);
            tv_hint1.setText("");
            tv_hint2.setText(inputHint);
            pw_et.setText("");
            showSoftInput();
        }else if(index == 2){
            // Same reset as step 1, except the keyboard is not reopened here.
            tv_forget.setVisibility(View.GONE);
            tv_hint1.setText("");
            tv_hint2.setText(inputHint);
            pw_et.setText("");
        }

    }

    /**
     * 校验原支付密码是否正确
     */
    private void checkPayPassword(){
        // Posts the token and the typed old password. The tag lets onDestroy cancel the call if
        // the screen goes away first.
        OkHttpUtils
                .post()
                .url("https://service.app.example:8080/user/checkPayPassword.json")
                .addParams("token",token)
                .addParams("payPassword",oldPassword)
                .tag(this)
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The progress dialog shown before the request is dismissed in both
                        // onError and onResponse.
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
                        System.out.println("modifyPayPassword=="+response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        // meta.status says whether the request itself succeeded. data then holds
                        // "yes" only when the old password is accepted.
                        if(bean.getMeta().getStatus()){
                            String result = bean.getData();
                            if("yes".equals(result)){
                                toActivity();
                            }else{
                                // Wrong old password: the user can either switch to the
                                // forgot-password flow, which finishes this screen, or clear the
                                // box and retry while still at step 0.
                                showHintDialog("",getString(R.string.old_paypwd_is_error),false,
                                        getString(R.string.forget_pwd), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                goneSoftInput();
                                                Intent intent=new Intent(context,ForgetPayPwdActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        },
                                        getString(R.string.again_input), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                pw_et.setText("");
                                                showSoftInput();
                                            }
                                        }
                                        );
                            }
                        }else{
                            // A failed status shows the server's message, and index is unchanged.
                            showHintDialog(getString(R.string.sys_hint),bean.getMeta().getMessage(),false);
                        }
                    }
                });
    }

    /**
     * Step 0 to 1: relaunches this activity with index 1 and the new-password prompt, and
     * onNewIntent applies them.
     */
    private void toActivity(){
        index = 1;
        inputHint = getString(R.string.input_new_6_paypwd);
        Intent intent=new Intent(context,ModifyPayPwdActivity.class);
        intent.putExtra("index",index);
        intent.putExtra("string",inputHint);
        startActivity(intent);
    }
    /**
     * 修改支付密码
     */
    private void modifyPayPassword(){
        // Posts the token with both the verified old password and the confirmed new one.
        OkHttpUtils
                .post()
                .url("https://service.app.example:8080/user/modifyPayPassword.json")
                .addParams("token",token)
                .addParams("oldPassword",oldPassword)
                .addParams("newPassword",newPassword)
                .tag(this)
                .build()
                .execute(new StringCallback(){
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
                        System.out.println("modifyPayPassword=="+response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if(bean.getMeta().getStatus()){
                            // Records locally under the "paypwd" key that a payment password is
                            // set, before showing success.
                            SPUtil.put(context,"paypwd",true);
                            showHint();
                        }else{
                            showHintDialog(getString(R.string.sys_hint),bean.getMeta().getMessage(),false);
                        }
                    }
                });
    }

    private void showHint(){
        // Success exit: pressing OK finishes the screen.
        showHintDialog(getString(R.string.sys_hint),getString(R.string.modify_paypwd_success),false, getString(R.string.sys_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity so their callbacks do not act on a
        // destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
