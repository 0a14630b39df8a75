/*
 * Hosts the four-tab home screen, asks for location, storage and phone-state permissions, and
 * turns scanned codes into shop or auth pages. onCreate runs setup in a fixed order: analytics
 * setup sets mContext, the views are found before listeners go on them, the first tab is shown,
 * and then permissions are checked. Location starts on older platforms, or once coarse location is
 * granted. Tab clicks go through setCurrentFragment, which restyles the tab bar and swaps four
 * fragments that are created on first use and kept in fields. onNewIntent can switch tabs or open
 * a shop through a delayed handler message, and a back press exits only when repeated within two
 * seconds.
 */
package com.syriria.fenqi;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.syriria.fenqi.activity.CustomScanActivity;
import com.syriria.fenqi.activity.HuiDaoAuthActivity;
import com.syriria.fenqi.activity.ShopDetail_Activity;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.fragment.Fragment_discover;
import com.syriria.fenqi.fragment.Fragment_mine;
import com.syriria.fenqi.fragment.Fragment_quota1;
import com.syriria.fenqi.fragment.Fragment_seller;
import com.syriria.fenqi.singleton.MyBDLocation;
import com.syriria.fenqi.util.BaseString;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 首页
 */
public class Main_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initUmeng, which onCreate runs before checkPermiss, so the permission checks in
     * requestPermiss already see this activity here.
     */
    private Context            mContext;
    /**
     * Root view that the exit hint snackbar is anchored to.
     */
    private RelativeLayout     rl_root;
    private LinearLayout       ll_back;
    private TextView           tv_right;
    private TextView           tvMain;
    private TextView           tvDiscover;
    private TextView           tvBusiness;
    private TextView           tvMine;
    /**
     * The four tab fragments are null until their tab is first shown, and the same instances are
     * reused after that.
     */
    private Fragment_quota1    quotaFragment;
    private Fragment_discover  discoverFragment;
    private Fragment_seller    businessFragment;
    private Fragment_mine      mineFragment;
    /**
     * Collects the permissions found not granted. Its contents become the array passed to the
     * permission request.
     */
    private ArrayList<String>  permissionList = new ArrayList<>();
    /**
     * The order matters: requestPermiss checks by index, and index 0 is the coarse location
     * permission that decides whether location starts.
     */
    private String[]           permissions    = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Request code that ties the permission request to the case handled in
     * onRequestPermissionsResult.
     */
    private static final int   PERMISS        = 100;
    /**
     * Written by onNewIntent just before message 2 is sent, and read later by the handler. The
     * local variable of the same name in onActivityResult does not touch it.
     */
    private String             shopId;
    /**
     * Built with no Looper argument while the activity is constructed, so it runs on the main
     * thread and may touch views. Message codes 1 and 2 match the "index" extra sent by
     * onNewIntent.
     */
    private Handler            handler        = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    toBusiness();
                    break;
                case 2:
                    toShop(shopId);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_1);
        // 初始化沉浸式
        setImmerseLayout();
        // initView must run before initEvent, which sets listeners on the found views and shows
        // tab 0.
        initBackButton();
        initUmeng();
        initData();
        initView();
        initEvent();
        // Runs last, so any permission dialog appears over a screen that already shows its first
        // tab.
        checkPermiss();
    }

    /**
     * 友盟统计
     */
    private void initUmeng() {
        mContext = this;
        // Turns debug logging off and encryption of reported data on for the analytics agent.
        MobclickAgent.setDebugMode(false);
        MobclickAgent.enableEncrypt(true);
        // 禁止默认的页面统计方式
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * 检查定位权限
     */
    private void checkPermiss() {
        // API 23 brought runtime permissions. Below it, permissions are granted at install, so
        // location starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            // 6.0 才用动态权限
            requestPermiss();
        } else {
            // android 6.0以下不需要
            initLocation();
        }
    }

    /**
     * 动态获取权限
     */
    public void requestPermiss() {
        // One check per array entry. For example, if only the phone-state permission is missing,
        // the request array holds just that one name.
        if (ContextCompat.checkSelfPermission(mContext, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissions[0]);
        }
        if (ContextCompat.checkSelfPermission(mContext, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissions[1]);
        }
        if (ContextCompat.checkSelfPermission(mContext, permissions[2]) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissions[2]);
        }
        if (ContextCompat.checkSelfPermission(mContext, permissions[3]) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissions[3]);
        }
        if (ContextCompat.checkSelfPermission(mContext, permissions[4]) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissions[4]);
        }

        // The request is only made for missing permissions. When all five are already granted,
        // location starts without any dialog.
        if (!permissionList.isEmpty()) {// 未授予的权限为空，表示都授予了
            // 请求权限方法
            String[] permission = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
            // The request is answered asynchronously in onRequestPermissionsResult, which decides
            // whether to start location.
            ActivityCompat.requestPermissions(this, permission, PERMISS);
        } else {
            //权限已经都通过了，可以将程序继续打开了
            initLocation();
        }

    }

    /**
     * 定位获取经纬度地址
     */
    private void initLocation() {
        // Receives the application context rather than this activity, so the singleton is not
        // handed a reference to the screen.
        MyBDLocation myBDLocation = MyBDLocation.getInstance();
        myBDLocation.init(getApplicationContext());
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISS:
                int len = grantResults.length;
                // Android delivers empty result arrays when the request is interrupted before the
                // user answers.
                if (len == 0) {
                    showToast("动态获取权限失败,请手动开启");
                } else {
                    // Location starts when coarse location is granted, now or before this request
                    // (then it is not among the results); a denied fine location, storage or phone
                    // state permission is just printed. The parameter here hides the field of the
                    // same name and holds only the permissions that were requested.
                    boolean isLoc = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED;
                    for (int i = 0; i < len; i++) {
                        // This is a substring match, so the full name
                        // "android.permission.ACCESS_COARSE_LOCATION" matches it.
                        if (permissions[i].contains("ACCESS_COARSE_LOCATION")) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                System.out.println("权限被拒绝:" + permissions[i]);
                            } else {
                                isLoc = true;
                            }
                        } else {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                System.out.println("权限被拒绝:" + permissions[i]);
                            }
                        }
                    }
                    // Example: coarse location was missing and is now denied while fine location
                    // is granted. isLoc stays false, so the hint is shown and location does not
                    // start.
                    if (isLoc) {
                        initLocation();
                    } else {
                        showLocHint();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 定位权限失败,提示
     */
    private void showLocHint() {
        // The click listener is empty, so pressing the button only closes the dialog.
        showHintDialog("", "动态获取位置权限失败", true, getString(R.string.sys_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics agent records each period this screen is
        // in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Registers this activity with the same application object whose AppExit is called in exit.
     */
    @Override
    protected void initData() {
        // 将此实例加入管理器中
        FQApplication.getInstance().addActivity(this);

    }

    @Override
    protected void initView() {
        // rl_root is kept for the exit snackbar. The other views are the title-bar controls and
        // the four tab labels.
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_right = (TextView) findViewById(R.id.tv_right);

        tvMain = (TextView) findViewById(R.id.tv_main);
        tvDiscover = (TextView) findViewById(R.id.tv_discover);
        tvBusiness = (TextView) findViewById(R.id.tv_business);
        tvMine = (TextView) findViewById(R.id.tv_mine);
    }

    @Override
    protected void initEvent() {
        // The home screen hides the back control and uses the right-hand title text as the scan
        // button.
        ll_back.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        tvMain.setOnClickListener(this);
        tvDiscover.setOnClickListener(this);
        tvBusiness.setOnClickListener(this);
        tvMine.setOnClickListener(this);
        setCurrentFragment(0);

    }

    @Override
    public void onClick(View v) {
        // The four tab ids map to indices 0 to 3, each logged as one event id with the tab's name
        // as its label.
        switch (v.getId()) {
            case R.id.tv_main:
                MobclickAgent.onEvent(mContext, "main_tab_switch", "额度");
                setCurrentFragment(0);
                break;
            case R.id.tv_discover:
                MobclickAgent.onEvent(mContext, "main_tab_switch", "发现");
                setCurrentFragment(1);
                break;
            case R.id.tv_business:
                MobclickAgent.onEvent(mContext, "main_tab_switch", "商家");
                setCurrentFragment(2);
                break;
            case R.id.tv_mine:
                MobclickAgent.onEvent(mContext, "main_tab_switch", "我的");
                setCurrentFragment(3);
                break;
            case R.id.tv_right:
                // Logged under a different event id than the tab switches.
                MobclickAgent.onEvent(this, "business_tab_switch", "扫一扫");
                // 扫描
                customScan();
                break;
            default:
                break;
        }
    }

    /**
     * Greys all four tabs, then highlights one and shows its fragment. An index outside 0 to 3
     * greys every tab but leaves the title and the fragment unchanged.
     */
    private void setCurrentFragment(int index) {
        resetTabState();
        switch (index) {
            case 0:
                setTitleBar(R.string.app_name);
                // The scan button shows only on the quota tab, and the other three tabs hide it.
                tv_right.setVisibility(View.VISIBLE);
                setTabState(tvMain, R.mipmap.tab_ed, R.color.black);
                attDetFragment(index);
                break;
            case 1:
                setTitleBar(R.string.tab_discover);
                tv_right.setVisibility(View.GONE);
                setTabState(tvDiscover, R.mipmap.tab_fx, R.color.black);
                attDetFragment(index);
                break;
            case 2:
                setTitleBar(R.string.tab_business);
                tv_right.setVisibility(View.GONE);
                setTabState(tvBusiness, R.mipmap.tab_sj, R.color.black);
                attDetFragment(index);
                break;
            case 3:
                setTitleBar(R.string.tab_mine);
                tv_right.setVisibility(View.GONE);
                setTabState(tvMine, R.mipmap.tab_wd, R.color.black);
                attDetFragment(index);
                break;
            default:
                break;
        }
    }

    private void resetTabState() {
        // Sets each tab to its grey icon and default colour, so only the tab chosen afterwards
        // stands out.
        setTabState(tvMain, R.mipmap.tab_ed_grey, R.color.tab_def);
        setTabState(tvDiscover, R.mipmap.tab_fx_grey, R.color.tab_def);
        setTabState(tvBusiness, R.mipmap.tab_sj_grey, R.color.tab_def);
        setTabState(tvMine, R.mipmap.tab_wd_grey, R.color.tab_def);
    }

    private void setTabState(TextView textView, int image, int color) {
        // The icon goes in the top slot, and zeros leave the other three slots empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0);
        textView.setTextColor(getResources().getColor(color));
    }

    /**
     * Does all the work in one transaction: every existing fragment is detached, then the chosen
     * one is added or attached. Detaching drops a fragment's view but keeps the instance, so an
     * attach rebuilds the view from the same object.
     */
    private void attDetFragment(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        detachFragments(ft);
        switch (index) {
            case 0:
                if (quotaFragment == null) {
                    quotaFragment = new Fragment_quota1();
                    // The first show adds the fragment to the container. Later shows find it
                    // already in the manager and only attach it.
                    ft.add(R.id.main_container, quotaFragment);
                } else {
                    ft.attach(quotaFragment);
                }
                break;
            case 1:
                if (discoverFragment == null) {
                    discoverFragment = new Fragment_discover();
                    ft.add(R.id.main_container, discoverFragment);
                } else {
                    ft.attach(discoverFragment);
                }
                break;
            case 2:
                if (businessFragment == null) {
                    businessFragment = new Fragment_seller();
                    ft.add(R.id.main_container, businessFragment);
                } else {
                    ft.attach(businessFragment);
                }
                break;
            case 3:
                if (mineFragment == null) {
                    mineFragment = new Fragment_mine();
                    ft.add(R.id.main_container, mineFragment);
                } else {
                    ft.attach(mineFragment);
                }
                break;
            default:
                break;
        }
        ft.commit();
    }

    /**
     * Null fields are skipped because those fragments have not been created or added yet.
     */
    private void detachFragments(FragmentTransaction ft) {
        if (quotaFragment != null) {
            ft.detach(quotaFragment);
        }
        if (discoverFragment != null) {
            ft.detach(discoverFragment);
        }
        if (businessFragment != null) {
            ft.detach(businessFragment);
        }
        if (mineFragment != null) {
            ft.detach(mineFragment);
        }
    }

    /**
     * 显示/隐藏切换，不重建视图
     */
    private void changeFragment(int index) {
        // Another way to switch tabs: it hides and shows fragments, so their views stay alive.
        // Fragments are created lazily as in attDetFragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragments(ft);
        switch (index) {
            case 0:
                if (quotaFragment == null) {
                    quotaFragment = new Fragment_quota1();
                    ft.add(R.id.main_container, quotaFragment);
                } else {
                    ft.show(quotaFragment);
                }
                break;
            case 1:
                if (discoverFragment == null) {
                    discoverFragment = new Fragment_discover();
                    ft.add(R.id.main_container, discoverFragment);
                } else {
                    ft.show(discoverFragment);
                }
                break;
            case 2:
                if (businessFragment == null) {
                    businessFragment = new Fragment_seller();
                    ft.add(R.id.main_container, businessFragment);
                } else {
                    ft.show(businessFragment);
                }
                break;
            case 3:
                if (mineFragment == null) {
                    mineFragment = new Fragment_mine();
                    ft.add(R.id.main_container, mineFragment);
                } else {
                    ft.show(mineFragment);
                }
                break;
            default:
                break;
        }
        ft.commit();
    }

    /**
     * Hidden fragments keep their views, unlike detached ones.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (quotaFragment != null) {
            ft.hide(quotaFragment);
        }
        if (discoverFragment != null) {
            ft.hide(discoverFragment);
        }
        if (businessFragment != null) {
            ft.hide(businessFragment);
        }
        if (mineFragment != null) {
            ft.hide(mineFragment);
        }
    }

    /**
     * 视图重建
     */
    private void switchFrgment(int index) {
        // replace removes whatever fragments are in the container and adds the chosen one.
        // Instances kept in the fields are reused, but their views are rebuilt.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                if (quotaFragment == null) {
                    quotaFragment = new Fragment_quota1();
                }
                ft.replace(R.id.main_container, quotaFragment);
                break;
            case 1:
                if (discoverFragment == null) {
                    discoverFragment = new Fragment_discover();
                }
                ft.replace(R.id.main_container, discoverFragment);
                break;
            case 2:
                if (businessFragment == null) {
                    businessFragment = new Fragment_seller();
                }
                ft.replace(R.id.main_container, businessFragment);
                break;
            case 3:
                if (mineFragment == null) {
                    mineFragment = new Fragment_mine();
                }
                ft.replace(R.id.main_container, mineFragment);
                break;
            default:
                break;
        }
        ft.commit();
    }

    /**
     * 自定义扫一扫
     */
    public void customScan() {
        // Starts a scan that accepts every code type and runs in CustomScanActivity with rotation
        // allowed. The result returns through onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt(getString(R.string.qr_scan_hint));
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(CustomScanActivity.class);
        // 启动扫描...
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null when the request code does not belong to the scanner, so other results go
        // to super. Contents are null when the scan was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                // result.getContents()就是扫描到的结果
                String scanResult = result.getContents();
                System.out.println("scanResult==" + scanResult);
                if (!BaseString.isEmpty(scanResult)) {
                    // All tests are substring checks, so one URL that contains both "shopid" and
                    // "code"/"type" starts both pages.
                    if (scanResult.contains("http")) {
                        if (scanResult.contains("shopid")) {
                            // 跳转到商铺
                            String shopId = scanResult.substring(scanResult.lastIndexOf("=") + 1);
                            Intent intent = new Intent(context, ShopDetail_Activity.class);
                            intent.putExtra("shopId", shopId);
                            startActivity(intent);
                        }
                        if (scanResult.contains("code") && scanResult.contains("type")) {
                            // Only the text after the last "?" is read, and only its first two "&"
                            // pieces are used, e.g. "...?code=ab&type=3" gives code "ab" and type
                            // "3". A query without "&" starts nothing; a piece that a trailing "&"
                            // leaves empty gives an empty value.
                            String query = scanResult.substring(scanResult.lastIndexOf("?") + 1);
                            if (query.contains("&")) {
                                // Since the query contains "&", a split with limit -1 yields at
                                // least two pieces, so strs[1] always exists.
                                String[] strs = query.split("&", -1);
                                String code;
                                String type;
                                // If the first piece does not name code, it is taken as type and
                                // the second as code. For example, "type=3&code=ab" still gives
                                // code "ab".
                                if (strs[0].contains("code")) {
                                    code = strs[0].substring(strs[0].indexOf("=") + 1);
                                    type = strs[1].substring(strs[1].indexOf("=") + 1);
                                } else {
                                    type = strs[0].substring(strs[0].indexOf("=") + 1);
                                    code = strs[1].substring(strs[1].indexOf("=") + 1);
                                }
                                Intent intent = new Intent(context, HuiDaoAuthActivity.class);
                                intent.putExtra("code", code);
                                intent.putExtra("type", type);
                                startActivity(intent);
                            }

                        }
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Public entry points that let other screens switch tabs. toBusiness is also what handler
     * message 1 runs.
     */
    public void toQuota() {
        setCurrentFragment(0);
    }

    public void toBusiness() {
        setCurrentFragment(2);
    }

    /**
     * Opens the shop page with the same extra key that the scan path uses.
     */
    private void toShop(String shopId) {
        Intent intent = new Intent(this, ShopDetail_Activity.class);
        intent.putExtra("shopId", shopId);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra gives 0, which starts nothing. Only 1 and 2 act, and the value doubles
        // as the handler message code.
        int index = intent.getIntExtra("index", 0);
        if (index == 1) {
            // The 200 ms delay defers the tab switch until after onNewIntent has returned.
            handler.sendEmptyMessageDelayed(index, 200);
        }
        if (index == 2) {
            // Saved in the field because the handler reads it 200 ms later, not now.
            shopId = intent.getStringExtra("shopId");
            handler.sendEmptyMessageDelayed(index, 200);
        }
    }

    @Override
    protected void back() {
        // Routes the base class back action into the press-twice exit check.
        exit();
    }

    /**
     * Time of the last press that showed the hint. It starts at 0, so the first press always shows
     * the hint.
     */
    private long exitTime = 0;

    public void exit() {
        // Example: a press at t=10000 shows the hint and stores 10000. A second press at 11500 is
        // 1500 ms later, under 2000, so the app exits. A press at 12500 would show the hint again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            showSnackBar(rl_root, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            // The application object's exit runs first, then the exit animation pair is applied to
            // this activity's transition.
            FQApplication.getInstance().AppExit();
            overridePendingTransition(R.anim.push_alpha_in, R.anim.exitapp_animation);
        }
    }

    private void toHome() {
        // Brings the launcher home screen forward without finishing this activity.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

}
