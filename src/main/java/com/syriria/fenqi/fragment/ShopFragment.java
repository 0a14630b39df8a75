/*
 * Lists shops for the filters in the fragment arguments, with pull-down to reload page 1 and
 * pull-up to append later pages. The handler carries every step: message 2 resets to page 1 and
 * requests it, message 3 advances curPage while it is within pages, and message 1 pushes the
 * merged list into the adapter or shows a toast when it is empty. isPost is held from onBefore
 * until the response or error, and a pull that arrives meanwhile is ended at once. The inherited
 * progress dialog is shown only while isFirstLoad is true, and that flag is cleared only in
 * onResponse, so after a failed first load the next request shows the dialog again.
 */
package com.syriria.fenqi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.ShopDetail_Activity;
import com.syriria.fenqi.adapter.ShopAdapter;
import com.syriria.fenqi.base.BaseFragment;
import com.syriria.fenqi.bean.BusinessListBean;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.view.RefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ShopFragment extends BaseFragment {
    /**
     * Filter values from the arguments; a key missing from the Bundle comes back as null and is
     * sent as such.
     */
    private String ageType, areaCode, townCode, industrySubclass;
    private RefreshListView lv_shop;
    private ShopAdapter adapter;

    /**
     * curPage is the page last asked for, pages the total from the latest successful response (0
     * before any), and flag marks the pending request as a reload (1) or an append (2).
     */
    private int curPage = 1, pages,flag;


    /**
     * Cleared only after a response, so the dialog keeps appearing until one request has
     * succeeded.
     */
    private boolean isFirstLoad = true;

    /**
     * Rows of every loaded page; the adapter and click listener both read this same instance, so
     * it is changed in place.
     */
    private List<BusinessListBean.DataBean.RecordsBean> list = new ArrayList<BusinessListBean.DataBean.RecordsBean>();
    private List<BusinessListBean.DataBean.RecordsBean> tempList;

    private boolean isPost;//是否正在请求数据

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void initView() {
        Bundle mBundle = getArguments();
        ageType = mBundle.getString("ageType");
        areaCode = mBundle.getString("areaCode");
        townCode = mBundle.getString("townCode");
        industrySubclass = mBundle.getString("industrySubclass");

        lv_shop = (RefreshListView) findView(R.id.lv_shop);

        lv_shop.setOnPullDownRefreshListener(new RefreshListView.OnPullDownRefreshListener() {
            @Override
            public void pullDownRefresh() {
                if (isPost){
                    lv_shop.onPulldownRefreshComplete();
                }else {
                    // The reload is posted 200 ms later rather than run at once.
                    handler.sendEmptyMessageDelayed(2,200);
                }

            }
        });

        lv_shop.setOnPullUpRefreshListener(new RefreshListView.OnPullUpRefreshListener() {
            @Override
            public void pullUpRefresh() {
                if (isPost){
                    lv_shop.onPullupRefreshComplete();
                }else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
        // Loads page 1 as soon as the view is set up.
        handler.sendEmptyMessage(2);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                initAdapter();
            }
            if (msg.what == 2) {
                flag=1;
                curPage = 1;
                getBusinessList_V2_0();
            }

            if (msg.what == 3) {
                flag=2;
                // Example: with pages 2 and curPage 2, a pull-up makes curPage 3, which fails the
                // check, so the pull just ends without a request.
                curPage++;
                if (curPage <= pages) {
                    getBusinessList_V2_0();
                } else {
                    lv_shop.onPullupRefreshComplete();
                }
            }
        }
    };

    private void initAdapter() {
        // The toast appears whenever a load leaves list empty; the adapter and its rows stay as
        // they were.
        if (BaseString.isListEmpty(list)){
            showToast("暂无推荐商家");
        } else {
            // The adapter and click listener are created once; later loads hand the same list back
            // through setList.
            if (adapter==null){
                adapter = new ShopAdapter(getActivity(), list);
                lv_shop.setAdapter(adapter);
                lv_shop.setVisibility(View.VISIBLE);
                lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position is lowered by one before indexing, so the row at position 1
                        // maps to list entry 0.
                        BusinessListBean.DataBean.RecordsBean bean = list.get(position-1);
                        // Only status 1 opens the shop detail with its id; any other status shows
                        // a not-yet-online toast.
                        if (bean.getStatus()==1){
                            MobclickAgent.onEvent(getActivity(),"business_tab_switch","商家");
                            String shopId = bean.getId();
                            Intent intent = new Intent(getActivity(), ShopDetail_Activity.class);
                            intent.putExtra("shopId", shopId);
                            startActivity(intent);
                        }else {
                            showToast("暂未上线，敬请期待");
                        }
                    }
                });
            }else {
                adapter.setList(list);
            }
        }
    }

    /**
     * 获取商圈列表数据
     */
    private void getBusinessList_V2_0() {
        OkHttpUtils.post()
                .url("https://service.installment.example:8080/getBusinessList_V2_0.json")
                .addParams("industrySubclass", industrySubclass)
                .addParams("ageType", ageType)
                .addParams("areaCode", areaCode)
                .addParams("townCode", townCode)
                .addParams("page", curPage + "")
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(Request request, int id) {
                        // The dialog is shown only before the first response, so later pulls rely
                        // on the list's own indicators.
                        if (isFirstLoad){
                            dialog.show();
                        }
                        isPost = true;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println("onError==" + e.getMessage());
                        // Both pull indicators are ended because the callback does not track which
                        // pull started the request.
                        lv_shop.onPulldownRefreshComplete();
                        lv_shop.onPullupRefreshComplete();
                        // the page that failed is asked for again on the next pull-up
                        if (curPage > 1) {
                            curPage--;
                        }
                        // Dismissed only if showing, since requests after the first load never
                        // show it.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        isPost = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("getBusinessList==" + response);
                        Gson gson = new Gson();
                        BusinessListBean bean = gson.fromJson(response, BusinessListBean.class);
                        // On a false status no rows change, but the dialog, indicators and flags
                        // are still reset below.
                        if (bean.getMeta().getStatus()) {
                            pages = bean.getData().getPages();
                            tempList = bean.getData().getRecords();
                            // A reload drops the old rows first and an append keeps them, e.g.
                            // three pages of 10 records leave 30 rows in list.
                            if (flag==1){
                                list.clear();
                            }
                            list.addAll(tempList);
                            // The adapter update goes through the handler as message 1.
                            handler.sendEmptyMessage(1);
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        lv_shop.onPulldownRefreshComplete();
                        lv_shop.onPullupRefreshComplete();
                        isFirstLoad = false;
                        isPost = false;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this fragment, as set in getBusinessList_V2_0.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
