/*
 * Shows a help list: a header row with a customer-service number, then question categories titled
 * from the help_txt string array. The first onResume fetches question data. On success the
 * response list is stored, and a handler message builds the adapter from the titles and that list.
 * Tapping a category opens CommonProblemActivity with its title and a one-based type, and tapping
 * the header dials the shown number. The request is tagged with the activity and cancelled in
 * onDestroy.
 */
package com.syriria.fenqi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.adapter.HelpAdapter;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.QuestionBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class HelpCenterActivity extends BaseActivity {

    private ListView lv_help;
    private LinearLayout ll_kefu;
    private TextView tv_tel;

    /**
     * Category titles indexed from 0; their list positions are one higher because the header takes
     * position 0.
     */
    private String[] txts;

    /**
     * Question data from the last successful fetch; null until then, and initAdapter is only
     * triggered after it is set.
     */
    private List<QuestionBean.DataBean> list;

    /**
     * Limits the question request to the first onResume, so returning to the screen does not fetch
     * again.
     */
    private boolean isFirst = true;
    /**
     * Bound to the main thread's looper because the field is set while the activity is
     * constructed; message 0 builds the adapter, and other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initAdapter();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpcenter);
        setImmerseLayout();
        initBackButton();
        setTitleBar(R.string.help_center);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HelpCenterActivity");
        MobclickAgent.onResume(this);
        if (isFirst) {
            isFirst = false;
            question();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HelpCenterActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        txts = getResources().getStringArray(R.array.help_txt);
    }

    @Override
    protected void initView() {
        lv_help = (ListView) findViewById(R.id.lv_help);
    }

    @Override
    protected void initEvent() {
        // The header is inflated with no parent and then added to the list, where it becomes
        // position 0.
        View headerView = inflater.inflate(R.layout.help_head, null);
        ll_kefu = (LinearLayout) headerView.findViewById(R.id.ll_kefu);
        tv_tel = (TextView) headerView.findViewById(R.id.tv_tel);

        ll_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tel = tv_tel.getText().toString();
                // Dialing is skipped when the number label is empty.
                if (!BaseString.isEmpty(tel)) {
                    Intent intent = new Intent();
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call itself.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + tel));
                    startActivity(intent);
                }
            }
        });

        // The header is added here, before initAdapter sets any adapter on the list.
        lv_help.addHeaderView(headerView);
    }

    private void initAdapter() {
        HelpAdapter adapter = new HelpAdapter(this, txts, list);
        lv_help.setAdapter(adapter);

        lv_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                                    long l) {
                Intent intent = new Intent(context, CommonProblemActivity.class);
                // pos counts the header as 0, so pos - 1 indexes txts: tapping the first category
                // gives pos 1, title txts[0] and type "1".
                intent.putExtra("title", txts[pos - 1]);
                intent.putExtra("type", "" + pos);
                startActivity(intent);
            }
        });
    }

    private void question() {
        OkHttpUtils
                .post()
                .url("https://service.lender.example:8080/question.json")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("question==" + response);
                        Gson gson = new Gson();
                        QuestionBean bean = gson.fromJson(response, QuestionBean.class);
                        if (bean.getMeta().getStatus()) {
                            // The list is stored before the message is posted, so initAdapter sees
                            // the new data.
                            list = bean.getData();

                            handler.sendEmptyMessage(0);
                        } else {
                            // On failure the server's message is shown and no categories appear;
                            // isFirst is already false, so resuming does not retry.
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending question request so its callback does not run after the screen is
        // gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
