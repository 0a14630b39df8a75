/*
 * Lazily created singleton that runs one Baidu LocationClient and keeps the latest GPS or network
 * fix in two public fields, which stay 0 until such a fix arrives. init must be called before the
 * fields ever change. Later calls return at once, so the client, its options and the listener are
 * set up only once. The client is asked for bd09ll coordinates with a 5000 ms scan interval.
 */
package com.syriria.fenqi.singleton;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：保存最近一次定位的经纬度（bd09ll），未定位时为 0
 */
public class MyBDLocation {

    private static MyBDLocation instance;

    public double myBDlatitude;
    public double myBDlongitude;

    private LocationClient locationClient;

    public static synchronized MyBDLocation getInstance() {
        if (instance == null) {
            instance = new MyBDLocation();
        }
        return instance;
    }

    /**
     * 开始定位，每 5 秒更新一次经纬度
     */
    public void init(Context context) {
        if (locationClient != null) {
            return;
        }
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                int type = location.getLocType();
                // Fixes of any other result type are ignored, so the fields keep their previous
                // values.
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
                    myBDlatitude = location.getLatitude();
                    myBDlongitude = location.getLongitude();
                }
            }
        });
        locationClient.start();
    }
}
