// Stand-in for the Zhima credit SDK (vendor jar, not served by any registry): a sign-in-like authorisation that
// completes, handing back the params and sign it was given ("params", "sign" in the Bundle), later on the main
// thread; without app id, params or sign it reports an error instead. It opens no screen of its own.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

public class CreditApp {
    private static CreditApp instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    private CreditApp() {
    }

    public static synchronized CreditApp getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new CreditApp();
        }
        return instance;
    }

    public void authenticate(Activity activity, String appId, String subAppId, final String params, final String sign,
                             Map<String, String> extParams, final ICreditListener listener) {
        final Bundle result = new Bundle();
        final boolean ok = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(params) && !TextUtils.isEmpty(sign);
        if (ok) {
            result.putString("params", params);
            result.putString("sign", sign);
        } else {
            result.putString("error_message", "app_id, params and sign are required");
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onComplete(result);
                } else {
                    listener.onError(result);
                }
            }
        });
    }

    /** The SDK's own screen would return here; the stand-in opens none, so there is no result to take. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops a pending answer, so it never reaches a closed screen. */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.main.removeCallbacksAndMessages(null);
            instance = null;
        }
    }
}
