/*
 * Shows a dialog listing the stored login and user data as plain text. The layout name is given to
 * the base class, and initView looks the views up by resource name. The close icon dismisses the
 * dialog, and the text view is filled once with a multi-line report read from SdkPreferences.
 */
package com.cy.yyjia.sdk.c;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.ResourceUtils;

/**
 * Dialog - DEBUG 信息
 */

public class DebugDialog extends BaseDialog {

    private ImageView ivDismiss;
    private TextView tvContent;

    private int designWidth = 350;
    private int designHeight = 270;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_debug";
    }

    @Override
    protected void initView(View view) {
        // Ids are resolved by name at runtime, so both names must exist in that layout or
        // findViewById returns null here.
        ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        tvContent = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_content"));

        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        // Every value is read from SdkPreferences each time the view is built. The per-user fields are keyed by
        // the stored user name, so they follow whichever user SdkPreferences reports at that moment.
        String content = "用户名：" + SdkPreferences.getUserName(mActivity) + "\n"
                        + "登录状态：" + SdkPreferences.getLoginStatus(mActivity) + "\n"
                        + "AUTH：" + SdkPreferences.getSessionId(mActivity) + "\n"
                        + "UID："+ SdkPreferences.getAccountId(mActivity) + "\n"
                        + "真实姓名：" + SdkPreferences.getRealName(mActivity, SdkPreferences.getUserName(mActivity)) + "\n"
                        + "身份证号：" + SdkPreferences.getIDCard(mActivity, SdkPreferences.getUserName(mActivity)) + "\n"
                        + "年龄：" + SdkPreferences.getAge(mActivity, SdkPreferences.getUserName(mActivity)) + "\n"
                        + "是否实名：" + SdkPreferences.isAuthentication(mActivity, SdkPreferences.getUserName(mActivity)) + "\n"
                        + "是否绑定手机号：" + SdkPreferences.isBindingPhone(mActivity, SdkPreferences.getUserName(mActivity)) + "\n";

        // Every entry ends with a newline, so the report shows one field per line and ends with an
        // empty line.
        tvContent.setText(content);

    }

    @Override
    public void onResume() {
        super.onResume();
    }



}
