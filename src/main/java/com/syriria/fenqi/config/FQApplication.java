/*
 * Application subclass that, in onCreate, stores itself in a static field, starts Fresco and gives
 * OkHttpUtils an OkHttpClient with 10-second connect, read and write timeouts. It also keeps a
 * list of open activities: addActivity records one and drops entries that have ended, and AppExit
 * finishes every listed activity and empties the list. getInstance returns null, and getContext
 * throws NullPointerException, until onCreate has set instance.
 */
package com.syriria.fenqi.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 应用入口：初始化图片、网络，管理打开的Activity
 */
public class FQApplication extends Application {

    private static FQApplication instance;
    private List<Activity> activityList = new ArrayList<>();

    public static FQApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build());
    }

    /**
     * 记录打开的Activity（顺便丢掉已结束的）
     */
    public void addActivity(Activity activity) {
        // Pruning before adding stops the list from keeping activities that have already ended, so
        // it does not grow as screens come and go.
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        // The contains check means adding the same activity twice records it only once.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 结束所有打开的Activity
     */
    public void AppExit() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
