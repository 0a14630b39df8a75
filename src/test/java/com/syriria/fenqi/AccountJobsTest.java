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

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AccountTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String sp(String key) {
        return String.valueOf(SPUtil.getKey(RuntimeEnvironment.getApplication(), key, ""));
    }

    private static boolean loggedIn() {
        return (Boolean) SPUtil.getKey(RuntimeEnvironment.getApplication(), "login", false);
    }

    @Test
    public void registersFromAnInvitationAndLandsHome() throws Exception {
        String mobile = newMobile();
        RegisterActivity a = open(RegisterActivity.class, new Intent().putExtra("invitationCode", "HD8801")
                .putExtra("invitationType", "2").putExtra("shopId", "3")).get();
        assertEquals("HD8801", text(a, R.id.et_invite));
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
        assertTrue(user, user.contains("\"invitationCode\":\"HD8801\"") && user.contains("\"invitationType\":\"2\"")
                && user.contains("\"isHuiDaoUser\":true") && user.contains("\"password\":\"secret1\""));
    }

    @Test
    public void registerRefusesBadInputAndATakenPhone() throws Exception {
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
        type(a, R.id.et_pwd, "secret1");
        click(a, R.id.tv_register);
        waitToast("短信验证码错误");

        String taken = newMobile();
        otherUser(taken);
        type(a, R.id.et_phone, taken);
        click(a, R.id.tv_verifycode);
        press(waitAlert(a.getString(R.string.phone_is_registered_tologin)), BUTTON_POSITIVE);
        next(a, LoginActivity.class);
        // the server keeps one account a phone, whatever the client checked
        assertEquals("该手机号已注册，请直接登录", refusal(stub("/register.json?mobile=" + taken + "&password=x1&vcode=" + sendSms(taken, "2"))));
    }

    @Test
    public void logsInWithPasswordAndGoesWhereIndexSays() throws Exception {
        String mobile = newMobile();
        otherUser(mobile);
        LoginActivity a = start(LoginActivity.class);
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
        assertFalse(a.isFinishing());
        type(a, R.id.et_pwd, "abc123");
        click(a, R.id.tv_login);
        waitFor(a::isFinishing);
        next(a, Main_Activity.class);
        assertTrue(loggedIn());

        LoginActivity back = logIn(new Intent().putExtra("index", 1), mobile);
        assertNull(shadowOf(back).getNextStartedActivity());

        Intent home = next(logIn(new Intent().putExtra("index", 2).putExtra("shopId", "12"), mobile), Main_Activity.class);
        ActivityController<Main_Activity> main = open(Main_Activity.class, null);
        shadowOf(main.get()).clearNextStartedActivities();
        main.newIntent(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("12", next(main.get(), ShopDetail_Activity.class).getStringExtra("shopId"));
    }

    private LoginActivity logIn(Intent intent, String mobile) throws Exception {
        LoginActivity a = open(LoginActivity.class, intent).get();
        type(a, R.id.et_phone, mobile);
        type(a, R.id.et_pwd, "abc123");
        click(a, R.id.tv_login);
        waitFor(a::isFinishing);
        return a;
    }

    @Test
    public void logsInWithAnSmsCodeFromTheLoginScreen() throws Exception {
        LoginQuickActivity back = start(LoginQuickActivity.class);
        click(back, R.id.btn_pwdlogin);
        next(back, LoginActivity.class);

        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("index", 2).putExtra("shopId", "5")).get();
        click(login, R.id.tv_quick_login);
        LoginQuickActivity a = open(LoginQuickActivity.class, next(login, LoginQuickActivity.class)).get();
        View button = a.findViewById(R.id.btn_login);
        type(a, R.id.et_phone, newMobile());
        assertFalse(button.hasOnClickListeners());
        click(a, R.id.tv_code);
        waitAlert("该手机号码尚未注册，请先注册");

        String mobile = newMobile();
        otherUser(mobile);
        type(a, R.id.et_phone, mobile);
        click(a, R.id.tv_code);
        type(a, R.id.et_code, smsCode(mobile, "1"));
        assertTrue(button.isEnabled() && button.hasOnClickListeners());
        click(a, R.id.btn_login);
        waitFor(a::isFinishing);
        Intent home = next(a, Main_Activity.class);
        assertEquals(2, home.getIntExtra("index", 0));
        assertEquals("5", home.getStringExtra("shopId"));
        assertTrue(loggedIn());
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        String mobile = newMobile();
        otherUser(mobile);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forget_psd_tv);
        ForgetPwdActivity a = open(ForgetPwdActivity.class, next(login, ForgetPwdActivity.class)).get();
        type(a, R.id.et_phone, mobile);
        click(a, R.id.tv_verifycode);
        String code = smsCode(mobile, "3");
        type(a, R.id.et_code, code);
        type(a, R.id.et_pwd, "newpass8");
        click(a, R.id.btn_commit);
        press(waitAlert("登录密码已重置，请重新登录"), BUTTON_POSITIVE);

        LoginActivity again = open(LoginActivity.class, next(a, LoginActivity.class)).get();
        type(again, R.id.et_phone, mobile);
        type(again, R.id.et_pwd, "abc123");
        click(again, R.id.tv_login);
        waitToast("密码错误");
        type(again, R.id.et_pwd, "newpass8");
        click(again, R.id.tv_login);
        waitFor(again::isFinishing);
        // the code was used up
        assertEquals("短信验证码错误", refusal(stub("/findPassword.json?mobile=" + mobile + "&vcode=" + code + "&password=other99")));
    }

    @Test
    public void changesTheLoginPasswordThenLogsInAgain() throws Exception {
        String mobile = newMobile();
        loginAs(mobile);
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.ll_loginpwd);
        ModifyLoginPwdActivity a = open(ModifyLoginPwdActivity.class, next(settings, ModifyLoginPwdActivity.class)).get();
        type(a, R.id.et_oldpwd, "abc124");
        type(a, R.id.et_newpwd, "fresh99");
        type(a, R.id.et_againpwd, "fresh99");
        click(a, R.id.btn_reset);
        waitToast("原密码错误");
        type(a, R.id.et_oldpwd, "abc123");
        click(a, R.id.btn_reset);
        press(waitAlert("登录密码修改成功，请重新登录"), BUTTON_POSITIVE);
        assertFalse(loggedIn());
        assertEquals("", sp("token"));
        next(a, LoginActivity.class);
        assertTrue(settings.isFinishing() && a.isFinishing());
        assertEquals("ok", refusal(stub("/login.json?mobile=" + mobile + "&password=fresh99")));
        assertEquals("密码错误", refusal(stub("/login.json?mobile=" + mobile + "&password=abc123")));
    }

    @Test
    public void logsOutAfterAsking() throws Exception {
        loginAs(newMobile());
        SettingActivity a = start(SettingActivity.class);
        click(a, R.id.ll_logout);
        press(waitAlert(a.getString(R.string.is_logout)), BUTTON_NEGATIVE);
        assertTrue(loggedIn());
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a, R.id.ll_logout);
        press(waitAlert(a.getString(R.string.is_logout)), BUTTON_POSITIVE);
        assertFalse(loggedIn());
        assertEquals("", sp("token"));
        next(a, LoginActivity.class);
        assertTrue(a.isFinishing());
    }

    private Main_Activity mineTab() throws Exception {
        Main_Activity home = start(Main_Activity.class);
        click(home, R.id.tv_mine);
        waitFor(() -> home.findViewById(R.id.ll_info) != null);
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    @Test
    public void editsNicknameAndHeadIconShownOnTheMineTab() throws Exception {
        String mobile = newMobile(), nick = "me" + mobile.substring(5), taken = "it" + mobile.substring(5);
        loginAs(mobile);
        stub("/user/modifyNickname.json?nickname=" + taken + "&token=" + otherUser(newMobile()));
        Main_Activity home = mineTab();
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
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(a.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitToast("头像修改成功");
        String name = sp("headicon");
        byte[] served = new URL("http://127.0.0.1:8082/user/headicon/" + name).openStream().readAllBytes();
        assertTrue((served[0] & 0xff) == 0xFF && (served[1] & 0xff) == 0xD8);

        click(home, R.id.tv_main);
        click(home, R.id.tv_mine);
        waitFor(() -> nick.equals(text(home, R.id.tv_nick)));
        assertTrue(stub("/user.json?token=" + sp("token")).contains("\"headIcon\":\"" + name + "\""));
    }

    @Test
    public void mineTabLeadsToLoginOrShowsTheUser() throws Exception {
        Main_Activity out = mineTab();
        for (int row : new int[]{R.id.ll_info, R.id.ll_msg, R.id.ll_order, R.id.ll_bill, R.id.ll_setting}) {
            click(out, row);
            next(out, LoginActivity.class);
        }
        click(out, R.id.ll_help);
        next(out, HelpCenterActivity.class);

        String mobile = newMobile(), token = loginAs(mobile);
        stub("/user/modifyNickname.json?nickname=mine" + mobile.substring(5) + "&token=" + token);
        stub("/stub/account/addMsg?mobile=" + mobile);
        stub("/stub/account/addMsg?mobile=" + mobile);
        Main_Activity home = mineTab();
        waitFor(() -> ("登录账号：" + mobile).equals(text(home, R.id.tv_mobile)));
        assertEquals("mine" + mobile.substring(5), text(home, R.id.tv_nick));
        assertEquals("2", text(home, R.id.tv_msg));
        assertEquals(View.GONE, home.findViewById(R.id.tv_order).getVisibility());
        assertEquals("本月应还：0.00", text(home, R.id.tv_repay));
    }

    @Test
    public void serverRulesOfCodesNicknamesAndUploads() throws Exception {
        String mobile = newMobile(), token = otherUser(mobile);
        String code = sendSms(mobile, "3");
        assertEquals("短信验证码错误", refusal(stub("/loginByVcode.json?mobile=" + mobile + "&vcode=" + code)));
        code = sendSms(mobile, "1");
        assertEquals("ok", refusal(stub("/loginByVcode.json?mobile=" + mobile + "&vcode=" + code)));
        assertEquals("短信验证码错误", refusal(stub("/loginByVcode.json?mobile=" + mobile + "&vcode=" + code)));
        assertEquals("该手机号尚未注册，请先注册", refusal(stub("/loginByVcode.json?mobile=" + newMobile() + "&vcode=1")));

        String nick = "n" + mobile.substring(4);
        assertEquals("notExist", data(stub("/checkNickname.json?nickname=" + nick)));
        assertEquals("ok", refusal(stub("/user/modifyNickname.json?nickname=" + nick + "&token=" + token)));
        assertEquals("exist", data(stub("/checkNickname.json?nickname=" + nick)));
        assertEquals("该昵称已被使用", refusal(stub("/user/modifyNickname.json?nickname=" + nick + "&token=" + otherUser(newMobile()))));
        assertEquals("头像图片格式不正确", refusal(stub("/user/modifyHeadIcon.json?headIcon=aGVsbG8=&token=" + token)));
        assertEquals("登录已失效，请重新登录", refusal(stub("/user.json?token=nobody")));
    }
}
