/*
 * Adds order creation and contract confirmation on top of the base activity: each method posts a
 * form request, shows the inherited progress dialog while it is in flight and dismisses it on
 * reply or error. Successful replies go out on the default EventBus as FirstEvent objects,
 * carrying the order number for creation and a plain success marker for confirmation. A failed
 * reply shows the server message; when its data equals "1003", the user is sent to a web
 * authentication page with the token and this screen finishes. Requests are tagged with the
 * activity so onDestroy can cancel any still pending.
 */
package com.syriria.fenqi.base;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.WebAuthActivity;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.event.FirstEvent;
import com.syriria.fenqi.util.BaseString;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class PayBaseActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate has built the dialog, so the message update has a dialog to
        // act on.
        initCurData();
    }

    /**
     * The three base hooks are left empty so this class is concrete and can be used directly.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }

    private void initCurData() {
        setProgressMsg(getString(R.string.sys_loading));
    }

    /**
     * 创建订单
     */
    protected void create(final String token, String periods, String money, String businessId, double latitude,
                          double longitude) {
        // Coordinates become text through string concatenation, for example 31.5 is sent as
        // "31.5".
        PostFormBuilder builder = OkHttpUtils.post()
                .url("https://service.lender.example:8080/order/create.json")
                .addParams("token", token)
                .addParams("periods", periods)
                .addParams("money", money)
                .addParams("businessId", businessId)
                .addParams("lat", latitude + "")
                .addParams("lon", longitude + "");
        // The tag links the request to this activity so onDestroy can cancel it.
        builder.tag(PayBaseActivity.this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // onBefore runs before the request goes out, so the dialog stays up until
                        // onError or onResponse dismisses it.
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

                        System.out.println("create==" + response);
                        Gson gson = new Gson();
                        // CommonBean's data is read as a string; on success it holds the new order
                        // number.
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            String orderNumber = bean.getData();
                            if (!BaseString.isEmpty(orderNumber)) {
                                // An empty order number posts nothing; otherwise a FirstEvent
                                // built from "orderId" and the number is posted.
                                EventBus.getDefault().post(new FirstEvent("orderId", orderNumber));
                            }
                        } else {
                            showToast(bean.getMeta().getMessage());
                            String code = bean.getData();
                            // A data value of "1003" leads to the web authentication page; any
                            // other failure closes this screen after the toast.
                            if ("1003".equals(code)) {
                                toTieAuth(token);
                            } else
                                finish();
                        }
                    }
                });
    }

    /**
     * 确认合同订单
     */
    protected void confirmContractInfo(final String token, String orderNumber) {
        PostFormBuilder builder = OkHttpUtils.post()
                .url("https://service.lender.example:8080/order/confirmContractInfo.json")
                .addParams("token", token)
                .addParams("orderNumber", orderNumber);
        builder.tag(PayBaseActivity.this)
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

                        System.out.println("confirmContractInfo==" + response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            EventBus.getDefault().post(new FirstEvent("success"));
                        } else {
                            showToast(bean.getMeta().getMessage());

                            String code = bean.getData();
                            // Unlike create, a failure other than "1003" leaves this screen open
                            // after the toast.
                            if ("1003".equals(code)) {
                                toTieAuth(token);
                            }
                        }
                    }
                });
    }

    private void toTieAuth(String token) {
        // The page receives app=android and the token as query parameters.
        String webUrl = "https://m.lender.example/" + "authentication.html" + "?" + "app=android" + "&token=" + token;
        Intent intent = new Intent(PayBaseActivity.this, WebAuthActivity.class);
        intent.putExtra("title", "提额认证");
        intent.putExtra("webUrl", webUrl);
        startActivity(intent);

        // Finishing here means leaving the web page returns to the screen below this one.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(PayBaseActivity.this);
    }
}
