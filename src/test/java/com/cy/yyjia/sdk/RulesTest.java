/*
 * Checks the lower layers the SDK's screens rest on, with no UI: CommonUtils validators and
 * conversions, SdkPreferences' encrypted password and saved-user storage, HttpManager and SdkApi
 * error paths, and ResultParser on unreadable init replies. The network cases share the outcome
 * array, filled by the DataCallback from recorder and polled with waitFor; each case sets slot 0
 * back to null before its request, so waitFor sees only the new reply.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cy.yyjia.example.GameHost;
import com.cy.yyjia.sdk.d.HttpManager;
import com.cy.yyjia.sdk.d.a.DataCallback;
import com.cy.yyjia.sdk.f.ResultParser;
import com.cy.yyjia.sdk.f.SdkApi;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.CommonUtils;

import org.json.JSONException;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/** The rules and error paths that the SDK's calls rest on. */
public class RulesTest extends SdkTestBase {

    @Test
    public void validatorsFollowTheTips() {
        // The cases show a valid name is 6 to 20 characters, starts with a letter and holds only
        // letters, digits and underscores: five characters, 21 characters, a leading digit and a
        // hyphen all fail.
        assertTrue(CommonUtils.validateUsername("abc_12"));
        assertTrue(CommonUtils.validateUsername("a1234567890123456789"));
        assertFalse(CommonUtils.validateUsername("abc12"));
        assertFalse(CommonUtils.validateUsername("a12345678901234567890"));
        assertFalse(CommonUtils.validateUsername("1abcdef"));
        assertFalse(CommonUtils.validateUsername("abc-def"));

        // A password is 6 to 20 characters with no spaces; the empty string fails.
        assertTrue(CommonUtils.validatePass("123456"));
        assertTrue(CommonUtils.validatePass("abcDEF12345678901234"));
        assertFalse(CommonUtils.validatePass("12345"));
        assertFalse(CommonUtils.validatePass("abcDEF123456789012345"));
        assertFalse(CommonUtils.validatePass("abc 123"));
        assertFalse(CommonUtils.validatePass(""));

        // checkUserName gives the empty-name tip for blank or whitespace input and "" for an
        // accepted name, third-party names like "wx_o7x9" included.
        assertEquals(string("yyj_sdk_user_name_is_empty"), CommonUtils.checkUserName(app, ""));
        assertEquals(string("yyj_sdk_user_name_is_empty"), CommonUtils.checkUserName(app, "  "));
        assertEquals("", CommonUtils.checkUserName(app, "wx_o7x9"));
    }

    @Test
    public void metaDataValuesAndStoredPasswords() {
        // checkInt takes an int or a numeric string and gives 0 for null or non-numeric input.
        assertEquals(12, CommonUtils.checkInt(12));
        assertEquals(12, CommonUtils.checkInt("12"));
        assertEquals(0, CommonUtils.checkInt(null));
        assertEquals(0, CommonUtils.checkInt("twelve"));
        // getChannelId reads the given meta-data key and gives "0" when it is absent.
        assertEquals(GameHost.CHANNEL, CommonUtils.getChannelId(app, "CHANNEL"));
        assertEquals("0", CommonUtils.getChannelId(app, "NO_SUCH_KEY"));

        assertEquals("", CommonUtils.passwordEncrypt(""));
        assertEquals("", CommonUtils.passwordDecrypt(""));
        SdkPreferences.setPassword(app, "secret1");
        // The raw value under "password" in the "yyj_sdk_sp" file does not contain the plain text,
        // yet getPassword returns it.
        assertFalse(app.getSharedPreferences("yyj_sdk_sp", 0).getString("password", "").contains("secret1"));
        assertEquals("secret1", SdkPreferences.getPassword(app));
    }

    @Test
    public void savedUsersAreNewestFirstEncryptedAndFiltered() {
        SdkPreferences.setLoginUser(app, "first1", "pass1");
        SdkPreferences.setLoginUser(app, "second2", "pass2");
        // Saving first1 again keeps a single entry with the newest password, ordered after
        // second2; the 25-character name is not kept.
        SdkPreferences.setLoginUser(app, "first1", "pass3");
        SdkPreferences.setLoginUser(app, "a_name_of_twenty_five_chr", "pass4");
        LinkedHashMap<String, String> users = SdkPreferences.getLoginUserList(app);
        assertEquals(Arrays.asList("second2", "first1"), new ArrayList<>(users.keySet()));
        assertEquals("pass3", users.get("first1"));
        // The stored list does not contain the plain password either.
        assertFalse(app.getSharedPreferences("yyj_sdk_sp", 0).getString("loginUserList", "").contains("pass3"));
        SdkPreferences.removeAllUserName(app);
        assertTrue(SdkPreferences.getLoginUserList(app).isEmpty());
    }

    /**
     * Slot 0 holds the reply or the error status, slot 1 the message and slot 2 the exception.
     */
    private final Object[] outcome = new Object[3];

    private DataCallback recorder() {
        return new DataCallback() {
            @Override
            public void onSuccess(String result) {
                outcome[0] = result;
            }

            @Override
            public void onError(int status, String msg, Exception e) {
                outcome[0] = status;
                outcome[1] = msg;
                outcome[2] = e;
            }
        };
    }

    @Test
    public void replyEnvelopeRefusalsAndFailures() {
        // A refused login comes back through onError with status 0, the server's message and no
        // exception.
        SdkApi.login(app, "nobody", "secret1", "account", "", "", "", "", "", recorder());
        waitFor(() -> outcome[0] != null);
        assertEquals(0, outcome[0]);
        assertEquals("账号或密码错误", outcome[1]);
        assertNull(outcome[2]);

        outcome[0] = null;
        // The agreement page is HTML, not JSON, so parsing fails with STATUS_FAILURE and a
        // JSONException.
        HttpManager.getInstance().post(SERVER.baseUrl() + "page/agreement", "", recorder());
        waitFor(() -> outcome[0] != null);
        assertEquals(HttpManager.STATUS_FAILURE, outcome[0]);
        assertTrue(outcome[2] instanceof JSONException);

        outcome[0] = null;
        // A missing path fails as an IOException, and the message passed on is that exception's
        // toString().
        HttpManager.getInstance().post(SERVER.baseUrl() + "missing", "", recorder());
        waitFor(() -> outcome[0] != null);
        assertEquals(HttpManager.STATUS_FAILURE, outcome[0]);
        assertTrue(outcome[2] instanceof IOException);
        assertEquals(outcome[2].toString(), outcome[1]);
    }

    @Test
    public void unreadableInitReplyIsNull() {
        // Non-JSON text, a JSON array and an object without baseInfo all give null; an object with
        // baseInfo parses.
        assertNull(ResultParser.parseSdkInitResult("<html></html>"));
        assertNull(ResultParser.parseSdkInitResult("[]"));
        assertNull(ResultParser.parseSdkInitResult("{}"));
        assertNotNull(ResultParser.parseSdkInitResult("{\"baseInfo\":{\"quickName\":\"yk1\"}}"));
    }
}
