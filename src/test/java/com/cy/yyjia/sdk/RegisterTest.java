/*
 * Walks the registration panels reachable from LoginDialog: phone registration, plain account
 * registration, one-key tourist registration, the screenshot button and password reset. openLogin
 * starts an inited game and returns the LoginActivity that init opened. The panels are dialog
 * fragments swapped inside that activity, so each step looks the current one up again with dialog.
 * Verification codes are read from SERVER with codeFor rather than received. After a registration
 * the login dialog returns filled in, and after a reset the screen closes; the tests then sign in
 * with the new credentials.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.c.AccountRegisterDialog;
import com.cy.yyjia.sdk.c.LoginDialog;
import com.cy.yyjia.sdk.c.OneKeyRegisterDialog;
import com.cy.yyjia.sdk.c.PhoneRegisterDialog;
import com.cy.yyjia.sdk.c.ResetPasswordDialog;
import com.cy.yyjia.sdk.d.a.MessageCallback;
import com.cy.yyjia.sdk.f.SdkApi;

import org.junit.Test;

import java.io.File;

/** Account and phone registration, tourist registration, screenshots, forgot password. */
public class RegisterTest extends SdkTestBase {

    /**
     * Fails the test if init started any activity other than LoginActivity first.
     */
    private LoginActivity openLogin() {
        startInitedGame();
        return startNext(game.get(), LoginActivity.class);
    }

