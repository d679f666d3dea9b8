/*
 * Shows a web page whose title and address come from the launching intent's "title" and "url"
 * extras. Both the back icon and the back-to-game text close the screen with finish().
 */
package com.cy.yyjia.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.h.ResourceUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页（协议、客服）：标题和地址来自 extras "title"、"url"
 */
public class WebViewActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at run time rather than through generated
        // constants.
        setContentView(ResourceUtils.getIdByLayout(this, "yyj_sdk_activity_web_view"));
        TextView tvTitle = (TextView) findViewById(ResourceUtils.getIdById(this, "tv_title"));
        mWebView = (WebView) findViewById(ResourceUtils.getIdById(this, "web_view"));
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(ResourceUtils.getIdById(this, "iv_back")).setOnClickListener(close);
        findViewById(ResourceUtils.getIdById(this, "tv_back_game")).setOnClickListener(close);

        // A missing "title" extra passes null here and leaves the title blank.
        tvTitle.setText(getIntent().getStringExtra("title"));
        // JavaScript is switched on before the first load so the page's scripts run from the
        // start.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
