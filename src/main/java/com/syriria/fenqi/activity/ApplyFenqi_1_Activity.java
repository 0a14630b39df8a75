/*
 * Runs an instalment application screen for one merchant: it shows the merchant passed in the
 * launching intent, takes an amount, asks the server to price it over 3, 6, 9 and 12 periods, and
 * then lets the user pick a period count and submit. The submit button and the period tiles only
 * start working after a successful price calculation; focusing the amount field turns the button
 * off again until leaving the field validates the amount and re-runs the calculation. Submitting
 * reloads the user's profile into shared preferences, and toCreateFenqi then reads those same keys
 * back and steps through login, merchant-group, activation, bank-binding, pay-password, location
 * and credit-limit checks before calling the inherited create. An EventBus event carrying an order
 * id opens the agreement page.
 */
package com.syriria.fenqi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.syriria.fenqi.LoginActivity;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.PayBaseActivity;
import com.syriria.fenqi.bean.AuthInfoBean;
import com.syriria.fenqi.bean.BusinessBean;
import com.syriria.fenqi.bean.CalcFenqiBean;
import com.syriria.fenqi.bean.UserInfoBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.event.FirstEvent;
import com.syriria.fenqi.singleton.MyBDLocation;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述 申请分期
 */
public class ApplyFenqi_1_Activity extends PayBaseActivity implements View.OnClickListener{

    private LinearLayout ll_back;
    private TextView tvTitle;
    private SimpleDraweeView sv_logo;
    private TextView tv_name;
    /* 商家地址 */
    private TextView tv_address;
    private TextView tv_phone;
    /**
     * Hint under the amount field; the text watcher makes it visible only while the field is
     * empty.
     */
    private TextView tv_cursor;
    private EditText et_money;
    private ScrollView sv_fenqi;
    /* 3期的返款额、服务费 */
    private TextView tv_1;
    private TextView tv_11;
    /**
     * The eight per-period strings are filled from the calcFenqiMoney response and shown verbatim
     * by calcFenqi, with no number formatting applied.
     */
    private String eachReturnMoney3;
    private String eachServiceMoney3;
    /*6期的返款额、服务费*/
    private TextView tv_2;
    private TextView tv_22;
    private String eachReturnMoney6;
    private String eachServiceMoney6;
    /*9期的返款额、服务费*/
    private TextView tv_3;
    private TextView tv_33;
    private String eachReturnMoney9;
    private String eachServiceMoney9;
    /*12期的返款额、服务费*/
    private TextView tv_4;
    private TextView tv_44;
    private String eachReturnMoney12;
    private String eachServiceMoney12;
    
    /**
     * Badge that is visible only while a calculation result is on screen; calcFenqi shows it and
     * notCalcFenqi hides it.
     */
    private ImageView iv_tuijian;
    private LinearLayout ll_1;
    /*6期*/
    private RelativeLayout rl_2;
    private LinearLayout ll_3;
    private LinearLayout ll_4;
    /*金额输入框是否获得焦点，默认false*/
    private boolean focus = false;
    /* 立即分期 */
    private TextView btn_fenqi;

    /**
     * Selected period count as the string sent to create, one of "3", "6", "9" or "12"; it stays
     * null until calcFenqi preselects "6".
     */
    private String periods;
    /**
     * Amount as text: first the "fenqi" intent extra, then whatever the field held when it last
     * lost focus or when the submit button was pressed.
     */
    private String fenqi;

    /**
     * Merchant from the "bean" serializable extra; initData dereferences it at once, so the
     * activity must be started with it.
     */
    private BusinessBean.DataBean bean;

    /* 商家Id */
    private String businessId;
    /**
     * Matched by substring against the comma-free or delimited bindingsBankroller preference
     * string in toCreateFenqi, and passed on to the bank binding screen.
     */
    private String bankrollerId;
    /* 商家名称 */
    private String name;
    private String logo;
    /**
     * Available credit as text; read from preferences at start for the hint and again just before
     * the limit comparison, after getUserInfo has refreshed it.
     */
    private String hasMoney;
    /* 经纬度 */
    private double lat;
    private double lon;

