package com.lorvaria.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AdConfigStore;
import unnamed.SdkInit;

/**
 * The app's Application: keeps itself for {@link #get()}, starts utilcodex and records the time of
 * the first start, which the ad slot choice reads.
 */
public class CommonApp extends Application {

    public static final String KEY_FIRST_START_TIME = "THE_APP_START_TIMES_2";

    private static CommonApp instance;

    public static CommonApp get() {
        return instance;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SdkInit.init();
        SharedPreferences table = AdConfigStore.table();
        if (!table.contains(KEY_FIRST_START_TIME)) {
            table.edit().putLong(KEY_FIRST_START_TIME, System.currentTimeMillis()).apply();
        }
    }
}
