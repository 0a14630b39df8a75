/*
 * Robolectric tests of the account flows: registration, password and SMS-code login, password
 * reset and change, logout, profile edits, the mine tab, and server rules for codes and uploads.
 * Each test drives activities through helpers from AccountTestBase and follows the next started
 * activity. It checks state through SPUtil preferences and through responses from stub requests.
 */
package com.syriria.fenqi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syriria.fenqi.activity.ChangeInfoActivity;
import com.syriria.fenqi.activity.HelpCenterActivity;
import com.syriria.fenqi.activity.ModifyLoginPwdActivity;
import com.syriria.fenqi.activity.SettingActivity;
import com.syriria.fenqi.activity.ShopDetail_Activity;
import com.syriria.fenqi.util.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AccountTestBase {

    /**
     * Reads a preference as a string with an empty default, so a missing key gives an empty
     * string.
     */
    private static String sp(String key) {
        return String.valueOf(SPUtil.getKey(RuntimeEnvironment.getApplication(), key, ""));
    }

    private static boolean loggedIn() {
        // The login flag must be stored as a Boolean, and the false default makes a missing flag
        // read as logged out.
        return (Boolean) SPUtil.getKey(RuntimeEnvironment.getApplication(), "login", false);
    }

    /**
     * Opening with invitation extras should prefill the invite box. After registration the screen
     * finishes into Main_Activity and the login flag is set. The stored token must fetch this
     * user, and the account record must keep the invitation code, type, shop id and password.
     */
    @Test
    public void registersFromAnInvitationAndLandsHome() throws Exception {
        String mobile = newMobile();
        RegisterActivity a = open(RegisterActivity.class, new Intent().putExtra("invitationCode", "HD9X4R")
                .putExtra("invitationType", "2").putExtra("shopId", "3")).get();
        assertEquals("HD9X4R", text(a, R.id.et_invite));
        type(a, R.id.et_phone, mobile);
        click(a, R.id.tv_verifycode);
        type(a, R.id.et_code, smsCode(mobile, "2"));
        type(a, R.id.et_pwd, "secret1");
        click(a, R.id.tv_register);
        waitFor(a::isFinishing);
        next(a, Main_Activity.class);
        assertTrue(loggedIn());
        assertTrue(stub("/user.json?token=" + sp("token")).contains(mobile));
        String user = data(stub("/stub/account/user?mobile=" + mobile));
        // Each fragment is a piece of raw JSON, so the check depends on the exact field names and
        // value types in the record.
        for (String kept : new String[]{"invitationCode\":\"HD9X4R", "invitationType\":\"2", "isHuiDaoUser\":true", "invitedBusinessId\":\"3", "password\":\"secret1"}) {
            assertTrue(user, user.contains(kept));
        }
    }

    @Test
    public void registerRefusesBadInputAndATakenPhone() throws Exception {
        // Each missing step gets its own toast, in order: bad phone, then no code, then no
        // password. A registered number instead gets an alert whose positive button leads to
        // login.
        RegisterActivity a = start(RegisterActivity.class);
        type(a, R.id.et_phone, "1380013");
        click(a, R.id.tv_register);
        waitToast(a.getString(R.string.account_phone_unused));
        String mobile = newMobile();
        type(a, R.id.et_phone, mobile);
        click(a, R.id.tv_register);
        waitToast(a.getString(R.string.input_verify_code));
        type(a, R.id.et_code, "123456");
        click(a, R.id.tv_register);
        waitToast(a.getString(R.string.input_new_pwd));
        String taken = registered();
        type(a, R.id.et_phone, taken);
        click(a, R.id.tv_verifycode);
        press(waitAlert(a.getString(R.string.phone_is_registered_tologin)), BUTTON_POSITIVE);
        next(a, LoginActivity.class);
        // The server also refuses to register a taken number, even with a fresh type 2 code.
        assertEquals("该手机号已注册，请直接登录", refusal(stub("/register.json?mobile=" + taken + "&password=x1&vcode=" + sendSms(taken, "2"))));
    }

    @Test
    public void logsInWithPasswordAndGoesWhereIndexSays() throws Exception {
        String mobile = registered();
        ActivityController<LoginActivity> screen = open(LoginActivity.class, null);
        LoginActivity a = screen.get();
        // Moving focus from the phone box to the password box with an unregistered number should
        // show the register hint alert.
        type(a, R.id.et_phone, newMobile());
        a.findViewById(R.id.et_phone).requestFocus();
        a.findViewById(R.id.et_pwd).requestFocus();
        waitAlert(a.getString(R.string.hint_to_reg));
        type(a, R.id.et_pwd, "abc123");
        click(a, R.id.tv_login);
        waitToast("该手机号尚未注册，请先注册");
        type(a, R.id.et_phone, mobile);
        type(a, R.id.et_pwd, "abc12");
        click(a, R.id.tv_login);
        waitToast("密码错误");
        screen.pause().stop().destroy(); // the user leaves this screen
        next(logIn(null, mobile), Main_Activity.class);
        assertTrue(loggedIn());
        // With index 1, login finishes without starting anything.
        assertNull(shadowOf(logIn(new Intent().putExtra("index", 1), mobile)).getNextStartedActivity());

        // With index 2 and a shop id, login starts Main_Activity. Delivering that intent to a
        // running Main_Activity and running the main looper for 300 ms should open
        // ShopDetail_Activity with the same id.
        Intent home = next(logIn(new Intent().putExtra("index", 2).putExtra("shopId", "12"), mobile), Main_Activity.class);
        ActivityController<Main_Activity> main = open(Main_Activity.class, null);
        shadowOf(main.get()).clearNextStartedActivities();
        main.newIntent(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("12", next(main.get(), ShopDetail_Activity.class).getStringExtra("shopId"));
    }

    /** Logs in on the login screen; the finished screen is then destroyed, as the system does. */
    private LoginActivity logIn(Intent intent, String mobile, String... password) throws Exception {
        ActivityController<LoginActivity> c = open(LoginActivity.class, intent);
        LoginActivity a = c.get();
        type(a, R.id.et_phone, mobile);
        type(a, R.id.et_pwd, password.length > 0 ? password[0] : "abc123");
        click(a, R.id.tv_login);
        waitFor(a::isFinishing);
        c.pause().stop().destroy();
        return a;
    }

    @Test
    public void logsInWithAnSmsCodeFromTheLoginScreen() throws Exception {
        // A LoginQuickActivity started on its own goes to LoginActivity when password login is
        // chosen.
        LoginQuickActivity back = start(LoginQuickActivity.class);
        click(back, R.id.btn_pwdlogin);
        next(back, LoginActivity.class);

        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("index", 2).putExtra("shopId", "5")).get();
        click(login, R.id.tv_quick_login);
        LoginQuickActivity a = open(LoginQuickActivity.class, next(login, LoginQuickActivity.class)).get();
        View button = a.findViewById(R.id.btn_login);
        type(a, R.id.et_phone, newMobile());
        // The login button has no click listener until a code is entered, and asking for a code
        // for an unregistered number brings an alert.
        assertFalse(button.hasOnClickListeners());
        click(a, R.id.tv_code);
        waitAlert("该手机号码尚未注册，请先注册");

        String mobile = registered();
        type(a, R.id.et_phone, mobile);
        click(a, R.id.tv_code);
        type(a, R.id.et_code, smsCode(mobile, "1"));
        // Entering the code should both enable the button and attach its listener.
        assertTrue(button.isEnabled() && button.hasOnClickListeners());
        click(a, R.id.btn_login);
        waitFor(a::isFinishing);
        Intent home = next(a, Main_Activity.class);
        // The index and shopId given to LoginActivity are passed on through the quick login screen
        // to Main_Activity.
        assertTrue(loggedIn() && home.getIntExtra("index", 0) == 2 && "5".equals(home.getStringExtra("shopId")));
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        String mobile = registered();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forget_psd_tv);
        ForgetPwdActivity a = open(ForgetPwdActivity.class, next(login, ForgetPwdActivity.class)).get();
        type(a, R.id.et_phone, mobile);
        click(a, R.id.tv_verifycode);
        // Reset uses code type 3, registration type 2 and SMS login type 1.
        // serverRulesOfCodesAndUploads shows that a code only works for its own type.
        String code = smsCode(mobile, "3");
        type(a, R.id.et_code, code);
        type(a, R.id.et_pwd, "newpass8");
        click(a, R.id.btn_commit);
        // Confirming the alert leads back to login, where the new password works and the old one
        // is refused.
        press(waitAlert("登录密码已重置，请重新登录"), BUTTON_POSITIVE);

        next(a, LoginActivity.class);
        logIn(null, mobile, "newpass8");
        assertEquals("密码错误", refusal(stub("/login.json?password=abc123&mobile=" + mobile)));
        // the code was used up
        assertEquals("短信验证码错误", refusal(stub("/findPassword.json?password=other99&vcode=" + code + "&mobile=" + mobile)));
    }

    @Test
    public void changesTheLoginPasswordThenLogsInAgain() throws Exception {
        String mobile = newMobile();
        loginAs(mobile);
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.ll_loginpwd);
        ModifyLoginPwdActivity a = open(ModifyLoginPwdActivity.class, next(settings, ModifyLoginPwdActivity.class)).get();
        // A wrong old password is refused first. With the right one, the change succeeds, logs
        // out, and finishes both the settings screen and the modify screen.
        type(a, R.id.et_oldpwd, "abc124");
        type(a, R.id.et_newpwd, "fresh99");
        type(a, R.id.et_againpwd, "fresh99");
        click(a, R.id.btn_reset);
        waitToast("原密码错误");
        type(a, R.id.et_oldpwd, "abc123");
        click(a, R.id.btn_reset);
        press(waitAlert("登录密码修改成功，请重新登录"), BUTTON_POSITIVE);
        assertTrue(!loggedIn() && sp("token").isEmpty() && settings.isFinishing() && a.isFinishing());
        next(a, LoginActivity.class);
        // The old password no longer works, and the new one does.
        assertEquals("密码错误", refusal(stub("/login.json?password=abc123&mobile=" + mobile)));
        logIn(null, mobile, "fresh99");
    }

    @Test
    public void logsOutAfterAsking() throws Exception {
        loginAs(newMobile());
        SettingActivity a = start(SettingActivity.class);
        click(a, R.id.ll_logout);
        // Confirming the logout alert clears the login flag and the token, finishes settings and
        // opens login.
        press(waitAlert(a.getString(R.string.is_logout)), BUTTON_POSITIVE);
        assertTrue(!loggedIn() && sp("token").isEmpty() && a.isFinishing());
        next(a, LoginActivity.class);
    }

    /**
     * Opens Main_Activity, switches to the mine tab and waits until its rows exist. It then clears
     * recorded starts so that later next calls see only what the test triggers.
     */
    private ActivityController<Main_Activity> mineTab() throws Exception {
        ActivityController<Main_Activity> main = open(Main_Activity.class, null);
        Main_Activity home = main.get();
        click(home, R.id.tv_mine);
        waitFor(() -> home.findViewById(R.id.ll_info) != null);
        shadowOf(home).clearNextStartedActivities();
        return main;
    }

    @Test
    public void editsNicknameAndHeadIconShownOnTheMineTab() throws Exception {
        String mobile = newMobile(), nick = "me" + mobile.substring(5), taken = "it" + mobile.substring(5);
        loginAs(mobile);
        // Another account takes the first nickname beforehand, so the first attempt is refused as
        // already in use.
        stub("/user/modifyNickname.json?nickname=" + taken + "&token=" + otherUser(newMobile()));
        Main_Activity home = mineTab().get();
        click(home, R.id.ll_info);
        ChangeInfoActivity a = open(ChangeInfoActivity.class, next(home, ChangeInfoActivity.class)).get();
        type(a, R.id.et_nick, taken);
        click(a, R.id.btn_commit);
        waitToast("该昵称已被使用");
        type(a, R.id.et_nick, nick);
        click(a, R.id.btn_commit);
        waitToast("昵称修改成功");

        click(a, R.id.ll_head);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File picture = new File(a.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 600 by 300 PNG comes back as the picked image. The head icon the server then
            // serves under the stored name is expected to be JPEG.
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitToast("头像修改成功");
        String name = sp("headicon");
        byte[] served = new URL("https://localhost:8082/user/headicon/" + name).openStream().readAllBytes();
        // The second byte is shifted in as the high byte, so the check matches a file starting
        // with FF D8.
        assertEquals(0xD8FF, (served[1] & 0xff) << 8 | served[0] & 0xff); // a JPEG

        // Switching tabs away and back should reload the profile and show the new nickname.
        click(home, R.id.tv_main);
        click(home, R.id.tv_mine);
        waitFor(() -> nick.equals(text(home, R.id.tv_nick)));
        assertTrue(stub("/user.json?token=" + sp("token")).contains("\"headIcon\":\"" + name + "\""));
    }

    @Test
    public void mineTabLeadsToLoginThenShowsTheUserWhenBack() throws Exception {
        ActivityController<Main_Activity> main = mineTab();
        Main_Activity out = main.get();
        // While logged out, each of these rows leads to login, but help opens directly.
        for (int row : new int[]{R.id.ll_info, R.id.ll_msg, R.id.ll_order, R.id.ll_bill}) {
            click(out, row);
            next(out, LoginActivity.class);
        }
        click(out, R.id.ll_help);
        next(out, HelpCenterActivity.class);

        String mobile = newMobile();
        // Before logging in, the account gets a pay password and two messages, which the mine tab
        // and settings should then show.
        stub("/user/setPayPassword.json?payPassword=111111&token=" + otherUser(mobile));
        stub("/stub/account/addMsg?mobile=" + mobile);
        stub("/stub/account/addMsg?mobile=" + mobile);
        click(out, R.id.ll_setting);
        Intent login = next(out, LoginActivity.class);
        main.pause().stop();
        Intent back = next(logIn(login, mobile), Main_Activity.class);
        // Main_Activity receives the intent that login started, and is restarted and resumed as
        // when the user comes back to it.
        main.newIntent(back).restart().resume();
        waitFor(() -> ("登录账号：" + mobile).equals(text(out, R.id.tv_mobile)));
        assertEquals("2", text(out, R.id.tv_msg));
        // A new account should show no order badge and 0.00 due this month, and its settings
        // should offer to modify the pay password.
        assertEquals(View.GONE, out.findViewById(R.id.tv_order).getVisibility());
        assertEquals("本月应还：0.00", text(out, R.id.tv_repay));
        click(out, R.id.ll_setting);
        SettingActivity settings = open(SettingActivity.class, next(out, SettingActivity.class)).get();
        assertEquals(settings.getString(R.string.modify_pay_pwd), text(settings, R.id.tv_paypwd));
    }

    @Test
    public void serverRulesOfCodesAndUploads() throws Exception {
        String mobile = newMobile(), token = otherUser(mobile), code = sendSms(mobile, "3");
        // A type 3 code cannot log in. A type 1 code works once and is then refused. The head icon
        // request is refused with the image-format message.
        assertEquals("短信验证码错误", refusal(stub("/loginByVcode.json?mobile=" + mobile + "&vcode=" + code)));
        code = sendSms(mobile, "1");
        assertEquals("ok", refusal(stub("/loginByVcode.json?mobile=" + mobile + "&vcode=" + code)));
        assertEquals("短信验证码错误", refusal(stub("/loginByVcode.json?mobile=" + mobile + "&vcode=" + code)));
        assertEquals("头像图片格式不正确", refusal(stub("/user/modifyHeadIcon.json?headIcon=aGVsbG8=&token=" + token)));
    }
}
