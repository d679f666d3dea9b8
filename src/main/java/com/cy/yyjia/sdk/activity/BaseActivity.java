/*
 * Base for SDK screens that drops the system title bar; subclasses must call super.onCreate before
 * setContentView.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * SDK 页面的基类：页面自带标题栏和返回，不要系统标题
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
