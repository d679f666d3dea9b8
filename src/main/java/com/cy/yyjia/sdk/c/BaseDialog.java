/*
 * Gives every SDK dialog a common base. onCreateView inflates the layout named by the subclass,
 * calls initView, removes the title and installs a key listener; onResume makes the window
 * non-cancelable, transparent and undimmed. Subclasses supply the layout name and view setup and
 * may override onKeyDown, which fires on a quick second key press.
 */
package com.cy.yyjia.sdk.c;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cy.yyjia.sdk.h.ResourceUtils;

/**
 * 说明: 对话框基类
 */
public abstract class BaseDialog extends DialogFragment {
    protected Activity mActivity;
    /**
     * Time of the press that opened the current 500 ms window; zero until the first press.
     */
    private long mKeyDownTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(ResourceUtils.getIdByLayout(mActivity,inflateLayoutName()), null);
        initView(view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // A press more than 500 ms after the stored time only restarts the window; a press
                // within it calls onKeyDown without updating the time. For presses at 1000, 1300
                // and 1600 ms, 1300 triggers onKeyDown and 1600, being 600 ms after 1000, restarts
                // the window. False is returned in every case, so the key still gets default
                // handling.
                if (System.currentTimeMillis() - mKeyDownTime > 500) {
                    mKeyDownTime = System.currentTimeMillis();
                    return false;
                } else {
                    onKeyDown();
                    return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so back presses and outside taps do not close the dialog;
        // dismissDialog does.
        getDialog().setCancelable(false);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // A zero dim amount with the dim flag set leaves the content behind undimmed.
        lParams.dimAmount = 0f;
        lParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lParams);
    }

    //子类实现
    protected abstract String inflateLayoutName();

    protected abstract void initView(View view);

    public void onKeyDown() {

    }

    public void showDialog(Activity activity) {
        // Adds the fragment with no container, tagged by its toString, and allows commit after
        // state save, so showing it during state loss does not throw.
        activity.getFragmentManager().beginTransaction().add(this, this.toString()).commitAllowingStateLoss();
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, this.toString());
    }

    public void dismissDialog() {
        //若该对话框尚未显示,则getDialog为null,不要使用该语句:dismiss();
        if (getDialog() == null)
            return;
        dismiss();
    }
}
