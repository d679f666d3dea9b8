/*
 * Shows a payment page in a com.tencent.smtt WebView. initData reads a PayInfo from the PAY_INFO
 * extra and builds form parameters with SdkApi.getPayParams, using the game id, the stored account
 * id and a timestamp in seconds. It then copies the stored cookies to the pay URL and POSTs the
 * parameters there. SdkJs is exposed to page scripts, and links for external payment apps are
 * handed off through CommonUtils. Leaving through the back icon, or through the back key when
 * there is no page history, reports onCancel to the SDK pay listener.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cy.yyjia.sdk.b.ApiUrls;
import com.cy.yyjia.sdk.b.GameInfo;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.f.SdkApi;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.CommonUtils;
import com.cy.yyjia.sdk.h.LogUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.cy.yyjia.sdk.js.SdkJs;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SdkPayActivity extends BaseActivity {
    private Activity mActivity;
    private WebView mWebView;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(ResourceUtils.getIdByLayout(this, "yyj_sdk_activity_pay"));
        // initView has to run first because initData uses mWebView.
        initView();
        initData();
    }

    private void initData() {
        PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra("PAY_INFO");
        // Milliseconds are divided down to whole seconds, so 12345678 ms becomes 12345.
        long time = System.currentTimeMillis() / 1000;
        String payParams = SdkApi.getPayParams(mActivity, GameInfo.GAME_ID + "", SdkPreferences.getAccountId(mActivity), time + "", payInfo.getServer(), payInfo.getRole(), payInfo.getGoodsId(), payInfo.getGoodsName(), payInfo.getMoney(), payInfo.getCpOrderId(), payInfo.getExt());
        // The cookies are synced before postUrl so that the first request to URL_PAY already
        // carries them.
        CommonUtils.synCookies(mActivity, ApiUrls.URL_PAY, SdkPreferences.getCookies(mActivity));
        // getBytes uses the default charset, which is UTF-8 on Android.
        mWebView.postUrl(ApiUrls.URL_PAY, payParams.getBytes());
    }

    private void initView() {
        mWebView = (WebView) this.findViewById(ResourceUtils.getIdById(mActivity, "web_view"));
        ivBack = (ImageView) findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        initWebView();
        SdkJs sdkJs = new SdkJs(mActivity);
        // Page scripts reach the SdkJs instance under the name SDK.
        mWebView.addJavascriptInterface(sdkJs, "SDK");

        // 点击返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon always reports a cancel and closes, even when the WebView has
                // pages it could go back to.
                SdkCenter.getInstance().getPayListener().onCancel();
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void initWebView() {
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtils.D("---web url-------" + url);
                if (url.startsWith("weixin://wap/pay?")) {
                    if (CommonUtils.isInstallApp(mActivity, "com.tencent.mm")) {
                        CommonUtils.startThirdPartyApp(mActivity, url);
                    }
                    return true;
                } else if ((url.startsWith("alipays:") || url.startsWith("alipay"))
                        && CommonUtils.isInstallApp(mActivity, "com.eg.android.AlipayGphone")) {
                    CommonUtils.startThirdPartyApp(mActivity, url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }
        });
        // 设置setWebChromeClient对象
        mWebView.setWebChromeClient(new WebChromeClient() {
        });

        // JavaScript is enabled so that the page and the SDK bridge can run, and file access is
        // turned off. Cache, database and geolocation data are kept in private app directories.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks through the WebView history, and only when no history is left does it
        // report a cancel and finish. The method returns false for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                // 支付取消回调
                SdkCenter.getInstance().getPayListener().onCancel();
                finish();
            }
        }
        return false;
    }
}
