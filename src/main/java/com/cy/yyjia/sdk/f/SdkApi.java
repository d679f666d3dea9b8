/*
 * Builds a signed form body for each platform request and posts it through HttpManager. Every
 * request starts from params(), a sorted map of game id, channel, SDK version and a timestamp in
 * seconds. Each method adds its own fields, then form() URL-encodes the pairs and appends the
 * signature that sign() computes over the raw values. Replies come back through the HttpManager
 * callbacks; getPayParams only returns the body for a payment page to send.
 */
package com.cy.yyjia.sdk.f;

import android.content.Context;

import com.cy.yyjia.sdk.b.ApiUrls;
import com.cy.yyjia.sdk.b.AppConfig;
import com.cy.yyjia.sdk.b.Constants;
import com.cy.yyjia.sdk.b.GameInfo;
import com.cy.yyjia.sdk.d.HttpManager;
import com.cy.yyjia.sdk.d.a.DataCallback;
import com.cy.yyjia.sdk.d.a.MessageCallback;
import com.cy.yyjia.sdk.h.MD5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 平台接口：每个请求都带游戏id、渠道、SDK版本和时间，并签名
 */
public class SdkApi {

    private static final String GAME_ID = "gameId";
    private static final String CHANNEL = "channel";

    /**
     * 公共参数
     */
    private static Map<String, String> params() {
        // A TreeMap keeps the keys sorted, so the body and the signature list the pairs in the
        // same order; String order is case-sensitive, with uppercase before lowercase.
        Map<String, String> params = new TreeMap<>();
        params.put(GAME_ID, String.valueOf(GameInfo.GAME_ID));
        params.put(CHANNEL, GameInfo.CHANNEL_ID);
        params.put(Constants.SDK_VERSION, AppConfig.SDKVERSION);
        // Whole seconds, rounded down: 1234567 ms is sent as "1234".
        params.put(Constants.TIME, String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * 签名：按键名排序的 key=value& 串接上 SIGN_KEY 后取MD5
     */
    private static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // Copying into a new TreeMap sorts the entries whatever map is passed in; for {a=1, b=x}
        // the text becomes "a=1&b=x&".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // The key is appended right after the trailing '&' with no separator, and the MD5 of that
        // whole string is the signature.
        return MD5Utils.toMD5(text + AppConfig.SIGN_KEY);
    }

    /**
     * @return 带签名的表单，没有的值按""发送
     */
    private static String form(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    // The null is replaced inside the map itself, because sign reads the same map
                    // afterwards and so signs "" as well.
                    entry.setValue("");
                }
                // Only values are encoded: a space becomes '+', non-ASCII becomes UTF-8 percent
                // escapes, while the signature covers the unencoded values.
                body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this wrapper only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
        // The signature pair comes last and is not signed itself, giving for example "a=1&b=x&"
        // followed by Constants.SIGN, "=" and the MD5.
        return body.append(Constants.SIGN).append('=').append(sign(params)).toString();
    }

    public static void initSDK(Context context, DataCallback callback) {
        // Init sends only the common parameters.
        HttpManager.getInstance().post(ApiUrls.URL_VERSION, form(params()), callback);
    }

    public static void login(Context context, String userName, String password, String loginWay, String uid, String openid,
                             String unionId, String name, String iconUrl, DataCallback callback) {
        Map<String, String> params = params();
        // Unused arguments, such as the social-login fields in an account login, may be null and
        // go out as empty strings.
        params.put(Constants.ACCOUNT, userName);
        params.put("password", password);
        params.put(Constants.TYPE, loginWay);
        params.put("uid", uid);
        params.put(Constants.OPENID, openid);
        params.put("unionid", unionId);
        params.put("name", name);
        params.put(Constants.ICON, iconUrl);
        HttpManager.getInstance().post(ApiUrls.URL_LOGIN, form(params), callback);
    }

