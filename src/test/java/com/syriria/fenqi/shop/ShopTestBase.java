package com.syriria.fenqi.shop;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import com.syriria.fenqi.AppTestBase;
import com.syriria.fenqi.Main_Activity;
import com.syriria.fenqi.R;
import com.syriria.fenqi.bean.BusinessListBean;
import com.syriria.fenqi.fragment.Fragment_seller;
import com.syriria.fenqi.singleton.MyBDLocation;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The merchant tests' host: the device's location set where the phone would get it (LocationManager). */
abstract class ShopTestBase extends AppTestBase {

    /** The device is at (lat, lon): a GPS fix in the host's LocationManager; the app's permissions granted. */
    static void deviceAt(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** The device at (lat, lon) and its location started, as Main_Activity starts it. */
    static void locateAt(double lat, double lon) throws Exception {
        deviceAt(lat, lon);
        MyBDLocation.getInstance().init(RuntimeEnvironment.getApplication());
        waitFor(() -> MyBDLocation.getInstance().myBDlatitude == lat);
    }

    /** The location singleton outlives the test's application: each test starts unlocated. */
    @After
    public void forgetLocationAfter() throws Exception {
        forgetLocation();
    }

    private static void forgetLocation() throws Exception {
        Field f = MyBDLocation.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The business tab of the home screen, as a user opens it. */
    static Fragment_seller businessTab() {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_business).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return page(main.getSupportFragmentManager(), Fragment_seller.class);
    }

    /** The shown fragment of a type among a manager's fragments (a pager's pages). */
    static <T extends Fragment> T page(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    static ListView shopList(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.lv_shop);
    }

    /** A finger dragged over the list from y to y (pull down: downwards at the top; pull up: upwards at the end), then the screen's delays. */
    static void drag(ListView lv, float from, float to) {
        lv.setSelection(to < from ? lv.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, from, 0));
        for (int i = 1; i <= 10; i++) {
            lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, from + (to - from) * i / 10, 0));
        }
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The merchant shown in a row (0-based, header left out). */
    static BusinessListBean.DataBean.RecordsBean row(ListView lv, int i) {
        return (BusinessListBean.DataBean.RecordsBean) lv.getAdapter().getItem(i + lv.getHeaderViewsCount());
    }

    /** Rows of a RefreshListView (its header and footer left out). */
    static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }
}