    /* 判断是否登录过 */
    private boolean isLogin;
    /* 是否是汇到用户 */
    private boolean isHuiDaoUser;
    /* 是否是汇到商家 */
    private boolean belongHuiDaoBusiness;
    /* 用户token */
    private String token;
    /* 是否激活 */
    private boolean activate;
    /* 绑定的银行 */
    private String bindingsBankroller;
    /* 是否设置了支付密码 */
    private boolean isSetPayPwd;

    /* 认证信息 */
    private int tongdun;
    /**
     * contact and zhima, like tongdun, are step flags from getUserAuthInfo that toStep reads as 0
     * or 1 to pick the next verification page.
     */
    private int contact;
    private int zhima;
    private String webUrl;
    
    /**
     * Inclusive bounds enforced when the amount field loses focus, e.g. 1999 is rejected, 2000 and
     * 50000 are accepted and 50001 is rejected.
     */
    private static final double minMoney = 2000d;
    private static final double maxMoney = 50000d;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run first because initView and initEvent use the merchant fields it fills;
        // the first price request then uses the amount from the intent and is skipped if that
        // amount is empty.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenqi_1);
        initData();
        initView();
        initEvent();
        calcFenqiMoney(fenqi,businessId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking; onPause closes the same page name, so the two names must stay
        // identical.
        MobclickAgent.onPageStart("ApplyFenqi_1_Activity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ApplyFenqi_1_Activity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        // The EventBus registration here is paired with the unregister in onDestroy; without it
        // onEvent never receives the order id.
        FQApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // SPUtil returns Object, so the defaults given here also fix the cast type: Boolean for
        // "login", String for "hasmoney".
        isLogin = (Boolean) SPUtil.getKey(this,"login",false);
        hasMoney = (String) SPUtil.getKey(this,"hasmoney","");
        bean = (BusinessBean.DataBean) getIntent().getSerializableExtra("bean");
        belongHuiDaoBusiness = bean.getBelongHuiDaoBusiness();
        businessId = bean.getId();
        name = bean.getName();
        logo = bean.getLogo();
        bankrollerId = bean.getBankrollerId();
        fenqi = getIntent().getStringExtra("fenqi");
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        sv_logo = (SimpleDraweeView) findViewById(R.id.sv_logo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_cursor = (TextView) findViewById(R.id.tv_cursor);
        et_money = (EditText) findViewById(R.id.et_money);
        sv_fenqi = (ScrollView) findViewById(R.id.sv_fenqi);

        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);

        iv_tuijian = (ImageView) findViewById(R.id.iv_tuijian);
        tv_11 = (TextView) findViewById(R.id.tv_11);
        tv_22 = (TextView) findViewById(R.id.tv_22);
        tv_33 = (TextView) findViewById(R.id.tv_33);
        tv_44 = (TextView) findViewById(R.id.tv_44);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) findViewById(R.id.ll_4);

        btn_fenqi = (TextView) findViewById(R.id.btn_fenqi);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText(R.string.apply_fenqi);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (!BaseString.isEmpty(logo)){
            // The image address is a fixed logo directory with the merchant's logo name appended;
            // nothing is loaded when the name is empty.
            sv_logo.setImageURI(Uri.parse("https://img.installment.example:8082/business/logo/" + logo));
        }
        tv_name.setText(name);
        tv_address.setText(bean.getAddress());
        tv_phone.setText(bean.getPhone());
        et_money.setText(fenqi);
        // The hint text is chosen here but hidden straight away; it only appears once the text
        // watcher sees the field emptied.
        if (isLogin){
            tv_cursor.setText("您的可用额度为" + hasMoney + "元");
        }else {
            tv_cursor.setText("请输入分期金额");
        }
        tv_cursor.setVisibility(View.GONE);
        // the button is enabled once the instalments are calculated (calcFenqi)
        btn_fenqi.setOnClickListener(null);
        // The light orange background marks the button as inactive; calcFenqi switches it to
        // orange when it installs the click listener.
        btn_fenqi.setBackgroundResource(R.color.light_orange);
        // Gaining focus disables submission so a half-typed amount can't be sent; losing focus
        // validates the text and either clears the results or requests a new calculation.
        et_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                focus = hasFocus;
                if (hasFocus){
                    btn_fenqi.setOnClickListener(null);
                    btn_fenqi.setBackgroundResource(R.color.light_orange);
                }else {
                    fenqi = et_money.getText().toString();
                    if (BaseString.isEmpty(fenqi)){
                        showToast("请输入分期金额");
                        notCalcFenqi();
                        btn_fenqi.setOnClickListener(null);
                        btn_fenqi.setBackgroundResource(R.color.light_orange);
                    }else {
                        // Validation example: "1500" lands in the below-minimum branch, the field
                        // is emptied and the tiles reset; "60000" is rejected as above maximum;
                        // "3000" falls through to a new calculation.
                        double tempMoney = Double.valueOf(fenqi);
                        if (tempMoney == 0){
                            et_money.setText("");
                            showToast("请输入有效分期金额");
                            notCalcFenqi();
                            btn_fenqi.setOnClickListener(null);
                            btn_fenqi.setBackgroundResource(R.color.light_orange);
                        }else if (tempMoney < minMoney && tempMoney > 0){
                            et_money.setText("");
                            showToast("分期金额不能少于2000元");
                            notCalcFenqi();
                            btn_fenqi.setOnClickListener(null);
                            btn_fenqi.setBackgroundResource(R.color.light_orange);
                        }else if (tempMoney > maxMoney){
                            et_money.setText("");
                            showToast("分期金额不能大于50000元");
                            notCalcFenqi();
                            btn_fenqi.setOnClickListener(null);
                            btn_fenqi.setBackgroundResource(R.color.light_orange);
                        }else {
                            // The button is re-enabled only later, by calcFenqi when the server
                            // answers with a true status; a failed request leaves it inactive.
                            calcFenqiMoney(fenqi,businessId);
                        }
                    }
                }
            }
        });
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Toggled on each edit, so the hint tracks the field even when the code itself
                // empties it after a rejected amount.
                if (TextUtils.isEmpty(charSequence)){
                    tv_cursor.setVisibility(View.VISIBLE);
                }else {
                    tv_cursor.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The scroll view must be focusable in touch mode so that requestFocus can pull focus off
        // the amount field, which is what triggers validation when the user touches elsewhere.
        sv_fenqi.setFocusable(true);
        sv_fenqi.setFocusableInTouchMode(true);
        sv_fenqi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                MobclickAgent.onEvent(context, "consume_divide", "分期金额");
                sv_fenqi.requestFocus();
                goneSoftInput();
                // Returning false leaves the touch unconsumed, so scrolling still works after
                // focus has moved.
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Every case first checks focus: a tap while the amount is being edited only clears focus,
        // which runs validation and a fresh calculation instead of acting on a possibly stale
        // amount.
        switch (view.getId()){
            case R.id.ll_1:
                if (focus){
                    et_money.clearFocus();
                }else {
                    MobclickAgent.onEvent(this, "consume_divide", "3期");
                    // Selecting a tile highlights its period and service labels in white on the
                    // gradient background and resets the other three tiles to black on grey; the
                    // 6, 9 and 12 period cases repeat this with their own tile.
                    periods = "3";
                    tv_1.setTextColor(getResources().getColor(R.color.white));
                    tv_2.setTextColor(getResources().getColor(R.color.black));
                    tv_3.setTextColor(getResources().getColor(R.color.black));
                    tv_4.setTextColor(getResources().getColor(R.color.black));

                    tv_11.setTextColor(getResources().getColor(R.color.white));
                    tv_22.setTextColor(getResources().getColor(R.color.black));
                    tv_33.setTextColor(getResources().getColor(R.color.black));
                    tv_44.setTextColor(getResources().getColor(R.color.black));

                    ll_1.setBackgroundResource(R.drawable.btn_bg_gradient_corner);
                    rl_2.setBackgroundResource(R.drawable.grey_border);
                    ll_3.setBackgroundResource(R.drawable.grey_border);
                    ll_4.setBackgroundResource(R.drawable.grey_border);
                }
                break;
            case R.id.rl_2:
                if (focus){
                    et_money.clearFocus();
                }else {
                    MobclickAgent.onEvent(this, "consume_divide", "6期");
                    periods = "6";
                    tv_1.setTextColor(getResources().getColor(R.color.black));
                    tv_2.setTextColor(getResources().getColor(R.color.white));
                    tv_3.setTextColor(getResources().getColor(R.color.black));
                    tv_4.setTextColor(getResources().getColor(R.color.black));

                    tv_11.setTextColor(getResources().getColor(R.color.black));
                    tv_22.setTextColor(getResources().getColor(R.color.white));
                    tv_33.setTextColor(getResources().getColor(R.color.black));
                    tv_44.setTextColor(getResources().getColor(R.color.black));

                    ll_1.setBackgroundResource(R.drawable.grey_border);
                    rl_2.setBackgroundResource(R.drawable.btn_bg_gradient_corner);
                    ll_3.setBackgroundResource(R.drawable.grey_border);
                    ll_4.setBackgroundResource(R.drawable.grey_border);
                }
                break;
            case R.id.ll_3:
                if (focus){
                    et_money.clearFocus();
                }else {
                    MobclickAgent.onEvent(this, "consume_divide", "9期");
                    periods = "9";
                    tv_1.setTextColor(getResources().getColor(R.color.black));
                    tv_2.setTextColor(getResources().getColor(R.color.black));
                    tv_3.setTextColor(getResources().getColor(R.color.white));
                    tv_4.setTextColor(getResources().getColor(R.color.black));

                    tv_11.setTextColor(getResources().getColor(R.color.black));
                    tv_22.setTextColor(getResources().getColor(R.color.black));
                    tv_33.setTextColor(getResources().getColor(R.color.white));
                    tv_44.setTextColor(getResources().getColor(R.color.black));

                    ll_1.setBackgroundResource(R.drawable.grey_border);
                    rl_2.setBackgroundResource(R.drawable.grey_border);
                    ll_3.setBackgroundResource(R.drawable.btn_bg_gradient_corner);
                    ll_4.setBackgroundResource(R.drawable.grey_border);
                }
                break;
            case R.id.ll_4:
                if (focus){
                    et_money.clearFocus();
                }else {
                    MobclickAgent.onEvent(this, "consume_divide", "12期");
                    periods = "12";
                    tv_1.setTextColor(getResources().getColor(R.color.black));
                    tv_2.setTextColor(getResources().getColor(R.color.black));
                    tv_3.setTextColor(getResources().getColor(R.color.black));
                    tv_4.setTextColor(getResources().getColor(R.color.white));

                    tv_11.setTextColor(getResources().getColor(R.color.black));
                    tv_22.setTextColor(getResources().getColor(R.color.black));
                    tv_33.setTextColor(getResources().getColor(R.color.black));
                    tv_44.setTextColor(getResources().getColor(R.color.white));

                    ll_1.setBackgroundResource(R.drawable.grey_border);
                    rl_2.setBackgroundResource(R.drawable.grey_border);
                    ll_3.setBackgroundResource(R.drawable.grey_border);
                    ll_4.setBackgroundResource(R.drawable.btn_bg_gradient_corner);
                }
                break;
            case R.id.btn_fenqi:
                if (focus){
                    et_money.clearFocus();
                }else {
                    // The amount is re-read here instead of trusting the stored value, since the
                    // field may have changed since the last focus loss.
                    fenqi = et_money.getText().toString();
                    if (BaseString.isEmpty(fenqi)){
                        showToast("请输入分期金额");
                    }else {
                        // 看是否登录，没有登录，弹出登录框
                        isLogin = (Boolean) SPUtil.getKey(this,"login",false);
                        if (!isLogin){
                            showLoginHint();
                        }else {
                            // 获取用户信息后判断是否可以分期
                            token = (String) SPUtil.getKey(this,"token","");
                            // With an empty token nothing happens and no message is shown.
                            if (!BaseString.isEmpty(token)){
                                getUserInfo();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Must run after getUserInfo has written the "huidao", "activate", "bindingsBankroller",
     * "paypwd" and "hasmoney" preferences; each failed check shows its own prompt and stops the
     * chain.
     */
    private void toCreateFenqi(){
        // 判断是否是汇到用户，是，判断是否是汇到商家
        isHuiDaoUser = (Boolean) SPUtil.getKey(this,"huidao",false);
        // A group user may only apply at a group merchant; a user outside the group passes this
        // check for any merchant.
        if (isHuiDaoUser){
            if (belongHuiDaoBusiness){
                // 都是，继续（下一步处理）
            }else {
                // 不都是，提示只能在汇到商家使用
                showToast(getString(R.string.huidao_user_hint));
                return;
            }
        }
        activate = (Boolean) SPUtil.getKey(this,"activate",false);
        if (!activate){
            showActivateHint();
        }else {
            bindingsBankroller = (String) SPUtil.getKey(this,"bindingsBankroller","");
            //没绑定任何银行或没绑定旗下银行
            if (BaseString.isEmpty(bindingsBankroller)){
                showBindBankHint();
            }else if (!bindingsBankroller.contains(bankrollerId)){
                showBindBankHint();
            }else {
                // 判断是否设置支付密码，没有设置，设置支付密码
                isSetPayPwd = (Boolean) SPUtil.getKey(this,"paypwd",false);
                if (!isSetPayPwd){
                    showSetPwdHint();
                }else {
                    // 创建订单
                    lat = MyBDLocation.getInstance().myBDlatitude;
                    lon = MyBDLocation.getInstance().myBDlongitude;
                    /* 要保证定位可用 */
                    if (lat != 0 && lon != 0){
                        hasMoney = (String) SPUtil.getKey(this,"hasmoney","");
                        // Example: amount "5000" with available credit "3000" exceeds the limit
                        // and opens the confirmation dialog; with "3000" available and "2000"
                        // requested the order is created directly.
                        double fenqiNum = Double.valueOf(fenqi);
                        double hasMoneyNum = Double.valueOf(hasMoney);
                        if (fenqiNum > hasMoneyNum) {
                            showQuotaHint(fenqi,hasMoney);
                        }else {
                            MobclickAgent.onEvent(this,"business_home","立即分期");
                            create(token,periods,fenqi,businessId,lat,lon);
                        }
                    }else {
                        showToast("请手动开启定位权限");
                    }
                }
            }
        }
    }

    /**
     * Description: 超过额度
     *
     * @param fenqi
     * @param hasMoney
     */
    private void showQuotaHint(String fenqi,String hasMoney) {
        // The resource string is formatted with the requested amount first and the available
        // credit second.
        String quotaFormat = getResources().getString(R.string.quota_hint);
        String qFinal = String.format(quotaFormat, fenqi, hasMoney);
        showHintDialog("", qFinal, false, "确认提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming creates the order with the same arguments as the direct path; the
                // amount was already known to exceed the stored credit.
                create(token,periods,fenqi,businessId,lat,lon);
            }
        }, "我再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
    }

    private void showLoginHint() {
        // Sends index 1 to the login screen; the submit press has to be repeated after logging in.
        showHintDialog("", "您还没登录，请先登录", false, getString(R.string.sys_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Description: 未激活
     */
    private void showActivateHint() {
        // Confirming fetches the verification status first, so the page opened by toStep depends
        // on the server's answer.
        showHintDialog("", "您尚未获得授信额度，现在去认证以获得额度吗？", false
                , "去认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getUserAuthInfo();
                    }
                }, "先不用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
    }

    /**
     * Description: 未绑定银行卡或者没有绑定此银行卡
     */
    private void showBindBankHint() {
        showHintDialog("", "这是您第一次在此商家进行消费，需要重新绑定银行卡", false
                , "去绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        toBindBank();
                    }
                }, "先不用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
    }
    
    private void toBindBank(){
        // The bank binding screen gets the merchant's bankroller id, the one toCreateFenqi expects
        // to find in the binding string afterwards.
        Intent intent = new Intent(this, BankAuthActivity.class);
        intent.putExtra("bankrollerId",bankrollerId);
        startActivity(intent);
    }
    
    /**
     * Description: 设置支付密码
     */
    private void showSetPwdHint() {
        showHintDialog("", "未设置支付密码", false, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                toSetPayPwd();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
    }
    
    private void toSetPayPwd(){
        // The extras carry index 0 and the prompt text shown on the password screen.
        Intent intent = new Intent(this,SetPayPwdActivity.class);
        intent.putExtra("index",0);
        intent.putExtra("string","请输入6位数字交易密码");
        startActivity(intent);
    }

    /**
     * Description: 获取用户基本信息
     */
    protected void getUserInfo() {
        // Request tagged with this activity so onDestroy can cancel it; the response refreshes
        // cached profile flags and then continues straight into toCreateFenqi.
        OkHttpUtils
                .post()
                .url("https://service.installment.example:8080/user/getUserInfo.json")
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
                        // When the status is false nothing is written and no message is shown, so
                        // the submit press ends silently.
                        if (bean.getMeta().getStatus()){
                            boolean isHuiDaoUser = bean.getData().getIsHuiDaoUser();
                            if (isHuiDaoUser){
                                SPUtil.put(context,"huidao",true);
                            }else {
                                SPUtil.put(context,"huidao",false);
                            }
                            // The server sends "yes" for true; any other value, including null, is
                            // stored as false, and the same rule applies to the pay-password flag.
                            String activate = bean.getData().getActivate();
                            if ("yes".equals(activate)){
                                SPUtil.put(context,"activate",true);
                            }else {
                                SPUtil.put(context,"activate",false);
                            }
                            String bindingsBankroller = bean.getData().getBindingsBankroller();
                            SPUtil.put(context,"bindingsBankroller",bindingsBankroller);
                            String setPayPwd = bean.getData().getSetPayPassword();
                            if ("yes".equals(setPayPwd)){
                                SPUtil.put(context,"paypwd",true);
                            }else {
                                SPUtil.put(context,"paypwd",false);
                            }
                            String hasMoney = bean.getData().getHasMoney();
                            SPUtil.put(context,"hasmoney",hasMoney);
                            // The preferences are written before this call because toCreateFenqi
                            // reads every flag back from them rather than from the response.
                            toCreateFenqi();
                        }
                    }
                });
    }
    /**
     * Description: 获得用户认证信息
     *
     */
    private void getUserAuthInfo() {
        // The token is re-read from preferences because this path starts from a dialog, not from
        // the submit button.
        token = (String) SPUtil.getKey(this,"token","");
        if (!BaseString.isEmpty(token)){
            OkHttpUtils
                    .post()
                    .url("https://service.installment.example:8080/user/getUserAuthInfo.json")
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
                            System.out.println("getUserAuthInfo==" + response);
                            Gson gson = new Gson();
                            AuthInfoBean authInfoBean = gson.fromJson(response, AuthInfoBean.class);
                            // On success the three step flags are stored on the activity and
                            // toStep chooses the page; on failure the server's message is shown.
                            if (authInfoBean.getMeta().getStatus()) {
                                tongdun = authInfoBean.getData().getTongdun();
                                contact = authInfoBean.getData().getContact();
                                zhima = authInfoBean.getData().getZhima();
                                toStep();
                            } else {
                                showToast(authInfoBean.getMeta().getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Later checks override earlier ones, so the furthest completed step wins. Example: tongdun 1,
     * contact 1, zhima 0 gives the zhima page; zhima 1 gives the bank page whatever the other two
     * flags hold; tongdun 0 with contact 0 gives the identity page.
     */
    private void toStep() {
        //同盾是否完成
        if (tongdun == 0) {
            webUrl = "https://m.installment.example/authentication_id.html?app=android&token=" + token;
        } else {
            webUrl = "https://m.installment.example/authentication_contact.html?app=android&token=" + token;
        }
        //联系人信息是否完成
        if (contact == 1) {
            webUrl = "https://m.installment.example/authentication_zhima.html?app=android&token=" + token;
        }
        //芝麻信用是否完成
        if (zhima == 1) {
            webUrl = "https://m.installment.example/authentication_bank.html?app=android&token=" + token;
        }
        // Each page address carries the platform marker and the token as query parameters; the web
        // screen gets a fixed title.
        Intent intent = new Intent(this, WebAuthActivity.class);
        intent.putExtra("title","基础认证");
        intent.putExtra("webUrl", webUrl);
        startActivity(intent);
    }

    /**
     * Description:金额计算分期
     *
     */
    private void calcFenqiMoney(String money,String businessId) {
        // With an empty amount or merchant id no request is sent and the tiles keep whatever they
        // were showing.
        if (BaseString.isEmpty(money) || BaseString.isEmpty(businessId)){
        }else {
            OkHttpUtils
                    .post()
                    .url("https://service.installment.example:8080/calcFenqiMoney.json")
                    .addParams("money", money)
                    .addParams("businessId", businessId)
                    .tag(this)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            // The inherited progress dialog is shown before the request and
                            // dismissed in both outcomes.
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
                            System.out.println("calcFenqiMoney==" + response);
                            Gson gson = new Gson();
                            CalcFenqiBean bean = gson.fromJson(response, CalcFenqiBean.class);
                            // A false status dismisses the dialog but changes nothing else,
                            // leaving the button as it was.
                            if (bean.getMeta().getStatus()){
                                eachReturnMoney3 = bean.getData().getEachReturnMoney3();
                                eachReturnMoney6 = bean.getData().getEachReturnMoney6();
                                eachReturnMoney9 = bean.getData().getEachReturnMoney9();
                                eachReturnMoney12 = bean.getData().getEachReturnMoney12();
                                eachServiceMoney3 = bean.getData().getEachServiceMoney3();
                                eachServiceMoney6 = bean.getData().getEachServiceMoney6();
                                eachServiceMoney9 = bean.getData().getEachServiceMoney9();
                                eachServiceMoney12 = bean.getData().getEachServiceMoney12();
                                calcFenqi();
                            }
                        }
                    });
        }
    }

    /**
     * Installs the tile and submit listeners, so nothing can be selected or submitted until at
     * least one calculation has succeeded.
     */
    private void calcFenqi() {
        tv_11.setText("含服务费"+eachServiceMoney3+"元/期");
        tv_1.setText("￥"+eachReturnMoney3+"x3期");
        tv_22.setText("含服务费"+eachServiceMoney6+"元/期");
        tv_2.setText("￥"+eachReturnMoney6+"x6期");
        tv_33.setText("含服务费"+eachServiceMoney9+"元/期");
        tv_3.setText("￥"+eachReturnMoney9+"x9期");
        tv_44.setText("含服务费"+eachServiceMoney12+"元/期");
        tv_4.setText("￥"+eachReturnMoney12+"x12期");

        iv_tuijian.setVisibility(View.VISIBLE);
        tv_11.setVisibility(View.VISIBLE);
        tv_22.setVisibility(View.VISIBLE);
        tv_33.setVisibility(View.VISIBLE);
        tv_44.setVisibility(View.VISIBLE);

        ll_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);

        // performClick goes through onClick, which only highlights the 6-period tile while the
        // amount field is unfocused; with focus it clears focus instead.
        periods = "6";
        rl_2.performClick();
        btn_fenqi.setOnClickListener(this);
        btn_fenqi.setBackgroundResource(R.color.orange);
    }

    /**
     * Returns the tiles to bare period labels with the service lines and badge hidden; callers
     * disable the submit button separately.
     */
    private void notCalcFenqi() {
        tv_11.setText("");
        tv_22.setText("");
        tv_33.setText("");
        tv_44.setText("");
        tv_1.setText("3期");
        tv_2.setText("6期");
        tv_3.setText("9期");
        tv_4.setText("12期");

        iv_tuijian.setVisibility(View.GONE);
        tv_11.setVisibility(View.GONE);
        tv_22.setVisibility(View.GONE);
        tv_33.setVisibility(View.GONE);
        tv_44.setVisibility(View.GONE);

        ll_1.setBackgroundResource(R.drawable.grey_border);
        rl_2.setBackgroundResource(R.drawable.grey_border);
        ll_3.setBackgroundResource(R.drawable.grey_border);
        ll_4.setBackgroundResource(R.drawable.grey_border);

        tv_1.setTextColor(getResources().getColor(R.color.black));
        tv_2.setTextColor(getResources().getColor(R.color.black));
        tv_3.setTextColor(getResources().getColor(R.color.black));
        tv_4.setTextColor(getResources().getColor(R.color.black));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FirstEvent event) {
        String msg = event.getMsg();

        if ("orderId".equals(msg)){
            String orderId = event.getContent();
            // The token passed here is the one last read when the submit button was pressed.
            toWeb(name,token,orderId);
        }
    }

    private void toWeb(String name, String token, String orderId) {
        // The agreement page receives the merchant name, the user token and the new order id.
        Intent intent = new Intent(context,WebAgreementActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("token",token);
        intent.putExtra("orderId",orderId);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and cancels every request tagged with this activity, so no
        // callback touches the views after destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
