/*
 * Routes the user away from the splash screen when any message arrives, judging only by stored
 * preferences. With a saved login state, the user is rebuilt from the stored id, nickname and
 * avatar and signed into the messaging client. Push notifications are then registered under that
 * id, and either the sport selection screen or home opens. Without a saved login state, the
 * initial screen opens.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.PushNotificationManager;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean isLogin = PreferenceUtils.readBoolean("login_state", false);
        if (isLogin) {
            UserInfo userInfo = new UserInfo();
            userInfo.id = PreferenceUtils.readInt("id", -1);
            userInfo.nickname = PreferenceUtils.readString("nickname", "");
            userInfo.avatar = PreferenceUtils.readString("avatar", "");
            activity.loginRongYun(userInfo);

            PushNotificationManager.register(activity.getApplicationContext(),userInfo.id+"");
            // if is_person_info=1, 跳到选择运动活动
            if (PreferenceUtils.readInt("is_person_info", -1) == 1) {
                activity.startActivity(new Intent(activity, ChoseSportEventActivity.class));
            } else {
                activity.startActivity(new Intent(activity, HomeActivity.class));
            }
        } else {
            activity.startActivity(new Intent(activity, InitialActivity.class));
        }
        // The splash activity finishes in every branch, so Back cannot return to it.
        activity.finish();
    }
}
