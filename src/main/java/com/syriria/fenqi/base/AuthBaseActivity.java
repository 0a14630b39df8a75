/*
 * Provides a base activity for account-authorization screens: it activates an account or raises
 * its credit line, and it drives a multi-step authorization with a remote service through
 * OkHttpUtils, parsing replies with Gson and reporting outcomes to screens as EventBus FirstEvent
 * posts. Each apply method stores bizType and the returned limuToken, then starts a Handler
 * runnable that polls limuStatus every 5 seconds. The status code in each reply decides whether to
 * keep polling, fetch and save the result, show a QR image or an SMS prompt, or finish. For the
 * social-security and housing-fund flows, limuGetareas must run first so that index and the area
 * list are set; picking an area then loads the login elements. Every request is tagged with the
 * activity, so onDestroy can cancel them and stop the polling.
 */
package com.syriria.fenqi.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.adapter.AreaAdapter;
import com.syriria.fenqi.bean.AreaBean;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.bean.ElementBean;
import com.syriria.fenqi.bean.LimuBean;
import com.syriria.fenqi.config.Constant;
import com.syriria.fenqi.event.FirstEvent;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.DensityUtil;
import com.syriria.fenqi.util.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses call the protected request methods. The private fields token, limuToken, bizType,
 * index and runCount are shared by all the asynchronous callbacks, so they hold the state of one
 * flow at a time, and starting another apply overwrites them.
 */
