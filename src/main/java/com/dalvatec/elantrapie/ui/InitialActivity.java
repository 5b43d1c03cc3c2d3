/*
 * Entry screen that offers phone login, guest entry and QQ or WeChat login, and turns a
 * third-party login into a saved session. Each onCreate clears the cached third-party profile.
 * Tapping QQ or WeChat shows a loading dialog and starts ShareSDK authorization with one shared
 * listener. loginWithPlatform then sends the uid and token to the matching server request. On code
 * 0, QqLoginCallback or WechatLoginCallback calls saveLoginData, which stores the profile,
 * connects Rong IM, registers push and starts InitialLoginThread. Those callbacks reuse this
 * activity's stateUtils dialog manager, which must exist before any click.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.LoginInfo;
import com.dalvatec.elantrapie.http.QQLoginRequest;
import com.dalvatec.elantrapie.http.WechatLoginRequest;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.LocationHelper;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.PushNotificationManager;

public class InitialActivity extends BaseActivity implements View.OnClickListener{

	private LocationHelper locationUtils;
	/**
	 * Public so the login callbacks in this package can show loading, success and error states on
	 * the same dialog manager. It is null until onCreate assigns it, which is why onRestart checks
	 * for null.
	 */
	public	LoadingDialogManager stateUtils;
	/**
	 * Set to false as soon as the user starts a QQ or WeChat authorization.
	 */
	boolean autoJumpEnabled = true ;
	
	/**
	 * Bound to this activity. onRestart posts message 1 to it with a delay while a loading dialog
	 * is still showing.
	 */
	private Handler handler = new InitialHandler(this);
	
	/**
	 * One listener shared by both platforms, so ShareSDK reports QQ and WeChat authorization
	 * results to the same object.
	 */
	PlatformActionListener platformListener = new ShareLoginListener(this);

	/**
	 * 清除第三方登录信息
	 */
	private void clearThirdPartyInfo() {
		// Reset to empty strings and gender -1 on every onCreate, so profile values from an
		// earlier third-party login do not carry over; saveLoginData writes real values again.
		PreferenceUtils.saveString("third_party_nickname", "");
		PreferenceUtils.saveString("third_party_avatar", "");
		PreferenceUtils.saveInt("third_party_gender", -1);
	}

	/**
	 * 连接融云IM
	 * @param loginInfo
	 */
	private void connectRongIM(LoginInfo loginInfo) {
		// Hands the server's login body to RongManager, with failure and success callbacks that
		// both hold this activity.
		RongManager.getInstance().connect(PieApplication.getContext(),
				loginInfo.body, new ImFailureCallback(this), new ImConnectCallback(this));
	}
	
	/**
	 * 第三方登录
	 * 
	 * @param uid
	 * @param token
	 * @param platform
	 */
	final void loginWithPlatform(String uid, String token,Platform platform) {
		 // The names are compared exactly. A name that is neither "Wechat" nor "QQ" sends no
		 // request, and no name can match both branches.
		 if ("Wechat".equals(platform.getName())) {
			 new WechatLoginRequest().loginWithWechat(uid, token, new WechatLoginCallback(this));
		}

		if ("QQ".equals(platform.getName())) {
			new QQLoginRequest().loginWithQq(uid, token, new QqLoginCallback(this));
		}
		
	}
	
	private void initViews(){
		Button mInitialLogin = (Button) findViewById(R.id.initial_login);
		TextView unloginV = (TextView) findViewById(R.id.tv_inital_unlogin);
		mInitialLogin.setOnClickListener(this);
		unloginV.setOnClickListener(this);
		ImageButton mQQLogin = ((ImageButton) findViewById(R.id.qq_login));
		mQQLogin.setOnClickListener(this);
		ImageButton mWeixinLogin = (ImageButton) findViewById(R.id.weixin_login);
		mWeixinLogin.setOnClickListener(this);
	}
	
	/** 微信第三方授权登录 */
	private void authorizeWechat() {
		// The dialog stays up during authorization until a callback or saveLoginData replaces it
		// with an error or success state.
		stateUtils.show(LoadingDialogManager.LoadingState.STATE_LOADING, this, "授权中……");
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.SSOSetting(false);
		wechat.setPlatformActionListener(platformListener);
		wechat.authorize();
	}
	
	/** QQ第三方授权登录 */
	private void authorizeQQ() {
		stateUtils.show(LoadingDialogManager.LoadingState.STATE_LOADING, this, "授权中……");
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.SSOSetting(false);
		qq.setPlatformActionListener(platformListener);
		qq.authorize();

	}
	
	/**
	 * 保存登陆信息
	 */
	protected void saveLoginData(LoginInfo loginInfo, String startMoveLogic) {
		
		// Profile data goes in before the IM connect and push registration below. Nickname and
		// avatar are stored under both the third_party_ keys and the plain keys, and
		// userDetailInfo receives the raw response JSON.
		PreferenceUtils.saveInt("id", loginInfo.body.id);
		PreferenceUtils.saveString("userDetailInfo", startMoveLogic);
		PreferenceUtils.saveString("third_party_nickname", loginInfo.body.nickname);
		PreferenceUtils.saveString("third_party_avatar", loginInfo.body.avatar);
		PreferenceUtils.saveInt("third_party_gender", loginInfo.body.gender);
		PreferenceUtils.saveString("nickname",loginInfo.body.nickname);
		PreferenceUtils.saveString("avatar",loginInfo.body.avatar);
		connectRongIM(loginInfo);	

		// The push alias is the numeric user id as text, so id 42 registers "42".
		PushNotificationManager.register(getApplicationContext(), loginInfo.body.id + "");
				
		PreferenceUtils.saveInt("is_person_info", loginInfo.body.status);
		

		stateUtils.show(LoadingDialogManager.LoadingState.STATE_SUCCESS, this,"授权成功");
		// Started last, so the thread runs only after every preference above has been written and
		// the success state is showing.
		new InitialLoginThread(this, loginInfo).start();		
	}
	
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
				case	R.id.qq_login:
					autoJumpEnabled = false ;
					authorizeQQ();
					break;
				case	R.id.weixin_login:
					autoJumpEnabled = false ;
					authorizeWechat();
					break;
				case	R.id.tv_inital_unlogin:
					 intent = new Intent(this, HomeActivity.class);

					startActivity(intent);					
					break;
				case	R.id.initial_login:
					 intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initial);
		PieApplication.addActivity(this);
		// Created before initViews wires the click handlers, so every authorization path finds a
		// non-null stateUtils.
		stateUtils = new LoadingDialogManager();
		initViews();
		clearThirdPartyInfo();
	}

	/**
	 * 定位权限请求结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {

		// 2054 is the only request code handled. If permission is granted, location starts; if
		// not, a dialog offers a settings button handled by InitialSettingsClickListener.
		case 2054:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				locationUtils.startLocation();
			} else {
				DialogUtils.showCustomDialog(InitialActivity.this,"权限管理" , "开启定位权限，才能正常定位",
						null, "去设置", new InitialSettingsClickListener(this));
			}
			break;
			
		default:
			break;

		}
	}

	@Override
	protected void onRestart() {
		LogUtil.debugTag("zx", "onrestart执行");
		// onRestart runs when the activity comes back from stopped, for example after the external
		// authorization screen. If the loading dialog is still up then, message 1 is posted after
		// 3500 ms.
		if (stateUtils!=null&&stateUtils.isShowing()) {
			handler.sendEmptyMessageDelayed(1, 3500);
		} 
		super.onRestart();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
