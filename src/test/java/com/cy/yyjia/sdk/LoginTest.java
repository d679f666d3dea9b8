package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.b.AppConfig;
import com.cy.yyjia.sdk.c.DebugDialog;
import com.cy.yyjia.sdk.c.LoginDialog;
import com.cy.yyjia.sdk.c.LoginLoadingDialog;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.LogUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Login, auto-login, saved accounts, third-party login, logout, getters, debug. */
public class LoginTest extends SdkTestBase {

    @Test
    public void loginStoresTheSessionAndCloses() {
        // unique gives a name no other test in this JVM used, since accounts on the server persist
        // between tests.
        String name = unique("player");
        register(name, "secret1");
        LoginActivity login = login(name, "secret1");
        // A successful login finishes LoginActivity and stores the session in SdkPreferences.
        assertTrue(login.isFinishing());
        assertTrue(SdkPreferences.getLoginStatus(app));
        assertEquals(name, SdkManager.getInstance().getUserName());
        // getPassword hands back the plain password even though the stored value is encrypted, as
        // RulesTest checks.
        assertEquals("secret1", SdkPreferences.getPassword(app));
        assertFalse(SdkPreferences.getUid(app).isEmpty());
        // The cookie string begins with an auth entry holding the session id and a uid entry, each
        // ending in ";&".
        assertTrue(SdkPreferences.getCookies(app).startsWith("auth=" + SdkPreferences.getSessionId(app) + ";&uid=" + SdkPreferences.getUid(app) + ";&"));
        // A freshly registered account has no bound phone and no authentication recorded under its
        // name.
        assertFalse(SdkPreferences.isBindingPhone(app, name));
        assertFalse(SdkPreferences.isAuthentication(app, name));
    }

