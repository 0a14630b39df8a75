/*
 * Shows the signed-in user's phone number, passed through BaseString.getPhoneForGone, and collects
 * the carrier service password, which the commit button hands to limuMobileApply. Result messages
 * arrive as FirstEvent objects over EventBus: this activity registers in initData, unregisters in
 * onDestroy, and onEvent reacts to each known code with a toast, a dialog or a lock. A stored
 * "locktime" timestamp and a once-per-second Timer keep the commit button disabled until the lock
 * ends, showing the remaining time on the button. The fields second, timer and task are shared by
 * initEvent, onEvent and the countdown tick.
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
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.event.FirstEvent;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.DateUtils;
import com.syriria.fenqi.util.MobileUtils;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：手机授权
 */
public class PhoneAuthActivity extends AuthBaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private LinearLayout ll_back;
    private TextView tv_name;
    private TextView tv_phone;
    private ClearEditText et_pwd;
    private TextView tv_findpwd;
    private TextView btn_commit;
    /**
     * token and mobile are read once in initData with empty-string defaults. token goes into the
     * agreement page address, and mobile selects the carrier page for password recovery.
     */
    private String token;
    private String mobile;
    private String servicePassword;
    private String url;
    private TextView agreement_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);
        // initData must run before initEvent because initEvent reads mobile, and initView must run
        // before initEvent because initEvent uses every view it looks up.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PhoneAuthActivity");
        MobclickAgent.onResume(this);
        et_pwd.clearFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PhoneAuthActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        // Registration here pairs with the unregister in onDestroy, so onEvent receives FirstEvent
        // posts on the main thread while the activity exists.
        EventBus.getDefault().register(this);
        token = (String) SPUtil.getKey(this, "token", "");
        mobile = (String) SPUtil.getKey(this, "mobile", "");
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_pwd = (ClearEditText) findViewById(R.id.et_pwd);
        tv_findpwd = (TextView) findViewById(R.id.tv_findpwd);
        btn_commit = (TextView) findViewById(R.id.btn_commit);
        agreement_tv = (TextView) findViewById(R.id.agreement_tv);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText(R.string.phone_auth);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_name.setText("手机运营商登录");
        //设置背景图片，left,top,right,bottom
        tv_name.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.logo_phone, 0, 0);
        // With no stored mobile, tv_phone keeps whatever text the layout gives it.
        if (!BaseString.isEmpty(mobile)) {
            tv_phone.setText(BaseString.getPhoneForGone(mobile));
        }
        tv_findpwd.setOnClickListener(this);

        agreement_tv.setOnClickListener(this);

        // locktime is read with a boxed Long 0 default and unboxed by the cast, so a missing key
        // reads as 0, meaning no lock.
        long lockTime = (long) SPUtil.getKey(this, "locktime", Long.valueOf(0));
        long curTime = System.currentTimeMillis();
        // There are three cases. A lock of 0 enables the button without changing its background. A
        // lock time already past enables it and paints it orange. A future lock disables it,
        // paints it grey and starts the countdown. Example: a lock 90,500 ms ahead gives second =
        // 90.
        if (lockTime == 0) {
            btn_commit.setOnClickListener(this);
        } else {
            long betweenTime = lockTime - curTime;
            if (betweenTime <= 0) {
                btn_commit.setOnClickListener(this);
                btn_commit.setBackgroundResource(R.color.orange);
            } else {
                btn_commit.setOnClickListener(null);
                btn_commit.setBackgroundResource(R.color.grey);
                second = (int) betweenTime / 1000;
                // timer and task are instance fields initialized at construction, so they already
                // exist when onCreate reaches initEvent. The task fires at once and decrements
                // before displaying, so the first text shown is secToTime(89).
                timer.schedule(task, 0, 1000); // 立即启动任务，每1s执行一次
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit://提交
                //清除输入框焦点
                et_pwd.clearFocus();
                servicePassword = et_pwd.getText().toString();
                // An empty password only shows a toast and returns, so neither the analytics event
                // nor limuMobileApply is reached.
                if (BaseString.isEmpty(servicePassword)) {
                    showToast(getString(R.string.input_mobile_pwd));
                    return;
                }
                //埋点
                MobclickAgent.onEvent(context, "id_info", getString(R.string.phone_auth));
                limuMobileApply(servicePassword);
                break;
            case R.id.agreement_tv:
                //跳转移动商户协议页面
                String surl = "https://m.app-site.example/agreement/agreemant_phone.html?token=" + token;
                Intent intent = new Intent(this, WebShowActivity.class);
                intent.putExtra("title", getString(R.string.app_name));
                intent.putExtra("url", surl);
                startActivity(intent);
                break;
            case R.id.tv_findpwd://忘记服务密码
                intent = new Intent(context, FindServicePwdActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 接收EventBus发送的认证结果事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FirstEvent event) {
        // Each known code is tested in turn. A message matching none of the four codes produces no
        // visible reaction.
        String msg = event.getMsg();
        if ("1101".equals(msg)) {
            showToast(getString(R.string.name_or_pwd_is_error));
        }
        if ("1102".equals(msg)) {
            showHintDialog(getString(R.string.sys_hint), "服务密码错误，忘记服务密码？", false, getString(R.string.find_pwd), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // getTelCompany's result 1, 2 or 3 picks one of the three recovery pages; any
                    // other value opens nothing.
                    int type = MobileUtils.getTelCompany(mobile);
                    if (type == 1) {
                        toYD();
                    }
                    if (type == 2) {
                        toLT();
                    }
                    if (type == 3) {
                        toDX();
                    }
                }
            }, getString(R.string.again_input), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The retry button focuses the password field and empties it for a fresh
                    // entry.
                    et_pwd.requestFocus();
                    et_pwd.setText("");
                }
            });
        }

        if ("2052".equals(msg)) {
            // The button is disabled and greyed before the remaining time is checked, so it is
            // locked even when no countdown starts.
            btn_commit.setBackgroundResource(R.color.grey);
            btn_commit.setOnClickListener(null);
            long curTime = System.currentTimeMillis();
            // Example: lockEndTime 3,600,000 ms after now gives second = 3600, a one-hour
            // countdown.
            long betweenTime = lockEndTime - curTime;
            if (betweenTime > 0) {
                second = (int) betweenTime / 1000;
                // a countdown that runs or has run (its timer cancelled) gives way to a new one
                timer.cancel();
                timer = new Timer();
                // A new wrapper TimerTask is needed because a java.util.TimerTask can be scheduled
                // only once, so the field task cannot be passed to schedule again. The wrapper
                // delegates to task.run(), which still posts each tick to the UI thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        task.run();
                    }
                }, 0, 1000); // 立即启动任务，每1s执行一次
            }
            showHintDialog(getString(R.string.sys_hint), "当天查询详单已达6次，不可再查询详单，请明天再来查询", false);
        }

        if ("upgrade".equals(msg)) {
            // The event content is inserted into the dialog as the amount. Its only button closes
            // this activity.
            String money = event.getContent();
            showHintDialog(getString(R.string.auth_success), "恭喜您获得" + money + "元提额！", false, getString(R.string.sys_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        }
    }

    private void toYD() {
        // Each of the three helpers stores its page in url and opens WebShowActivity with "title"
        // and "url" extras, the same pattern as the agreement link.
        url = "https://m.app-site.example/page/find_yidong.html";
        Intent intent = new Intent(context, WebShowActivity.class);
        intent.putExtra("title", "移动-找回服务密码");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void toLT() {
        url = "https://m.app-site.example/page/find_liantong.html";
        Intent intent = new Intent(context, WebShowActivity.class);
        intent.putExtra("title", "联通-找回服务密码");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void toDX() {
        url = "https://m.app-site.example/page/find_dianxin.html";
        Intent intent = new Intent(context, WebShowActivity.class);
        intent.putExtra("title", "电信-找回服务密码");
        intent.putExtra("url", url);
        startActivity(intent);
    }


    /**
     * second holds the remaining lock time in seconds. It is changed by initEvent, onEvent and the
     * tick, all of which run on the main thread.
     */
    private int second = 0;
    private Timer timer = new Timer();
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Timer callbacks run on the Timer's own thread, where views must not be touched, so
            // each tick is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The count is decremented before display. With second = 3 the button shows
                    // secToTime(2), secToTime(1), then secToTime(0), at which point the timer is
                    // cancelled and the button is re-enabled in orange.
                    second--;
                    String showTime = DateUtils.secToTime(second);
                    btn_commit.setText(showTime);
                    if (second <= 0) {
                        // A cancelled Timer accepts no new tasks, which is why onEvent creates a
                        // new Timer before scheduling again.
                        timer.cancel();
                        btn_commit.setBackgroundResource(R.color.orange);
                        btn_commit.setOnClickListener(PhoneAuthActivity.this);
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering to, and holding a reference to, a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
