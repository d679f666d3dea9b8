package com.cy.yyjia.sdk.f;

import android.content.Context;

import com.cy.yyjia.sdk.b.c;
import com.cy.yyjia.sdk.b.d;
import com.cy.yyjia.sdk.b.e;
import com.cy.yyjia.sdk.d.a_2;
import com.cy.yyjia.sdk.h.h;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 平台接口：每个请求都带游戏id、渠道、SDK版本和时间，并签名
 */
public class a {

    private static final String GAME_ID = "gameId";
    private static final String CHANNEL = "channel";

    /**
     * 公共参数
     */
    private static Map<String, String> params() {
        Map<String, String> params = new TreeMap<>();
        params.put(GAME_ID, String.valueOf(d.GAME_ID));
        params.put(CHANNEL, d.CHANNEL_ID);
        params.put(c.SDK_VERSION, com.cy.yyjia.sdk.b.a.SDKVERSION);
        params.put(c.TIME, String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * 签名：按键名排序的 key=value& 串接上 SIGN_KEY 后取MD5
     */
    private static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return h.toMD5(text + com.cy.yyjia.sdk.b.a.SIGN_KEY);
    }

    /**
     * @return 带签名的表单，没有的值按""发送
     */
    private static String form(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    entry.setValue("");
                }
                body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.append(c.SIGN).append('=').append(sign(params)).toString();
    }

    public static void initSDK(Context context, com.cy.yyjia.sdk.d.a.a callback) {
        a_2.getInstance().post(e.URL_VERSION, form(params()), callback);
    }

    public static void login(Context context, String userName, String password, String loginWay, String uid, String openid,
                             String unionId, String name, String iconUrl, com.cy.yyjia.sdk.d.a.a callback) {
        Map<String, String> params = params();
        params.put(c.ACCOUNT, userName);
        params.put("password", password);
        params.put(c.TYPE, loginWay);
        params.put("uid", uid);
        params.put(c.OPENID, openid);
        params.put("unionid", unionId);
        params.put("name", name);
        params.put(c.ICON, iconUrl);
        a_2.getInstance().post(e.URL_LOGIN, form(params), callback);
    }

    public static void register(Context context, String userName, String password, String code, String type, String openid,
                                String email, com.cy.yyjia.sdk.d.a.a callback) {
        Map<String, String> params = params();
        params.put(c.ACCOUNT, userName);
        params.put("password", password);
        params.put(c.CODE, code);
        params.put(c.TYPE, type);
        params.put(c.OPENID, openid);
        params.put(c.EMAIL, email);
        a_2.getInstance().post(e.URL_REGISTER, form(params), callback);
    }

    public static void sendPhoneCode(Context context, String areaCode, String phone, String type, com.cy.yyjia.sdk.d.a.b callback) {
        Map<String, String> params = params();
        params.put("areaCode", areaCode);
        params.put(c.PHONE, phone);
        params.put(c.TYPE, type);
        a_2.getInstance().post(e.URL_GET_CODE, form(params), callback);
    }

    public static void resetPassword(Context context, String areaCode, String phone, String newPassword, String code,
                                     com.cy.yyjia.sdk.d.a.a callback) {
        Map<String, String> params = params();
        params.put("areaCode", areaCode);
        params.put(c.PHONE, phone);
        params.put(c.NEW_PWD, newPassword);
        params.put(c.CODE, code);
        a_2.getInstance().post(e.URL_RESET_PASSWORD, form(params), callback);
    }

    public static void bindingPhone(Context context, String uid, String phone, String areaCode, String code, String rebind,
                                    com.cy.yyjia.sdk.d.a.a callback) {
        Map<String, String> params = params();
        params.put("uid", uid);
        params.put(c.PHONE, phone);
        params.put("areaCode", areaCode);
        params.put(c.CODE, code);
        params.put("rebind", rebind);
        a_2.getInstance().post(e.URL_BINDING_PHONE, form(params), callback);
    }

    public static void realNameVerify(Context context, String uid, String realName, String idCard, com.cy.yyjia.sdk.d.a.a callback) {
        Map<String, String> params = params();
        params.put("uid", uid);
        params.put("realName", realName);
        params.put("idCard", idCard);
        a_2.getInstance().post(e.URL_ID_CARD, form(params), callback);
    }

    /**
     * @param op list / add / edit
     */
    public static void subsidiaryAccount(Context context, String op, String id, String uid, String name, com.cy.yyjia.sdk.d.a.a callback) {
        Map<String, String> params = params();
        params.put(c.OP, op);
        params.put(c.ID, id);
        params.put("uid", uid);
        params.put("name", name);
        a_2.getInstance().post(e.URL_GET_ACCOUNT_INFO, form(params), callback);
    }

    public static void uploadRole(Context context, String uid, String type, String serverId, String serverName, String roleName,
                                  String roleLevel, com.cy.yyjia.sdk.d.a.b callback) {
        Map<String, String> params = params();
        params.put("uid", uid);
        params.put(c.TYPE, type);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        a_2.getInstance().post(e.URL_GET_ROLE, form(params), callback);
    }

    /**
     * @return 支付页要POST的带签名表单
     */
    public static String getPayParams(Context context, String gameId, String uid, String time, String server, String role,
                                      String goodsId, String goodsName, String money, String cpOrderId, String ext) {
        Map<String, String> params = params();
        params.put(GAME_ID, gameId);
        params.put("uid", uid);
        params.put(c.TIME, time);
        params.put("server", server);
        params.put("role", role);
        params.put("goodsId", goodsId);
        params.put("goodsName", goodsName);
        params.put("money", money);
        params.put("cpOrderId", cpOrderId);
        params.put("ext", ext);
        return form(params);
    }
}
