/*
 * Walks the settings screen in one test: the version row first reports no update, then shows an
 * update dialog once the stub's version is raised, and that dialog opens the download page. Each
 * row opens its screen, and the pay-password row follows the "paypwd" flag after a pause and
 * resume. Logging out returns to the login screen and clears the login flag.
 */
package com.syriria.fenqi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syriria.fenqi.AppTestBase;
import com.syriria.fenqi.LoginActivity;
import com.syriria.fenqi.R;
import com.syriria.fenqi.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTestBase {

    @Test
    public void checksForUpdatesAndEachRowOpensItsScreen() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        loginAs(newMobile());
        // With the flag false, the pay-password row opens SetPayPwdActivity with a hint extra.
        SPUtil.put(c, "paypwd", false);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = controller.get();
        assertEquals("v1.0", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());

        setting.findViewById(R.id.ll_version).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        stub("/stub/appVersion?versionCode=2");
        // The finally block puts the stub's version back to 1 even if the wait fails, so later
        // tests see no update.
        try {
            setting.findViewById(R.id.ll_version).performClick();
            waitFor(() -> "版本更新".equals(String.valueOf(shadow(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        } finally {
            stub("/stub/appVersion?versionCode=1");
        }
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.修复已知问题", shadow(update).getMessage().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's handler run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://m.app.example/download.html", web.getDataString());

        assertOpens(setting, R.id.ll_loginpwd, ModifyLoginPwdActivity.class);
        assertEquals("您还没设置交易密码", assertOpens(setting, R.id.ll_paypwd, SetPayPwdActivity.class).getStringExtra("hint"));
        assertOpens(setting, R.id.ll_bankcard, MyBankCardActivity.class);
        assertOpens(setting, R.id.ll_about, AboutActivity.class);
        SPUtil.put(c, "paypwd", true);
        // Changing the flag alone does not change the row, but after a pause and resume the row
        // shows the modify text and opens ModifyPayPwdActivity.
        controller.pause().resume();
        assertEquals(setting.getString(R.string.modify_pay_pwd), ((TextView) setting.findViewById(R.id.tv_paypwd)).getText().toString());
        assertOpens(setting, R.id.ll_paypwd, ModifyPayPwdActivity.class);

        setting.findViewById(R.id.ll_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse((Boolean) SPUtil.getKey(c, "login", false));
        assertTrue(setting.isFinishing());
    }

    /**
     * Clicks a row and checks the next started intent, which getNextStartedActivity consumes, so
     * each call sees only its own click; the intent is returned so that callers can check extras.
     */
    private static Intent assertOpens(SettingActivity setting, int row, Class<?> screen) {
        setting.findViewById(row).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Shadow.extract gives the dialog's shadow, which exposes its title and message.
     */
    private static ShadowAlertDialog shadow(AlertDialog dialog) {
        return Shadow.extract(dialog);
    }
}
