/*
 * Checks the message center's two lists against the server. Personal messages load ten per page,
 * newest first, and pulling up past the footer loads the next page. Tapping a message marks it
 * read, which reloads the list and lowers the unread count on the home screen's mine tab. The
 * system list pages the same way, and a failed pull leaves its page for the next one. The last
 * test checks a user with no messages, marking another user's message, and an expired token.
 */
package com.syriria.fenqi.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syriria.fenqi.AppTestBase;
import com.syriria.fenqi.Main_Activity;
import com.syriria.fenqi.R;
import com.syriria.fenqi.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MsgCenterActivityTest extends AppTestBase {

    @Test
    public void readsMyMessagesPagedAndATapMarksOneRead() throws Exception {
        String mobile = newMobile();
        loginAs(mobile);
        // Eleven messages fill one page of ten with one left over for the second page.
        for (int i = 1; i <= 11; i++) {
            addMsg(mobile, "订单" + i + "已支付");
        }
        ListView lv = Robolectric.setupActivity(MsgCenterActivity.class).findViewById(R.id.lv_mymsg);
        waitFor(() -> rows(lv) == 10);
        // Row 1 is the first data row after the header and holds the newest message, still unread
        // as its dot shows.
        assertEquals("订单11已支付", text(lv, 1, R.id.tv_title));
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.view_dot).getVisibility());

        pullUp(lv);
        waitFor(() -> rows(lv) == 11);
        assertEquals("订单1已支付", text(lv, 11, R.id.tv_title));

        lv.performItemClick(row(lv, 2), 2, 2);
        // The tap reloads from the first page, so the count drops back to 10; the tapped row loses
        // its dot while the newest keeps it.
        waitFor(() -> rows(lv) == 10 && row(lv, 2).findViewById(R.id.view_dot).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.view_dot).getVisibility());
        Main_Activity home = Robolectric.setupActivity(Main_Activity.class);
        home.findViewById(R.id.tv_mine).performClick();
        // The mine tab's view exists only after the tab is tapped, hence the null check; 10 of the
        // 11 messages remain unread.
        waitFor(() -> home.findViewById(R.id.tv_msg) != null && "10".equals(((TextView) home.findViewById(R.id.tv_msg)).getText().toString()));
    }

    @Test
    public void readsSystemMessagesPaged() throws Exception {
        MsgCenterActivity activity = Robolectric.setupActivity(MsgCenterActivity.class);
        ((android.support.design.widget.TabLayout) activity.findViewById(R.id.tab_msg)).getTabAt(1).select();
        ListView lv = activity.findViewById(R.id.lv_sysmsg);
        waitFor(() -> rows(lv) == 10);
        assertEquals("客服热线升级", text(lv, 1, R.id.tv_title));
        assertEquals("2026-05-08 09:45", text(lv, 1, R.id.tv_time));

        // a pull-up that fails on the way leaves its page for the next one
        stub("/stub/breakNext?path=systemMsg_V2_0.json");
        pullUp(lv);
        waitFor(() -> !loadingMore(lv));
        pullUp(lv);
        waitFor(() -> rows(lv) == 12);
        assertEquals("app 新版本上线", text(lv, 12, R.id.tv_title));
    }

    @Test
    public void noMessagesOthersMessagesAndAnExpiredLogin() throws Exception {
        String owner = newMobile();
        // The owner is created on the server without logging in on the device, so the logged-in
        // user below is someone else with no messages.
        String ownerToken = data(stub("/stub/newUser?mobile=" + owner));
        String id = addMsg(owner, "还款成功");
        String token = loginAs(newMobile());

        MsgCenterActivity activity = Robolectric.setupActivity(MsgCenterActivity.class);
        View empty = ((View) activity.findViewById(R.id.lv_mymsg).getParent()).findViewById(R.id.rl_msg);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // marking another user's message is refused and leaves it unread
        String answer = stub("/user/msgClickUpdate_V2_0.json?token=" + token + "&id=" + id);
        assertTrue(answer, answer.contains("消息不存在"));
        assertEquals("1", unread(ownerToken));

        // Overwriting the stored token makes the next load come back with the expired-login
        // message.
        SPUtil.put(RuntimeEnvironment.getApplication(), "token", "expired");
        Robolectric.setupActivity(MsgCenterActivity.class);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String addMsg(String mobile, String title) throws Exception {
        String body = stub("/stub/addMsg?mobile=" + mobile + "&title=" + URLEncoder.encode(title, "UTF-8")
                + "&content=" + URLEncoder.encode(title + "，详情请查看订单", "UTF-8"));
        return data(body);
    }

    private static String unread(String token) throws Exception {
        return com.google.gson.JsonParser.parseString(stub("/user.json?token=" + token))
                .getAsJsonObject().getAsJsonObject("data").get("userMsgCount").getAsString();
    }

    private static String data(String json) {
        return com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("data").getAsString();
    }

    /** Data rows (the list's header and footer left out). */
    private static int rows(ListView lv) {
        // getCount includes the header and the footer, so 2 is taken off; an adapter not yet set
        // counts as no rows.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - 2;
    }

    /** Row i as the list draws it (1 = the first data row, after the header). */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String text(ListView lv, int i, int id) {
        return ((TextView) row(lv, i).findViewById(id)).getText().toString();
    }

    /** The user scrolls to the end of the list and drags it up past the footer. */
    private static void pullUp(ListView lv) {
        // Selects the last item and idles so the list has laid out its end before the drag begins.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp: a press at y 400, moves up in 20-pixel steps to 0, then
        // a release at the top.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 0, 0));
    }
}
