package com.cy.yyjia.sdk.js;

import android.app.Activity;

/**
 * 以 "SDK" 名注入网页的 JavaScript 接口
 */
public class SdkJs {
    private final Activity mActivity;

    /**
     * Keeps the given activity for as long as this object lives.
     */
    public SdkJs(Activity activity) {
        mActivity = activity;
    }
}
