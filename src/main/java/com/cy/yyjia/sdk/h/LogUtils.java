/*
 * Writes debug and error logs under one tag, only while either public flag is true; both start
 * false.
 */
package com.cy.yyjia.sdk.h;

import android.util.Log;

/**
 * 日志：游戏的 debug_logcat 为1（showBack）或 setDebug(true)（sDebug）时输出
 */
public class LogUtils {
    private static final String TAG = "yyj_sdk";

    public static boolean showBack = false;
    public static boolean sDebug = false;

    public static void D(String msg) {
        if (showBack || sDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void E(String msg) {
        if (showBack || sDebug) {
            Log.e(TAG, msg);
        }
    }
}
