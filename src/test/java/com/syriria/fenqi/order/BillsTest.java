/*
 * Drives the bill screen's three pager tabs against the server: this month's bills, all bills and
 * the repayment record. Each test first builds its state with the base helpers (a buyer, paid
 * orders, ageing stubs, server-side repayments), then opens MyBillActivity. It switches pages
 * through tab, reads list cells and follows each click by taking the intent it started. Because
 * started takes the next started intent off the queue, each read must follow exactly the click
 * that caused it.
 */
package com.syriria.fenqi.order;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syriria.fenqi.Main_Activity;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.MyBillActivity;
import com.syriria.fenqi.activity.OrderDetailActivity;
import com.syriria.fenqi.activity.PayDetailActivity;
import com.syriria.fenqi.activity.PayDetailListActivity;
import com.syriria.fenqi.activity.RePayActivity;
import com.syriria.fenqi.fragment.AllRePayFragment;
import com.syriria.fenqi.fragment.BenYuePayFragment;
import com.syriria.fenqi.fragment.PayRecordFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class BillsTest extends OrderTestBase {

    /**
     * The page is selected first so that its fragment is attached; fragment then returns the view
     * of the first fragment of that type and throws AssertionError when none is attached.
     */
    private static View tab(MyBillActivity a, int index, Class<?> type) {
        ((ViewPager) a.findViewById(R.id.vp_msg)).setCurrentItem(index);
        return fragment(a, type, null);
    }

    @Test
    public void showsBillsAndRepaysTheOverdueOnesFromTheBar() throws Exception {
        String token = buyer(newMobile(), 30000);
        String older = order(token, 6000, 3, true);
        // Ages the 6000 order into arrears. Its period is 6000 / 3 = 2000 plus a 36.00 service
        // fee, so 2036.00, and the 20.36 fee raises the bill to 2056.36.
        stub("/stub/order/age?id=" + older + "&overdue=10");
        order(token, 3000, 3, true);
        MyBillActivity bills = Robolectric.buildActivity(MyBillActivity.class).setup().get();

        View month = tab(bills, 0, BenYuePayFragment.class);
        ListView lv = rows(month, R.id.lv_benyue, -1);
        assertEquals("2056.36元", cell(lv, 0, R.id.tv_money));
        assertEquals("(含违约金20.36元)", cell(lv, 0, R.id.tv_penalty));
        // The bar total equals the overdue bill alone, so the newer 3000 order's first period is
        // not counted in it.
        assertEquals("立即还款2056.36元", ((TextView) month.findViewById(R.id.tv_repay)).getText().toString());
        // a repay that fails on the way can be tapped again for the same bills
        stub("/stub/breakNext?path=returnMoney/applyReturnMoney.json");
        month.findViewById(R.id.tv_repay).performClick();
        // The broken request starts no activity, so the started call after the second click finds
        // the RePayActivity intent and not a leftover one.
        waitFor(() -> bills.getString(R.string.net_cannot_use).equals(ShadowToast.getTextOfLatestToast()));
        month.findViewById(R.id.tv_repay).performClick();
        assertEquals(RePayActivity.class.getName(), started(bills).getComponent().getClassName());
        // Tapping a bill opens its order's detail with the order id; here that is the aged 6000
        // order.
        lv.performItemClick(null, 0, 0);
        Intent detail = started(bills);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(older, detail.getStringExtra("id"));

        View all = tab(bills, 1, AllRePayFragment.class);
        // The six rows are the two orders' three periods each, and only the fourth row carries the
        // fee.
        ListView groups = rows(all, R.id.lv_allRepay, 6);
        assertEquals("(含违约金20.36元)", cell(groups, 3, R.id.tv_penalty));
        TextView bar = all.findViewById(R.id.tv_repay);
        assertEquals("立即还款2056.36元", bar.getText().toString());
        bar.performClick();
        Intent repay = started(bills);
        assertEquals(RePayActivity.class.getName(), repay.getComponent().getClassName());
        RePayActivity screen = Robolectric.buildActivity(RePayActivity.class, repay).setup().get();
        // The repay screen built from the all-bills bar's intent loads the same 2056.36, without
        // the unit.
        waitFor(() -> "2056.36".equals(text(screen, R.id.tv_money)));
    }

    @Test
    public void withNoBillsGoesShopping() throws Exception {
        buyer(newMobile(), 30000);
        MyBillActivity bills = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        View month = tab(bills, 0, BenYuePayFragment.class);
        // With no orders the empty view replaces the list, and its shopping link goes to the main
        // screen with index 1.
        waitFor(() -> month.findViewById(R.id.ll_no).getVisibility() == View.VISIBLE);
        month.findViewById(R.id.tv_goshop).performClick();
        Intent home = started(bills);
        assertEquals(Main_Activity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("index", 0));
    }

    @Test
    public void showsEachRepaymentItsDetailAndItsBills() throws Exception {
        String token = buyer(newMobile(), 30000);
        String id = order(token, 6000, 3, true);
        // Periods 1 and 2 are repaid through the server, with ids joined as "order-period".
        repay(token, id + "-1," + id + "-2");
        MyBillActivity bills = Robolectric.buildActivity(MyBillActivity.class).setup().get();

        ListView records = rows(tab(bills, 2, PayRecordFragment.class), R.id.lv_record, 1);
        // Two periods of 2036.00 make the one record of 4072.0.
        assertEquals("4072.0元", cell(records, 0, R.id.tv_money));
        records.performItemClick(null, 0, 0);
        PayDetailActivity detail = Robolectric.buildActivity(PayDetailActivity.class, started(bills)).setup().get();
        waitFor(() -> text(detail, R.id.tv_number).length() > 0);
        assertEquals("共2笔账单", text(detail, R.id.tv_number));
        assertEquals(detail.getString(R.string.manual_repayment), text(detail, R.id.tv_type));
        detail.findViewById(R.id.ll_bill).performClick();

        // The record's bill list has one row per repaid period. Row 1 is the second of three, and
        // tapping it opens that order by id.
        PayDetailListActivity covered = Robolectric.buildActivity(PayDetailListActivity.class, started(detail)).setup().get();
        ListView lv = rows(covered.getWindow().getDecorView(), R.id.lv_paydetail, 2);
        assertEquals("[2/3期]", cell(lv, 1, R.id.tv_period));
        lv.performItemClick(null, 1, 1);
        assertEquals(id, started(covered).getStringExtra("id"));
    }
}
