/*
 * Keeps the SDK's login session and account data as typed key/value entries in the preferences
 * file named by SP_NAME. Each accessor fetches the SPUtils instance for the application context
 * and reads or writes one key. Passwords go through CommonUtils.passwordEncrypt before storage and
 * passwordDecrypt on read, both for the single saved password and for each entry of the
 * remembered-account list. That list is held as one JSON array string: setLoginUser reads it
 * through getLoginUserList, merges one account, and writes the whole array back. Authentication,
 * ID card, real name, age and phone-binding values are kept per user by appending the uid to a
 * fixed key prefix.
 */
package com.cy.yyjia.sdk.f;

import android.content.Context;
import android.text.TextUtils;

import com.cy.yyjia.sdk.h.CommonUtils;
import com.cy.yyjia.sdk.h.SPUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class holds no fields besides key constants, so each call goes
 * back to the preferences store for its value.
 */
public class SdkPreferences {

    /**
     * 登录标志
     */
    private static final String ISLOGIN = "isLogin";

    /**
     * 真实姓名认证标志
     */
    private static final String REAL_NAME_AUTHENTICATION = "real_name_authentication";
    /**
     * 绑定手机标志
     */
    private static final String BINDING_PHONE = "binding_phone";

    /**
     * 身份证
     */
    private static final String AUTHENTICATION_ID_CARD = "authentication_id_card";

    /**
     * Like the other per-user keys, these are prefixes joined directly with a uid, so uid "42"
     * gives the key "authentication_age42".
     */
    private static final String AUTHENTICATION_REAL_NAME = "authentication_real_name";
    private static final String AUTHENTICATION_AGE = "authentication_age";

    /**
     * 登录的用户名
     */
    private static final String USERNAME = "userName";
    //登录的用户名列表
    private static final String USERNAME_LIST = "username_";

    /**
     * 用户登录密码
     */
    private static final String PASSWORD = "password";

    /**
     * 上次Cookies
     */
    private static final String COOKIES = "cookies";

    /**
     * CP方使用的用户uid
     */
    private static final String UID = "uid";

    /**
     * 账号统一的id
     */
    private static final String ACCOUNT_ID = "account_id";

    /**
     * 是否第三方登录
     */
    private static final String ISTHIRDLOGIN = "isThirdLogin";

    /**
     * 是否同意服务器协议
     */
    private static final String ISAGREE = "isAgree";

    /**
     * 是否自动登录
     */
    private static final String ISAUTOLOGIN = "isAutoLogin";

    /**
     * session id
     */
    private static final String SESSIONID = "sessionId";

    /**
     * 登录过的账号
     */
    private static final String LOGINUSERLIST = "loginUserList";

    //保存登录用户的文件，和文件名
    private static final String SP_NAME = "yyj_sdk_sp";

    /**
     * 保存登录状态
     *
     * @param context     context
     * @param isLoginTemp isLoginTemp
     */
    public static void setLoginStatus(Context context, boolean isLoginTemp) {

        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(ISLOGIN, isLoginTemp);
    }

    /**
     * 获取登录状态
     *
     * @return 是否已登录
     */
    public static boolean getLoginStatus(Context context) {

        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getBoolean(ISLOGIN, false);
    }

    /**
     * 保存是否同意 SDK用户协议
     *
     * @param context context
     */
    public static void setIsAgree(Context context, boolean isAgree) {

        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(ISAGREE, isAgree);
    }

    /**
     * 获取是否同意 SDK用户协议
     *
     * @param context context
     * @return boolean
     */
    public static boolean getIsAgree(Context context) {

        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getBoolean(ISAGREE, false);
    }

    /**
     * 保存上次用户Cookies
     *
     * @param context context
     * @param cookies cookies
     */
    public static void setCookies(Context context, String cookies) {

        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(COOKIES, cookies);
    }

    /**
     * 获取上次用户Cookies
     *
     * @param context context
     * @return Cookies
     */
    public static String getCookies(Context context) {

        // Uses the one-argument getString, so the result for a missing key is whatever SPUtils
        // returns by default, unlike getSessionId which asks for "" explicitly.
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString(COOKIES);
    }

    /**
     * 保存SESSIONID
     *
     * @param context   context
     * @param sessionId sessionId
     */
    public static void setSessionId(Context context, String sessionId) {

        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(SESSIONID, sessionId);
    }

