package com.dalvatec.elantrapie.base;

import android.app.Activity;

import com.dalvatec.elantrapie.application.PieApplication;

/**
 * 所有界面的基类。R.id 的值被当作 requestCode 使用，所以继承 Activity 而不是 FragmentActivity
 */
public class BaseActivity extends Activity {

	/** Screens that added themselves to PieApplication's list leave it however they close. */
	@Override
	protected void onDestroy() {
		PieApplication.removeActivity(this);
		super.onDestroy();
	}
}
