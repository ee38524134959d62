/*
 * Stores the application context in a static field as the process starts, calls two static methods
 * with the application, and passes FileUtil.init to the executor from MusicDetailExecutor, so it
 * runs there rather than inside onCreate.
 */
package com.coloros.relax.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.bumptech.glide.b_2;
import com.coloros.relax.function.musicdetail.MusicDetailExecutor;
import com.coloros.relax.util.FileUtil;

public class BaseApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Returns null until onCreate has assigned the field.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        com.oppo.a.a_2.a(this);
        b_2.a(this);
        MusicDetailExecutor.getInstance()
                .getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.init(appContext);
            }
        });
    }
}
