/*
 * Shows an installment order and lets the user confirm it by typing a pay password. onCreate reads
 * the token and order number, builds the views, then requests the order info. A successful reply
 * is stored in dataBean and passed through the handler to initEvent, which fills the screen and
 * only then attaches the click and password listeners. A finished password entry calls
 * confirmFenqi, whose reply leads to the success screen, the credit-raise web page for code
 * "1003", or a retry dialog. Both requests are tagged with this activity so onDestroy can cancel
 * them.
 */
package com.syriria.fenqi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.bean.FenqiBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.view.PassWordEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;

import okhttp3.Call;
import okhttp3.Request;

public class ApplyFenqi_2_Activity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle,
                tv_back,
                tv_bianhao,
                tv_name,
                tv_money,
                tv_qishu,
                tv_pay,
                tv_time,
                tv_forget_paypwd,
                tv_keyong;
    private LinearLayout ll_back,ll_yes,ll_no;
    private Button btn_toBusiness,btn_toOrder;
    private PassWordEditText pw_et;
    private String orderNumber,name,token;
    /**
     * fenqi is the installment amount and hasMoney the available credit; initEvent parses both
     * from strings and uses 0 when a string is empty.
     */
    private double fenqi,hasMoney;
    private RelativeLayout rl_layout;
    /**
     * Only the focus listener in setWidgetListener writes this, and only the layout listener reads
     * it, to decide whether to lift the layout.
     */
    private boolean hasFocusOfPwdEt;
    private int keyboardHeight;
    private int statusBarHeight;
    private FenqiBean.DataBean dataBean;
    /**
     * The handler is created while the activity is constructed, so its messages run on that
     * thread's looper. Message 1, sent by getApplyFenqiInfo, runs initEvent there; other values
     * are ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                initEvent();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before getApplyFenqiInfo because the request sends token and
        // orderNumber. initView must run before any reply, so that initEvent finds the views.
        setContentView(R.layout.activity_fenqi_2);
        initData();
        initView();
        getApplyFenqiInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This page name must match the one in onPause so the analytics start and end calls pair
        // up.
        MobclickAgent.onPageStart("ApplyFenqi_2_Activity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ApplyFenqi_2_Activity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        // The token defaults to "" when none is stored. It is sent with both requests and appended
        // to the auth page URL.
        token=(String)SPUtil.getKey(this,"token","");
        name=getIntent().getStringExtra("name");
        // This value is used only by the first request. initEvent replaces it with the server's
        // order number, which confirmFenqi then sends.
        orderNumber=getIntent().getStringExtra("orderNumber");
    }

    @Override
    protected void initView() {
        rl_layout=(RelativeLayout)findViewById(R.id.rl_layout);
        ll_back=(LinearLayout)findViewById(R.id.ll_back);
        tv_back=(TextView)findViewById(R.id.tv_back);
        tvTitle=(TextView)findViewById(R.id.tvTitle);
        tv_bianhao=(TextView)findViewById(R.id.tv_bianhao);
        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_money=(TextView)findViewById(R.id.tv_money);
        tv_qishu=(TextView)findViewById(R.id.tv_qishu);
        tv_pay=(TextView)findViewById(R.id.tv_pay);
        tv_time=(TextView)findViewById(R.id.tv_time);
        tv_keyong=(TextView)findViewById(R.id.tv_keyong);
        pw_et=(PassWordEditText)findViewById(R.id.pw_et);
        tv_forget_paypwd=(TextView)findViewById(R.id.tv_forget_paypwd);
        ll_yes=(LinearLayout)findViewById(R.id.ll_yes);
        ll_no=(LinearLayout)findViewById(R.id.ll_no);
        btn_toBusiness=(Button)findViewById(R.id.btn_toBusiness);
        btn_toOrder=(Button)findViewById(R.id.btn_toOrder);

        tv_back.setText(getString(R.string.sys_cancel));
        ll_back.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.apply_fenqi));
        // Back asks before leaving instead of closing at once.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHint();
            }
        });
    }

    private void showHint(){
        showHintDialog("", "订单尚未支付完成，是否离开？", false, "确认离开", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, "继续支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    @Override
    protected void initEvent() {
        // When dataBean is null the fields keep their layout contents, but the listeners below are
        // still attached.
        if(dataBean!=null){
            //订单编号
            orderNumber=dataBean.getOrderNumber();
            tv_bianhao.setText(orderNumber);
            //分期金额
            String money=dataBean.getMoney();
            if(BaseString.isEmpty(money)){
                fenqi=0;
            }else{
                fenqi=Double.valueOf(money);
            }
            //账户可用额度
            money=dataBean.getHasMoney();
            if(BaseString.isEmpty(money)){
                hasMoney=0;
            }else{
                hasMoney=Double.valueOf(money);
            }

            // Three cases, for example with fenqi 3000: hasMoney 5000 shows ll_yes with blue
            // credit text; hasMoney 0 shows ll_no with the no-credit text in red; hasMoney 1000
            // shows ll_no in red, and the amount is written further below.
            if(fenqi<=hasMoney){
                ll_yes.setVisibility(View.VISIBLE);
                ll_no.setVisibility(View.GONE);
                tv_keyong.setTextColor(getResources().getColor(R.color.tv_blue));
            }else if(hasMoney<=0){
                ll_yes.setVisibility(View.GONE);
                ll_no.setVisibility(View.VISIBLE);
                tv_keyong.setText("无可用额度");
                tv_keyong.setTextColor(getResources().getColor(R.color.red));
            }else{
                ll_yes.setVisibility(View.GONE);
                ll_no.setVisibility(View.VISIBLE);
                tv_keyong.setTextColor(getResources().getColor(R.color.red));
            }

            tv_name.setText(name);
            // The amount is formatted with getDecimalToTwo, but the credit below is concatenated
            // as a raw double, so 1000 prints as "1000.0".
            tv_money.setText("￥"+BaseString.getDecimalToTwo(fenqi));
            //分期数
            tv_qishu.setText(dataBean.getPeriods()+"期");
            //每期应还金额
            tv_pay.setText("￥"+dataBean.getEachReturnMoney()+" (含服务费"+dataBean.getEachServiceMoney()+"元)");
            //下单时间
            tv_time.setText(dataBean.getCreateTime());
            //可用额度 (no credit keeps its own text, set above)
            if(hasMoney>0){
                tv_keyong.setText("可用额度：￥"+hasMoney);
            }
        }

        tv_forget_paypwd.setOnClickListener(this);
        btn_toBusiness.setOnClickListener(this);
        btn_toOrder.setOnClickListener(this);
        // Fires when the password field reports its text finished. It hides the keyboard and sends
        // the entered text as the pay password. Because initEvent runs only after a successful
        // load, password entry does nothing before that.
        pw_et.setOnTextEndListener(new PassWordEditText.OnTextEndListener() {
            @Override public void onTextEndListener(String textString) {
                goneSoftInput();
                String payPassword=textString.toString();
                confirmFenqi(payPassword);
            }
        });
    }

    /**
     * Sends token, password and orderNumber. The inherited dialog is shown before the request and
     * dismissed on both error and response.
     */
    private void confirmFenqi(String payPassword){
        OkHttpUtils.post().url("https://service.shop.example:8080/order/confirmFenqi.json")
                .addParams("token", token)
                .addParams("payPassword", payPassword)
                .addParams("orderNumber",orderNumber)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        dialog.show();
                    }

                    @Override public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override public void onResponse(String response, int id) {
                        dialog.dismiss();
                        System.out.println("confirmFenqi=="+response);
                        Gson gson=new Gson();
                        CommonBean bean=gson.fromJson(response,CommonBean.class);
                        // On success, data is the order id passed on to the success screen. On
                        // failure, data carries a code: "1003" shows the server message and opens
                        // the credit-raise page, and any other code shows the message in the retry
                        // dialog.
                        if(bean.getMeta().getStatus()){
                            String orderId=bean.getData();
                            toPaySuccess(orderId);
                        }else{
                            String code=bean.getData();
                            if("1003".equals(code)){
                                showToast(bean.getMeta().getMessage());
                                toTieAuth(token);
                            }else{
                                String msg=bean.getMeta().getMessage();
                                showPwdErrorHint(msg);
                            }
                        }
                    }
                });
    }

    private void toPaySuccess(String orderId){
        Intent intent=new Intent(context,PaySuccessActivity.class);
        intent.putExtra("orderId",orderId);
        startActivity(intent);
        // Finishing here means back does not return to the confirmed order.
        finish();
    }

    private void showPwdErrorHint(String msg){
        // Both buttons clear the password field so the next entry starts empty. The second also
        // opens the forgot-password screen without finishing this one.
        showHintDialog("", msg, false, "重新输入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pw_et.setText("");
            }
        }, "忘记密码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pw_et.setText("");
                Intent intent=new Intent(context,ForgetPayPwdActivity.class);
                startActivity(intent);
            }
        });
    }

    //记录支付密码错误次数
    private int hasCountForPayPwd(){
        //获取原支付密码错误次数
        int errorCount=(int)SPUtil.getKey(this, "paypwderrorcount",0);
        // Counts errors within a 24-hour window of 1000*60*60*24 = 86,400,000 ms. First error: the
        // count is 0, the window end is set to now plus a day, the count becomes 1 and the method
        // returns 5. A second error inside the window returns 4. After the end time passes, the
        // count restarts from 0, so that call returns 5 again with a new window.
        if(errorCount==0){
            SPUtil.put(this, "paypwdendtime",System.currentTimeMillis()+1000*60*60*24);
        }else{
            // The default is cast to long so it matches the type stored for this key.
            long endTime=(long)SPUtil.getKey(this,"paypwdendtime",(long)0);
            long curTime=System.currentTimeMillis();
            long betweenTime=endTime-curTime;
            if(betweenTime<=0){
                errorCount=0;
                SPUtil.put(this, "paypwdendtime",curTime+1000*60*60*24);
            }
        }
        errorCount++;
        SPUtil.put(this, "paypwderrorcount",errorCount);
        int hasCount=6-errorCount;
        return hasCount;
    }

    private void getApplyFenqiInfo(){
        // Unlike confirmFenqi, this load shows no dialog.
        OkHttpUtils.post().url("https://service.shop.example:8080/order/getApplyFenqiInfo.json")
                .addParams("token", token)
                .addParams("orderNumber",orderNumber)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override public void onError(Call call, Exception e, int id) {
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override public void onResponse(String response, int id) {
                        System.out.println("getApplyFenqiInfo=="+response);
                        Gson gson=new Gson();
                        FenqiBean bean=null;
                        try{
                            bean=gson.fromJson(response,FenqiBean.class);
                        }catch(JsonSyntaxException e){
                            // a failure's data is a code such as "1003", not the order: it is read below
                        }
                        // Success requires both a parsed bean and a true meta status. Otherwise
                        // the response is parsed again as CommonBean, whose data is a plain
                        // string.
                        if(bean!=null&&bean.getMeta().getStatus()){
                            dataBean=bean.getData();
                            // The handler runs initEvent rather than this callback calling it
                            // directly.
                            handler.sendEmptyMessage(1);
                        }else{
                            CommonBean commonBean=gson.fromJson(response,CommonBean.class);
                            showToast(commonBean.getMeta().getMessage());
                            String code=commonBean.getData();
                            if("1003".equals(code)){
                                // toTieAuth finishes this activity, so for code 1003 the screen
                                // closes after the toast.
                                toTieAuth(token);
                            }
                        }
                    }
                });
    }

    private void toTieAuth(String token){
        // The token is appended to the query string as it is.
        String webUrl = "https://m.shop.example/authentication.html?app=android&token="+token;
        Intent intent=new Intent(this,WebAuthActivity.class);
        intent.putExtra("title","提额认证");
        intent.putExtra("webUrl",webUrl);
        startActivity(intent);
        finish();
    }

    private void setWidgetListener(){
        // The layout listener shifts the layout only while hasFocusOfPwdEt is true, so both the
        // focus listener and the keyboard listener are needed.
        pw_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                hasFocusOfPwdEt=hasFocus;
            }
        });
        setKeyBoardOnShowedListener(this);
    }

    public void setKeyBoardOnShowedListener(final Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        // This runs on every global layout pass of the decor view, so each resize recomputes the
        // keyboard height and the offset.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取可见区域
                Rect rect = new Rect();
                rl_layout.getWindowVisibleDisplayFrame(rect);
                //根视图高度
                int rlcontentH = rl_layout.getRootView().getHeight();
                //键盘高度默认取根视图高度的三分之一
                keyboardHeight = rlcontentH / 3;
                //根视图高度与可见区域高度之差
                int hight = rlcontentH - (rect.bottom - rect.top);
                statusBarHeight=getStatusBarHeight(context);
                //获得键盘高度
                if (keyboardHeight < hight) {
                    if(hight>statusBarHeight){
                        keyboardHeight =hight-statusBarHeight;
                    }
                }

                Rect r = new Rect();
                // 获取屏幕的可见区域
                decorView.getWindowVisibleDisplayFrame(r);

                int screenHeight = r.bottom - r.top; // 屏幕可见区域高度
                int screenHeight2 = decorView.getHeight(); // 屏幕高度
                // 可见区域占屏幕高度的比例
                double radio = (double) screenHeight / screenHeight2;

                boolean isShowed;
                // With the same 1000 of 1920, the ratio is about 0.52, below 0.8, so the keyboard
                // counts as shown. With focus, the layout moves up by 860/3 = 286 px (integer
                // division); otherwise it returns to 0.
                if (radio < 0.8) {
                    isShowed = true;
                } else {
                    isShowed = false;
                }
                if (isShowed&&hasFocusOfPwdEt) {
                    rl_layout.setY(-(keyboardHeight / 3));
                } else {
                    rl_layout.setY(0);
                }
            }
        });
    }

    // 通过反射读取系统状态栏高度，失败时返回0
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // The hidden dimen field is read by reflection. Any failure, such as a missing class
            // or field or a parse error, is caught and the height stays 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_forget_paypwd:
                pw_et.setText("");
                Intent intent=new Intent(context,ForgetPayPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_toBusiness:
                // This reads dataBean, and the button gets its listener only from initEvent.
                String businessId=dataBean.getBusinessId();
                Intent intent1 = new Intent(context, ShopDetail_Activity.class);
                intent1.putExtra("shopId",businessId);
                startActivity(intent1);
                finish();
                break;
            case R.id.btn_toOrder:
                Intent intent2=new Intent(context,MyOrderActivity.class);
                // MyOrderActivity receives index 1. Both navigation buttons finish this screen
                // after starting the next one.
                intent2.putExtra("index",1);
                startActivity(intent2);
                finish();
                break;
        }
    }

    /**
     * Builds a custom dialog that cannot be cancelled. Its window content is set after show(),
     * once the dialog's window exists. The left button clears the field and reopens the keyboard;
     * the right one clears it and opens the forgot-password screen.
     */
    private void showPwdDialog1(){
        LinearLayout layout= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_pwd1,null);
        final AlertDialog dialog=new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(layout);
        TextView tv_content=(TextView)layout.findViewById(R.id.tv_content);
        TextView tv_left=(TextView)layout.findViewById(R.id.tv_left);
        TextView tv_right=(TextView)layout.findViewById(R.id.tv_right);

        tv_content.setText("密码有误，您还可以输入两次，两次错误后您的密码将被锁定");
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                pw_et.setText("");
                showSoftInput();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                pw_et.setText("");
                Intent intent=new Intent(context,ForgetPayPwdActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding request from either call, since both were tagged with this
        // activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
