package com.dalvatec.elantrapie.base;

import android.app.Activity;

/**
 * 所有界面的基类。R.id 的值被当作 requestCode 使用，所以继承 Activity 而不是 FragmentActivity
 */
public class BaseActivity extends Activity {
}
