/*
 * Offers a one-step sign-up in which the username is prefilled from the server and the password
 * may be generated locally. On open, initView shows a loading dialog and calls SdkApi.initSDK,
 * filling the username field with the returned quick name. Registration is sent only after a
 * non-empty username, a password accepted by CommonUtils.validatePass and a ticked agreement box.
 * On success the credentials are saved to SdkPreferences, the host activity is finished and
 * SdkCenter starts a login. The panel can also be saved to the gallery as a picture.
 */
package com.cy.yyjia.sdk.c;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.b.Constants;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.d.a.DataCallback;
import com.cy.yyjia.sdk.f.ResultParser;
import com.cy.yyjia.sdk.f.SdkApi;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.CommonUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.cy.yyjia.sdk.h.ToastUtils;

public class OneKeyRegisterDialog extends BaseDialog {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etUserName;
    private EditText etPassword;
    private Button btnRegister;
    private Button btnSaveScreen;

    private LinearLayout llPanel;
    private ImageView ivAgree;
    private TextView tvAgreement;
    /**
     * Mirrors the agreement icon and starts false, so the box must be tapped once before
     * registering is allowed.
     */
    private boolean isChecked;
    private SdkInitInfo mSdkInitInfo;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_one_key_register";
    }

    @Override
    protected void initView(View view) {
        ivBack = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        tvTitle = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_title"));
        etUserName = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_user_name"));
        etPassword = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        btnRegister = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_register"));
        btnSaveScreen = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_save_screen"));
        llPanel = (LinearLayout) view.findViewById(ResourceUtils.getIdById(mActivity, "ll_onekey_panel"));
        ivAgree = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_read_agreement"));
        tvAgreement = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_agreement"));
        LoadingDialog.startDialog(mActivity);
        SdkApi.initSDK(mActivity, new DataCallback() {
            @Override
            public void onSuccess(String result) {
                LoadingDialog.stopDialog();
                SdkInitInfo sdkInitInfo = ResultParser.parseSdkInitResult(result);
                mSdkInitInfo = sdkInitInfo;
                // Assumes the parsed result has base info; the quick name becomes the suggested
                // username, with the cursor placed after it.
                String username = sdkInitInfo.getBaseInfo().getQuickName();
                etUserName.setText(username);
                etUserName.setSelection(etUserName.getText().length());
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                // On failure only the loading dialog is closed, leaving the username field for the
                // user to type into.
                LoadingDialog.stopDialog();
            }
        });

        // When the config's auto-pass setting is "yes", a password is generated from a random
        // value between 100000000 and 999999999 written in base 36. This always gives six
        // characters of digits and lowercase letters, from "1njchs" up to "gjdgxr". Any other
        // setting leaves the field empty for the user to fill in.
        if (SdkManager.getInstance().getConfigInfo().getAutoPass().equals("yes")) {
            etPassword.setText(Integer.toString(100000000 + new java.security.SecureRandom().nextInt(900000000), 36));
        } else {
            etPassword.setText("");
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // Going back swaps this dialog for a new LoginDialog built on the same activity.
                new LoginDialog(mActivity);
            }
        });

        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips isChecked and swaps the icon to match, so the stored flag and the
                // picture stay in step.
                if (isChecked) {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
                    isChecked = false;
                } else {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
                    isChecked = true;
                }
            }
        });

        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the registration agreement in WebViewActivity, passing the title and the
                // agreement URL from the config as the "title" and "url" extras.
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_agreement"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
                mActivity.startActivity(intent);
            }
        });

        btnSaveScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renders the panel view into a bitmap and saves it to the gallery; the success
                // toast follows right after the save call.
                Bitmap bm = CommonUtils.loadBitmapFromView(llPanel);
                CommonUtils.saveImageToGallery(mActivity, bm);
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_save_screen_success"));
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (username, password rule, agreement), and the first failure
                // shows its toast and stops.
                if (TextUtils.isEmpty(etUserName.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_user_name_is_empty"));
                    return;
                }
                if (!CommonUtils.validatePass(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }
                if (!isChecked) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_please_consent_to_registration_agreement"));
                    return;
                }
                LoadingDialog.startDialog(mActivity);
                // Registers in the REGISTER_TRY mode, with the other optional arguments left
                // empty.
                SdkApi.register(mActivity, etUserName.getText().toString(), etPassword.getText().toString(), "", Constants.REGISTER_TRY, "", "", new DataCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LoadingDialog.stopDialog();
                        // The field values are read again here, so the saved texts are the ones
                        // present when the response arrives.
                        SdkPreferences.setUserName(mActivity, etUserName.getText().toString());
                        SdkPreferences.setPassword(mActivity, etPassword.getText().toString());
                        ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_register_success"));
                        dismissDialog();
                        SdkPreferences.setThirdLogin(mActivity, false);

                        // Finishing the host activity and then calling SdkCenter.login hands
                        // control back to the SDK's login flow. This happens after the username
                        // and password are stored and the third-party login flag is cleared.
                        mActivity.finish();
                        SdkCenter.getInstance().login();

                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        LoadingDialog.stopDialog();
                        ToastUtils.showShortToast(mActivity, msg);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
