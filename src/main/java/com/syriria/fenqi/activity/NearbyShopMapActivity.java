/*
 * Shows a map centred on the device's stored location and puts a marker on it for each business
 * the server returns near that point; tapping a marker opens that business's detail page. onCreate
 * runs initData, initView and initEvent in that order. initData copies the coordinates from the
 * MyBDLocation singleton, initView gets the BaiduMap from the MapView, and initEvent centres the
 * map, installs the marker listener and then sends the request. The Gson-parsed records become
 * markers whose extra-info Bundle carries the shop id and status, which the click handler reads
 * back. The MapView lifecycle and the request tag follow the activity's resume, pause and destroy.
 */
package com.syriria.fenqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.BusinessListBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.config.Urls;
import com.syriria.fenqi.singleton.MyBDLocation;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 附近商家地图：以当前定位为中心，按距离标出商家，点标记进入商家详情
 */
public class NearbyShopMapActivity extends BaseActivity {

    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Captured once in initData and used both as the map centre and as the request's lat/lon
     * parameters, so a later location update neither moves the map nor changes the query.
     */
    private double lat, lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_map);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NearbyShopMapActivity");
        MobclickAgent.onResume(this);
        // The MapView must be resumed and paused together with the activity; mapView is already
        // set because initView runs in onCreate, before the first onResume.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NearbyShopMapActivity");
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        // Read once from the MyBDLocation singleton; whatever values it holds at this moment
        // become the centre and the query point.
        lat = MyBDLocation.getInstance().myBDlatitude;
        lon = MyBDLocation.getInstance().myBDlongitude;
    }

    @Override
    protected void initView() {
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText("附近商家");
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
    }

    @Override
    protected void initEvent() {
        // Centres the camera on the stored coordinates at zoom level 15 before any marker exists,
        // so the markers added later appear around this point.
        MapStatus mMapStatus = new MapStatus.Builder().target(new LatLng(lat, lon)).zoom(15f).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle info = marker.getExtraInfo();
                // Only a status of exactly 1 leads to the detail page; any other value just shows
                // the not-yet-online toast. Both branches return true, so the click counts as
                // consumed.
                if (info.getInt("status") != 1) {
                    showToast("暂未上线，敬请期待");
                    return true;
                }
                Intent intent = new Intent(NearbyShopMapActivity.this, ShopDetail_Activity.class);
                // The id was stored as a string by addMarkers and is passed on unchanged under the
                // "shopId" extra.
                intent.putExtra("shopId", info.getString("shopId"));
                startActivity(intent);
                return true;
            }
        });
        // Sent last, after the listener is in place, so every marker added from the response is
        // already clickable.
        getBusinessListByDistance();
    }

    /**
     * 距离优先的商家（第一页）
     */
    private void getBusinessListByDistance() {
        // Always asks for page 1 only. The coordinates are sent as decimal strings built by
        // concatenation, and tag(this) lets onDestroy cancel the call.
        OkHttpUtils.post().url(Urls.GETBUSINESSLISTBYDISTANCE)
                .addParams("lat", lat + "")
                .addParams("lon", lon + "")
                .addParams("page", "1")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(getString(R.string.net_cannot_use));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BusinessListBean bean = new Gson().fromJson(response, BusinessListBean.class);
                        // A true meta status turns the records into markers; otherwise the
                        // server's own message is shown as a toast and nothing is drawn.
                        if (bean.getMeta().getStatus()) {
                            addMarkers(bean.getData().getRecords());
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    /**
     * A null list adds nothing. A record missing either coordinate is skipped. Every remaining
     * record gets a marker that shares one BitmapDescriptor, with its id and status packed into
     * the marker's extra info for onMarkerClick.
     */
    private void addMarkers(List<BusinessListBean.DataBean.RecordsBean> list) {
        if (list == null) return;
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_mark);
        for (BusinessListBean.DataBean.RecordsBean shop : list) {
            if (shop.getLatitude() == null || shop.getLongitude() == null) continue;
            Bundle info = new Bundle();
            info.putString("shopId", shop.getId());
            info.putInt("status", shop.getStatus());
            // The coordinates arrive as strings and are parsed with Double.valueOf; for example
            // "31.2" and "121.4" give the point (31.2, 121.4).
            LatLng point = new LatLng(Double.valueOf(shop.getLatitude()), Double.valueOf(shop.getLongitude()));
            baiduMap.addOverlay(new MarkerOptions().icon(bitmap).position(point).extraInfo(info));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Cancels any request still tagged with this activity, so its callback does not run
        // against a destroyed map.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
