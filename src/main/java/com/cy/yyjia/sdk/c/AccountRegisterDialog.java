package com.cy.yyjia.sdk.c;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.yyjia.sdk.h.i;
import com.cy.yyjia.sdk.h.l;
import com.cy.yyjia.sdk.h.m;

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
        ivBack = (ImageView) view.findViewById(i.getIdById(mActivity, "iv_back"));
        ivDismiss = (ImageView) view.findViewById(i.getIdById(mActivity, "iv_dismiss"));
        etUsername = (EditText) view.findViewById(i.getIdById(mActivity, "et_account"));
        etPassword = (EditText) view.findViewById(i.getIdById(mActivity, "et_password"));
        etConfirmPassword = (EditText) view.findViewById(i.getIdById(mActivity, "et_repeat_password"));
        btnRegister = (Button) view.findViewById(i.getIdById(mActivity, "btn_enter_game"));
        btnSaveScreen = (Button) view.findViewById(i.getIdById(mActivity, "btn_save_screen"));
        llPanel = (LinearLayout) view.findViewById(i.getIdById(mActivity, "ll_register_panel"));
        tvChangeTel = (TextView) view.findViewById(i.getIdById(mActivity, "tv_change_tel_register"));

        ivBack.setOnClickListener(this);
        ivDismiss.setOnClickListener(this);

        //切换到手机号注册
        tvChangeTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                new PhoneRegisterDialog().showDialog(mActivity);
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m.validateUsername(etUsername.getText().toString())) {
                    l.showShortToast(mActivity, i.getStringByString(mActivity, "yyj_sdk_common_account_input_tip"));
                    return;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    l.showShortToast(mActivity, i.getStringByString(mActivity, "yyj_sdk_input_password"));
                    return;
                }
                if (!m.validatePass(etPassword.getText().toString())) {
                    l.showShortToast(mActivity, i.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }
                if (TextUtils.isEmpty(etConfirmPassword.getText().toString())) {
                    l.showShortToast(mActivity, i.getStringByString(mActivity, "yyj_sdk_confirm_new_password"));
                    return;
                }
                if (!m.validatePass(etConfirmPassword.getText().toString())) {
                    l.showShortToast(mActivity, i.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }
                //判断两次输入的密码是否一致
                if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                    l.showShortToast(mActivity, i.getStringByString(mActivity, "yyj_sdk_password_different"));
                    return;
                }
                LoadingDialog.startDialog(mActivity);
                com.cy.yyjia.sdk.f.SdkApi.register(mActivity, etUsername.getText().toString(), etPassword.getText().toString(), "", com.cy.yyjia.sdk.b.Constants.REGISTER_ACCOUNT, "", "", new com.cy.yyjia.sdk.d.a.DataCallback() {
                    @Override
                    public void onSuccess(String data) {
                        com.cy.yyjia.sdk.f.SdkPreferences.setUserName(mActivity, etUsername.getText().toString());
                        com.cy.yyjia.sdk.f.SdkPreferences.setPassword(mActivity, etPassword.getText().toString());
                        com.cy.yyjia.sdk.f.SdkPreferences.setThirdLogin(mActivity, false);

                        new LoginDialog(mActivity);
                        l.showShortToast(mActivity, i.getStringByString(mActivity, "yyj_sdk_register_success"));
                        dismissDialog();
                        LoadingDialog.stopDialog();
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        l.showShortToast(mActivity, msg);
                        LoadingDialog.stopDialog();
                    }
                });
            }
        });

        btnSaveScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap bitmap = m.loadBitmapFromView(llPanel);
                m.saveImageToGallery(mActivity, bitmap);
                l.showShortToast(mActivity, i.getStringByString(mActivity, "yyj_sdk_save_screen_success"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == i.getIdById(mActivity, "iv_dismiss")) {
            dismissDialog();
            return;
        } else if (id == i.getIdById(mActivity, "iv_back")) {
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