    /**
     * Looks the view up by resource name and returns its text as a String.
     */
    private static String text(android.app.Fragment dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    @Test
    public void accountRegistrationBringsBackLoginWithTheNewUser() {
        LoginActivity login = openLogin();
        click(dialog(login, LoginDialog.class), "tv_register_now");
        PhoneRegisterDialog phone = dialog(login, PhoneRegisterDialog.class);
        // Each switch link replaces the current panel, so after it the phone panel is gone and
        // only the account panel is found.
        click(phone, "tv_change_common_register");
        assertNull(dialog(login, PhoneRegisterDialog.class));
        AccountRegisterDialog account = dialog(login, AccountRegisterDialog.class);
        click(account, "tv_change_tel_register");
        assertNotNull(dialog(login, PhoneRegisterDialog.class));
        click(dialog(login, PhoneRegisterDialog.class), "tv_change_common_register");
        account = dialog(login, AccountRegisterDialog.class);

        String name = unique("player");
        // A name starting with a digit fails the local check and shows the input tip; the valid
        // name is typed next.
        type(account, "et_account", "1" + name);
        click(account, "btn_enter_game");
        assertEquals(string("yyj_sdk_common_account_input_tip"), toast());
        type(account, "et_account", name);
        type(account, "et_password", "secret1");
        // Mismatched repeat passwords are refused with a toast before registration goes on.
        type(account, "et_repeat_password", "secret2");
        click(account, "btn_enter_game");
        assertEquals(string("yyj_sdk_password_different"), toast());
        type(account, "et_repeat_password", "secret1");
        click(account, "btn_enter_game");
        waitFor(() -> string("yyj_sdk_register_success").equals(toast()));
        // Idling lets the success path swap LoginDialog back in, filled with the new name and
        // password.
        idle();
        LoginDialog again = dialog(login, LoginDialog.class);
        assertEquals(name, text(again, "et_account"));
        assertEquals("secret1", text(again, "et_password"));
        click(again, "btn_login");
        waitFor(() -> game.get().reports.contains("login success: " + name));
    }

    @Test
    public void phoneRegistrationWithAreaCodeCodeAndAgreement() {
        LoginActivity login = openLogin();
        click(dialog(login, LoginDialog.class), "tv_register_now");
        PhoneRegisterDialog phone = dialog(login, PhoneRegisterDialog.class);
        // +86 is shown first, the first area code of the init config.
        assertEquals("+86", text(phone, "tv_area"));
        click(phone, "iv_area");
        ListView areas = view(phone, "lv_area_list");
        // The two area codes come from the config; row 1 shows +852, and row 0 is picked again so
        // the code is sent for +86.
        assertEquals(2, areas.getAdapter().getCount());
        areas.performItemClick(null, 1, 1);
        assertEquals("+852", text(phone, "tv_area"));
        areas.performItemClick(null, 0, 0);

        // unique("") yields six digits, such as "100005", giving the eleven-digit "13910000500".
        String number = "139" + unique("").substring(0, 6) + "00";
        type(phone, "et_tel", number);
        click(phone, "btn_send_code");
        waitFor(() -> "验证码已发送".equals(toast()));
        // codeFor reads the code the server recorded for this number and the "reg" purpose.
        type(phone, "et_identifying_code", SERVER.codeFor(number, "reg"));
        type(phone, "et_password", "secret1");
        click(phone, "btn_register");
        // Registering before the agreement icon is ticked is refused with a toast.
        assertEquals(string("yyj_sdk_please_consent_to_registration_agreement"), toast());
        click(phone, "iv_read_agreement");
        click(phone, "btn_register");
        waitFor(() -> string("yyj_sdk_register_success").equals(toast()));
        idle();
        assertEquals(number, text(dialog(login, LoginDialog.class), "et_account"));
    }

    @Test
    public void touristRegistrationTakesTheServersNameAndLogsIn() {
        LoginActivity login = openLogin();
        click(dialog(login, LoginDialog.class), "ll_tourist_login");
        OneKeyRegisterDialog tourist = dialog(login, OneKeyRegisterDialog.class);
        // The tourist name and password arrive from the server after the panel opens; the names
        // start with "yk".
        waitFor(() -> text(tourist, "et_user_name").startsWith("yk"));
        String password = text(tourist, "et_password");
        click(tourist, "iv_back");
        click(dialog(login, LoginDialog.class), "ll_tourist_login");
        OneKeyRegisterDialog again = dialog(login, OneKeyRegisterDialog.class);
        waitFor(() -> text(again, "et_user_name").startsWith("yk"));
        // Opening the panel again fetches a new password instead of reusing the first one.
        assertNotEquals(password, text(again, "et_password"));
        String name = text(again, "et_user_name");
        click(again, "iv_read_agreement");
        click(again, "btn_register");
        // Registering with the agreement ticked signs in and closes this LoginActivity.
        waitFor(login::isFinishing);
        LoginDialog dialog = dialog(startNext(game.get(), LoginActivity.class), LoginDialog.class);
        assertEquals(name, text(dialog, "et_account"));
        click(dialog, "btn_login");
        waitFor(() -> game.get().reports.contains("login success: " + name));
    }

    @Test
    public void screenshotOfARegistrationPanelGoesToTheGallery() {
        LoginActivity login = openLogin();
        click(dialog(login, LoginDialog.class), "tv_register_now");
        click(dialog(login, PhoneRegisterDialog.class), "tv_change_common_register");
        click(dialog(login, AccountRegisterDialog.class), "btn_save_screen");
        assertEquals(string("yyj_sdk_save_screen_success"), toast());
        // The screenshot is saved as a file in the public Pictures directory under "yyjia"; the
        // test expects exactly one non-empty file there.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yyjia").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void forgotPasswordResetsItAndLogsInAgain() {
        // Same scheme as the phone test: "137", six sequence digits and "11".
        String number = "137" + unique("").substring(0, 6) + "11";
        // A one-element array lets the anonymous callback set the flag that waitFor polls.
        final boolean[] sent = {false};
        // A "reg" code is sent through SdkApi first, so the server holds a code for the number
        // before it is registered as a phone account.
        SdkApi.sendPhoneCode(app, "86", number, "reg", new MessageCallback() {
            @Override
            public void onSuccess(String msg) {
                sent[0] = true;
            }

            @Override
            public void onError(int status, String msg, Exception e) {
            }
        });
        waitFor(() -> sent[0]);
        register(number, "oldpass1", SERVER.codeFor(number, "reg"), "phone");

        LoginActivity login = openLogin();
        click(dialog(login, LoginDialog.class), "tv_forget_password");
        ResetPasswordDialog reset = dialog(login, ResetPasswordDialog.class);
        // The contact link opens the kefu page in WebViewActivity.
        click(reset, "tv_contact");
        Intent contact = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(SERVER.baseUrl() + "page/kefu", contact.getStringExtra("url"));

        type(reset, "et_tel", number);
        click(reset, "btn_send_code");
        waitFor(() -> string("yyj_sdk_send_identifying_code_success").equals(toast()));
        // The reset uses the code sent for the "lostPasswd" purpose, not the registration code.
        type(reset, "et_identifying_code", SERVER.codeFor(number, "lostPasswd"));
        type(reset, "et_password", "newpass1");
        click(reset, "btn_save");
        // A successful reset closes the login screen; a later one then signs in with the new
        // password.
        waitFor(login::isFinishing);
        assertEquals(string("yyj_sdk_reset_password_success"), toast());
        signIn(startNext(game.get(), LoginActivity.class), number, "newpass1");
    }
}
