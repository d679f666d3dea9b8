package com.cy.yyjia.sdk.c;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.ResourceUtils;

/**
 * 用户协议对话框
 */
public class AgreementDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvAgreement, tvNo, tvAgree;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View view) {
        tvAgreement = (TextView) view.findViewById(ResourceUtils.getIdById(getActivity(), "tv_agreement"));
        tvNo = (TextView) view.findViewById(ResourceUtils.getIdById(getActivity(), "tv_no"));
        tvAgree = (TextView) view.findViewById(ResourceUtils.getIdById(getActivity(), "tv_agree"));
        tvAgreement.setText(Html.fromHtml(ResourceUtils.getStringByString(mActivity, "yyj_sdk_agreement_tip")));
        tvAgreement.setOnClickListener(this);
        tvNo.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
    }

    /**
     * mActivity is stored before showDialog, so the string lookups and clicks below have an
     * activity.
     */
    public void show(final Activity activity) {
        mActivity = activity;
        showDialog(activity);
    }

    @Override
    public void dismissDialog() {
        // Calls dismiss() directly instead of BaseDialog's dismissDialog.
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_agreement";
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getIdById(getActivity(), "tv_agreement")) {//协议
            // The page opens only when the configured agreement address is non-null and non-empty.
            // Otherwise the tap does nothing.
            if (SdkManager.getInstance().getConfigInfo().getAgreement() != null && !SdkManager.getInstance().getConfigInfo().getAgreement().equals("")) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_agreement"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
                mActivity.startActivity(intent);
            }

        } else if (id == ResourceUtils.getIdById(getActivity(), "tv_no")) {//不同意
            // Declining closes the dialog, exits the game, then tells the game's exit listener it
            // succeeded. The agreement flag is left unset, and the listener must already be set.
            dismissDialog();
            SdkCenter.getInstance().exitGame(mActivity);
            SdkCenter.getInstance().getExitGameListener().onSuccess();
        } else if (id == ResourceUtils.getIdById(getActivity(), "tv_agree")) {//同意
            // ExampleGameRun expects "init success" to follow this tap.
            dismissDialog();
            SdkCenter.getInstance().Agree();
            // Agreement is saved only after Agree() has run.
            SdkPreferences.setIsAgree(mActivity, true);
        }
    }
}
