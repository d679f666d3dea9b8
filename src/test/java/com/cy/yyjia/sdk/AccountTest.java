/*
 * Robolectric tests that drive the account features through SdkManager and SdkCenter: role upload,
 * real-name checks, phone binding, sub-accounts, switching account and the notice page. They check
 * the results through toasts, dialogs, stored preferences and the game's list of reports. Most
 * tests begin with a logged-in player and use waitFor to poll until the test server's answer
 * arrives before asserting.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.a.SubsidiaryAdapter;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.b.AppConfig;
import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.c.BindPhoneDialog;
import com.cy.yyjia.sdk.c.LogoutDialog;
import com.cy.yyjia.sdk.c.ModifySubsidiaryDialog;
import com.cy.yyjia.sdk.c.NoticeDialog;
import com.cy.yyjia.sdk.c.RealNameDialog;
import com.cy.yyjia.sdk.c.SubsidiaryAccountDialog;
import com.cy.yyjia.sdk.c.SubsidiaryTipDialog;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.JsonUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;

/** Roles, real name, bind phone, sub-accounts, switch account, notice. */
public class AccountTest extends SdkTestBase {

    @Test
    public void uploadRoleShowsTheServersAnswer() {
        loginNewPlayer();
        SdkManager.getInstance().uploadRole("1", "S1", "Hero", "10");
        // The toast repeats the name Hero and level 10 passed to uploadRole, so it shows the
        // server's answer reached the game.
        waitFor(() -> "角色已上传：Hero Lv.10".equals(toast()));
    }

