/*
 * Shown after basic authentication succeeds: it waits for a FirstEvent on the EventBus carrying
 * the granted amount and writes it into a formatted hint. It offers two exits, to the quota page
 * or the main page, and each one closes this page. The back button is hidden, so these two exits
 * are the way onward.
 */
package com.syriria.fenqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.fenqi.Main_Activity;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.AuthBaseActivity;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.event.FirstEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthSuccessActivity extends AuthBaseActivity {

    private LinearLayout ll_back;
    private TextView tvTitle;
    private TextView tv_money, tv_tie,tv_toMain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_success);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void initData() {
        // Registration here is undone in onDestroy; an event posted while the page is not
        // registered is not received by this non-sticky subscriber.
        FQApplication.getInstance().addActivity(this);
        //注册事件，接收额度信息
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AuthSuccessActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // apply() runs on every resume, including when the user returns from another page.
        apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AuthSuccessActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_tie = (TextView) findViewById(R.id.tv_tie);
        tv_toMain = (TextView) findViewById(R.id.tv_toMain);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText(R.string.base_auth);
        ll_back.setVisibility(View.GONE);
        tv_tie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImproveQuotaActivity.class);
                startActivity(intent);
                // Finishing removes this page from the back stack, so pressing back on the next
                // page does not return here.
                finish();
            }
        });

        tv_toMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Main_Activity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Delivered on the main thread, so the TextView can be updated directly; only events whose msg
     * is "money" are used, others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FirstEvent event) {
        String msg = event.getMsg();
        String money = event.getContent();
        if ("money".equals(msg)) {
            String format = getResources().getString(R.string.success_hint);
            // The amount from content fills the placeholder in success_hint, and the result is
            // parsed as HTML so markup in the resource string is rendered.
            String hint = String.format(format, money);
            tv_money.setText(Html.fromHtml(hint));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the finished page stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}
