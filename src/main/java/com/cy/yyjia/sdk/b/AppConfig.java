/*
 * Holds SDK-wide settings in public static fields, most of them mutable, plus the mediator SDK
 * package and APK names and an external-storage root path computed once at class load.
 */
package com.cy.yyjia.sdk.b;

import android.os.Environment;

public class AppConfig {
    public static int APPKEY = 123;
    public static String API_URL = "";
    public static String SIGN_KEY = "123";
    public static String SDKVERSION = "1.0";
    //合规 渠道加载 SDK包名
    public static String MEDIATOR_SDK_PACKAGE_NAME = "cn.cy.sdk.zxmobile";
    //合规 渠道加载 SDK文件名
    public static final String MEDIATOR_SDK_APK_NAME= "MediatorSDK.apk";
    //外部存储根目录
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/";

}
