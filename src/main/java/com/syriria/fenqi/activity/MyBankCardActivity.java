/*
 * Shows the user's bound bank card: a bank logo, the card name and a formatted card number. Each
 * time the screen comes to the front, onResume fetches the card from the server with the stored
 * token. The response handler stores the card in dataBean and calls initEvent to fill the views.
 * onCreate does not call initEvent, so the card area reflects only what the last successful
 * response returned.
 */
package com.syriria.fenqi.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.BankBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 我的银行卡
 */
public class MyBankCardActivity extends BaseActivity{

    private LinearLayout ll_back;//返回
    private TextView tvTitle;//标题
    /**
     * Null until a successful response. It keeps its previous value when a request fails or
     * returns a failed status.
     */
    private BankBean.DataBean dataBean;//银行卡信息

    private SimpleDraweeView sv_code;
    private TextView tv_name;
    private TextView tv_number;
    private LinearLayout ll_bank;

    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybankcard);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyBankCardActivity");
        MobclickAgent.onResume(this);
        // Fetching here rather than in onCreate refreshes the card every time the user returns to
        // this screen.
        getUserBankInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyBankCardActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        token= (String) SPUtil.getKey(this,"token","");
    }

    @Override
    protected void initView() {
        ll_back= (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle= (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.my_bankcard));

        sv_code= (SimpleDraweeView) findViewById(R.id.sv_code);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_number= (TextView) findViewById(R.id.tv_number);
        ll_bank= (LinearLayout) findViewById(R.id.ll_bank);
    }

    @Override
    protected void initEvent() {
        // A successful response without data means no card is bound, so the card area is hidden
        // and a toast says so.
        if(dataBean != null){
            String code=dataBean.getCode();
            // The bank code becomes the image file name, code + ".png", under the bank image path.
            // With an empty code no image is requested and the view keeps whatever it showed.
            if (!BaseString.isEmpty(code)){
                String codeUrl="https://img.app.example:8082/bank/" + code + ".png";
                sv_code.setImageURI(Uri.parse(codeUrl));
            }

            tv_name.setText(dataBean.getName());
            String number = dataBean.getNumber();
            // The raw number is passed through BaseString.getBankNumberFormat before display.
            number = BaseString.getBankNumberFormat(number);
            tv_number.setText(number);
            ll_bank.setVisibility(View.VISIBLE);
        }else{
            ll_bank.setVisibility(View.GONE);
            showToast("暂无绑定银行卡");
        }
    }

    /**
     * 获取用户银行卡详情
     */
    private void getUserBankInfo(){
        OkHttpUtils
                .post()
                .url("https://service.app.example:8080/user/getUserBankInfo.json")
                .addParams("token",token)
                .tag(this)
                .build()
                .execute(new StringCallback(){

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast, and any card already on screen
                        // stays.
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("getUserBankInfo=="+response);
                        Gson gson = new Gson();
                        BankBean bean= gson.fromJson(response, BankBean.class);
                        // initEvent runs only when meta status is true. A failed status shows the
                        // server's message instead and leaves the views untouched.
                        if(bean.getMeta().getStatus()){
                            dataBean = bean.getData();
                            initEvent();
                        }else{
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending card request so its callback does not update a destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
