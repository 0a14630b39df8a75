/*
 * Runs a credit-authorization screen: a button starts a chain of three POST requests wrapped
 * around one SDK authorization, and a link opens an agreement page in a web view. zhimaApply's
 * response data goes to getParams, which splits it into a query-parameter map. creditAuth then
 * hands app_id, params and sign from that map to CreditApp.authenticate. The SDK listener stores
 * the returned params and sign and calls zhimaCallBack; its success calls zhimaCreditWatchlistGet,
 * whose success opens BankAuthActivity and closes this screen. Every request carries the token
 * loaded in initData, and a failed step shows a toast and stops the chain.
 */
package com.syriria.fenqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;
import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ZhiMaAuthActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView tvTitle;
    private TextView btn_commit;
    private TextView agreement_tv;
    /**
     * Read once in initData, with the empty string as the default. It is sent with every request
     * and appended to the agreement URL.
     */
    private String token;
    private CreditApp creditApp; // SDK功能接口类
    private String appId;
    private String params; //传递的参数
    private String sign; //传递的参数, 与 params 为一组调用参数
    /**
     * Filled by getParams from the query part of the apply response and read by creditAuth. Each
     * non-empty response replaces it with a new map.
     */
    private Map<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhima_auth);
        // initData runs first so token and creditApp exist before any click. initView must come
        // before initEvent, because initEvent uses the views that initView looks up.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause passes the same page name to onPageEnd, so the two calls bracket one page visit.
        MobclickAgent.onPageStart("ZhiMaAuthActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ZhiMaAuthActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);

        // getKey is given "" as the default, and its result is cast to String.
        token = (String) SPUtil.getKey(this, "token", "");
        //初始化
        creditApp = CreditApp.getOrCreateInstance(getApplicationContext());

    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btn_commit = (TextView) findViewById(R.id.btn_commit);
        agreement_tv = (TextView) findViewById(R.id.agreement_tv);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText(R.string.base_auth);
        ll_back.setVisibility(View.VISIBLE);
        // The back row is made visible above and simply finishes this activity.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_commit.setOnClickListener(this);
        agreement_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                // The click event is recorded before the request starts, so it counts attempts,
                // not successful authorizations.
                MobclickAgent.onEvent(context, "id_info", getString(R.string.zhima_auth));
                zhimaApply();
                break;
            case R.id.agreement_tv:
                //授权协议
                String url = "https://m.app.example/agreement.html?" + "token=" + token;
                // The agreement URL with the token goes to WebShowActivity as the "url" extra, and
                // the app name goes as the "title" extra.
                Intent intent = new Intent(ZhiMaAuthActivity.this, WebShowActivity.class);
                intent.putExtra("title", getString(R.string.app_name));
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }

    //请求授权
    private void zhimaApply() {
        // First step of the chain: it posts only the token. tag(this) lets onDestroy cancel the
        // request with cancelTag.
        OkHttpUtils.post()
                .url("https://service.app.example:8080/auth/zhimaApply.json")
                .addParams("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("zhimaApply==" + response);
                        Gson gson = new Gson();
                        // The body is parsed into CommonBean, and the meta status decides whether
                        // the chain goes on or shows the server's message.
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            String result = bean.getData();
                            // getParams must fill map before creditAuth reads it, so these two
                            // calls have to stay in this order.
                            getParams(result);
                            creditAuth();
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    // 解析授权地址中的查询参数
    private void getParams(String result) {
        // An empty result skips parsing and leaves map as it was.
        if (!BaseString.isEmpty(result)) {
            // lastIndexOf keeps only the text after the final '?'. With no '?' it returns -1, and
            // substring(0) keeps the whole string. Example: "x?app_id=1&params=p&sign=s" gives the
            // pairs app_id=1, params=p and sign=s.
            int index = result.lastIndexOf("?");
            String[] strlist = result.substring(index + 1).split("&");
            map = new HashMap();
            for (int i = 0; i < strlist.length; i++) {
                System.out.println(strlist[i]);
                String[] arr = strlist[i].split("=");
                // If a key appears twice, the later pair wins, because put overwrites the earlier
                // value.
                map.put(arr[0], arr[1]);
            }
        }
    }

    /**
     * Receives the outcome of creditApp.authenticate. Only onComplete carries the chain forward.
     */
    private ICreditListener iCreditListener = new ICreditListener() {
        /**
         * 授权成功后返回的结果，
         * 将以下2组参数回传给服务端
         */
        @Override
        public void onComplete(Bundle bundle) {
            if (bundle != null) {
                // These overwrite the params and sign that creditAuth took from the map, so
                // zhimaCallBack uploads the SDK's returned values. A null bundle stops the chain
                // without any message.
                params = bundle.getString("params");
                sign = bundle.getString("sign");
                zhimaCallBack();
            }
        }

        @Override
        public void onError(Bundle bundle) {
            if (bundle != null) {
                // The error toast appears only when the SDK supplies a bundle; the bundle's
                // contents are not read.
                showToast("onError");
            }
        }

        @Override
        public void onCancel() {
            showToast(getString(R.string.sys_cancel));
        }
    };

    private void creditAuth() {
        // All three values come from the map built by getParams; a key absent from the response
        // yields null.
        appId = map.get("app_id");
        params = map.get("params");
        sign = map.get("sign");
        // No extra parameters are sent, so this map stays empty.
        Map<String, String> extParams = new HashMap<String, String>();
        //芝麻信用授权
        creditApp.authenticate(this, appId, null, params, sign, extParams, iCreditListener);
    }

    //上传授权验证结果
    private void zhimaCallBack() {
        // Third step: uploads the SDK's params and sign together with the token. Success moves on
        // to the score request.
        OkHttpUtils.post()
                .url("https://service.app.example:8080/auth/appZhimaCallBack.json")
                .addParams("token", token)
                .addParams("params", params)
                .addParams("sign", sign)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(e.getMessage());
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("zhimaCallBack==" + response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            //请求获取分数
                            zhimaCreditWatchlistGet();
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    //获取芝麻分数
    private void zhimaCreditWatchlistGet() {
        // Final step: posts the token again. Success shows the success toast and moves on to
        // bank-card binding.
        OkHttpUtils.post()
                .url("https://service.app.example:8080/auth/zhimaCreditWatchlistGet.json")
                .addParams("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(e.getMessage());
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("zhimaCreditWatchlistGet==" + response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            //成功
                            showToast(getString(R.string.zhima_auth_success));
                            //跳转绑定储蓄卡

                            toBank();
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    /**
     * Calling finish() after startActivity removes this screen, so Back from the bank screen does
     * not return here.
     */
    private void toBank() {
        Intent intent = new Intent(ZhiMaAuthActivity.this, BankAuthActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, is also forwarded to CreditApp's static
        // onActivityResult.
        super.onActivityResult(requestCode, resultCode, data);
        //主动调用CreditApp的onActivityResult
        CreditApp.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放
        CreditApp.destroy();
        // After releasing the SDK, this cancels any request still in flight that was tagged with
        // this activity by the tag(this) calls.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
