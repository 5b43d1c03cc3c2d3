/*
 * Handles the reply to signing up after the confirm dialog. On code 0 it records join status 1,
 * relabels the tapped button as cancel and gives it tag 2, so the activity's next click opens the
 * cancel dialog. It also sets result 3157 with the list position for the caller.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.widget.Button;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

class JoinConfirmCallback implements EnigmaHttpCallback {
	final PreSportsDetailJoinClickListener listener;

	JoinConfirmCallback(PreSportsDetailJoinClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(String e) {
		listener.activity.joinSportBtn.setClickable(true);
		SingleToast.showToast("报名失败，请稍后重试");
	}

	@Override
	public void onSuccess(String response) {
		LogUtil.i(this, response);
		// The button is re-enabled before parsing, so it is usable again whatever the server
		// answered.
		listener.activity.joinSportBtn.setClickable(true);
		final BaseInfo bean = JsonUtils.fromJson(response, BaseInfo.class);
		if (bean.code == 0) {
			SingleToast.showToast("已报名，等待发起人通过");
            //修改状态：已报名
            listener.activity.sportDetailBean.body.join_status=1;
            final Button btn=(Button) listener.anchorView;
            btn.setText("取消报名");
            btn.setOnClickListener(listener.activity);
            // Tag 2 matches what joinSportStatusChange sets for status 1, so the button behaves as
            // it would after a fresh load.
            btn.setTag(2);
            final Intent intent = new Intent();
            intent.putExtra("position", listener.activity.position);
            listener.activity.setResult(3157, intent);
		} else {
			SingleToast.showToast(bean.msg);
		}
	}
}
