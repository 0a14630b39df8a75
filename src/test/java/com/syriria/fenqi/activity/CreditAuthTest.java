/*
 * Checks the credit verification chain end to end against the server. The CreditTestBase helpers
 * log a user in, push them through the first n steps with direct endpoint calls, then start a
 * screen and tap through it. Each test reads the outcome from the screen's texts, from the next
 * started activity or toast, and from the server's record via user(mobile). The quota tabs only
 * refresh on resume or when their tab is selected again. The tests therefore pause and resume the
 * controller, or switch tabs away and back, before waiting for new text.
 */
package com.syriria.fenqi.activity;

import android.app.*;
import android.content.Intent;
import android.view.View;

import com.syriria.fenqi.LoginActivity;
import com.syriria.fenqi.MainActivity;
import com.syriria.fenqi.Main_Activity;
import com.syriria.fenqi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CreditAuthTest extends CreditTestBase {

    /**
     * Builds a home screen and blocks until its action button shows the given string, which marks
     * the quota answer as handled. Callers pass to_auth for users who are not active and to_tie
     * for active ones.
     */
    private static Activity quotaTab(Class<? extends Activity> home, int waitText) throws Exception {
        Activity a = Robolectric.buildActivity(home).setup().get();
        waitFor(() -> text(a, R.id.tv_go).equals(a.getString(waitText)));
        return a;
    }

    @Test
    public void quotaTabShowsTeaserNextStepAndQuota() throws Exception {
        // With nobody logged in, the tab shows the maximum-quota teaser and the button leads to
        // login.
        Activity home = quotaTab(Main_Activity.class, R.string.to_auth);
        assertEquals(home.getString(R.string.max_quota_hint), text(home, R.id.tv_quota));
        click(home, R.id.tv_go);
        opened(home, LoginActivity.class);

        String mobile = newMobile(), token = loginAs(mobile);
        // After only the identity step, the button still reads to_auth but now opens the web
        // contact step, with the user's token in its URL.
        steps(token, 1);
        Activity notActive = quotaTab(Main_Activity.class, R.string.to_auth);
        click(notActive, R.id.tv_go);
        Intent web = opened(notActive, WebAuthActivity.class);
        assertEquals("基础认证", web.getStringExtra("title"));
        assertEquals("https://m.installment.example/authentication_contact.html?app=android&token=" + token, web.getStringExtra("webUrl"));

        steps(token, 5);
        Activity active = quotaTab(Main_Activity.class, R.string.to_tie);
        // Moving the main looper on one second lets delayed view updates from the quota answer run
        // before the figures are read.
        later(1);
        assertEquals(active.getString(R.string.useful_quota), text(active, R.id.tv_quota));
        // The total shows the server's allMoney with two decimals, while the decimals label shows
        // ".00". This month's due is zero because no order exists yet, and the due date falls on
        // the 10th.
        assertEquals(String.format("%.2f", user(mobile).get("allMoney").getAsDouble()), text(active, R.id.tv_total_value));
        assertEquals(".00", text(active, R.id.tv_xiaoshu));
        assertEquals("0.00", text(active, R.id.tv_benyue_value));
        assertTrue(text(active, R.id.tv_date_value).matches("\\d{4}-\\d{2}-10"));
    }

    @Test
    public void quotaTabsFollowTheUserInOutAndBackIn() throws Exception {
        // The controller is kept so the same Main_Activity instance can be paused and resumed to
        // trigger its refresh. MainActivity refreshes instead when its TabHost comes back to tab
        // 0.
        ActivityController<Main_Activity> home = Robolectric.buildActivity(Main_Activity.class).setup();
        Activity a = home.get();
        waitFor(() -> text(a, R.id.tv_go).equals(a.getString(R.string.to_auth)));
        Activity old = quotaTab(MainActivity.class, R.string.to_auth);
        android.widget.TabHost tabs = old.findViewById(android.R.id.tabhost);

        String mobile = newMobile(), token = loginAs(mobile);
        steps(token, 5);
        // The user was logged in and activated after the screen first loaded, so only this resume
        // makes the tab ask again and switch to to_tie.
        home.pause().resume();
        waitFor(() -> text(a, R.id.tv_go).equals(a.getString(R.string.to_tie)));
        // Switching to tab 1 and back to tab 0 is what makes the older home screen re-run its
        // quota load.
        tabs.setCurrentTab(1);
        tabs.setCurrentTab(0);
        waitFor(() -> text(old, R.id.tv_go).equals(old.getString(R.string.to_tie)));
        // this month's due as it is when the tab comes back: an overdue bill now
        stub("/stub/order/prepare?mobile=" + mobile + "&payPassword=135790");
        String number = ok(call("order/create.json", token, "periods", "3", "money", "3000", "businessId", "1", "lat", "23.02", "lon", "113.11"));
        stub("/stub/order/age?overdue=10&id=" + ok(call("order/confirmFenqi.json", token, "orderNumber", number, "payPassword", "135790")));
        // The expected due is read straight from user info, so the comparison does not depend on
        // how the server computes it.
        String due = com.google.gson.JsonParser.parseString(ok(call("user/getUserInfo.json", token)))
                .getAsJsonObject().get("currentMonthMoney").getAsString();
        assertNotEquals("0.00", due);
        home.pause().resume();
        waitFor(() -> text(a, R.id.tv_benyue_value).equals(due));

        // Removing the login keys logs the user out without opening settings. Both tabs must then
        // fall back to the teaser, hide the totals row and send the button to login.
        com.syriria.fenqi.util.SPUtil.removeLoginInfoKey(a); // what 设置's 退出登录 does
        home.pause().resume();
        waitFor(() -> text(a, R.id.tv_go).equals(a.getString(R.string.to_auth)));
        assertEquals(a.getString(R.string.max_quota_hint), text(a, R.id.tv_quota));
        assertEquals(View.GONE, a.findViewById(R.id.ll_total).getVisibility());
        click(a, R.id.tv_go);
        opened(a, LoginActivity.class);
        tabs.setCurrentTab(1);
        tabs.setCurrentTab(0);
        waitFor(() -> text(old, R.id.tv_go).equals(old.getString(R.string.to_auth)));
        assertEquals(View.GONE, old.findViewById(R.id.ll_total).getVisibility());

        // Logging back in with the same mobile brings back the activated state, visible after one
        // more resume.
        loginAs(mobile);
        home.pause().resume();
        waitFor(() -> text(a, R.id.tv_go).equals(a.getString(R.string.to_tie)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_total).getVisibility());
    }

    @Test
    public void legacyQuotaTabOpensFirstStepNotDone() throws Exception {
        // After three steps the old tab's button opens the card step. No bankrollerId extra means
        // it is the chain's own binding step.
        steps(loginAs(newMobile()), 3);
        Activity main = quotaTab(MainActivity.class, R.string.to_auth);
        click(main, R.id.tv_go);
        assertNull(opened(main, BankAuthActivity.class).getStringExtra("bankrollerId"));
    }

    @Test
    public void identityIsCheckedConfirmedAndRecorded() throws Exception {
        String mobile = newMobile();
        loginAs(mobile);
        IdentityAuthActivity a = Robolectric.buildActivity(IdentityAuthActivity.class).setup().get();
        // An empty name is refused before the identity number is checked, each with its own toast.
        click(a, R.id.btn_commit);
        assertEquals(a.getString(R.string.input_realname), toast());
        type(a, R.id.et_name, NAME);
        click(a, R.id.btn_commit);
        assertEquals(a.getString(R.string.input_identity), toast());

        // The first number is refused by the server as badly formed, and the second is ID. Both go
        // through the confirm dialog, which must show the typed number before it is sent.
        for (String id : new String[]{"440602199003071234", ID}) {
            type(a, R.id.et_card, id);
            click(a, R.id.btn_commit);
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals(id, ((android.widget.TextView) confirm.findViewById(R.id.tv_idcard)).getText().toString());
            confirm.findViewById(R.id.tv_right).performClick();
        }
        // The server's refusal of the first number arrives as an alert dialog message. The
        // accepted number leads on to the contact step with a success toast.
        waitFor(() -> "身份证号码格式不正确".equals(dialogMessage()));
        opened(a, ContactAuthActivity.class);
        assertEquals(a.getString(R.string.identity_auth_success), toast());
        assertEquals(NAME, user(mobile).get("name").getAsString());
        assertEquals(ID, user(mobile).get("idCard").getAsString());
    }

    @Test
    public void contactsArePickedFromThePhoneAndEmptyOnesRefused() throws Exception {
        String mobile = newMobile();
        steps(loginAs(mobile), 1);
        ContactAuthActivity a = Robolectric.buildActivity(ContactAuthActivity.class).setup().get();
        click(a, R.id.btn_commit);
        waitFor(() -> "请选择亲属联系人".equals(dialogMessage()));

        // Each row holds the relation row to tap, the row that opens the contact picker, and the
        // 1-based relation choice, which is clicked as dialog item p[2] - 1.
        int[][] picks = {{R.id.ll_qinshu, R.id.ll_qinshu_name, 1}, {R.id.ll_pengyou, R.id.ll_pengyou_phone, 2}};
        for (int[] p : picks) {
            click(a, p[0]);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(p[2] - 1);
            click(a, p[1]);
            // Feeds a result back as if the phone's contact screen returned a name and a number
            // ending in the choice number.
            shadowOf(a).receiveResult(opened(a, ContactActivity.class), Activity.RESULT_OK,
                    new Intent().putExtra("name", "联系人" + p[2]).putExtra("number", "1380000000" + p[2]));
        }
        assertEquals("13800000002", text(a, R.id.tv_pengyou_phone));
        // Choice 2 in the friend dialog shows as 同事 and is stored by the server as contact type 6,
        // checked below on the second contact.
        assertEquals("同事", text(a, R.id.tv_pengyou_guanxi));
        click(a, R.id.btn_commit);
        opened(a, ZhiMaAuthActivity.class);
        assertEquals("联系人认证成功", toast());
        assertEquals("6", user(mobile).getAsJsonArray("contacts").get(1).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void zhimaAuthorisesThroughTheSdkThenOpensTheCard() throws Exception {
        String mobile = newMobile(), token = loginAs(mobile);
        steps(token, 1);
        // Submitting Zhima before the contact step is refused by the server, and the refusal shows
        // as a toast.
        click(Robolectric.buildActivity(ZhiMaAuthActivity.class).setup().get(), R.id.btn_commit);
        waitFor(() -> "请先完成联系人认证".equals(toast()));

        // Once contacts are done, the button goes through the SDK authorisation to the card step,
        // and the server sets zhima to 1.
        steps(token, 2);
        ZhiMaAuthActivity a = Robolectric.buildActivity(ZhiMaAuthActivity.class).setup().get();
        click(a, R.id.btn_commit);
        opened(a, BankAuthActivity.class);
        assertEquals(a.getString(R.string.zhima_auth_success), toast());
        assertEquals(1, user(mobile).get("zhima").getAsInt());
    }

    @Test
    public void cardBoundInTheChainLeadsToActivationOnce() throws Exception {
        String mobile = newMobile();
        steps(loginAs(mobile), 3);
        BankAuthActivity a = Robolectric.buildActivity(BankAuthActivity.class).setup().get();
        waitFor(() -> text(a, R.id.tv_name).equals(NAME));
        // Each pair is a card number and the toast it must produce. The empty input is caught on
        // the screen; the short number, the bad number and the unsupported bank are refused by the
        // server.
        String[][] refused = {{"", a.getString(R.string.input_bankcardno)}, {"622202100200", "储蓄卡号不匹配,请重新输入"},
                {"6222021002003008", "银行卡号有误，请核对后重新输入"}, {"9999990000111126", "暂不支持该银行的储蓄卡"}};
        for (String[] r : refused) {
            type(a, R.id.et_cardNo, r[0]);
            click(a, R.id.btn_commit);
            waitFor(() -> r[1].equals(toast()));
        }
        type(a, R.id.et_cardNo, CARD);
        click(a, R.id.btn_commit);
        // Binding is confirmed by a delayed signing check, so the clock is pushed in 5 s steps
        // until a new screen starts.
        pollUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent success = opened(a, AuthSuccessActivity.class);
        assertEquals(a.getString(R.string.bankcard_auth_success), toast());
        assertEquals("1", user(mobile).get("bindingsBankroller").getAsString());

        // Starting the success screen with the intent the card screen built activates the user,
        // and its text shows the server's allMoney with two decimals.
        ActivityController<AuthSuccessActivity> c = Robolectric.buildActivity(AuthSuccessActivity.class, success).setup();
        waitFor(() -> text(c.get(), R.id.tv_money).contains("元信用额度"));
        double all = user(mobile).get("allMoney").getAsDouble();
        assertEquals(String.format("恭喜您，获得%.2f元信用额度", all), text(c.get(), R.id.tv_money));
        assertEquals("yes", user(mobile).get("activate").getAsString());
        // A second resume must not apply again: once its progress dialog closes, allMoney is
        // unchanged.
        c.pause().resume();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(all, user(mobile).get("allMoney").getAsDouble(), 0);
        c.destroy();
    }

    @Test
    public void cardForALenderReturnsToTheInstalment() throws Exception {
        String mobile = newMobile();
        steps(loginAs(mobile), 5);
        // With a lender id the card screen serves an instalment. It finishes without starting
        // another screen, and the lender is added to the bound list, giving "1,2".
        BankAuthActivity a = Robolectric.buildActivity(BankAuthActivity.class, new Intent().putExtra("bankrollerId", "2")).setup().get();
        type(a, R.id.et_cardNo, CARD);
        click(a, R.id.btn_commit);
        pollUntil(a::isFinishing);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("1,2", user(mobile).get("bindingsBankroller").getAsString());
    }

    @Test
    public void myBankCardShowsTheBoundCardOrNone() throws Exception {
        // With no card bound, the screen toasts and hides the card block. After four steps it
        // shows the bank name and the number masked down to its last four digits.
        String token = loginAs(newMobile());
        MyBankCardActivity none = Robolectric.buildActivity(MyBankCardActivity.class).setup().get();
        waitFor(() -> "暂无绑定银行卡".equals(toast()));
        assertEquals(View.GONE, none.findViewById(R.id.ll_bank).getVisibility());

        steps(token, 4);
        MyBankCardActivity a = Robolectric.buildActivity(MyBankCardActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.ll_bank).getVisibility() == View.VISIBLE);
        assertEquals("中国工商银行", text(a, R.id.tv_name));
        assertEquals("**** **** **** 3007", text(a, R.id.tv_number));
    }

    @Test
    public void serverRulesForIdsContactsSignsAndCards() throws Exception {
        String mobile = newMobile(), token = loginAs(mobile);
        // Calls the endpoints directly, without screens, and checks each refusal message. The
        // cases are a malformed identity number, contacts before identity, a contact equal to the
        // user and a friend contact with a missing relation. They go on with a wrong Zhima sign,
        // the watchlist before authorisation, an unknown lender, checking an unsigned card and
        // applying without a card.
        assertEquals("身份证号码格式不正确", message(call("auth/identity.json", token, "name", NAME, "identity", "440602199002301238")));
        assertEquals("请先完成身份认证", message(call("auth/contactIdentity.json", token)));
        steps(token, 1);
        String[] contacts = {"contactName1", "李四", "contactPhone1", mobile, "contactType1", "1",
                "contactName2", "王五", "contactPhone2", "13800000002", "contactType2", "5"};
        assertEquals("联系人不能是本人", message(call("auth/contactIdentity.json", token, contacts)));
        // Replacing the first phone clears the self-contact rule, and setting the second type to 2
        // trips the relation rule instead.
        contacts[3] = "13800000001";
        contacts[11] = "2";
        assertEquals("请选择与朋友联系人的关系", message(call("auth/contactIdentity.json", token, contacts)));
        steps(token, 2);
        // The apply answer is a URL; its params value is cut out with the same pattern steps uses,
        // but paired with the sign "0".
        String params = ok(call("auth/zhimaApply.json", token)).replaceAll(".*params=([^&]*).*", "$1");
        assertEquals("芝麻信用授权校验失败，请重新授权", message(call("auth/appZhimaCallBack.json", token, "params", params, "sign", "0")));
        assertEquals("请先完成芝麻信用授权", message(call("auth/zhimaCreditWatchlistGet.json", token)));
        steps(token, 3);
        assertEquals("资金方不存在", message(call("auth/appSignApply.json", token, "bankCardNo", CARD, "bankrollerId", "99")));
        assertEquals("未查询到签约信息，请重新绑卡", message(call("auth/checkBankcard.json", token)));
        assertEquals("请先绑定银行卡", message(call("auth/apply.json", token)));
        // None of the refused card calls may have stored a card for the user.
        assertFalse(user(mobile).has("bankCard"));
    }
}
