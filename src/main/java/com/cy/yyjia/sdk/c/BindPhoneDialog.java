/*
 * Shows the phone binding form. sendCode asks SdkApi for a verification code and starts a
 * 60-second countdown on the send button, while done submits the phone, code and stored uid for
 * binding. The close button is visible only when the config's bindPhone value is "tips"; otherwise
 * it is invisible, and in this class a successful binding is the path that dismisses the
 * non-cancelable dialog.
 */
package com.cy.yyjia.sdk.c;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cy.yyjia.sdk.b.Constants;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.d.a.DataCallback;
import com.cy.yyjia.sdk.d.a.MessageCallback;
import com.cy.yyjia.sdk.f.SdkApi;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.cy.yyjia.sdk.h.ToastUtils;

/**
 * 说明: 手机号绑定
 */
public class BindPhoneDialog extends BaseDialog {

    private EditText edtPhone, edtCode;
    private Button btnSendCode;
    private Button btnBinding;
    private ImageView ivDismiss;

    private int designWidth = 350;
    private int designHeight = 270;

    @Override
    protected void initView(View view) {
        ivDismiss = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        edtPhone = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_tel"));
        edtCode = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_identifying_code"));
        btnSendCode = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code"));
        btnBinding = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_verification_complete"));

        // getBindPhone must be non-null here since equals is called on it. INVISIBLE keeps the
        // button's layout space, so the form does not shift.
        if (SdkCenter.getInstance().getConfigInfo().getBindPhone().equals("tips")) {
            ivDismiss.setVisibility(View.VISIBLE);
        } else {
            ivDismiss.setVisibility(View.INVISIBLE);
        }
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        btnBinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_bind_phone";
    }


    /**
     * One timer per dialog, built with the fields. Each tick shows whole seconds left, truncated,
     * so 45300 ms left shows "45s", and keeps the button disabled. onFinish restores the label,
     * and sendCode also calls it directly on error.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btnSendCode.setText(((int) (millisUntilFinished / 1000)) + "s");
            btnSendCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            btnSendCode.setEnabled(true);
            btnSendCode.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_get_code"));
        }
    };

    private void sendCode() {
        if (TextUtils.isEmpty(edtPhone.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
            return;
        }
        LoadingDialog.startDialog(mActivity);
        // The countdown starts before the request returns, blocking repeat sends at once; onError
        // cancels it and calls onFinish to re-enable the button right away.
        countDownTimer.start();
        // The country code is sent here as "+86" and in bindingPhone as "86".
        SdkApi.sendPhoneCode(mActivity, "+86", edtPhone.getText().toString(), Constants.CODE, new MessageCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtils.showShortToast(mActivity, data);
                LoadingDialog.stopDialog();
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                ToastUtils.showShortToast(mActivity, msg);
                LoadingDialog.stopDialog();
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        });
    }

    private void done() {
        // Only emptiness of the phone and code is checked here; any other rejection comes back as
        // the message shown in onError.
        if (TextUtils.isEmpty(edtPhone.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
            return;
        }
        if (TextUtils.isEmpty(edtCode.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_identifying_code_is_empty"));
            return;
        }
        LoadingDialog.startDialog(mActivity);

        // The uid is read from SdkPreferences at submit time, and the last flag is sent as the
        // string "false".
        SdkApi.bindingPhone(mActivity, SdkPreferences.getUid(mActivity), edtPhone.getText().toString(), "86", edtCode.getText().toString(), "false", new DataCallback() {
            @Override
            public void onSuccess(String data) {
                LoadingDialog.stopDialog();
                // Success records the binding in preferences against the stored username, then
                // closes the dialog.
                SdkPreferences.setBindingPhone(mActivity, true, SdkPreferences.getUserName(mActivity));
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_binding_successful"));
                dismissDialog();
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                LoadingDialog.stopDialog();
                ToastUtils.showShortToast(mActivity, msg);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from updating the button after the dialog is destroyed.
        countDownTimer.cancel();
    }
}
