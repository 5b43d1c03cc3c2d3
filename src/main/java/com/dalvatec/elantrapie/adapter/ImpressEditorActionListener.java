/*
 * Handles the Done action of a row's impression input. It hides the soft keyboard and reads the
 * trimmed text. Non-empty text becomes a new chip through the adapter's addImpressView; empty text
 * only shows a toast. The input is cleared in both cases. The listener is built per bind with that
 * bind's list and flow layout, so each new chip goes into the row currently shown.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.view.FlowLayout;

import java.util.List;

class ImpressEditorActionListener implements TextView.OnEditorActionListener {

	final UserImpressAdapter adapter;
	final UserImpressAdapter.ImpressHolder holder;
	final UserInfo info; 
	final List impresses;
	final FlowLayout layout; 
	
	ImpressEditorActionListener(UserImpressAdapter a,
			UserImpressAdapter.ImpressHolder holder, UserInfo info, List impresses,
			FlowLayout layout) {
		adapter = a;this.holder = holder;this.info = info;this.impresses = impresses; this.layout = layout;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Other editor actions return false, so the system's default handling for them still runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// hide the keyboard
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// Trimming means input made only of spaces counts as empty and is rejected below.
			String impress = holder.impressInput.getText().toString().trim();
			LogUtil.debug(this, impress);
			if (!TextUtils.isEmpty(impress)) {
				adapter.addImpressView(info, impresses, layout, impress);
				holder.impressInput.setText("");
			} else {
				SingleToast.showToast("印象不能为空");
				holder.impressInput.setText("");
			}
			// Returning true marks Done as consumed.
			handled = true;
		}
		return handled;
	}
}
