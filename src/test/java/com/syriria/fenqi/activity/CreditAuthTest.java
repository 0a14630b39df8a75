package com.syriria.fenqi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syriria.fenqi.LoginActivity;
import com.syriria.fenqi.MainActivity;
import com.syriria.fenqi.Main_Activity;
import com.syriria.fenqi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreditAuthTest extends CreditTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void quotaTabShowsTeaserNextStepAndQuota() throws Exception {
        Main_Activity home = Robolectric.buildActivity(Main_Activity.class).setup().get();
        waitFor(() -> text(home, R.id.tv_go).equals(home.getString(R.string.to_auth)));
        assertEquals(home.getString(R.string.max_quota_hint), text(home, R.id.tv_quota));
        home.findViewById(R.id.tv_go).performClick();
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());

        String mobile = newMobile(), token = loginAs(mobile);
        steps(token, 1);
        Main_Activity notActive = Robolectric.buildActivity(Main_Activity.class).setup().get();
        waitFor(() -> text(notActive, R.id.tv_go).equals(notActive.getString(R.string.to_auth)));
        notActive.findViewById(R.id.tv_go).performClick();
        Intent web = next(notActive);
        assertEquals(WebAuthActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("基础认证", web.getStringExtra("title"));
        assertEquals("http://m.installment.example/authentication_contact.html?app=android&token=" + token,
                web.getStringExtra("webUrl"));

        steps(token, 5);
        Main_Activity active = Robolectric.buildActivity(Main_Activity.class).setup().get();
        waitFor(() -> text(active, R.id.tv_quota).equals(active.getString(R.string.useful_quota)));
        later(1);
        String all = String.format("%.2f", user(mobile).get("allMoney").getAsDouble());
        assertEquals(all, text(active, R.id.tv_total_value));
        assertEquals(".00", text(active, R.id.tv_xiaoshu));
        assertEquals("0.00", text(active, R.id.tv_benyue_value));
        assertTrue(text(active, R.id.tv_date_value).matches("\\d{4}-\\d{2}-10"));
        assertEquals(View.GONE, active.findViewById(R.id.tv_auth_hint).getVisibility());
    }

    @Test
    public void legacyQuotaTabOpensFirstStepNotDone() throws Exception {
        String token = loginAs(newMobile());
        steps(token, 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(main, R.id.tv_go).equals(main.getString(R.string.to_auth)));
        main.findViewById(R.id.tv_go).performClick();
        Intent bank = next(main);
        assertEquals(BankAuthActivity.class.getName(), bank.getComponent().getClassName());
        assertNull(bank.getStringExtra("bankrollerId"));
    }

    @Test
    public void identityIsCheckedConfirmedAndRecorded() throws Exception {
        String mobile = newMobile();
        loginAs(mobile);
        IdentityAuthActivity a = Robolectric.buildActivity(IdentityAuthActivity.class).setup().get();
        View commit = a.findViewById(R.id.btn_commit);
        commit.performClick();
        assertEquals(a.getString(R.string.input_realname), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_name)).setText(NAME);
        commit.performClick();
        assertEquals(a.getString(R.string.input_identity), ShadowToast.getTextOfLatestToast());

        for (String id : new String[]{"440602199003071234", ID}) {
            ((EditText) a.findViewById(R.id.et_card)).setText(id);
            commit.performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals(id, ((TextView) confirm.findViewById(R.id.tv_idcard)).getText().toString());
            confirm.findViewById(R.id.tv_right).performClick();
            if (id.equals(ID)) break;
            waitFor(() -> "身份证号码格式不正确".equals(dialogMessage()));
            assertEquals("", user(mobile).get("idCard").getAsString());
        }
        Intent contact = next(a);
        assertEquals(ContactAuthActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(a.getString(R.string.identity_auth_success), ShadowToast.getTextOfLatestToast());
        JsonObject u = user(mobile);
        assertEquals(NAME, u.get("name").getAsString());
        assertEquals(ID, u.get("idCard").getAsString());
    }

    @Test
    public void contactsArePickedFromThePhoneAndEmptyOnesRefused() throws Exception {
        String mobile = newMobile();
        steps(loginAs(mobile), 1);
        ContactAuthActivity a = Robolectric.buildActivity(ContactAuthActivity.class).setup().get();
        a.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> "请选择亲属联系人".equals(dialogMessage()));

        int[][] picks = {{R.id.ll_qinshu, R.id.ll_qinshu_name, 1}, {R.id.ll_pengyou, R.id.ll_pengyou_phone, 2}};
        for (int[] p : picks) {
            a.findViewById(p[0]).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(p[2] - 1);
            a.findViewById(p[1]).performClick();
            Intent pick = shadowOf(a).getNextStartedActivity();
            assertEquals(ContactActivity.class.getName(), pick.getComponent().getClassName());
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putExtra("name", "联系人" + p[2]).putExtra("number", "1380000000" + p[2]));
        }
        assertEquals("13800000002", text(a, R.id.tv_pengyou_phone));
        assertEquals("同事", text(a, R.id.tv_pengyou_guanxi));
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals(ZhiMaAuthActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("联系人认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6", user(mobile).getAsJsonArray("contacts").get(1).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void zhimaAuthorisesThroughTheSdkThenOpensTheCard() throws Exception {
        String mobile = newMobile(), token = loginAs(mobile);
        steps(token, 1);
        ZhiMaAuthActivity early = Robolectric.buildActivity(ZhiMaAuthActivity.class).setup().get();
        early.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> "请先完成联系人认证".equals(ShadowToast.getTextOfLatestToast()));

        steps(token, 2);
        ZhiMaAuthActivity a = Robolectric.buildActivity(ZhiMaAuthActivity.class).setup().get();
        a.findViewById(R.id.btn_commit).performClick();
        Intent bank = next(a);
        assertEquals(BankAuthActivity.class.getName(), bank.getComponent().getClassName());
        assertEquals(a.getString(R.string.zhima_auth_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, user(mobile).get("zhima").getAsInt());
    }

    @Test
    public void cardBoundInTheChainLeadsToActivationOnce() throws Exception {
        String mobile = newMobile(), token = loginAs(mobile);
        steps(token, 3);
        BankAuthActivity a = Robolectric.buildActivity(BankAuthActivity.class).setup().get();
        waitFor(() -> text(a, R.id.tv_name).equals(NAME));
        EditText card = a.findViewById(R.id.et_cardNo);
        String[][] refused = {{"", a.getString(R.string.input_bankcardno)}, {"622202100200", "储蓄卡号不匹配,请重新输入"},
                {"6222021002003008", "银行卡号有误，请核对后重新输入"}, {"9999990000111126", "暂不支持该银行的储蓄卡"}};
        for (String[] r : refused) {
            card.setText(r[0]);
            a.findViewById(R.id.btn_commit).performClick();
            waitFor(() -> r[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        card.setText(CARD);
        a.findViewById(R.id.btn_commit).performClick();
        pollUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent success = shadowOf(a).getNextStartedActivity();
        assertEquals(AuthSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(a.getString(R.string.bankcard_auth_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1", user(mobile).get("bindingsBankroller").getAsString());

        org.robolectric.android.controller.ActivityController<AuthSuccessActivity> c =
                Robolectric.buildActivity(AuthSuccessActivity.class, success).setup();
        waitFor(() -> text(c.get(), R.id.tv_money).contains("元信用额度"));
        double all = user(mobile).get("allMoney").getAsDouble();
        assertEquals(String.format("恭喜您，获得%.2f元信用额度", all), text(c.get(), R.id.tv_money));
        assertEquals("yes", user(mobile).get("activate").getAsString());
        c.pause().resume();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(all, user(mobile).get("allMoney").getAsDouble(), 0);
        c.destroy();
    }

    @Test
    public void cardForALenderReturnsToTheInstalment() throws Exception {
        String mobile = newMobile(), token = loginAs(mobile);
        steps(token, 5);
        BankAuthActivity a = Robolectric.buildActivity(BankAuthActivity.class,
                new Intent().putExtra("bankrollerId", "2")).setup().get();
        ((EditText) a.findViewById(R.id.et_cardNo)).setText(CARD);
        a.findViewById(R.id.btn_commit).performClick();
        pollUntil(a::isFinishing);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("1,2", user(mobile).get("bindingsBankroller").getAsString());
    }

    @Test
    public void activationIsRefusedUntilEveryStepIsDone() throws Exception {
        String mobile = newMobile();
        steps(loginAs(mobile), 2);
        org.robolectric.android.controller.ActivityController<AuthSuccessActivity> c =
                Robolectric.buildActivity(AuthSuccessActivity.class).setup();
        waitFor(() -> "请先完成芝麻信用认证".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no", user(mobile).get("activate").getAsString());
        c.destroy();
    }

    @Test
    public void myBankCardShowsTheBoundCardOrNone() throws Exception {
        String token = loginAs(newMobile());
        MyBankCardActivity none = Robolectric.buildActivity(MyBankCardActivity.class).setup().get();
        waitFor(() -> "暂无绑定银行卡".equals(ShadowToast.getTextOfLatestToast()));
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
        String[][] ids = {{"44060219900307123", "身份证号码格式不正确"}, {"440602199002301238", "身份证号码格式不正确"}};
        for (String[] r : ids) {
            assertEquals(r[1], call("auth/identity.json", token, "name", NAME, "identity", r[0]).getAsJsonObject("meta").get("message").getAsString());
        }
        assertEquals("请先完成身份认证", message(call("auth/contactIdentity.json", token)));
        steps(token, 1);
        assertEquals("联系人不能是本人", message(call("auth/contactIdentity.json", token, "contactName1", "李四",
                "contactPhone1", mobile, "contactType1", "1", "contactName2", "王五", "contactPhone2", "13800000002", "contactType2", "5")));
        assertEquals("请选择与朋友联系人的关系", message(call("auth/contactIdentity.json", token, "contactName1", "李四",
                "contactPhone1", "13800000001", "contactType1", "1", "contactName2", "王五", "contactPhone2", "13800000002", "contactType2", "2")));
        steps(token, 2);
        String url = ok(call("auth/zhimaApply.json", token));
        String params = url.replaceAll(".*params=([^&]*).*", "$1");
        assertEquals("芝麻信用授权校验失败，请重新授权", message(call("auth/appZhimaCallBack.json", token, "params", params, "sign", "0" + params)));
        assertEquals("请先完成芝麻信用授权", message(call("auth/zhimaCreditWatchlistGet.json", token)));
        steps(token, 3);
        assertEquals("资金方不存在", message(call("auth/appSignApply.json", token, "bankCardNo", CARD, "bankrollerId", "99")));
        assertEquals("未查询到签约信息，请重新绑卡", message(call("auth/checkBankcard.json", token)));
        assertEquals("请先绑定银行卡", message(call("auth/apply.json", token)));
        assertFalse(user(mobile).has("bankCard"));
    }

    private static String message(JsonObject envelope) {
        assertFalse(envelope.getAsJsonObject("meta").get("status").getAsBoolean());
        return envelope.getAsJsonObject("meta").get("message").getAsString();
    }
}
