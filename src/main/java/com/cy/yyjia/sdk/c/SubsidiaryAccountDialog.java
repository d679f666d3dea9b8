/*
 * Shows the current user's subsidiary accounts and lets the user add one, switch to another login,
 * or open an explanation. initView wires the controls and creates a ModifySubsidiaryDialog that
 * reports back to this class, then fetches the account list from the server. The list and adapter
 * built by that fetch are shared with createAccount, which refills the list when the accounts
 * change. closeDialog shows any pending prompts and then dismisses this dialog.
 */
package com.cy.yyjia.sdk.c;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.a.SubsidiaryAdapter;
import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.d.a.DataCallback;
import com.cy.yyjia.sdk.e.SubsidiaryListener;
import com.cy.yyjia.sdk.f.SdkApi;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.JsonUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

// \u5207\u6362\u5b50\u8d26\u53f7

public class SubsidiaryAccountDialog extends BaseDialog implements SubsidiaryListener {
	
	private ImageView ivDismiss;
	private TextView tvSwitch;
	private ImageView ivExplain;
	private TextView tvAdd;
	private ImageView ivAdd;
	private ListView listView;
	/**
	 * Set by getAccountList on both success and failure. createAccount refills this same object,
	 * which is the one the adapter holds.
	 */
	private List<SubsidiaryInfo> list;
	private SubsidiaryAdapter adapter;
	/**
	 * One ModifySubsidiaryDialog instance is reused for every add tap; it reports back through this
	 * class as the account manager.
	 */
	private ModifySubsidiaryDialog modifySubsidiaryDialog;

	@Override
	protected void initView(View view) {
		ivDismiss = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
		tvSwitch = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_switch_account"));
		ivExplain = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_explain"));
		tvAdd = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_add_account"));
		ivAdd = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_add"));
		listView = (ListView) view.findViewById(ResourceUtils.getIdById(mActivity, "listView"));

		modifySubsidiaryDialog = new ModifySubsidiaryDialog();
		// Registers this dialog so ModifySubsidiaryDialog can call createAccount and closeDialog.
		modifySubsidiaryDialog.setAccountMgr(this);

		ivDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});

		tvSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching dismisses this dialog, logs out, and starts a fresh login.
				dismissDialog();

			SdkCenter.getInstance().logout();
				SdkCenter.getInstance().login();
			}
		});
		
		ivExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SubsidiaryTipDialog().showDialog(mActivity);
			}
		});
		
		tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both add controls open the single shared ModifySubsidiaryDialog.
				modifySubsidiaryDialog.showDialog(mActivity);
			}
		});

		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifySubsidiaryDialog.showDialog(mActivity);
			}
		});
		getAccountList();
	}

	private void getAccountList() {
		LoadingDialog.startDialog(mActivity);
		// Requests the "list" action for the stored uid. The other two string arguments are sent
		// empty.
		SdkApi.subsidiaryAccount(mActivity, "list", "", SdkPreferences.getUid(mActivity), "", new DataCallback() {
			@Override
			public void onSuccess(String data) {
				LoadingDialog.stopDialog();
				// The JSON data is parsed into SubsidiaryInfo items. This dialog is passed to the
				// adapter as its listener.
				list = JsonUtils.jsonToList(data, SubsidiaryInfo.class);
				adapter = new SubsidiaryAdapter(mActivity, list,SubsidiaryAccountDialog.this);
				listView.setAdapter(adapter);
			}

			@Override
			public void onError(int errCode, String data, Exception e) {
				// On failure the list starts empty, so accounts added later still show.
				LoadingDialog.stopDialog();
				list = new ArrayList<>();
				adapter = new SubsidiaryAdapter(mActivity, list, SubsidiaryAccountDialog.this);
				listView.setAdapter(adapter);
			}
		});
	}
	
	@Override
	public void createAccount(List<SubsidiaryInfo> list) {
		// Clears and refills the existing list instead of replacing the reference, so the adapter
		// bound to it sees the change on notifyDataSetChanged.
		this.list.clear();
		this.list.addAll(list);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected String inflateLayoutName() {
		return "yyj_sdk_dialog_subsidiary_account";
	}

	// Shows any pending bind-phone, authentication and notice dialogs, then closes this one
	@Override
	public void closeDialog() {
		// Each prompt is checked on its own. Bind-phone shows when the current user has no bound
		// phone and the config's bindPhone is anything but "no". Real-name follows the same rule
		// with bindAuthentication.
		if (!SdkPreferences.isBindingPhone(mActivity,SdkPreferences.getUserName(mActivity))&&
				!SdkCenter.getInstance().getConfigInfo().getBindPhone().equals("no")) {
			new BindPhoneDialog().showDialog(mActivity);
		}
		if (!SdkPreferences.isAuthentication(mActivity,SdkPreferences.getUserName(mActivity))&&
				!SdkCenter.getInstance().getConfigInfo().getBindAuthentication().equals("no")) {
			new RealNameDialog().showDialog(mActivity);
		}
		// The notice shows only when notice is non-null, the notice URL is non-empty, and notice
		// equals "yes".
		if (SdkCenter.getInstance().getConfigInfo().getNotice()!=null){
			if (!TextUtils.isEmpty(SdkCenter.getInstance().getConfigInfo().getNoticeUrl())){
				if (SdkCenter.getInstance().getConfigInfo().getNotice().equals("yes")){
					new NoticeDialog().showDialog(mActivity);
				}
			}
		}
		// Dismissed after the prompts are shown, so they open first.
		dismissDialog();
	}

}
