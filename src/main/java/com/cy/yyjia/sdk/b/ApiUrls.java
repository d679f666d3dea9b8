package com.cy.yyjia.sdk.b;

/**
 * 配置所有网络请求地址
 *
 */
public class ApiUrls {
    /**
     * 获取版本信息
     */
    public static final String URL_VERSION = AppConfig.API_URL + "api.php?ac=version&apiVersion=1";

    /**
     * 获取手机验证码
     */
    public static final String URL_GET_CODE = AppConfig.API_URL + "api.php?ac=captcha";

    /**
     * 注册
     */
    public static final String URL_REGISTER = AppConfig.API_URL + "api.php?ac=register";

    /**
     * 登录
     */
    public static final String URL_LOGIN = AppConfig.API_URL + "api.php?ac=login";

    /**
     * 重置密码
     */
    public static final String URL_RESET_PASSWORD = AppConfig.API_URL + "api.php?ac=forget";

    /**
     * 获取个人信息
     */
    public static final String URL_GET_ACCOUNT_INFO = AppConfig.API_URL + "api.php?ac=account";

    /**
     * 上传游戏角色参数
     */
    public static final String URL_GET_ROLE = AppConfig.API_URL + "api.php?ac=role";

    /**
     * 支付
     */
    public static final String URL_PAY = AppConfig.API_URL + "api.php?ac=pay";


    /**
     * 认证信息
     */
    public static final String URL_ID_CARD = AppConfig.API_URL + "api.php?ac=idcard";

    /**
     * 绑定手机号
     */
    public static final String URL_BINDING_PHONE = AppConfig.API_URL + "api.php?ac=user";

    /**
     * 获取游戏入口
     */
    public static final String URL_GET_GAME_URL = AppConfig.API_URL + "index.php?ac=play";

}
