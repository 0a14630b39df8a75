/*
 * Shows a paged list of teachers for the id passed in the Intent. Each page comes from a POST that
 * sends the id and a page number, and Gson parses the JSON reply. initEvent attaches pull-down and
 * pull-up handlers to the RefreshListView and sends the first request. Each successful reply
 * appends its records to the shared list and messages the handler, which builds or refreshes the
 * adapter. curPage, pages and list are shared by the pull handlers and the network callback.
 * Requests are tagged with the activity so onDestroy can cancel them.
 */
package com.syriria.fenqi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.adapter.TeacherAdapter;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.TeacherListBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.view.RefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TeacherInfoActivity extends BaseActivity {

    private RefreshListView lv_teacher;
    private LinearLayout ll_back;
    private TextView tvTitle;
    private String id;
    /**
     * One-based page number sent with each request: pull-down resets it to 1, pull-up increments
     * it, and a failed request steps it back by one.
     */
    private int curPage = 1;
    /**
     * Page count from the last successful reply; it is 0 until then, so an early pull-up (curPage
     * 2 > 0) only closes the refresh indicator.
     */
    private int pages;
    private List<TeacherListBean.DataBean.RecordsBean> tempList;
    /**
     * Records from every page loaded so far; the adapter is built on this same list object, so
     * clearing or appending here changes what it shows.
     */
    private List<TeacherListBean.DataBean.RecordsBean> list = new ArrayList<>();
    private TeacherAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_info);
        // initData must run first because it reads the id, and initEvent both needs the views from
        // initView and sends the first request.
        initData();
        initView();
        initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TeacherInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TeacherInfoActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Message what 1, sent after records are appended, builds or refreshes the adapter; any other
     * value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                initAdapter();
            }
        };
    };

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        lv_teacher = (RefreshListView) findViewById(R.id.lv_teacher);
    }

    @Override
    protected void initEvent() {
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText(R.string.teacher_info);
        lv_teacher.setOnPullDownRefreshListener(new RefreshListView.OnPullDownRefreshListener() {
            @Override
            public void pullDownRefresh() {
                lv_teacher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the page and clearing the list before the request makes page 1
                        // replace the rows instead of being appended to them.
                        curPage = 1;
                        list.clear();
                        getBusinessTeachers_V2_0();
                    }
                }, 1000);
            }
        });
        lv_teacher.setOnPullUpRefreshListener(new RefreshListView.OnPullUpRefreshListener() {
            @Override
            public void pullUpRefresh() {
                lv_teacher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With pages = 3 and curPage = 3, the increment gives 4 > 3, so no request
                        // is sent and only the pull-up indicator is closed.
                        curPage++;
                        if (curPage <= pages) {
                            getBusinessTeachers_V2_0();
                        } else {
                            lv_teacher.onPullupRefreshComplete();
                        }
                    }
                }, 1000);
            }
        });
        getBusinessTeachers_V2_0();
    }

    /**
     * The first call wraps the list in a new TeacherAdapter and sets it on the view; later calls
     * hand the same list to setList.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new TeacherAdapter(this, list);
            lv_teacher.setAdapter(adapter);
        } else {
            adapter.setList(list);
        }
    }

    private void getBusinessTeachers_V2_0() {
        // The id and page number are sent as form parameters, and tag(this) links the request to
        // this activity for cancelling in onDestroy.
        OkHttpUtils.post().url("https://service.lendapp.example:8080/getBusinessTeachers_V2_0.json")
                .addParams("id", id)
                .addParams("page", curPage + "")
                .tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                lv_teacher.onPulldownRefreshComplete();
                lv_teacher.onPullupRefreshComplete();
                // the page that failed is asked for again on the next pull-up
                if (curPage > 1) {
                    curPage--;
                }
                showToast(getString(R.string.net_cannot_use));
            }

            @Override
            public void onResponse(String content, int i) {
                System.out.println("getBusinessTeachers_V2_0==" + content);
                Gson gson = new Gson();
                TeacherListBean bean = gson.fromJson(content, TeacherListBean.class);
                // When the status is false, the server's message is shown and the list and page
                // count stay unchanged.
                if (bean.getMeta().getStatus()) {
                    pages = bean.getData().getPages();
                    int total = bean.getData().getTotal();
                    // A total of 0 removes both pull listeners, so the list can no longer be
                    // refreshed or paged, and shows a notice instead.
                    if (total != 0) {
                        tempList = bean.getData().getRecords();
                        // Appends only the records of the page just fetched, so the list grows one
                        // page per pull-up until pull-down clears it.
                        list.addAll(tempList);
                        handler.sendEmptyMessage(1);
                    } else {
                        lv_teacher.setOnPullUpRefreshListener(null);
                        lv_teacher.setOnPullDownRefreshListener(null);
                        showToast("暂无师资介绍");
                    }
                } else {
                    showToast(bean.getMeta().getMessage());
                }
                // Both indicators are closed after every reply, whichever branch ran.
                lv_teacher.onPulldownRefreshComplete();
                lv_teacher.onPullupRefreshComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still running that was tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
