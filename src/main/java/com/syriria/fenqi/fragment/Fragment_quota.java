/*
 * Shows the quota tab in one of two states: a prompt to start authentication when the user is
 * logged out or not activated, or an animated display of available and total credit once
 * activated. initData reads the login flag and token from SPUtil preferences. A logged-in user
 * triggers getUserInfo, whose response stores account flags in preferences and the amounts in
 * fields, then posts ACTIVATE so the handler runs isActivate to pick the state. The isFirst_No and
 * isFirst_Yes flags make each state bind its views and click listener only on first entry after a
 * switch, and QUOTA_YES messages start the delayed ring-and-number animation.
 */
package com.syriria.fenqi.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.LoginActivity;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.BankAuthActivity;
import com.syriria.fenqi.activity.ContactAuthActivity;
import com.syriria.fenqi.activity.IdentityAuthActivity;
import com.syriria.fenqi.activity.ImproveQuotaActivity;
import com.syriria.fenqi.activity.ZhiMaAuthActivity;
import com.syriria.fenqi.base.BaseLazy_Fragment;
import com.syriria.fenqi.bean.AuthInfoBean;
import com.syriria.fenqi.bean.UserInfoBean;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.view.AnimTextView;
import com.syriria.fenqi.view.MagicProgressCircle;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class Fragment_quota extends BaseLazy_Fragment {


    private LinearLayout ll_total;
    private MagicProgressCircle demo_mpc;
    private AnimTextView demo_tv;
    private TextView tv_xiaoshu;
    private TextView tv_quota;
    private TextView tv_total_value;
    private TextView tv_auth_hint;
    private TextView tv_go;
    private LinearLayout ll_quota_info;
    private FrameLayout fl_quota;
    private RelativeLayout rl_quota;
    /**
     * Handler message codes: ACTIVATE chooses the view state after user info arrives, QUOTA_YES
     * starts the amount animation.
     */
    private final int ACTIVATE = 11;
    private final int QUOTA_YES = 12;
    /**
     * Amounts are kept as strings from the last successful getUserInfo response, are null before
     * one arrives, and are parsed as numbers only inside anim.
     */
    private String hasMoney;
    private String allMoney;

    /**
     * Each flag is true while its state still needs its views bound; entering one state clears its
     * own flag and sets the other's, so repeated refreshes in the same state skip re-binding.
     */
    protected boolean isFirst_No = true;
    protected boolean isFirst_Yes = true;
    private boolean isLogin;
    private String token;
    /**
     * Authentication step flags from getUserAuthInfo; toStep treats 0 as a step not yet done.
     */
    private int tongdun;
    private int contact;
    private int zhima;
    private int bank;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quota;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and end are paired here and in onPause under the same page name.
        MobclickAgent.onPageStart("Fragment_quota");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Fragment_quota");
    }

    @Override
    protected void initView() {
        rl_quota = (RelativeLayout) findView(R.id.rl_quota);
        rl_quota.setVisibility(View.GONE);
        tv_quota = (TextView) findView(R.id.tv_quota);
        ll_total = (LinearLayout) findView(R.id.ll_total);
        demo_mpc = (MagicProgressCircle) findView(R.id.demo_mpc);
        demo_tv = (AnimTextView) findView(R.id.demo_tv);
        tv_xiaoshu = (TextView) findView(R.id.tv_xiaoshu);
        tv_total_value = (TextView) findView(R.id.tv_total_value);
        tv_auth_hint = (TextView) findView(R.id.tv_auth_hint);
        ll_quota_info = (LinearLayout) findView(R.id.ll_quota_info);
        tv_go = (TextView) findView(R.id.tv_go);
    }

    @Override
    protected void initData() {
        isLogin = (boolean) SPUtil.getKey(getActivity(), "login", false);
        if (isLogin) {
            token = (String) SPUtil.getKey(getActivity(), "token", "");
            getUserInfo();
        } else {
            // 未登录，显示去认证界面
            toNotLoginOrNoQuota();
        }

    }

    /**
     * Binds the prompt state: the amount area and quota info are hidden and the button becomes the
     * authentication entry.
     */
    private void toNotLoginOrNoQuota() {
        if (isFirst_No) {
            rl_quota.setVisibility(View.VISIBLE);
            tv_quota.setText(R.string.max_quota_hint);
            ll_total.setVisibility(View.GONE);
            ll_quota_info.setVisibility(View.GONE);
            tv_auth_hint.setVisibility(View.VISIBLE);
            tv_auth_hint.setText(R.string.quota_auth_hint);
            tv_go.setText(R.string.to_auth);
            // 已登录则查询认证进度，否则去登录
            tv_go.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getActivity(), "quota_tab_switch", "去认证");

                    // Login and token are read again at click time because the user may have
                    // logged in after this listener was attached.
                    isLogin = (boolean) SPUtil.getKey(getActivity(), "login", false);
                    if (isLogin) {
                        token = (String) SPUtil.getKey(getActivity(), "token", "");
                        getUserAuthInfo();
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            });
        }
        isFirst_No = false;
        // the activated view is set up again when the user is activated (again)
        isFirst_Yes = true;
    }


    /**
     * Chooses the state from the activate flag that getUserInfo's response writes before it posts
     * ACTIVATE.
     */
    private void isActivate() {
        boolean activate = (boolean) SPUtil.getKey(getActivity(), "activate", false);
        if (activate) {
            initActivated();
        } else {
            toNotLoginOrNoQuota();
        }
    }


    /**
     * Binds the activated state, then decides whether the amount animation should run.
     */
    private void initActivated() {

        if (isFirst_Yes) {
            rl_quota.setVisibility(View.VISIBLE);
            tv_quota.setText(R.string.useful_quota);
            ll_total.setVisibility(View.VISIBLE);
            tv_total_value.setText(allMoney);
            tv_auth_hint.setVisibility(View.GONE);
            ll_quota_info.setVisibility(View.VISIBLE);

            tv_go.setText(R.string.to_tie);

            tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getActivity(), "quota_tab_switch", "去提额");

                    startActivity(new Intent(getActivity(), ImproveQuotaActivity.class));
                }
            });
        }


        // Amounts saved by the previous run are compared with the fresh ones, e.g. a change in
        // hasMoney from 800.00 to 500.00 replays the animation. The new values are saved first, so
        // a later refresh with the same amounts does not replay it.
        String all = (String) SPUtil.getKey(getActivity(), "allmoney", "");
        String has = (String) SPUtil.getKey(getActivity(), "hasmoney", "");
        if (isFirst_Yes || !allMoney.equals(all) || !hasMoney.equals(has)) {
            SPUtil.put(getActivity(), "allmoney", allMoney);
            SPUtil.put(getActivity(), "hasmoney", hasMoney);
            // A pending message is removed by setUserVisibleHint when the tab is hidden within the
            // 200 ms delay, so the animation starts only while the tab is still visible.
            handler.sendEmptyMessageDelayed(QUOTA_YES, 200);
        }
        isFirst_Yes = false;
        // the other view is set up again when the user is logged out or not activated any more
        isFirst_No = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the animation message is dropped; ACTIVATE messages still run, so the view state
        // keeps updating while the tab is hidden.
        if (isLogin && !isVisibleToUser) {
            handler.removeMessages(QUOTA_YES);
        }
    }


    /**
     * Shows the fraction of the available amount as static text and animates its integer part. For
     * example, hasMoney "1234.56" with allMoney "5000" gives ".56" as text, while the counter goes
     * from 0 to 1234 and the ring from 0 to 1234/5000 = 0.24688, both over one accelerating
     * second.
     */
    private void anim(String hasMoney, String allMoney) {

        int dot = hasMoney.indexOf(".");
        // Without a dot the fraction text is empty, e.g. "500" shows only the animated 500.
        String xiaoshu = dot >= 0 ? hasMoney.substring(dot) : "";
        System.out.println("xiaoshu===========" + xiaoshu);
        tv_xiaoshu.setText(xiaoshu);
        tv_total_value.setText(allMoney);

        // The int cast truncates, so the counter never shows the fraction that tv_xiaoshu displays
        // beside it.
        int has = (int) Double.parseDouble(hasMoney);
        float all = (float) Double.parseDouble(allMoney);

        AnimatorSet set = new AnimatorSet();

        // ObjectAnimator resolves "percent" and "progress" to setter methods on the custom views,
        // and the ring ratio uses the truncated integer, so the fraction does not affect the fill.
        ObjectAnimator progress = ObjectAnimator.ofFloat(demo_mpc, "percent", 0f, has / all);
        ObjectAnimator text = ObjectAnimator.ofInt(demo_tv, "progress", 0, has);

        set.playTogether(progress, text);
        set.setDuration(1000);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.setInterpolator(new AccelerateInterpolator());
        set.start();
    }

    /**
     * The handler uses the looper of the thread that constructs the fragment, and each message it
     * handles ends in view updates.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTIVATE:
                    isActivate();
                    break;
                case QUOTA_YES:
                    anim(hasMoney, allMoney);
                    break;
            }
        }
    };

    /**
     * Posts the stored token, tagged with this fragment so onDestroy can cancel it. A false status
     * shows the server message and leaves the view as it is; a network error only shows a toast.
     */
    private void getUserInfo() {
        OkHttpUtils
                .post()
                .url("https://service.loanapp.example:8080/user/getUserInfo.json")
                .addParams("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("getUserInfo==" + response);
                        Gson gson = new Gson();
                        UserInfoBean bean = gson.fromJson(response, UserInfoBean.class);
                        if (bean.getMeta().getStatus()) {
                            String activate = bean.getData().getActivate();
                            // Any value other than "yes", including null, stores false; the same
                            // rule applies to setPayPassword below.
                            if ("yes".equals(activate)) {
                                SPUtil.put(getActivity(), "activate", true);
                            } else {
                                SPUtil.put(getActivity(), "activate", false);
                            }

                            boolean isHuiDaoUser = bean.getData().getIsHuiDaoUser();
                            if (isHuiDaoUser) {
                                SPUtil.put(getActivity(), "huidao", true);
                            } else {
                                SPUtil.put(getActivity(), "huidao", false);
                            }

                            String setPayPwd = bean.getData().getSetPayPassword();
                            if ("yes".equals(setPayPwd)) {
                                SPUtil.put(getActivity(), "paypwd", true);
                            } else {
                                SPUtil.put(getActivity(), "paypwd", false);
                            }

                            String mobile = bean.getData().getMobile();
                            SPUtil.put(getActivity(), "mobile", mobile);

                            String name = bean.getData().getName();
                            SPUtil.put(getActivity(), "name", name);

                            String bindingsBankroller = bean.getData().getBindingsBankroller();
                            SPUtil.put(getActivity(), "bindingsBankroller", bindingsBankroller);

                            hasMoney = bean.getData().getHasMoney();
                            allMoney = bean.getData().getAllMoney();

                            // Both amount fields are assigned before the message is posted, so
                            // isActivate and anim read this response's values.
                            handler.sendEmptyMessage(ACTIVATE);

                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }


    /**
     * Shows the loading dialog before the request and dismisses it on both error and response; a
     * true status stores the four step flags and opens the next step.
     */
    private void getUserAuthInfo() {
        OkHttpUtils
                .post()
                .url("https://service.loanapp.example:8080/user/getUserAuthInfo.json")
                .addParams("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        dialog.show();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        System.out.println("getUserAuthInfo==" + response);
                        Gson gson = new Gson();
                        AuthInfoBean authInfoBean = gson.fromJson(response, AuthInfoBean.class);
                        if (authInfoBean.getMeta().getStatus()) {
                            tongdun = authInfoBean.getData().getTongdun();
                            contact = authInfoBean.getData().getContact();
                            zhima = authInfoBean.getData().getZhima();
                            bank = authInfoBean.getData().getBank();
                            toStep();
                        } else {
                            showToast(authInfoBean.getMeta().getMessage());
                        }
                    }
                });
    }


    /**
     * With tongdun 1 and contact 0, ContactAuthActivity opens even if zhima and bank are also 0.
     * When all four flags are nonzero, no screen opens and the tap has no visible effect.
     */
    private void toStep() {
        // 按顺序跳到第一个未完成的认证
        if (tongdun == 0) {
            // 同盾去身份认证
            startActivity(new Intent(getActivity(), IdentityAuthActivity.class));
        } else if (contact == 0) {
            // 通讯录去通讯录
            startActivity(new Intent(getActivity(), ContactAuthActivity.class));
        } else if (zhima == 0) {
            // 芝麻去芝麻认证
            startActivity(new Intent(getActivity(), ZhiMaAuthActivity.class));
        } else if (bank == 0) {
            // 银行卡去银行卡认证
            startActivity(new Intent(getActivity(), BankAuthActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any getUserInfo or getUserAuthInfo request still in flight, since both are
        // tagged with this fragment.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
