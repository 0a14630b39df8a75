/*
 * Asks for an authorisation QR code once, in onCreate through limuTaobaoApply, and shows it when
 * the result arrives. The result comes as a "taobao" FirstEvent on EventBus whose content is a
 * Base64-encoded image. The same handler also shows the account-or-password error toast for two
 * message codes, and for "upgrade" it shows a success dialog whose OK button closes the page.
 * Registration happens in initData and unregistration in onDestroy.
 */
package com.syriria.fenqi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.base.AuthBaseActivity;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.config.Urls;
import com.syriria.fenqi.event.FirstEvent;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 淘宝认证：显示力目返回的二维码，用手机淘宝扫码授权
 */
public class TaoBaoAuthActivity extends AuthBaseActivity {

    private ImageView iv_qr;
    private TextView tv_hint;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_auth);
        initData();
        initView();
        initEvent();
        // Called after initData has registered with EventBus, so the reply event has a subscriber
        // when it is posted.
        limuTaobaoApply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TaoBaoAuthActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TaoBaoAuthActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Read once from SPUtil with an empty default, and only used to build the agreement URL.
        token = (String) SPUtil.getKey(this, "token", "");
    }

    @Override
    protected void initView() {
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
    }

    @Override
    protected void initEvent() {
        setTitleBar(R.string.taobao_auth);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.agreement_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaoBaoAuthActivity.this, WebShowActivity.class);
                intent.putExtra("title", getString(R.string.taobao_auth));
                // The token is appended directly after "token=" to Urls.TaobaoAgreeUrl.
                intent.putExtra("url", Urls.TaobaoAgreeUrl + "token=" + token);
                startActivity(intent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FirstEvent event) {
        String msg = event.getMsg();
        if ("taobao".equals(msg)) {
            // Decodes the event content with Base64.DEFAULT and then as a bitmap. If the bytes are
            // not an image, decodeByteArray returns null and the image and hint are left
            // unchanged.
            byte[] bytes = Base64.decode(event.getContent(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                iv_qr.setImageBitmap(bitmap);
                tv_hint.setText("请使用手机淘宝扫描二维码登录授权");
            }
        }
        // The same two codes as in SocialSecurityActivity map to the account-or-password error
        // toast.
        if ("1101".equals(msg) || "1102".equals(msg)) {
            showToast(getString(R.string.name_or_pwd_is_error));
        }
        if ("upgrade".equals(msg)) {
            String money = event.getContent();
            // The content is used as the amount in the message, and OK finishes the activity.
            showHintDialog(getString(R.string.auth_success), "恭喜您获得" + money + "元提额！", false, getString(R.string.sys_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
