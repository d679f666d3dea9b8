/*
 * Displays the notice page, whose URL comes from the SDK config, in an embedded web view. Stored
 * cookies are synced before the page is loaded. A WebViewClient watches navigations: a URL
 * containing "ac=dismiss" closes the dialog, and URLs containing "mqqopensdkapi" are handed to the
 * system as an intent. The dismiss icon closes the dialog, while the back icon, hidden at start,
 * steps back through the page history before closing.
 */
package com.cy.yyjia.sdk.c;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.CommonUtils;
import com.cy.yyjia.sdk.h.LogUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class NoticeDialog extends BaseDialog {

    private ImageView ivBack, ivDismiss;
    private WebView webView;

    @Override
    protected void initView(View view) {
        ivBack = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        ivDismiss = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        webView = (WebView) view.findViewById(ResourceUtils.getIdById(mActivity, "web_view"));
        // The back icon starts hidden; its handler below only acts if something makes the icon
        // visible again.
        ivBack.setVisibility(View.GONE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the page history first and closes the dialog only once there is
                // nothing left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dismissDialog();
                }
            }
        });
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        initData();
        initWebView();
    }

    /**
     * Turns on JavaScript, DOM storage, zoom, an app cache and geolocation, storing the cache and
     * geolocation data in app-private directories named "appcache" and "geolocation".
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(mActivity.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(mActivity.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    private void initData() {
        // Cookies are synced before loadUrl so that the first request to the notice URL already
        // carries the saved cookies.
        String cookies = SdkPreferences.getCookies(mActivity);
        CommonUtils.synCookies(mActivity, "", cookies);//同步cookie
        webView.loadUrl(SdkCenter.getInstance().getConfigInfo().getNoticeUrl());

        webView.setWebChromeClient(new WebChromeClient() {
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtils.D("FloatView WebView = " + url);
                // Lets the page close the dialog by navigating to any URL that contains
                // "ac=dismiss"; returning true stops the web view from loading it.
                if (url.contains("ac=dismiss")) {
                    dismissDialog();
                    return true;
                } else if (url.indexOf("mqqopensdkapi") != -1) {
                    // The intent carries only the URL as data, so the system picks the handling
                    // app by its scheme. If no app can start it, the exception path returns false
                    // and the web view tries to load the URL itself.
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    try {
                        mActivity.startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                        return false;
                    }
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
    }


    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_notice";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
