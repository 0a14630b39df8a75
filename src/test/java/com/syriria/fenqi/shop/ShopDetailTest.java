/*
 * Walks the merchant detail screen and each sub-screen it opens: courses, teachers, contact, other
 * branches and the address map. Every sub-screen is built from the intent the detail screen
 * started, so the extras it passes are the ones the sub-screen reads. The pages of the course list
 * and the branch list are checked, including a failed pull-up and a pull-down reload. The second
 * test covers refusals: an offline or unknown merchant, and a merchant with no courses, teachers,
 * WeChat or branches, whose entries are hidden and whose screens say so by toast.
 */
package com.syriria.fenqi.shop;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.BaiduMapActivity;
import com.syriria.fenqi.activity.ContactWayActivity;
import com.syriria.fenqi.activity.CourseInfoActivity;
import com.syriria.fenqi.activity.OtherShopActivity;
import com.syriria.fenqi.activity.ShopDetail_Activity;
import com.syriria.fenqi.activity.TeacherInfoActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopDetailTest extends ShopTestBase {

    /**
     * Builds an activity with one string extra and runs it through setup, so a sub-screen can also
     * be opened directly, without the detail screen.
     */
    private static Activity open(Class<? extends Activity> c, String key, String value) {
        return Robolectric.buildActivity(c, new Intent().putExtra(key, value)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMerchantWithCoursesTeachersContactBranchesAndMap() throws Exception {
        // The device is located a short way from merchant 1, so the distance label gets a value.
        // In the unlocated test the label stays empty.
        locateAt(23.0215, 113.1214);
        ShopDetail_Activity shop = (ShopDetail_Activity) open(ShopDetail_Activity.class, "shopId", "1");
        waitFor(() -> text(shop, R.id.tv_shopname).equals("启航教育(禅城店)"));
        Banner banner = (Banner) shop.findViewById(R.id.banner);
        // The banner's first child is its ViewPager, and three pages means three images.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals("1.16km", text(shop, R.id.tv_distance));
        assertEquals("禅城区季华五路38号", text(shop, R.id.tv_address));
        assertEquals("禅城区", text(shop, R.id.tv_area));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.tv_famous).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.tv_park).getVisibility());
        TextView intro = (TextView) shop.findViewById(R.id.tv_shop_intro);
        // The intro starts clamped to four lines, and a tap lifts the limit.
        assertEquals(4, intro.getMaxLines());
        intro.performClick();
        assertEquals(Integer.MAX_VALUE, intro.getMaxLines());
        ((android.widget.EditText) shop.findViewById(R.id.et_money)).setText("123456789012");
        shop.findViewById(R.id.btn_fenqi).performClick();
        assertEquals("金额不能超过50000元", ShadowToast.getTextOfLatestToast());

        shop.findViewById(R.id.ll_course).performClick();
        Activity courses = Robolectric.buildActivity(CourseInfoActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        waitFor(() -> rows((ListView) courses.findViewById(R.id.lv_course)) == 3);
        // Position 1 skips one header, so this is the first course. No parent view is given.
        View course = ((ListView) courses.findViewById(R.id.lv_course)).getAdapter().getView(1, null, null);
        assertEquals("3个月 每周六 09:00-11:00", ((TextView) course.findViewById(R.id.tv_coursePeriod)).getText() + " "
                + ((TextView) course.findViewById(R.id.tv_courseTime)).getText());

        // a branch with two pages of courses: a pull-up that fails leaves its page for the next one
        Activity more = open(CourseInfoActivity.class, "id", "2");
        ListView moreCourses = (ListView) more.findViewById(R.id.lv_course);
        waitFor(() -> rows(moreCourses) == 10);
        stub("/stub/breakNext?path=getBusinessCourse_V2_0.json");
        drag(moreCourses, 600, 0);
        // Runs a second of queued main-thread work, so the delayed steps of the failed load can
        // finish before the next pull-up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> !loadingMore(moreCourses));
        drag(moreCourses, 600, 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Ten rows from the first page plus one from the retried second page.
        waitFor(() -> rows(moreCourses) == 11);

        shop.findViewById(R.id.ll_teacher).performClick();
        Activity teachers = Robolectric.buildActivity(TeacherInfoActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        waitFor(() -> rows((ListView) teachers.findViewById(R.id.lv_teacher)) == 2);

        shop.findViewById(R.id.ll_way).performClick();
        Activity way = Robolectric.buildActivity(ContactWayActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        waitFor(() -> text(way, R.id.tv_weixin).equals("qihang_cc"));
        way.findViewById(R.id.tv_dial).performClick();
        Intent dial = shadowOf(way).getNextStartedActivity();
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does not
        // place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0757-83301001", dial.getDataString());
        way.findViewById(R.id.tv_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The copy button puts the WeChat id on the system clipboard.
        assertEquals("qihang_cc", ((ClipboardManager) way.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        shop.findViewById(R.id.ll_other).performClick();
        Activity other = Robolectric.buildActivity(OtherShopActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        ListView branches = (ListView) other.findViewById(R.id.lv_shop);
        waitFor(() -> rows(branches) == 3);
        // Position 3, past the header, is the third branch, merchant 9.
        branches.performItemClick(null, 3, 0);
        assertEquals("9", shadowOf(other).getNextStartedActivity().getStringExtra("shopId"));
        // a pull-down lets the list go at once (it is told), then reloads it
        drag(branches, 10, 1000);
        // After 400 ms more, the list must already hold only its header and footer, before the
        // three rows return.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(branches.getHeaderViewsCount() + branches.getFooterViewsCount(), branches.getCount());
        waitFor(() -> rows(branches) == 3);

        shop.findViewById(R.id.tv_address).performClick();
        Activity map = Robolectric.buildActivity(BaiduMapActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // There is one marker, at the merchant's coordinates rather than the device's latitude of
        // 23.0215.
        assertEquals(1, baiduMap.getMarkers().size());
        assertEquals(23.0198, baiduMap.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals("禅城区季华五路38号", text(map, R.id.tv_address));
    }

    @Test
    public void refusesOfflineOrUnknownMerchantAndEmptySubScreens() throws Exception {
        // Merchant 6 is offline and merchant 99 does not exist, and each case gets its own toast.
        open(ShopDetail_Activity.class, "shopId", "6");
        waitFor(() -> "该商家暂未上线，敬请期待".equals(ShadowToast.getTextOfLatestToast()));
        open(ShopDetail_Activity.class, "shopId", "99");
        waitFor(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()));

        // merchant 4 has neither courses, teachers nor WeChat: the entries are hidden, the screens say so
        ShopDetail_Activity shop = (ShopDetail_Activity) open(ShopDetail_Activity.class, "shopId", "4");
        waitFor(() -> text(shop, R.id.tv_shopname).equals("小画家美术"));
        // This test never locates, so no distance can be computed and the label stays empty.
        assertEquals("", text(shop, R.id.tv_distance));
        // Merchant 4 has no courses and no other branches, so both entries are hidden.
        assertEquals(View.GONE, shop.findViewById(R.id.ll_course).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.ll_other).getVisibility());
        open(CourseInfoActivity.class, "id", "4");
        waitFor(() -> "暂无课程介绍".equals(ShadowToast.getTextOfLatestToast()));
        open(TeacherInfoActivity.class, "id", "4");
        waitFor(() -> "暂无师资介绍".equals(ShadowToast.getTextOfLatestToast()));
        // There are no branches under parent 99.
        open(OtherShopActivity.class, "businessParentId", "99");
        waitFor(() -> "暂无其他分店".equals(ShadowToast.getTextOfLatestToast()));
        // The contact screen still shows the phone number; only the WeChat copy is refused.
        Activity way = open(ContactWayActivity.class, "id", "4");
        waitFor(() -> text(way, R.id.tv_tel).equals("0757-22304004"));
        way.findViewById(R.id.tv_copy).performClick();
        assertEquals("暂无微信，无法复制", ShadowToast.getTextOfLatestToast());
    }
}
