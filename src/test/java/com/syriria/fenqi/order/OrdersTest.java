/*
 * Checks the order list screen: the unpaid tab's pay and cancel actions, the all and status tabs,
 * and an order's detail. Orders are made, paid, repaid or deleted through the server before
 * MyOrderActivity opens on a chosen page. Fragments are then found by type and "status" argument.
 */
package com.syriria.fenqi.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.ApplyFenqi_2_Activity;
import com.syriria.fenqi.activity.MyOrderActivity;
import com.syriria.fenqi.activity.OrderDetailActivity;
import com.syriria.fenqi.fragment.AllOrderFragment;
import com.syriria.fenqi.fragment.UnPayFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrdersTest extends OrderTestBase {

    /**
     * index picks the pager page; 1 is the unpaid tab and 0 is the all tab.
     */
    private static MyOrderActivity orders(int index) {
        return Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("index", index)).setup().get();
    }

    @Test
    public void paysOrCancelsAnUnpaidOrder() throws Exception {
        String token = buyer(newMobile(), 20000);
        String first = order(token, 5000, 6, false);
        order(token, 3000, 3, false);
        MyOrderActivity screen = orders(1);
        View unpaid = fragment(screen, UnPayFragment.class, null);
        // The newest order is listed first, so row 0 is the 3000 order. "[0/3]" means no period of
        // three repaid yet.
        ListView lv = rows(unpaid, R.id.lv_unpay, 2);
        assertEquals("3000.00", cell(lv, 0, R.id.tv_money));
        assertEquals("[0/3]", cell(lv, 0, R.id.tv_period));

        // A fresh row view from the adapter carries its pay button's listener. Row 1 is the first,
        // 5000 order.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_pay).performClick();
        Intent pay = started(screen);
        assertEquals(ApplyFenqi_2_Activity.class.getName(), pay.getComponent().getClassName());
        assertEquals(first, pay.getStringExtra("orderNumber"));

        // performLongClick returns true only when a listener handled it.
        assertTrue(lv.getAdapter().getView(0, null, lv).performLongClick());
        assertEquals("订单尚未支付完成，是否取消？", message(alert()));
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The same list is waited on until it drops to one row, leaving the 5000 order.
        rows(unpaid, R.id.lv_unpay, 1);
        assertEquals("5000.00", cell(lv, 0, R.id.tv_money));
    }

    @Test
    public void showsOrdersByStatusAndAnOrdersDetail() throws Exception {
        String token = buyer(newMobile(), 20000);
        // The state is a 6000 order being repaid, a 3000 order fully repaid, a 4000 order created
        // then deleted, and an unpaid 2000 order.
        String repaying = order(token, 6000, 3, true), finished = order(token, 3000, 3, true);
        repay(token, finished + "-1," + finished + "-2," + finished + "-3");
        stub("/order/delNotPayOrders.json?token=" + token + "&orderNumber=" + order(token, 4000, 6, false));
        order(token, 2000, 3, false);

        MyOrderActivity screen = orders(0);
        // The all tab, with status "", lists three of the four orders, leaving out the unpaid 2000
        // one. They are newest first, after h header rows.
        ListView all = rows(fragment(screen, AllOrderFragment.class, ""), R.id.lv_allorder, 3);
        int h = all.getHeaderViewsCount();
        assertEquals(screen.getString(R.string.canceled), cell(all, h, R.id.tv_status));
        assertEquals(screen.getString(R.string.finished), cell(all, h + 1, R.id.tv_status));
        assertEquals("[3/3]", cell(all, h + 1, R.id.tv_period));
        assertEquals(screen.getString(R.string.repaying), cell(all, h + 2, R.id.tv_status));
        assertEquals("[0/3]", cell(all, h + 2, R.id.tv_period));
        ((ViewPager) screen.findViewById(R.id.vp_msg)).setCurrentItem(2);
        // Page 2's fragment, with status "1", lists only the 6000 order being repaid. Its
        // positions reuse h from the all list.
        ListView mine = rows(fragment(screen, AllOrderFragment.class, "1"), R.id.lv_allorder, 1);
        assertEquals("6000.0", cell(mine, h, R.id.tv_money));

        all.performItemClick(null, h + 1, h + 1);
        Intent open = started(screen);
        // Opening a detail also finishes the order screen.
        assertTrue(screen.isFinishing());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        ListView lv = rows(detail.getWindow().getDecorView(), R.id.lv_detail, 3);
        assertEquals("3/3期", text(detail, R.id.tv_returnPeriods));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_repay).getVisibility());
        assertEquals(detail.getString(R.string.finished), text(detail, R.id.tv_status));
        // List positions 1 to 3 are the periods. The third is 3000 / 3 + 18 = 1018.00, due three
        // months from today, and with nothing left the repay bar is gone.
        assertEquals("1018.00元", cell(lv, 3, R.id.tv_money));
        assertEquals(java.time.LocalDate.now().plusMonths(3).toString(), cell(lv, 3, R.id.tv_date));
        assertEquals(detail.getString(R.string.finished), cell(lv, 3, R.id.tv_status));
    }
}
