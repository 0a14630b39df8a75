package com.syriria.fenqi;

import android.app.Activity;
import android.content.Intent;

import com.syriria.fenqi.activity.CustomScanActivity;
import com.syriria.fenqi.activity.HuiDaoAuthActivity;
import com.syriria.fenqi.activity.ShopDetail_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The scan button of the home quota tab; the capture screen's answer is handed back as it hands it. */
public class ScanTest extends AppTestBase {

    @Test
    public void scanningAnInvitationOpensTheMerchantsInvitation() {
        Main_Activity main = home();
        Intent opened = scan(main, "http://m.app.example/invite.html?code=HD7K2Q&type=1");
        assertEquals(HuiDaoAuthActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("HD7K2Q", opened.getStringExtra("code"));
        assertEquals("1", opened.getStringExtra("type"));
    }

    @Test
    public void merchantCodesOpenTheMerchantAndOtherTextNothing() {
        Main_Activity main = home();
        Intent shop = scan(main, "http://m.app.example/shop.html?shopid=2");
        assertEquals(ShopDetail_Activity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("shopId"));
        // the pieces of an invitation may come in either order
        Intent invitation = scan(main, "http://m.app.example/invite.html?type=2&code=HD9X4R");
        assertEquals("HD9X4R", invitation.getStringExtra("code"));
        assertEquals("2", invitation.getStringExtra("type"));
        // a trailing "&" leaves a piece empty
        Intent trailing = scan(main, "http://m.app.example/prototype/invite.html?code=HD7K2Q&");
        assertEquals("HD7K2Q", trailing.getStringExtra("code"));
        assertEquals("", trailing.getStringExtra("type"));
        assertNull(scan(main, "HD7K2Q"));
        assertNull(scan(main, "http://m.app.example/invite.html?code=HD7K2Q"));
        assertNull(scan(main, null));
    }

    /** The home screen, its own start (the permission request) set aside. */
    private static Main_Activity home() {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Taps the scan button, hands back the text read (null: the user backed out), and returns what opened then. */
    private static Intent scan(Main_Activity main, String text) {
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.tv_right).performClick();
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(CustomScanActivity.class.getName(), capture.getComponent().getClassName());
        Intent result = new Intent();
        if (text != null) result.putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        shadow.receiveResult(capture, text == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        return shadow.getNextStartedActivity();
    }
}
