/*
 * Displays the installed version name and opens the feedback screen when its row is tapped.
 * Base-class helpers set up the back button and title before initData, initView and initEvent run.
 * initEvent only fills and wires the views that initView has already looked up.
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
import com.syriria.fenqi.util.VersionUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们：应用名、版本号、意见反馈入口
 */
public class AboutActivity extends BaseActivity {

    private TextView tv_version;
    private LinearLayout ll_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initBackButton();
        setTitleBar(R.string.about);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AboutActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initView() {
        tv_version = (TextView) findViewById(R.id.tv_version);
        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
    }

    @Override
    protected void initEvent() {
        // The version name is fetched through VersionUtil at runtime, so the label follows the
        // installed package.
        tv_version.setText("版本 " + VersionUtil.getVersionName(context));
        ll_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, FeedBackActivity.class));
            }
        });
    }
}
