/*
 * Collects a real name and an ID card number, shows them with the stored mobile number in a
 * confirmation dialog, and submits them with the stored token for identity verification. initData
 * loads the token and mobile from preferences before initEvent shows a masked form of the mobile
 * number. The submit click validates the input and stores it in the name and identity fields,
 * which the confirmation dialog and the request then read. A successful response moves on to
 * contact verification and closes this screen; a failure shows the server's message in a hint
 * dialog. The agreement link opens a web page with the token appended to its address.
 */
package com.syriria.fenqi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.syriria.fenqi.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class IdentityAuthActivity extends BaseActivity implements View.OnClickListener {
    private TextView btn_commit;
    private LinearLayout ll_back;//返回
    private TextView tvTitle;//标题
    private ClearEditText et_name;
    private ClearEditText et_card;

    /**
     * Kept as a field so that the dialog's own buttons and onDestroy can dismiss it.
     */
    private Dialog alertDialog;
    /**
     * name and identity are filled by the submit click and read later by identity(), so the
     * request sends the values from the most recent submit.
     */
    private String name;
    private String identity;
    private String token;
    /**
     * Shown masked on the form and unmasked in the confirmation dialog.
     */
    private String mobile;
    private TextView tv_phone;
    private TextView agreement_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_auth);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IdentityAuthActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IdentityAuthActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        token= (String) SPUtil.getKey(this, "token", "");
        mobile= (String) SPUtil.getKey(this, "mobile", "");
        // Sets the message of the progress dialog that is shown while the identity request runs.
        setProgressMsg(getString(R.string.auth_loading));
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        et_name= (ClearEditText) findViewById(R.id.et_name);
        et_card= (ClearEditText) findViewById(R.id.et_card);
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        btn_commit= (TextView) findViewById(R.id.btn_commit);
        agreement_tv= (TextView) findViewById(R.id.agreement_tv);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText(R.string.base_auth);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Masking happens only for a non-empty stored mobile number; otherwise tv_phone keeps its
        // layout text.
        if(!BaseString.isEmpty(mobile)){
            tv_phone.setText(BaseString.getPhoneForGone(mobile));
        }
        btn_commit.setOnClickListener(this);
        agreement_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit:
                et_name.clearFocus();
                et_card.clearFocus();
                name=et_name.getText().toString();
                // An empty name stops here with a toast. The ID number is checked only after the
                // name passes, so each tap shows at most one toast.
                if(BaseString.isEmpty(name)){
                    showToast(getString(R.string.input_realname));
                    return;
                }
                identity=et_card.getText().toString();
                if(BaseString.isEmpty(identity)){
                    showToast(getString(R.string.input_identity));
                    return;
                }
                //身份认证点击量
                MobclickAgent.onEvent(context,"id_info",getString(R.string.identity_auth));

                // No server call happens yet; the request is sent only after the user confirms in
                // the dialog.
                showIdentityDialog(name,identity,mobile);
                break;
            case R.id.agreement_tv:
                // The token is joined to the query string exactly as stored.
                String url="https://m.app.example/agreement.html?token="+token;
                Intent intent=new Intent(this, WebShowActivity.class);
                intent.putExtra("title",getString(R.string.app_name));
                intent.putExtra("url",url);
                startActivity(intent);
                break;
        }
    }
    /***
     * 信息确认框弹出
     * @param username
     * @param idcard
     */
    public void showIdentityDialog(String username,String idcard,String mobile){
        // The dialog is shown first and its window content is then replaced with the inflated
        // layout. The back button can cancel it, but taps outside it cannot.
        LinearLayout dialogView= (LinearLayout) inflater.inflate(R.layout.dialog_identity_ok, null);
        alertDialog=new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.getWindow().setContentView(dialogView);
        TextView tv_username= (TextView) dialogView.findViewById(R.id.tv_username);
        TextView tv_idcard= (TextView) dialogView.findViewById(R.id.tv_idcard);
        TextView tv_mobile= (TextView) dialogView.findViewById(R.id.tv_mobile);
        tv_username.setText(username);
        tv_idcard.setText(idcard);
        tv_mobile.setText(mobile);
        //取消
        TextView tv_left= (TextView) dialogView.findViewById(R.id.tv_left);
        //确定
        TextView tv_right= (TextView) dialogView.findViewById(R.id.tv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Only the confirm button sends the request; cancel or back closes the dialog
                // without submitting anything.
                identity();
            }
        });
    }
    /***
     *身份认证接口
     */
    private void identity(){
        // Sends the token along with the name and ID captured at submit time; tagged with this
        // activity so that onDestroy can cancel it.
        OkHttpUtils.post().url("https://service.app.example:8080/auth/identity.json")
                .addParams("token",token)
                .addParams("name",name)
                .addParams("identity",identity)
                .tag(this)
                .build()
                .execute(new StringCallback() {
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
                        System.out.println("identity=="+response);
                        Gson mGson=new Gson();
                        CommonBean mBean=mGson.fromJson(response,CommonBean.class);
                        if(mBean.getMeta().getStatus()){//认证返回信息成功
                            showToast(getString(R.string.identity_auth_success));
                            //认证成功跳转联系人认证
                            toContact();
                        }else{
                            // On failure the user stays on the form with the entered values
                            // unchanged, and the hint dialog's button listener does nothing
                            // further.
                            showHintDialog(getString(R.string.sys_hint),mBean.getMeta().getMessage(),false
                                    ,getString(R.string.sys_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                        }
                    }
                });
    }
    /***
     * 认证成功跳转
     */
    private void toContact(){
        Intent intent=new Intent(this,ContactAuthActivity.class);
        startActivity(intent);
        // finish removes this screen, so going back from contact verification does not return
        // here.
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a confirmation dialog that is still open and drops the reference, then cancels
        // any requests still pending under this activity's tag.
        if(alertDialog!=null){
            alertDialog.dismiss();
            alertDialog=null;
        }
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
