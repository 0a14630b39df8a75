/*
 * Shows the first-launch guide. When its button is tapped, it records in preferences that the
 * guide has been used and moves on to the main screen.
 */
package com.syriria.fenqi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.config.SpConst;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 首次启动的引导页
 */
public class GuideActivity extends BaseActivity {

    private TextView tv_go;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GuideActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GuideActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initView() {
        tv_go = (TextView) findViewById(R.id.tv_go);
    }

    @Override
    protected void initEvent() {
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored before leaving, so KEY_ISFIRSTUSE reads false from then on.
                // finish() removes the guide from the back stack, so pressing back on the main
                // screen does not return here.
                SPUtil.put(context, SpConst.KEY_ISFIRSTUSE, false);
                startActivity(new Intent(context, Main_Activity.class));
                finish();
            }
        });
    }
}
