/*
 * Lets a user reset a password by phone. The user picks an area code, requests an SMS code, then
 * sends phone, code and new password to the server. initView wires every control. The text of
 * tvAreaCode, with its leading "+" removed, is the area code sent by both requests. One 60-second
 * countdown keeps the send-code button disabled between requests and is cancelled in onDestroy.
 * After a successful reset the dialog and its activity close and login starts again.
 */
package com.cy.yyjia.sdk.c;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.a.AreaCodeAdapter;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.d.a.DataCallback;
import com.cy.yyjia.sdk.d.a.MessageCallback;
import com.cy.yyjia.sdk.f.SdkApi;
import com.cy.yyjia.sdk.h.CommonUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.cy.yyjia.sdk.h.ToastUtils;

import java.util.List;

// \u4fee\u6539\u5bc6\u7801

public class ResetPasswordDialog extends BaseDialog {
	
	private EditText etIdentifyingCode;
	private EditText etPassword;
	private EditText etTel;
	private TextView tvAreaCode;
	private ListView listView;
	private List<MobileArea> areaList;
	private ImageView ivArea;
	private TextView tvContact;
	private Button btnSave;
	private Button btnSendCode;
	/**
	 * Index into areaList of the chosen area code. It starts at 0, so the first entry is shown by
	 * default, and it changes when an item in the list is tapped.
	 */
	private int pos = 0;
	

	@Override
	protected void initView(View view) {
		ImageView ivBack = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
		ImageView ivDismiss = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
		etIdentifyingCode = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_identifying_code"));
		etPassword = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
		etTel = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_tel"));
		tvAreaCode = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_area"));
		listView = (ListView) view.findViewById(ResourceUtils.getIdById(mActivity, "lv_area_list"));
		ivArea = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_area"));
		tvContact = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_contact"));
		btnSave = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_save"));
		btnSendCode = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code"));


		 //\u67e5\u8be2\u624b\u673a\u533a\u7801
		 areaList =
		 SdkManager.getInstance().getConfigInfo().getMobileAreaList();
		 // With no area list in the config, the list gets no adapter and the label falls back to a
		 // string resource, so the list that ivArea opens has nothing to pick.
		 if (areaList != null && areaList.size() >0){
		 tvAreaCode.setText("+"+areaList.get(pos).getCode());
		 listView.setAdapter(new
		 AreaCodeAdapter(mActivity, areaList));
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		 @Override
		 public void onItemClick(AdapterView<?> parent, View itemView, int position,
		 long id) {
		 // Example: tapping an item whose code is "44" shows "+44", then hides the list so the
		 // phone field is visible again.
		 tvAreaCode.setText("+"+areaList.get(position).getCode());
		 pos =position;
		 listView.setVisibility(View.GONE);
		 }
		 });
		 }else {
		 tvAreaCode.setText("+"+ResourceUtils.getStringByString(mActivity,
		 "yyj_sdk_phone_code_86"));
		 }
		 

		 tvContact.setOnClickListener(new View.OnClickListener() {
		
		 @Override
		 public void onClick(View v) {
		 // Opens the customer service page in WebViewActivity, passing a title string resource and
		 // the kefu URL from the floating-ball config as extras.
		 Intent intent = new Intent(mActivity, WebViewActivity.class);
		 intent.putExtra("title",
		 ResourceUtils.getStringByString(mActivity,"yyj_sdk_customer_service"));
		 intent.putExtra("url",
		 SdkManager.getInstance().getConfigInfo().getFloatBall().getKefuUrl());
		 mActivity.startActivity(intent);
		 }
		 });
		 ivArea.setOnClickListener(new View.OnClickListener() {
		
		 @Override
		 public void onClick(View v) {
		 // ivArea toggles the area list between visible and gone.
		 if (listView.getVisibility() ==View.VISIBLE) {
		 listView.setVisibility(View.GONE);
		 }else {
		 listView.setVisibility(View.VISIBLE);
		 }
		 }
		 });
		// Back closes this dialog and opens LoginDialog in its place.
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				new LoginDialog(mActivity);
			}
		});
		ivDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog and also finishes the hosting activity.
				dismissDialog();
				mActivity.finish();
			}
		});
		
		btnSendCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendIdentifyingCode();
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: phone, code and new password must be non-empty, then
				// CommonUtils.validatePass must accept the password. The first failed check shows
				// its toast and nothing is sent.
				if (TextUtils.isEmpty(etTel.getText().toString())) {
					ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
					return;
				}
				if (TextUtils.isEmpty(etIdentifyingCode.getText().toString())) {
					ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_identifying_code_is_empty"));
					return;
				}
				if (TextUtils.isEmpty(etPassword.getText().toString())) {
					ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_input_new_password"));
					return;
				}
				if (!CommonUtils.validatePass(etPassword.getText().toString())) {
					ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
					return;
				}

				LoadingDialog.startDialog(mActivity);
					// The area code is the label text without "+", so "+86" is sent as "86". The
					// phone is trimmed, but the code and password are sent as typed.
					SdkApi.resetPassword(mActivity,tvAreaCode.getText().toString().replace("+", ""), etTel.getText().toString().trim(), etPassword.getText().toString(), etIdentifyingCode.getText().toString(),new DataCallback() {
					
					@Override
					public void onSuccess(String data) {
						// The dialog and activity close and login starts before the loading dialog
						// is stopped and the success toast is shown.
						dismissDialog();
						mActivity.finish();
 						SdkCenter.getInstance().login();
						LoadingDialog.stopDialog();
						ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_reset_password_success"));
					}
					
					@Override
					public void onError(int errCode, String data,Exception e) {
						// The server's message is shown and the dialog stays open, so the user can
						// correct the input and try again.
						ToastUtils.showShortToast(mActivity, data);
						LoadingDialog.stopDialog();
					}
				});
			}
		});
		
	}
	
	@Override
	protected String inflateLayoutName() {
		return "yyj_sdk_dialog_reset_password";
	}
	
	/**
	 * Counts down 60 s in 1 s ticks. onTick writes the whole seconds left (59500 ms left gives
	 * "59s") and keeps the button disabled. onFinish re-enables it and restores its label.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			btnSendCode.setText((int)(millisUntilFinished / 1000) + "s");
			btnSendCode.setEnabled(false);
		}
		
		@Override
		public void onFinish() {
			btnSendCode.setEnabled(true);
			btnSendCode.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_get_code"));
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer so its callbacks no longer update views after the dialog is destroyed.
		countDownTimer.cancel();
	}
	
	
	private void sendIdentifyingCode() {
		// Only the phone number is required here. The request is sent with the purpose string
		// "lostPasswd".
		if (TextUtils.isEmpty(etTel.getText().toString())) {
			ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
			return;
		}
		
		LoadingDialog.startDialog(mActivity);
		// The countdown starts before the request returns; a failed send stops it again.
		countDownTimer.start();
		SdkApi.sendPhoneCode(mActivity,tvAreaCode.getText().toString().replace("+", ""),etTel.getText().toString(), "lostPasswd", new MessageCallback() {
			
			@Override
			public void onSuccess(String data) {
				ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_send_identifying_code_success"));
				LoadingDialog.stopDialog();
			}
			
			@Override
			public void onError(int errCode, String data,Exception e) {
				ToastUtils.showShortToast(mActivity, data);
				LoadingDialog.stopDialog();
				// CountDownTimer.cancel does not call onFinish, so it is called directly to
				// re-enable the button and restore its label at once.
				countDownTimer.cancel();
				countDownTimer.onFinish();
			}
		});
	}

}
