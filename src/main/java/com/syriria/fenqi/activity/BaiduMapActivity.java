/*
 * Shows a single business on a Baidu map. The business bean passed in the intent supplies the
 * name, address and coordinates; baiduMapInit places a marker at that point and centers the view
 * on it, and the locate icon animates back there. The MapView receives the activity's resume,
 * pause and destroy calls, as the map SDK expects.
 */
package com.syriria.fenqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.BusinessBean;
import com.syriria.fenqi.config.FQApplication;
import com.umeng.analytics.MobclickAgent;

public class BaiduMapActivity extends BaseActivity {


    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * Serialized business passed under the "bean" extra; when it is null, initEvent skips the map
     * setup.
     */
    private BusinessBean.DataBean bean;
    private double latitude, longitude;
    /**
     * Built once in initEvent from the parsed coordinates and reused by the marker, the initial
     * camera and the locate icon.
     */
    private LatLng shopPoint;

    private LinearLayout ll_back;
    private TextView tvTitle;
    private TextView tv_name,tv_address;
    private ImageView iv_daohang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopmap);
        initData();
        initView();
        // initView runs before initEvent, so the locate listener is set before baiduMap and
        // shopPoint exist; it reads them only when tapped.
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BaiduMapActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BaiduMapActivity");
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        bean = (BusinessBean.DataBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("商家地址");

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_daohang = (ImageView) findViewById(R.id.iv_daohang);
        iv_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animates the camera center back to the shop after the user has panned away.
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(shopPoint));
            }
        });
    }

    @Override
    protected void initEvent() {
        if (bean != null) {
            tv_name.setText(bean.getName());
            tv_address.setText(bean.getAddress());
            // Latitude and longitude arrive as strings; Double.valueOf throws
            // NumberFormatException on text that is not a number.
            latitude = Double.valueOf(bean.getLatitude());
            longitude = Double.valueOf(bean.getLongitude());
            shopPoint = new LatLng(latitude, longitude);
            baiduMapInit();
        }

    }

    private void baiduMapInit() {
        // mapView is bound here rather than in initView, so it is set only when a bean was passed.
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.map_mark);
        //构建MarkerOption,用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .icon(bitmap)
                .position(shopPoint);
        //在地图上添加Marker,并显示
        baiduMap.addOverlay(option);

        // Centers on the shop at zoom level 15, applied without animation through setMapStatus.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(shopPoint)
                .zoom(15f)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);

        //为地图添加Marker点击监听事件
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Reads the bean field, which is non-null here because the map is set up only when
                // a bean was passed.
                showToast("商家地址:" + bean.getAddress());
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view's resources together with the activity.
        mapView.onDestroy();
    }
}