public class AuthBaseActivity extends BaseActivity {
    private String token;
    /**
     * Default area sent with social/fund apply and element requests until the user picks another
     * area in showAreaPop. areaName is not changed here; showAreaPop writes the picked name only
     * into the given TextView.
     */
    private String areaCode = "4406";
    protected String areaName = "佛山市";
    /**
     * Filled by limuGetloginelements just before it posts the "element" event, so subscribers can
     * read it when they receive that event.
     */
    protected List<ElementBean.DataBean.ItemBean> itemBeanList;
    private String limuToken;
    private String bizType;
    /**
     * Flow flag stored by limuGetareas; limuSocialOrFundApply reads this field, not a parameter,
     * so while it is still -1 that method returns without sending anything.
     */
    private int index;
    private List<AreaBean.DataBean.CityBean> list;
    private PopupWindow popupWindow;
    /**
     * Copy of the persisted "pwdcount" value, loaded and updated only when a status reply carries
     * code 1102.
     */
    private int pwdCount;
    protected long lockEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base class setup has run before the progress message is
        // set and the saved token is read.
        initCurData();
    }

    /**
     * Left empty here; subclasses override these hooks as they need.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    private void initCurData() {
        setProgressMsg(getString(R.string.auth_loading));
        // Token is read once at creation with "" as default; a token saved later is not seen until
        // the activity is created again.
        token = (String) SPUtil.getKey(this, "token", "");
        // -1 matches no flow flag, so area-dependent calls do nothing until limuGetareas sets a
        // real flag.
        index = -1;
        runCount = 0;
    }

    /**
     * 激活账号
     */
    protected void apply() {
        // The progress dialog opens in onBefore and closes on both outcomes. On success the
        // "activate" flag is saved as true and the data string is posted as a "money" event; on
        // failure the server message is shown.
        OkHttpUtils.post().url("https://service.lending.example:8080/auth/apply.json")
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
                        System.out.println("apply==" + response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            SPUtil.put(context, "activate", true);
                            String money = bean.getData();
                            EventBus.getDefault().post(new FirstEvent("money", money));
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    /**
     * 提额
     */
    protected void upgrade() {
        // No progress dialog here. Any parsed reply, success or failure, ends the activity after
        // its toast; only a network error leaves the activity open.
        OkHttpUtils.post().url("https://service.lending.example:8080/auth/upgrade.json")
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
                        System.out.println("upgrade==" + response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            showToast("提额成功");
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                        finish();
                    }
                });

    }

    /**
     * State for the SMS-code dialog: the dialog, its input field, and the entered code that
     * limuSendMsm sends.
     */
    private Dialog alertDialog;
    private EditText et_code;
    private String smsCode;
    /**
     * 力目
     * 淘宝 扫码 申请
     */

    protected void limuTaobaoApply() {
        // bizType is set before the request because every later status poll and the final result
        // call send it. No progress dialog is shown; on success the first poll runs 5 seconds
        // later, and the QR image arrives through status code 0006.
        bizType = "taobao";
        OkHttpUtils.post().url("https://service.lending.example:8080/auth/more/limuTaobaoApplyByqr.json")
                .addParams("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("limuTaobaoApply==" + response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            limuToken = bean.getData();
                            // The runnable reposts itself after each run, so this one post starts
                            // a poll every 5 seconds until removeCallbacks stops it.
                            handler.postDelayed(runnable, 5000);
                        } else {
                            showToast(bean.getMeta().getMessage());
                            finish();
                        }
                    }
                });
    }

    /**
     * 力目
     * 京东 滴滴 学信网 申请
     */
    protected void limuUpgradeApply(int index,String username,String password) {
        // The index parameter hides the field and does not change it. A value that matches no flag
        // clears bizType and returns with no request.
        String strUrl;
        if(index == Constant.JD_FLAG){
            bizType = "jd";
            strUrl = "https://service.lending.example:8080/auth/more/limuJDApply.json";
        }else if(index == Constant.DIDI_FLAG){
            bizType = "diditaxi";
            strUrl = "https://service.lending.example:8080/auth/more/limuDiditaxiApply.json";
        }else if(index == Constant.EDUCATION_FLAG){
            bizType = "education";
            strUrl = "https://service.lending.example:8080/auth/more/limuEducationApply.json";
        }else {
            bizType = "";
            return;
        }
        OkHttpUtils.post().url(strUrl)
                .addParams("token", token)
                .addParams("username", username)
                .addParams("password",password)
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
                        System.out.println("limuUpgradeApply==" + response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            limuToken = bean.getData();
                            // The dialog is shown again right after it was dismissed, so progress
                            // stays on screen while polling runs.
                            dialog.show();
                            handler.postDelayed(runnable, 5000);
                        } else {
                            showToast(bean.getMeta().getMessage());
                            finish();
                        }
                    }
                });

    }

    /**
     * 力目
     * 社保公积金 申请
     */
    protected void limuSocialOrFundApply(String username, String password) {
        String strUrl = "";
        // Picks the endpoint from the index field that limuGetareas stored, and sends the chosen
        // areaCode along with the credentials.
        if (index == Constant.SOCIAL_FLAG) {
            bizType = "socialsecurity";
            strUrl = "https://service.lending.example:8080/auth/more/limuSocialsecurityApply.json";
        } else if (index == Constant.FUND_FLAG) {
            bizType = "housefund";
            strUrl = "https://service.lending.example:8080/auth/more/limuHousefundApply.json";
        } else {
            bizType = "";
            return;
        }
        OkHttpUtils.post().url(strUrl)
                .addParams("token", token)
                .addParams("username", username)
                .addParams("password", password)
                .addParams("area", areaCode)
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
                        System.out.println("limuSocialOrFundApply==" + response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            limuToken = bean.getData();
                            dialog.show();
                            handler.postDelayed(runnable, 5000);
                        } else {
                            showToast(bean.getMeta().getMessage());
                            finish();
                        }
                    }
                });
    }

    /**
     * 力目
     * 手机运营商 申请
     */

    protected void limuMobileApply(String servicePassword){
        // Mobile flow: only the service password is sent. On success it follows the same
        // show-dialog-then-poll path as the other apply methods.
        bizType = "mobile";
        OkHttpUtils.post().url("https://service.lending.example:8080/auth/limuMobileApply.json")
                .addParams("token",token)
                .addParams("servicePassword",servicePassword)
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
                        System.out.println("limuMobileApply==" + response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            limuToken = bean.getData();
                            dialog.show();
                            handler.postDelayed(runnable, 5000);
                        } else {
                            showToast(bean.getMeta().getMessage());
                            finish();
                        }
                    }
                });
    }

    /**
     * 力目
     * 申请之后 每5秒循环请求状态
     */
    private Handler handler = new Handler();
    /**
     * Counts polls that gave no final result. The 36-poll limit at 5 seconds apart is about 3
     * minutes. It is reset to 0 only in initCurData and after an SMS code is accepted.
     */
    private int runCount;
    /**
     * Polling does not wait for the previous reply, because the next post is queued as soon as the
     * request is sent. Polling stops only through removeCallbacks in the callbacks or in
     * onDestroy.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            limuStatus();
            handler.postDelayed(this, 5000);
        }
    };

    private void limuStatus() {
        // Each reply's data code is dispatched. An empty code means pending, 0000 means done, 0006
        // needs input, 0100 keeps showing progress, 1102 is a counted credential failure, and
        // other numeric codes are read as ranges.
        OkHttpUtils.post().url("https://service.lending.example:8080/auth/limuStatus.json")
                .addParams("token", token)
                .addParams("limuToken", limuToken)
                .addParams("bizType", bizType)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error stops polling and hides progress without a toast, and
                        // the activity stays open.
                        if (dialog != null) dialog.dismiss();
                        handler.removeCallbacks(runnable);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("limuStatus==" + response);
                        Gson gson = new Gson();
                        LimuBean bean = gson.fromJson(response, LimuBean.class);
                        if (bean.getMeta().getStatus()) {
                            LimuBean.DataBean dataBean = bean.getData();
                            String str_code = dataBean.getCode();
                            // Empty code: the poll is counted. At the 36th one the flow is
                            // reported as failed and the activity closes.
                            if (BaseString.isEmpty(str_code)) {
                                runCount++;
                                System.out.println("runCount======" + runCount);
                                if (runCount >= 36) {
                                    dialog.dismiss();
                                    handler.removeCallbacks(runnable);
                                    showToast(getString(R.string.auth_failure));
                                    finish();
                                }
                            } else if ("0000".equals(str_code)) {
                                handler.removeCallbacks(runnable);
                                limuGetResultAndSaveData(bizType);
                            } else if ("0006".equals(str_code)) {
                                runCount++;
                                dialog.dismiss();
                                String type = dataBean.getInput().getType();
                                if ("qr".equals(type)) {
                                    String base64 = dataBean.getInput().getValue();
                                    EventBus.getDefault().post(new FirstEvent("taobao", base64));
                                }
                                if ("sms".equals(type)) {
                                    handler.removeCallbacks(runnable);
                                    showSmsDialog();
                                }
                            } else if ("0100".equals(str_code)) {
                                // 0100 only shows progress again. Polling continues and this reply
                                // does not add to runCount.
                                dialog.show();
                            }
                            // 1102：在24小时周期内累计次数并通知界面
                            else if ("1102".equals(str_code)) {
                                dialog.dismiss();
                                handler.removeCallbacks(runnable);
                                // 86400000 ms is 24 hours. Example: stored count 0 opens a window
                                // ending now + 24 h, and the count becomes 1, so a "1101" event is
                                // posted. A third failure inside the window gives 3 and posts
                                // "1102". If the stored end time has passed, the count restarts at
                                // 0 with a new window, so the next value is 1.
                                pwdCount = (int) SPUtil.getKey(context, "pwdcount", 0);
                                if(pwdCount ==0){
                                    long endTime = System.currentTimeMillis() + 86400000;
                                    SPUtil.put(context,"endtime",endTime);
                                }else {
                                    long endTime = (long) SPUtil.getKey(context,"endtime",0l);
                                    long curTime = System.currentTimeMillis();
                                    if(endTime - curTime <= 0){
                                        pwdCount = 0;
                                        endTime = curTime + 86400000;
                                        SPUtil.put(context,"endtime",endTime);
                                    }
                                }
                                // The first and second failures post "1101"; from the third on the
                                // event carries the 1102 code itself.
                                pwdCount++;
                                if (pwdCount < 3)
                                    EventBus.getDefault().post(new FirstEvent("1101"));
                                if (pwdCount >= 3 && pwdCount < 6)
                                    EventBus.getDefault().post(new FirstEvent(str_code));
                                if (pwdCount >= 6)
                                    EventBus.getDefault().post(new FirstEvent(str_code));
                                // Saved after the increment so the next 1102 reply continues from
                                // this count.
                                SPUtil.put(context, "pwdcount", pwdCount);
                            } else {
                                // Other codes are parsed as integers. 1001–1013 gives a generic
                                // error and closes; above 1013 shows the server's message and
                                // closes; 1000 or below is only counted, without the 36-poll
                                // check.
                                int code = Integer.valueOf(str_code);
                                if (code > 1000 && code <= 1013) {
                                    showToast("请求出错，请重新认证");
                                    handler.removeCallbacks(runnable);
                                    finish();
                                } else if (code > 1013) {
                                    String msg = dataBean.getMsg();
                                    showToast(msg);
                                    handler.removeCallbacks(runnable);
                                    finish();
                                } else {
                                    runCount++;
                                }
                            }
                        } else {
                            // A failed meta status is treated like a pending poll and counts
                            // toward the same 36-poll limit.
                            runCount++;
                            if (runCount >= 36) {
                                dialog.dismiss();
                                handler.removeCallbacks(runnable);
                                showToast(getString(R.string.auth_failure));
                                finish();
                            }
                        }
                    }
                });

    }

    /**
     * 获取力目 第三方平台授权 结果
     */

    private void limuGetResultAndSaveData(String bizType) {
        // Called once polling has stopped on code 0000. On success the amount in data is posted as
        // an "upgrade" event; the activity is not finished here.
        OkHttpUtils.post().url("https://service.lending.example:8080/auth/limuGetResultAndSaveData.json")
                .addParams("token", token)
                .addParams("limuToken", limuToken)
                .addParams("bizType", bizType)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        System.out.println("limuGetResultAndSaveData==" + response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            String money = bean.getData();
                            EventBus.getDefault().post(new FirstEvent("upgrade", money));
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    /**
     * 输入短信验证吗
     */
    public void showSmsDialog() {
        // Uses the base class inflater. Touching outside does not close the dialog, but back does;
        // if it is cancelled, polling stays stopped, because the 0006 "sms" branch removed it.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_smscode, null);
        alertDialog = new AlertDialog.Builder(this).create();
        // show() comes before the window content is set, because AlertDialog installs its own
        // content when first shown and would replace a view set earlier.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        // 允许对话框中的输入框弹出软键盘
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setContentView(layout);
        et_code = (EditText) layout.findViewById(R.id.et_code);
        Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smsCode = et_code.getText().toString();
                // An empty code keeps the dialog open with a prompt; only a non-empty code closes
                // it and is sent.
                if (BaseString.isEmpty(smsCode)) {
                    showToast(getString(R.string.input_smscode));
                } else {
                    alertDialog.dismiss();
                    limuSendMsm();
                }
            }
        });

    }

    /**
     * 力目 发送短信验证码
     */

    private void limuSendMsm() {
        // Submits the entered code with limuToken. A "0009" data code restarts polling at once,
        // with no delay and runCount reset to 0. Any other code or a failed status closes the
        // activity. A network error only shows a toast, and polling stays stopped.
        OkHttpUtils.post().url("https://service.lending.example:8080/auth/limuInput.json")
                .addParams("token", token)
                .addParams("limuToken", limuToken)
                .addParams("value", smsCode)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("limuSendMsm==" + response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            String code = bean.getData();
                            if ("0009".equals(code)) {
                                dialog.show();
                                runCount = 0;
                                handler.post(runnable);
                            } else {
                                showToast(getString(R.string.auth_failure));
                                finish();
                            }
                        } else {
                            showToast(bean.getMeta().getMessage());
                            finish();
                        }
                    }
                });
    }

    /**
     * 力目 获取地区
     */
    protected void limuGetareas(int index) {
        // The index is stored before the flag check, so later calls see it even when no request is
        // made here. The returned list is kept for showAreaPop; no event is posted, so the popup
        // does nothing until this reply has arrived.
        this.index = index;
        String strUrl = "";
        if (index == Constant.SOCIAL_FLAG) {
            strUrl = "https://service.lending.example:8080/auth/more/limuSocialsecurityGetareas.json";
        } else if (index == Constant.FUND_FLAG) {
            strUrl = "https://service.lending.example:8080/auth/more/limuHousefundGetareas.json";
        } else
            return;
        OkHttpUtils.post().url(strUrl)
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
                        System.out.println("limuGetareas==" + response);
                        Gson gson = new Gson();
                        AreaBean bean = gson.fromJson(response, AreaBean.class);
                        if (bean.getMeta().getStatus()) {
                            list = bean.getData().getData();
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    /**
     * 地区选择pop
     */

    protected void showAreaPop(final TextView tv_area) {
        // Nothing is shown while the area list is null or empty, for example before the
        // limuGetareas reply arrives.
        if (BaseString.isListEmpty(list)) {
            return;
        }
        final View layout = LayoutInflater.from(this).inflate(R.layout.dialog_list_layout, null);
        ListView lv_list = (ListView) layout.findViewById(R.id.lv_list);
        AreaAdapter adapter = new AreaAdapter(context, list);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (BaseString.isListEmpty(list)) return;
                // Saves the chosen code for the apply request, then loads the login elements for
                // that area using the index stored by limuGetareas.
                areaCode = list.get(position).getAreaCode();
                tv_area.setText(list.get(position).getAreaName());
                popupWindow.dismiss();
                limuGetloginelements(index);
            }
        });
        // The popup is a third of the screen wide and half as tall, and it is shifted left and
        // down. For a 1080x1920 screen: 360x960 in size, with offsets -120 and 40.
        int width = DensityUtil.getPhoneWidth(this);
        int height = DensityUtil.getPhoneHeight(this);
        System.out.println("width==" + width + "   height==" + height);
        popupWindow = new PopupWindow(layout, width / 3, height / 2);
        // A background drawable lets outside touches and the back key dismiss the popup on older
        // Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);//获得焦点
        popupWindow.showAsDropDown(tv_area, -(width / 9), height / 48);
        // The activity is dimmed to 0.6 alpha while the popup is open; the dismiss listener sets
        // it back to 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 获取力目 动态app所需字段
     */

    protected void limuGetloginelements(int index) {
        // Takes the flag as a parameter, so it can run without limuGetareas. The "element" event
        // is posted only after itemBeanList has been replaced.
        String strUrl = "";
        if (index == Constant.SOCIAL_FLAG) {
            strUrl = "https://service.lending.example:8080/auth/more/limuSocialsecurityGetloginelements.json";
        } else if (index == Constant.FUND_FLAG) {
            strUrl = "https://service.lending.example:8080/auth/more/limuHousefundGetloginelements.json";
        } else
            return;
        OkHttpUtils.post().url(strUrl)
                .addParams("token", token)
                .addParams("areaCode", areaCode)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("limuGetloginelements==" + response);
                        Gson gson = new Gson();
                        ElementBean bean = gson.fromJson(response, ElementBean.class);
                        if (bean.getMeta().getStatus()) {
                            itemBeanList = bean.getData().getData();
                            EventBus.getDefault().post(new FirstEvent("element"));
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the SMS dialog so its window does not outlive the activity, stops the polling
        // runnable, and cancels every in-flight request tagged with this activity.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        handler.removeCallbacks(runnable);
        OkHttpUtils.getInstance().cancelTag(this);
    }

}
