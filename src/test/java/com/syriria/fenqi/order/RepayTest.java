/*
 * Exercises repaying periods from an order's detail screen. The first test selects periods, fails
 * once while the payer reports unpaid, then flips MobileSecurePayer.paid so the second attempt
 * succeeds. It also checks the quota and period states before and after. The flag is static, so it
 * is reset in a finally block before any later test runs.
 */
package com.syriria.fenqi.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.OrderDetailActivity;
import com.syriria.fenqi.activity.PayDetailActivity;
import com.syriria.fenqi.activity.RePayActivity;
import com.syriria.fenqi.ytutils.MobileSecurePayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RepayTest extends OrderTestBase {

    private static OrderDetailActivity detail(String id) throws Exception {
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        // Waits only until the period list has an adapter, whatever its row count.
        rows(a.getWindow().getDecorView(), R.id.lv_detail, -1);
        return a;
    }

    /**
     * period is the list position, and the tests use 1 to 3 for the three periods.
     */
    private static String row(OrderDetailActivity a, int period, int id) {
        return cell(a.findViewById(R.id.lv_detail), period, id);
    }

    @Test
    public void repaysChosenPeriodsOnceThePayerHasPaid() throws Exception {
        String mobile = newMobile(), token = buyer(mobile, 20000);
        String id = order(token, 6000, 3, true);
        stub("/stub/order/age?id=" + id + "&overdue=10");
        // 20000 − 6000 = 14000 available once the order is paid.
        assertEquals(14000, quota(mobile), 0.001);

        OrderDetailActivity detail = detail(id);
        assertEquals("2056.36元", row(detail, 1, R.id.tv_money));
        assertEquals("含逾期费20.36元", row(detail, 1, R.id.tv_overdueMoney));
        ListView periods = detail.findViewById(R.id.lv_detail);
        // Period 1's view is handed back as the convertView for period 2, the way the list
        // recycles a row.
        android.view.View scrolledOff = periods.getAdapter().getView(1, null, periods);
        assertEquals("", ((android.widget.TextView) periods.getAdapter().getView(2, scrolledOff, periods)
                .findViewById(R.id.tv_overdueMoney)).getText().toString()); // a row reused for a period without a fee
        // The total starts at the overdue period's 2036.00 without its fee. Choosing period 2 adds
        // another 2036.00.
        assertEquals("2036.00", text(detail, R.id.tv_total));
        ((ListView) detail.findViewById(R.id.lv_detail)).performItemClick(null, 2, 2);
        assertEquals("4072.00", text(detail, R.id.tv_total));
        detail.findViewById(R.id.tv_repay).performClick();

        RePayActivity repay = Robolectric.buildActivity(RePayActivity.class, started(detail)).setup().get();
        waitFor(() -> text(repay, R.id.tv_money).length() > 0);
        // 4072.00 plus the 20.36 fee gives 4092.36 to pay.
        assertEquals("4092.36", text(repay, R.id.tv_money));
        repay.findViewById(R.id.btn_repay).performClick();
        waitFor(() -> alert() != null);
        assertEquals(repay.getString(R.string.repay_failure), message(alert()));
        // A failed payment leaves the quota unchanged.
        assertEquals(14000, quota(mobile), 0.001);

        MobileSecurePayer.paid = true;
        try {
            alert().dismiss();
            repay.findViewById(R.id.btn_repay).performClick();
            waitFor(() -> {
                // Idling inside the wait advances the main looper clock on every poll, so the
                // delayed server query runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // it asks the server 5 s after the payer's answer
                return repay.getString(R.string.repay_success).equals(message(alert()));
            });
        } finally {
            MobileSecurePayer.paid = false;
        }
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent payDetail = started(repay);
        assertEquals(PayDetailActivity.class.getName(), payDetail.getComponent().getClassName());
        // The two periods' 2000 of principal come back: 14000 + 4000 = 18000.
        assertEquals(18000, quota(mobile), 0.001);

        OrderDetailActivity after = detail(id);
        assertEquals("2/3期", text(after, R.id.tv_returnPeriods));
        assertEquals(after.getString(R.string.finished), row(after, 2, R.id.tv_status));
        assertEquals(after.getString(R.string.repaying), row(after, 3, R.id.tv_status));
    }

    @Test
    public void refusesRepayingNothing() throws Exception {
        String token = buyer(newMobile(), 20000);
        OrderDetailActivity detail = detail(order(token, 3000, 3, true));
        // No period starts chosen on this order, unlike the overdue one above, so repay is
        // refused.
        detail.findViewById(R.id.tv_repay).performClick();
        assertEquals("请选择要还款的账单", ShadowToast.getTextOfLatestToast());
    }
}
