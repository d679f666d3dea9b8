/*
 * Shows a full-screen exit prompt with three buttons and sends each tap to the SDK singletons.
 * show stores the activity and adds the fragment under its own string tag. onCreateView inflates
 * the layout and binds all three buttons to onClick, and onResume then makes the window
 * transparent and full-screen. Each branch dismisses the dialog first: cancel notifies the exit
 * listener, confirm calls exitGame and then reports success, and logout calls SdkManager.logout.
 */
package com.cy.yyjia.sdk.c;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.h.ResourceUtils;

/**
 * Dialog - 退出游戏
 */

public class ExitDialog extends DialogFragment implements View.OnClickListener{

    private TextView tvCancel;
    private TextView tvOk;
    private TextView tvLogout;
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mActivity = getActivity();
        View view = inflater.inflate(ResourceUtils.getIdByLayout(this.mActivity, "yyj_sdk_dialog_exit"), null);

        initView(view);

        // Requested in onCreateView, before the dialog's content is set, because a window feature
        // cannot be requested after that.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume, when the dialog window exists, so the transparent background and
        // MATCH_PARENT size replace the default dialog frame.
        this.getDialog().getWindow().setBackgroundDrawableResource(ResourceUtils.getIdByColor(this.mActivity, "transparent"));
        this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initView(View view) {
        tvCancel = view.findViewById(ResourceUtils.getIdById(getActivity(), "dialog_negativeButton"));
        tvOk = view.findViewById(ResourceUtils.getIdById(getActivity(), "dialog_positiveButton"));
        tvLogout = view.findViewById(ResourceUtils.getIdById(getActivity(), "dialog_logoutButton"));

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }



    public void show(Activity activity) {
        // A dialog restored by the system gets mActivity again in onCreateView.
        this.mActivity = activity;
        this.show(activity.getFragmentManager(), this.toString());
    }

    public void dismissDialog() {
        this.dismiss();
    }

    @Override
    public void onClick(View view) {
        //取消退出
        if (view.getId() == ResourceUtils.getIdById(getActivity(), "dialog_negativeButton")) {
            dismissDialog();
            SdkCenter.getInstance().getExitGameListener().onCancel();
        //退出游戏
        } else if (view.getId() == ResourceUtils.getIdById(getActivity(), "dialog_positiveButton")) {
            dismissDialog();
            SdkCenter.getInstance().exitGame(mActivity);
            // onSuccess is called only after exitGame has returned.
            SdkCenter.getInstance().getExitGameListener().onSuccess();
        //注销
        } else if (view.getId() == ResourceUtils.getIdById(getActivity(), "dialog_logoutButton")) {
            dismissDialog();
            // Logout reports no result through the exit listener.
            SdkManager.getInstance().logout();
        }
    }
}
