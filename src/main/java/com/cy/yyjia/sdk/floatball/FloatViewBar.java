/*
 * Builds the float ball's horizontal menu bar, with one white text item for each entry of EVENTS,
 * each tagged with its event key. A click on the logout key logs out through SdkCenter. A click on
 * any other key opens that key's page in a WebViewDialog titled with the item's label. After
 * either branch, onClick reports back to the listener through changeBar.
 */
package com.cy.yyjia.sdk.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.yyjia.sdk.b.Constants;
import com.cy.yyjia.sdk.bean.FloatBallInfo;
import com.cy.yyjia.sdk.c.WebViewDialog;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.e.FloatBarListener;
import com.cy.yyjia.sdk.h.CommonUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;

/**
 * 悬浮球菜单栏：每个悬浮窗事件一项，网页项在网页对话框里打开，注销项退出登录
 */
public class FloatViewBar extends LinearLayout implements View.OnClickListener {
    /**
     * 点击"消息"后回调的类型：消息已读
     */
    static final int TYPE_NEWS_READ = 1;
    /**
     * Passed to changeBar for every item other than news, logout included.
     */
    private static final int TYPE_DEFAULT = 0;

    /**
     * The order fixes each item's child index: 0 is the personal center, 1 news and 5 logout. The
     * tests click items by these indexes.
     */
    private static final String[] EVENTS = {Constants.FLOAT_PERSONAL_CENTER, Constants.FLOAT_PERSONAL_NEWS, Constants.FLOAT_GAME_GIFT,
            Constants.FLOAT_PAY_LOG, Constants.FLOAT_CUSTOMER_SERVICE, Constants.FLOAT_LOGOUT};

    private final Context mContext;
    private final FloatBarListener mCallback;

    /**
     * context must be an Activity, since onClick casts it to one to show the page dialog.
     */
    public FloatViewBar(Context context, FloatBarListener callback) {
        super(context);
        mContext = context;
        mCallback = callback;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#E6333333"));
        int padding = CommonUtils.dip2px(context, 8);
        for (String event : EVENTS) {
            TextView item = new TextView(context);
            // The label is the string resource named yyj_sdk_ plus the event key, so every key
            // needs that resource or getString throws.
            item.setText(ResourceUtils.getStringByString(context, "yyj_sdk_" + event));
            item.setTextColor(Color.WHITE);
            item.setPadding(padding, padding, padding, padding);
            // The tag carries the event key that onClick and urlOf switch on.
            item.setTag(event);
            item.setOnClickListener(this);
            addView(item);
        }
    }

    @Override
    public void onClick(View view) {
        String event = (String) view.getTag();
        if (Constants.FLOAT_LOGOUT.equals(event)) {
            SdkCenter.getInstance().logout();
        } else {
            String title = ((TextView) view).getText().toString();
            new WebViewDialog((Activity) mContext, urlOf(event), title).showDialog((Activity) mContext);
        }
        // Runs after both branches, so logout still reports TYPE_DEFAULT and only the news item
        // reports TYPE_NEWS_READ.
        mCallback.changeBar(Constants.FLOAT_PERSONAL_NEWS.equals(event) ? TYPE_NEWS_READ : TYPE_DEFAULT);
    }

    /**
     * 初始化返回的各项地址
     */
    private static String urlOf(String event) {
        // The config is read again on every click rather than kept from construction.
        FloatBallInfo info = SdkCenter.getInstance().getConfigInfo().getFloatBall();
        switch (event) {
            case Constants.FLOAT_PERSONAL_CENTER:
                return info.getPersonalUrl();
            case Constants.FLOAT_PERSONAL_NEWS:
                return info.getNewsUrl();
            case Constants.FLOAT_GAME_GIFT:
                return info.getGiftUrl();
            case Constants.FLOAT_PAY_LOG:
                return info.getPayLogUrl();
            // Covers customer service and any other key. Logout never gets here because onClick
            // handles it first.
            default:
                return info.getKefuUrl();
        }
    }
}
