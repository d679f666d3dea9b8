/*
 * Shows a three-button confirmation dialog whose buttons are looked up by resource name and share
 * one click handler. Confirming closes the dialog and logs out through SdkManager, cancelling just
 * closes it, and the third button closes it and hands off to a caller-supplied listener for
 * switching to another account.
 */
package com.cy.yyjia.sdk.c;

import android.view.View;
import android.widget.Button;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;

public class LogoutDialog extends BaseDialog implements View.OnClickListener {

    private Button btnOK;
    private Button btnCancel;
    private Button btnChange;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_logout";
    }

    @Override
    protected void initView(View view) {
        btnOK = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_ok"));
        btnCancel = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_cancel"));
        btnChange = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_change"));

        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // View ids come from name lookups at run time rather than fixed constants, so each branch
        // resolves its name again and compares; a click from any other view matches no branch and
        // does nothing.
        if (v.getId() == ResourceUtils.getIdById(mActivity, "btn_ok")) {
            dismissDialog();
            //退出登录
            SdkManager.getInstance().logout();
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "btn_cancel")) {
            dismissDialog();
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "btn_change")) {
            dismissDialog();
            // setChangeAccountListener must have been called before this button is pressed, as the
            // field is used here with no null check.
            changeAccountListener.changeSmallAccount();
        }
    }


    private ChangeAccountListener changeAccountListener;

    public void setChangeAccountListener(ChangeAccountListener changeAccountListener) {
        this.changeAccountListener = changeAccountListener;
    }
}
