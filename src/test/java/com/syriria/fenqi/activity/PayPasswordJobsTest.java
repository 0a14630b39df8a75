/*
 * Drives the pay-password screens under Robolectric: setting a first password from the settings
 * screen, changing it once the old one is accepted, resetting a forgotten one with the ID number
 * and an SMS code, and the server's own rules, which are called directly. Each test logs in a
 * fresh mobile number, so server state does not carry over between tests. Multi-stage screens are
 * advanced with step, which hands the intent the screen starts for itself back to the same
 * controller, so one activity instance goes through every stage. Results are confirmed on the
 * server through check, whose answer is "yes" or "no".
 */
package com.syriria.fenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.syriria.fenqi.AccountTestBase;
import com.syriria.fenqi.R;
import com.syriria.fenqi.util.SPUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayPasswordJobsTest extends AccountTestBase {
    private static final String ID = "11010519491231002X";

    /** Types six digits; the screen restarts itself for the next step, which its launch mode hands to onNewIntent. */
    private static <T extends Activity> void step(ActivityController<T> c, String digits) throws Exception {
        T a = c.get();
        // The singleTop assertion is what makes feeding the restart intent to the running instance
        // a faithful copy of the app's behaviour.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, a.getPackageManager().getActivityInfo(a.getComponentName(), 0).launchMode);
        type(a, R.id.pw_et, digits);
        // waitNext returns the intent the screen started for its own class, and newIntent delivers
        // it to the running instance, so the caller's activity reference stays valid.
        c.newIntent(waitNext(a, a.getClass()));
    }

    private static String check(String token, String payPassword) throws Exception {
        // The answer's data field is compared against "yes" or "no".
        return data(stub("/user/checkPayPassword.json?token=" + token + "&payPassword=" + payPassword));
    }

    @Test
    public void setsThePayPasswordTwiceTyped() throws Exception {
        String token = loginAs(newMobile());
        SettingActivity settings = start(SettingActivity.class);
        assertEquals(settings.getString(R.string.set_pay_pwd), text(settings, R.id.tv_paypwd));
        click(settings, R.id.ll_paypwd);
        ActivityController<SetPayPwdActivity> c = open(SetPayPwdActivity.class, next(settings, SetPayPwdActivity.class));
        SetPayPwdActivity a = c.get();
        assertEquals("您还没设置交易密码", text(a, R.id.tv_hint1));
        step(c, "123456");
        assertEquals(a.getString(R.string.input_again_paypwd), text(a, R.id.tv_hint2));
        // A second entry that differs from the first sends the screen back to its first stage,
        // with both hints changed.
        step(c, "654321");
        assertEquals(a.getString(R.string.paypwd_is_different), text(a, R.id.tv_hint1));
        assertEquals(a.getString(R.string.input_6_paypwd), text(a, R.id.tv_hint2));
        step(c, "135790");
        // The confirming entry is typed without step, because a matching pair ends in a success
        // dialog instead of a restart.
        type(a, R.id.pw_et, "135790");
        press(waitAlert(a.getString(R.string.set_paypwd_success)), BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        // what the instalment gate reads
        assertTrue((Boolean) SPUtil.getKey(a, "paypwd", false));
        assertEquals("yes", check(token, "135790"));

        SetPayPwdActivity b = start(SetPayPwdActivity.class);
        // NEGATIVE must come first: it leaves the screen open for the second pass, while POSITIVE
        // finishes it.
        for (int button : new int[]{BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            click(b, R.id.ll_back);
            press(waitAlert(b.getString(R.string.giveup_paypwd)), button);
            assertEquals(button == BUTTON_POSITIVE, b.isFinishing());
        }
    }

    @Test
    public void changesThePayPasswordAfterCheckingTheOldOne() throws Exception {
        String token = loginAs(newMobile());
        // Giving the account a server-side password of 111111 and setting the local flag makes the
        // settings row open ModifyPayPwdActivity instead of SetPayPwdActivity.
        stub("/user/setPayPassword.json?payPassword=111111&token=" + token);
        SPUtil.put(org.robolectric.RuntimeEnvironment.getApplication(), "paypwd", true);
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.ll_paypwd);
        ActivityController<ModifyPayPwdActivity> c = open(ModifyPayPwdActivity.class, next(settings, ModifyPayPwdActivity.class));
        ModifyPayPwdActivity a = c.get();
        type(a, R.id.pw_et, "222222");
        android.app.AlertDialog wrong = waitAlert(a.getString(R.string.old_paypwd_is_error));
        // On a wrong old password the dialog's positive button offers the forgotten-password path,
        // and its negative button clears the field.
        assertEquals(a.getString(R.string.forget_pwd), wrong.getButton(BUTTON_POSITIVE).getText().toString());
        press(wrong, BUTTON_NEGATIVE);
        assertEquals("", text(a, R.id.pw_et));
        step(c, "111111");
        assertEquals(a.getString(R.string.input_new_6_paypwd), text(a, R.id.tv_hint2));
        step(c, "333333");
        type(a, R.id.pw_et, "333333");
        press(waitAlert(a.getString(R.string.modify_paypwd_success)), BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        // Once changed, the old password is no longer accepted.
        assertEquals("no", check(token, "111111"));
        assertEquals("yes", check(token, "333333"));
    }

    @Test
    public void resetsAForgottenPayPasswordWithTheIdNumber() throws Exception {
        String mobile = newMobile(), token = loginAs(mobile);
        stub("/user/setPayPassword.json?payPassword=111111&token=" + token);
        stub("/stub/account/idCard?idCard=" + ID + "&mobile=" + mobile);
        ModifyPayPwdActivity modify = start(ModifyPayPwdActivity.class);
        click(modify, R.id.tv_forget);
        ForgetPayPwdActivity a = open(ForgetPayPwdActivity.class, next(modify, ForgetPayPwdActivity.class)).get();
        // The number is masked as its first three digits, four stars, then everything from index 7
        // on, so an 11-digit number shows its first three and last four digits.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(a, R.id.tv_phone));
        click(a, R.id.btn_next);
        waitToast(a.getString(R.string.input_idcard));
        // An ID that differs from the registered one in its last character is refused as badly
        // formed before any request is made.
        type(a, R.id.et_card, "110105194912310021");
        click(a, R.id.btn_next);
        waitToast("身份证号格式不正确，请修改");
        click(a, R.id.tv_verifycode);
        type(a, R.id.et_code, smsCode(mobile, "4"));
        // The lowercased ID is still accepted, so the final letter is compared without regard to
        // case.
        type(a, R.id.et_card, ID.toLowerCase());
        click(a, R.id.btn_next);
        ActivityController<InputPayPwdActivity> c = open(InputPayPwdActivity.class, next(a, InputPayPwdActivity.class));
        step(c, "444444");
        type(c.get(), R.id.pw_et, "444444");
        press(waitAlert(a.getString(R.string.modify_paypwd_success)), BUTTON_POSITIVE);
        assertEquals("yes", check(token, "444444"));
    }

    @Test
    public void serverRulesOfThePayPassword() throws Exception {
        // refusal yields "ok" when the server accepts a request, and otherwise its message; the
        // order of the calls below matters, because each step builds on the server state the
        // previous one left.
        String mobile = newMobile(), token = otherUser(mobile), set = "/user/setPayPassword.json?token=" + token;
        assertEquals("您还没有设置支付密码", refusal(stub("/user/checkPayPassword.json?payPassword=111111&token=" + token)));
        assertEquals("支付密码须为6位数字", refusal(stub(set + "&payPassword=12345a")));
        assertEquals("ok", refusal(stub(set + "&payPassword=111111")));
        assertEquals("已设置支付密码，如需更改请修改支付密码", refusal(stub(set + "&payPassword=222222")));
        assertEquals("原支付密码错误", refusal(stub("/user/modifyPayPassword.json?oldPassword=222222&newPassword=333333&token=" + token)));

        String find = "/user/findPayPassword.json?newPayPassword=555555&mobile=" + mobile + "&token=" + token + "&idCard=" + ID;
        // The find request is refused until an ID card is registered for the mobile, then refused
        // while the registered ID differs, then refused for a code requested under another type,
        // and accepted only with the last code sent for this mobile.
        assertEquals("您还没有通过实名认证", refusal(stub(find + "&vcode=" + sendSms(mobile, "4"))));
        stub("/stub/account/idCard?idCard=440606199001011232&mobile=" + mobile);
        assertEquals("身份证号与实名认证信息不一致", refusal(stub(find + "&vcode=" + sendSms(mobile, "4"))));
        stub("/stub/account/idCard?idCard=" + ID + "&mobile=" + mobile);
        assertEquals("短信验证码错误", refusal(stub(find + "&vcode=" + sendSms(mobile, "1"))));
        assertEquals("ok", refusal(stub(find + "&vcode=" + data(stub("/stub/lastCode?type=4&mobile=" + mobile)))));
        assertEquals("yes", check(token, "555555"));
    }
}
