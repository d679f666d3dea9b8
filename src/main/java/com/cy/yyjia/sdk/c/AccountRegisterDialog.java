/*
 * Runs the account registration screen. initView finds views by resource name, routes the close
 * and back buttons to the shared click handler and gives the switch, register and save buttons
 * their own listeners. Register checks the inputs in order, stopping at the first failure with a
 * toast, then shows a loading dialog and calls SdkApi.register. On success it saves the username
 * and password, clears the third-party flag, opens the login dialog and closes itself; on error it
 * only toasts and hides the loader, leaving the form open.
 */
package com.cy.yyjia.sdk.c;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.yyjia.sdk.b.Constants;
import com.cy.yyjia.sdk.d.a.DataCallback;
import com.cy.yyjia.sdk.f.SdkApi;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.CommonUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.cy.yyjia.sdk.h.ToastUtils;

/**
 * 说明: 常规注册
 */
public class AccountRegisterDialog extends BaseDialog implements View.OnClickListener {
    private ImageView ivBack, ivDismiss;

    private EditText etUsername, etPassword, etConfirmPassword;
    private TextView tvChangeTel;

    private Button btnRegister;
    private Button btnSaveScreen;
    private LinearLayout llPanel;

    @Override
    protected void initView(View view) {
        // Ids are resolved from names at runtime by ResourceUtils; a name not present in the
        // inflated layout makes findViewById return null for that field.
        ivBack = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        ivDismiss = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        etUsername = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_account"));
        etPassword = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        etConfirmPassword = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_repeat_password"));
        btnRegister = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_enter_game"));
        btnSaveScreen = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_save_screen"));
        llPanel = (LinearLayout) view.findViewById(ResourceUtils.getIdById(mActivity, "ll_register_panel"));
        tvChangeTel = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_change_tel_register"));

        ivBack.setOnClickListener(this);
        ivDismiss.setOnClickListener(this);

        //切换到手机号注册
        tvChangeTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog before showing the phone variant, so the two register forms
                // are not stacked.
                dismissDialog();
                new PhoneRegisterDialog().showDialog(mActivity);
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and each returns early: username format, empty
                // password, password format, empty confirmation, confirmation format, then
                // equality. With password "abc123" and confirmation "abc124", both accepted by
                // validatePass, the flow reaches the equality check and stops with the mismatch
                // toast.
                if (!CommonUtils.validateUsername(etUsername.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_common_account_input_tip"));
                    return;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_input_password"));
                    return;
                }
                if (!CommonUtils.validatePass(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }
                if (TextUtils.isEmpty(etConfirmPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_confirm_new_password"));
                    return;
                }
                if (!CommonUtils.validatePass(etConfirmPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }
                //判断两次输入的密码是否一致
                if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_different"));
                    return;
                }
                // The loader started here is stopped in both callbacks, so every answer from
                // register clears it.
                LoadingDialog.startDialog(mActivity);
                SdkApi.register(mActivity, etUsername.getText().toString(), etPassword.getText().toString(), "", Constants.REGISTER_ACCOUNT, "", "", new DataCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The fields are read again inside the callback, so text edited while the
                        // request was pending is what gets stored.
                        SdkPreferences.setUserName(mActivity, etUsername.getText().toString());
                        SdkPreferences.setPassword(mActivity, etPassword.getText().toString());
                        SdkPreferences.setThirdLogin(mActivity, false);

                        // Constructs a LoginDialog from the activity, as the back button also
                        // does, before closing this one.
                        new LoginDialog(mActivity);
                        ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_register_success"));
                        dismissDialog();
                        LoadingDialog.stopDialog();
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        // The form stays open on failure; only the server message is shown.
                        ToastUtils.showShortToast(mActivity, msg);
                        LoadingDialog.stopDialog();
                    }
                });
            }
        });

        btnSaveScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Captures the register panel as a bitmap and stores it through CommonUtils; the
                // success toast is shown right after the call returns.
                Bitmap bitmap = CommonUtils.loadBitmapFromView(llPanel);
                CommonUtils.saveImageToGallery(mActivity, bitmap);
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_save_screen_success"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click and compared with the clicked view's id; any
        // other view falls through with no action.
        int id = v.getId();
        if (id == ResourceUtils.getIdById(mActivity, "iv_dismiss")) {
            dismissDialog();
            return;
        } else if (id == ResourceUtils.getIdById(mActivity, "iv_back")) {
            dismissDialog();
            new LoginDialog(mActivity);
            return;
        }
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_common_register";
    }
}
