/*
 * Loads one flat list of bills, preselects entries, shows their total and submits a repayment for
 * them. currentMonthBill stores the response in list and posts code 1 or 2 to the handler. Code 2
 * runs calcData before initAdapter, so the selection flags are set before the list is bound.
 * calcData builds the comma-separated ids and the total that the repay button's click sends
 * through applyReturnMoney. A successful application opens the repay screen with the returned id
 * and closes the host activity.
 */
package com.syriria.fenqi.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.Main_Activity;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.OrderDetailActivity;
import com.syriria.fenqi.activity.RePayActivity;
import com.syriria.fenqi.adapter.BenYuePayAdapter;
import com.syriria.fenqi.base.BaseLazy_Fragment;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.bean.CurMonthBillBean;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;

public class BenYuePayFragment extends BaseLazy_Fragment {
    private String token;
    private LinearLayout ll_no;
    private LinearLayout ll_yes;
    private TextView tv_goshop;
    private ListView lv_benyue;
    /**
     * Server data shown directly by the adapter; calcData changes its selection flags in place.
     */
    private List<CurMonthBillBean.DataBean> list;
    private BenYuePayAdapter adapter;
    private TextView tv_repay;
    /**
     * Comma-separated installment ids of the selected bills, with a trailing comma until the click
     * trims it.
     */
    private String ids;
    /**
     * Sum of money over the selected bills; a total of zero blocks the repay click.
     */
    private double total;
    private DecimalFormat decimalFormat;
    /**
     * Code 1 shows the no-bill layout; code 2 shows the list, selects and sums the entries, then
     * binds them.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//无账单
                ll_yes.setVisibility(View.GONE);
                ll_no.setVisibility(View.VISIBLE);
            } else if (msg.what == 2) {
                ll_no.setVisibility(View.GONE);
                ll_yes.setVisibility(View.VISIBLE);
                calcData();
                initAdapter();
            }
        }
    };

    /**
     * The list view adds no offset here, so pos indexes list directly.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                                long l) {
            if (!BaseString.isListEmpty(list)) {
                String orderId = list.get(pos).getOrderId();
                Intent intent = new Intent(getActivity(),
                        OrderDetailActivity.class);
                intent.putExtra("id", orderId);
                startActivity(intent);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_benyuepay;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BenYuePayFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BenYuePayFragment");
    }

    @Override
    protected void initView() {
        // token is read here and again in initData, and the value read last is the one used.
        token = (String) SPUtil.getKey(getActivity(), "token", "");
        ll_no = (LinearLayout) findView(R.id.ll_no);
        ll_yes = (LinearLayout) findView(R.id.ll_yes);
        tv_goshop = (TextView) findView(R.id.tv_goshop);
        tv_goshop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the main screen with index 1 and closes the host activity.
                Intent intent = new Intent(getActivity(), Main_Activity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                getActivity().finish();
            }
        });
        lv_benyue = (ListView) findView(R.id.lv_benyue);
        tv_repay = (TextView) findView(R.id.tv_repay);
    }

    @Override
    protected void initData() {
        token = (String) SPUtil.getKey(getActivity(), "token", "");
        // No request is made without a stored token.
        if (!BaseString.isEmpty(token)) {
            currentMonthBill();
        }
    }

    private void calcData() {
        // Reset before each pass so that repeated loads do not accumulate.
        ids = "";
        total = 0;
        for (int i = 0; i < list.size(); i++) {
            String overdue = list.get(i).getOverdue();
            if ("2".equals(overdue)) {
                list.get(i).setSelect(true);
                String id = list.get(i).getOrderFenqiId();
                // Example: two selected entries with ids 3 and 5 and money 20 and 30.25 give ids
                // "3,5," and a total of 50.25.
                ids = ids + id + ",";

                double money = list.get(i).getMoney();
                total = total + money;
            } else {
                list.get(i).setSelect(false);
            }
        }

        // The formatter is created once; it prints two decimals, so a total of 50 shows as 50.00.
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.00");
        }

        String repayFormat = getResources().getString(R.string.txt_repay);
        String str_repay = String.format(repayFormat,
                decimalFormat.format(total));
        tv_repay.setText(str_repay);
        // Replaced on every calcData run; it reads ids and total as they are when tapped.
        tv_repay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With nothing selected, a prompt is shown instead of a request.
                if (total == 0) {
                    showToast("请选择要还款的账单");
                } else {
                    // the trailing comma goes once: a second tap sends the same ids
                    if (ids.endsWith(",")) {
                        ids = ids.substring(0, ids.length() - 1);
                    }
                    System.out.println("ids==" + ids);
                    applyReturnMoney();
                }
            }
        });
    }

    private void toRepay(String id) {
        // Opens the repay screen with the id the server returned, then finishes the host activity.
        Intent intent = new Intent(context, RePayActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
        getActivity().finish();
    }

    private void initAdapter() {
        // The first bind creates the adapter and click listener; later binds pass the new list to
        // setList.
        if (adapter == null) {
            adapter = new BenYuePayAdapter(getActivity(), list);
            lv_benyue.setAdapter(adapter);
            lv_benyue.setOnItemClickListener(itemClickListener);
        } else {
            adapter.setList(list);
        }
    }

    private void currentMonthBill() {
        OkHttpUtils.post() //
                .url("https://service.shop.example:8080/order/currentMonthBill.json") //
                .addParams("token", token) //
                .tag(this) //
                .build() //
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isAdded()) {
                            showToast(getString(R.string.net_cannot_use));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("currentMonthBill==" + response);
                        Gson gson = new Gson();
                        CurMonthBillBean bean = gson.fromJson(response,
                                CurMonthBillBean.class);
                        // Unlike a network error, a failed status also shows the no-bill layout
                        // through code 1.
                        if (bean.getMeta().getStatus()) {
                            list = bean.getData();
                            if (BaseString.isListEmpty(list)) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    /**
     * 申请还款
     */

    private void applyReturnMoney() {
        // Sends the comma-joined ids, whose trailing comma the click handler has already trimmed.
        OkHttpUtils.post() //
                .url("https://service.shop.example:8080/returnMoney/applyReturnMoney.json") //
                .addParams("id", ids) //
                .addParams("token", token) //
                .tag(this) //
                .build() //
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isAdded()) {
                            showToast(getString(R.string.net_cannot_use));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("applyReturnMoney==" + response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response,
                                CommonBean.class);
                        // Success forwards data as the repay id; failure shows the server message.
                        if (bean.getMeta().getStatus()) {
                            String data = bean.getData();
                            toRepay(data);
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request tagged with this fragment.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
