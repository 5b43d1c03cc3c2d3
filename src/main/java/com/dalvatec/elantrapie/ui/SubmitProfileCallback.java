/*
 * Handles the /account/update reply. Both outcomes re-enable the 完成 text. On code 0 it records
 * completion in preferences, refreshes the chat user info with the new nickname and avatar, opens
 * the recommendation screen with the returned data and closes all registered activities. Any other
 * code shows the server's message.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;

import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.RecommendableUsersInfo;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;

class SubmitProfileCallback implements EnigmaHttpCallback {

	final PersonDetailActivity act;

	SubmitProfileCallback(PersonDetailActivity act) {
		this.act = act;
	}

	@Override
	public void onFailure(String value) {
		act.rightTitleView.setClickable(true);
		SingleToast.showToast("网络异常");
	}

	@Override
	public void onSuccess(String value) {
		RecommendableUsersInfo info = JsonUtils.fromJson(value, RecommendableUsersInfo.class);
		act.rightTitleView.setClickable(true);
		if (info.code == 0) {
			LogUtil.logDebug(this, "用户信息上传成功");
			// Records locally that the profile step is done and that the user is logged in.
			PreferenceUtils.saveInt("is_person_info", 2);
			PreferenceUtils.saveBoolean("login_state", true);
			Intent intent = new Intent(act, RegisterRecommendActivity.class);
			intent.putExtra("usersInfo", info);
			act.userInfo.nickname = act.draft.nickname;
			// Falls back to a fixed default image URL when no avatar was set.
			if (act.avatarUrl != null)
				act.userInfo.avatar = act.avatarUrl;
			else
				act.userInfo.avatar = "http://images.example/default_icon_yuan.png";

			// Reads -1 when no id is stored.
			act.userInfo.id = PreferenceUtils.readInt("id", -1);
			RongManager.getInstance().refreshRongUserInfo(act.userInfo);
			act.startActivity(intent);
			// Runs after startActivity, so the recommendation screen is already launched. It also
			// closes the profile screen, which registered itself in onCreate.
			PieApplication.finishAll();
		} else {
			SingleToast.showToast(info.msg);
			act.rightTitleView.setClickable(true);
		}
	}
}
