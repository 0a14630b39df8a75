/*
 * Runs the account settings screen: rows for the login password, the payment password, bank cards,
 * an upgrade check, an about page and log out. Each onResume reads the stored "paypwd" flag,
 * relabels the payment-password row, and onClick uses the same flag to pick between the modify and
 * set screens. The version row posts to an upgrade endpoint and compares the server versionCode
 * with the installed one. If the server is newer, a dialog can open the download URL in a browser.
 * Requests are tagged with the activity so onDestroy can cancel them.
 */
package com.syriria.fenqi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.LoginActivity;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.VersionBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.util.VersionUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_loginpwd;
    private LinearLayout ll_paypwd;
    private LinearLayout ll_bankcard;
    private TextView tv_paypwd;
    private LinearLayout ll_version;
    private TextView tv_version;
    private LinearLayout ll_about;
    private LinearLayout ll_logout;
    /**
     * Cached copy of the stored "paypwd" flag, refreshed in every onResume, so that coming back
     * after setting a password switches both the row label and the click target without recreating
     * the activity.
     */
    private boolean isSetPayPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setImmerseLayout();
        initBackButton();
        setTitleBar(R.string.sys_setting);
        initData();
        // initView must run before initEvent, which sets text and listeners on the views it binds;
        // onResume also writes to tv_paypwd, which is safe because onCreate always runs first.
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SettingActivity");
        MobclickAgent.onResume(this);
        // Defaults to false when the key is absent, so a user with no stored flag sees the "set"
        // label and is sent to SetPayPwdActivity.
        isSetPayPwd = (boolean) SPUtil.getKey(this, "paypwd", false);
        if (isSetPayPwd) {
            tv_paypwd.setText(getString(R.string.modify_pay_pwd));
        } else {
            tv_paypwd.setText(getString(R.string.set_pay_pwd));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initView() {
        ll_loginpwd = (LinearLayout) findViewById(R.id.ll_loginpwd);
        ll_paypwd = (LinearLayout) findViewById(R.id.ll_paypwd);
        ll_bankcard = (LinearLayout) findViewById(R.id.ll_bankcard);
        tv_paypwd = (TextView) findViewById(R.id.tv_paypwd);
        ll_version = (LinearLayout) findViewById(R.id.ll_version);
        tv_version = (TextView) findViewById(R.id.tv_version);
        ll_about = (LinearLayout) findViewById(R.id.ll_about);
        ll_logout = (LinearLayout) findViewById(R.id.ll_logout);
    }

    @Override
    protected void initEvent() {

        //版本号
        String versionName = VersionUtil.getVersionName(this);
        // Prefixes the installed version name, e.g. "1.2.0" is shown as "v1.2.0".
        tv_version.setText("v" + versionName);

        ll_loginpwd.setOnClickListener(this);
        ll_paypwd.setOnClickListener(this);
        ll_bankcard.setOnClickListener(this);
        ll_version.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_loginpwd://登录密码
                MobclickAgent.onEvent(context, "account_setting", getString(R.string.modify_login_pwd));
                startActivity(new Intent(context, ModifyLoginPwdActivity.class));
                break;
            case R.id.ll_paypwd://支付密码
                // The analytics label is always the set-password string, whichever branch follows,
                // so this event does not separate setting from modifying.
                MobclickAgent.onEvent(context, "account_setting", getString(R.string.set_pay_pwd));
                // Both targets get index 0 and a prompt string; only the set path also gets a hint
                // extra.
                if (isSetPayPwd) {
                    Intent intent=new Intent(context, ModifyPayPwdActivity.class);
                    intent.putExtra("index",0);
                    intent.putExtra("string","请输入原6位数字交易密码，以验证身份");
                    startActivity(intent);
                } else {
                    Intent intent=new Intent(context, SetPayPwdActivity.class);
                    intent.putExtra("index",0);
                    intent.putExtra("hint","您还没设置交易密码");
                    intent.putExtra("string","请输入6位数字支付密码");
                    startActivity(intent);
                }
                break;
            case R.id.ll_bankcard://银行卡
                MobclickAgent.onEvent(context, "account_setting", getString(R.string.my_bankcard));
                startActivity(new Intent(context, MyBankCardActivity.class));
                break;
            case R.id.ll_version://版本更新
                appUpgrade();
                break;
            case R.id.ll_about://关于
                MobclickAgent.onEvent(context, "account_setting", getString(R.string.about));
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.ll_logout://退出登录
                showHintDialog("", getString(R.string.is_logout), true, getString(R.string.sys_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Stored login info is cleared and the login screen is started before
                        // AppExit is called on the application object.
                        SPUtil.removeLoginInfoKey(context);
                        startActivity(new Intent(context, LoginActivity.class));
                        FQApplication.getInstance().AppExit();
                    }
                }, getString(R.string.sys_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                break;
            default:
                break;
        }
    }

    // 版本升级
    private void appUpgrade() {
        // No parameters are sent; tag(this) is what lets onDestroy cancel this request if the
        // screen closes while it is in flight.
        OkHttpUtils
                .post()
                .url("https://service.installment.example:8080/appUpgrade/android.json")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // Shows the loading dialog from the base class; both onError and
                        // onResponse dismiss it, so it does not stay up after either outcome.
                        dialog.show();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        System.out.println("appUpgrade==" + response);
                        Gson gson = new Gson();
                        VersionBean bean = gson.fromJson(response, VersionBean.class);
                        // When meta status is false, no version comparison happens and the
                        // server's message is toasted instead.
                        if (bean.getMeta().getStatus()) {
                            String intro = bean.getData().getIntro();
                            final String url = bean.getData().getUrl();
                            int versionCode = bean.getData().getVersionCode();
                            int vcode = VersionUtil.getSysVersionCode(context);
                            // Strict comparison, so equal codes count as up to date: installed 5
                            // and server 6 opens the update dialog, while installed 6 and server 6
                            // shows the up-to-date toast.
                            if (vcode < versionCode) {
                                showHint(intro, url);
                            } else {
                                showToast("已是最新版本");
                            }
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    private void showHint(String intro, final String url) {
        // The update button opens the URL; the ignore listener does nothing itself.
        showHintDialog("版本更新", intro, false, "立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                toWeb(url);
            }
        }, "忽略", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    //    跳转浏览器下载
    private void toWeb(String url) {
        // An implicit ACTION_VIEW intent lets the system choose the app that handles the URL,
        // usually a browser for a download link.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any upgrade request still tagged with this activity, so its callbacks do not run
        // against a destroyed screen and its dialog.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
