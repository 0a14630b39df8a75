/*
 * Binds a debit card for the logged-in user by applying to the server for a signing order, handing
 * it to MobileSecurePayer and then confirming the binding with the server. onCreate loads the
 * token and optional bankrollerId and fetches the user's name. Commit validates the card number
 * and calls appSignApply, which stores the returned data in signBean and calls toSign. The payer
 * replies through mHandler as message 1; a successful signature schedules message 3 five seconds
 * later, which runs checkBankcard. A confirmed binding stores a flag, then opens the success page
 * or simply finishes, depending on whether a bankrollerId was passed in.
 */
package com.syriria.fenqi.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.BankSignBean;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.bean.UserInfoBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.DensityUtil;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.view.ClearEditText;
import com.syriria.fenqi.ytutils.BaseHelper;
import com.syriria.fenqi.ytutils.MobileSecurePayer;
import com.syriria.fenqi.ytutils.ResultChecker;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/** 绑定银行卡 */
public class BankAuthActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_back;
    private TextView tvTitle;
    private TextView tv_look;
    private TextView tv_name,agreement_tv;
    private ClearEditText et_cardNo;
    private TextView btn_commit;
    /**
     * Session token read from preferences in initData; every request here sends it, and the
     * agreement page gets it as a query parameter.
     */
    private String token;
    /**
     * bankCardNo is captured at commit time. bankrollerId comes from the intent and may be null,
     * which also decides where a successful binding leads. name is filled by getUserInfo.
     */
    private String bankCardNo, bankrollerId,name;
    /**
     * Data returned by appSignApply; it must be set before toSign serializes it for the payer.
     */
    private BankSignBean.DataBean signBean;
    /**
     * Built while the field is initialized, so it exists before any callback can post to it; it
     * carries both the payer result (what 1) and the delayed status query (what 3).
     */
    private Handler mHandler = createHandler();
    /**
     * Built on first use in showBankDialog and reused on later taps.
     */
    private AlertDialog bankDialog;
    private String[] banks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_auth);
        // initData must run first, because getUserInfo sends the token it loads and its response
        // writes into tv_name, which initView assigns.
        initData();
        initView();
        initEvent();
        getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BankAuthActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BankAuthActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        // An empty string is returned when no token has been stored.
        token = (String) SPUtil.getKey(this,"token","");
        bankrollerId = getIntent().getStringExtra("bankrollerId");
        setProgressMsg(getString(R.string.auth_loading));
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tv_look = (TextView) findViewById(R.id.tv_look);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_cardNo = (ClearEditText) findViewById(R.id.et_cardNo);
        btn_commit = (TextView) findViewById(R.id.btn_commit);
        agreement_tv = (TextView) findViewById(R.id.agreement_tv);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText(R.string.base_auth);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(this);
        tv_look.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        agreement_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_look:
                showBankDialog();
                break;
            case R.id.btn_commit:
                // Clears focus before the text is read at commit.
                et_cardNo.clearFocus();
                bankCardNo = et_cardNo.getText().toString();
                // An empty entry asks for a card number; a 15-character entry gets the mismatch
                // toast; 16 or more characters go on to signing.
                if (BaseString.isEmpty(bankCardNo)){
                    showToast(getString(R.string.input_bankcardno));
                }else if (bankCardNo.length()<16){
                    showToast("储蓄卡号不匹配,请重新输入");
                }else {
                    //签约
                    MobclickAgent.onEvent(context, "id_info", getString(R.string.bankcard_auth));
                    appSignApply();
                }
                break;
            case R.id.agreement_tv:
                String url = "https://m.lender.example/agreement.html?token="+token;
                Intent intent = new Intent(this, WebShowActivity.class);
                intent.putExtra("title", getString(R.string.app_name));
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    /** 显示支持的银行的列表信息 */
    private void showBankDialog() {
        // The bank names are read from resources and the list view is inflated only the first
        // time.
        if(bankDialog==null) {
            banks = getResources().getStringArray(R.array.banks);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = inflater.inflate(R.layout.dialog_list_layout, null);
            ListView lv_list = (ListView) view.findViewById(R.id.lv_list);
            BankAdapter adapter = new BankAdapter(banks);
            lv_list.setAdapter(adapter);
            builder.setView(view);
            builder.setCancelable(true);
            bankDialog = builder.create();
        }
        bankDialog.show();
        // The size is set after show(), using the content width and a height of 400 dp converted
        // to pixels by DensityUtil.
        bankDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this,400));
    }

    private void getUserInfo() {
        OkHttpUtils
                .post()
                .url("https://service.lender.example:8080/user/getUserInfo.json")
                .addParams("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    // The progress dialog stays up until one of the two callbacks below dismisses
                    // it.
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
                    System.out.println("getUserInfo==" + response);
                    Gson gson = new Gson();
                    UserInfoBean bean = gson.fromJson(response, UserInfoBean.class);
                    // When status is false the server message is shown and name stays unset.
                    if (bean.getMeta().getStatus()) {
                        name = bean.getData().getName();
                        tv_name.setText(name);
                    } else {
                        showToast(bean.getMeta().getMessage());
                    }
                }
            });
    }

    /** 创建一个handler */
    private Handler createHandler() {
        Handler handler = new Handler(){
            public void handleMessage(Message msg) {
                // Only message 1 carries a string; message 3 is sent empty, so its obj is null and
                // unused.
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case 1:
                        // Message 1 is the request code that toSign passes to payRepaySign, so
                        // strRet is the payer's JSON result.
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");

                        // 成功
                        if ("0000".equals(retCode)) {
                            // 验签
                            ResultChecker checker = new ResultChecker(strRet);
                            checker.checkSign();

                            // 验签后业务结果处理
                            String result_sign = objContent.optString("result_sign");
                            // A result_sign of SUCCESS starts the confirmation step; any other
                            // value reports a binding failure.
                            if ("SUCCESS".equals(result_sign)) { // 签约成功
                                // 延时查询签约结果
                                dialog.show();
                                // The dialog shown here is dismissed by checkBankcard's callbacks,
                                // which run when message 3 arrives 5000 ms later.
                                mHandler.sendEmptyMessageDelayed(3, 5000);
                            }else {
                                showToast(getString(R.string.bind_failure));
                            }
                        } else if ("2008".equals(retCode)) {
                            String resulPay = objContent.optString("result_pay");
                            if ("PROCESSING".equalsIgnoreCase(resulPay)) {
                                showHintDialog("提示", retMsg, false);
                            }
                        }else {
                            showToast(getString(R.string.bind_failure));
                        }
                        break;
                    case 3:
                        checkBankcard();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        return handler;
    }

    /** 签约 */
    private void toSign() {
        // signBean is serialized to JSON, which is the payload that payRepaySign receives.
        String content4Pay = BaseHelper.toJSONString(signBean);
        MobileSecurePayer msp = new MobileSecurePayer();
        // Passes mHandler and request code 1 so that the result comes back as message 1 in
        // createHandler.
        msp.payRepaySign(content4Pay, mHandler, 1, this, false);
    }

    /** 申请签约接口 */
    private void appSignApply() {
        OkHttpUtils
                .post()
                .url("https://service.lender.example:8080/auth/appSignApply.json")
                .addParams("token", token)
                .addParams("bankCardNo", bankCardNo)
                .addParams("bankrollerId", bankrollerId)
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
                        System.out.println("appSignApply==" + response);
                        Gson gson = new Gson();
                        BankSignBean bean = gson.fromJson(response, BankSignBean.class);
                        // When status is true the returned data becomes signBean and signing
                        // begins at once; otherwise the server message is shown.
                        if (bean.getMeta().getStatus()) {
                            signBean = bean.getData();
                            toSign();
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    /** 签约完成查询接口 */
    private void checkBankcard() {
        OkHttpUtils
                .post()
                .url("https://service.lender.example:8080/auth/checkBankcard.json")
                .addParams("token", token)
                .addParams("bankrollerId", bankrollerId)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(e.getMessage());
                        dialog.dismiss();
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        System.out.println("checkBankcard==" + response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            // Records the binding by storing the token under "bindingsBankroller".
                            SPUtil.put(context,"bindingsBankroller",token);
                            showToast(getString(R.string.bankcard_auth_success));
                            // With no bankrollerId the success page opens (toSuccess also finishes
                            // this screen); otherwise this screen just closes and returns to its
                            // caller.
                            if (bankrollerId == null) toSuccess(); else finish();
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    /** 签约成功信息页面 */
    private void toSuccess() {
        Intent intent = new Intent(this,AuthSuccessActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so that no response arrives after the
        // screen is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Lists the bank names, one row each, with the rows reused through a ViewHolder stored in the
     * view tag.
     */
    class BankAdapter extends BaseAdapter {
        private String[] banks;
        private ViewHolder viewHolder;

        public BankAdapter(String[] banks) {
            this.banks = banks;
        }

        @Override
        public int getCount() {
            return banks.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view; a recycled row gets its
            // holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.dialog_list_item, null);
                viewHolder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_item_name.setText(banks[position]);
            return convertView;
        }

        class ViewHolder {
            TextView tv_item_name;
        }
    }

}
