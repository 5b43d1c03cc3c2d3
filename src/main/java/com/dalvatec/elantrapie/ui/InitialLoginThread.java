/*
 * After a login reply, waits 2 seconds off the main thread and then routes the user: a body status
 * of 1 opens sport selection, and any other status opens the home screen.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.SystemClock;

import com.dalvatec.elantrapie.bean.LoginInfo;
import com.dalvatec.elantrapie.util.PreferenceUtils;

/**
 * 初始登录线程
 */
class InitialLoginThread extends Thread {

    final InitialActivity activity;
    final LoginInfo info;

    InitialLoginThread(InitialActivity activity, LoginInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        SystemClock.sleep(2000);
        // Only the home branch saves login_state as true and finishes the initial activity; the
        // sport selection branch leaves the preference and the activity as they are.
        if (info.body.status == 1) {
            activity.startActivity(new Intent(activity,
                    ChoseSportEventActivity.class));
        } else {
            activity.startActivity(new Intent(activity,
                    HomeActivity.class));
            PreferenceUtils.saveBoolean(
                    "login_state", true);
            activity.finish();
        }
    }
}
