/*
 * Starts an authorization of one of four kinds, chosen by the "index" Intent extra and compared
 * against the Constant flags. initEvent sets the title, label, icon and terms text for that kind.
 * It attaches the commit and terms listeners only when the index is recognized. On commit,
 * TAOBAO_FLAG moves to TaoBaoAuthActivity. The other kinds first need a non-empty account and
 * password, then call limuUpgradeApply from AuthBaseActivity. Results come back as FirstEvent
 * messages through EventBus, which is registered in initData and unregistered in onDestroy. The
 * terms link opens WebShowActivity with a page chosen by kind and the stored token.
 */
package com.syriria.fenqi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.base.AuthBaseActivity;
import com.syriria.fenqi.config.Constant;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.event.FirstEvent;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpgradeAuthActivity extends AuthBaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView tvTitle, agreement_tv;
    private TextView btn_commit;
    /**
     * Defaults to -1 when the extra is missing, which reaches the else branch in initEvent and
     * leaves the commit button disabled.
     */
    private int index;
    private TextView tv_name;
    private ClearEditText etPwd, et_account;
    private String username;
    private String password;
    private LinearLayout ll_edits;
    /**
     * Read from SPUtil under "token" with an empty-string default, and appended to whichever terms
     * page is opened.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_auth);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UpgradeAuthActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UpgradeAuthActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        // Registration lets onEvent receive results of limuUpgradeApply; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        index = getIntent().getIntExtra("index", -1);
        token = (String) SPUtil.getKey(this, "token", "");
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        tv_name = (TextView) findViewById(R.id.tv_name);
        ll_edits = (LinearLayout) findViewById(R.id.ll_edits);
        et_account = (ClearEditText) findViewById(R.id.et_account);
        etPwd = (ClearEditText) findViewById(R.id.et_pwd);
        btn_commit = (TextView) findViewById(R.id.btn_commit);
        agreement_tv = (TextView) findViewById(R.id.agreement_tv);
    }

    @Override
    protected void initEvent() {
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (index == Constant.TAOBAO_FLAG) {
            // The account and password fields are hidden for TAOBAO_FLAG because its commit path
            // never reads them and opens TaoBaoAuthActivity instead.
            ll_edits.setVisibility(View.GONE);
            tvTitle.setText(R.string.taobao_auth);
            tv_name.setText(R.string.taobao_login);
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.big_taobao, 0, 0);
            agreement_tv.setText(R.string.taobao_terms);
        } else if (index == Constant.JD_FLAG) {
            tvTitle.setText(R.string.jd_auth);
            tv_name.setText(R.string.jd_login);
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.big_jd, 0, 0);
            agreement_tv.setText(R.string.jd_terms);
        } else if (index == Constant.DIDI_FLAG) {
            tvTitle.setText(R.string.didi_auth);
            tv_name.setText(R.string.didi_login);
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.big_didi, 0, 0);
            agreement_tv.setText(R.string.didi_terms);
        } else if (index == Constant.EDUCATION_FLAG) {
            tvTitle.setText(R.string.xuexin_auth);
            tv_name.setText(R.string.xuexin_login);
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.big_xuexin, 0, 0);
            agreement_tv.setText(R.string.xuexin_terms);
        } else {
            // An unrecognized index greys out the commit button and clears its listener, and the
            // early return also skips attaching the terms listener below.
            btn_commit.setBackgroundResource(R.drawable.grey_border);
            btn_commit.setOnClickListener(null);
            return;
        }
        // Reached only for the four recognized kinds, so these are the only cases where commit and
        // terms respond to taps.
        btn_commit.setBackgroundResource(R.drawable.btn_bg_gradient);
        btn_commit.setOnClickListener(this);
        agreement_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                if (index == Constant.TAOBAO_FLAG) {
                    Intent intent = new Intent(this, TaoBaoAuthActivity.class);
                    startActivity(intent);
                    // This screen finishes once the TAOBAO_FLAG flow has started, so going back
                    // from that screen skips this one.
                    finish();
                } else {
                    // Both inputs are trimmed before the empty check. The password is read only
                    // after the account passes, so at most one toast appears per tap.
                    username = et_account.getText().toString().trim();
                    if (BaseString.isEmpty(username)) {
                        showToast(getString(R.string.input_login));
                        return;
                    }
                    password = etPwd.getText().toString().trim();
                    if (BaseString.isEmpty(password)) {
                        showToast(getString(R.string.please_input_login_pwd));
                        return;
                    }
                    // The outcome is not returned here; it arrives later as a FirstEvent handled
                    // in onEvent.
                    limuUpgradeApply(index, username, password);
                }
                break;
            case R.id.agreement_tv:
                // Both start empty and are set by whichever of the following checks matches index;
                // this listener is attached only for the four recognized kinds.
                String url = "";
                String title = "";
                if (index == Constant.TAOBAO_FLAG) {
                    title = getString(R.string.taobao_auth);
                    url = "https://m.lendapp.example/agreement/agreemant_taobao.html?token=" + token;
                }

                if (index == Constant.JD_FLAG) {
                    title = getString(R.string.jd_auth);
                    url = "https://m.lendapp.example/agreement/agreemant_jd.html?token=" + token;
                }

                if (index == Constant.DIDI_FLAG) {
                    title = getString(R.string.didi_auth);
                    url = "https://m.lendapp.example/agreement/agreemant_didi.html?token=" + token;
                }

                if (index == Constant.EDUCATION_FLAG) {
                    title = getString(R.string.xuexin_auth);
                    url = "https://m.lendapp.example/agreement/agreemant_education.html?token=" + token;
                }

                // WebShowActivity receives the page title and address as the "title" and "url"
                // extras.
                Intent intent = new Intent(this, WebShowActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, where the toast and dialog are created.
     * Messages "1101" and "1102" are treated as a wrong account or password, "upgrade" means
     * success, and any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FirstEvent event) {
        String msg = event.getMsg();
        if ("1101".equals(msg) || "1102".equals(msg)) {
            showToast(getString(R.string.name_or_pwd_is_error));
        }
        if ("upgrade".equals(msg)) {
            // For "upgrade" the event's content carries the amount shown in the dialog, and
            // confirming the dialog finishes this screen.
            String money = event.getContent();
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
        EventBus.getDefault().unregister(this);
    }
}
