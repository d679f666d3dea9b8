/*
 * Drives the example game through SDK init with Robolectric, covering what decides whether init
 * goes on: the stored agreement flag, the agreement dialog's buttons, the permission result and
 * the server's reply. Each test builds GameActivity itself or through startInitedGame, then uses
 * waitFor to idle the main looper until the game's reports list shows the outcome, because
 * requests finish on other threads. SERVER and the static AppConfig.SIGN_KEY are shared by every
 * test in the JVM, so a test that changes the key restores it.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cy.yyjia.example.GameActivity;
import com.cy.yyjia.example.GameHost;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.b.AppConfig;
import com.cy.yyjia.sdk.b.ConfigInfo;
import com.cy.yyjia.sdk.b.GameInfo;
import com.cy.yyjia.sdk.c.AgreementDialog;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.ResourceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Init, the agreement dialog and the permission result. */
public class InitTest extends SdkTestBase {

    @Test
    public void initReadsTheGameAndFillsTheConfig() {
        // startInitedGame stores the agreement and grants the permissions first, so init runs
        // without the dialog or a permission prompt.
        startInitedGame();
        assertEquals(GameHost.GAME_ID, SdkManager.getInstance().getGameId());
        assertEquals(GameHost.CHANNEL, GameInfo.CHANNEL_ID);
        ConfigInfo config = SdkManager.getInstance().getConfigInfo();
        // These values come from the server's init reply; the agreement link is built under
        // SERVER.baseUrl().
        assertEquals("yes", config.getFloatBall().getStatus());
        assertEquals(5, config.getLoginTypeList().size());
        assertEquals("86", config.getMobileAreaList().get(0).getCode());
        assertEquals("tips", config.getBindPhone());
        assertEquals(SERVER.baseUrl() + "page/agreement", config.getAgreement());
    }

    @Test
    public void initRefusedReportsTheServersMessage() {
        String key = AppConfig.SIGN_KEY;
        // The server does not share this key, so the request signature is rejected and init fails
        // with the server's own message, which reaches both the game report and a toast.
        AppConfig.SIGN_KEY = "wrong";
        try {
            SdkPreferences.setIsAgree(app, true);
            GameHost.grantPermissions(app);
            GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            waitFor(() -> activity.reports.contains("init error: 签名错误"));
            assertEquals("签名错误", toast());
        } finally {
            AppConfig.SIGN_KEY = key;
        }
    }

    @Test
    public void agreeGoesOnWithInitAndIsRemembered() {
        GameHost.grantPermissions(app);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // No agreement is stored yet, so init shows the dialog and waits; the next line checks
        // that init has not finished before the click.
        AgreementDialog agreement = dialog(activity, AgreementDialog.class);
        assertFalse(activity.reports.contains("init success"));
        click(agreement, "tv_agree");
        waitFor(() -> activity.reports.contains("init success"));
        assertTrue(SdkPreferences.getIsAgree(app));
    }

    @Test
    public void agreementRestoredAfterRecreationStillGoesOn() {
        GameHost.grantPermissions(app);
        // recreate() rebuilds the activity, so the dialog clicked here is the one restored in the
        // new instance, and init must still go on from it.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup().recreate();
        click(dialog(controller.get(), AgreementDialog.class), "tv_agree");
        waitFor(() -> controller.get().reports.contains("init success"));
    }

    @Test
    public void disagreeExitsTheGame() {
        // Neither the agreement nor the permissions are set, so the dialog shows at once.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        click(dialog(activity, AgreementDialog.class), "tv_no");
        assertTrue(activity.reports.contains("exit"));
        // A non-empty unbound list means the exit path released a service connection.
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
        assertFalse(SdkPreferences.getIsAgree(app));
    }

    @Test
    public void agreementLinkOpensThePageOnceTheConfigHasIt() {
        GameActivity activity = startInitedGame();
        // Takes the activity that init already started off the queue, so the next call returns the
        // one the agreement link opens.
        shadowOf(activity).getNextStartedActivity();
        // The agreement was accepted during init, so no dialog is showing; one is shown by hand to
        // reach its link.
        AgreementDialog agreement = new AgreementDialog();
        agreement.show(activity);
        click(dialog(activity, AgreementDialog.class), "tv_agreement");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SERVER.baseUrl() + "page/agreement", intent.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The layout holds the Tencent WebView; its getView() here is the platform WebView, whose
        // shadow records the last URL it loaded.
        assertEquals(SERVER.baseUrl() + "page/agreement", shadowOf((android.webkit.WebView)
                ((com.tencent.smtt.sdk.WebView) page.findViewById(ResourceUtils.getIdById(page, "web_view"))).getView()).getLastLoadedUrl());
    }

    @Test
    public void grantedPermissionsLetInitGoOn() {
        SdkPreferences.setIsAgree(app, true);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The agreement is stored but no permissions are granted, so init asks for permissions and
        // stops there.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertNotNull(asked);
        idle();
        // After idling, init has still not succeeded, showing it waits for the permission result.
        assertFalse(activity.reports.contains("init success"));
        // The result is delivered by hand with request code 10002 and two grant results; init then
        // goes on.
        activity.onRequestPermissionsResult(10002, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> activity.reports.contains("init success"));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
    }
}