    @Test
    public void wrongPasswordOrEmptyNameIsRefused() {
        String name = unique("player");
        register(name, "secret1");
        startInitedGame();
        LoginActivity login = startNext(game.get(), LoginActivity.class);
        LoginDialog dialog = dialog(login, LoginDialog.class);
        // With both fields empty, the empty-name check refuses the login with a toast before any
        // password case is reached.
        click(dialog, "btn_login");
        assertEquals(string("yyj_sdk_user_name_is_empty"), toast());
        type(dialog, "et_account", name);
        type(dialog, "et_password", "secret2");
        click(dialog, "btn_login");
        // The server's refusal message reaches both the game's report and a toast; no session is
        // stored and the login screen stays open.
        waitFor(() -> game.get().reports.contains("login error: 账号或密码错误"));
        assertEquals("账号或密码错误", toast());
        assertFalse(SdkPreferences.getLoginStatus(app));
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordEyeAutoLoginSwitchAndChangeAccount() {
        startInitedGame();
        LoginActivity login = startNext(game.get(), LoginActivity.class);
        LoginDialog dialog = dialog(login, LoginDialog.class);
        EditText password = view(dialog, "et_password");
        // The input type is set first so the toggle starts from a known value; each click on the
        // eye flips it between 129 and 144.
        password.setInputType(129);
        click(dialog, "iv_show_password");
        assertEquals(144, password.getInputType());
        click(dialog, "iv_show_password");
        assertEquals(129, password.getInputType());

        // Auto-login starts on, and each click on its icon flips the stored flag.
        assertTrue(SdkPreferences.getAutoLoginStatus(app));
        click(dialog, "iv_auto_login");
        assertFalse(SdkPreferences.getAutoLoginStatus(app));
        click(dialog, "iv_auto_login");
        assertTrue(SdkPreferences.getAutoLoginStatus(app));

        String name = unique("player");
        register(name, "secret1");
        type(dialog, "et_account", name);
        type(dialog, "et_password", "secret1");
        click(dialog, "btn_login");
        // Once login is sent, the loading dialog offers a change-account button; clicking it
        // finishes the login screen and the game gets a logout report.
        click(dialog(login, LoginLoadingDialog.class), "btn_change");
        assertTrue(login.isFinishing());
        assertTrue(game.get().reports.contains("logout"));
    }

    @Test
    public void autoLoginSignsInAtOnce() {
        // loginNewPlayer leaves a session stored with auto-login on, so the next login screen
        // signs in without any typing.
        String name = loginNewPlayer();
        SdkManager.getInstance().login();
        LoginActivity again = startNext(game.get(), LoginActivity.class);
        // A second success report for the same name can only come from the new screen's
        // auto-login.
        waitFor(() -> game.get().reports.stream().filter(r -> r.equals("login success: " + name)).count() == 2);
        assertNotNull(again);
    }

    @Test
    public void savedAccountsPickDeleteAndClear() {
        String first = unique("player");
        String second = unique("player");
        register(first, "secret1");
        register(second, "secret2");
        login(first, "secret1");
        // Logging out after each login leaves both names in the saved list and reopens the login
        // screen.
        SdkManager.getInstance().logout();
        LoginActivity login = startNext(game.get(), LoginActivity.class);
        signIn(login, second, "secret2");
        SdkManager.getInstance().logout();
        login = startNext(game.get(), LoginActivity.class);

        LoginDialog dialog = dialog(login, LoginDialog.class);
        ListView list = view(dialog, "lv_account_list");
        click(dialog, "iv_account_list");
        // The list holds the two saved names plus a clear-record item: the newer name second at
        // row 0 and the clear item last, at row 2.
        assertEquals(android.view.View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(second, list.getAdapter().getItem(0));
        assertEquals(string("yyj_sdk_clear_record"), list.getAdapter().getItem(2));

        // Deleting row 0 removes second, leaving first and the clear item, and blanks the account
        // field.
        list.getAdapter().getView(0, null, list).findViewById(ResourceUtils.getIdById(app, "iv_delete")).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("", ((TextView) view(dialog, "et_account")).getText().toString());

        // first is now at row 0; picking it signs in straight away, giving a second success report
        // for that name.
        list.performItemClick(null, 0, 0);
        waitFor(() -> game.get().reports.stream().filter(r -> r.equals("login success: " + first)).count() == 2);

        // Row 1 is now the clear-record item, which empties the saved list and the adapter.
        list.performItemClick(null, 1, 1);
        assertTrue(SdkPreferences.getLoginUserList(app).isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void weChatLoginThroughTheMediator() {
        // Installing a package with the mediator's name makes the SDK find it, so the third-party
        // login rows show.
        PackageInfo mediator = new PackageInfo();
        mediator.packageName = AppConfig.MEDIATOR_SDK_PACKAGE_NAME;
        shadowOf(app.getPackageManager()).installPackage(mediator);
        startInitedGame();
        LoginActivity login = startNext(game.get(), LoginActivity.class);
        assertEquals(View.VISIBLE, view(dialog(login, LoginDialog.class), "ll_qq_login").getVisibility());
        click(dialog(login, LoginDialog.class), "ll_wx_login");
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The WeChat row starts the mediator for a result with request code 1000 and "weixin" as
        // the way.
        assertEquals(1000, started.requestCode);
        assertEquals("weixin", started.intent.getStringExtra("way"));

        // A completed result with uid "o7x9" ends in a login reported as "wx_o7x9", the uid behind
        // a "wx_" prefix.
        Intent result = new Intent().putExtra("action", "onComplete").putExtra("uid", "o7x9").putExtra("loginWay", "weixin")
                .putExtra("openid", "open1").putExtra("unionid", "union1").putExtra("name", "Wei").putExtra("iconurl", "");
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);
        waitFor(() -> game.get().reports.contains("login success: wx_o7x9"));
        assertTrue(login.isFinishing());
        assertTrue(SdkPreferences.isThirdLogin(app));
    }

    @Test
    public void withoutTheMediatorItsApkIsOffered() {
        startInitedGame();
        LoginActivity login = startNext(game.get(), LoginActivity.class);
        click(dialog(login, LoginDialog.class), "ll_wx_login");
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.cy.yyjia.sdk.fileprovider/files/MediatorSDK.apk", install.getData().toString());
    }

    @Test
    public void logoutClearsTheSessionAndReopensLogin() {
        loginNewPlayer();
        SdkManager.getInstance().logout();
        // logout reports to the game, clears the login status, cookies and session, and starts
        // LoginActivity again.
        assertTrue(game.get().reports.contains("logout"));
        assertFalse(SdkPreferences.getLoginStatus(app));
        assertEquals("", SdkPreferences.getCookies(app));
        assertEquals("", SdkManager.getInstance().getSessionId());
        assertNotNull(startNext(game.get(), LoginActivity.class));
    }

    @Test
    public void accountGetters() {
        String name = loginNewPlayer();
        SdkManager sdk = SdkManager.getInstance();
        assertEquals(name, sdk.getUserName());
        assertEquals(SdkPreferences.getSessionId(app), sdk.getSessionId());
        assertFalse(sdk.getSessionId().isEmpty());
        assertEquals(SdkPreferences.getCookies(app), sdk.getCookies(app));
        // getUid reads the stored account id, which is empty until setAccountId stores "7".
        assertEquals("", sdk.getUid());
        SdkPreferences.setAccountId(app, "7");
        assertEquals("7", sdk.getUid());
        // 1001 is the game id GameHost installs; the game URL puts that id into the ac=play query
        // under baseUrl.
        assertEquals(1001, sdk.getGameId());
        assertEquals(SERVER.baseUrl() + "index.php?ac=play&id=1001", sdk.getGameUrl());
        assertNull(sdk.getSplashUrl());
    }

    @Test
    public void debugInfoShowsTheStoredStateOnlyWhenLoggedIn() {
        startInitedGame();
        // Before login, test() only shows a login-first toast and opens no DebugDialog.
        SdkManager.getInstance().test();
        assertEquals(string("yyj_sdk_login_first"), toast());
        assertNull(dialog(game.get(), DebugDialog.class));

        String name = signInNewPlayer();
        // setDebug(true) turns on the static LogUtils.sDebug flag.
        SdkManager.getInstance().setDebug(true);
        assertTrue(LogUtils.sDebug);
        SdkManager.getInstance().test();
        String content = ((TextView) view(dialog(game.get(), DebugDialog.class), "tv_content")).getText().toString();
        // The debug text puts the user name, login status and session id on consecutive lines.
        assertTrue(content, content.contains("用户名：" + name + "\n登录状态：true\nAUTH：" + SdkPreferences.getSessionId(app)));
    }
}
