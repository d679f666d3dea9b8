/*
 * Shows the phone-number registration form: the user picks an area code, requests an SMS code,
 * enters a password, ticks the agreement and submits. initView finds every view by resource name
 * and attaches all listeners. The send-code handler starts the shared countDownTimer, which locks
 * the send button for a minute; a failed send resets it early. On successful registration the
 * phone number and password are stored in SdkPreferences and a LoginDialog is constructed before
 * this dialog is dismissed.
 */
package com.cy.yyjia.sdk.c;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.a.AreaCodeAdapter;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.b.Constants;
import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.d.a.DataCallback;
import com.cy.yyjia.sdk.d.a.MessageCallback;
import com.cy.yyjia.sdk.f.SdkApi;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.CommonUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.cy.yyjia.sdk.h.ToastUtils;

import java.util.List;

/**
 *  手机注册页面
 * 
 **/

public class PhoneRegisterDialog extends BaseDialog {

	private Button btnRegister;
	private Button btnSendCode;
	private ImageView ivBack;
	private ImageView ivDismiss;
	private TextView tvTitle, tvAreaCode;
	private EditText etTel, etIdentifyingCode, etPassword;
	private ListView listView;
	/**
	 * Area codes from the SDK config; may be null or empty, in which case no list adapter is set.
	 */
	private List<MobileArea> areaList;
	private ImageView ivArea;
	/**
	 * Index into areaList of the selected area code; starts at the first entry and is updated only
	 * by list taps.
	 */
	private int pos = 0;
	private ImageView ivAgree;
	/**
	 * Agreement checkbox state; starts false, so the user must tap ivAgree once before
	 * registering.
	 */
	private boolean isChecked;
	private TextView tvAgreement, tvChangeCommon;

