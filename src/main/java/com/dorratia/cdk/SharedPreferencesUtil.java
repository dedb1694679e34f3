/*
 * Key-value store for the aggregator in the private preferences file dorratia_sdk, held as one
 * instance per application context. put turns any value into its String form. So
 * getSharedPreference always returns a String or null, never the default's own type.
 */
package com.dorratia.cdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聚合SDK的本地键值存储，值以字符串保存
 */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance;

    private final Context context;
    private final SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("dorratia_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new application context (a new process) gets its own instance.
        if (instance == null || instance.context != app) {
            instance = new SharedPreferencesUtil(app);
        }
        return instance;
    }

    public Object getSharedPreference(String key, Object defaultValue) {
        // put("n", 5) followed by getSharedPreference("n", 0) yields the String "5"; with a null
        // default, a missing key gives null.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public void put(String key, Object value) {
        // apply writes to disk in the background; a null value is stored as the text "null".
        sp.edit().putString(key, String.valueOf(value)).apply();
    }
}
