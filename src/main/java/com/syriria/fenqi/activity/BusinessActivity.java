/*
 * Shows merchants for one city in swipeable tabs, one tab per industry subtype. getCityAndCode
 * starts from the stored Baidu-map location: a nonzero latitude and longitude go to coordGetCity,
 * which asks the server for the city name and code. A zero coordinate, or a response without
 * status, falls back to the first entry of the citys and townCodes arrays. Either way, handler
 * message 2 shows the city and loads the subtypes for the intent's industry id, and message 1 then
 * builds the pager; picking a city in the dialog repeats message 2. Each page is a ShopFragment
 * that receives the subtype id and the town code.
 */
package com.syriria.fenqi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.CityBean;
import com.syriria.fenqi.bean.IndustryTypeBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.fragment.ShopFragment;
import com.syriria.fenqi.singleton.MyBDLocation;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/** 分期商户 */
public class BusinessActivity extends BaseActivity {
    private LinearLayout ll_back;
    private ScrollIndicatorView scrollIndicatorView;
    private ViewPager viewPager;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Subtypes from getIndustryType; MyAdapter shows one tab per entry after a fixed first tab, so
     * the count is list.size() + 1.
     */
    private List<IndustryTypeBean.DataBean> list;
    /**
     * coords is "lat,lon" text for coordGetCity; townCode is kept as a string because it goes into
     * fragment arguments as one.
     */
    private String coords, city, industry,townCode;
    private TextView tv_city;
    private ImageView iv_search;
    private double lat, lon;
    /**
     * citys and townCodes are parallel arrays: the name at index i pairs with the code at index i,
     * both in the fallback and in the city dialog.
     */
    private String[] citys;
    private int[] townCodes;
    /**
     * Message 2 shows the city and starts getIndustryType, whose successful response sends message
     * 1 to build the tabs, so a city change always rebuilds the pager after the subtypes reload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                initIndicatorAdapter();
            }
            if (msg.what == 2) {
                tv_city.setText(city);
                getIndustryType();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        initData();
        initView();
        initEvent();
        // Runs after initView because message 2 writes to tv_city, which initView assigns.
        getCityAndCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BusinessActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BusinessActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        industry = getIntent().getStringExtra("industry");
        citys = getResources().getStringArray(R.array.citys);
        townCodes = getResources().getIntArray(R.array.townCodes);
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        tv_city = (TextView) findViewById(R.id.tv_city);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        viewPager = (ViewPager) findViewById(R.id.moretab_viewPager);
        scrollIndicatorView = (ScrollIndicatorView) findViewById(R.id.moretab_indicator);
    }

    @Override
    protected void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityList();
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"business_tab_switch","搜索");
                startActivity(new Intent(context,SearchActivity.class));
            }
        });
    }

    /** 获取城市和城市code */
    private void getCityAndCode() {
        lat = MyBDLocation.getInstance().myBDlatitude;
        lon = MyBDLocation.getInstance().myBDlongitude;
        // A coordinate of exactly 0 counts as no fix, and both must be nonzero: latitude 0 with
        // longitude 116 also takes the fallback branch.
        if (lat != 0 && lon != 0) {
            // For example, latitude 39.9 and longitude 116.4 give "39.9,116.4".
            coords = lat + "," + lon;
            coordGetCity();
        }else {
            city = citys[0];
            // The int code becomes text by concatenation with "", so 110000 becomes "110000".
            townCode = "" + townCodes[0];
            handler.sendEmptyMessage(2);
        }
    }

    /** 城市选择 */
    private void showCityList() {
        // Reloads the parallel arrays if either is null so that the dialog indices and codes stay
        // aligned.
        if (citys==null||townCodes==null){
            citys = getResources().getStringArray(R.array.citys);
            townCodes = getResources().getIntArray(R.array.townCodes);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(citys, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row index, used in both arrays to keep the name and code
                // paired.
                city = citys[which].toString();
                townCode = "" + townCodes[which];
                handler.sendEmptyMessage(2);
            }
        });
        builder.show();
    }

    /** 初始化适配器 */
    private void initIndicatorAdapter() {
        Resources res = getResources();
        // Orange slide bar under the selected tab; 5 is passed to ColorBar as its size.
        scrollIndicatorView.setScrollBar(new ColorBar(this, res.getColor(R.color.orange), 5));
        float unSelectSize = 14;
        // Both sizes are 14, so selection changes only the text color, from gray to orange.
        float selectSize = unSelectSize;

        int selectColor = res.getColor(R.color.orange);
        int unSelectColor = Color.GRAY;
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));
        // Keeps two pages on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Always starts on the fixed first tab, with no scroll animation.
        indicatorViewPager.setCurrentItem(0, false);
    }

    /** 根据经纬度获取城市 */
    private void coordGetCity() {
        OkHttpUtils
                .post()
                .url("https://service.lender.example:8080/coordGetCity.json")
                .addParams("coords", coords)
                .addParams("coordtype", "bd09ll")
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
                        System.out.println("coordGetCity is error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        System.out.println("coordGetCity==" + response);
                        Gson gson = new Gson();
                        CityBean bean = gson.fromJson(response, CityBean.class);
                        // With status, the server's city and code are used; without it, the first
                        // array entries are used, so message 2 follows either way.
                        if (bean.getMeta().getStatus()) {
                            city = bean.getData().getCity();
                            townCode = bean.getData().getCode();
                            handler.sendEmptyMessage(2);
                        } else {
                            System.out.println(bean.getMeta().getMessage());
                            city = citys[0];
                            townCode = "" + townCodes[0];
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
    }

    /** 业务类型获取 */
    private void getIndustryType() {
        OkHttpUtils
                .post()
                .url("https://service.lender.example:8080/getIndustryType.json")
                .addParams("id", industry)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println("getIndustryType is error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("getIndustryType==" + response);
                        Gson gson = new Gson();
                        IndustryTypeBean bean = gson.fromJson(response, IndustryTypeBean.class);
                        // Without status no message is sent and the tabs are not built.
                        if (bean.getMeta().getStatus()) {
                            list = bean.getData();
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity when it is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /** tab适配器 */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // One extra tab for the fixed first page: 3 subtypes give 4 tabs.
            return list.size() + 1;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.shop_tab, container, false);
            }
            TextView textView = (TextView) convertView;
            String name = "小橙精选";
            if (position != 0){
                // Shifted by one because position 0 has no list entry: position 2 shows
                // list.get(1).
                name = list.get(position -1).getName();
            }
            textView.setText(name);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            ShopFragment shopFragment = new ShopFragment();
            Bundle bundle = new Bundle();
            // The first tab always asks for subtype id 1; the others use the id of the list entry
            // at position - 1.
            int id = 1;
            if (position != 0){
                id = list.get(position - 1).getId();
            }
            bundle.putString("industrySubclass", "" + id);
            // Reads townCode when the page is created, so pages built after a city change get the
            // new code.
            bundle.putString("townCode",townCode);
            shopFragment.setArguments(bundle);
            return shopFragment;
        }
    }
}
