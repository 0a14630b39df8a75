/*
 * Reuses WebShowActivity's page, but takes its address from the "webUrl" extra and exposes a
 * JavaScript object named "model" whose backIndex method closes the activity.
 */
package com.syriria.fenqi.activity;

import android.webkit.JavascriptInterface;

/**
 * H5 认证页面（基础认证、提额认证），extras: title, webUrl；页面调用 model.backIndex() 时关闭
 */
public class WebAuthActivity extends WebShowActivity {

    @Override
    protected void initData() {
        super.initData();
        // Runs after super.initData has read "url", so this value replaces it.
        url = getIntent().getStringExtra("webUrl");
    }

    @Override
    protected void initEvent() {
        // Added before super.initEvent loads the page, so the interface is present from the first
        // load.
        wv_show.addJavascriptInterface(new JSAuth(), "model");
        super.initEvent();
    }

    public class JSAuth {
        @JavascriptInterface
        public void backIndex() {
            finish();
        }
    }
}
