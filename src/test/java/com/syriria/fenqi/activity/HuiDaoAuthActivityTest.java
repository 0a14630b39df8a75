/*
 * Tests the invitation agreement screen, opened with an invitation code and type. It looks the
 * code up and fills both step texts and the logo with the merchant's name and image. On agree it
 * sends a new user to registration with the invitation, or a logged-in user to the merchant's
 * shop. Invalid or offline codes toast the server's message and leave agree doing nothing.
 * Disagree asks for confirmation and closes the screen only on the positive button.
 */
package com.syriria.fenqi.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syriria.fenqi.AppTestBase;
import com.syriria.fenqi.R;
import com.syriria.fenqi.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HuiDaoAuthActivityTest extends AppTestBase {

    @Test
    public void newUserAgreesAndGoesToRegisterWithTheInvitation() throws Exception {
        HuiDaoAuthActivity activity = open("HD7K2Q", "1");
        TextView step1 = activity.findViewById(R.id.tv_step1);
        // The step text stays empty until the lookup answers, so its length is the wait condition.
        waitFor(() -> step1.length() > 0);
        assertEquals(activity.getString(R.string.huidao_step1, "启航教育(禅城店)"), step1.getText().toString());
        assertEquals(activity.getString(R.string.huidao_step2, "启航教育(禅城店)"),
                ((TextView) activity.findViewById(R.id.tv_step2)).getText().toString());
        // The drawee controller's string includes the image URI, which is how the logo path is
        // checked.
        String logo = ((SimpleDraweeView) activity.findViewById(R.id.sv_logo)).getController().toString();
        assertTrue(logo, logo.contains("/business/logo/logo_1.png"));

        activity.findViewById(R.id.tv_agree).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // Registration receives the code, the type and the merchant id as extras, and the
        // agreement screen finishes behind it.
        assertEquals("HD7K2Q", register.getStringExtra("invitationCode"));
        assertEquals("1", register.getStringExtra("invitationType"));
        assertEquals("1", register.getStringExtra("shopId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedInUserAgreesAndGoesToTheMerchant() throws Exception {
        // Logging in first changes where agree leads: to the shop screen for merchant 3 instead of
        // registration.
        loginAs(newMobile());
        HuiDaoAuthActivity activity = open("HD9X4R", "2");
        TextView step1 = activity.findViewById(R.id.tv_step1);
        waitFor(() -> step1.length() > 0);
        assertTrue(step1.getText().toString().contains("贝乐英语"));
        activity.findViewById(R.id.tv_agree).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetail_Activity.class.getName(), shop.getComponent().getClassName());
        assertEquals("3", shop.getStringExtra("shopId"));
    }

    @Test
    public void badCodesAreRefusedAndDisagreeingAsksThenCloses() throws Exception {
        // A code whose merchant is not online yet and a code the server does not know each get
        // their own toast.
        open("HD5T6W", "1");
        waitFor(() -> "该商家暂未上线，敬请期待".equals(ShadowToast.getTextOfLatestToast()));
        HuiDaoAuthActivity unknown = open("NOSUCH", "1");
        waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        // with no merchant, agreeing goes nowhere
        unknown.findViewById(R.id.tv_agree).performClick();
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertFalse(unknown.isFinishing());

        unknown.findViewById(R.id.tv_disagree).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("不同意协议您将无法继续享受示例平台提供的专属分期服务。是否继续推出？",
                shadowOf(ask).getMessage().toString());
        // The negative button only dismisses the dialog: after idling the main looper the screen
        // is still open. The positive button below finishes it.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(unknown.isFinishing());
        unknown.findViewById(R.id.tv_disagree).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(unknown.isFinishing());
    }

    /** As Main_Activity opens it for a scanned invitation. */
    private static HuiDaoAuthActivity open(String code, String type) {
        // Passes the code and type under the extras the screen reads and runs it through setup.
        Intent intent = new Intent().putExtra("code", code).putExtra("type", type);
        return Robolectric.buildActivity(HuiDaoAuthActivity.class, intent).setup().get();
    }
}
