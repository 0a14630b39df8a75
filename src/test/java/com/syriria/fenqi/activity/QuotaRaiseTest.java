/*
 * Exercises the quota-raising screens under Robolectric: the improve-quota grid and where each
 * item leads, carrier authorisation with its SMS-code dialog, the wrong-service-password path,
 * account logins for three services, the Taobao QR flow, the area-dependent housing fund and
 * social security forms, and the data-service rules called directly. Each UI test starts from a
 * new, activated account. Successful flows end in raiseShown, which waits for the raise dialog,
 * confirms it and destroys the controller. The flags the server keeps for the user are then
 * checked through user(mobile).
 */
package com.syriria.fenqi.activity;

import android.app.*;
import android.content.Intent;
import android.widget.*;

import com.syriria.fenqi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class QuotaRaiseTest extends CreditTestBase {

    /**
     * Logs in and activates the quota through the stub, returning the login token;
     * dataServiceRules logs in without this first so it can see the refusal for an account that is
     * not yet activated.
     */
    private static String activated(String mobile) throws Exception {
        String token = loginAs(mobile);
        stub("/stub/activate?mobile=" + mobile);
        return token;
    }

    /** Waits for the raise dialog, checks the raise the server gave, and closes the screen with its button. */
    private static void raiseShown(ActivityController<? extends Activity> c, String raise) throws Exception {
        // The amount is matched literally, so "1000.00" must appear as "恭喜您获得1000.00元提额！",
        // including both decimal places.
        pollUntil(() -> ("恭喜您获得" + raise + "元提额！").equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for finishing before destroying lets the button's handler complete, and
        // destroying frees the screen before a loop builds the next one.
        waitFor(c.get()::isFinishing);
        c.destroy();
    }

    @Test
    public void gridShowsDoneItemsAndOpensTheOthers() throws Exception {
        String mobile = newMobile(), token = activated(mobile);
        // JD is completed through direct calls before the grid opens: apply returns a limuToken,
        // status is queried twice, then saving the result returns the raise.
        String limuToken = ok(call("auth/more/limuJDApply.json", token, "username", "jdfan", "password", "secret1"));
        for (int i = 0; i < 2; i++) ok(call("auth/limuStatus.json", token, "limuToken", limuToken, "bizType", "jd"));
        assertEquals("1500.00", ok(call("auth/limuGetResultAndSaveData.json", token, "limuToken", limuToken, "bizType", "jd")));

        ImproveQuotaActivity a = Robolectric.buildActivity(ImproveQuotaActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gv_upgrade);
        waitFor(() -> grid.getAdapter() != null);
        // The total is the user's allMoney on the server, formatted with two decimals.
        assertEquals(String.format("%.2f", user(mobile).get("allMoney").getAsDouble()), text(a, R.id.tv_money));
        assertEquals("可提额度：11500.00", text(a, R.id.tv_upgradeMoney));
        // Grid position 2 is JD, which is done, and position 0 is the phone item, which is not;
        // index 1 of getCompoundDrawables is the top drawable.
        TextView jd = (TextView) grid.getAdapter().getView(2, null, grid), phone = (TextView) grid.getAdapter().getView(0, null, grid);
        assertEquals(R.mipmap.big_jd, shadowOf(jd.getCompoundDrawables()[1]).getCreatedFromResId());
        assertTrue(R.mipmap.logo_phone != shadowOf(phone.getCompoundDrawables()[1]).getCreatedFromResId());

        grid.performItemClick(null, 2, 2);
        // A tap on a completed item starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        // Indexed by grid position, with null at 2 because JD is already done; each
        // UpgradeAuthActivity position is also passed on as its "index" extra.
        Class<?>[] opens = {PhoneAuthActivity.class, UpgradeAuthActivity.class, null, UpgradeAuthActivity.class,
                UpgradeAuthActivity.class, SocialSecurityActivity.class, FundAuthActivity.class};
        for (int i = 0; i < opens.length; i++) {
            if (opens[i] == null) continue;
            grid.performItemClick(null, i, i);
            Intent next = opened(a, opens[i]);
            if (opens[i] == UpgradeAuthActivity.class) assertEquals(i, next.getIntExtra("index", -1));
        }
    }

    @Test
    public void carrierDataWithSmsCodeRaisesTheQuota() throws Exception {
        String mobile = newMobile();
        activated(mobile);
        ActivityController<PhoneAuthActivity> c = Robolectric.buildActivity(PhoneAuthActivity.class).setup();
        PhoneAuthActivity a = c.get();
        click(a, R.id.btn_commit);
        // Committing with an empty password stops at a toast before any request is made.
        assertEquals(a.getString(R.string.input_mobile_pwd), toast());
        type(a, R.id.et_pwd, "123456");
        click(a, R.id.btn_commit);

        // The SMS dialog is recognised by its et_code field; the code itself is read from the
        // stub's last code for this mobile.
        pollUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_code) != null);
        AlertDialog sms = ShadowAlertDialog.getLatestAlertDialog();
        String code = com.google.gson.JsonParser.parseString(stub("/stub/lastCode?type=limu&mobile=" + mobile))
                .getAsJsonObject().get("data").getAsString();
        ((EditText) sms.findViewById(R.id.et_code)).setText(code);
        sms.findViewById(R.id.btn_ok).performClick();
        raiseShown(c, "1000.00");
        assertEquals(1, user(mobile).get("phone").getAsInt());
    }

    @Test
    public void wrongServicePasswordLeadsToTheCarriersPage() throws Exception {
        activated(newMobile());
        ActivityController<PhoneAuthActivity> c = Robolectric.buildActivity(PhoneAuthActivity.class).setup();
        PhoneAuthActivity a = c.get();
        // Two wrong passwords each give a toast, and the third gives a dialog instead; resetting
        // the toasts before each click stops the poll from matching the previous toast.
        for (int i = 1; i <= 3; i++) {
            type(a, R.id.et_pwd, "12ab");
            ShadowToast.reset();
            click(a, R.id.btn_commit);
            if (i < 3) pollUntil(() -> a.getString(R.string.name_or_pwd_is_error).equals(toast()));
        }
        pollUntil(() -> "服务密码错误，忘记服务密码？".equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's positive button opens the carrier's recovery page in WebShowActivity, with
        // the URL in the "url" extra.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebShowActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.app-site.example/page/find_yidong.html", page.getStringExtra("url"));
        c.destroy();

        FindServicePwdActivity find = Robolectric.buildActivity(FindServicePwdActivity.class).setup().get();
        click(find, R.id.ll_dx);
        assertEquals("https://m.lender.example/page/find_dianxin.html", shadowOf(find).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void accountsOfJdDidiAndEducationRaiseTheQuota() throws Exception {
        String mobile = newMobile();
        activated(mobile);
        // raises[index - 2] is the raise for screen index 2, 3 or 4, and flags lists the user
        // fields those screens set, in the same order.
        String[] raises = {"1500.00", "500.00", "2000.00"};
        for (int index = 2; index <= 4; index++) {
            ActivityController<UpgradeAuthActivity> c = Robolectric.buildActivity(UpgradeAuthActivity.class,
                    new Intent().putExtra("index", index)).setup();
            UpgradeAuthActivity a = c.get();
            type(a, R.id.et_account, "user" + index);
            type(a, R.id.et_pwd, index == 2 ? "123" : "secret" + index);
            // For index 2 only, the empty-account and empty-password toasts are checked before the
            // wrong password "123" is sent.
            if (index == 2) {
                type(a, R.id.et_account, "");
                click(a, R.id.btn_commit);
                assertEquals(a.getString(R.string.input_login), toast());
                type(a, R.id.et_account, "user2");
                type(a, R.id.et_pwd, "");
                click(a, R.id.btn_commit);
                assertEquals(a.getString(R.string.please_input_login_pwd), toast());
                type(a, R.id.et_pwd, "123");
            }
            click(a, R.id.btn_commit);
            // The first commit at index 2 used "123" and is rejected with a toast, so it is
            // retried with the right password.
            if (index == 2) {
                pollUntil(() -> a.getString(R.string.name_or_pwd_is_error).equals(toast()));
                type(a, R.id.et_pwd, "secret2");
                click(a, R.id.btn_commit);
            }
            raiseShown(c, raises[index - 2]);
        }
        String[] flags = {"jd", "didiTaxi", "education"};
        for (String f : flags) assertEquals(1, user(mobile).get(f).getAsInt());
    }

    @Test
    public void taobaoShowsTheQrCodeThenRaisesOnceScanned() throws Exception {
        String mobile = newMobile();
        activated(mobile);
        ActivityController<UpgradeAuthActivity> upgrade = Robolectric.buildActivity(UpgradeAuthActivity.class,
                new Intent().putExtra("index", 1)).setup();
        click(upgrade.get(), R.id.btn_commit);
        Intent intent = opened(upgrade.get(), TaoBaoAuthActivity.class);
        upgrade.destroy();

        ActivityController<TaoBaoAuthActivity> c = Robolectric.buildActivity(TaoBaoAuthActivity.class, intent).setup();
        ImageView qr = c.get().findViewById(R.id.iv_qr);
        // The QR image is loaded asynchronously, so the test waits for a drawable before the scan
        // is simulated.
        pollUntil(() -> qr.getDrawable() != null);
        assertEquals("请使用手机淘宝扫描二维码登录授权", text(c.get(), R.id.tv_hint));
        stub("/stub/limuScan?mobile=" + mobile);
        raiseShown(c, "2000.00");
        assertEquals(1, user(mobile).get("taobao").getAsInt());
    }

    /** Types into the login rows the area asked for. */
    private static void fill(Activity a, String... values) throws Exception {
        ListView rows = a.findViewById(R.id.lv_element);
        pollUntil(() -> rows.getChildCount() == values.length);
        for (int i = 0; i < values.length; i++) ((EditText) rows.getChildAt(i).findViewById(R.id.et_value)).setText(values[i]);
    }

    /**
     * Reads the tv_label text of the given visible row of lv_element.
     */
    private static String label(Activity a, int row) {
        return ((TextView) ((ListView) a.findViewById(R.id.lv_element)).getChildAt(row).findViewById(R.id.tv_label)).getText().toString();
    }

    @Test
    public void housingFundAndSocialSecurityAskWhatTheAreaNeeds() throws Exception {
        String mobile = newMobile();
        activated(mobile);
        ActivityController<FundAuthActivity> c = Robolectric.buildActivity(FundAuthActivity.class).setup();
        FundAuthActivity fund = c.get();
        // The default area asks for two fields, the ID number and a masked password; an empty form
        // is refused with a toast.
        fill(fund, "", "");
        assertEquals("身份证号", label(fund, 0));
        EditText pwd = ((ListView) fund.findViewById(R.id.lv_element)).getChildAt(1).findViewById(R.id.et_value);
        assertTrue(pwd.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        click(fund, R.id.btn_commit);
        assertEquals(fund.getString(R.string.input_login), toast());

        click(fund, R.id.tv_area);
        // The area picker is the latest popup window the application shows, and its list is
        // lv_list.
        ListView areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_list);
        assertNotNull(areas);
        // Choosing list position 1 switches the area to Guangzhou, which rebuilds the rows so that
        // the first one asks for the fund account.
        areas.performItemClick(null, 1, 1);
        pollUntil(() -> "公积金账号".equals(label(fund, 0)));
        assertEquals("广州市", text(fund, R.id.tv_area));
        // An account without a password gets the password toast; filling both then leads to the
        // raise.
        fill(fund, "GZ0012345", "");
        click(fund, R.id.btn_commit);
        assertEquals(fund.getString(R.string.please_input_login_pwd), toast());
        fill(fund, "GZ0012345", "fundpass");
        click(fund, R.id.btn_commit);
        raiseShown(c, "3000.00");

        // Social security uses its default rows without picking an area.
        ActivityController<SocialSecurityActivity> s = Robolectric.buildActivity(SocialSecurityActivity.class).setup();
        fill(s.get(), "SB123456", "sbpass1");
        assertEquals("社保卡号", label(s.get(), 0));
        click(s.get(), R.id.btn_commit);
        raiseShown(s, "3000.00");
        assertEquals(1, user(mobile).get("houseFund").getAsInt());
        assertEquals(1, user(mobile).get("socialSecurity").getAsInt());
    }


    @Test
    public void dataServiceRules() throws Exception {
        String mobile = newMobile(), token = loginAs(mobile);
        // Before activation even a JD apply is refused.
        assertEquals("请先完成基础认证并激活额度", message(call("auth/more/limuJDApply.json", token, "username", "a", "password", "secret1")));
        activated(mobile);
        assertEquals("暂不支持该地区", message(call("auth/more/limuHousefundApply.json", token, "username", "a", "password", "secret1", "area", "1100")));
        // Successive status calls for the carrier session contain "0100" and then "0006", in that
        // order.
        String limuToken = ok(call("auth/limuMobileApply.json", token, "servicePassword", "123456"));
        String[] codes = {"0100", "0006"};
        for (String code : codes) {
            assertTrue(ok(call("auth/limuStatus.json", token, "limuToken", limuToken, "bizType", "mobile")).contains(code));
        }
        assertEquals("认证尚未完成", message(call("auth/limuGetResultAndSaveData.json", token, "limuToken", limuToken, "bizType", "mobile")));
        assertEquals("短信验证码错误", message(call("auth/limuInput.json", token, "limuToken", limuToken, "value", "x")));
        assertEquals("暂无可提升的额度", message(call("auth/upgrade.json", token)));
        // A limuToken is not found under another user's login token.
        assertEquals("认证会话不存在，请重新认证", message(call("auth/limuStatus.json", loginAs(newMobile()), "limuToken", limuToken)));
    }
}
