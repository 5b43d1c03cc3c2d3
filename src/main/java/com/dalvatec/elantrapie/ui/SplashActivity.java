/*
 * Splash screen that closes at once when relaunched onto an existing task. Otherwise it shows the
 * splash layout and sends message 0 to SplashHandler after 2000 ms. loginRongYun connects the
 * given user through RongManager with this activity's callback and connection listener.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.rongyun.RongManager;

public class SplashActivity extends BaseActivity {

	public Handler handler = new SplashHandler(this);

	final void loginRongYun(UserInfo userDetailInfo) {
		RongManager rongManager = RongManager.getInstance();
		rongManager.connect(PieApplication.getContext(), userDetailInfo,
				new SplashRongyunCallback(this),
				new SplashRongyunConnectListener(this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		setContentView(R.layout.activity_splash);
		handler.sendEmptyMessageDelayed(0, 2000);

	}

}
