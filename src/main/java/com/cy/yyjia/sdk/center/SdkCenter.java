/*
 * Runs the game SDK's session as one process-wide singleton. Init reads the game id, host and
 * channel from manifest meta-data, then passes through the user agreement dialog and runtime
 * permissions before requestLoginKeyParam fetches server settings into the shared ConfigInfo and
 * sets isInit. The host activity's onCreate binds FloatViewService, and the resume, pause and
 * destroy hooks show or hide the floating ball. The ball appears only once the service is bound,
 * init has succeeded, the server enables the ball and the user is logged in. Login, payment and
 * dialogs open from the activity stored by onCreate, and results reach the game through the
 * listeners it registers.
 */
package com.cy.yyjia.sdk.center;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.b.ApiUrls;
import com.cy.yyjia.sdk.b.AppConfig;
import com.cy.yyjia.sdk.b.ConfigInfo;
import com.cy.yyjia.sdk.b.GameInfo;
import com.cy.yyjia.sdk.bean.BaseInfo;
import com.cy.yyjia.sdk.bean.FloatBallInfo;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.c.AgreementDialog;
import com.cy.yyjia.sdk.c.DebugDialog;
import com.cy.yyjia.sdk.c.ExitDialog;
import com.cy.yyjia.sdk.c.LogoutDialog;
import com.cy.yyjia.sdk.c.RealNameDialog;
import com.cy.yyjia.sdk.c.SubsidiaryAccountDialog;
import com.cy.yyjia.sdk.d.HttpManager;
import com.cy.yyjia.sdk.d.a.DataCallback;
import com.cy.yyjia.sdk.d.a.MessageCallback;
import com.cy.yyjia.sdk.f.ResultParser;
import com.cy.yyjia.sdk.f.SdkApi;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.floatball.FloatViewService;
import com.cy.yyjia.sdk.h.CommonUtils;
import com.cy.yyjia.sdk.h.LogUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.cy.yyjia.sdk.h.ToastUtils;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class SdkCenter {

    /**
     * Holder is loaded on the first call, so the instance is created lazily, once, and shared by
     * every caller, including SdkManager.
     */
    public static SdkCenter getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final SdkCenter INSTANCE = new SdkCenter();
    }

    private LoginListener mLoginListener;
    private InitListener mInitListener;
    private LogoutListener mLogoutListener;
    private ExitGameListener mExitGameListener;
    private ChangePasswordListener mChangePasswordListener;
    private PayListener mPayListener;
    private ExtraListener mExtraListener;
    /**
     * Server settings from the last successful init request; it is null until then, and
     * showFloatView reads it only after isInit is true.
     */
    private SdkInitInfo mSdkInitInfo;
    private FloatViewService mFloatViewService;
    private ChangeAccountListener mChangeAccountListener;
    /**
     * Set by init and must be an Activity, because the agreement dialog and the permission request
     * cast it to one; the float service is also bound to and unbound from it.
     */
    private Context mContext;
    /**
     * Set only by onCreate; login, pay, dialogs, toasts and the float service init all use it, so
     * onCreate must run before them.
     */
    private Activity mActivity;
    private int mGameId;
    /**
     * True only between a successful init request and the next logout, onDestroy or exit.
     */
    public boolean isInit = false;
    private boolean mVerticalScreen;
    private static final int PERMISSION_CODE = 10002;
    /**
     * Becomes 1 once bindService has been called and 0 after exit unbinds; showFloatView requires
     * 1.
     */
    private int isConnectionService = 0;

    private String mChannelId;
    private String baseHostName;
    private String mediatorPkgName;

    /**
     * Static, so one ConfigInfo is shared by the process; it is created in init and filled by the
     * init request's success callback.
     */
    private static ConfigInfo configInfo;

    /**
     * These callbacks follow bindService in startService; on connect the service is initialised
     * with mActivity, which is why onCreate stores the activity before starting the service.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mFloatViewService = ((FloatViewService.LocalBinder) service).getService();
            LogUtils.D("onServiceConnected");
            mFloatViewService.init(mActivity);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.D("onServiceDisconnected");
            mFloatViewService = null;
        }
    };

    public void init(Context context) {
        LogUtils.D("init");
        mContext = context;

        HttpManager.getInstance().init(context);

        ApplicationInfo info = null;
        try {
            // Only NameNotFoundException is caught; if it occurs, none of the values below are set
            // and neither the agreement dialog nor the permission flow starts.
            info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            mGameId = CommonUtils.checkInt(info.metaData.get("GAME_ID"));
            baseHostName = info.metaData.getString("BASE_HOST_NAME");
            // API_URL is overwritten with the manifest host on every init call.
            AppConfig.API_URL = baseHostName;
            // Back-trace logging turns on only when debug_logcat equals 1.
            LogUtils.showBack = CommonUtils.checkInt(info.metaData.get("debug_logcat")) == 1;
            mediatorPkgName = info.metaData.getString("MEDIATOR_SDK_PACKAGE_NAME");
            mChannelId = CommonUtils.getChannelId(mContext, "CHANNEL");
            // Copied into the static GameInfo fields so other SDK code can read the ids without
            // this instance.
            GameInfo.GAME_ID = mGameId;
            GameInfo.CHANNEL_ID = mChannelId;
            // Starts the agreement, permission and init-request chain; the init request's success
            // callback writes into configInfo, so configInfo must exist by the time that callback
            // runs.
            showAgreementDialog();
            configInfo = new ConfigInfo();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds only when no service instance is held yet; if bindService throws, the error is logged
     * and isConnectionService stays 0.
     */
    private void startService() {
        LogUtils.D("startService");
        LogUtils.D("mContext ===" +mContext);
        if (mFloatViewService == null) {
            try {
                Intent intent = new Intent(mContext, FloatViewService.class);
                mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                isConnectionService = 1;
            } catch (Exception e) {
                LogUtils.D("startService err" + e.toString());
            }
        }
    }

    /**
     * The login screen opens from the activity stored by onCreate.
     */
    public void login() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Clears cookies, the login flag and the stored cookie and session values, and hides the ball,
     * then notifies the logout listener, reopens the login screen and clears isInit. If any step
     * throws, the catch still reports success to the listener. With isInit cleared, the ball stays
     * hidden until a later init request succeeds.
     */
    public void logout() {
        LogUtils.D("logout");
        try {
            CommonUtils.removeAllCookie(mActivity);
            SdkPreferences.setLoginStatus(mActivity, false);
            SdkManager.getInstance().hideFloatView(mActivity);
            SdkPreferences.setCookies(mActivity, "");
            SdkPreferences.setSessionId(mActivity, "");
            mLogoutListener.onSuccess();
            SdkCenter.getInstance().login();
            isInit = false;
        } catch (Exception e) {
            mLogoutListener.onSuccess();
        }
    }

    /**
     * Appends the game id as a query parameter; for example, with mGameId 1024 the result ends in
     * "&id=1024", and before init the id is 0.
     */
    public String getGameUrl(){
        return ApiUrls.URL_GET_GAME_URL + "&id=" + mGameId;
    }

    public void showFloatView(Activity activity) {
        LogUtils.D(" showFloatView ");
        // Every condition must hold, and && short-circuits, so mSdkInitInfo is read only after
        // isInit is true; the ball status must equal "yes" exactly.
        if (isConnectionService == 1 && mFloatViewService != null && isInit && mSdkInitInfo.getBaseInfo().getFloatBallInfo().getStatus().equals("yes") && SdkPreferences.getLoginStatus(activity)) {
            mFloatViewService.showFloat(activity);
        }
    }

    public void hideFloatView(Activity activity) {
        LogUtils.D(" hideFloatView ");
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat(activity);
        }
    }

    /**
     * Stores the activity first, because the service connection callback initialises the float
     * service with it.
     */
    public void onCreate(Activity activity) {
        LogUtils.D(" sdkCenter onCreate");
        this.mActivity = activity;
        startService();
    }

    public void onResume(Activity activity) {
        LogUtils.D(" sdkCenter onResume");
        // Uses the activity stored by onCreate rather than the argument, and goes through
        // SdkManager back into showFloatView.
        SdkManager.getInstance().showFloatView(mActivity);
    }

    public void onPause(Activity activity) {
        LogUtils.D(" sdkCenter onPause");
        SdkManager.getInstance().hideFloatView(mActivity);
    }

    public void onDestroy(Activity activity) {
        LogUtils.D(" sdkCenter onDestroy");
        if (mFloatViewService != null) {
            mFloatViewService.destroyFloat(activity);
        }
        // After this, showFloatView does nothing until a successful init request sets isInit
        // again.
        isInit = false;
    }

    /**
     * Account values come from SdkPreferences through the init context, so init must have run
     * first.
     */
    public String getUid() {
        return SdkPreferences.getAccountId(mContext);
    }

    public String getUserName() {
        return SdkPreferences.getUserName(mContext);
    }

    public String getSessionId() {
        return SdkPreferences.getSessionId(mContext);
    }

    public String getCookies(Context context){
        return SdkPreferences.getCookies(context);
    }

    public int getGameId() {
        return mGameId;
    }

    public void setInitListener(InitListener initListener) {
        mInitListener = initListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        mLoginListener = loginListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = logoutListener;
    }

    public void setExitGameListener(ExitGameListener exitGameListener) {
        mExitGameListener = exitGameListener;
    }

    public void setChangePasswordListener(ChangePasswordListener changePasswordListener) {
        mChangePasswordListener = changePasswordListener;
    }

    public void setPayListener(PayListener payListener) {
        mPayListener = payListener;
    }

    public void setExtraListener(ExtraListener extraListener) {
        mExtraListener = extraListener;
    }


    public void addJavaScript(WebView webView) {
        // Page scripts reach the SdkJs bridge under the name SDK; the bridge is built with the
        // activity from onCreate.
        webView.addJavascriptInterface(new SdkJs(mActivity), "SDK");
    }

    public LoginListener getLoginListener() {
        return mLoginListener;
    }

    public InitListener getInitListener() {
        return mInitListener;
    }

    public LogoutListener getLogoutListener() {
        return mLogoutListener;
    }

    public ExitGameListener getExitGameListener() {
        return mExitGameListener;
    }

    public PayListener getPayListener() {
        return mPayListener;
    }

    public ChangePasswordListener getChangePasswordListener() {
        return mChangePasswordListener;
    }

    public void showSubsidiaryView() {
        SubsidiaryAccountDialog dialog = new SubsidiaryAccountDialog();
        dialog.showDialog(mActivity);
    }

    /**
     * 请求基本权限
     */
    private void requestBasePermission() {
        // Below Android 6.0 permissions are granted at install, so the init request starts right
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] strings = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            // 判断是否需要请求权限
            if (!checkPermission(strings)) {
                // 请求权限
                ((Activity) mContext).requestPermissions(strings, PERMISSION_CODE);
            } else {
                // With everything already granted, the prompt is skipped; after a prompt, the flow
                // resumes in onRequestPermissionsResult, which the host reaches through
                // SdkManager.requestPermission.
                requestLoginKeyParam();
            }
        } else {
            requestLoginKeyParam();
        }
    }

    /**
     * 验证权限是否已经授权 若有未授予的权限则返回false
     *
     * @param strings 验证的权限组
     * @return 是否已授予权限
     */
    public boolean checkPermission(String[] strings) {
        // Stops at the first permission not granted; an empty array returns true.
        for (String s : strings) {
            if (ActivityCompat.checkSelfPermission(mContext, s) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        List<String> grantedPermission = new ArrayList<>();
        List<String> deniedPermission = new ArrayList<>();
        // Other request codes are ignored. The init request starts only when at least one
        // permission is granted and none is denied. For example, storage granted and phone state
        // denied ends the process through System.exit(0), as does an empty result array.
        if (requestCode == PERMISSION_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                //权限请求成功
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermission.add(permissions[i]);
                } else {
                    //权限请求失败
                    deniedPermission.add(permissions[i]);
                }
            }
            if (grantedPermission.size() != 0 && deniedPermission.size() == 0) {
                //权限授予完毕
                requestLoginKeyParam();
            } else {
                System.exit(0);
            }
        }
    }

    /**
     * 获取登录key值
     */
    private void requestLoginKeyParam() {
        LogUtils.D("---requestLoginKeyParam----");
        // Results arrive through the callback; mInitListener is called without a null check, so it
        // must be registered before init.
        SdkApi.initSDK(mContext, new DataCallback() {

            @Override
            public void onSuccess(String info) {
                mSdkInitInfo = ResultParser.parseSdkInitResult(info);
                // A null parse result reports an error and leaves isInit false, so the config and
                // the ball stay unset.
                if (mSdkInitInfo == null) {
                    mInitListener.onError(ResourceUtils.getStringByString(mActivity, "yyj_sdk_return_data_error_from_server"));
                    return;
                }
                isInit = true;
                BaseInfo baseInfo = mSdkInitInfo.getBaseInfo();
                FloatBallInfo floatBallInfo = baseInfo.getFloatBallInfo();
                // Copies the server settings into the shared configInfo, which getConfigInfo hands
                // to the rest of the SDK.
                configInfo.setMobileAreaList(mSdkInitInfo.getMobileAreas());
                configInfo.setFloatBall(floatBallInfo);
                configInfo.setLoginTypeList(mSdkInitInfo.getLoginTypes());
                configInfo.setShareTypeList(mSdkInitInfo.getShareTypes());
                configInfo.setPayTypeList(mSdkInitInfo.getPayTypes());
                // 快速注册
                configInfo.setQuickRes(baseInfo.getQuickReg());
                // 自动登录
                configInfo.setAutoPass(baseInfo.getAutoPass());
                configInfo.setNotice(baseInfo.getNotice());
                // 绑定手机
                configInfo.setBindPhone(baseInfo.getBindPhone());
                // 绑定身份
                configInfo.setBindAuthentication(baseInfo.getBindAuthentication());
                configInfo.setAgreement(mSdkInitInfo.getAgreement());
                configInfo.setNoticeUrl(baseInfo.getNoticeUrl());
                mInitListener.onSuccess();
            }

            @Override
            public void onError(int status, String msg, Exception e) {
                // The message is both toasted and passed to the init listener.
                ToastUtils.showShortToast(mActivity, msg);
                mInitListener.onError(msg);
            }
        });
    }

    /**
     * @param serverId    游戏服Id
     * @param serverName  游戏服名称
     * @param roleName    角色名称
     * @param roleLevel   角色等级
     */
    public void uploadRole(String serverId, String serverName, String roleName, String roleLevel) {
        // Sends the stored uid with the role data; the server's reply message is toasted on
        // success and on failure.
        SdkApi.uploadRole(mActivity, SdkPreferences.getUid(mActivity), "1", serverId, serverName, roleName, roleLevel, new MessageCallback() {
            @Override
            public void onSuccess(String info) {
                ToastUtils.showShortToast(mActivity,info);
            }

            @Override
            public void onError(int status, String msg, Exception e) {
                ToastUtils.showShortToast(mActivity,msg);
            }
        });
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
        // Bundles the order into a PayInfo and hands it to SdkPayActivity as the PAY_INFO extra;
        // the payment itself runs there.
        PayInfo info = new PayInfo();
        info.setServer(server);
        info.setRole(role);
        info.setGoodsId(goodsId);
        info.setGoodsName(goodsName);
        info.setMoney(money);
        info.setCpOrderId(orderNo);
        info.setExt(extras);
        Intent intent = new Intent(mActivity, SdkPayActivity.class);
        intent.putExtra("PAY_INFO", info);
        mActivity.startActivity(intent);
    }

    // 实名认证
    public void realNameAuthentication() {
        // Logged-out users get only a toast; logged-in users see the dialog unless the server's
        // bind-authentication setting is null or "no".
        if (SdkPreferences.getLoginStatus(mActivity)) {
            if (getInstance().getConfigInfo().getBindAuthentication()==null || getInstance().getConfigInfo().getBindAuthentication().equals("no")) {
                return;
            }
            RealNameDialog dialog = new RealNameDialog();
            dialog.showDialog(mActivity);
        } else {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_first"));
        }

    }

    public void exitGame(Activity activity) {
        LogUtils.D("exitGame");
        exit(activity);

    }

    public void exitDialog() {
        LogUtils.D("exitDialog");
        ExitDialog dialog = new ExitDialog();
        dialog.show(mActivity);
    }

    /**
     * Both branches unbind the service connection and reset isConnectionService; if unbindService
     * throws, the catch only logs it and isInit keeps its value.
     */
    private void exit(Activity activity) {
        LogUtils.D("exit");
        try {
            if (mFloatViewService != null) {
                LogUtils.D("exit222");
                mFloatViewService.destroyFloat(activity);
                mFloatViewService.stopSelf();
                mFloatViewService = null;
                mContext.unbindService(mServiceConnection);
                isConnectionService = 0;
            } else {
                LogUtils.D("exit3333");
                mFloatViewService = null;
                mContext.unbindService(mServiceConnection);
                isConnectionService = 0;
            }

            isInit = false;
        } catch (Exception e) {
            LogUtils.D("exit:" +e.toString());
        }
    }

    /**
     * 请求权限回执
     * @param requestCode  请求代码
     * @param permissions  请求的权限
     * @param grantResults 授权结果
     */
    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        // Routes through SdkManager, which calls onRequestPermissionsResult here.
        SdkManager.getInstance().requestPermission(requestCode, permissions, grantResults);
    }

    /**
     * 获取配置信息
     *
     * @return 配置信息
     */
    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    /**
     * 设置切换账号回调
     *
     * @param changeAccountListener 回调接口
     */
    public void setSwitchAccountListener(ChangeAccountListener changeAccountListener) {
        mChangeAccountListener = changeAccountListener;
    }

    /**
     * 切换账号
     *
     * @param param 回调参数
     */
    public void switchAccount(LogoutDialog param) {
        // Prefers the game's registered listener; otherwise the dialog's account-change action
        // opens the subsidiary account dialog.
        if (mChangeAccountListener != null) {
            param.setChangeAccountListener(mChangeAccountListener);
        } else {
            param.setChangeAccountListener(new ChangeAccountListener() {
                @Override
                public void changeSmallAccount() {
                    SdkCenter.getInstance().showSubsidiaryView();
                }
            });
        }

    }

    public void test() {
        if (SdkPreferences.getLoginStatus(mActivity)) {
            DebugDialog dialog = new DebugDialog();
            dialog.showDialog(mActivity);
        } else {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_first"));
        }

    }

    public void setDebug(boolean debug) {
        // Sets a static LogUtils flag, so it affects all SDK logging.
        LogUtils.sDebug = debug;
    }


    public boolean getAuthentication(){
        // Real-name data is stored per user, looked up by the currently stored user name; the next
        // three getters work the same way.
        return SdkPreferences.isAuthentication(mActivity, SdkPreferences.getUserName(mContext));
    }

    public String getRealName(){
        return SdkPreferences.getRealName(mActivity, SdkPreferences.getUserName(mContext));
    }

    public String getIDCard(){
        return SdkPreferences.getIDCard(mActivity, SdkPreferences.getUserName(mContext));
    }

    public String getAge(){
        return SdkPreferences.getAge(mActivity, SdkPreferences.getUserName(mContext));
    }

    public void showAgreementDialog(){
        // The dialog cannot be cancelled; Agree is the entry that continues to the permission
        // step, since this branch shows the dialog without requesting permissions.
        if (!SdkPreferences.getIsAgree(mContext)){
            AgreementDialog dialog = new AgreementDialog();
            dialog.show((Activity) mContext);
            dialog.setCancelable(false);

        }else {
            requestBasePermission();
        }
    }

    public void Agree(){
         requestBasePermission();
    }

    public String getSplashUrl() {
        // Always returns null, so callers must handle a null splash URL.
        return null;
    }

}
