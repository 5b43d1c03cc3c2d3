/*
 * Phone login screen: the user enters a phone number and a code, can request a login code, and
 * signs in through LoginRequest. This activity is its own EnigmaHttpCallback. On code 0, onSuccess
 * saves the phone, code and profile, connects Rong IM, registers push, and then initLoginInfo
 * starts LoginResultThread. VerificationCodeCallback reads and changes the code button and
 * Verification_Timer_flag, which are package-visible. A Timer pops the keyboard 300 ms after each
 * onStart and is cancelled in onStop.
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
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.LoginInfo;
import com.dalvatec.elantrapie.http.LoginRequest;
import com.dalvatec.elantrapie.http.RegisterRequest;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.PushNotificationManager;
import com.dalvatec.elantrapie.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity implements
        View.OnClickListener, EnigmaHttpCallback {

    /**
     * Read from the "state" extra, with -1 when absent. Only value 2 shows the title-bar back
     * button.
     */
    int state;
    ImageView delete_text1, delete_text2;
    EditText login_phonenum, login_password;
    Button login;
    Button mVerification_bt;
    private LoadingDialogManager stateUtils;
    private Timer keyboardTimer;
    private String phone, password;

    /**
     * 60 000 ms, counted down in 1000 ms ticks, which gives 60 ticks before a resend.
     */
    private static final int GET_VERIF_DELAY = 1000 * 60;
    boolean number_unEmpty = false;

    boolean password_unEmpty = false;

    /**
     * VerificationCodeCallback sets this false once the server accepts a code request.
     */
    boolean Verification_Timer_flag = true;

    /**
     * 初始化“发送验证码”倒计时之后的界面；
     */
    final void startResendCountdown() {
        // Clickable is restored because get_verification cleared it. Disabling the button still
        // blocks taps while the countdown runs.
        mVerification_bt.setClickable(true);
        mVerification_bt.setEnabled(false);
        // The label shown before the first countdown tick.
        mVerification_bt.setText("60s后重新发送");
        new VerificationCountDown(this, GET_VERIF_DELAY, 1000).start();
    }

    /**
     * Built when the activity object is constructed, before onCreate; initView attaches it to the
     * phone field.
     */
    public TextWatcher watcher = new LoginPhoneTextWatcher(this);

    /**
     * Runs last in onSuccess, after the preferences, Rong connect and push registration. It stores
     * the account status as is_person_info and then starts LoginResultThread.
     */
    private void initLoginInfo(LoginInfo loginInfo) {

        {
            stateUtils.show(LoadingDialogManager.LoadingState.STATE_SUCCESS, this, "登录成功");

            PreferenceUtils.saveInt("is_person_info", loginInfo.body.status);
            new LoginResultThread(this, loginInfo).start();
        }

    }

    private void initRongIMConnect(LoginInfo loginInfo) {
        // The same Rong connect as the third-party flow, with failure and success reported to
        // callbacks holding this activity.
        RongManager.getInstance().connect(PieApplication.getContext(),
                loginInfo.body, new RongFailureCallback(this), new RongConnectCallback(this));
    }


    private void initView() {
        // 用户协议 点击事件
        findViewById(R.id.sport_protocol_tv).setOnClickListener(this);

        mVerification_bt = (Button) findViewById(R.id.register_get_verification);
        // The code button starts disabled.
        mVerification_bt.setEnabled(false);
        login_phonenum = (EditText) findViewById(R.id.login_phonenum);
        login_password = (EditText) findViewById(R.id.login_password);
        delete_text1 = (ImageView) findViewById(R.id.delete_text1);
        delete_text2 = (ImageView) findViewById(R.id.delete_text2);

        login = (Button) findViewById(R.id.login);

        TextView title = (TextView) findViewById(R.id.home_titlebar_text);
        ImageButton leftbutton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        ImageButton rightbutton = (ImageButton) findViewById(R.id.home_titltba_rightbt);

        ImageView loginNumberIcon = (ImageView) findViewById(R.id.login_number_icon);
        ImageView loginPasswordIcon = (ImageView) findViewById(R.id.login_password_icon);

        title.setText("会员登录");

        // The back button appears only when the caller passed state 2.
        if (state == 2) {
            leftbutton.setVisibility(View.VISIBLE);
            leftbutton.setOnClickListener(this);
        } else {
            leftbutton.setVisibility(View.GONE);
        }
        rightbutton.setVisibility(View.GONE);

        delete_text1.setOnClickListener(this);
        delete_text2.setOnClickListener(this);
        login.setOnClickListener(this);

        leftbutton.setOnClickListener(this);
        // The phone icon starts selected. Each focus listener gets its own icon so it can change
        // that icon on focus changes.
        loginNumberIcon.setSelected(true);
        login_phonenum.addTextChangedListener(watcher);
        login_phonenum.setOnFocusChangeListener(new PhoneFocusListener(this, loginNumberIcon));

        login_password.addTextChangedListener(watcher1);
        login_password.setOnFocusChangeListener(new PasswordFocusListener(this, loginPasswordIcon));

    }

    public TextWatcher watcher1 = new LoginPasswordTextWatcher(this);

    /**
     * 获取验证码
     *
     * @param v
     */
    public void get_verification(View v) {
        // Trimmed before validation. An invalid number sends nothing and shows no message.
        String phone = login_phonenum.getText().toString().trim();
        LogUtil.debug(this, "登录获取验证码");
        // 验证手机号码是否合法
        if (Validator.isMobileNumber(phone)) {
            // Blocks repeat taps while the request is in flight. VerificationCodeCallback restores
            // clickability on failure or on a server error.
            mVerification_bt.setClickable(false);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("phone", phone));
            // 发起验证码获取的请求
            new RegisterRequest("/account/login_code").register(params, new VerificationCodeCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.delete_text1:
                login_phonenum.setText("");
                break;
            case R.id.delete_text2:
                login_password.setText("");
                break;
            case R.id.sport_protocol_tv:
                //运动协议
                intent = new Intent(this, CommonProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.login:
                // Kept in fields so onSuccess saves exactly the values that were sent, even if the
                // user edits the inputs afterwards.
                phone = login_phonenum.getText().toString().trim();
                password = login_password.getText().toString().trim();
                // Invalid input gives no feedback. On valid input the request is sent first and
                // the loading dialog is shown right after.
                if(Validator.isMobileAndCode(phone, password)){
                    (new LoginRequest()).login(phone,password,this);
                    // 显示登录中的提示
                    stateUtils.show(LoadingDialogManager.LoadingState.STATE_LOADING, this,"登录中……");
                }
                break;

            case R.id.home_titltbar_leftbt:
                finish();
                break;
            default:
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        stateUtils = new LoadingDialogManager();
        PieApplication.addActivity(this);
        state = this.getIntent().getIntExtra("state", -1);
        initView();

    }

    @Override
    protected void onDestroy() {
        // Balances the addActivity call in onCreate.
        PieApplication.removeActivity(LoginActivity.this);
        super.onDestroy();
    }

    @Override
    public void onFailure(String desc) {
        // The failure description is ignored and a fixed message is shown.
        this.stateUtils.show(LoadingDialogManager.LoadingState.STATE_ERROR, this, "登录失败，请稍后重试");
    }


    @Override
    protected void onStart() {
        // A new Timer is made on each onStart to run the keyboard task after 300 ms. onStop
        // cancels it, so the task cannot fire once the screen is stopped.
        keyboardTimer = new Timer();
        keyboardTimer.schedule(new LoginShowKeyboardTask(this), 300);

        super.onStart();
    }

    @Override
    protected void onStop() {
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
            keyboardTimer = null;
        }
        super.onStop();
    }

    @Override
    public void onSuccess(String response) {
        LogUtil.info(this, response);
        LoginInfo loginInfo = JsonUtils.fromJson(response, LoginInfo.class);
        // Code 0 means success. Any other code shows the server's msg as an error.
        if (loginInfo.code == 0) { // 登录成功，保存手机号跟密码

            // Stores the phone and code captured at the last login tap, and below them the raw
            // response as userDetailInfo.
            PreferenceUtils.saveString("phone", phone);
            PreferenceUtils.saveString("password", password);
            PreferenceUtils.saveInt("id", loginInfo.body.id);
            PreferenceUtils.saveString("nickname", loginInfo.body.nickname);
            PreferenceUtils.saveString("avatar", loginInfo.body.avatar);
            PreferenceUtils.saveString("userDetailInfo", response);
            initRongIMConnect(loginInfo);
            PushNotificationManager.register(getApplicationContext(), loginInfo.body.id + "");
            initLoginInfo(loginInfo);
        } else {
            stateUtils.show(LoadingDialogManager.LoadingState.STATE_ERROR, this, loginInfo.msg);
        }
    }

}
