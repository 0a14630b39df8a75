package com.syriria.fenqi.shop;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.syriria.fenqi.AppTestBase;
import com.syriria.fenqi.singleton.MyBDLocation;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** The merchant tests' host: the device's location set where the phone would get it (LocationManager). */
abstract class ShopTestBase extends AppTestBase {

    /** The device is at (lat, lon): a GPS fix in the host's LocationManager, then location started as Main_Activity does. */
    static void locateAt(double lat, double lon) throws Exception {
        forgetLocation();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        MyBDLocation.getInstance().init(app);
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

    /** Rows of a RefreshListView (its header and footer left out). */
    static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }
}
