package com.syriria.fenqi.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.syriria.fenqi.AppTestBase;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Helpers of the order and bill tests: a user ready to buy, a bought order, what shows. */
public abstract class OrderTestBase extends AppTestBase {
    protected static final String PAY_PWD = "135790";

    /** A logged-in user with the preconditions of a purchase (activated with a quota, card for lender 1, pay password); the token. */
    protected static String buyer(String mobile, int quota) throws Exception {
        String token = loginAs(mobile);
        stub("/stub/order/prepare?mobile=" + mobile + "&money=" + quota + "&payPassword=" + PAY_PWD);
        return token;
    }

    /** An order of merchant 1 created (and paid with the pay password when pay) through the server; its number, or its id once paid. */
    protected static String order(String token, int money, int periods, boolean pay) throws Exception {
        String number = data(stub("/order/create.json?token=" + token + "&periods=" + periods + "&money=" + money
                + "&businessId=1&lat=31.2&lon=121.4"));
        return pay ? data(stub("/order/confirmFenqi.json?token=" + token + "&orderNumber=" + number + "&payPassword=" + PAY_PWD)) : number;
    }

    /** Periods (ids "order-period", comma-joined) repaid as the app does once the payer has paid; the repayment id. */
    protected static String repay(String token, String ids) throws Exception {
        String repayment = data(stub("/returnMoney/applyReturnMoney.json?token=" + token + "&id=" + ids));
        String dt = JsonParser.parseString(stub("/returnMoney/getAppBankPayParam.json?token=" + token + "&id=" + repayment))
                .getAsJsonObject().getAsJsonObject("data").get("dt_order").getAsString();
        stub("/order/orderQuery.json?token=" + token + "&returnOrderNumber=" + repayment + "&returnOrderTime=" + dt);
        return repayment;
    }

    /** The view of the activity's fragment of that type (and "status" argument, when given). */
    protected static android.view.View fragment(android.support.v4.app.FragmentActivity a, Class<?> type, String status) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && (status == null || status.equals(f.getArguments().getString("status")))) return f.getView();
        }
        throw new AssertionError(type);
    }

    protected static String cell(android.widget.ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    /** The device located at (lat, lon) by the host's LocationManager, then location started as Main_Activity does. */
    protected void locateAt(double lat, double lon) throws Exception {
        forgetLocation();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.location.LocationManager.class))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, l);
        com.syriria.fenqi.singleton.MyBDLocation.getInstance().init(app);
        waitFor(() -> com.syriria.fenqi.singleton.MyBDLocation.getInstance().myBDlatitude == lat);
    }

    /** The location singleton outlives a test's application: each test starts unlocated. */
    @org.junit.After
    public void forgetLocation() throws Exception {
        java.lang.reflect.Field f = com.syriria.fenqi.singleton.MyBDLocation.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    protected static String data(String json) {
        return JsonParser.parseString(json).getAsJsonObject().get("data").getAsString();
    }

    protected static double quota(String mobile) throws Exception {
        return Double.parseDouble(data(stub("/stub/order/quota?mobile=" + mobile)));
    }

    /** Waits for the activity to start another; that intent. */
    protected static android.content.Intent started(Activity a) throws Exception {
        waitFor(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest shown alert that is not a progress dialog, or null. */
    protected static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) return (AlertDialog) d;
        }
        return null;
    }

    protected static String message(AlertDialog d) {
        return String.valueOf(((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(d)).getMessage());
    }
}
