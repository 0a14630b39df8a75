/*
 * Shows one merchant's detail page and starts an installment application from it. onCreate reads
 * shopId, binds views and posts the id plus the current latitude and longitude to the business
 * endpoint. A successful response stores dataBean and sends message 1 to the handler, which runs
 * initEvent to fill the banner, labels, feature badges and optional section links. onNewIntent
 * fetches again for a new shopId. An amount from 2000 to 50000 opens a confirm dialog, which
 * passes the amount and dataBean on to ApplyFenqi_1_Activity.
 */
package com.syriria.fenqi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.BusinessBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.loader.GlideImageLoader;
import com.syriria.fenqi.singleton.MyBDLocation;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.view.FolderTextView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ShopDetail_Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private Banner banner;
    private TextView tv_shopname;
    private TextView tv_famous;
    private TextView tv_distance;
    private TextView tv_wifi;
    private TextView tv_learn;
    private TextView tv_park;
    private TextView tv_area;
    private TextView tv_address;
    private FolderTextView tv_shop_intro;
    private LinearLayout ll_course;
    private LinearLayout ll_teacher;
    private LinearLayout ll_way;
    private LinearLayout ll_other;
    private EditText et_money;
    private Button btn_fenqi;
    private TextView tvTitle;
    /**
     * Banner URLs; cleared before each refill, so a second load replaces the list rather than
     * appending to it.
     */
    private List<String> images=new ArrayList<>();
    private String shopId;
    /**
     * Null until the first successful response; the section and address click handlers read it.
     */
    private BusinessBean.DataBean dataBean;
    /**
     * Holds the latest confirm dialog so its button listeners can dismiss it; each showFenqiDialog
     * call replaces it.
     */
    private Dialog dialog;
    private double lat;
    private double lon;

    /**
     * Created during activity construction, so it is bound to the main thread's looper. Only
     * message 1 is handled; it runs initEvent, which is not called from onCreate, so the detail
     * views and the address, contact and apply listeners are set only after data arrives.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
               initEvent();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        // initData must come first because it reads the shopId that the request sends; initView
        // runs before the request so the views exist when the response fills them.
        initData();
        initView();
        getBusiness_V2_0();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShopDetail_Activity");
        MobclickAgent.onResume(this);
        // Clears the amount each time the page is shown, so returning from the application flow
        // starts with an empty field.
        et_money.setText("");
        et_money.clearFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShopDetail_Activity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        shopId=getIntent().getStringExtra("shopId");
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        banner = (Banner) findViewById(R.id.banner);
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        tv_famous = (TextView) findViewById(R.id.tv_famous);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        tv_learn = (TextView) findViewById(R.id.tv_learn);
        tv_park = (TextView) findViewById(R.id.tv_park);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_shop_intro = (FolderTextView) findViewById(R.id.tv_shop_intro);
        ll_course = (LinearLayout) findViewById(R.id.ll_course);
        ll_teacher = (LinearLayout) findViewById(R.id.ll_teacher);
        ll_way = (LinearLayout) findViewById(R.id.ll_way);
        ll_other = (LinearLayout) findViewById(R.id.ll_other);
        et_money = (EditText) findViewById(R.id.et_money);
        btn_fenqi = (Button) findViewById(R.id.btn_fenqi);
    }

    @Override
    protected void initEvent() {
        // If this were false, the code would skip the whole data block and only attach the three
        // fixed listeners below.
        if (dataBean!=null) {
            tvTitle.setText(R.string.shop_detail);
            //图片
            String background = dataBean.getBackground();
            if (!BaseString.isEmpty(background)) {
                // background is a comma-separated list of file names, each prefixed with the image
                // base path: "a.jpg,b.jpg" gives two URLs. A string of only commas splits to an
                // empty array, which the length check skips.
                String[] strs = background.split(",");
                int length = strs.length;
                if (length!=0) {
                    images.clear();
                    for (String image : strs) {
                        images.add("https://img.installment.example:8082/business/background/" + image);
                    }
                    //设置banner样式
                    banner.setBannerStyle(1);
                    //设置图片加载器
                    banner.setImageLoader(new GlideImageLoader());
                    //设置图片集合
                    banner.setImages(images);
                    //设置自动轮播
                    banner.isAutoPlay(true);
                    //设置轮播时间
                    banner.setDelayTime(3000);
                    //设置指示器位置（当banner模式中有指示器时）
                    banner.setIndicatorGravity(7);
                    //banner设置方法全部调用完毕时最后调用
                    banner.start();
                }
            }
            //商家名字
            tv_shopname.setText(dataBean.getName());
            //是否知名
            int famous = dataBean.getFamous();
            // Only 0 hides the badge; any other value shows it.
            if (famous==0){
                tv_famous.setVisibility(View.GONE);
            }else{
                tv_famous.setVisibility(View.VISIBLE);
            }
            //距离
            double distance = dataBean.getDistance();
            // A distance of 0 shows empty text instead of "0.0km"; 1.5 shows "1.5km".
            if (distance==0){
                tv_distance.setText("");
            }else{
                tv_distance.setText(distance+"km");
            }
            //城区
            tv_area.setText(dataBean.getArea());
            //wifi
            String wifi = dataBean.getWifi();
            // These three flags arrive as strings; only the exact text "0" hides a badge, and null
            // or any other value shows it.
            if ("0".equals(wifi)){
                tv_wifi.setVisibility(View.GONE);
            }else{
                tv_wifi.setVisibility(View.VISIBLE);
            }
            //免费试学
            String learn = dataBean.getTryLearn();
            if ("0".equals(learn)){
                tv_learn.setVisibility(View.GONE);
            }else{
                tv_learn.setVisibility(View.VISIBLE);
            }
            //停车位
            String park = dataBean.getPark();
            if ("0".equals(park)){
                tv_park.setVisibility(View.GONE);
            }else{
                tv_park.setVisibility(View.VISIBLE);
            }
            //商家地址
            tv_address.setText(dataBean.getAddress());
            //商家描述
            String busintro = dataBean.getBusinessIntroduce();
            tv_shop_intro.setFoldLine(4);
            // The introduction is parsed as HTML into styled text.
            tv_shop_intro.setText(Html.fromHtml(busintro));

            //课程公告，老师，找我们，其他分校个数
            int businessCourseCount = dataBean.getBusinessCourseCount();
            // Course, teacher and branch rows are shown, with listeners, only when their counts
            // are nonzero.
            if (businessCourseCount != 0) {
                ll_course.setVisibility(View.VISIBLE);
                ll_course.setOnClickListener(this);
            }else{
                ll_course.setVisibility(View.GONE);
            }
            int businessTeacherCount = dataBean.getBusinessTeacherCount();
            if (businessTeacherCount != 0) {
                ll_teacher.setVisibility(View.VISIBLE);
                ll_teacher.setOnClickListener(this);
            }else{
                ll_teacher.setVisibility(View.GONE);
            }
            //找我们，一直显示
            ll_way.setVisibility(View.VISIBLE);
            int businessOrtherCount = dataBean.getBusinessOrtherCount();
            if (businessOrtherCount != 0) {
                ll_other.setVisibility(View.VISIBLE);
                ll_other.setOnClickListener(this);
            }else {
                ll_other.setVisibility(View.GONE);
            }
        }

        // These three listeners are attached on every initEvent run, i.e. after each successful
        // load.
        tv_address.setOnClickListener(this);
        ll_way.setOnClickListener(this);
        btn_fenqi.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored shopId and refetches; an empty id leaves the current page as it is.
        shopId = intent.getStringExtra("shopId");
        if (!BaseString.isEmpty(shopId)){
            getBusiness_V2_0();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_address://地址--》地图
                MobclickAgent.onEvent(this, "business_home", "商家地址");
                Intent intent_addr=new Intent(this,BaiduMapActivity.class);
                intent_addr.putExtra("bean",dataBean);
                startActivity(intent_addr);
                break;
            case R.id.btn_fenqi:
                // Focus is cleared and the keyboard hidden before the amount is read and checked.
                et_money.clearFocus();
                goneSoftInput();
                String money = et_money.getText().toString();
                // The bounds are inclusive: "1999" is refused as too small, while "2000" and
                // "50000" both reach the dialog.
                if (BaseString.isEmpty(money)){
                    showToast("请输入分期金额");
                } else if(Double.valueOf(money)<2000){
                    showToast("金额不能少于2000元");
                } else if(Double.valueOf(money)>50000){
                    showToast("金额不能超过50000元");
                }else{
                    showFenqiDialog(money);
                }
                break;
            //课程公告，老师，找我们，其他分校跳转
            case R.id.ll_course:
                Intent intent_course=new Intent(this,CourseInfoActivity.class);
                intent_course.putExtra("id",dataBean.getId());
                startActivity(intent_course);
                break;
            case R.id.ll_teacher:
                Intent intent_teacher=new Intent(this,TeacherInfoActivity.class);
                intent_teacher.putExtra("id",dataBean.getId());
                startActivity(intent_teacher);
                break;
            case R.id.ll_way:
                Intent intent_way=new Intent(this,ContactWayActivity.class);
                intent_way.putExtra("id",dataBean.getId());
                startActivity(intent_way);
                break;
            case R.id.ll_other:
                Intent intent_other=new Intent(this,OtherShopActivity.class);
                // The other-branches screen gets the parent id, not this shop's own id.
                intent_other.putExtra("businessParentId",dataBean.getBusinessParentId());
                startActivity(intent_other);
                break;
            default:break;
        }
    }

    private void getBusiness_V2_0(){
        // The coordinates are read from the location singleton at request time, so each refetch
        // sends the latest known position.
        lat=MyBDLocation.getInstance().myBDlatitude;//纬度  经度
        lon=MyBDLocation.getInstance().myBDlongitude;
        OkHttpUtils
                .post()
                .url("https://service.installment.example:8080/getBusiness_V2_0.json")
                .addParams("id", shopId)
                .addParams("lat", "" + lat)
                .addParams("lon", "" + lon)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("getBusiness_V2_0==" + response);
                        Gson gson = new Gson();
                        BusinessBean bean = gson.fromJson(response, BusinessBean.class);
                        // A false status toasts the server message; a true status with null data
                        // leaves the page unchanged.
                        if (bean.getMeta().getStatus()){
                            dataBean = bean.getData();
                            if (dataBean!=null){
                                // Hands filling the page off to the handler, which calls
                                // initEvent.
                                handler.sendEmptyMessage(1);
                            }
                        }else{
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    /*分期结果弹出框*/
    public void showFenqiDialog(final String money) {
        LinearLayout layout = (LinearLayout) inflater
                .inflate(R.layout.dialog_fenqi_ok, null);
        // Back still closes the dialog, but touches outside it do not.
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        // Set after show(), because AlertDialog installs its own content when it is first shown
        // and would replace a layout set earlier.
        dialog.getWindow().setContentView(layout);
        TextView tv_left = (TextView) layout.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) layout.findViewById(R.id.tv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The already-checked amount string and the loaded dataBean are passed on as
                // extras.
                Intent intent = new Intent(context, ApplyFenqi_1_Activity.class);
                intent.putExtra("fenqi",money);
                intent.putExtra("bean",dataBean);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the business request if it is still pending, so its callback does not run after
        // the activity is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
