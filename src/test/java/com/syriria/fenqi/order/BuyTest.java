/*
 * Walks an instalment purchase from a merchant's page to the success screen, and checks each
 * condition that stops one. The local helpers click, wait for a gate's answer and wait for the pay
 * screen to load its order. Each test prepares the user through the base helpers and stub calls
 * before it drives the activities. It then builds every next activity from the intent the previous
 * one started.
 */
package com.syriria.fenqi.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.syriria.fenqi.LoginActivity;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.ApplyFenqi_1_Activity;
import com.syriria.fenqi.activity.ApplyFenqi_2_Activity;
import com.syriria.fenqi.activity.BankAuthActivity;
import com.syriria.fenqi.activity.ForgetPayPwdActivity;
import com.syriria.fenqi.activity.PaySuccessActivity;
import com.syriria.fenqi.activity.ShopDetail_Activity;
import com.syriria.fenqi.activity.WebAgreementActivity;
import com.syriria.fenqi.activity.WebAuthActivity;
import com.syriria.fenqi.bean.BusinessBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class BuyTest extends OrderTestBase {

    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks "分期" and waits for the gate's answer: a dialog's message (or the toast). */
    private static String gate(ApplyFenqi_1_Activity a) throws Exception {
        // Clearing old toasts and dialogs first keeps an earlier gate's answer from being read as
        // this one's.
        ShadowToast.reset();
        org.robolectric.shadows.ShadowDialog.reset();
        click(a, R.id.btn_fenqi);
        waitFor(() -> alert() != null || ShadowToast.getTextOfLatestToast() != null);
        // When both a dialog and a toast are present, the dialog's message is returned.
        return alert() != null ? message(alert()) : ShadowToast.getTextOfLatestToast();
    }

    private static ApplyFenqi_2_Activity pay(Intent intent) throws Exception {
        ApplyFenqi_2_Activity a = Robolectric.buildActivity(ApplyFenqi_2_Activity.class, intent).setup().get();
        // The order number only shows once the order has loaded, so fields read after this call
        // are filled.
        waitFor(() -> text(a, R.id.tv_bianhao).length() > 0);
        return a;
    }

    @Test
    public void buysInInstalmentsFromAMerchant() throws Exception {
        String mobile = newMobile();
        buyer(mobile, 20000);
        locateAt(23.02, 113.11);
        ShopDetail_Activity shop = Robolectric.buildActivity(ShopDetail_Activity.class, new Intent().putExtra("shopId", "1")).setup().get();
        waitFor(() -> text(shop, R.id.tv_shopname).length() > 0);
        EditText amount = shop.findViewById(R.id.et_money);
        // An empty amount, one below 2000 and one above 50000 are each refused with a toast, and
        // the shop page stays open.
        String[][] refused = {{"", "请输入分期金额"}, {"1999", "金额不能少于2000元"}, {"50001", "金额不能超过50000元"}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            click(shop, R.id.btn_fenqi);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        amount.setText("6000");
        click(shop, R.id.btn_fenqi);
        alert().findViewById(R.id.tv_right).performClick();

        ApplyFenqi_1_Activity apply = Robolectric.buildActivity(ApplyFenqi_1_Activity.class, started(shop)).setup().get();
        // Each plan divides 6000 and adds 36.00 per period: 6000 / 6 = 1000 + 36 = 1036.00, / 3
        // gives 2036.00, / 9 gives 666.67 + 36 = 702.67, and / 12 gives 536.00.
        waitFor(() -> text(apply, R.id.tv_2).equals("￥1036.00x6期"));
        assertEquals("￥2036.00x3期 ￥702.67x9期 ￥536.00x12期 含服务费36.00元/期",
                text(apply, R.id.tv_1) + " " + text(apply, R.id.tv_3) + " " + text(apply, R.id.tv_4) + " " + text(apply, R.id.tv_22));
        click(apply, R.id.btn_fenqi);

        WebAgreementActivity agreement = Robolectric.buildActivity(WebAgreementActivity.class, started(apply)).setup().get();
        click(agreement, R.id.btn_fenqi);
        assertEquals("请浏览完整合同再进行下一步操作", ShadowToast.getTextOfLatestToast());
        // The agreement's button refuses until the web view has been scrolled. After scrolling it
        // far down, the second click goes through.
        agreement.findViewById(R.id.wv_agree).scrollTo(0, 10000);
        click(agreement, R.id.btn_fenqi);

        ApplyFenqi_2_Activity pay = pay(started(agreement));
        assertEquals("6期 ￥1036.00 (含服务费36.00元) ￥6000.00",
                text(pay, R.id.tv_qishu) + " " + text(pay, R.id.tv_pay) + " " + text(pay, R.id.tv_money));
        EditText password = pay.findViewById(R.id.pw_et);
        password.setText("000000");
        // A wrong password answers with an alert. Its negative button opens ForgetPayPwdActivity
        // and the field is emptied for the next try.
        waitFor(() -> alert() != null && "支付密码错误，请重新输入".equals(message(alert())));
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(ForgetPayPwdActivity.class.getName(), started(pay).getComponent().getClassName());
        assertEquals("", password.getText().toString());
        password.setText(PAY_PWD);

        // Typing the full password submits the payment without a button press, which starts the
        // success screen.
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, started(pay)).setup().get();
        waitFor(() -> text(done, R.id.tv_total).length() > 0);
        // The first due date is one month from today.
        assertEquals("6000.0元 1036.0元 " + LocalDate.now().plusMonths(1),
                text(done, R.id.tv_total) + " " + text(done, R.id.tv_pay) + " " + text(done, R.id.tv_time));
        // 20000 − 6000 = 14000 left.
        assertEquals(14000, quota(mobile), 0.001);
    }

    @Test
    public void checksTheGatesInOrder() throws Exception {
        BusinessBean.DataBean merchant = new BusinessBean.DataBean();
        merchant.setId("1");
        merchant.setBankrollerId("1");
        // until the instalments are calculated the button does nothing
        stub("/stub/breakNext?path=calcFenqiMoney.json");
        ApplyFenqi_1_Activity unpriced = Robolectric.buildActivity(ApplyFenqi_1_Activity.class,
                new Intent().putExtra("fenqi", "25000").putExtra("bean", merchant)).setup().get();
        // Waiting for the failure toast makes sure the price request is over before the click. The
        // click then shows no dialog.
        waitFor(() -> unpriced.getString(R.string.net_cannot_use).equals(ShadowToast.getTextOfLatestToast()));
        click(unpriced, R.id.btn_fenqi);
        assertNull(alert());

        ApplyFenqi_1_Activity apply = Robolectric.buildActivity(ApplyFenqi_1_Activity.class,
                new Intent().putExtra("fenqi", "25000").putExtra("bean", merchant)).setup().get();
        waitFor(() -> text(apply, R.id.tv_2).startsWith("￥"));

        // Each stub below changes the user so that the previous gate passes and the next one
        // answers. The order seen is login, quota, huidao hint, card for this merchant's lender,
        // pay password, location, and then the amount against the quota.
        assertEquals("您还没登录，请先登录", gate(apply));
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The login alert's positive button starts an activity with index 1.
        assertEquals(1, started(apply).getIntExtra("index", 0));
        String mobile = newMobile();
        loginAs(mobile);
        assertEquals("您尚未获得授信额度，现在去认证以获得额度吗？", gate(apply));
        stub("/stub/order/prepare?mobile=" + mobile + "&bankroller=2,3&huidao=1");
        assertEquals(apply.getString(R.string.huidao_user_hint), gate(apply));
        stub("/stub/order/prepare?mobile=" + mobile + "&bankroller=2,3");
        // The user has cards only for lenders 2 and 3, so the rebinding alert opens
        // BankAuthActivity for lender 1.
        assertEquals("这是您第一次在此商家进行消费，需要重新绑定银行卡", gate(apply));
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent bind = started(apply);
        assertEquals(BankAuthActivity.class.getName() + " 1", bind.getComponent().getClassName() + " " + bind.getStringExtra("bankrollerId"));
        stub("/stub/order/prepare?mobile=" + mobile);
        assertEquals("未设置支付密码", gate(apply));
        stub("/stub/order/prepare?mobile=" + mobile + "&payPassword=" + PAY_PWD);
        assertEquals("请手动开启定位权限", gate(apply));
        locateAt(23.02, 113.11);
        // The alert names 25000 asked against 20000.00 available, but its positive button still
        // starts the pay screen with an orderId. That screen shows ll_no and hides ll_yes.
        assertEquals(apply.getString(R.string.quota_hint, "25000", "20000.00"), gate(apply));
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ApplyFenqi_2_Activity over = pay(new Intent().putExtra("orderNumber", started(apply).getStringExtra("orderId")));
        assertEquals(View.VISIBLE, over.findViewById(R.id.ll_no).getVisibility());
        assertEquals(View.GONE, over.findViewById(R.id.ll_yes).getVisibility());
    }

    @Test
    public void refusesPayingOverTheQuota() throws Exception {
        String mobile = newMobile(), token = buyer(mobile, 10000);
        // With a quota of 10000, each 6000 order fits alone but not both.
        String first = order(token, 6000, 6, false), second = order(token, 6000, 6, false);
        ApplyFenqi_2_Activity pay = pay(new Intent().putExtra("orderNumber", second));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_yes).getVisibility());
        // Paying the first order through the server leaves 4000, below the second's 6000.
        stub("/order/confirmFenqi.json?token=" + token + "&orderNumber=" + first + "&payPassword=" + PAY_PWD);

        ((EditText) pay.findViewById(R.id.pw_et)).setText(PAY_PWD);
        // The refused payment opens the quota-raising page, and the quota stays at 4000.
        Intent raise = started(pay);
        assertEquals("可用额度不足，请先提升额度", ShadowToast.getTextOfLatestToast());
        assertEquals(WebAuthActivity.class.getName() + " 提额认证", raise.getComponent().getClassName() + " " + raise.getStringExtra("title"));
        assertEquals(4000, quota(mobile), 0.001);
    }
}
