/*
 * Forwards every public call to the SdkCenter singleton, giving the game one entry point whose
 * methods mirror SdkCenter's. It holds no state of its own, so SdkCenter's call order applies:
 * init with an Activity context, onCreate before login, pay or dialogs, and the lifecycle hooks
 * from the host activity. The permission result is passed on by requestPermission, and SdkCenter
 * itself calls back into the float view methods.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.content.Context;

import com.cy.yyjia.sdk.b.ConfigInfo;
import com.cy.yyjia.sdk.c.LogoutDialog;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.tencent.smtt.sdk.WebView;

/**
 * 主要管理sdk的所有功能
 */
public class SdkManager {

    /**
     * Holder is loaded on the first getInstance call, giving a lazily created single instance
     * without locking.
     */
    private static final class Holder {
        private static final SdkManager INSTANCE = new SdkManager();
    }

    public static SdkManager getInstance() {
        return SdkManager.Holder.INSTANCE;
    }

    /**
     * The context must be an Activity, because SdkCenter casts it to show the agreement dialog and
     * to request permissions.
     */
    public void init(Context context) {
        SdkCenter.getInstance().init(context);
    }

    /**
     * Needs onCreate first, because the login screen starts from the activity stored there.
     */
    public void login() {
        SdkCenter.getInstance().login();
    }

    /**
     * Also reopens the login screen after notifying the logout listener.
     */
    public void logout() {
        SdkCenter.getInstance().logout();
    }

    public String getGameUrl() {
        return SdkCenter.getInstance().getGameUrl();
    }

    public void test(){
        SdkCenter.getInstance().test();
    }

    public void exitGame(Activity activity) {
        // Destroys the floating ball, stops and unbinds its service and clears the init flag; it
        // does not finish the activity.
        SdkCenter.getInstance().exitGame(activity);
    }

    public void exitDialog() {
        SdkCenter.getInstance().exitDialog();
    }

    /**
     * @param serverId    游戏服Id
     * @param serverName  游戏服名称
     * @param roleName    角色名称
     * @param roleLevel   角色等级
     */
    public void uploadRole(String serverId, String serverName, String roleName, String roleLevel) {
        SdkCenter.getInstance().uploadRole(serverId, serverName, roleName, roleLevel);
    }

    /**
     * @param server    游戏服务器
     * @param role      角色
     * @param goodsId   商品id
     * @param goodsName 商品名称
     * @param money     支付金额
     * @param orderNo   游戏方订单号
     * @param extras    扩展参数
     */
    public void pay(String server, String role, String goodsId, String goodsName, String money, String orderNo, String extras) {
        SdkCenter.getInstance().pay(server,role,goodsId,goodsName,money,orderNo,extras);
    }

    public void realNameAuthentication() {
        SdkCenter.getInstance().realNameAuthentication();
    }

    public void showFloatView(Activity activity) {
        // Shows the ball only when the service is bound, init has succeeded, the server enables
        // the ball and the user is logged in; otherwise nothing happens.
        SdkCenter.getInstance().showFloatView(activity);
    }

    public void hideFloatView(Activity activity) {
        SdkCenter.getInstance().hideFloatView(activity);
    }


    public void onCreate(Activity activity) {
        // Call from the host activity's onCreate; it stores the activity and binds the float
        // service.
        SdkCenter.getInstance().onCreate(activity);
    }

    public void onResume(Activity activity) {
        // Resume and pause show and hide the ball through the activity stored at onCreate.
        SdkCenter.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        SdkCenter.getInstance().onPause(activity);
    }

    public void onDestroy(Activity activity) {
        SdkCenter.getInstance().onDestroy(activity);
    }

    public String getUid() {
        return SdkCenter.getInstance().getUid();
    }

    public String getUserName() {
        return SdkCenter.getInstance().getUserName();
    }

    public String getSessionId() {
        return SdkCenter.getInstance().getSessionId();
    }

    public String getCookies(Context context){
        return SdkCenter.getInstance().getCookies(context);
    }

    public int getGameId() {
        return SdkCenter.getInstance().getGameId();
    }

    // 开屏
    public String getSplashUrl() {
        // SdkCenter returns null here, so callers must allow for it.
        return SdkCenter.getInstance().getSplashUrl();
    }

    public void setInitListener(InitListener listener) {
        // Register before init, because SdkCenter calls the init listener without a null check.
        SdkCenter.getInstance().setInitListener(listener);
    }

    public void setLoginListener(LoginListener listener) {
        SdkCenter.getInstance().setLoginListener(listener);
    }

    public void setLogoutListener(LogoutListener listener) {
        SdkCenter.getInstance().setLogoutListener(listener);
    }

    public void setExtraListener(ExtraListener listener) {
        SdkCenter.getInstance().setExtraListener(listener);
    }

    public void setExitGameListener(ExitGameListener listener) {
        SdkCenter.getInstance().setExitGameListener(listener);
    }

    public void setPayListener(PayListener listener) {
        SdkCenter.getInstance().setPayListener(listener);
    }

    public void setChangePasswordListener(ChangePasswordListener listener) {
        SdkCenter.getInstance().setChangePasswordListener(listener);
    }

    /**
     * js注入
     *
     * @param webView 客户端webview
     */
    public void addJavaScript(WebView webView) {
        SdkCenter.getInstance().addJavaScript(webView);
    }

    /**
     * 请求权限回执
     * @param requestCode  请求代码
     * @param permissions  请求的权限
     * @param grantResults 授权结果
     */
    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to onRequestPermissionsResult rather than SdkCenter.requestPermission, which
        // itself calls this method; denying any requested permission ends the process.
        SdkCenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 获取配置信息
     *
     * @return 配置信息
     */
    public ConfigInfo getConfigInfo() {
        return SdkCenter.getInstance().getConfigInfo();
    }

    /**
     * 设置切换账号回调
     *
     * @param listener 回调接口
     */
    public void setSwitchAccountListener(ChangeAccountListener listener) {
        SdkCenter.getInstance().setSwitchAccountListener(listener);
    }

    /**
     * 切换账号
     *
     * @param param 回调参数
     */
    public void switchAccount(LogoutDialog param) {
        // Installs the registered account-change listener on the dialog, or a default one that
        // opens the subsidiary account view.
        SdkCenter.getInstance().switchAccount(param);
    }

    public void setDebug(boolean debug) {
        SdkCenter.getInstance().setDebug(debug);
    }

    public boolean isAuthentication(){
        // Delegates to SdkCenter.getAuthentication; this and the following getters read data
        // stored per current user name.
        return SdkCenter.getInstance().getAuthentication();
    }

    public String getRealName(){
        return SdkCenter.getInstance().getRealName();
    }

    public String getIDCard(){
        return SdkCenter.getInstance().getIDCard();
    }

    public String getAge(){
        return SdkCenter.getInstance().getAge();
    }
}
