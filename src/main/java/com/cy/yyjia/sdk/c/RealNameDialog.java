/*
 * Collects a real name and an ID card number and submits them for verification against the stored
 * uid. Whether the user can close the dialog without verifying depends on the config: the close
 * icon is shown only when the bindAuthentication setting is "tips". A successful response is
 * parsed into a UserInfo. Its verified flag, real name, ID card and age are then saved in
 * SdkPreferences under the stored username before the dialog closes.
 */
package com.cy.yyjia.sdk.c;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cy.yyjia.sdk.bean.UserInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.d.a.DataCallback;
import com.cy.yyjia.sdk.f.SdkApi;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.JsonUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.cy.yyjia.sdk.h.ToastUtils;

public class RealNameDialog extends BaseDialog {

    private EditText etUserName;
    private EditText etIdCardNum;
    private Button btnSubmit;
    private ImageView ivDismiss;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_realname";
    }

    @Override
    protected void initView(View view) {
        etUserName = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_user_name"));
        etIdCardNum = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_id_num"));
        btnSubmit = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_submit"));
        ivDismiss = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));

        // Any other setting makes the icon INVISIBLE, which keeps its layout space but stops it
        // receiving taps. In that case this code closes the dialog only after a successful
        // verification.
        if (SdkCenter.getInstance().getConfigInfo().getBindAuthentication().equals("tips")) {
            ivDismiss.setVisibility(View.VISIBLE);
        } else {
            ivDismiss.setVisibility(View.INVISIBLE);
        }

        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields only have to be non-empty; no format check is made here, so a
                // rejection arrives through onError and its message is shown as a toast.
                if (TextUtils.isEmpty(etUserName.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_input_name"));
                    return;
                }
                if (TextUtils.isEmpty(etIdCardNum.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_id_card"));
                    return;
                }
                LoadingDialog.startDialog(mActivity);
                SdkApi.realNameVerify(mActivity, SdkPreferences.getUid(mActivity), etUserName.getText().toString(), etIdCardNum.getText().toString(),
                        new DataCallback() {
                            @Override
                            public void onSuccess(String result) {
                                LoadingDialog.stopDialog();
                                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_verify_successful"));
                                // The success toast is shown before parsing, and the saved values
                                // come from the response, not from the text fields.
                                UserInfo info = JsonUtils.GsonToBean(result, UserInfo.class);
                                // Each value is keyed by the username saved in SdkPreferences at
                                // the moment the response arrives.
                                SdkPreferences.setAuthentication(mActivity, true, SdkPreferences.getUserName(mActivity));
                                SdkPreferences.setRealName(mActivity, info.getRealName(), SdkPreferences.getUserName(mActivity));
                                SdkPreferences.setIDCard(mActivity, info.getIdCard(), SdkPreferences.getUserName(mActivity));
                                SdkPreferences.setAge(mActivity, info.getAge(), SdkPreferences.getUserName(mActivity));
                                dismissDialog();
                            }

                            @Override
                            public void onError(int code, String msg, Exception e) {
                                // On failure the dialog stays open with the entered values, so the
                                // user can correct them and submit again.
                                LoadingDialog.stopDialog();
                                ToastUtils.showShortToast(mActivity, msg);
                            }
                        });
            }
        });
    }
}
