/*
 * Shows a small tip dialog with one close button; each time it resumes, it dims the screen behind
 * its window to half strength.
 */
package com.cy.yyjia.sdk.c;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cy.yyjia.sdk.h.ResourceUtils;

public class SubsidiaryTipDialog extends BaseDialog {
	
	private Button btnClose;

	@Override
	protected void initView(View view) {
		btnClose = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_close"));
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
	}

	@Override
	protected String inflateLayoutName() {
		return "yyj_sdk_dialog_subsidiary_tip";
	}

	@Override
	public void onResume() {
		super.onResume();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		// dimAmount only takes effect with FLAG_DIM_BEHIND. The flag is OR-ed in so the other
		// window flags stay, and setAttributes applies both.
		windowParams.dimAmount = 0.5f;
		windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(windowParams);
	}

}
