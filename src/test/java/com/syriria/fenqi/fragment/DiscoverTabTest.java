/*
 * Tests the discover tab inside Main_Activity. Banners and a first page of articles load into a
 * RefreshListView. Each banner type opens its own screen and has its click counted on the server.
 * An article row opens its detail, pulling up loads the last page, and the loaded rows survive a
 * switch to another tab. The second test shows that without banners the header count drops to one
 * and row taps still reach the right article.
 */
package com.syriria.fenqi.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syriria.fenqi.AppTestBase;
import com.syriria.fenqi.Main_Activity;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.ArticleDetailActivity;
import com.syriria.fenqi.activity.ShopDetail_Activity;
import com.syriria.fenqi.activity.WebShowActivity;
import com.syriria.fenqi.view.RefreshListView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverTabTest extends AppTestBase {

    @Test
    public void showsBannersAndArticlesAndOpensThemByType() throws Exception {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        main.findViewById(R.id.tv_discover).performClick();
        shadowOf(getMainLooper()).idle();
        RefreshListView list = main.findViewById(R.id.lv_discover);
        // two headers (pull-down, banners), the first page of 10 articles, the footer
        waitFor(() -> list.getHeaderViewsCount() == 2 && list.getCount() == 13);
        // Position 2 is the first article, after the two headers, and position 11 is the tenth.
        assertEquals("分期学钢琴，每月只需一杯咖啡钱", rowTitle(list, 2));
        assertEquals("职业技能培训也能分期", rowTitle(list, 11));

        Banner banner = main.findViewById(R.id.banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals("新用户专享：首期免服务费", ((TextView) banner.getChildAt(1)).getText().toString());
        // Reads the server's click count for banner 1 before the tap; the later wait shows that
        // the count rises by exactly one, possibly after the click has been handled.
        long clicks = clicks("1");
        page(pager, 0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebShowActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("新用户专享：首期免服务费", web.getStringExtra("title"));
        assertEquals("https://m.app.example/activity/newuser.html", web.getStringExtra("url"));
        waitFor(() -> clicks("1") == clicks + 1);

        // Page 1 opens the shop with id "1", and page 2 opens the article with id "3".
        page(pager, 1).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopDetail_Activity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopId"));
        page(pager, 2).performClick();
        assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("articleId"));

        // Position 3 is the second article, whose id is "2".
        list.performItemClick(null, 3, 3);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("articleId"));

        // pulling up at the end loads the second and last page
        list.setSelection(list.getCount() - 1);
        // Idling after the selection lets the list settle at its end before the drag starts.
        shadowOf(getMainLooper()).idle();
        // A drag from y 400 to 0, moving upward, followed by a release, triggers loading more.
        touch(list, MotionEvent.ACTION_DOWN, 400);
        for (float y : new float[]{400, 300, 0}) touch(list, MotionEvent.ACTION_MOVE, y);
        touch(list, MotionEvent.ACTION_UP, 0);
        // 15 is 2 headers, 12 articles and the footer, so the second page added two articles, and
        // position 13 is the last of them.
        waitFor(() -> list.getCount() == 15);
        assertEquals("支付密码安全提醒", rowTitle(list, 13));

        // back on the tab after another, it still shows what it loaded
        main.findViewById(R.id.tv_main).performClick();
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.tv_discover).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(15, ((RefreshListView) main.findViewById(R.id.lv_discover)).getCount());
    }

    @Test
    public void withoutBannersATapOpensTheArticleTapped() throws Exception {
        // After this stub call for the banner list there is no banner header: 12 is 1 header, 10
        // articles and the footer.
        stub("/stub/breakNext?path=bannerList_V2_0.json");
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        main.findViewById(R.id.tv_discover).performClick();
        shadowOf(getMainLooper()).idle();
        RefreshListView list = main.findViewById(R.id.lv_discover);
        waitFor(() -> list.getCount() == 12);
        assertEquals(1, list.getHeaderViewsCount());
        // With one header, position 2 is the second article, id "2", the same one that position 3
        // reached in the first test.
        list.performItemClick(null, 2, 2);
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("articleId"));
    }

    private static long clicks(String id) throws Exception {
        String s = stub("/stub/bannerClicks?id=" + id);
        // Takes the text between the last ':' and the last '}', so a reply of {"clicks":5} yields
        // 5.
        return Long.parseLong(s.substring(s.lastIndexOf(':') + 1, s.lastIndexOf('}')));
    }

    private static String rowTitle(RefreshListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The banner's page at that position, shown. */
    private static View page(ViewPager pager, int position) {
        // Child order in a ViewPager does not follow position, so after a jump without animation
        // the page shown is the child whose left edge equals the pager's scrollX.
        pager.setCurrentItem(position, false);
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + position);
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Builds the event at x 100 with no meta state; it is recycled after dispatch because
        // obtain takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
