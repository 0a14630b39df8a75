package com.syriria.fenqi.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.syriria.fenqi.AppTestBase;
import com.syriria.fenqi.singleton.MyBDLocation;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the order and bill tests: a user ready to buy, orders made and repaid through the server, what shows. */
public abstract class OrderTestBase extends AppTestBase {
    protected static final String PAY_PWD = "135790";

    /** A logged-in user with the preconditions of a purchase (activated with a quota, card for lender 1, pay password); the token. */
    protected static String buyer(String mobile, int quota) throws Exception {
        String token = loginAs(mobile);
        stub("/stub/order/prepare?mobile=" + mobile + "&money=" + quota + "&payPassword=" + PAY_PWD);
        return token;
    }

    /** An order of merchant 1 created (and paid when pay) through the server: its number, or its id once paid. */
    protected static String order(String token, int money, int periods, boolean pay) throws Exception {
        String number = data(stub("/order/create.json?token=" + token + "&periods=" + periods + "&money=" + money
                + "&businessId=1&lat=31.2&lon=121.4"));
        return pay ? data(stub("/order/confirmFenqi.json?token=" + token + "&orderNumber=" + number + "&payPassword=" + PAY_PWD)) : number;
    }

    /** Periods (ids "order-period", comma-joined) repaid as the app does once the payer has paid. */
    protected static void repay(String token, String ids) throws Exception {
        String id = data(stub("/returnMoney/applyReturnMoney.json?token=" + token + "&id=" + ids));
        com.google.gson.JsonObject pay = JsonParser.parseString(stub("/returnMoney/getAppBankPayParam.json?token=" + token + "&id=" + id))
                .getAsJsonObject().getAsJsonObject("data");
        stub("/order/orderQuery.json?token=" + token + "&returnOrderNumber=" + pay.get("no_order").getAsString()
                + "&returnOrderTime=" + pay.get("dt_order").getAsString());
    }

    protected static String data(String json) {
        return JsonParser.parseString(json).getAsJsonObject().get("data").getAsString();
    }

    protected static double quota(String mobile) throws Exception {
        return Double.parseDouble(data(stub("/stub/order/quota?mobile=" + mobile)));
    }

    /** The device located at (lat, lon) by the host's LocationManager, then location started as Main_Activity does. */
    protected void locateAt(double lat, double lon) throws Exception {
        forgetLocation();
        Application app = RuntimeEnvironment.getApplication();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        MyBDLocation.getInstance().init(app);
        waitFor(() -> MyBDLocation.getInstance().myBDlatitude == lat);
    }

    /** The location singleton outlives a test's application: each test starts unlocated. */
    @After
    public void forgetLocation() throws Exception {
        Field f = MyBDLocation.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Waits for the activity to start another; that intent. */
    protected static Intent started(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The view of the activity's fragment of that type (and "status" argument, when given). */
    protected static View fragment(FragmentActivity a, Class<?> type, String status) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && (status == null || status.equals(f.getArguments().getString("status")))) return f.getView();
        }
        throw new AssertionError(type);
    }

    /** A list in the view, once it shows count rows (any when count < 0). */
    protected static ListView rows(View root, int id, int count) throws Exception {
        ListView lv = root.findViewById(id);
        waitFor(() -> lv.getAdapter() != null && (count < 0
                || lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == count));
        return lv;
    }

    protected static String cell(ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest shown alert that is not a progress dialog, or null. */
    protected static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    protected static String message(AlertDialog d) {
        return String.valueOf(((ShadowAlertDialog) Shadow.extract(d)).getMessage());
    }
}
