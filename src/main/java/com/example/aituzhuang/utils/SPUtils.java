package com.example.aituzhuang.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.aituzhuang.base.BaseApplication;

/** 本地存储 (SharedPreferences "aituzhuang") */
public class SPUtils {

    private static SPUtils instance;
    private final Context context;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("aituzhuang", Context.MODE_PRIVATE);
    }

    // The same store as BaseApplication.spUtils; a new application context gets a new instance.
    public static synchronized SPUtils getInstance() {
        if (instance == null || instance.context != BaseApplication.context) {
            instance = new SPUtils(BaseApplication.context);
        }
        return instance;
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }
}
