/*
 * Shows the signed-in user's messages in a paged list with pull-down refresh and pull-up loading,
 * and marks a message read when it is tapped. Every load goes through getMsg with the stored token
 * and curPage. The handler drives it: message 2 reloads page 1 and replaces the list, message 3
 * asks for the next page and appends it, and message 1 sends the read update, whose response posts
 * message 2 to reload. isPost is true while getMsg is waiting for a response, so pulls made during
 * that time end at once without a second request.
 */
package com.syriria.fenqi.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.adapter.MyMsgAdapter;
import com.syriria.fenqi.base.BaseFragment;
import com.syriria.fenqi.bean.MsgBean;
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

public class MyMsgFragment extends BaseFragment {
    private RefreshListView lv_mymsg;
    /**
     * Holds the records of the page most recently received.
     */
    private List<MsgBean.DataBean.RecordsBean> tempList;
    private MyMsgAdapter adapter;
    /**
     * The one backing list, shared with the adapter; it is cleared and refilled in place, never
     * replaced.
     */
    private List<MsgBean.DataBean.RecordsBean> list = new ArrayList<>();
    private String token;
    private int curPage = 1;
    /**
     * 1 means the next response replaces the list, 2 means it is appended.
     */
    private int flag;
    /**
     * Total page count from the last successful response; it stays 0 until one arrives.
     */
    private int pages;
    private boolean isPost;
    private RelativeLayout rl_msg;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mymsg;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyMsgFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyMsgFragment");
    }

    @Override
    protected void initView() {
        // The token is read once here and used by both requests.
        token = (String) SPUtil.getKey(getActivity(), "token", "");
        rl_msg = (RelativeLayout) findView(R.id.rl_msg);
        lv_mymsg = (RefreshListView) findView(R.id.lv_mymsg);
        lv_mymsg.setOnPullDownRefreshListener(new RefreshListView.OnPullDownRefreshListener() {
            @Override
            public void pullDownRefresh() {
                //下拉刷新
                if (isPost) {
                    // A request is already in flight, so the pull animation is ended without
                    // starting another one.
                    lv_mymsg.onPulldownRefreshComplete();
                } else {
                    handler.sendEmptyMessageDelayed(2, 200);
                }
            }
        });
        lv_mymsg.setOnPullUpRefreshListener(new RefreshListView.OnPullUpRefreshListener() {
            @Override
            public void pullUpRefresh() {
                //上拉刷新
                if (isPost) {
                    lv_mymsg.onPullupRefreshComplete();
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
        // Starts the first load of page 1 when the view is set up.
        handler.sendEmptyMessage(2);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The adapter is created on the first non-empty response, which also swaps the empty view
        // for the list; later responses pass the same list back through setList.
        if (adapter == null) {
            adapter = new MyMsgAdapter(getActivity(), list);
            lv_mymsg.setAdapter(adapter);
            lv_mymsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (!BaseString.isListEmpty(list)) {
                        // One is subtracted from the clicked position before indexing list, so the
                        // list view's position i maps to record i - 1.
                        MsgBean.DataBean.RecordsBean bean = list.get(i - 1);
                        if (bean != null) {
                            int status = bean.getStatus();
                            // Only messages with status 1 trigger the read update; taps on others
                            // do nothing.
                            if (status == 1) {
                                Message msg = Message.obtain();
                                String id = bean.getId();
                                msg.what = 1;
                                msg.obj = id;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            });
            rl_msg.setVisibility(View.GONE);
            lv_mymsg.setVisibility(View.VISIBLE);
        } else {
            adapter.setList(list);
        }
    }


    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                String id = (String) msg.obj;
                msgClickUpdate_V2_0(id);
            }
            if (msg.what == 2) {
                flag = 1;
                curPage = 1;
                getMsg();
            }
            if (msg.what == 3) {
                flag = 2;
                // curPage is raised before the check. Example: pages 3 and curPage 3 become 4,
                // which is more than 3, so no request is sent and the pull-up just ends.
                curPage++;
                if (curPage <= pages) {
                    getMsg();
                } else {
                    lv_mymsg.onPullupRefreshComplete();
                }
            }
        }

        ;
    };

    /**
     * 获取消息
     */
    private void getMsg() {
        OkHttpUtils
                .post()
                .url("https://api.example:8080/user/msg_V2_0.json")
                .addParams("token", token)
                .addParams("page", curPage + "")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        // Marks the request as in flight before it is sent; both onResponse and
                        // onError set it back to false.
                        isPost = true;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        lv_mymsg.onPulldownRefreshComplete();
                        lv_mymsg.onPullupRefreshComplete();
                        // the page that failed is asked for again on the next pull-up
                        if (curPage > 1) {
                            curPage--;
                        }
                        isPost = false;
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("getMsg==" + response);
                        Gson gson = new Gson();
                        MsgBean bean = gson.fromJson(response, MsgBean.class);
                        if (bean.getMeta().getStatus()) {
                            pages = bean.getData().getPages();
                            int total = bean.getData().getTotal();
                            // With a total of 0 the empty view is shown and the list is hidden,
                            // but list keeps any earlier records.
                            if (total > 0) {
                                // A refresh (flag 1) clears the old records first; a next-page
                                // load keeps them and appends.
                                if (flag == 1) {
                                    list.clear();
                                }
                                tempList = bean.getData().getRecords();
                                list.addAll(tempList);
                                initAdapter();
                            } else {
                                lv_mymsg.setVisibility(View.GONE);
                                rl_msg.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                        // Both pull animations are ended and isPost is cleared for every parsed
                        // response, whatever its status.
                        lv_mymsg.onPulldownRefreshComplete();
                        lv_mymsg.onPullupRefreshComplete();
                        isPost = false;
                    }
                });
    }

    /**
     * 更新用户消息已读状态
     */
    private void msgClickUpdate_V2_0(String id) {
        // Sends the tapped message's id with the token; any response reloads page 1 through
        // message 2, while an error is only printed and nothing is reloaded.
        OkHttpUtils
                .post()
                .url("https://api.example:8080/user/msgClickUpdate_V2_0.json")
                .addParams("token", token)
                .addParams("id", id)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println("onError==" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("msgClickUpdate_V2_0==" + response);
                        handler.sendEmptyMessage(2);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this fragment so their callbacks do not run after it is
        // destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
