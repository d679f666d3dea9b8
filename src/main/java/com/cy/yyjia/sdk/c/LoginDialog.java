/*
 * Shows the SDK's account login dialog, runs the password login against the server, and stores the
 * returned session and profile in SdkPreferences. The constructor may start an automatic login
 * from saved credentials before the dialog is shown. initView wires the views and copies the
 * server config's login types into static fields of Constants; onClick later reads those fields to
 * pick a register dialog or a third-party login way. onActivityCreated fills the fields and the
 * saved-account dropdown. login opens a LoginLoadingDialog, calls SdkApi.login and reports through
 * the login listener held by SdkCenter, while thirdPartyLogin hands off to a separate mediator app
 * and installs it from assets when it is absent.
 */
package com.cy.yyjia.sdk.c;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.a.StringListAdapter;
import com.cy.yyjia.sdk.b.AppConfig;
import com.cy.yyjia.sdk.b.Constants;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.d.a.DataCallback;
import com.cy.yyjia.sdk.f.SdkApi;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.CommonUtils;
import com.cy.yyjia.sdk.h.JsonUtils;
import com.cy.yyjia.sdk.h.MD5Utils;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.cy.yyjia.sdk.h.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends BaseDialog implements View.OnClickListener {

    private EditText etAccount;
    private ImageView ivAccountList;
    private EditText etPassword;
    private ImageView ivShowPassword;
    private TextView tvForgetPassword;
    private ImageView ivAutoLogin;
    /**
     * Account names shown in the dropdown, in the saved map's order, with the clear-record label
     * appended as the last row; the list listeners rely on that last slot when they map positions
     * to actions.
     */
    private List<String> loginUserList;
    private ListView lvAccountList;
    private LinearLayout llTouristLogin;
    private LinearLayout llWXLogin;
    private LinearLayout llQQLogin;
    private LinearLayout llWeiboLogin;
    /**
     * Replaced on each login call that passes validation; the error callback dismisses whichever
     * instance is current.
     */
    private LoginLoadingDialog loginLoadingDialog;
    /**
     * Written only by onKeyDown.
     */
    private long mLastPressTime = 0;

    public LoginDialog() {

    }

    /**
     * Auto-login runs only when the last session was marked logged in, auto login is on and the
     * last login was not third-party. Otherwise the login flag is cleared so a stale session is
     * not treated as active. login runs before showDialog, so its loading dialog is shown first
     * unless validation rejects the saved name or password with a toast.
     */
    @SuppressLint("ValidFragment")
    public LoginDialog(Activity mActivity) {
        this.mActivity = mActivity;
        if (SdkPreferences.getLoginStatus(mActivity) && SdkPreferences.getAutoLoginStatus(mActivity) && !SdkPreferences.isThirdLogin(mActivity)) {
            login(SdkPreferences.getUserName(this.mActivity), SdkPreferences.getPassword(this.mActivity));
        } else {
            SdkPreferences.setLoginStatus(this.mActivity, false);
        }
        showDialog(mActivity);
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_login";
    }

    @Override
    protected void initView(View view) {
        // Views are looked up by resource name through ResourceUtils; onClick compares ids against
        // the same names, so a renamed view must change in both places.
        ImageView ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));

        etAccount = view.findViewById(ResourceUtils.getIdById(mActivity, "et_account"));
        ivAccountList = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_account_list"));
        etPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        ivShowPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_show_password"));
        Button btnLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_login"));
        tvForgetPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_forget_password"));
        Button tvRegisterNow = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_register_now"));
        ivAutoLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_auto_login"));

        llTouristLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "ll_tourist_login"));
        llWXLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "ll_wx_login"));
        llQQLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "ll_qq_login"));
        llWeiboLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "ll_sina_login"));

        lvAccountList = view.findViewById(ResourceUtils.getIdById(mActivity, "lv_account_list"));

        ivDismiss.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvRegisterNow.setOnClickListener(this);
        ivShowPassword.setOnClickListener(this);

        llTouristLogin.setOnClickListener(this);
        llWXLogin.setOnClickListener(this);
        llQQLogin.setOnClickListener(this);
        llWeiboLogin.setOnClickListener(this);

        ivAccountList.setOnClickListener(this);
        ivAutoLogin.setOnClickListener(this);

        // Each configured login type sets a static in Constants. This class only ever sets the
        // boolean flags to true, never back to false. The WeChat and QQ entries also make their
        // buttons visible.
        if (SdkManager.getInstance().getConfigInfo().getLoginTypeList() != null) {
            for (int i = 0; i < SdkManager.getInstance().getConfigInfo().getLoginTypeList().size(); i++) {
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("phone")) {
                    Constants.REGISTER_PHONE = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.isCanPhoneRegister = true;
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("account")) {
                    Constants.REGISTER_ACCOUNT = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.isCanAccountRegister = true;
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("try")) {
                    Constants.REGISTER_TRY = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("weixin")) {
                    Constants.REGISTER_WEIXIN = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    SdkManager.getInstance().getConfigInfo().getLoginTypeList();
                    llWXLogin.setVisibility(View.VISIBLE);
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("qq")) {
                    // The stored value is the type string exactly as the server sent it, so a type
                    // of "QQ" matches here despite its case and is later forwarded unchanged as
                    // the way extra.
                    Constants.REGISTER_QQ = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    llQQLogin.setVisibility(View.VISIBLE);
                }
            }
        }

        // Guest login is shown only when the quick-register field is exactly "yes", a
        // case-sensitive match unlike the type checks above.
        if(SdkManager.getInstance().getConfigInfo()!=null && SdkManager.getInstance().getConfigInfo().getQuickRes()!=null && SdkManager.getInstance().getConfigInfo().getQuickRes().equals("yes")){
            llTouristLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Prefills the fields only for account logins; after a third-party login the saved name
        // and password stay out of the fields.
        if (!TextUtils.isEmpty(SdkPreferences.getUserName(mActivity)) && !SdkPreferences.isThirdLogin(mActivity)) {
            etAccount.setText(SdkPreferences.getUserName(mActivity));
        }

        if (!TextUtils.isEmpty(SdkPreferences.getPassword(mActivity)) && !SdkPreferences.isThirdLogin(mActivity)) {
            etPassword.setText(SdkPreferences.getPassword(mActivity));
        }

        loginUserList = new ArrayList<>();
        // Holds saved name-to-password pairs; it is final so the item click listener can look up
        // the password for the chosen name.
        final LinkedHashMap<String, String> map = SdkPreferences.getLoginUserList(mActivity);
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            loginUserList.add(entry.getKey());
        }
        // This trailing row is the clear-all action, not an account.
        loginUserList.add(ResourceUtils.getStringByString(mActivity, "yyj_sdk_clear_record"));

        StringListAdapter adapter = new StringListAdapter(mActivity, loginUserList);
        lvAccountList.setAdapter(adapter);

        adapter.setDeleteListener(new StringListAdapter.OnItemActionListener() {
            @Override
            public void onClick(View view, int position) {
                // Removes the saved entry by a key built from the row index. If the row matches
                // the typed account, the fields and the current saved credentials are cleared too.
                // The row is then dropped from the in-memory list and the dropdown is hidden.
                SdkPreferences.removeUserByUserName(mActivity, "username_" + position);
                if (loginUserList.get(position).equals(etAccount.getText().toString())) {
                    etAccount.setText("");
                    etPassword.setText("");

                    SdkPreferences.removeUserName(mActivity);
                    SdkPreferences.removeUserPassword(mActivity);
                }
                loginUserList.remove(position);
                lvAccountList.setVisibility(View.GONE);
            }
        });

        lvAccountList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The last position is the clear-record row, which wipes every saved account and
                // the current credentials, empties the list and hides the dropdown. Any other row
                // logs in immediately with that name and its stored password.
                if (position == loginUserList.size() - 1) {
                    lvAccountList.setVisibility(View.GONE);
                    SdkPreferences.removeAllUserName(mActivity);
                    SdkPreferences.removeUserName(mActivity);
                    SdkPreferences.removeUserPassword(mActivity);
                    etAccount.setText("");
                    etPassword.setText("");
                    loginUserList.clear();
                    lvAccountList.setVisibility(View.GONE);
                } else {
                    login(loginUserList.get(position), map.get(loginUserList.get(position)));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids are compared against names resolved at click time.
        int id = view.getId();
        if (id == ResourceUtils.getIdById(mActivity, "iv_dismiss")) {
            // Closing counts as a cancel: the login listener gets onCancel and the host activity
            // is finished.
            dismissDialog();
            SdkCenter.getInstance().getLoginListener().onCancel();
            mActivity.finish();
        } else if (id == ResourceUtils.getIdById(mActivity, "btn_login")) {
            login(etAccount.getText().toString(), etPassword.getText().toString());
        } else if (id == ResourceUtils.getIdById(mActivity, "tv_forget_password")) {
            ResetPasswordDialog forgetPasswordDialog = new ResetPasswordDialog();
            forgetPasswordDialog.showDialog(mActivity);
            dismissDialog();
        } else if (id == ResourceUtils.getIdById(mActivity, "tv_register_now")) {
            // Picks the register dialog from the flags set in initView. Phone is used when both
            // kinds are allowed or when account is not allowed; account is used only when it alone
            // is enabled. For example, a config listing only "account" opens
            // AccountRegisterDialog, and one listing neither falls back to phone.
            if (Constants.isCanPhoneRegister && Constants.isCanAccountRegister) {
                PhoneRegisterDialog phoneRegisterDialog = new PhoneRegisterDialog();
                phoneRegisterDialog.showDialog(mActivity);
                dismissDialog();
            } else if (Constants.isCanAccountRegister) {
                AccountRegisterDialog accountRegisterDialog = new AccountRegisterDialog();
                accountRegisterDialog.showDialog(mActivity);
                dismissDialog();
            } else {
                PhoneRegisterDialog phoneRegisterDialog = new PhoneRegisterDialog();
                phoneRegisterDialog.showDialog(mActivity);
                dismissDialog();
            }
        } else if (id == ResourceUtils.getIdById(mActivity, "iv_auto_login")) {
            // The checkbox icon and the saved auto-login flag flip together; the constructor reads
            // that flag on the next start.
            boolean autoLoginStatus = SdkPreferences.getAutoLoginStatus(mActivity);
            if (autoLoginStatus) {
                ivAutoLogin.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
            } else {
                ivAutoLogin.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
            }
            SdkPreferences.setAutoLoginStatus(mActivity, !autoLoginStatus);

        } else if (id == ResourceUtils.getIdById(mActivity, "iv_show_password")) {
            // Requires an exact match on the text-plus-password combination. Any other input type,
            // including the visible state set below, switches back to hidden.
            if (etPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivShowPassword.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_show_password"));
            } else {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivShowPassword.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_hide_password"));
            }
        } else if (id == ResourceUtils.getIdById(mActivity, "ll_tourist_login")) {
            // Guest login opens OneKeyRegisterDialog and closes this dialog.
            OneKeyRegisterDialog touristLoginDialog = new OneKeyRegisterDialog();
            touristLoginDialog.showDialog(mActivity);
            dismissDialog();
        } else if (id == ResourceUtils.getIdById(mActivity, "ll_wx_login")) {
            thirdPartyLogin(Constants.REGISTER_WEIXIN);
        } else if (id == ResourceUtils.getIdById(mActivity, "ll_qq_login")) {
            thirdPartyLogin(Constants.REGISTER_QQ);
        } else if (id == ResourceUtils.getIdById(mActivity, "ll_sina_login")) {
            // Weibo login has no action
        } else if (id == ResourceUtils.getIdById(mActivity, "iv_account_list")) {
            if (lvAccountList.getVisibility() == View.VISIBLE) {
                lvAccountList.setVisibility(View.GONE);
            } else {
                lvAccountList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 登录
     */
    private void login(final String userName, final String password) {
        // Validation stops the call before any network request. Any non-empty result from
        // checkUserName rejects the name, and the same empty-name toast is shown whatever the
        // reason.
        String checkUserNameResult = CommonUtils.checkUserName(mActivity, userName);
        if (!TextUtils.isEmpty(checkUserNameResult)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_user_name_is_empty"));
            return;
        }

        if (!CommonUtils.validatePass(password)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
            return;
        }
        // The loading dialog's change-account button abandons this login: it closes this dialog,
        // finishes the activity and logs out through SdkManager.
        loginLoadingDialog = new LoginLoadingDialog(userName);
        loginLoadingDialog.setSwitchAccountListener(new LoginLoadingDialog.SwitchAccountListener() {
            @Override
            public void switchAccount() {
                dismissDialog();
                mActivity.finish();
                SdkManager.getInstance().logout();
            }
        });
        loginLoadingDialog.showDialog(mActivity);
        // "account" selects password login; the remaining optional arguments are passed empty.
        SdkApi.login(mActivity, userName, password, "account", "", "", "", "", "", new DataCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Cookies are joined as name=value;& pairs: cookies a=1 and auth=x give
                    // "a=1;&auth=x;&". Any cookie whose name contains "auth" also becomes the
                    // session id, and if several match the last one wins.
                    List<CookiesInfo> cookiesList = JsonUtils.jsonToList(jsonObject.getString("cookies"), CookiesInfo.class);
                    String cookies = "";
                    for (CookiesInfo info : cookiesList) {
                        if (info.getName().contains("auth")) {
                            SdkPreferences.setSessionId(mActivity, info.getValue());
                        }
                        cookies += info.getName() + "=" + info.getValue() + ";&";
                    }
                    SdkPreferences.setCookies(mActivity, cookies);

                    // getString throws JSONException when a key is absent, so a response missing
                    // any of these fields lands in the catch.
                    String userInfoStr = jsonObject.getString("userInfo");
                    JSONObject userInfoJsonObject = new JSONObject(userInfoStr);
                    String uid = userInfoJsonObject.getString("uid");
                    String realName = userInfoJsonObject.getString("realName");
                    String IDCard = userInfoJsonObject.getString("idCard");
                    String age = userInfoJsonObject.getString("age");
                    String phone = userInfoJsonObject.getString("telphone");

                    // Credentials are saved only after parsing succeeds. The third-party flag is
                    // cleared so the constructor and onActivityCreated treat the next start as an
                    // account login, and setLoginUser records the pair for the dropdown.
                    SdkPreferences.setUid(mActivity, uid);
                    SdkPreferences.setUserName(mActivity, userName);
                    SdkPreferences.setPassword(mActivity, password);
                    SdkPreferences.setLoginStatus(mActivity, true);
                    SdkPreferences.setThirdLogin(mActivity, false);

                    SdkPreferences.setLoginUser(mActivity, userName, password);

                    // The binding and verification flags are keyed by the user name just saved; an
                    // empty phone or ID card marks the account as unbound or unverified.
                    if (TextUtils.isEmpty(phone)) {
                        SdkPreferences.setBindingPhone(mActivity, false, SdkPreferences.getUserName(mActivity));
                    } else {
                        SdkPreferences.setBindingPhone(mActivity, true, SdkPreferences.getUserName(mActivity));
                    }
                    if (TextUtils.isEmpty(IDCard)) {
                        SdkPreferences.setAuthentication(mActivity, false, SdkPreferences.getUserName(mActivity));
                    } else {
                        SdkPreferences.setAuthentication(mActivity, true, SdkPreferences.getUserName(mActivity));
                    }
                    SdkPreferences.setRealName(mActivity, realName, SdkPreferences.getUserName(mActivity));
                    SdkPreferences.setIDCard(mActivity, IDCard, SdkPreferences.getUserName(mActivity));
                    SdkPreferences.setAge(mActivity, age, SdkPreferences.getUserName(mActivity));

                    // Success is reported before the dialog closes. The delayed second dismiss and
                    // finish give 1500 ms before the host activity ends.
                    SdkCenter.getInstance().isInit = true;
                    SdkCenter.getInstance().getLoginListener().onSuccess();
                    dismissDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            mActivity.finish();
                        }
                    }, 1500);
                } catch (JSONException e) {
                    // A malformed response still finishes the activity and reports onError with
                    // the exception text. Values already written before the failure, such as
                    // cookies, remain stored.
                    e.printStackTrace();
                    dismissDialog();
                    mActivity.finish();
                    SdkCenter.getInstance().getLoginListener().onError(e.toString());
                }
            }

            @Override
            public void onError(int code, final String msg, Exception e) {
                // A server or network failure keeps this dialog open for another try. Only the
                // loading dialog closes, and the cookies, session id, login flag, float view and
                // init flag are all reset.
                SdkCenter.getInstance().getLoginListener().onError(msg);
                ToastUtils.showShortToast(mActivity, msg);
                loginLoadingDialog.dismissDialog();
                CommonUtils.removeAllCookie(mActivity);
                SdkPreferences.setLoginStatus(mActivity, false);
                SdkManager.getInstance().hideFloatView(mActivity);
                SdkPreferences.setCookies(mActivity, "");
                SdkPreferences.setSessionId(mActivity, "");
                SdkCenter.getInstance().isInit = false;
            }
        });
    }

    /**
     * way is the type string captured in initView, forwarded unchanged to the mediator app.
     */
    private void thirdPartyLogin(String way) {
        LoadingDialog.stopDialog();

        // When the mediator app is installed, its MainActivity is started for a result with
        // request code 1000, carrying a digest of a fixed string as sign and the login way.
        // Because startActivityForResult is called on the host activity, that activity receives
        // the result, not this dialog.
        if (CommonUtils.isInstallApp(mActivity, AppConfig.MEDIATOR_SDK_PACKAGE_NAME)) {
            String className = AppConfig.MEDIATOR_SDK_PACKAGE_NAME + ".MainActivity";
            ComponentName comp = new ComponentName(AppConfig.MEDIATOR_SDK_PACKAGE_NAME, className);

            Intent intent = new Intent();
            intent.setComponent(comp);
            intent.putExtra("sign", MD5Utils.toMD5("yyjiasdk"));
            intent.putExtra("way", way);
            LoadingDialog.startDialog(mActivity);
            mActivity.startActivityForResult(intent, 1000);
            dismissDialog();
        } else {
            // Otherwise the bundled APK is copied from the classpath assets into the app's files
            // directory, made world-readable below API 24, where a plain file URI is used. A copy
            // failure is only logged, and installApk still runs on whatever file exists.
            try {
                InputStream myInput = mActivity.getClass().getResourceAsStream("/assets/MediatorSDK.apk");
                FileOutputStream fout;
                if (Build.VERSION.SDK_INT >= 24) {
                    fout = mActivity.openFileOutput("MediatorSDK.apk", Context.MODE_PRIVATE);
                } else {
                    fout = mActivity.openFileOutput("MediatorSDK.apk", Context.MODE_WORLD_READABLE);
                }
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) != -1) {
                    fout.write(buffer, 0, length);
                }
                fout.flush();
                myInput.close();
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            installApk(new File(mActivity.getFilesDir().getPath() + "/" + "MediatorSDK.apk"), mActivity.getPackageName());
        }
    }


    /**
     * On API 24 and above the file is exposed through a FileProvider with authority
     * "<package>.fileprovider", which the manifest must declare. Read and write access is granted
     * to each activity that resolves the view intent; older versions pass a file URI. Failures
     * such as a missing provider are logged, and the installer then does not open.
     */
    private void installApk(File file, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= 24) {
                fileUri = FileProvider.getUriForFile(mActivity, packageName + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageNames = resolveInfo.activityInfo.packageName;
                    mActivity.grantUriPermission(packageNames, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            } else {
                fileUri = Uri.fromFile(file);
            }
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onKeyDown() {
        super.onKeyDown();
        // Updates the timestamp only when more than 100 ms have passed since the last recorded
        // press; BaseDialog's handling runs first.
        if ((System.currentTimeMillis() - mLastPressTime) > 100) {
            mLastPressTime = System.currentTimeMillis();
        }
    }
}
