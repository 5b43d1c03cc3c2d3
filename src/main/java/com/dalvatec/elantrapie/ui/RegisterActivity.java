/*
 * Runs phone-number sign-up. The user requests an SMS code for a phone number, types the code and
 * a password twice, and submits. The four validity flags are package-visible and are read by
 * updateRegisterButton, which enables submit only when all are true; the watcher and
 * focus-listener helpers each receive this activity. get_verification posts the number to
 * /account/register_code and starts a 60-second countdown on success. register posts phone, code
 * and password, then loadAccountInfo stores the profile, opens the chat connection and registers
 * push, falling back to LoginActivity on any failure.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.bean.LoginInfo;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.GetAccountInfoRequest;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.http.RegisterRequest;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.PushNotificationManager;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.util.Validator;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * These views and flags are package-private, so the Register* helper classes in this package
	 * can reach them.
	 */
	EditText phoneEdit;           //手机输入框
	Button getCodeButton;       //获取验证码按钮
	EditText verificationEdit;    //验证码输入框
	EditText passwordEdit;        //密码输入框
	private EditText repasswordEdit;//密码输入框2
	private Button registerButton; //注册按钮
	
	/**
	 * Captured only when a code is requested. register validates and sends this stored value, not
	 * the current field text, so editing the phone afterwards has no effect until a new code is
	 * requested.
	 */
	String phoneNum;                 //注册时所填的手机号
	
	ImageView phoneIcon;            //手机号的图标
	ImageView verificationIcon;     //验证码的图标
	ImageView pwdIcon;              //密码的图标
	ImageView repwdIcon;            //重复密码的图标
	
	ImageView phoneDeleteIcon;            //手机号的删除按钮
	ImageView verificationDeleteIcon;     //验证码的删除按钮
	ImageView pwdDeleteIcon;              //密码的删除按钮
	ImageView repwdDeleteIcon;            //重复密码的删除按钮
	
	boolean phoneValid = false;     //判断手机号是否已经填写
	boolean codeValid = false;     // 判断验证码是否填写
	boolean pwdValid = false;         // 判断密码是否填写
	boolean repwdValid = false;         // 判断密码是否填写2
	
	/**
	 * startCountdown clears this flag, and nothing in this class sets it back.
	 */
	boolean codeSendable = true;    // 发送验证码按钮是否可用
	LoadingDialogManager loadingHelper;
	/**
	 * Created in onCreate and cancelled in onDestroy, so the pending keyboard task cannot fire
	 * after the screen is destroyed.
	 */
	private Timer keyboardTimer;
	
	/**
	 * These helpers are built during field initialisation, before onCreate, so the views they
	 * might touch are still null at construction time.
	 */
	public View.OnFocusChangeListener repwdFocusListener = new RegisterEmailFocusListener(this);

	public TextWatcher repwdWatcher                   = new RegisterUsernameTextWatcher(this);
    
    public View.OnFocusChangeListener pwdFocusListener   = new RegisterPasswordFocusListener(this);

    public TextWatcher pwdWatcher                  = new RegisterPasswordTextWatcher(this);
    
    public View.OnFocusChangeListener verificationFocusListener    = new RegisterCodeFocusListener(this);

    public TextWatcher verificationWatcher                  = new RegisterCodeTextWatcher(this);
    
    public View.OnFocusChangeListener phoneFocusListener    = new RegisterPhoneFocusListener(this);

    public TextWatcher phoneWatcher                  = new RegisterTextWatcher(this);
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_register);
        PieApplication.addActivity(this);
        
        initTitlebar();
		
		initViews();
		
		//300毫秒之后弹出手机软键盘
		keyboardTimer = new Timer();
		// The task runs on the Timer's own background thread after 300 ms and receives this
		// activity.
		keyboardTimer.schedule(new RegisterShowKeyboardTask(this), 300);
    }
    
    @Override
    protected void onDestroy() {
        keyboardTimer.cancel();
        super.onDestroy();
    }
    
    /**
     * 初始化页面
     */
    private void initViews() {
    	loadingHelper = new LoadingDialogManager();// 初始化加载对话框
    	
    	phoneEdit = (EditText) findViewById(R.id.register_phonenum);
    	getCodeButton = (Button) findViewById(R.id.register_get_verification);
    	verificationEdit = (EditText) findViewById(R.id.register_verification);
    	passwordEdit = (EditText) findViewById(R.id.register_password);
    	repasswordEdit = (EditText) findViewById(R.id.register_repassword);
    	registerButton = (Button) findViewById(R.id.register_button);
    	// Both buttons start disabled. updateRegisterButton is what later toggles the submit
    	// button.
    	registerButton.setEnabled(false);
    	getCodeButton.setEnabled(false);
    	
    	phoneIcon = (ImageView) findViewById(R.id.phoum_iv);
    	verificationIcon = (ImageView) findViewById(R.id.Verification_iv);
    	pwdIcon = (ImageView) findViewById(R.id.pwd_iv);
    	repwdIcon = (ImageView) findViewById(R.id.repwd_iv);
    	
    	phoneDeleteIcon = (ImageView) findViewById(R.id.reg_phonum_del_iv);
    	verificationDeleteIcon = (ImageView) findViewById(R.id.reg_verif_del_iv);
    	pwdDeleteIcon = (ImageView) findViewById(R.id.reg_pwd_del_iv);
    	repwdDeleteIcon = (ImageView) findViewById(R.id.reg_repwd_del_iv);
    	

    	phoneEdit.addTextChangedListener(phoneWatcher);
    	phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    	phoneEdit.setOnFocusChangeListener(phoneFocusListener);
    	
    	verificationEdit.addTextChangedListener(verificationWatcher);
    	// The code field uses the phone keypad because register accepts only a six-digit code.
    	verificationEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    	verificationEdit.setOnFocusChangeListener(verificationFocusListener);
    	
    	passwordEdit.addTextChangedListener(pwdWatcher);
    	passwordEdit.setOnFocusChangeListener(pwdFocusListener);
    	
    	repasswordEdit.addTextChangedListener(repwdWatcher);
    	repasswordEdit.setOnFocusChangeListener(repwdFocusListener);
    }
    
	/**
	 * 初始化标题栏
	 */
	private void initTitlebar() {
		// 标题
		TextView title = (TextView) findViewById(R.id.home_titlebar_text);
		title.setText("注册");
		ImageButton left_btn = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		left_btn.setVisibility(View.VISIBLE);
		ImageButton rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
		left_btn.setOnClickListener(this);
	}
    
    /**
     * Clearing the phone field also disables both buttons directly. The other cases only empty
     * their field's text.
     */
    public void clean_data(View view){
	     switch (view.getId()) {
		case R.id.reg_phonum_del_iv://手机
 			phoneEdit.setText("");
 			getCodeButton.setEnabled(false);
 			registerButton.setEnabled(false);
			break;
		case R.id.reg_verif_del_iv://验证码
			verificationEdit.setText("");
			break;
		case R.id.reg_pwd_del_iv://密码
			passwordEdit.setText("");
			break;
		case R.id.reg_repwd_del_iv://再次密码
			repasswordEdit.setText("");
			break;
		default:
			break;
		     }
 	}

    /**
     * 点击“获取验证码”按钮的点击事件
     */
	public void get_verification(View view) {
		phoneNum = phoneEdit.getText().toString().trim();
		LogUtil.logEvent(this,"注册获取验证码");
		// An invalid number is dropped silently, with no toast.
		if (Validator.isMobileNumber(phoneNum)) {
			// Blocks repeat taps while the request is in flight. It is restored on a server error
			// or network failure, or by startCountdown on success.
			getCodeButton.setClickable(false);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", phoneNum));
			RegisterRequest registerRequest = new RegisterRequest("/account/register_code");
			registerRequest.register(params, new EnigmaHttpCallback() {
				
				@Override
				public void onSuccess(String json) {
					BaseInfo baseInfo = JsonUtils.fromJson(json, BaseInfo.class); 
					if(baseInfo.code == 0) {
						startCountdown();
					} else {
						SingleToast.showToast(baseInfo.msg);
						getCodeButton.setClickable(true);
					}
				}
				
				@Override
				public void onFailure(String error) {
					Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					getCodeButton.setClickable(true);
				}
			});
		} 
	}

	@Override
	public void onClick(View view) {
		PieApplication.removeActivity(this);
		finish();
	}
	
	public void sport_protocol(View view) {
		Intent intent = new Intent(this,CommonProtocolActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击注册按钮的点击事件
	 */
	public boolean register(View view) {
		String verificationCode = verificationEdit.getText().toString().trim();
		boolean registering = false;
		if (Validator.isMobileNumber(phoneNum) && Validator.isDigitsOfLength(verificationCode, 6)) {
			// Both entries are trimmed, so leading and trailing spaces never reach the server.
			String password = passwordEdit.getText().toString().trim();
			String repassword = repasswordEdit.getText().toString().trim();
			// The format check with bounds 6 and 20 runs before the equality test, so a bad format
			// is reported ahead of a mismatch.
			if (Validator.isAlnumOfLength(password, 6, 20) && 
					Validator.isAlnumOfLength(repassword, 6, 20)) {
				if (!password.equals(repassword)) {
					Toast.makeText(RegisterActivity.this, "密码不一致", Toast.LENGTH_LONG).show();
				} else {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("phone", phoneNum));
					params.add(new BasicNameValuePair("code", verificationCode));
					params.add(new BasicNameValuePair("password", password));
					// The loading dialog opens before the request is issued. A server reply
					// replaces it with a success or error state, as does a failure.
					loadingHelper.show(LoadingDialogManager.LoadingState.STATE_LOADING, RegisterActivity.this, "正在加载，\n请稍候…");
					// Posted as a form, so the password stays out of the URL.
					ParamsBaseRequest registerRequest = new ParamsBaseRequest("/account/register", HttpMethod.POST);
					registerRequest.executeWithParams(params, new EnigmaHttpCallback() {
						
						@Override
						public void onSuccess(String json) {
							BaseInfo baseInfo = JsonUtils.fromJson(json, BaseInfo.class); 
							if(baseInfo.code == 0) {
								//保存登陆状态，标记登陆过
								PreferenceUtils.saveBoolean("login_state", true);
								loadAccountInfo();
								// The success dialog shows at once while the account fetch is
								// still running asynchronously.
								loadingHelper.show(LoadingDialogManager.LoadingState.STATE_SUCCESS, RegisterActivity.this, "注册成功");
							} else {
								loadingHelper.show(LoadingDialogManager.LoadingState.STATE_ERROR, RegisterActivity.this, baseInfo.msg);
							}
						}
						
						@Override
						public void onFailure(String error) {
							Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
							loadingHelper.show(LoadingDialogManager.LoadingState.STATE_ERROR, RegisterActivity.this, "网络异常");
						}
					});
					// Set when the request is queued, not when the server accepts it.
					registering = true;
				}
			} else {
				Toast.makeText(RegisterActivity.this, "密码格式错误", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(RegisterActivity.this, "手机号码或验证码不正确", Toast.LENGTH_SHORT).show();
		}
		return registering;
		
	}

	/**
	 * 跳转到登录页面
	 */
	public void to_login(View view) {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		PieApplication.removeActivity(this);
		finish();
	}
	
	final void updateRegisterButton() {
		// Submit is enabled only when all four field flags are true; any single false flag
		// disables it.
		if (phoneValid && codeValid && pwdValid && repwdValid) {
			registerButton.setEnabled(true);
		} else {
			registerButton.setEnabled(false);
		}
	}
	
	/**
	 * 开始倒计时 
	 */
	final void startCountdown() {
		// Clickable is restored but the button is disabled, so it stays inert during the
		// countdown. The timer gets 60000 ms in total at 1000 ms steps, which matches the 60s
		// label.
		getCodeButton.setClickable(true);
		getCodeButton.setEnabled(false);
		getCodeButton.setText("60s后重新发送");
		codeSendable = false;
		new RegisterCountDownTimer(this, 60000L, 1000L).start(); // 开始计时
	}
	
	protected void loadAccountInfo() {
		new GetAccountInfoRequest().getAccountInfo(new EnigmaHttpCallback() {
			
			@Override
			public void onSuccess(String json) {
				LoginInfo loginInfo = JsonUtils.fromJson(json, LoginInfo.class);
				if (loginInfo.code == 0) {
					// The numeric id is stored and also passed to push registration as text: 1234
					// becomes "1234".
					PreferenceUtils.saveInt("id", loginInfo.body.id);
					PreferenceUtils.saveString("userDetailInfo", json);
					//连接融云
					connectRongYun(loginInfo.body);
					//注册推送
					PushNotificationManager.register(getApplicationContext(), loginInfo.body.id + "");
				} else {
					// A non-zero code here or a network failure both send the user to
					// LoginActivity and close this screen. The saved login_state flag is left as
					// it is.
					startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
					finish();
				}
			}
			
			@Override
			public void onFailure(String error) {
				startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
				finish();
			}
		});
	}
	
	/**
	 * 连接融云
	 * @param userInfo
	 */
	final void connectRongYun(UserInfo userInfo) {
		// Connects through the RongManager singleton using the application context. Both listeners
		// receive this activity, and the connect listener also receives the user data.
		RongManager.getInstance().connect(PieApplication.getContext(), userInfo, new RegisterLoginFailureListener(this), new RegisterConnectListener(this, userInfo));
	}
}
