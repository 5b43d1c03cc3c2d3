/*
 * First step of resetting a password: the user enters a phone number, requests a verification code
 * and then submits number and code together. The activity itself is the callback for the code
 * request, while the commit uses an anonymous callback that starts ResetPasswordThread with the
 * same phone and code when the check succeeds. A successful code request locks the resend button
 * under a 60 s countdown. onStart schedules a keyboard task after 300 ms, and onStop cancels it.
 * When ResetPasswordActivity returns RESULT_CODE, the phone number is saved to preferences and
 * this screen closes.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.http.ForgetpwdCodeRequest;
import com.dalvatec.elantrapie.http.ForgetpwdCommitRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.Validator;

import java.util.Timer;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener, EnigmaHttpCallback {

	EditText forgetpwd_phonenum, forgetpwd_verification;
	Button forgetpwd_get_verification, forgetpwd;
	/**
	 * Read in onSuccess to decide whether the submit button is enabled after a code is sent.
	 */
	boolean number_unEmpty = false, password_unEmpty = false;
	/**
	 * Set false when the countdown starts.
	 */
	boolean isFinish = true;
	// 输入手机号删除
	ImageView delete_text1;
	/**
	 * Taken from the "state" intent extra, -1 when absent.
	 */
	int state;
	LoadingDialogManager stateUtils;
	boolean isSendVertify = false;
	// 输入验证码删除
	ImageView delete_text2;
	/**
	 * Milliseconds, matching the "60s" text set on the button.
	 */
	private static final int GET_VERIF_DELAY = 60000;// 60s
	/**
	 * Set only when the get-code button is tapped, so it holds the number last used to request a
	 * code.
	 */
	private String phoneNum;
	/**
	 * Recreated in each onStart and cancelled and cleared in onStop.
	 */
	private Timer keyboardTimer;
	static final int REQUEST_CODE = 1;
	/**
	 * Each watcher holds a reference to this activity.
	 */
	public TextWatcher watcher = new PhoneTextWatcher(this);
	public TextWatcher watcher1 = new PasswordTextWatcher(this);

	/**
	 * Call only after the server confirms the code was sent. It disables the button and starts a
	 * countdown that ticks every 1000 ms for GET_VERIF_DELAY.
	 */
	private void startResendCountdown() {
		isFinish = false;
		// 异步操作--定时器60s倒计时
		forgetpwd_get_verification.setEnabled(false);
		forgetpwd_get_verification.setText("60s后重新发送");
		// 开启定时
		new VerifyCountDownTimer(this, GET_VERIF_DELAY, 1000).start();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		stateUtils = new LoadingDialogManager();
		state = getIntent().getIntExtra("state", -1);
		initView();
	}

	private void initView() {
		forgetpwd_phonenum = (EditText) findViewById(R.id.forgetpwd_phonenum);
		forgetpwd_verification = (EditText) findViewById(R.id.forgetpwd_verification);
		// 获取验证码
		forgetpwd_get_verification = (Button) findViewById(R.id.forgetpwd_get_verification);
		// 确定修改
		forgetpwd = (Button) findViewById(R.id.forgetpwd);
		// 输入手机号删除
		delete_text1 = (ImageView) findViewById(R.id.delete_text1);
		// 输入验证码删除
		delete_text2 = (ImageView) findViewById(R.id.delete_text2);
		// 标题
		TextView titleView = (TextView) findViewById(R.id.home_titlebar_text);
		// 左键
		ImageButton leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		// 右键
		ImageButton rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		// 输入手机号
		ImageView numberImage = (ImageView) findViewById(R.id.forgetpassword_number_image);
		// 输入验证码
		ImageView verifyImage = (ImageView) findViewById(R.id.forgetpassword_vertify_image);
		// 获取验证码
		forgetpwd_get_verification.setOnClickListener(this);
		// 监听修改密码
		forgetpwd.setOnClickListener(this);
		// 监听手机号删除
		delete_text1.setOnClickListener(this);
		// 监听验证码删除
		delete_text2.setOnClickListener(this);
		titleView.setText("忘记密码");
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		leftButton.setOnClickListener(this);
		// 监听手机号
		forgetpwd_phonenum.addTextChangedListener(watcher);
		forgetpwd_phonenum
				.setOnFocusChangeListener(new PhoneFocusChangeListener(this,
						numberImage));
		// 监听验证码
		forgetpwd_verification.addTextChangedListener(watcher1);
		forgetpwd_verification
				.setOnFocusChangeListener(new VerificationFocusChangeListener(
						this, verifyImage));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Saves phoneNum, the number from the last code request rather than the current field
		// text; it is null if no code was requested.
		if (resultCode == ResetPasswordActivity.RESULT_CODE) {
			LogUtil.debug(this, "forgetPasswordActivity回调执行");
			PreferenceUtils.saveString("phone", phoneNum);
			finish();
		}
	}

	@Override
	public void onClick(View v) {// 点击事件
		switch (v.getId()) {
		case R.id.forgetpwd_get_verification:
			phoneNum = forgetpwd_phonenum.getText().toString().trim();
			// Only a number that passes checkMobile sends a request and shows the loading dialog;
			// otherwise the tap does nothing here.
			if (Validator.checkMobile(phoneNum)) {

				ForgetpwdCodeRequest request = new ForgetpwdCodeRequest();
				request.requestResetCode(phoneNum, this);
				// The dialog is shown after the request is sent; onSuccess or onFailure then
				// switches it to success or error.
				stateUtils.show(
						LoadingDialogManager.LoadingState.STATE_LOADING, this,
						"正在加载，\n请稍候…");
			}
			break;
		case R.id.forgetpwd:
			// 监测手机号
			String phone = forgetpwd_phonenum.getText().toString().trim();
			String verifyCode = forgetpwd_verification.getText().toString()
					.trim();
			// Phone and code are checked together. The callback captures both trimmed values and
			// passes them on to ResetPasswordThread.
			if (Validator.isMobileAndCode(phone, verifyCode)) {

				ForgetpwdCommitRequest request = new ForgetpwdCommitRequest();
				request.setVerifyCode(verifyCode, new EnigmaHttpCallback() {

					@Override
					public void onSuccess(String result) {
						LogUtil.info(this, result);
						BaseInfo baseInfo = JsonUtils.fromJson(result,
								BaseInfo.class);
						LogUtil.info(this, "baseInfo:code:" + baseInfo.code
								+ "body:" + (String) baseInfo.body + "msg:"
								+ baseInfo.msg);

						// Code 0 means the code was accepted; any other code shows the server's
						// msg and stays on this screen.
						if (baseInfo.code == 0) {
							stateUtils
									.show(LoadingDialogManager.LoadingState.STATE_SUCCESS,
											ForgetPasswordActivity.this,
											"验证码校验成功");
							new ResetPasswordThread(ForgetPasswordActivity.this, phone, verifyCode)
									.start();
						} else {
							stateUtils
									.show(LoadingDialogManager.LoadingState.STATE_ERROR,
											ForgetPasswordActivity.this,
											baseInfo.msg);
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						stateUtils.show(
								LoadingDialogManager.LoadingState.STATE_ERROR,
								ForgetPasswordActivity.this, "验证码校验失败，请稍后重试");
					}
				});
				// Loading state shown while the check request is in flight.
				stateUtils.show(LoadingDialogManager.LoadingState.STATE_LOADING, this, "正在加载，\n请稍候…");
			}
			break;
		case R.id.home_titltbar_leftbt:

			finish();
			break;
		case R.id.delete_text1:

			forgetpwd_phonenum.setText("");
			break;
		case R.id.delete_text2:

			forgetpwd_verification.setText("");
			break;
		}
	}

	@Override
	protected void onStart() {
		keyboardTimer = new Timer();
		// Runs once, 300 ms after the activity becomes visible.
		keyboardTimer.schedule(new ShowKeyboardTask(this), 300);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Cancelling stops a pending keyboard task from running after the activity is no longer
		// visible.
		if (keyboardTimer != null) {
			keyboardTimer.cancel();
			keyboardTimer = null;
		}
		super.onStop();
	}

	@Override
	public void onFailure(String errorMsg) {
		stateUtils.show(LoadingDialogManager.LoadingState.STATE_ERROR, this,
				"获取验证码失败，请稍后重试");
	}

	@Override
	public void onSuccess(String result) {
		LogUtil.info(this, result);
		BaseInfo baseInfo = JsonUtils.fromJson(result, BaseInfo.class);
		LogUtil.info(this, "baseInfo:code:" + baseInfo.code + "body:"
				+ (String) baseInfo.body + "msg:" + baseInfo.msg);

		// Only code 0 starts the countdown, so a rejected request leaves the button usable for
		// another try.
		if (baseInfo.code == 0) {
			stateUtils.show(LoadingDialogManager.LoadingState.STATE_SUCCESS,
					this, "获取验证码成功");
			// code=0发送成功 开启倒计时
			startResendCountdown();
			// Marks that a code has been sent for this session.
			isSendVertify = true;

			// The submit button is enabled only when both input flags are true at this moment.
			if (number_unEmpty && password_unEmpty) {
				forgetpwd.setEnabled(true);
			} else {
				forgetpwd.setEnabled(false);
			}

		} else {
			stateUtils.show(LoadingDialogManager.LoadingState.STATE_ERROR,
					this, baseInfo.msg);
		}
	}
}