    public static void register(Context context, String userName, String password, String code, String type, String openid,
                                String email, DataCallback callback) {
        Map<String, String> params = params();
        params.put(Constants.ACCOUNT, userName);
        params.put("password", password);
        params.put(Constants.CODE, code);
        params.put(Constants.TYPE, type);
        params.put(Constants.OPENID, openid);
        params.put(Constants.EMAIL, email);
        HttpManager.getInstance().post(ApiUrls.URL_REGISTER, form(params), callback);
    }

    /**
     * Takes a MessageCallback, so on success the caller receives the server's msg rather than
     * data.
     */
    public static void sendPhoneCode(Context context, String areaCode, String phone, String type, MessageCallback callback) {
        Map<String, String> params = params();
        params.put("areaCode", areaCode);
        params.put(Constants.PHONE, phone);
        params.put(Constants.TYPE, type);
        HttpManager.getInstance().post(ApiUrls.URL_GET_CODE, form(params), callback);
    }

    public static void resetPassword(Context context, String areaCode, String phone, String newPassword, String code,
                                     DataCallback callback) {
        Map<String, String> params = params();
        params.put("areaCode", areaCode);
        params.put(Constants.PHONE, phone);
        params.put(Constants.NEW_PWD, newPassword);
        params.put(Constants.CODE, code);
        HttpManager.getInstance().post(ApiUrls.URL_RESET_PASSWORD, form(params), callback);
    }

    public static void bindingPhone(Context context, String uid, String phone, String areaCode, String code, String rebind,
                                    DataCallback callback) {
        Map<String, String> params = params();
        params.put("uid", uid);
        params.put(Constants.PHONE, phone);
        params.put("areaCode", areaCode);
        params.put(Constants.CODE, code);
        params.put("rebind", rebind);
        HttpManager.getInstance().post(ApiUrls.URL_BINDING_PHONE, form(params), callback);
    }

    public static void realNameVerify(Context context, String uid, String realName, String idCard, DataCallback callback) {
        Map<String, String> params = params();
        params.put("uid", uid);
        params.put("realName", realName);
        params.put("idCard", idCard);
        HttpManager.getInstance().post(ApiUrls.URL_ID_CARD, form(params), callback);
    }

    /**
     * @param op list / add / edit
     */
    public static void subsidiaryAccount(Context context, String op, String id, String uid, String name, DataCallback callback) {
        Map<String, String> params = params();
        params.put(Constants.OP, op);
        params.put(Constants.ID, id);
        params.put("uid", uid);
        params.put("name", name);
        // The account-info address serves all sub-account operations; op chooses list, add or
        // edit.
        HttpManager.getInstance().post(ApiUrls.URL_GET_ACCOUNT_INFO, form(params), callback);
    }

    public static void uploadRole(Context context, String uid, String type, String serverId, String serverName, String roleName,
                                  String roleLevel, MessageCallback callback) {
        Map<String, String> params = params();
        params.put("uid", uid);
        params.put(Constants.TYPE, type);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        HttpManager.getInstance().post(ApiUrls.URL_GET_ROLE, form(params), callback);
    }

    /**
     * @return 支付页要POST的带签名表单
     */
    public static String getPayParams(Context context, String gameId, String uid, String time, String server, String role,
                                      String goodsId, String goodsName, String money, String cpOrderId, String ext) {
        Map<String, String> params = params();
        // put replaces the common gameId with the caller's value; the same happens to the
        // timestamp below, so the signature covers the caller's values and no key appears twice.
        params.put(GAME_ID, gameId);
        params.put("uid", uid);
        params.put(Constants.TIME, time);
        params.put("server", server);
        params.put("role", role);
        params.put("goodsId", goodsId);
        params.put("goodsName", goodsName);
        params.put("money", money);
        params.put("cpOrderId", cpOrderId);
        params.put("ext", ext);
        // Only builds the signed body; nothing is sent from here.
        return form(params);
    }
}
