/*
 * Lets the user type a new password twice and submit it to the server. Clicking the reset button
 * checks both trimmed entries with Validator.checkPasswordConfirm. If they pass, it sends the
 * first entry through ResetPwdRequest with this activity as the EnigmaHttpCallback and shows a
 * loading dialog, which onSuccess or onFailure later switches to another state. On a zero response
 * code the new password and a logged-in flag are saved to preferences, and then
 * ResetPasswordFinishThread is started. A Timer runs a keyboard task 300 ms after creation and is
 * cancelled in onDestroy so the task cannot run after the activity is destroyed.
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
import com.dalvatec.elantrapie.http.ResetPwdRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.util.Validator;

import java.util.Timer;

public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener, EnigmaHttpCallback {
	EditText reset_password, reset_repassword;
	ImageView delete_text1, delete_text2;
	Button resetpwd;
	boolean number_unEmpty = false;
	boolean password_unEmpty = false;

	public final static int RESULT_CODE = 1;
	private String verify, phoneNumber;
	/**
	 * Holds the first password entry as it was submitted, so onSuccess saves exactly the value
	 * that was sent even if the field is edited while the request is running.
	 */
	private String resetpwd2;
	private int state;
	/**
	 * Created in onCreate before initView, so it already exists when a click or a request callback
	 * calls show on it.
	 */
	private LoadingDialogManager stateUtils;
	private Timer keyboardTimer;

	private void initView() {
		reset_password = (EditText) findViewById(R.id.reset_password);
		reset_repassword = (EditText) findViewById(R.id.reset_repassword);
		delete_text1 = (ImageView) findViewById(R.id.delete_text1);
		delete_text2 = (ImageView) findViewById(R.id.delete_text2);
		resetpwd = (Button) findViewById(R.id.resetpwd);

		TextView titleText = (TextView) findViewById(R.id.home_titlebar_text);
		ImageButton leftbt = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		ImageButton rightbt = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		final ImageView imageView1 = (ImageView) findViewById(R.id.resetpassword_image1);
		final ImageView imageView2 = (ImageView) findViewById(R.id.resetpassword_image2);

		delete_text1.setOnClickListener(this);
		delete_text2.setOnClickListener(this);
		resetpwd.setOnClickListener(this);

		titleText.setText("重置密码");
		leftbt.setVisibility(View.VISIBLE);
		rightbt.setVisibility(View.GONE);
		leftbt.setOnClickListener(this);

		// Each field gets its own watcher and its own focus listener, and each focus listener is
		// given the image view that belongs to its field.
		reset_password.addTextChangedListener(watcher);
		reset_password.setOnFocusChangeListener(new ResetPasswordFocusListener(this, imageView1));

		reset_repassword.addTextChangedListener(watcher1);
		reset_repassword.setOnFocusChangeListener(new ResetRepasswordFocusListener(this, imageView2));
	}

	/**
	 * Both watchers are field initializers, so they exist as soon as the activity is constructed,
	 * before onCreate calls initView to register them.
	 */
	public TextWatcher watcher = new ResetNumberTextWatcher(this);

	public TextWatcher watcher1 = new ResetPasswordTextWatcher(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_titltbar_leftbt:
			SingleToast.showToast("返回");
			finish();
			break;
		case R.id.resetpwd:
			// Kept in a field rather than a local so onSuccess can store it. Both entries are
			// trimmed, so leading or trailing spaces never become part of the password that is
			// sent or saved.
			resetpwd2 = reset_password.getText().toString().trim();
			String resetpwd = reset_repassword.getText().toString().trim();
			if (Validator.checkPasswordConfirm(resetpwd2, resetpwd)) {
				ResetPwdRequest request = new ResetPwdRequest();
				request.resetPassword(resetpwd2, this);
				// The loading dialog appears only when validation passes and the request has been
				// started; if the check fails, no request is sent and no dialog is shown.
				stateUtils.show(LoadingDialogManager.LoadingState.STATE_LOADING, this,
						"正在加载，\n请稍候…");
			}
			break;
		case R.id.delete_text1:
			reset_password.setText("");
			break;
		case R.id.delete_text2:
			reset_repassword.setText("");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_resetpassword);
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phoneNumber");
		verify = intent.getStringExtra("verify");
		// Falls back to -1 when the caller passes no state extra.
		state = getIntent().getIntExtra("state", -1);
		stateUtils = new LoadingDialogManager();
		initView();
		keyboardTimer = new Timer();
		// Runs the task once after a 300 ms delay; keeping the Timer in a field is what lets
		// onDestroy cancel it.
		keyboardTimer.schedule(new ResetPasswordShowKeyboardTask(this), 300);
	}

	@Override
	protected void onDestroy() {
		if (keyboardTimer != null) {
			keyboardTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onFailure(String msg) {
		stateUtils.show(LoadingDialogManager.LoadingState.STATE_ERROR,
				this, "重置密码失败，请稍后重试");
	}

	@Override
	public void onSuccess(String response) {
		LogUtil.log(this,response);
		// The response is parsed as BaseInfo. Code 0 counts as success, and any other code shows
		// the server's msg in the error dialog.
		BaseInfo baseInfo = JsonUtils.fromJson(response, BaseInfo.class);
		LogUtil.log(this,"baseInfo:code:" + baseInfo.code + "body:" + baseInfo.body
				+ "msg:" + baseInfo.msg);
		if (baseInfo.code == 0) {
			stateUtils.show(LoadingDialogManager.LoadingState.STATE_SUCCESS,
					this, "重置密码成功");
			// Saved only after a successful response, together with login_state set to true, so
			// the stored password is the one the server accepted.
			PreferenceUtils.saveString("password", resetpwd2);
			PreferenceUtils.saveBoolean("login_state", true);
			new ResetPasswordFinishThread(this).start();
		} else {
			stateUtils.show(LoadingDialogManager.LoadingState.STATE_ERROR,
					this, baseInfo.msg);
		}
	}

}