    @Test
    public void realNameIsVerifiedAndStored() {
        startInitedGame();
        SdkManager.getInstance().realNameAuthentication();
        // Before any login the call only toasts a prompt and opens no dialog.
        assertEquals(string("yyj_sdk_login_first"), toast());
        assertNull(dialog(game.get(), RealNameDialog.class));

        signInNewPlayer();
        SdkManager.getInstance().realNameAuthentication();
        RealNameDialog dialog = dialog(game.get(), RealNameDialog.class);
        type(dialog, "et_user_name", "张三");
        type(dialog, "et_id_num", "11010119900101123X");
        click(dialog, "btn_submit");
        waitFor(() -> string("yyj_sdk_verify_successful").equals(toast()));
        SdkManager sdk = SdkManager.getInstance();
        // After the success toast, the name and id number are readable back from SdkManager.
        assertTrue(sdk.isAuthentication());
        assertEquals("张三", sdk.getRealName());
        assertEquals("11010119900101123X", sdk.getIDCard());
        // The age comes from the birth date inside the id number, the same one built with
        // LocalDate.of, counted in whole years up to today.
        assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears()), sdk.getAge());
    }

    @Test
    public void realNameRefusedKeepsTheDialog() {
        loginNewPlayer();
        SdkManager.getInstance().realNameAuthentication();
        RealNameDialog dialog = dialog(game.get(), RealNameDialog.class);
        type(dialog, "et_user_name", "张三");
        type(dialog, "et_id_num", "123");
        // A 3-digit id fails the format check. The error toast comes back, the player stays
        // unverified and the dialog stays open for another try.
        click(dialog, "btn_submit");
        waitFor(() -> "身份证号格式不正确".equals(toast()));
        assertFalse(SdkManager.getInstance().isAuthentication());
        assertNotNull(dialog(game.get(), RealNameDialog.class));
    }

    @Test
    public void bindPhoneWithItsCode() {
        String name = loginNewPlayer();
        BindPhoneDialog bind = new BindPhoneDialog();
        bind.showDialog(game.get());
        bind = dialog(game.get(), BindPhoneDialog.class);
        // Opened directly like this, the dialog shows its close button.
        assertEquals(View.VISIBLE, view(bind, "iv_dismiss").getVisibility());
        type(bind, "et_tel", "13600000001");
        click(bind, "btn_send_code");
        waitFor(() -> "验证码已发送".equals(toast()));
        // Picks a code sure to differ from the real one: 000001 if the real code is 000000, else
        // 000000, so the first try always fails.
        type(bind, "et_identifying_code", "000000".equals(SERVER.codeFor("13600000001", "code")) ? "000001" : "000000");
        click(bind, "btn_verification_complete");
        waitFor(() -> "验证码错误".equals(toast()));
        type(bind, "et_identifying_code", SERVER.codeFor("13600000001", "code"));
        click(bind, "btn_verification_complete");
        waitFor(() -> string("yyj_sdk_binding_successful").equals(toast()));
        // Binding is stored per user name, here the name loginNewPlayer returned.
        assertTrue(SdkPreferences.isBindingPhone(app, name));
    }

    @Test
    public void subAccountsListAddRenameExplainAndEnter() {
        loginNewPlayer();
        SdkCenter.getInstance().showSubsidiaryView();
        SubsidiaryAccountDialog subs = dialog(game.get(), SubsidiaryAccountDialog.class);
        ListView list = view(subs, "listView");
        // Waits for the adapter before reading it; a new player has no sub-accounts yet.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());

        click(subs, "tv_add_account");
        ModifySubsidiaryDialog add = dialog(game.get(), ModifySubsidiaryDialog.class);
        // The shared add/rename dialog shows the add title when opened from tv_add_account.
        assertEquals(string("yyj_sdk_add_subsidiary"), ((TextView) view(add, "tv_title")).getText().toString());
        type(add, "et_nickname", "alt");
        click(add, "btn_ok");
        waitFor(() -> list.getAdapter().getCount() == 1);

        // getView with a null convertView builds a fresh row for position 0, which the test can
        // read and click without scrolling.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("alt", ((TextView) row.findViewById(ResourceUtils.getIdById(app, "tv_name"))).getText().toString());
        row.findViewById(ResourceUtils.getIdById(app, "tv_modify")).performClick();
        ModifySubsidiaryDialog edit = dialog(game.get(), ModifySubsidiaryDialog.class);
        // The rename dialog opens prefilled with the current nickname.
        assertEquals("alt", ((TextView) view(edit, "et_nickname")).getText().toString());
        type(edit, "et_nickname", "main");
        click(edit, "btn_ok");
        waitFor(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(ResourceUtils.getIdById(app, "tv_name")))
                .getText().toString().equals("main"));

        click(subs, "iv_explain");
        assertNotNull(dialog(game.get(), SubsidiaryTipDialog.class));

        // Counts the game's reports first, so the test can check that entering adds exactly one
        // more.
        int logins = game.get().reports.size();
        list.getAdapter().getView(0, null, list).findViewById(ResourceUtils.getIdById(app, "tv_go")).performClick();
        idle();
        assertEquals(logins + 1, game.get().reports.size());
        // Entering signs in as the sub-account: a uid is set, the list closes, and the bind phone,
        // real name and notice dialogs open.
        assertFalse(SdkManager.getInstance().getUid().isEmpty());
        assertNull(dialog(game.get(), SubsidiaryAccountDialog.class));
        assertNotNull(dialog(game.get(), BindPhoneDialog.class));
        assertNotNull(dialog(game.get(), RealNameDialog.class));
        assertNotNull(dialog(game.get(), NoticeDialog.class));
    }

    @Test
    public void subAccountAddedAfterAFailedListLoadShows() {
        loginNewPlayer();
        String key = AppConfig.SIGN_KEY;
        // The wrong key is for the list request only; the finally puts the real key back so later
        // requests and tests sign correctly.
        AppConfig.SIGN_KEY = "wrong";
        SubsidiaryAccountDialog subs;
        ListView list;
        try {
            SdkCenter.getInstance().showSubsidiaryView();
            subs = dialog(game.get(), SubsidiaryAccountDialog.class);
            list = view(subs, "listView");
            waitFor(() -> list.getAdapter() != null);
        } finally {
            AppConfig.SIGN_KEY = key;
        }
        // After the failed load the list is empty, yet adding must still show the new row.
        assertEquals(0, list.getAdapter().getCount());
        click(subs, "tv_add_account");
        ModifySubsidiaryDialog add = dialog(game.get(), ModifySubsidiaryDialog.class);
        type(add, "et_nickname", "alt");
        click(add, "btn_ok");
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void recycledSubAccountRowOfAnotherStatusShowsNoOtherAccount() {
        List<SubsidiaryInfo> accounts = JsonUtils.jsonToList(
                "[{\"id\":\"1\",\"name\":\"alt\",\"status\":\"no\"},{\"id\":\"2\",\"name\":\"off\",\"status\":\"yes\"}]", SubsidiaryInfo.class);
        SubsidiaryAdapter adapter = new SubsidiaryAdapter(app, accounts, null);
        ListView parent = new ListView(app);
        View row = adapter.getView(0, null, parent);
        // Passing row 0 back as convertView for position 1 must reuse the same view object.
        assertSame(row, adapter.getView(1, row, parent));
        // The reused row must keep nothing from account alt: no name, and no click listener on
        // enter or rename.
        assertEquals("", ((TextView) row.findViewById(ResourceUtils.getIdById(app, "tv_name"))).getText().toString());
        assertFalse(row.findViewById(ResourceUtils.getIdById(app, "tv_go")).hasOnClickListeners());
        assertFalse(row.findViewById(ResourceUtils.getIdById(app, "tv_modify")).hasOnClickListeners());
    }

    @Test
    public void switchAccountUsesTheGamesListenerOrTheSubAccounts() {
        loginNewPlayer();
        LogoutDialog logout = new LogoutDialog();
        // switchAccount gets the dialog before it is shown. With no game listener set, change
        // leads to the sub-account list, whose switch button logs out and starts LoginActivity.
        SdkManager.getInstance().switchAccount(logout);
        logout.showDialog(game.get());
        click(dialog(game.get(), LogoutDialog.class), "btn_change");
        click(dialog(game.get(), SubsidiaryAccountDialog.class), "tv_switch_account");
        assertTrue(game.get().reports.contains("logout"));
        assertNotNull(startNext(game.get(), LoginActivity.class));

        final boolean[] changed = {false};
        // Once a listener is set, change calls it instead. The finally clears it, so other tests
        // keep the default path.
        SdkManager.getInstance().setSwitchAccountListener(() -> changed[0] = true);
        try {
            LogoutDialog second = new LogoutDialog();
            SdkManager.getInstance().switchAccount(second);
            second.showDialog(game.get());
            idle();
            click(second, "btn_change");
            assertTrue(changed[0]);

            LogoutDialog third = new LogoutDialog();
            third.showDialog(game.get());
            idle();
            // Login status is set true just before the click, so the false afterwards proves the
            // ok button cleared it.
            SdkPreferences.setLoginStatus(app, true);
            click(third, "btn_ok");
            // Two logouts in all: one from the first switch and one from this ok button.
            assertEquals(2, game.get().reports.stream().filter("logout"::equals).count());
            assertFalse(SdkPreferences.getLoginStatus(app));
        } finally {
            SdkManager.getInstance().setSwitchAccountListener(null);
        }
    }

    @Test
    public void noticeShowsItsPageAndClosesOnDismissLink() {
        loginNewPlayer();
        new NoticeDialog().showDialog(game.get());
        NoticeDialog notice = dialog(game.get(), NoticeDialog.class);
        WebView web = view(notice, "web_view");
        String url = SERVER.baseUrl() + "page/notice";
        // The Robolectric shadow of the platform WebView inside the X5 one reports the url it last
        // loaded, here page/notice on the test server.
        assertEquals(url, org.robolectric.Shadows.shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        // Other urls are not intercepted; the notice url with ac=dismiss is, and handling it
        // closes the dialog.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, SERVER.baseUrl() + "page/other"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, url + "?ac=dismiss"));
        assertNull(dialog(game.get(), NoticeDialog.class));
    }
}
