/*
 * Shows the credit quota screen in one of two states: an activated view with the user's available
 * and total amounts, or a placeholder view that sends the user to log in or to authenticate.
 * initData checks the stored login flag, fetches the user's info with the saved token, stores the
 * returned flags in shared preferences and posts ACTIVATE to the handler. The handler then picks
 * the view from the stored "activate" flag and, after a 200 ms delay, runs the ring and number
 * animation. The two isFirst flags make each view's one-time setup run only when the screen enters
 * that state, and each state re-arms the other.
 */
package com.syriria.fenqi.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.LoginActivity;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.WebAuthActivity;
import com.syriria.fenqi.base.BaseFragment;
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

/**
 * 额度页
 */
public class Fragment_quota1 extends BaseFragment {

    private RelativeLayout rl_quota;
    private TextView tv_quota;
    private LinearLayout ll_total;
    private MagicProgressCircle demo_mpc;
    private AnimTextView demo_tv;
    private TextView tv_xiaoshu;
    private TextView tv_total_value;
    private TextView tv_benyue_value;
    private TextView tv_date_value;
    private TextView tv_auth_hint;
    private LinearLayout ll_quota_info;
    private TextView tv_go;
    /**
     * Authentication progress values filled by getUserAuthInfo and read only by toStep to choose
     * which web page to open.
     */
    private int zhima;
    private int contact;
    private int tongdun;
    private String token;
    private boolean isLogin;
    /**
     * Message codes for the handler: ACTIVATE picks the view after user info arrives, QUOTA_YES
     * starts the amount animation.
     */
    private final int ACTIVATE = 0x000b;
    private final int QUOTA_YES = 0x000c;
    /**
     * Amounts arrive as decimal strings from the server (or the fixed placeholder) and are parsed
     * with Double.parseDouble in anim, so they must be numeric.
     */
    private String hasMoney;
    private String allMoney;
    private String currentMonthMoney;
    private String returnMoneyDate;
    private String webUrl;
    //第一次进来的标识
    protected boolean isFirst_No=true;
    protected boolean isFirst_Yes=true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quota;
    }

    /**
     * The page-tracking start here pairs with the end call in onPause under the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Fragment_quota");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Fragment_quota");
    }

    @Override
    protected void loadData() {
        initData();//加载完布局文件后加载数据
    }

    @Override
    protected void initView() {

        rl_quota=(RelativeLayout)findView(R.id.rl_quota);
        rl_quota.setVisibility(View.GONE);
        tv_quota=(TextView)findView(R.id.tv_quota);
        ll_total=(LinearLayout)findView(R.id.ll_total);
        demo_mpc=(MagicProgressCircle)findView(R.id.demo_mpc);
        demo_tv=(AnimTextView)findView(R.id.demo_tv);
        tv_xiaoshu=(TextView)findView(R.id.tv_xiaoshu);
        tv_total_value=(TextView)findView(R.id.tv_total_value);
        tv_benyue_value=(TextView)findView(R.id.tv_benyue_value);
        tv_date_value=(TextView)findView(R.id.tv_date_value);
        tv_auth_hint=(TextView)findView(R.id.tv_auth_hint);
        ll_quota_info=(LinearLayout)findView(R.id.ll_quota_info);
        tv_go=(TextView)findView(R.id.tv_go);

    }

    /**
     * Only a logged-in user gets a network request; otherwise the placeholder view is shown at
     * once from local state.
     */
    protected void initData() {
        isLogin=(boolean)SPUtil.getKey(getActivity(),"login",false);
        if(isLogin){
            token = (String) SPUtil.getKey(getActivity(), "token", "");
            getUserInfo();
        }else{
            toNotLoginOrNoQuota();
        }
    }

    /**
     * Posts the view and animation work as messages so they run on the looper thread after the
     * network callback has finished writing shared preferences.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case ACTIVATE:
                    isActivate();
                    break;

                case QUOTA_YES:
                    anim(hasMoney,allMoney);
                    break;

            }
        }
    };

    /**
     * 是否激活
     */
    private void isActivate() {
        // Reads the flag that getUserInfo has just stored, so the view follows the latest server
        // answer, not a field.
        boolean activate=(boolean)SPUtil.getKey(getActivity(),"activate",false);
        if(activate){
            initActivated();//激活后
        }else{
            toNotLoginOrNoQuota();//未激活
        }
    }

    /**
     * 激活后
     */
    private void initActivated() {
        // One-time setup of the activated view: total amount, info rows, and a button that opens
        // the quota-raising web page with the current token.
        if(isFirst_Yes){
            rl_quota.setVisibility(View.VISIBLE);
            tv_quota.setText(R.string.useful_quota);
            ll_total.setVisibility(View.VISIBLE);
            tv_total_value.setText(allMoney);
            tv_auth_hint.setVisibility(View.GONE);
            ll_quota_info.setVisibility(View.VISIBLE);
            tv_go.setText(R.string.to_tie);
            tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "quota_tab_switch", "去提额");
                    webUrl = "https://m.installment.example/authentication.html?app=android&token="+token;
                    Intent intent=new Intent(getActivity(),WebAuthActivity.class);
                    intent.putExtra("title", "提额认证");
                    intent.putExtra("webUrl", webUrl);
                    startActivity(intent);
                }
            });
        }
        // this month's due and the repay date are shown as they are now, each time
        tv_benyue_value.setText(currentMonthMoney);
        tv_date_value.setText(returnMoneyDate);
        // The amounts from the last animated run are kept in preferences; the animation replays
        // only on first entry or when either amount differs, so a refresh with the same numbers
        // does not restart the ring.
        String all= (String) SPUtil.getKey(getActivity(),"allmoney","");
        String has= (String) SPUtil.getKey(getActivity(),"hasmoney","");
        if(isFirst_Yes||(!allMoney.equals(all)||!hasMoney.equals(has))){
            SPUtil.put(getActivity(),"allmoney",allMoney);
            SPUtil.put(getActivity(),"hasmoney",hasMoney);
            handler.sendEmptyMessageDelayed(QUOTA_YES,200);
        }
        isFirst_Yes=false;
        // the other view is set up again when the user is logged out or not activated any more
        isFirst_No=true;
    }

    /**
     * 未登录和未激活
     */
    private void toNotLoginOrNoQuota() {
        // One-time setup of the placeholder view; its button re-reads the login flag at click
        // time, since the user may have logged in after this view was built.
        if(isFirst_No){
            rl_quota.setVisibility(View.VISIBLE);
            tv_quota.setText(R.string.max_quota_hint);
            ll_total.setVisibility(View.GONE);
            ll_quota_info.setVisibility(View.GONE);
            tv_auth_hint.setVisibility(View.VISIBLE);
            tv_auth_hint.setText(R.string.quota_auth_hint);
            tv_go.setText(R.string.to_auth);
            tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "quota_tab_switch", "去认证");
                    isLogin=(boolean)SPUtil.getKey(getActivity(),"login",false);
                    if(isLogin){
                        token = (String) SPUtil.getKey(getActivity(), "token", "");
                        getUserAuthInfo();
                    }else{
                        Intent intent=new Intent(getActivity(),LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            // Fixed placeholder amounts: 50000 / 50000 gives a full ring and a displayed value of
            // 50000 with ".00".
            hasMoney="50000";
            allMoney="50000";
            handler.sendEmptyMessageDelayed(QUOTA_YES,200);
        }
        isFirst_No=false;
        // the activated view is set up again when the user is activated (again)
        isFirst_Yes=true;

    }

    /**
     * Splits the available amount into the decimal part shown in its own text view and the integer
     * part that drives the counter.
     */
    private void anim(String hasMoney, String allMoney) {
        String xiaoshu;
        // Takes everything from the first dot on, e.g. "1234.56" gives ".56"; a whole number such
        // as "1234" gets ".00".
        if(hasMoney.contains(".")){
            xiaoshu=hasMoney.substring(hasMoney.indexOf("."));
        }else{
            xiaoshu=".00";
        }
        System.out.println("xiaoshu==========="+xiaoshu);
        tv_xiaoshu.setText(xiaoshu);
        tv_total_value.setText(allMoney);

        // The ring's fraction uses the truncated integer over the total as a float: hasMoney
        // "1234.56" and allMoney "5000" give 1234 / 5000 = 0.2468.
        int hasMoneyInt = (int)Double.parseDouble(hasMoney);
        float allMoneyFloat= (float)Double.parseDouble(allMoney);
        AnimatorSet set = new AnimatorSet();
        // ObjectAnimator sets "percent" and "progress" through the targets' matching setter
        // methods, so both views need setPercent(float) and setProgress(int). Both run together
        // from zero over 1000 ms with an accelerating curve.
        set.playTogether(
                ObjectAnimator.ofFloat(demo_mpc, "percent", 0.0f, hasMoneyInt/allMoneyFloat),
                ObjectAnimator.ofInt(demo_tv, "progress", 0, hasMoneyInt)
        );
        set.setDuration(1000);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        set.setInterpolator(new AccelerateInterpolator());
        set.start();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Posts the saved token; the request is tagged with this fragment so onDestroy can cancel
        // it.
        OkHttpUtils
                .post()
                .url("https://service.installment.example:8080/user/getUserInfo.json")
                .addParams("token",token)
                .tag(this).build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onBefore(Request request, int id)
                    {
                        // The dialog appears only on the first load, when neither view has been
                        // set up yet; later refreshes update silently.
                        if(isFirst_Yes&&isFirst_No){
                            dialog.show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // isAdded guards getString and the toast, which need the fragment attached
                        // to its activity.
                        if(isAdded()){
                            showToast(getString(R.string.net_cannot_use));
                            if(dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        // Dismisses only when the dialog is visible, since refreshes never show
                        // it.
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        System.out.println("getUserInfo=="+response);
                        Gson gson=new Gson();
                        UserInfoBean userInfoBean=gson.fromJson(response,UserInfoBean.class);
                        // On success every flag is written to preferences before ACTIVATE is sent,
                        // because isActivate reads "activate" from there. "yes" maps to true and
                        // any other value, including null, to false.
                        if(userInfoBean.getMeta().getStatus()){
                            String activate = userInfoBean.getData().getActivate();
                            if("yes".equals(activate)){
                                SPUtil.put(getActivity(),"activate",true);
                            }else{
                                SPUtil.put(getActivity(),"activate",false);
                            }
                            boolean isHuiDaoUser = userInfoBean.getData().getIsHuiDaoUser();
                            if (isHuiDaoUser){
                                SPUtil.put(getActivity(),"huidao",true);
                            }else{
                                SPUtil.put(getActivity(),"huidao",false);
                            }
                            String setPayPwd = userInfoBean.getData().getSetPayPassword();
                            if("yes".equals(setPayPwd)){
                                SPUtil.put(getActivity(),"paypwd",true);
                            }else{
                                SPUtil.put(getActivity(),"paypwd",false);
                            }
                            String mobile = userInfoBean.getData().getMobile();
                            SPUtil.put(getActivity(),"mobile",mobile);
                            String name = userInfoBean.getData().getName();
                            SPUtil.put(getActivity(),"name",name);
                            String bindingsBankroller = userInfoBean.getData().getBindingsBankroller();
                            SPUtil.put(getActivity(),"bindingsBankroller",bindingsBankroller);

                            // Kept in fields for initActivated and anim, which run later from the
                            // handler.
                            hasMoney=userInfoBean.getData().getHasMoney();
                            allMoney=userInfoBean.getData().getAllMoney();
                            currentMonthMoney=userInfoBean.getData().getCurrentMonthMoney();
                            returnMoneyDate=userInfoBean.getData().getReturnMoneyDate();
                            handler.sendEmptyMessage(ACTIVATE);
                        }else{
                            // On a failed status only the server's message is shown and the view
                            // stays as it was.
                            showToast(userInfoBean.getMeta().getMessage());
                        }
                    }
                });
        // Shows a toast whenever the user cancels the loading dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showToast("onCancel");
            }
        });
    }

    /**
     * 获取用户认证信息
     */
    private void getUserAuthInfo() {
        // Fetches authentication progress so the placeholder button can open the right step.
        // Unlike getUserInfo, it always shows the dialog.
        OkHttpUtils
                .post()
                .url("https://service.installment.example:8080/user/getUserAuthInfo.json")
                .addParams("token",token)
                .tag(this).build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onBefore(Request request, int id)
                    {
                        super.onBefore(request, id);
                        dialog.show();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        if(isAdded()){
                            dialog.dismiss();
                            showToast(getString(R.string.net_cannot_use));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        dialog.dismiss();
                        System.out.println("getUserAuthInfo=="+response);
                        Gson gson=new Gson();
                        AuthInfoBean authInfoBean=gson.fromJson(response,AuthInfoBean.class);
                        // On success the three progress values are stored and toStep opens the
                        // matching page right away.
                        if(authInfoBean.getMeta().getStatus()){
                            tongdun=authInfoBean.getData().getTongdun();
                            contact=authInfoBean.getData().getContact();
                            zhima=authInfoBean.getData().getZhima();
                            toStep();
                        }else{
                            showToast(authInfoBean.getMeta().getMessage());
                        }
                    }
                });
    }

    /**
     * 按认证进度跳转到对应的认证页
     */
    private void toStep() {
        // Later checks override earlier ones, so the furthest step wins: all zero opens the id
        // page; tongdun 1 with contact 0 opens the contact page; contact 1 with zhima 0 opens the
        // zhima page; zhima 1 opens the bank page whatever the others are.
        if(tongdun==0){
            webUrl = "https://m.installment.example/authentication_id.html?app=android&token="+token;
        }else{
            webUrl = "https://m.installment.example/authentication_contact.html?app=android&token="+token;
        }
        if (contact == 1){
            webUrl = "https://m.installment.example/authentication_zhima.html?app=android&token="+token;
        }
        if (zhima == 1) {
            webUrl = "https://m.installment.example/authentication_bank.html?app=android&token="+token;
        }
        Intent intent=new Intent(getActivity(),WebAuthActivity.class);
        intent.putExtra("title", "基础认证");
        intent.putExtra("webUrl", webUrl);
        startActivity(intent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels any request still in flight that carries this fragment's tag from getUserInfo or
        // getUserAuthInfo.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
