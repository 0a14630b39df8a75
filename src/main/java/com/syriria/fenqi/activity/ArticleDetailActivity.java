/*
 * Shows one article fetched from the server by the id passed in the intent, together with a side
 * drawer of related businesses. onCreate reads the id, binds the views and posts the request. A
 * successful reply stores the data and sends message 1 to the handler, whose handleMessage calls
 * initEvent to render the article into the WebView and fill the drawer. The response data in
 * dataBean is the state shared by the callback and the rendering methods, so initEvent must run
 * only after it has been set.
 */
package com.syriria.fenqi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.adapter.AboutBusinessAdapter;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.ArticleDetailBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 文章详情页面
 */
public class ArticleDetailActivity extends BaseActivity {


    /**
     * Drawer container; right_drawer is the panel it opens when the look icon is tapped.
     */
    private DrawerLayout mDrawerLayout;
    private LinearLayout right_drawer;
    private ImageView iv_look;
    private ListView lv_aboutBusi;
    private WebView wv_detail;


    private LinearLayout ll_back;
    private TextView tvTitle;

    /**
     * Article id from the "articleId" intent extra, sent as the "id" request parameter.
     */
    private String articleId;
    /**
     * Set by the request callback before message 1 is sent; loadArticleDetail and initRightDrawer
     * read it without a null check.
     */
    private ArticleDetailBean.DataBean dataBean;
    private List<ArticleDetailBean.DataBean.AboutBusinessListBean> list;
    private AboutBusinessAdapter businessAdapter;

    /**
     * Created on the activity's thread, so handleMessage runs there even when the message is sent
     * from the request callback; rendering goes through it so views are touched on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 页面已销毁时不再加载
            if (msg.what == 1 && wv_detail != null) {
                initEvent();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);


        // Order matters: articleId must be read before the request uses it, and the views must be
        // bound before a reply can render into them.
        initData();
        initView();
        articleDetails_V2_0();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ArticleDetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ArticleDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        articleId = getIntent().getStringExtra("articleId");

    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.article_detail);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        right_drawer = (LinearLayout) findViewById(R.id.right_drawer);

        wv_detail = (WebView) findViewById(R.id.wv_detail);
        lv_aboutBusi = (ListView) findViewById(R.id.lv_aboutBusi);
        iv_look = (ImageView) findViewById(R.id.iv_look);
    }

    @Override
    protected void initEvent() {
        loadArticleDetail();
        initRightDrawer();
    }

    /**
     * 加载文章数据
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadArticleDetail() {
        wv_detail.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes the WebView skip its cache for any resources the article HTML pulls
        // in.
        wv_detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_detail.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书错误时不加载
            }
        });
        String title = dataBean.getTitle();
        String releaseTime = dataBean.getReleaseTime();
        String content = dataBean.getContent();
        // Title and release time are HTML-escaped, e.g. "A&B" becomes "A&amp;B"; String.valueOf
        // turns a null value into the text "null".
        String htmlData = "<h2>" + TextUtils.htmlEncode(String.valueOf(title)) + "</h2>";
        htmlData += "<p style='color:#999;'>" + TextUtils.htmlEncode(String.valueOf(releaseTime)) + "</p>";
        // The content is appended as it is, so it is rendered as HTML markup rather than shown as
        // text.
        htmlData += content;
        // A null base URL loads the string as a standalone page.
        wv_detail.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
    }

    /**
     * 右边小抽屉设置
     */
    private void initRightDrawer() {
        list = dataBean.getAboutBusinessList();
        // With no related businesses the drawer is left unfilled and the look icon is not made
        // visible here, so the drawer gets no way to open.
        if (!BaseString.isListEmpty(list)) {
            mDrawerLayout.setDrawerShadow(R.color.translucent, GravityCompat.START);
            // The adapter and click listener are made only once; a later call just hands the new
            // list to the existing adapter.
            if (businessAdapter == null) {
                businessAdapter = new AboutBusinessAdapter(this, list);
                lv_aboutBusi.setAdapter(businessAdapter);
                lv_aboutBusi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MobclickAgent.onEvent(context,"business_tab_switch", "商家");
                        // Reads the field list, which each call reassigns, so the position maps
                        // into the latest list given to the adapter.
                        ArticleDetailBean.DataBean.AboutBusinessListBean bean = list.get(position);
                        Intent intent = new Intent(context, ShopDetail_Activity.class);
                        intent.putExtra("shopId", bean.getBusinessId());
                        startActivity(intent);
                    }
                });
            } else {
                businessAdapter.setList(list);
            }
            // The icon is shown only once there are businesses to list.
            iv_look.setVisibility(View.VISIBLE);
            iv_look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(right_drawer);
                }
            });
        }
    }

    /**
     * 请求文章详情
     */
    private void articleDetails_V2_0() {
        // Tagged with the activity so the request can be looked up or cancelled by that tag.
        OkHttpUtils
                .post()
                .url("https://shop-api.example:8080/articleDetails_V2_0.json")
                .addParams("id", articleId)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("articleDetails_V2_0==" + response);
                        Gson gson = new Gson();
                        // Gson maps the JSON reply onto ArticleDetailBean; meta carries the status
                        // flag and the message.
                        ArticleDetailBean bean = gson.fromJson(response, ArticleDetailBean.class);
                        // A false status shows the server message and closes the page; a true
                        // status with no data leaves the page empty.
                        if (bean.getMeta().getStatus()) {
                            dataBean = bean.getData();
                            if (dataBean != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            showToast(bean.getMeta().getMessage());
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView and nulling the field also makes the handler skip rendering if a
        // reply arrives after the page is gone.
        if (wv_detail != null) {
            wv_detail.destroy();
            wv_detail = null;
        }
    }
}
