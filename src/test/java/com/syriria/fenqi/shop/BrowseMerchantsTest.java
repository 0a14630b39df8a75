/*
 * Browses the merchant tab: paging the shop list, opening merchants, filtering through the
 * drawer's grids and switching city. pick and confirm drive the drawer, and confirm also runs the
 * main looper 600 ms ahead. After each confirm or city change, the shop list is fetched again from
 * the pager's page before its rows are counted.
 */
package com.syriria.fenqi.shop;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.ShopDetail_Activity;
import com.syriria.fenqi.fragment.Fragment_seller;
import com.syriria.fenqi.fragment.ShopFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BrowseMerchantsTest extends ShopTestBase {

    private static void pick(Fragment_seller seller, int grid, int item) {
        // item is the grid position; the id argument is unused by the grid.
        GridView g = (GridView) seller.getView().findViewById(grid);
        g.performItemClick(null, item, 0);
    }

    private static void confirm(Fragment_seller seller, int button) {
        seller.getView().findViewById(button).performClick();
        // Runs anything the click posted with a delay of up to 600 ms before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void browsesPagesFiltersAndCitiesAndOpensOnlineMerchants() throws Exception {
        Fragment_seller seller = businessTab();
        ListView lv = shopList(page(seller.getChildFragmentManager(), ShopFragment.class));
        // The first page holds 10 merchants.
        waitFor(() -> rows(lv) == 10);
        assertEquals("启航教育(禅城店)", row(lv, 0).getName());
        // a pull-up that fails on the way leaves its page for the next one
        stub("/stub/breakNext?path=getBusinessList_V2_0.json");
        drag(lv, 600, 0);
        // The broken request ends loading without adding rows. The next pull-up then brings the
        // 11th row, so the failed page is asked for again rather than skipped.
        waitFor(() -> !loadingMore(lv));
        drag(lv, 600, 0);
        waitFor(() -> rows(lv) == 11);
        drag(lv, 600, 0);
        drag(lv, 10, 1000);
        // After the last two drags the list is back to the first page's 10 rows.
        waitFor(() -> rows(lv) == 10);

        lv.performItemClick(null, 6, 0);
        // The merchant at position 6 is not online, so it only shows a toast. Position 1 opens its
        // detail with shopId "1".
        assertEquals("暂未上线，敬请期待", ShadowToast.getTextOfLatestToast());
        lv.performItemClick(null, 1, 0);
        Intent detail = shadowOf(seller.getActivity()).getNextStartedActivity();
        assertEquals(ShopDetail_Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("shopId"));

        // drawer: 英语教育, 中学, 顺德区
        seller.getView().findViewById(R.id.rl_filter).performClick();
        // Waits for the area grid's three choices to load before picking.
        waitFor(() -> ((GridView) seller.getView().findViewById(R.id.gv_area)).getCount() == 3);
        pick(seller, R.id.gv_type, 1);
        pick(seller, R.id.gv_age, 2);
        pick(seller, R.id.gv_area, 2);
        confirm(seller, R.id.tv_ok);
        ListView filtered = shopList(page(seller.getChildFragmentManager(), ShopFragment.class));
        waitFor(() -> rows(filtered) == 1);
        // Only one merchant matches type 1, age 2 and area 2; with age 0 instead, none match.
        assertEquals("优博英语", row(filtered, 0).getName());
        pick(seller, R.id.gv_age, 0);
        confirm(seller, R.id.tv_ok);
        waitFor(() -> "暂无推荐商家".equals(ShadowToast.getTextOfLatestToast()));

        // Reset followed by confirm restores the unfiltered 10 rows.
        confirm(seller, R.id.tv_reset);
        confirm(seller, R.id.tv_ok);
        ListView all = shopList(page(seller.getChildFragmentManager(), ShopFragment.class));
        waitFor(() -> rows(all) == 10);

        seller.getView().findViewById(R.id.tv_city).performClick();
        ListView cities = (ListView) shadowOf(seller.getActivity().getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_city);
        // Position 1 in the city popup is 广州, which reloads the list with that city's 3 merchants.
        cities.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广州", ((TextView) seller.getView().findViewById(R.id.tv_city)).getText().toString());
        ListView guangzhou = shopList(page(seller.getChildFragmentManager(), ShopFragment.class));
        waitFor(() -> rows(guangzhou) == 3);
        assertEquals("启航教育(天河店)", row(guangzhou, 0).getName());
    }
}
