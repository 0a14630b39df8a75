/*
 * Loads system messages page by page from the server and shows them in a pull-to-refresh list, or
 * an empty-state layout when there are none. Pull-downs and pull-ups do not request directly: they
 * post message 1 (reload from page 1) or 2 (next page) to the handler, which sets flag and curPage
 * and calls systemMsg. The isPost field is raised when a request starts and cleared in both
 * callbacks, so overlapping pulls are turned away. The response callback appends records to the
 * shared list and refreshes or creates the adapter. Pending requests are tagged with the fragment
 * and cancelled in onDestroy.
 */
package com.syriria.fenqi.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.adapter.SysMsgAdapter;
import com.syriria.fenqi.base.BaseFragment;
import com.syriria.fenqi.bean.SysMsgBean;
import com.syriria.fenqi.view.RefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class SysMsgFragment extends BaseFragment {
    private RefreshListView lv_sysmsg;
    private RelativeLayout rl_msg;
    private int curPage =1;
    /**
     * True from onBefore until onError or onResponse finishes, so a pull made while a request is
     * in flight only closes its indicator instead of starting another request.
     */
    private boolean isPost;
    /**
     * 1 marks a pull-down reload and 2 a pull-up page load; onResponse clears the list only for 1.
     */
    private int flag;//刷新标志
    private List<SysMsgBean.DataBean.RecordsBean> tempList;
    private List<SysMsgBean.DataBean.RecordsBean>list=new ArrayList<>();
    private SysMsgAdapter adapter;
    /**
     * Message 1 restarts from page 1; message 2 moves to the next page but only requests it while
     * curPage stays within pages, e.g. with pages 3 and curPage 3 a pull-up makes curPage 4 and
     * just closes the pull-up indicator.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                flag=1;
                curPage=1;
                systemMsg();
            }
            if(msg.what==2){
                flag=2;
                curPage++;
                if(curPage<=pages){
                    systemMsg();
                }else{
                    lv_sysmsg.onPullupRefreshComplete();
                }
            }

        }
    };

    /**
     * Page count reported by the last successful response; it stays 0 until one arrives.
     */
    private int pages;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sysmsg;
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SysMsgFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SysMsgFragment");
    }
    @Override
    protected void initView() {
        rl_msg = (RelativeLayout) findView(R.id.rl_msg);
        lv_sysmsg = (RefreshListView) findView(R.id.lv_sysmsg);
        lv_sysmsg.setOnPullDownRefreshListener(new RefreshListView.OnPullDownRefreshListener() {
            @Override
            public void pullDownRefresh() {
                if (isPost) {
                    lv_sysmsg.onPulldownRefreshComplete();
                } else {
                    handler.sendEmptyMessageDelayed(1, 200);
                }
            }
        });

        lv_sysmsg.setOnPullUpRefreshListener(new RefreshListView.OnPullUpRefreshListener() {
            @Override
            public void pullUpRefresh() {
                if (isPost) {
                    lv_sysmsg.onPullupRefreshComplete();
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });
        // The first load takes the same message-1 path as a pull-down, so it starts at page 1 with
        // flag 1.
        handler.sendEmptyMessage(1);

    }

    /**
     * Builds the adapter once over the shared list and swaps the empty layout for the list; later
     * calls hand the same list to setList so the adapter sees records that were appended or
     * cleared.
     */
    private void initAdapter() {
        if(adapter==null){
            adapter = new SysMsgAdapter(getActivity(), list);
            lv_sysmsg.setAdapter(adapter);

            rl_msg.setVisibility(View.GONE);
            lv_sysmsg.setVisibility(View.VISIBLE);
        }else{
            adapter.setList(list);
        }
    }
    private void systemMsg(){
        // The fragment is the request tag so onDestroy can cancel whatever is still pending.
        OkHttpUtils.post()
                .url("https://service.appserver.example:8080/systemMsg_V2_0.json")
                .addParams("page",curPage+"")
                .tag(this)
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onBefore(Request request, int id) {
                        isPost=true;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println("systemMsg==" + e.getMessage());
                        lv_sysmsg.onPulldownRefreshComplete();
                        lv_sysmsg.onPullupRefreshComplete();
                        // the page that failed is asked for again on the next pull-up
                        if (curPage > 1) {
                            curPage--;
                        }
                        isPost = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("systemMsg==" + response);
                        Gson gson = new Gson();
                        SysMsgBean bean = gson.fromJson(response, SysMsgBean.class);
                        if (bean.getMeta().getStatus()) {
                            // a pull-down refresh reloads from the first page
                            if(flag==1){
                                list.clear();
                            }
                            pages=bean.getData().getPages();
                            int total = bean.getData().getTotal();
                            // A total of 0 shows the empty layout in place of the list and leaves
                            // the list and adapter untouched.
                            if(total>0){
                                tempList = bean.getData().getRecords();
                                list.addAll(tempList);
                                 initAdapter();
                            }else{
                                lv_sysmsg.setVisibility(View.GONE);
                                rl_msg.setVisibility(View.VISIBLE);
                            }

                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                        // Both indicators are closed whichever pull started the request, and
                        // isPost is cleared so the next pull can send a new request.
                        lv_sysmsg.onPulldownRefreshComplete();
                        lv_sysmsg.onPullupRefreshComplete();
                        isPost = false;
                    }
                });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

}
