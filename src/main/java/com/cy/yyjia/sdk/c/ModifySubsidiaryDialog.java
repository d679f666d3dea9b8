/*
 * Lets the user add a subsidiary account or rename an existing one by entering a nickname. The
 * constructor arguments decide the mode: initView sets op to "edit" and prefills the field when a
 * nickname was given, otherwise it sets "add". Pressing OK sends op, id, the stored uid and the
 * nickname through SdkApi.subsidiaryAccount while a loading dialog shows. On success the returned
 * account list goes to the SubsidiaryListener set through setAccountMgr, and either outcome closes
 * the dialog.
 */
package com.cy.yyjia.sdk.c;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.d.a.DataCallback;
import com.cy.yyjia.sdk.e.SubsidiaryListener;
import com.cy.yyjia.sdk.f.SdkApi;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.JsonUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.cy.yyjia.sdk.h.ToastUtils;

import java.util.List;

public class ModifySubsidiaryDialog extends BaseDialog {

    private Button btnCancel, btnOK;
    private EditText edtNickname;
    private ImageView ivBack;
    private TextView tvTitle;

    /**
     * Leaves nickname and id null, which initView treats as add mode.
     */
    public ModifySubsidiaryDialog() {

    }
    private String nickname;
    /**
     * Either "add" or "edit"; set in initView and sent with every request, so requestUrl relies on
     * initView having run.
     */
    private String op;
    /**
     * Identifies the account being renamed; stays null in add mode and is passed to the request as
     * it is.
     */
    private String id;
    @SuppressLint("ValidFragment")
    public ModifySubsidiaryDialog(String nickname, String id) {
        this.nickname = nickname;
        this.id=id;
    }

    @Override
    protected void initView(View view) {
        btnCancel = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_cancel"));
        btnOK = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_ok"));
        edtNickname = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_nickname"));
        tvTitle = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_title"));
        ivBack = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUrl(edtNickname.getText().toString());
            }
        });
        if (nickname != null) {
            tvTitle.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_modify_nickname"));
            edtNickname.setText(nickname);
            // Places the cursor after the prefilled text, for example at index 5 for a
            // five-character nickname.
            edtNickname.setSelection(edtNickname.getText().toString().length());
            op="edit";
        } else {
            op="add";
            tvTitle.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_add_subsidiary"));
        }
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_modify_subsidiary";
    }


    private void requestUrl(String nickname) {
        // Only an empty string is rejected here; a nickname made of spaces is sent as typed.
        if (nickname == null || nickname.length() <= 0) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_nickname_is_empty"));
            return;
        }
        LoadingDialog.startDialog(mActivity);
        SdkApi.subsidiaryAccount(mActivity, op,id, SdkPreferences.getUid(mActivity), nickname, new DataCallback() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.stopDialog();
                // The response is parsed as a list of SubsidiaryInfo and handed to accountMgr,
                // which must be set before OK is pressed.
                List<SubsidiaryInfo> subsidiaryInfos= JsonUtils.jsonToList(response,SubsidiaryInfo.class);
                accountMgr.createAccount(subsidiaryInfos);
                dismissDialog();
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                // Errors also close the dialog after the message toast, so the user has to reopen
                // it to try again.
                LoadingDialog.stopDialog();
                ToastUtils.showShortToast(mActivity, msg);
                dismissDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the dim setting is reapplied: the dim flag plus an amount of 0.5
        // darkens whatever is behind the dialog by half.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.5f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
    }

    private SubsidiaryListener accountMgr;

    public void setAccountMgr(SubsidiaryListener accountMgr) {
        this.accountMgr = accountMgr;
    }
}
