/*
 * Collects a free-text suggestion and posts it to the feedback endpoint. onCreate runs initData,
 * initView and initEvent in that order, so the views found in initView exist before initEvent
 * attaches listeners. A submit tap trims the text and rejects empty input. Otherwise
 * commitFeedback sends the text and acts on the parsed status. The request is tagged with this
 * activity so onDestroy can cancel it, and onResume and onPause report page start and end to the
 * analytics agent.
 */
package com.syriria.fenqi.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FeedBackActivity extends BaseActivity {

    private LinearLayout ll_back;
    private TextView tvTitle;

    private EditText suggest_et;
    private TextView submit_btn;
    /**
     * Trimmed text from the last submit tap; commitFeedback sends it as the "content" parameter.
     */
    private String suggest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedBackActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedBackActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        suggest_et = (EditText) findViewById(R.id.suggest_et);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("");

        //返回
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means input of only spaces counts as empty, so "   " shows the
                // toast and nothing is sent.
                suggest = suggest_et.getText().toString().trim();
                if (BaseString.isEmpty(suggest)) {
                    showToast("内容不能为空");
                } else {
                    commitFeedback();
                }
            }
        });
    }

    private void commitFeedback() {
        // The request is tagged with the activity so onDestroy can cancel it if the user leaves
        // before a reply arrives.
        OkHttpUtils
                .post()
                .url("https://service.lender.example:8080/feedback.json")
                .addParams("content", suggest)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any transport failure shows the generic network toast; the text stays in
                        // the field, so the user can tap submit again.
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("onResponse==" + response);
                        Gson gson = new Gson();
                        // The body is parsed as CommonBean, and only its meta status and message
                        // are used below.
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            // On success, the dialog's OK button finishes the activity and returns
                            // the user to the previous screen.
                            showHintDialog(getString(R.string.sys_hint),
                                    getString(R.string.commit_success), false,
                                    getString(R.string.sys_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    });
                        } else {
                            // On failure the server's message is shown and the page stays open
                            // with the typed text intact.
                            showHintDialog(getString(R.string.sys_hint), bean.getMeta().getMessage(),
                                    false);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity so its callback no longer runs
        // against the destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
