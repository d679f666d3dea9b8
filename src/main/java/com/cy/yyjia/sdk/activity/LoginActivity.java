/*
 * Receives the result of an external third-party login under request code 1000. A completed result
 * goes to thirdPartyLogin, which builds prefixed credentials from the returned uid and calls
 * SdkApi.login; any other action shows LoginDialog again. When the server succeeds, the response's
 * cookies and user profile are written to SdkPreferences, the SDK login listener is notified and
 * the activity finishes. When it fails, the listener's error callback is notified instead.
 * onBackPressed is empty, so the back key does not close this activity.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.cy.yyjia.sdk.b.Constants;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.c.LoadingDialog;
import com.cy.yyjia.sdk.c.LoginDialog;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.d.a.DataCallback;
import com.cy.yyjia.sdk.f.SdkApi;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.JsonUtils;
import com.cy.yyjia.sdk.h.LogUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.cy.yyjia.sdk.h.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    private LoginActivity mActivity;
    private LoginDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // 隐藏窗体标题,一定要在setContentView之前指定
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is kept in a field so that onActivityResult can show it again when the
        // external login does not complete.
        loginDialog = new LoginDialog(mActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 is handled. The loading dialog is stopped before the branch, so
        // it is already gone whether the flow continues to the server or shows the login dialog
        // again.
        if (requestCode == 1000) {
            String action = data.getStringExtra("action");
            LoadingDialog.stopDialog();
            if (action.equals("onComplete")) {
                thirdPartyLogin(requestCode, resultCode, data);
            } else {
                //返回第三方平台登录的dialog
                loginDialog.showDialog(mActivity);
            }
        }
    }

    private void thirdPartyLogin(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored here, so the stopDialog call in
        // onActivityResult is the only cleanup for them.
        if (resultCode == RESULT_OK) {
            String action = data.getStringExtra("action");
            final String uid = data.getStringExtra("uid");
            String openid = data.getStringExtra("openid");
            String unionId = data.getStringExtra("unionid");
            String iconurl = data.getStringExtra("iconurl");
            String name = data.getStringExtra("name");
            String loginWay = data.getStringExtra("loginWay");
            try {
                // The uid is URL-encoded as UTF-8 and used twice: with a wx_ or qq_ prefix as the
                // login name, and bare as the password. For example, uid "a b" gives login name
                // wx_a+b and password a+b. UTF-8 is a charset every Java platform must support.
                String userNameUid = URLEncoder.encode(uid, "UTF-8");
                // An empty uid finishes the activity without calling the server. A loginWay that
                // matches neither constant makes no call and leaves the activity open.
                if ("onComplete".equals(action) && !TextUtils.isEmpty(uid)) {
                    if (action.equals("onComplete")) {
                        if (loginWay.equals(Constants.REGISTER_WEIXIN)) {
                            login("wx_" + URLEncoder.encode(uid, "UTF-8"), userNameUid, "wx_" + URLEncoder.encode(uid, "UTF-8"), URLEncoder.encode(uid, "UTF-8"), Constants.REGISTER_WEIXIN, uid, openid, unionId, name, iconurl);
                        } else if (loginWay.equals(Constants.REGISTER_QQ)) {
                            login("qq_" + URLEncoder.encode(uid, "UTF-8"), userNameUid, "qq_" + URLEncoder.encode(uid, "UTF-8"), URLEncoder.encode(uid, "UTF-8"), Constants.REGISTER_QQ, uid, openid, unionId, name, iconurl);
                        }
                    }
                } else {
                    LoadingDialog.stopDialog();
                    // 进入游戏
                    mActivity.finish();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            LogUtils.D("thirdPartyLogin onComplete");
        }
    }

    @Override
    public void onBackPressed() {// 点击了返回
        // 不关闭
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * userName and password are only stored locally after success; the server is called with
     * loginName and loginPassword.
     */
    private void login(String userName, String password, String loginName, String loginPassword, String loginWay, String uid, String openid, String unionId, String name, String iconurl) {
        // Only loginName and loginPassword are sent as credentials, together with the raw uid,
        // openid, unionId, name and iconurl. The callback below handles both outcomes, and every
        // path through it ends by finishing the activity.
        SdkApi.login(mActivity, loginName, loginPassword, loginWay, uid, openid, unionId, name, iconurl, new DataCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonData = new JSONObject(data);
                    // The cookies array is flattened into one string of name=value pairs, each
                    // ending in ";&"; for example a=1 and auth_x=2 become a=1;&auth_x=2;&. Every
                    // cookie whose name contains auth is written as the session id, so when
                    // several match, the last one is kept.
                    List<CookiesInfo> cookiesInfoList = JsonUtils.jsonToList(jsonData.getString("cookies"), CookiesInfo.class);
                    String cookies = "";
                    for (CookiesInfo info : cookiesInfoList) {
                        if (info.getName().contains("auth")) {
                            SdkPreferences.setSessionId(mActivity, info.getValue());
                        }
                        cookies = cookies + info.getName() + "=" + info.getValue() + ";&";
                    }
                    SdkPreferences.setCookies(mActivity, cookies);

                    // userInfo arrives as a JSON string nested inside the response and is parsed a
                    // second time. getString throws JSONException if any of the five keys is
                    // missing, which sends control to the catch below before anything from
                    // userInfo is stored.
                    String userInfo = jsonData.getString("userInfo");
                    JSONObject jsonUserInfo = new JSONObject(userInfo);
                    String uid = jsonUserInfo.getString("uid");
                    String realName = jsonUserInfo.getString("realName");
                    String idCard = jsonUserInfo.getString("idCard");
                    String age = jsonUserInfo.getString("age");
                    String telphone = jsonUserInfo.getString("telphone");

                    SdkPreferences.setUid(mActivity, uid);
                    SdkPreferences.setUserName(mActivity, userName);
                    SdkPreferences.setPassword(mActivity, password);
                    SdkPreferences.setLoginStatus(mActivity, true);
                    SdkPreferences.setThirdLogin(mActivity, true);

                    SdkPreferences.setLoginUser(mActivity, userName, password);

                    // The phone-binding and authentication flags depend on whether telphone and
                    // idCard are empty. They are keyed by the user name read back from
                    // preferences, so setUserName has to run before these calls.
                    if (TextUtils.isEmpty(telphone)) {
                        SdkPreferences.setBindingPhone(mActivity, false, SdkPreferences.getUserName(mActivity));
                    } else {
                        SdkPreferences.setBindingPhone(mActivity, true, SdkPreferences.getUserName(mActivity));
                    }
                    if (TextUtils.isEmpty(idCard)) {
                        SdkPreferences.setAuthentication(mActivity, false, SdkPreferences.getUserName(mActivity));
                    } else {
                        SdkPreferences.setAuthentication(mActivity, true, SdkPreferences.getUserName(mActivity));
                    }

                    SdkPreferences.setRealName(mActivity, realName, SdkPreferences.getUserName(mActivity));
                    SdkPreferences.setIDCard(mActivity, idCard, SdkPreferences.getUserName(mActivity));
                    SdkPreferences.setAge(mActivity, age, SdkPreferences.getUserName(mActivity));

                    // 第三方登录成功回调
                    SdkCenter.getInstance().getLoginListener().onSuccess();

                    SdkCenter.getInstance().isInit = true;

                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_success"));

                    // 进入游戏
                    mActivity.finish();
                } catch (JSONException e) {
                    // A malformed response finishes the activity and passes the exception text to
                    // the login error callback. The stopDialog call after the try runs in both the
                    // success and failure cases.
                    e.printStackTrace();
                    mActivity.finish();
                    // 第三方登录失败回调
                    SdkCenter.getInstance().getLoginListener().onError(e.toString());
                }
                LoadingDialog.stopDialog();
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                // 第三方登录失败回调
                SdkCenter.getInstance().getLoginListener().onError(msg);
                // The server message goes both to the login listener and to a toast, and then the
                // activity closes.
                ToastUtils.showShortToast(mActivity, msg);
                LoadingDialog.stopDialog();
                // 进入游戏
                mActivity.finish();
            }

        });
    }
}
