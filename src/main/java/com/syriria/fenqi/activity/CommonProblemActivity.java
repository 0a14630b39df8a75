/*
 * Lists the questions and answers for one help-centre category. The "title" and "type" intent
 * extras are read in initData. The title goes to the title bar, and the type is posted to
 * questionList. The returned items fill a ListView through an inline ArrayAdapter. onDestroy
 * cancels the requests tagged with this activity.
 */
package com.syriria.fenqi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.QuestionListBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 常见问题：帮助中心某一分类（extras: title, type）的问题与解答
 */
public class CommonProblemActivity extends BaseActivity {

    private ListView lv_problem;
    private String title;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_problem);
        initBackButton();
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommonProblemActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommonProblemActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        // Missing extras come back as null and are passed on unchanged to setTitleBar and the
        // request.
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initView() {
        lv_problem = (ListView) findViewById(R.id.lv_problem);
    }

    @Override
    protected void initEvent() {
        setTitleBar(title);
        questionList();
    }

    private void questionList() {
        OkHttpUtils.post().url("https://service.lender.example:8080/questionList.json").addParams("type", type)
                .tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(getString(R.string.net_cannot_use));
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("questionList==" + response);
                QuestionListBean bean = new Gson().fromJson(response, QuestionListBean.class);
                if (bean.getMeta().getStatus()) {
                    // A successful but empty result shows the no-data toast, and the list is left
                    // without an adapter.
                    if (BaseString.isListEmpty(bean.getData())) {
                        showToast(getString(R.string.no_data));
                    } else {
                        initAdapter(bean.getData());
                    }
                } else {
                    showToast(bean.getMeta().getMessage());
                }
            }
        });
    }

    private void initAdapter(List<QuestionListBean.DataBean> list) {
        // The layout is passed to ArrayAdapter, but getView is overridden to bind the title and
        // content views itself, so the adapter's default toString-based binding is not used.
        lv_problem.setAdapter(new ArrayAdapter<QuestionListBean.DataBean>(this, R.layout.problem_item, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and a new row is inflated only when none is offered.
                // The inflater comes from the base class.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.problem_item, parent, false);
                }
                QuestionListBean.DataBean item = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
                ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getContent());
                return convertView;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending question request so its callback does not touch the list after the
        // screen is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