	@Override
	protected void initView(View rootView) {
		ivBack = (ImageView) rootView.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
		ivDismiss = (ImageView) rootView.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
		tvTitle = (TextView) rootView.findViewById(ResourceUtils.getIdById(mActivity, "tv_title"));
		etTel = (EditText) rootView.findViewById(ResourceUtils.getIdById(mActivity, "et_tel"));
		etIdentifyingCode = (EditText) rootView.findViewById(ResourceUtils.getIdById(mActivity, "et_identifying_code"));
		etPassword = (EditText) rootView.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
		btnSendCode = (Button) rootView.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code"));
		btnRegister = (Button) rootView.findViewById(ResourceUtils.getIdById(mActivity, "btn_register"));
		listView = (ListView) rootView.findViewById(ResourceUtils.getIdById(mActivity, "lv_area_list"));
		ivArea = (ImageView) rootView.findViewById(ResourceUtils.getIdById(mActivity, "iv_area"));
		tvAreaCode = (TextView) rootView.findViewById(ResourceUtils.getIdById(mActivity, "tv_area"));
		ivAgree = (ImageView) rootView.findViewById(ResourceUtils.getIdById(mActivity, "iv_read_agreement"));// 勾选协议
		tvAgreement = (TextView) rootView.findViewById(ResourceUtils.getIdById(mActivity, "tv_agreement"));// 协议
		tvChangeCommon = (TextView) rootView.findViewById(ResourceUtils.getIdById(mActivity, "tv_change_common_register"));// 普通注册和手机注册切换


		// The label always carries a leading "+" (for example code 86 shows "+86"), which the
		// send-code handler strips again before calling the API.
		areaList = SdkManager.getInstance().getConfigInfo().getMobileAreaList();
		if (areaList != null && areaList.size() > 0) {
			tvAreaCode.setText("+" + areaList.get(pos).getCode());
			listView.setAdapter(new AreaCodeAdapter(mActivity, areaList));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					tvAreaCode.setText("+" + areaList.get(position).getCode());
					pos = position;
					// Hides the list after a pick so it behaves like a drop-down that ivArea
					// toggles open.
					listView.setVisibility(View.GONE);
				}
			});
		} else {
			// Without a config list, the label falls back to a string resource, and tapping ivArea
			// only toggles an empty list.
			tvAreaCode.setText("+" + ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_code_86"));// 如果区号为空，默认设置为中国区号
		}
		
		ivArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listView.getVisibility() == View.VISIBLE) {
					listView.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.VISIBLE);
				}
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				// Constructs a LoginDialog with the activity once this dialog is dismissed.
				new LoginDialog (mActivity);
			}
		});

		ivAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips isChecked and swaps the icon to match, so the image and the flag
				// stay in step.
				if (isChecked){
					ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity,"yyj_sdk_ic_uncheck"));
					isChecked = false;
				}
				else {
					ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity,"yyj_sdk_ic_check"));
					isChecked=true;
				}
			}
		});

		tvAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("title", ResourceUtils.getStringByString(mActivity,"yyj_sdk_registration_agreement"));
				intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
				mActivity.startActivity(intent);
			}
		});

		tvChangeCommon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				// Switches to the account-based registration dialog.
				new AccountRegisterDialog() .showDialog(mActivity);
			}
		});

		btnSendCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(etTel.getText().toString())) {
					ToastUtils.showShortToast(mActivity,ResourceUtils.getStringByString(mActivity,"yyj_sdk_phone_is_empty"));
					return;
				}
				
				LoadingDialog.startDialog(mActivity);
				// The timer starts before the request returns, so the button locks immediately and
				// repeated taps cannot send again while a request is pending.
				countDownTimer.start();
				// The area code comes from the label text, so "+86" is sent as "86"; the "reg"
				// purpose tag selects a registration code.
				SdkApi.sendPhoneCode(mActivity, tvAreaCode.getText().toString().replace("+", ""),
						etTel.getText().toString(), "reg", new MessageCallback() {

							@Override
							public void onSuccess(String data) {
								// 发送验证码成功
								ToastUtils.showShortToast(mActivity, data);
								LoadingDialog.stopDialog();
							}

							@Override
							public void onError(int code, String msg, Exception e) {
								// 发送验证码失败
								ToastUtils.showShortToast(mActivity, msg);
								LoadingDialog.stopDialog();
								// Cancel alone would leave the button disabled with a seconds
								// label; calling onFinish directly re-enables it and restores the
								// "get code" text so the user can retry at once.
								countDownTimer.cancel();
								countDownTimer.onFinish();
							}
						});
			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order (phone, code, password rule, agreement) and stop at
				// the first failure, so only one toast is shown per tap.
				if (TextUtils.isEmpty(etTel.getText().toString())) {
					ToastUtils.showShortToast(mActivity,ResourceUtils.getStringByString(mActivity,"yyj_sdk_phone_is_empty"));
					return;
				}

				if (TextUtils.isEmpty(etIdentifyingCode.getText().toString())) {
					ToastUtils.showShortToast(mActivity,ResourceUtils.getStringByString(mActivity,"yyj_sdk_identifying_code_is_empty"));
					return;
				}

				if (!CommonUtils.validatePass(etPassword.getText().toString())) {
					ToastUtils.showShortToast(mActivity,ResourceUtils.getStringByString(mActivity,"yyj_sdk_password_input_tip"));
					return;
				}

				if (!isChecked) {
					ToastUtils.showShortToast(mActivity,ResourceUtils.getStringByString(mActivity,"yyj_sdk_please_consent_to_registration_agreement"));
					return;
				}

				LoadingDialog.startDialog(mActivity);
				// Sends the phone number as the account name, with the REGISTER_PHONE type and two
				// empty strings for the remaining fields.
				SdkApi.register(mActivity, etTel.getText().toString(), etPassword.getText().toString(),
						etIdentifyingCode.getText().toString(), Constants.REGISTER_PHONE, "", "", new DataCallback() {

							@Override
							public void onSuccess(String data) {
								// 注册成功后保存账号和密码
								SdkPreferences.setUserName(mActivity, etTel.getText().toString());
								SdkPreferences.setPassword(mActivity, etPassword.getText().toString());
								SdkPreferences.setThirdLogin(mActivity, false);
								new LoginDialog (mActivity);
								ToastUtils.showShortToast(mActivity,ResourceUtils.getStringByString(mActivity,"yyj_sdk_register_success"));
								dismissDialog();
								LoadingDialog.stopDialog();
							}

							@Override
							public void onError(int code, String msg, Exception e) {
								ToastUtils.showShortToast(mActivity, msg);
								LoadingDialog.stopDialog();
							}
						});
			}
		});


		etTel.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP handles each Enter press once; returning true consumes
				// the key so the EditText does not also process it.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
							.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Runs 60 s in 1 s steps; it refers to btnSendCode, which is set only in initView, but ticks
	 * begin only after the send button is tapped, which happens after initView.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, e.g. 59000 ms left gives "59s"; the button is disabled again on
			// every tick.
			btnSendCode.setText((int) (millisUntilFinished / 1000) + "s");
			btnSendCode.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// 计时完毕时触发
			btnSendCode.setEnabled(true);
			btnSendCode.setText(ResourceUtils.getStringByString(mActivity,"yyj_sdk_get_code"));
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops further ticks so they do not update the button after the dialog is torn down.
		countDownTimer.cancel();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected String inflateLayoutName() {
		return "yyj_sdk_dialog_tel_register";
	}

}
