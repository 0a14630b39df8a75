package com.syriria.fenqi.activity;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.widget.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syriria.fenqi.AppTestBase;

import org.robolectric.shadows.*;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Setting up a user's verification state through the server's own endpoints, for the credit tests. */
abstract class CreditTestBase extends AppTestBase {
    static final String NAME = "张三", ID = "440602199003071233", CARD = "6222021002003007";

    /** Calls an endpoint of the server directly; returns the envelope. */
    static JsonObject call(String path, String token, String... kv) throws Exception {
        StringBuilder q = new StringBuilder("/" + path + "?token=" + token);
        for (int i = 0; i < kv.length; i += 2) q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        return JsonParser.parseString(stub(q.toString())).getAsJsonObject();
    }

    static String ok(JsonObject envelope) {
        assertTrue(envelope.toString(), envelope.getAsJsonObject("meta").get("status").getAsBoolean());
        JsonElement data = envelope.get("data");
        return data.isJsonNull() ? null : data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }

    /** Does what is not yet done of the first n of identity, contacts, Zhima, card and activation for the token's user. */
    static void steps(String token, int n) throws Exception {
        JsonObject done = JsonParser.parseString(ok(call("user/getUserAuthInfo.json", token))).getAsJsonObject();
        int from = done.get("activate").getAsString().equals("yes") ? 5 : done.get("bank").getAsInt() == 1 ? 4
                : done.get("zhima").getAsInt() == 1 ? 3 : done.get("contact").getAsInt() == 1 ? 2 : done.get("tongdun").getAsInt();
        if (n >= 1 && from < 1) ok(call("auth/identity.json", token, "name", NAME, "identity", ID));
        if (n >= 2 && from < 2) ok(call("auth/contactIdentity.json", token, "contactName1", "李四", "contactPhone1", "13800000001",
                "contactType1", "1", "contactName2", "王五", "contactPhone2", "13800000002", "contactType2", "5"));
        if (n >= 3 && from < 3) {
            String url = ok(call("auth/zhimaApply.json", token));
            ok(call("auth/appZhimaCallBack.json", token, "params", url.replaceAll(".*params=([^&]*).*", "$1"),
                    "sign", url.replaceAll(".*sign=([^&]*).*", "$1")));
            ok(call("auth/zhimaCreditWatchlistGet.json", token));
        }
        if (n >= 4 && from < 4) {
            ok(call("auth/appSignApply.json", token, "bankCardNo", CARD));
            ok(call("auth/checkBankcard.json", token));
        }
        if (n >= 5 && from < 5) ok(call("auth/apply.json", token));
    }

    /** What the server holds for the user. */
    static JsonObject user(String mobile) throws Exception {
        return JsonParser.parseString(stub("/stub/creditUser?mobile=" + mobile)).getAsJsonObject().getAsJsonObject("data");
    }

    static String message(JsonObject envelope) {
        assertFalse(envelope.toString(), envelope.getAsJsonObject("meta").get("status").getAsBoolean());
        return envelope.getAsJsonObject("meta").get("message").getAsString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits for the screen to start the given one (passing over other starts) and hands back its intent. */
    static Intent opened(Activity a, Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
    }

    /**
     * Lets the app's delayed work (polls, the signing check) come due, 5 s at a time, until the condition holds;
     * the clock moves on only after the server had time to answer the last request, as with a real 5 s wait.
     */
    static void pollUntil(Callable<Boolean> condition) throws Exception {
        long[] last = {0};
        waitFor(() -> {
            if (System.currentTimeMillis() - last[0] > 400) {
                later(5);
                last[0] = System.currentTimeMillis();
            }
            return condition.call();
        });
    }

    /** Lets the app's delayed work come due. */
    static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
