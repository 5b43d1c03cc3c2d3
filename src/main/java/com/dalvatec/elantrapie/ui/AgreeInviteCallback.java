/*
 * Handles the server reply to accepting an invitation, reaching the detail screen's widgets and
 * cached detail through the listener's activity field. In every case the join button is made
 * clickable again. On code 0 it records the accepted state and swaps the bottom bar for the
 * comment, phone and message controls, which is the same layout joinSportStatusChange shows for
 * join status 9.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

class AgreeInviteCallback implements EnigmaHttpCallback {
	final PreSportsDetailAcceptInviteListener listener;

	AgreeInviteCallback(PreSportsDetailAcceptInviteListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(String e) {
		listener.activity.joinSportBtn.setClickable(true);
		SingleToast.showToast("同意邀请失败，请稍后重试");
	}

	@Override
	public void onSuccess(String response) {
		LogUtil.d(listener.activity, response);
		listener.activity.joinSportBtn.setClickable(true);
		final BaseInfo bean = JsonUtils.fromJson(response, BaseInfo.class);
		// Only code 0 counts as success; any other code shows the server's msg as a toast.
		if (bean.code == 0) {
			SingleToast.showToast("同意邀请成功");
            // Writing 9 into the cached detail keeps it in step with the views changed below.
            listener.activity.sportDetailBean.body.join_status=9;
            listener.activity.bottom_selectbar.setVisibility(View.GONE);
            listener.activity.sport_detail_success_comment.setVisibility(View.VISIBLE);
            // The activity's onClick routes these ids to its comment-input, dialer and
            // private-chat cases.
            listener.activity.sport_detail_success_comment.setOnClickListener(listener.activity);
            listener.activity.sport_detail_callphone.setVisibility(View.VISIBLE);
            listener.activity.sport_detail_message.setVisibility(View.VISIBLE);

            listener.activity.sport_detail_callphone.setOnClickListener(listener.activity);
            listener.activity.sport_detail_message.setOnClickListener(listener.activity);
		} else {
			SingleToast.showToast(bean.msg);
			listener.activity.joinSportBtn.setClickable(true);
		}
	}
}
