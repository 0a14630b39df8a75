/*
 * Tests the launch path: the guide on first use and home afterward, the update offer when the
 * server has a newer version, an unreadable update answer, location starting when already granted,
 * and the older MainActivity's tabs and pager. launcher, afterSplash and shown are package-level
 * so StartRun can use them too. Server state changed through stub paths in the update test is set
 * back in its finally block, so later tests see no update.
 */
package com.syriria.fenqi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.syriria.fenqi.fragment.Fragment_discover;
import com.syriria.fenqi.fragment.Fragment_mine;
import com.syriria.fenqi.fragment.Fragment_quota1;
import com.syriria.fenqi.fragment.Fragment_seller;
import com.syriria.fenqi.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /**
     * The intent the launcher would send, aimed at SplashActivity.
     */
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    /** Runs the splash until it starts its next screen (the update check answers first). */
    static Intent afterSplash(Activity splash) throws Exception {
        // Advancing the clock by two seconds runs the splash's delayed step; the loop then waits
        // for either a started screen or a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        // Gives null when a dialog showed instead of a next screen, which the update test expects.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstUseShowsGuideThenLaterStartsGoHome() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        Intent guideIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.tv_go).performClick();
        // The default is true, so false means the guide stored that first use is over.
        assertFalse((Boolean) SPUtil.getKey(guide, "firstuse", true));
        assertEquals(Main_Activity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        Intent home = afterSplash(splash);
        assertEquals(Main_Activity.class.getName(), home.getComponent().getClassName());
        // With the server's usual version, no update dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Main_Activity main = Robolectric.buildActivity(Main_Activity.class, home).setup().get();
        // The quota tab is shown first.
        assertTrue(shown(main) instanceof Fragment_quota1);
        main.findViewById(R.id.tv_discover).performClick();
        assertTrue(shown(main) instanceof Fragment_discover);
        main.findViewById(R.id.tv_business).performClick();
        assertTrue(shown(main) instanceof Fragment_seller);
        main.findViewById(R.id.tv_mine).performClick();
        assertTrue(shown(main) instanceof Fragment_mine);
        main.findViewById(R.id.tv_main).performClick();
        Fragment_quota1 quota = (Fragment_quota1) shown(main);
        // back on a tab, its content is still there (logged out: the teaser and the verify button)
        assertEquals(main.getString(R.string.to_auth),
                ((android.widget.TextView) quota.getView().findViewById(R.id.tv_go)).getText().toString());
    }

    @Test
    public void newerVersionOnTheServerOffersTheUpdate() throws Exception {
        SPUtil.put(RuntimeEnvironment.getApplication(), "firstuse", false);
        // Tells the server of version code 2, which the app treats as newer.
        stub("/stub/appVersion?versionCode=2&status=0");
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
            // The offer dialog shows before any next screen, so afterSplash gives null.
            assertNull(afterSplash(splash));
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("忽略", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            // Pressing the negative button goes on to the home screen once the looper runs.
            offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Main_Activity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Puts version code 1 back even if an assertion failed, so later tests get no offer.
            stub("/stub/appVersion?versionCode=1");
        }
    }

    @Test
    public void anUnreadableUpdateAnswerGoesHome() throws Exception {
        SPUtil.put(RuntimeEnvironment.getApplication(), "firstuse", false);
        // Asks the server to answer the next appUpgrade/android.json request as empty.
        stub("/stub/breakNext?path=appUpgrade/android.json&as=empty");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        assertEquals(Main_Activity.class.getName(), afterSplash(splash).getComponent().getClassName());
    }

    @Test
    public void locationStartsWhenItWasGrantedBeforeTheOtherPermissionsAreAsked() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Coarse location is granted and a GPS fix is set before the home screen starts.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.02);
        fix.setLongitude(113.11);
        shadowOf(app.getSystemService(android.location.LocationManager.class))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        // A permission already granted must not be asked for again.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertFalse(java.util.Arrays.asList(asked).contains(android.Manifest.permission.ACCESS_COARSE_LOCATION));
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        // Denying all the others, with request code 100, shows no dialog and still starts
        // location.
        main.onRequestPermissionsResult(100, asked, denied);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        com.syriria.fenqi.singleton.MyBDLocation location = com.syriria.fenqi.singleton.MyBDLocation.getInstance();
        try {
            // The singleton's latitude equals 23.02 exactly once it takes the last known fix.
            waitFor(() -> location.myBDlatitude == 23.02);
        } finally {
            // Clearing the static instance gives the next test a fresh singleton.
            java.lang.reflect.Field f = com.syriria.fenqi.singleton.MyBDLocation.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void olderHomeOpensAndItsTabsTurnThePages() {
        MainActivity old = Robolectric.setupActivity(MainActivity.class);
        android.support.v4.app.FragmentTabHost tabs = old.findViewById(android.R.id.tabhost);
        android.support.v4.view.ViewPager pager = old.findViewById(R.id.view_pager);
        // The tab host and pager follow each other both ways: tab 2 turns to page 2, page 3
        // selects tab 3.
        tabs.setCurrentTab(2); // what a tab click does (Robolectric's TabHost keeps the tab views itself)
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals(3, tabs.getCurrentTab());
        // the unread mark on the discover tab
        old.setUnread(3);
        android.widget.TabHost.TabSpec discover = shadowOf(tabs).getSpecByTag(old.getString(R.string.tab_discover));
        android.view.ViewGroup icon = (android.view.ViewGroup) ((android.view.ViewGroup) org.robolectric.shadow.api.Shadow
                .<org.robolectric.shadows.ShadowTabHost.ShadowTabSpec>extract(discover).getIndicatorAsView()).getChildAt(0);
        android.widget.TextView mark = (android.widget.TextView) icon.getChildAt(1);
        assertEquals("3", mark.getText().toString());
        // A count of zero hides the mark (GONE).
        old.setUnread(0);
        assertEquals(android.view.View.GONE, mark.getVisibility());
    }

    /**
     * Idling first commits pending fragment transactions, so the lookup sees the tab just clicked.
     */
    static Object shown(Main_Activity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
