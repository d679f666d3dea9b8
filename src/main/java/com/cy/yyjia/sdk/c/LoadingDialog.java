/*
 * Shows a non-cancelable loading dialog with a spinning image through static methods. startDialog
 * stores the activity, builds a new dialog from it and shows it. stopDialog dismisses that dialog
 * and clears both references. startDialog replaces whatever dialog was held before.
 */
package com.cy.yyjia.sdk.c;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.h.ResourceUtils;

/**
 * Dialog - Loading
 */

public class LoadingDialog {

    private static Activity mActivity;
    private static Dialog mDialog;

    public static void startDialog(final Activity activity) {
        mActivity = activity;
        initDialog();
        mDialog.show();
    }

    public static void stopDialog() {
        if (mDialog != null)
            mDialog.dismiss();
        // Clearing both fields makes a second stopDialog call do nothing and keeps the static
        // fields from holding the activity.
        mDialog = null;
        mActivity = null;
    }

    private static void initDialog() {
        mDialog = new Dialog(mActivity, ResourceUtils.getIdByStyle(mActivity, "yyj_sdk_dialog_loading_style"));
        View view = View.inflate(mActivity, ResourceUtils.getIdByLayout(mActivity, "yyj_sdk_dialog_loading"), null);
        // Back presses and outside taps cannot close it; only stopDialog does.
        mDialog.setCancelable(false);
        mDialog.setContentView(view);
        ImageView ivLoading = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_loading"));
        TextView tvLoadingHint = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_loading_hint"));

        tvLoadingHint.setVisibility(View.GONE);

        ivLoading.startAnimation(AnimationUtils.loadAnimation(mActivity, ResourceUtils.getIdByName(mActivity, "anim", "yyj_sdk_loading_rotate")));
    }
}
