/*
 * Runs the repayment of one record whose id arrives in the launching Intent. onCreate fetches the
 * amount due and the order number; only that response's success path calls initEvent, which fills
 * in the amount and wires the payment controls. Confirming asks the server for bank payment
 * parameters, serializes them and hands them to MobileSecurePayer, whose result reaches mHandler
 * as message 2. A success there schedules message 4, which five seconds later queries the order
 * and, on SUCCESS, offers to open PayDetailActivity. Every request is tagged with the activity so
 * onDestroy can cancel them.
 */
package com.syriria.fenqi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.bean.PayParamBean;
import com.syriria.fenqi.bean.RePayBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.ytutils.BaseHelper;
import com.syriria.fenqi.ytutils.MobileSecurePayer;
import com.syriria.fenqi.ytutils.ResultChecker;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 功能：还款页面
 */
public class RePayActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private LinearLayout ll_back;
    private TextView tv_money;
    private CheckBox cb_yinlian;
    private CheckBox cb_weixin;
    private CheckBox cb_alipay;
    private LinearLayout ll_yinlian;
    private LinearLayout ll_weixin;
    private LinearLayout ll_alipay;
    private TextView btn_repay;
    /**
     * id comes from the Intent. returnOrderNumber is set by getReturnMoneyInfo and reused by
     * orderQuery and showHint. payBean is set by getAppBankPayParam, and returnOrderTime is taken
     * from the pay result's dt_order.
     */
    private String id;
    private String token;
    private String money;
    private String returnOrderNumber;
    private PayParamBean.DataBean payBean;
    private String returnOrderTime;
    /**
     * The Handler is built during field initialization. A no-argument Handler binds to the
     * constructing thread's looper, which for an activity is the main thread, so handleMessage can
     * show dialogs directly.
     */
    private Handler mHandler = createHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay);
        initData();
        initView();
        // initEvent is not called here. Until getReturnMoneyInfo succeeds, the payment rows and
        // button have no listeners, and the amount shows the layout's default.
        getReturnMoneyInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RePayActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RePayActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        id = getIntent().getStringExtra("id");
        token = (String) SPUtil.getKey(this, "token", "");
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("还款");
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_money = (TextView) findViewById(R.id.tv_money);
        cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        ll_yinlian = (LinearLayout) findViewById(R.id.ll_yinlian);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        btn_repay = (TextView) findViewById(R.id.btn_repay);
    }

    @Override
    protected void initEvent() {
        tv_money.setText(money);
        String confirmFormat = getResources().getString(R.string.confirm_repay);
        // confirm_repay is used as a format string with money as its single argument; a null money
        // is rendered by String.format as "null".
        String str_confirm = String.format(confirmFormat, money);
        btn_repay.setText(str_confirm);
        // All boxes are cleared and then the bank card box is checked, making it the default
        // choice with the confirm button enabled.
        cb_yinlian.setChecked(false);
        cb_weixin.setChecked(false);
        cb_alipay.setChecked(false);
        ll_yinlian.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);

        cb_yinlian.setChecked(true);
        btn_repay.setOnClickListener(this);
        btn_repay.setBackgroundResource(R.drawable.btn_bg_gradient);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_yinlian://银联
                // The bank card row toggles its box. Unchecking removes the confirm button's
                // listener and greys it, and rechecking restores both. The other two rows only
                // move the check mark and leave the button as it was.
                boolean isCheck = cb_yinlian.isChecked();
                if (isCheck) {
                    cb_yinlian.setChecked(false);
                    btn_repay.setOnClickListener(null);
                    btn_repay.setBackgroundResource(R.drawable.grey_border);
                } else {
                    cb_yinlian.setChecked(true);
                    btn_repay.setOnClickListener(this);
                    btn_repay.setBackgroundResource(R.drawable.btn_bg_gradient);
                }
                break;
            case R.id.ll_weixin://微信
                cb_yinlian.setChecked(false);
                cb_weixin.setChecked(true);
                cb_alipay.setChecked(false);
                break;
            case R.id.ll_alipay://支付宝
                cb_yinlian.setChecked(false);
                cb_weixin.setChecked(false);
                cb_alipay.setChecked(true);
                break;
            case R.id.btn_repay://确定还款
                // There is no local check before the request; the server supplies everything the
                // payment needs.
                getAppBankPayParam();
                break;
            default:
                break;
        }
    }

    /**
     * 还款金额
     */
    private void getReturnMoneyInfo() {
        OkHttpUtils.post().url("https://service.app-site.example:8080/returnMoney/getReturnMoneyInfo.json")
                .addParams("id", id)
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
                        System.out.println("getReturnMoneyInfo==" + response);
                        Gson gson = new Gson();
                        RePayBean bean = gson.fromJson(response, RePayBean.class);
                        // On a false status the server message is toasted and initEvent never
                        // runs, so the page stays without listeners.
                        if (bean.getMeta().getStatus()) {
                            money = bean.getData().getMoney();
                            returnOrderNumber = bean.getData().getReturnOrderNumber();
                            initEvent();
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    /**
     * 获取手机 App 银行支付参数
     */
    private void getAppBankPayParam() {
        OkHttpUtils.post().url("https://service.app-site.example:8080/returnMoney/getAppBankPayParam.json")
                .addParams("id", id)
                .addParams("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The progress dialog opened here is closed in both onError and
                        // onResponse.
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
                        System.out.println("getAppBankPayParam==" + response);
                        Gson gson = new Gson();
                        PayParamBean bean = gson.fromJson(response, PayParamBean.class);
                        if (bean.getMeta().getStatus()) {
                            // payBean is kept in a field because toPay reads it rather than taking
                            // a parameter.
                            payBean = bean.getData();
                            toPay();
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    private void toPay() {
        String content4Pay = BaseHelper.toJSONString(payBean);
        MobileSecurePayer msp = new MobileSecurePayer();
        // The 2 passed here is the message code that handleMessage reads for the payment result.
        msp.payRepayment(content4Pay, mHandler, 2, this, false);
    }

    private Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // obj is cast for every message, but message 4 is sent empty, so strRet is null
                // there and that branch does not use it.
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case 2: { // 一键支付返回的数据
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        // optString returns an empty string for a missing key, so a result without
                        // ret_code falls through to the generic failure branch.
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");
                        if ("0000".equals(retCode)) { // 认证支付成功
                            ResultChecker resultChecker = new ResultChecker(strRet);
                            resultChecker.checkSign();
                            // 判断支付状态
                            String result_pay = objContent.optString("result_pay");
                            // Only "0000" with result_pay SUCCESS continues the flow: it saves
                            // dt_order, keeps the progress dialog up and sends message 4 after
                            // 5000 ms. "0000" with any other result_pay shows ret_msg.
                            if ("SUCCESS".equals(result_pay)) {
                                returnOrderTime = objContent.optString("dt_order");
                                dialog.show();
                                // 5秒后查询订单结果
                                mHandler.sendEmptyMessageDelayed(4, 5 * 1000);
                            } else {
                                showHintDialog(getString(R.string.sys_hint), retMsg, false);
                            }
                        } else if ("2008".equals(retCode)) { // 交易处理中
                            // 订单状态需要查看订单确认
                            String resulPay = objContent.optString("result_pay");
                            // For "2008", ret_msg is shown only when result_pay equals PROCESSING
                            // ignoring case; any other value shows nothing.
                            if ("PROCESSING".equalsIgnoreCase(resulPay)) {
                                showHintDialog(getString(R.string.sys_hint), retMsg, false);
                            }
                        } else if ("1001".equals(retCode)) {
                            showHintDialog(getString(R.string.sys_hint), retMsg, false);
                        } else { // 其他状态都显示交易失败
                            showHintDialog(getString(R.string.sys_hint), getString(R.string.repay_failure), false);
                        }
                    }
                    break;
                    case 4: //延迟获取还款结果
                        // returnOrderTime was set in case 2 just before message 4 was sent, so it
                        // holds that payment's dt_order.
                        orderQuery(returnOrderTime);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 订单查询
     */
    private void orderQuery(String returnOrderTime) {
        OkHttpUtils.post().url("https://service.app-site.example:8080/order/orderQuery.json")
                .addParams("token", token)
                .addParams("returnOrderTime", returnOrderTime)
                .addParams("returnOrderNumber", returnOrderNumber)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The dialog may still be up from the pay result branch, so it is shown
                        // only when not already visible.
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        System.out.println("orderQuery==" + response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            String result = bean.getData();
                            // Only data equal to "SUCCESS" leads to the success dialog; any other
                            // value just leaves the progress dialog closed.
                            if ("SUCCESS".equals(result)) {
                                showHint();
                            }
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    private void showHint() {
        showHintDialog(getString(R.string.sys_hint), getString(R.string.repay_success), false, getString(R.string.sys_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(context, PayDetailActivity.class);
                // PayDetailActivity receives the order number under the "id" key, not the record
                // id this page was started with. finish then removes this page from the back
                // stack.
                intent.putExtra("id", returnOrderNumber);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelTag(this) cancels all three requests built with .tag(this), so their callbacks do
        // not run against a destroyed activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }

}
