/*
 * Handles the reply to cancelling a sign-up. On code 0 it records join status 4 and turns the
 * tapped button back into the sign-up button with tag 1, so the activity's next click on it opens
 * the sign-up dialog again. It also sets result code 3158 with the list position for the screen
 * that started this one.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.widget.Button;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

class CancelJoinCallback implements EnigmaHttpCallback {
	final PreSportsDetailApplyClickListener listener;

	CancelJoinCallback(PreSportsDetailApplyClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(String e) {
		listener.activity.joinSportBtn.setClickable(true);
		SingleToast.showToast("取消报名失败，请稍后重试");
	}

	@Override
	public void onSuccess(String response) {
		listener.activity.joinSportBtn.setClickable(true);
		final BaseInfo bean = JsonUtils.fromJson(response, BaseInfo.class);
		if (bean.code == 0) {
			SingleToast.showToast("取消报名成功");
            listener.activity.sportDetailBean.body.join_status=4;
            // anchorView is the view handed to the listener when onClick built it, which is the
            // join button, so the cast holds.
            final Button btn=(Button) listener.anchorView;
            btn.setText("我要报名");
            btn.setOnClickListener(listener.activity);
            btn.setTag(1);
            final Intent intent = new Intent();
            intent.putExtra("position", listener.activity.position);
            // Android delivers the result only when the activity finishes, and a later setResult
            // before that replaces this one.
            listener.activity.setResult(3158, intent);
		} else {
			SingleToast.showToast(bean.msg);
		}
	}
}
