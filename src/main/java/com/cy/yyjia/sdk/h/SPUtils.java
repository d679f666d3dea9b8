/*
 * Wraps one private SharedPreferences file by name. Each getInstance call makes a new wrapper, and
 * every write is handed off with apply.
 */
package com.cy.yyjia.sdk.h;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存储
 */
public class SPUtils {

    private final SharedPreferences mSp;

    private SPUtils(SharedPreferences sp) {
        mSp = sp;
    }

    public static SPUtils getInstance(Context context, String name) {
        // The platform returns the same SharedPreferences object for a name within a process, so
        // separate wrappers see each other's writes.
        return new SPUtils(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * 默认存储：应用自己的默认文件（包名_preferences）
     */
    public static SPUtils getInstance(Context context) {
        return getInstance(context, context.getPackageName() + "_preferences");
    }

    public void put(String key, boolean value) {
        // apply returns before the disk write ends, but reads in this process see the new value at
        // once.
        mSp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    /**
     * @return 没有保存过时为null
     */
    public String getString(String key) {
        return mSp.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void remove(String key) {
        mSp.edit().remove(key).apply();
    }

    public void clear() {
        mSp.edit().clear().apply();
    }
}