    /**
     * 获取SESSIONID
     *
     * @param context context
     * @return SESSIONID
     */
    public static String getSessionId(Context context) {

        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString(SESSIONID, "");
    }

    /**
     * 保存UID
     *
     * @param context context
     * @param uid     uid
     */
    public static void setUid(Context context, String uid) {

        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(UID, uid);
    }

    /**
     * 获取uid
     *
     * @param context context
     * @return uid
     */
    public static String getUid(Context context) {

        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString(UID, "");
    }

    public static void setAccountId(Context context, String accountId) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(ACCOUNT_ID, accountId);
    }

    public static String getAccountId(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString(ACCOUNT_ID, "");
    }

    /**
     * Removes the whole remembered-account array in one call; the "username_N" keys written by
     * getLoginUserList are not touched.
     */
    public static void removeAllUserName(Context context) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).remove(LOGINUSERLIST);
    }

    /**
     * The key is the raw username itself, the same key setUserNameByUser writes, with no prefix.
     */
    public static void removeUserByUserName(Context context, String username) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).remove(username);
    }

    /**
     * Stores pwd under a key equal to username. getLoginUserList calls this with keys
     * "username_0", "username_1", ... and the account name as the value.
     */
    public static void setUserNameByUser(Context context, String username, String pwd) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(username, pwd);
    }

    public static String getUserNameByUser(Context context, String username) {
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString(username, "");
    }

    public static void removeUserName(Context context) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).remove(USERNAME);
    }

    /**
     * 保存用户名
     *
     * @param context  context
     * @param username username
     */
    public static void setUserName(Context context, String username) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(USERNAME, username);
    }

    /**
     * 获取当前用户名
     *
     * @param context context
     * @return username
     */
    public static String getUserName(Context context) {

        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString(USERNAME, "");
    }

    public static void removeUserPassword(Context context) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).remove(PASSWORD);
    }

    /**
     * 保存密码
     *
     * @param context  context
     * @param password password
     */
    public static void setPassword(Context context, String password) {

        // Callers pass plain text here and get plain text back from getPassword; only the stored
        // form is encrypted.
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(PASSWORD, CommonUtils.passwordEncrypt(password));
    }

    /**
     * 获取当前密码
     *
     * @param context context
     * @return password
     */
    public static String getPassword(Context context) {

        // A missing key yields "", which is still handed to passwordDecrypt, so the result for an
        // unset password depends on CommonUtils.
        return CommonUtils.passwordDecrypt(SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString(PASSWORD, ""));
    }

    /**
     * 设置自动登录状态标志位
     *
     * @param context context
     */
    public static void setAutoLoginStatus(Context context, boolean isAutoLoginTemp) {

        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(ISAUTOLOGIN, isAutoLoginTemp);
    }

    /**
     * 获取自动登录状态标志位
     *
     * @param context context
     * @return is auto login
     */
    public static boolean getAutoLoginStatus(Context context) {

        // Defaults to true, so auto-login counts as on until it is explicitly set to false.
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getBoolean(ISAUTOLOGIN, true);
    }

    /**
     * 保存已登录的多个用户
     *
     * @param context  context
     * @param username username
     * @param password password
     */
    public static void setLoginUser(Context context, String username, String password) {

        // The map comes from the decoded stored array, so its passwords are plain text and get
        // re-encrypted when the array is rebuilt below.
        LinkedHashMap<String, String> map = getLoginUserList(context);

        // On a LinkedHashMap, putting an existing username only replaces its password and keeps
        // its position; a new username is appended at the end.
        map.put(username, password);

        // 通过ArrayList构造函数把map.entrySet()转换成list
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        //倒序排列
        ListIterator<Map.Entry<String, String>> iterator = list.listIterator(map.size());

        String userListStr = "[";
        while (iterator.hasPrevious()) {

            Map.Entry<String, String> entry = iterator.previous();

            // JSONObject.quote adds the quotes and escapes the name and the encrypted password, so
            // names with quotes or backslashes still give valid JSON. The "userName" literal must
            // match the field getLoginUserList reads.
            userListStr += "{\"" + "userName" + "\":" + JSONObject.quote(entry.getKey()) + ",\"" + PASSWORD + "\":" + JSONObject.quote(CommonUtils.passwordEncrypt(entry.getValue())) + "},";
        }

        // Drops the trailing comma after the last object. The map always holds at least the entry
        // just put, so there is always a comma to remove.
        userListStr = userListStr.substring(0, userListStr.length() - 1);

        userListStr += "]";
        // Overwrites the previous array completely; no entries are kept outside the rebuilt
        // string.
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(LOGINUSERLIST, userListStr);

    }

    /**
     * 获取已登录的用户名
     *
     * @param context context
     * @return map
     */
    public static LinkedHashMap<String, String> getLoginUserList(Context context) {

        // Returns "" when nothing has been saved, which skips parsing and yields an empty map.
        String userListStr = SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString(LOGINUSERLIST, "");
        // LinkedHashMap是有序的Map
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        if (!TextUtils.isEmpty(userListStr)) {
            try {
                JSONArray jsonArray = new JSONArray(userListStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String username = jsonObj.getString("userName");
                    // Reading the list also rewrites "username_0", "username_1", ... to the name
                    // at each array index, including names the length check below then leaves out
                    // of the map.
                    setUserNameByUser(context, USERNAME_LIST + i, username);
                    //密码经过加密保存
                    String password = CommonUtils.passwordDecrypt(jsonObj.getString(PASSWORD));

                    //过滤长度不小于25的无效的数据
                    if (username.length() < 25 && username.length() > 0) {
                        map.put(username, password);
                    }
                }
            } catch (JSONException e) {
                // A malformed string or a missing field ends the loop. Entries parsed before the
                // error stay in the returned map, so a partly bad array yields a partial list.
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * 用于判断是否第三方登录了平台
     *
     * @param context
     * @return
     */
    public static boolean isThirdLogin(Context context) {

        // Defaults to true when the flag was never written.
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getBoolean(ISTHIRDLOGIN, true);
    }

    public static void setThirdLogin(Context context, boolean isThirdLoginTemp) {

        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(ISTHIRDLOGIN, isThirdLoginTemp);
    }

    /**
     * 真实姓名认证
     *
     * @param isAuthentication 是否认证
     */
    public static void setAuthentication(Context context, boolean isAuthentication, String uid) {

        // The key is the prefix joined with uid by string concatenation, so a null uid gives the
        // key "real_name_authenticationnull" and not an exception.
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(REAL_NAME_AUTHENTICATION + uid, isAuthentication);
    }

    /**
     * 获取真实姓名认证
     * 是否认证 UID
     */
    public static boolean isAuthentication(Context context, String uid) {

        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getBoolean(REAL_NAME_AUTHENTICATION + uid, false);
    }

    /**
     * 设置身份证
     *
     * @param IDCard 身份证
     * @param uid    UID
     */
    public static void setIDCard(Context context,String IDCard,String uid) {

        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(AUTHENTICATION_ID_CARD + uid, IDCard);
    }

    /**
     * 获取身份证
     * UID
     * @return 身份证
     */
    public static String getIDCard(Context context,String uid) {

        // Like getCookies, this uses the one-argument getString, so an unset ID card returns
        // SPUtils' default value.
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString(AUTHENTICATION_ID_CARD + uid);
    }

    /**
     * 设置真名
     *
     * @param realName 真名
     * @param uid      uid
     */
    public static void setRealName(Context context,String realName, String uid) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(AUTHENTICATION_REAL_NAME + uid, realName);
    }

    /**
     * 获取真名
     * UID
     * @return 真名
     */
    public static String getRealName(Context context,String uid) {

        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString(AUTHENTICATION_REAL_NAME + uid);
    }

    /**
     * 设置年龄
     *
     * @param age 年龄
     */
    public static void setAge(Context context,String age, String uid) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(AUTHENTICATION_AGE + uid, age);
    }

    /**
     * 获取年龄
     * UID
     * @return 年龄
     */
    public static String getAge(Context context,String uid) {

        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString(AUTHENTICATION_AGE + uid);
    }

    /**
     * 绑定手机
     *
     * @param isBindingPhone 是否绑定
     */
    public static void setBindingPhone(Context context,boolean isBindingPhone, String uid) {

        // Stored per uid, so each account on the device keeps its own binding flag.
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(BINDING_PHONE +uid , isBindingPhone);
    }

    /**
     * 获取是否绑定手机
     * 是否绑定 UID
     */
    public static boolean isBindingPhone(Context context, String uid) {

        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getBoolean(BINDING_PHONE + uid, false);
    }

    public static void clear(Context context){
        // Calls the one-argument getInstance with the caller's context and no SP_NAME, so which
        // store is cleared is decided by SPUtils and not by the file name used everywhere else.
        SPUtils.getInstance(context).clear();
    }

}
