/*
 * Shows a spinning progress dialog with the account name during a login, plus a change-account
 * button. The owner passes the name to the constructor and must call setSwitchAccountListener
 * before the dialog is shown, because onClick calls the listener with no null check.
 */
package com.cy.yyjia.sdk.c;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.h.ResourceUtils;

public class LoginLoadingDialog extends BaseDialog implements View.OnClickListener {

    private String username;
    private Button btnChangeAccount;
    private TextView tvTip;
    private ImageView ivLoading;
    private SwitchAccountListener switchAccountListener;

    public LoginLoadingDialog() {
    }

    @SuppressLint("ValidFragment")
    public LoginLoadingDialog(String username) {
        this.username = username;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getIdById(mActivity, "btn_change")) {
            switchAccountListener.switchAccount();
        }
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_login_loading";
    }

    @Override
    protected void initView(View view) {

        btnChangeAccount = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_change"));
        tvTip = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_loading_tip"));
        ivLoading = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_loading"));

        // The rotation animation is looked up by name among the anim resources and started once,
        // when the view is built.
        Animation operatingAnim = AnimationUtils.loadAnimation(mActivity, ResourceUtils.getIdByName(mActivity, "anim", "yyj_sdk_loading_rotate"));
        ivLoading.startAnimation(operatingAnim);

        tvTip.setText(username);
        btnChangeAccount.setOnClickListener(this);
    }

    public void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    /**
     * LoginDialog implements this to abandon the pending login.
     */
    public interface SwitchAccountListener {
        void switchAccount();
    }
}
