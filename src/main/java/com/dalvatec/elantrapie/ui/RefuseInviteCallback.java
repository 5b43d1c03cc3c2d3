/*
 * Handles the reply to refusing an invitation. On code 0 it records join status 10 and turns the
 * tapped button back into the sign-up button with tag 1, matching joinSportStatusChange's case 10,
 * so the next tap opens the sign-up dialog. Unlike the sign-up and cancel callbacks, it sets no
 * activity result.
 */
package com.dalvatec.elantrapie.ui;

import android.widget.Button;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

class RefuseInviteCallback implements EnigmaHttpCallback {
	final PreSportsDetailRefuseInviteListener listener;

	RefuseInviteCallback(PreSportsDetailRefuseInviteListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(String e) {
		listener.activity.joinSportBtn.setClickable(true);
		SingleToast.showToast("拒绝邀请失败，请稍后重试");
	}

	@Override
	public void onSuccess(String response) {
		LogUtil.d(listener.activity, response);
		listener.activity.joinSportBtn.setClickable(true);
		final BaseInfo bean = JsonUtils.fromJson(response, BaseInfo.class);
		if (bean.code == 0) {
			SingleToast.showToast("拒绝邀请成功");
            listener.activity.sportDetailBean.body.join_status=10;
            // 修改按钮状态:修改为我要报名
            final Button btn = (Button) listener.anchorView;
            btn.setText("我要报名");
            btn.setOnClickListener(listener.activity);
            btn.setTag(1);
		} else {
			SingleToast.showToast(bean.msg);
			listener.activity.joinSportBtn.setClickable(true);
		}
	}
}
