/*
 * Offers three rows, and each opens WebShowActivity on a fixed help page with its own title. The
 * activity is itself the click listener for the three rows and routes taps by view id in onClick.
 * The back row has a separate listener that only finishes. Each to* method writes the shared url
 * field, then sends it with the title as intent extras.
 */
package com.syriria.fenqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.config.FQApplication;
import com.umeng.analytics.MobclickAgent;

public class FindServicePwdActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView tvTitle;

    private LinearLayout ll_yd;
    private LinearLayout ll_lt;
    private LinearLayout ll_dx;
    /**
     * Holds the page chosen by the most recent tap; each to* method overwrites it just before
     * starting the web screen.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_servicepwd);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FindServicePwdActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindServicePwdActivity");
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
        ll_yd = (LinearLayout) findViewById(R.id.ll_yd);
        ll_lt = (LinearLayout) findViewById(R.id.ll_lt);
        ll_dx = (LinearLayout) findViewById(R.id.ll_dx);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("找回服务密码");

        //返回
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The three rows share this activity as their listener, so a new row needs both a
        // setOnClickListener call here and a matching case in onClick.
        ll_yd.setOnClickListener(this);
        ll_lt.setOnClickListener(this);
        ll_dx.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three rows fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.ll_yd:
                toYD();
                break;
            case R.id.ll_lt:
                toLT();
                break;
            case R.id.ll_dx:
                toDX();
                break;
        }
    }

    private void toYD() {
        url = "https://m.lender.example/page/find_yidong.html";
        // All three methods use the same "title" and "url" extra keys, so each page opens in
        // WebShowActivity the same way and differs only in those two values.
        Intent intent = new Intent(context, WebShowActivity.class);
        intent.putExtra("title", "移动-找回服务密码");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void toLT() {
        url = "https://m.lender.example/page/find_liantong.html";
        Intent intent = new Intent(context, WebShowActivity.class);
        intent.putExtra("title", "联通-找回服务密码");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void toDX() {
        url = "https://m.lender.example/page/find_dianxin.html";
        Intent intent = new Intent(context, WebShowActivity.class);
        intent.putExtra("title", "电信-找回服务密码");
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
