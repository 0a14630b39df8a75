/*
 * Shows a web page titled and addressed by the "title" and "url" intent extras. initData reads the
 * extras, initView finds the views, and initEvent sets the title, wires the back button, enables
 * JavaScript and DOM storage and loads the page. Subclasses override initData and initEvent around
 * the super calls and reuse the protected fields. back walks the WebView history before closing,
 * and onDestroy destroys the WebView.
 */
package com.syriria.fenqi.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.config.FQApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页展示（协议、banner 链接等），extras: title, url
 */
public class WebShowActivity extends BaseActivity {

    /**
     * Protected so that subclasses such as WebAuthActivity can reach the views and replace title
     * or url before initEvent uses them.
     */
    protected LinearLayout ll_back;
    protected TextView tvTitle;
    protected WebView wv_show;
    protected String title;
    protected String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_show);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the runtime class name, so a subclass is reported under its own page name rather
        // than this one.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        wv_show = (WebView) findViewById(R.id.wv_show);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initEvent() {
        tvTitle.setText(title);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        wv_show.getSettings().setJavaScriptEnabled(true);
        wv_show.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        wv_show.setWebViewClient(new WebViewClient());
        // With no url extra the WebView stays blank.
        if (url != null) {
            wv_show.loadUrl(url);
        }
    }

    @Override
    protected void back() {
        // Steps back through page history first, and closes the activity only when there is no
        // earlier page.
        if (wv_show.canGoBack()) {
            wv_show.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep a second call from touching an already destroyed WebView.
        if (wv_show != null) {
            wv_show.destroy();
            wv_show = null;
        }
    }
}
