/*
 * Background thread that waits two seconds and then acts on a login reply. Status 2 records the
 * login in preferences and either opens HomeActivity or, when the activity's state is 2, sends the
 * login broadcast. Status 1 opens the sport event choice screen, and the login activity is
 * finished in every case.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.SystemClock;

import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.bean.LoginInfo;
import com.dalvatec.elantrapie.util.PreferenceUtils;

class LoginResultThread extends Thread {
    final LoginActivity activity;
    final LoginInfo loginInfo;

    LoginResultThread(LoginActivity loginActivity,LoginInfo info){
        activity = loginActivity;
        loginInfo = info;
    }

    @Override
    public void run() {
        // The sleep blocks only this thread, so the login screen stays shown and responsive for
        // the two seconds.
        SystemClock.sleep(2000);

        if (loginInfo.body.status == 2) {
            PreferenceUtils.saveBoolean("login_state", true);
            // 跳转到主页面
            if (activity.state!=2){
                activity.startActivity(new Intent(activity, HomeActivity.class));
            }else{
                // The broadcast is sent under the action name set on the next line, so a receiver
                // must register for that exact string.
                Intent intent = new Intent();
                intent.setAction("com.dalvatec.elantrapie.loginreceiver");
                activity.sendBroadcast(intent);
            }
            activity.finish();

            PieApplication.removeActivity(activity);
        } else if (loginInfo.body.status == 1) {
            // 跳转到选择项目页面
            activity.startActivity(new Intent(activity, ChoseSportEventActivity.class));

        }
        activity.finish();
    }
}
