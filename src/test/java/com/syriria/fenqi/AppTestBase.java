package com.syriria.fenqi;

import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: SoLoader in test mode (Robolectric gives no native library dir), the
 * stand-in server started once per JVM (in a JVM of its own), and waiting on the main looper
 * while the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void setUpHost() throws Exception {
        com.facebook.soloader.SoLoader.setInTestMode();
        Class.forName("stubserver.StubServer", true, ClassLoader.getSystemClassLoader())
                .getMethod("ensureStarted").invoke(null);
    }

    /** Each test is a fresh start of the app: screens of earlier tests stop listening for events. */
    @After
    public void dropEventSubscribers() throws Exception {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        java.lang.reflect.Field subscribers = bus.getClass().getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object s : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(bus)).keySet())) {
            bus.unregister(s);
        }
    }

    /** Runs the main looper until the condition holds (the server's answers arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Whether a pull-to-refresh list still shows its footer loading (a pull-up not yet answered). */
    protected static boolean loadingMore(android.widget.ListView lv) {
        android.widget.ListAdapter a = lv.getAdapter();
        return a.getView(a.getCount() - 1, null, lv).findViewById(R.id.progerssbar).getVisibility() == android.view.View.VISIBLE;
    }

    /** A mobile number no other test uses. */
    protected static String newMobile() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /** A user made on the server and logged in on this device as LoginActivity does; returns the token. */
    protected static String loginAs(String mobile) throws Exception {
        String token = com.google.gson.JsonParser.parseString(stub("/stub/newUser?mobile=" + mobile))
                .getAsJsonObject().get("data").getAsString();
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        com.syriria.fenqi.util.SPUtil.put(c, "login", true);
        com.syriria.fenqi.util.SPUtil.put(c, "token", token);
        com.syriria.fenqi.util.SPUtil.put(c, "mobile", mobile);
        return token;
    }

    /** Reads a stand-in-only path of the server, e.g. "/stub/feedback". */
    protected static String stub(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://localhost:8080" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
