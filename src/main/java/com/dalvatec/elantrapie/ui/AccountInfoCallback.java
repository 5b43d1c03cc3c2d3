/*
 * Handles the reply to the account-info request started by the profile screen. On success it fills
 * the activity's avatar, gender and age from the server record, writing straight into the
 * activity's package-visible fields and its draft. If the call fails or the reply has a nonzero
 * code, it shows a toast and closes the screen.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.LoginInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;
import com.nostra13.universalimageloader.core.ImageLoader;

class AccountInfoCallback implements EnigmaHttpCallback {

	final PersonDetailActivity act;

	AccountInfoCallback(PersonDetailActivity act) {
		this.act = act;
	}

	@Override
	public void onFailure(String value) {
		SingleToast.showToast("获取默认信息失败");
		act.finish();
	}

	@Override
	public void onSuccess(String value) {
		LogUtil.logDebug("......dev", value);
		LoginInfo loginInfo = JsonUtils.fromJson(value, LoginInfo.class);
		// A nonzero code is handled the same way as a transport failure: toast, then finish.
		if (loginInfo.code == 0) {
			if (loginInfo.body.avatar != null && !"".equals(loginInfo.body.avatar)) {
				// Once stored here, submitProfile sends this URL as the avatar parameter.
				act.avatarUrl = loginInfo.body.avatar;

				ImageLoader.getInstance().displayImage(act.avatarUrl, act.avatarView, ImageLoaderOptions.circle_options);
			}
			else
				act.avatarView.setImageResource(R.drawable.default_icon_yuan);

			// Overwrites any gender and age taken from the third-party profile.
			// Gender and age 0 mean unset, so the draft stays incomplete until the user picks them.
			if (loginInfo.body.gender != 0) {
				act.draft.gender = loginInfo.body.gender;
				// Only 1 maps to 男; any other nonzero value shows 女.
				act.sexView.setText(loginInfo.body.gender == 1 ? "男" : "女");
			}
			if (loginInfo.body.age != 0) {
				act.draft.age = loginInfo.body.age;
				act.ageView.setText(loginInfo.body.age_name);
			}
		} else {
			SingleToast.showToast("获取默认信息失败");
			act.finish();
		}
	}
}
