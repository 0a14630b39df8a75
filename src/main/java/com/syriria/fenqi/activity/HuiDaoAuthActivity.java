/*
 * Shows an invitation screen: it sends the invitation code from the starting Intent to the server
 * to look up the inviting merchant, then fills in the merchant's logo and two step texts that
 * include the merchant's name. onCreate reads the Intent extras, binds the views and listeners,
 * and starts the lookup last. The merchant id returned by that lookup is the shared state that the
 * agree button depends on. Agreeing sends a logged-in user to the merchant detail screen and
 * anyone else to registration with the invitation data, then closes this screen; disagreeing asks
 * for confirmation before closing.
 */
package com.syriria.fenqi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.RegisterActivity;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.LogoBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class HuiDaoAuthActivity extends BaseActivity {
    private LinearLayout ll_back;
    private TextView tvTitle;
    private TextView tv_step1;
    private TextView tv_step2;
    private TextView tv_agree;
    private TextView tv_disagree;
    private SimpleDraweeView sv_logo;
    private String invitationCode;//邀请码
    private String invitationType;//邀请类型
    /**
     * Read again from the stored "login" flag on each agree tap, defaulting to false when the flag
     * is unset.
     */
    private boolean isLogin;
    /**
     * Stays null until the lookup succeeds, and is never set when the server reports failure.
     */
    private String shopId;//商家id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huidao);
        initData();
        initView();
        initEvent();
        // Runs last because its response handler writes into the views bound by initView and sends
        // the invitationCode read in initData.
        getBusinessByInvitationCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here and the page end in onPause are paired, so the analytics library
        // times each visit to this screen.
        MobclickAgent.onPageStart("HuiDaoAuthActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HuiDaoAuthActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        invitationCode=getIntent().getStringExtra("code");
        invitationType=getIntent().getStringExtra("type");
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        sv_logo= (SimpleDraweeView) findViewById(R.id.sv_logo);
        tv_step1= (TextView) findViewById(R.id.tv_step1);
        tv_step2= (TextView) findViewById(R.id.tv_step2);
        tv_agree= (TextView) findViewById(R.id.tv_agree);
        tv_disagree= (TextView) findViewById(R.id.tv_disagree);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText(getString(R.string.app_name));
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a successful lookup, while shopId is still null or empty, do
                // nothing, so the user cannot go on without a known merchant.
                if(!BaseString.isEmpty(shopId)){
                    isLogin=(Boolean) SPUtil.getKey(context,"login",false);
                    Intent intent;
                    if(isLogin){//已登录，查看商家详情
                        intent=new Intent(context,ShopDetail_Activity.class);
                        intent.putExtra("shopId",shopId);
                        startActivity(intent);
                    }else{//未登录，进入用户注册
                        // Registration receives the invitation code, the invitation type and the
                        // merchant id.
                        intent=new Intent(context,RegisterActivity.class);
                        intent.putExtra("invitationCode",invitationCode);
                        intent.putExtra("invitationType",invitationType);
                        intent.putExtra("shopId",shopId);
                        startActivity(intent);
                    }
                    // Both branches close this screen after starting the next one.
                    finish();
                }
            }
        });
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHuiDaoHint();
            }
        });
    }
    /***
     * 不同意提示框
     */
    private void showHuiDaoHint(){
        String message="不同意协议您将无法继续享受示例平台提供的专属分期服务。是否继续推出？";
        // The title is empty; only the confirm button finishes the activity, and the second
        // button's listener has an empty body, so choosing it leaves the user on this screen.
        showHintDialog("",message,false,"确认不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, "我再考虑一下", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
    }
    /***
     * 邀请码获取商家信息接口
     */
    private void getBusinessByInvitationCode(){
        // The request is tagged with this activity so that onDestroy can cancel it; the shared
        // progress dialog is shown in onBefore and dismissed in both onError and onResponse.
        OkHttpUtils.post().url("https://service.app.example:8080/getBusinessByInvitationCode.json")
                .addParams("invitationCode",invitationCode)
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
                        System.out.println("getBusinessByInvitationCode=="+response);
                        Gson mGson=new Gson();
                        LogoBean mBean=mGson.fromJson(response,LogoBean.class);
                        // On success the merchant id is stored, the logo is loaded only when a
                        // file name is present by appending it to the image base path, and each
                        // step string uses the merchant name as its format argument. On failure
                        // the server's message is shown and shopId stays unset.
                        if(mBean.getMeta().getStatus()){
                            shopId=mBean.getData().getId();
                            String logo=mBean.getData().getLogo();
                            if(!BaseString.isEmpty(logo)){
                                sv_logo.setImageURI(Uri.parse("https://img.app.example:8082/business/logo/"+logo));
                            }
                            String shopName=mBean.getData().getName();
                            String step1=HuiDaoAuthActivity.this.getResources().getString(R.string.huidao_step1);
                            String step2=HuiDaoAuthActivity.this.getResources().getString(R.string.huidao_step2);
                            String str_step1=String.format(step1,shopName);
                            String str_step2=String.format(step2,shopName);
                            tv_step1.setText(str_step1);
                            tv_step2.setText(str_step2);
                        }else{
                            showToast(mBean.getMeta().getMessage());
                        }
                    }
                });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any lookup still in flight under this activity's tag, so its callback does not
        // update views after destruction.
        OkHttpUtils.getInstance().cancelTag(HuiDaoAuthActivity.this);
    }
}
