/*
 * Shows a paged list of orders filtered by the status argument, loaded from the server one page at
 * a time. Pull-down and pull-up gestures post message codes to a Handler, which sets flag and
 * curPage and then calls ordersList. The response either replaces or extends list, then posts a
 * further code to show the empty layout or bind the adapter. isPost is raised while a request is
 * pending, so gestures made during that time only close the refresh indicator. The first load
 * starts from initData by posting the same code a pull-down uses.
 */
package com.syriria.fenqi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.OrderDetailActivity;
import com.syriria.fenqi.adapter.AllOrderAdapter;
import com.syriria.fenqi.base.BaseLazy_Fragment;
import com.syriria.fenqi.bean.OrderBean;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.view.RefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class AllOrderFragment extends BaseLazy_Fragment {
    /**
     * Server filter taken from the newInstance arguments and sent with every page request.
     */
    private String status;//创建出来的类型
    private RefreshListView lv_allorder;
    private AllOrderAdapter adapter;
    private RelativeLayout rl_no;
    private String token;
    /**
     * 1-based page number sent to the server; reset to 1 on refresh and advanced by one on each
     * pull-up.
     */
    private int curPage = 1;
    private boolean isPost;//是否正在发送请求
    /**
     * Page count from the last successful response; pull-up stops requesting once curPage exceeds
     * it.
     */
    private int pages;
    /**
     * Accumulated records shared with the adapter; a refresh clears it and a pull-up appends to
     * it.
     */
    private List<OrderBean.DataBean.RecordsBean> list = new ArrayList<>();
    private List<OrderBean.DataBean.RecordsBean> tempList;
    /**
     * Set to 1 after a pull-down and 2 after a pull-up; onResponse reads it to decide whether to
     * clear list before appending.
     */
    private int flag;//当前执行的方法去
    /**
     * Message codes: 1 shows the empty layout, 2 binds the data, 3 reloads from page 1, and 4
     * loads the next page.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//list无内容
                lv_allorder.setVisibility(View.GONE);
                rl_no.setVisibility(View.VISIBLE);
            }
            if (msg.what == 2) {//list有内容，初始化适配器
                initAdapter();
            }
            if (msg.what == 3) {//下拉刷新
                flag = 1;
                curPage = 1;
                ordersList();
            }
            if (msg.what == 4) {//上拉加载
                flag = 2;
                curPage++;
                // Example: with pages 3 and curPage 2, a pull-up asks for page 3; the next pull-up
                // makes curPage 4 and only closes the footer indicator, without a request.
                if (curPage <= pages) {
                    ordersList();
                } else {
                    lv_allorder.onPullupRefreshComplete();
                }
            }
        };
    };

    /**
     * 获取当前fragment的对象
     */

    public static AllOrderFragment newInstance(String status) {
        // Passes status through the arguments bundle, so initView can read it back after the
        // fragment is recreated.
        AllOrderFragment fragment = new AllOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_allorder;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page start to analytics; onPause reports the matching end.
        MobclickAgent.onPageStart("AllOrderFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AllOrderFragment");
    }

    @Override
    protected void initView() {
        // Reads the status stored by newInstance; token comes from shared storage and defaults to
        // empty.
        status = getArguments().getString("status");
        token = (String) SPUtil.getKey(getActivity(), "token", "");
        rl_no = (RelativeLayout) findView(R.id.rl_no);
        lv_allorder = (RefreshListView) findView(R.id.lv_allorder);
        lv_allorder.setOnPullDownRefreshListener(new RefreshListView.OnPullDownRefreshListener() {
            @Override
            public void pullDownRefresh() {
                // A request is already in flight, so the gesture only closes the header indicator
                // and no second request starts.
                if (isPost) {
                    lv_allorder.onPulldownRefreshComplete();
                    return;
                }
                // The refresh is posted with a 200 ms delay; the handler then resets to page 1.
                handler.sendEmptyMessageDelayed(3, 200);
            }
        });
        lv_allorder.setOnPullUpRefreshListener(new RefreshListView.OnPullUpRefreshListener() {
            @Override
            public void pullUpRefresh() {
                if (isPost) {
                    lv_allorder.onPullupRefreshComplete();
                    return;
                }
                handler.sendEmptyMessage(4);
            }
        });
    }

    @Override
    protected void initData() {
        // The initial load goes through the same path as a pull-down, so flag is 1 and list starts
        // cleared.
        handler.sendEmptyMessage(3);
    }

    private void initAdapter() {
        // Only the first successful load creates the adapter, wires item clicks and swaps the
        // empty layout for the list; later loads hand the same list back to the adapter.
        if (adapter == null) {
            adapter = new AllOrderAdapter(getActivity(), list);
            lv_allorder.setAdapter(adapter);
            lv_allorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long itemId) {
                    if (!BaseString.isListEmpty(list)) {
                        OrderBean.DataBean.RecordsBean bean = list
                                .get(pos - 1);
                        String id = bean.getId();
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                        // The host activity is finished after the detail screen is started.
                        getActivity().finish();
                    }
                }
            });
            rl_no.setVisibility(View.GONE);
            lv_allorder.setVisibility(View.VISIBLE);
        } else {
            adapter.setList(list);
        }
    }

    private void ordersList() {
        // Posts status, token and the current page, tagged with this fragment so that onDestroy
        // can cancel the request.
        OkHttpUtils.post().url("https://service.shop.example:8080/order/ordersList_V2_0.json") //
                .addParams("status", status)//
                .addParams("token", token)//
                .addParams("page", "" + curPage)//
                .tag(this)//
                .build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // Marks the request as pending; both onError and onResponse clear the mark.
                isPost = true;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Views and resources are touched only while the fragment is attached.
                if (isAdded()) {
                    lv_allorder.onPulldownRefreshComplete();
                    lv_allorder.onPullupRefreshComplete();
                    // the page that failed is asked for again on the next pull-up
                    if (curPage > 1) {
                        curPage--;
                    }
                    isPost = false;
                    showToast(getString(R.string.net_cannot_use));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("ordersList==" + response);
                Gson gson = new Gson();
                OrderBean bean = gson.fromJson(response, OrderBean.class);
                if (bean.getMeta().getStatus()) {
                    // pages is updated from every successful response, whichever gesture started
                    // it.
                    pages = bean.getData().getPages();
                    int total = bean.getData().getTotal();
                    // A total of zero shows the empty layout through code 1, whatever flag is.
                    if (total > 0) {
                        if (flag == 1) {//下拉刷新
                            list.clear();
                        }
                        tempList = bean.getData().getRecords();
                        list.addAll(tempList);
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    showToast(bean.getMeta().getMessage());
                }
                // Both indicators are closed whichever gesture started the request, and isPost is
                // cleared last so new gestures are accepted.
                lv_allorder.onPulldownRefreshComplete();
                lv_allorder.onPullupRefreshComplete();
                isPost = false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending order request tagged with this fragment.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
