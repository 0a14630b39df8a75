// Stand-in for okhttputils (com.zhy.http.okhttp, not served by any registry): runs a built request
// asynchronously on the shared client and calls the callback on the Android main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Unlike okhttputils, this stub sets only a connect timeout (no read or write timeout), passes id
 * 0 to every callback instead of the request's id, and never calls an onAfter or progress hook.
 */
public class RequestCall {
    private final Request request;
    private long connTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Connect timeout in milliseconds for this call only. */
    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /** onBefore, then onResponse with the parsed body, or onError (failure, non-2xx, parse error). */
    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connTimeOut > 0) {
            client = client.newBuilder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build();
        }
        final Call call = client.newCall(request);
        onMain(main, new Runnable() {
            public void run() {
                callback.onBefore(request, 0);
            }
        });
        call.enqueue(new okhttp3.Callback() {
            public void onFailure(Call c, IOException e) {
                deliver(main, call, callback, null, e);
            }

            public void onResponse(Call c, Response response) {
                T result = null;
                Exception error = null;
                try {
                    if (!response.isSuccessful()) throw new IOException("request failed, response code is " + response.code());
                    result = callback.parseNetworkResponse(response, 0);
                } catch (Exception e) {
                    error = e;
                } finally {
                    response.close();
                }
                deliver(main, call, callback, result, error);
            }
        });
    }

    private static <T> void deliver(Handler main, final Call call, final Callback<T> callback, final T result,
                                    final Exception error) {
        main.post(new Runnable() {
            public void run() {
                // A cancelled call is dropped here without any callback, while okhttputils reports
                // a cancel to onError with a "Canceled!" IOException.
                if (call.isCanceled()) return;
                if (error != null) callback.onError(call, error, 0);
                else callback.onResponse(result, 0);
            }
        });
    }

    private static void onMain(Handler main, Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }
}
