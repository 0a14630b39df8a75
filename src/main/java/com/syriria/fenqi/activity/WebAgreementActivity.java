/*
 * Shows the agreement for an order in a WebView and lets the user continue only after scrolling to
 * its end. initData builds the page address from the orderId and token extras. JavaScript is
 * enabled and a JSAgree object is exposed as "model" so the page can call backIndex to close the
 * screen. A scroll listener on CustomWebView keeps isBottom current. The button calls
 * confirmContractInfo from PayBaseActivity only while isBottom is true. A FirstEvent with message
 * "success" then opens ApplyFenqi_2_Activity with the name and order id and finishes this screen.
 */
package com.syriria.fenqi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.base.PayBaseActivity;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.event.FirstEvent;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.view.CustomWebView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebAgreementActivity extends PayBaseActivity {

    private LinearLayout ll_back;
    private TextView tvTitle;
    private CustomWebView wv_agree;
    private String url;
    private TextView btn_fenqi;
    private JSAgree jsAgree;
    /**
     * Starts false and is updated on every scroll, so scrolling back up from the end blocks the
     * button again.
     */
    private boolean isBottom;
    private String token;
    private String orderId;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_agreement);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebAgreementActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebAgreementActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        name = getIntent().getStringExtra("name");
        token = getIntent().getStringExtra("token");
        orderId = getIntent().getStringExtra("orderId");
        // The order id and token are concatenated into the query string exactly as they arrive in
        // the Intent.
        url = "https://m.lendapp.example/buy_agreement.html?orderId=" + orderId + "&token=" + token;
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        wv_agree = (CustomWebView) findViewById(R.id.wv_agree);
        btn_fenqi = (TextView) findViewById(R.id.btn_fenqi);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText(getString(R.string.fenqi_agreement));
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_fenqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBottom) {
                    confirmContractInfo(token, orderId);
                } else {
                    showToast("请浏览完整合同再进行下一步操作");
                }
            }
        });
        loadLocalHtml();
        webViewScroolChangeListener();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadLocalHtml() {
        if (!BaseString.isEmpty(url)) {
            wv_agree.getSettings().setJavaScriptEnabled(true);
            // LOAD_NO_CACHE fetches the agreement from the network on each load rather than from
            // the WebView cache.
            wv_agree.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            jsAgree = new JSAgree(this);
            // Page script reaches the JSAgree instance under the name "model"; only its
            // @JavascriptInterface methods are callable from the page.
            wv_agree.addJavascriptInterface(jsAgree, "model");
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            wv_agree.setWebViewClient(new WebViewClient());
            wv_agree.loadUrl(url);

        }
    }

    /**
     * Inner class, so backIndex can call finish on the enclosing activity; mContext is stored but
     * not read by the shown code.
     */
    public class JSAgree {
        Context mContext;

        JSAgree(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void backIndex() {
            finish();
        }
    }

    private void webViewScroolChangeListener() {
        wv_agree.setOnCustomScroolChangeListener(new CustomWebView.ScrollInterface() {

            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // webview内容的高度
                float webViewContentHeight = wv_agree.getContentHeight() * wv_agree.getScale();
                // webview的高度＋已经滚动的距离
                float webViewCurrentHeight = wv_agree.getHeight() + wv_agree.getScrollY();
                System.out.println("webViewContentHeight=" + webViewContentHeight);
                System.out.println("webViewCurrentHeight=" + webViewCurrentHeight);
                // The content height is scaled to on-screen pixels and compared with the view
                // height plus the scroll offset. For example, 1000 × 1.5 = 1500 against 800 + 699
                // = 1499 gives a difference of 1, which is under 2, so it counts as the bottom.
                if (webViewContentHeight - webViewCurrentHeight < 2) {
                    // The gradient background is applied on reaching the end and is not switched
                    // back in the else branch.
                    btn_fenqi.setBackgroundResource(R.drawable.btn_bg_gradient);
                    isBottom = true;
                } else {
                    isBottom = false;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FirstEvent event) {
        String msg = event.getMsg();

        // "success" is the only message handled; it moves on to the next step with the name and
        // order id from the Intent.
        if ("success".equals(msg)) {
            toFenqi(name, orderId);
        }

    }

    private void toFenqi(String name, String orderId) {
        Intent intent = new Intent(context, ApplyFenqi_2_Activity.class);
        intent.putExtra("name", name);
        // The order id is passed on under the key "orderNumber", not "orderId".
        intent.putExtra("orderNumber", orderId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The WebView is destroyed after unregistering from EventBus, and the field is cleared so
        // no later code uses the destroyed instance.
        if (wv_agree != null) {
            wv_agree.destroy();
            wv_agree = null;
        }
    }
}
