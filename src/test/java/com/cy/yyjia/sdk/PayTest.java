/*
 * Checks the pay flow: SdkManager.pay starts SdkPayActivity with a PayInfo extra, and that
 * activity's WebView posts the signed order form to the server's pay URL. The PostingWebView
 * shadow, installed through @Config, keeps that URL and body in static fields, so the test can
 * resend the same body itself with postToServer and see how the server treats it. The test then
 * checks the session cookie, how the page's WebViewClient handles app payment links, and that the
 * back key cancels the payment.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The pay page. */
@Config(shadows = PayTest.PostingWebView.class)
public class PayTest extends SdkTestBase {

    /** Keeps what the page posts; Robolectric's WebView does not. */
    @Implements(android.webkit.WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the shadow can write them and the test read them; each post overwrites the
         * last.
         */
        static String url;
        static String body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostingWebView.url = url;
            PostingWebView.body = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /**
     * Sends body as the request output and returns the whole reply as one string.
     */
    private static String postToServer(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns all the
            // remaining text.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void payPostsTheOrderWithTheSessionAndBackCancels() throws IOException {
        loginNewPlayer();
        SdkManager.getInstance().pay("S1", "Hero", "g1", "Gems", "6.00", "order-1", "x");
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        assertEquals("Gems", ((PayInfo) intent.getSerializableExtra("PAY_INFO")).getGoodsName());
        SdkPayActivity pay = org.robolectric.Robolectric.buildActivity(SdkPayActivity.class, intent).setup().get();
        WebView web = (WebView) pay.findViewById(ResourceUtils.getIdById(pay, "web_view"));
        String payUrl = SERVER.baseUrl() + "api.php?ac=pay";
        assertEquals(payUrl, PostingWebView.url);
        String body = PostingWebView.body;
        // The body is a form string, so each field is checked with its separator, and it carries a
        // sign field.
        assertTrue(body, body.contains("goodsName=Gems&") && body.contains("cpOrderId=order-1&") && body.contains("&sign="));
        // Sending the same body shows the order unpaid, then paid once markPaid has run; changing
        // the money without signing again makes the server reject the signature.
        assertTrue(postToServer(payUrl, body).contains("未支付"));
        SERVER.markPaid("order-1");
        assertTrue(postToServer(payUrl, body).contains("已支付"));
        assertTrue(postToServer(payUrl, body.replace("money=6.00", "money=0.01")).contains("签名错误"));
        // The SDK set the auth cookie for the pay URL from the current session id.
        assertTrue(CookieManager.getInstance().getCookie(payUrl).contains("auth=" + SdkManager.getInstance().getSessionId()));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // With a package named as WeChat installed, a weixin link is taken over and started as an
        // activity with the link as its data; the alipays link returns false and stays with the
        // WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepay=1"));
        assertEquals("weixin://wap/pay?prepay=1", shadowOf(pay).getNextStartedActivity().getDataString());
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));

        // Back on the pay page reports a cancel to the game and finishes the activity.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(game.get().reports.contains("pay cancel"));
        assertTrue(pay.isFinishing());
    }
}
