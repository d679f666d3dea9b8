/*
 * Shows a web page in a borderless dialog fragment that fills the screen height and 60% of its
 * width, pinned to the left. The URL and title travel in the fragment arguments; initView wires
 * views, the JavaScript bridge and WebView settings, then initData syncs stored cookies and loads
 * the page. When the page navigates to a URL containing "op=logout", a message goes to mHandler,
 * which logs the user out through SdkCenter, notifies the change-password listener and dismisses
 * the dialog. A fast double key press calls the empty onKeyDown hook.
 */
package com.cy.yyjia.sdk.c;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.h.CommonUtils;
import com.cy.yyjia.sdk.h.LogUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.widget.CenterShowHorizontalScrollView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

/**
 * 通用WebView Dialog Fragment
 * 
 **/

public class WebViewDialog extends DialogFragment {

	private static final int MSG_LOGOUT_SUCCESS = 9001;

	/**
	 * Set from the constructor, then reassigned from getActivity() in onCreateView, so fragments
	 * created through the no-argument constructor also get an activity.
	 */
	private Activity mActivity;
	private TextView tvTitle, tvBack;
	private ImageView ivDismiss;
	private WebView webView;
	private CenterShowHorizontalScrollView scrollView;
	private String mTitle;
	private String webUrl;
	/**
	 * Time of the last recorded key-down; 0 at start, so the first press only records a time.
	 */
	private long mKeyDownTime = 0;
	private List<String> list;

	public WebViewDialog() {

	}

	@SuppressLint("ValidFragment")
	public WebViewDialog(Activity activity, String webUrl, String title) {
		super();
		mActivity = activity;
		this.webUrl = webUrl;
		this.mTitle = title;
		// The values are also stored as arguments so they survive fragment recreation; initData
		// reads them back from there rather than from the fields.
		Bundle arguments = new Bundle();
		arguments.putString("url", webUrl);
		arguments.putString("title", title);
		setArguments(arguments);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		View view = inflater.inflate(ResourceUtils.getIdByLayout(mActivity, inflateLayoutName()), null);
		initView(view);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				// Trace: a press at t=1000 records it; a press at t=1300 is 300 ms later and calls
				// onKeyDown. The time is not updated on a trigger, so a third press at t=1400 also
				// triggers.
				if ((System.currentTimeMillis() - mKeyDownTime) > 500)// 两次按键间隔小于500ms时才触发
				{
					mKeyDownTime = System.currentTimeMillis();
				} else {
					onKeyDown();
				}
				// Always returns false, so the dialog still handles the key normally, such as Back
				// cancelling it.
				return false;
			}
		});
		return view;
	}

	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGOUT_SUCCESS:
				// 注销成功
				SdkCenter.getInstance().logout();
				// Logout runs before the listener is notified, and the dialog is dismissed last.
				SdkCenter.getInstance().getChangePasswordListener().onSuccess();
				dismiss();
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		int version = Build.VERSION.SDK_INT;
		// 隐藏系统栏和虚拟按键
		if (version > 11 && version < 19) {
			View view = getDialog().getWindow().getDecorView();
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else if (version >= 19) {
			View view = getDialog().getWindow().getDecorView();
			int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			view.setSystemUiVisibility(flags);
		}
		getDialog().setCancelable(true);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
		// For a 1920×1080 landscape display this gives a window 1152 wide and 1080 high, anchored
		// left, with the activity dimmed behind it.
		layoutParams.height = (int) (display.getHeight() * 1.0);
		layoutParams.width = (int) (display.getWidth() * 0.6);
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.gravity = Gravity.LEFT;
		getDialog().getWindow().setAttributes(layoutParams);
	}

	protected void initView(View rootView) {
		tvTitle = (TextView) rootView.findViewById(ResourceUtils.getIdById(mActivity, "tv_title"));
		webView = (WebView) rootView.findViewById(ResourceUtils.getIdById(mActivity, "web_view"));
		tvBack = (TextView) rootView.findViewById(ResourceUtils.getIdById(mActivity, "tv_back_game"));
		ivDismiss = (ImageView) rootView.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
		scrollView = (CenterShowHorizontalScrollView) rootView.findViewById(ResourceUtils.getIdById(mActivity, "scrollView"));
		SdkJs sdkJs = new SdkJs(mActivity);
		// Exposed to page scripts under the name "SDK"; registered before initData loads the URL,
		// so the first page can use it.
		webView.addJavascriptInterface(sdkJs, "SDK");
		// Client and settings are applied before initData, so the first load already uses them.
		initWebView();

		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});

		ivDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back through web history first and closes the dialog only when there is
				// none left; tvBack closes straight away.
				goBack();
			}
		});
		initData();
	}

	private void initData() {
		webUrl = getArguments().getString("url");
		mTitle = getArguments().getString("title");
		String cookies = SdkPreferences.getCookies(mActivity);
		// Cookies are synced before loadUrl so the first request carries the stored session.
		CommonUtils.synCookies(mActivity, webUrl, cookies);
		webView.loadUrl(webUrl);
		tvTitle.setText(mTitle);
	}

	private void initWebView() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				LogUtils.E("----web view  url----:" + url);
				// A plain substring test, so "op=logout" anywhere in the URL, including the query
				// or fragment, counts.
				if (url.indexOf("op=logout") != -1) {
					// 注销成功
					Message message = mHandler.obtainMessage();
					message.what = MSG_LOGOUT_SUCCESS;
					mHandler.sendMessage(message);
				}

				// The logout message does not stop the navigation; the default decision is
				// returned.
				return super.shouldOverrideUrlLoading(webView, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap bitmap) {
				super.onPageStarted(view, url, bitmap);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Stops the shared loading indicator whenever any page finishes loading.
				LoadingDialog.stopDialog();
				super.onPageFinished(view, url);

			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

		});

		WebSettings ws = webView.getSettings();
		ws.setAllowFileAccess(true);// 设置允许访问文件数据
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setSupportZoom(false);// 设置不支持缩放
		ws.setBuiltInZoomControls(true);// 用于设置用户界面的缩放控制
		ws.setUseWideViewPort(true);// 使用viewport
		ws.setSupportMultipleWindows(false);// 告诉WebView是否需要支持多窗口
		ws.setAppCacheEnabled(true);// 开启H5缓存
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptEnabled(true);// 设置WebView可以使用js的桥梁
		ws.setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接开窗口
		ws.setGeolocationEnabled(true);// 设定是否开启关于地理位置的api
		ws.setAppCacheMaxSize(Long.MAX_VALUE);// 设置H5缓存最大值.
		ws.setPluginState(WebSettings.PluginState.ON_DEMAND);// 插件按需加载
	}

	public void showDialog(Activity activity) {
		FragmentManager manager = activity.getFragmentManager();
		// Uses commitAllowingStateLoss, so showing after the activity has saved state does not
		// throw, though the fragment may be lost on restore; the tag is the instance's toString().
		manager.beginTransaction().add(this, this.toString()).commitAllowingStateLoss();
	}

	public void showDialog(FragmentManager manager) {
		show(manager, this.toString());
	}

	public void dismissDialog() {
		// getDialog() is null before the fragment creates its dialog, so calls made before then do
		// nothing.
		if (getDialog() != null) {
			dismiss();
		}
	}

	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			dismissDialog();
		}
	}

	private String inflateLayoutName() {
		return "yyj_sdk_activity_web_view";
	}

	/**
	 * Hook for a fast double key press; empty here and meant to be overridden.
	 */
	public void onKeyDown() {

	}

}
