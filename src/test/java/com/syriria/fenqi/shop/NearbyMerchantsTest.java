/*
 * Checks the business tab of the home screen and the map opened from it. Merchants near the device
 * are sorted by distance and paged by pull-up. The locate icon opens a map of nearby merchants,
 * whose markers open a merchant or refuse an offline one. The first test sets only the device's
 * fix, so the app starts locating on its own. The second shows that a pull-down made before any
 * fix does not block a later one.
 */
package com.syriria.fenqi.shop;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.NearbyShopMapActivity;
import com.syriria.fenqi.fragment.Fragment_seller;
import com.syriria.fenqi.fragment.ShopDistanceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NearbyMerchantsTest extends ShopTestBase {

    @Test
    public void listsMerchantsByDistanceAndMapsThem() throws Exception {
        // deviceAt rather than locateAt: Main_Activity is left to start location itself.
        deviceAt(23.0250, 113.1170); // beside 贝乐英语 (merchant 3), 禅城
        Fragment_seller seller = businessTab();
        ListView lv = shopList(page(seller.getChildFragmentManager(), ShopDistanceFragment.class));
        waitFor(() -> rows(lv) == 10);
        assertEquals("贝乐英语", row(lv, 0).getName());
        for (int i = 1; i < 10; i++) {
            assertTrue(row(lv, i - 1).getDistance() <= row(lv, i).getDistance());
        }
        // Adapter position 1 holds row 0, so this expects one header before the rows. The row's
        // distance is shown with a km suffix.
        assertEquals(row(lv, 0).getDistance() + "km",
                ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_distance)).getText().toString());
        // A pull-up from the end of the list: the next page adds one merchant.
        drag(lv, 600, 0);
        waitFor(() -> rows(lv) == 11);

        seller.getView().findViewById(R.id.iv_locate).performClick();
        Intent map = shadowOf(seller.getActivity()).getNextStartedActivity();
        NearbyShopMapActivity nearby = Robolectric.buildActivity(NearbyShopMapActivity.class, map).setup().get();
        BaiduMap baiduMap = ((MapView) nearby.findViewById(R.id.bmapView)).getMap();
        waitFor(() -> baiduMap.getMarkers().size() == 10);
        assertEquals(23.0250, baiduMap.getMapStatus().target.latitude, 1e-9);
        Marker first = baiduMap.getMarkers().get(0);
        assertEquals(23.0262, first.getPosition().latitude, 1e-9);
        // The first marker is merchant 3, the nearest, so tapping it starts the detail screen with
        // shopId 3.
        baiduMap.performMarkerClick(first);
        assertEquals("3", shadowOf(nearby).getNextStartedActivity().getStringExtra("shopId"));
        for (Marker m : baiduMap.getMarkers()) {
            if ("6".equals(m.getExtraInfo().getString("shopId"))) baiduMap.performMarkerClick(m);
        }
        assertEquals("暂未上线，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPullDownBeforeTheFirstFixEndsSoALaterOneLoads() throws Exception {
        Fragment_seller seller = businessTab();
        ListView lv = shopList(page(seller.getChildFragmentManager(), ShopDistanceFragment.class));
        // This pull-down comes before any fix. After the fix, a second pull-down must still load
        // the ten rows.
        drag(lv, 10, 1000);
        locateAt(23.0250, 113.1170);
        drag(lv, 10, 1000);
        waitFor(() -> rows(lv) == 10);
    }
}
