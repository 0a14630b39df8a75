/*
 * Collects the login credentials for a social-security authorisation, using the fund-auth layout.
 * The region list, the input elements and the apply call come from AuthBaseActivity. Each onResume
 * requests the areas and login elements for Constant.SOCIAL_FLAG, and the results arrive as
 * FirstEvent posts on EventBus; the activity registers in initData and unregisters in onDestroy.
 * An "element" event fills the ListView from itemBeanList. The commit button reads the first two
 * rows as account and password for limuSocialOrFundApply, and an "upgrade" event shows a dialog
 * that closes the page.
 */
package com.syriria.fenqi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.adapter.ElementAdapter;
import com.syriria.fenqi.base.AuthBaseActivity;
import com.syriria.fenqi.config.Constant;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.config.Urls;
import com.syriria.fenqi.event.FirstEvent;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社保认证（同公积金认证，index 5）
 */
public class SocialSecurityActivity extends AuthBaseActivity implements View.OnClickListener {
    private TextView tv_area;
    private ListView lv_element;
    /**
     * Read from SPUtil under "token", with an empty default, and appended to the agreement URL.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_auth);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SocialSecurityActivity");
        MobclickAgent.onResume(this);

        // Both requests are repeated every time the page returns to the foreground, not only on
        // first creation.
        limuGetareas(Constant.SOCIAL_FLAG);
        limuGetloginelements(Constant.SOCIAL_FLAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SocialSecurityActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Read once here; a token changed later while this page is open is not picked up.
        token = (String) SPUtil.getKey(this, "token", "");
    }

    @Override
    protected void initView() {
        tv_area = (TextView) findViewById(R.id.tv_area);
        lv_element = (ListView) findViewById(R.id.lv_element);
    }

    @Override
    protected void initEvent() {
        setTitleBar(R.string.social_auth);
        findViewById(R.id.ll_back).setOnClickListener(this);
        // Shows whatever areaName holds when initEvent runs; showAreaPop is what lets the user
        // change it.
        tv_area.setText(areaName);
        tv_area.setOnClickListener(this);
        findViewById(R.id.btn_commit).setBackgroundResource(R.drawable.btn_bg_gradient);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        findViewById(R.id.agreement_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_area:
                showAreaPop(tv_area);
                break;
            case R.id.btn_commit:
                // 第 1 个输入框为账号，第 2 个为密码（输入项可能尚未加载）
                String username = getValue(0);
                String password = getValue(1);
                // The account is checked before the password, so at most one toast is shown; only
                // when both are non-empty does the apply call go out.
                if (BaseString.isEmpty(username)) {
                    showToast(getString(R.string.input_login));
                } else if (BaseString.isEmpty(password)) {
                    showToast(getString(R.string.please_input_login_pwd));
                } else {
                    limuSocialOrFundApply(username, password);
                }
                break;
            case R.id.agreement_tv:
                Intent intent = new Intent(this, WebShowActivity.class);
                intent.putExtra("title", getString(R.string.social_auth));
                // "token=" is appended directly to Urls.SecAgreeUrl, and no separator is added
                // here.
                intent.putExtra("url", Urls.SecAgreeUrl + "token=" + token);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns an empty string when the requested row is not present, which the commit handler then
     * reports as missing input. ListView children are the rows currently laid out, so index 0 is
     * the first visible row.
     */
    private String getValue(int i) {
        if (i >= lv_element.getChildCount()) return "";
        EditText et = (EditText) lv_element.getChildAt(i).findViewById(R.id.et_value);
        return et.getText().toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FirstEvent event) {
        String msg = event.getMsg();
        // Both messages lead to the same account-or-password error toast.
        if ("1101".equals(msg) || "1102".equals(msg)) {
            showToast(getString(R.string.name_or_pwd_is_error));
        }
        // Ignored while itemBeanList is empty; otherwise each such event builds a new adapter over
        // the current list and makes the list visible.
        if ("element".equals(msg) && !BaseString.isListEmpty(itemBeanList)) {
            lv_element.setAdapter(new ElementAdapter(context, itemBeanList));
            lv_element.setVisibility(View.VISIBLE);
        }
        if ("upgrade".equals(msg)) {
            // The event content is inserted as the amount, for example "500" gives "恭喜您获得500元提额！";
            // pressing OK closes the activity.
            showHintDialog(getString(R.string.auth_success), "恭喜您获得" + event.getContent() + "元提额！", false,
                    getString(R.string.sys_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so a finished page receives no more events.
        EventBus.getDefault().unregister(this);
    }
}
