/*
 * Deletes one impression chip. It removes the chip's container from the flow layout and its text
 * from the row's impression list. It then keeps the adapter's map in step: the user's entry is
 * dropped when the list becomes empty and re-put otherwise.
 */
package com.dalvatec.elantrapie.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.view.FlowLayout;

import java.util.List;

class ImpressDeleteListener implements View.OnClickListener {
	final UserImpressAdapter adapter;
	final FlowLayout layout;
	final LinearLayout container;
	final List impresses;
	final TextView textView;
	final UserInfo info;
	
	ImpressDeleteListener(UserImpressAdapter a, FlowLayout l, LinearLayout c, List im, TextView t, UserInfo i) {
		adapter = a;
		layout = l;
		container = c;
		impresses = im;
		textView = t;
		info = i;
	}

	@Override
	public void onClick(View v) {
		LogUtil.debug(this, "delete");
		layout.removeView(container);
		// Removal matches by text, so if two chips share a text, only the first equal entry leaves
		// the list.
		impresses.remove(textView.getText().toString());
		// Removing the key when the list is empty means later binds find null for this user and
		// add no chips.
		if (impresses.size() == 0) adapter.impressMap.remove(Integer.valueOf(info.id));
		else adapter.impressMap.put(info.id, impresses);
	}
}
