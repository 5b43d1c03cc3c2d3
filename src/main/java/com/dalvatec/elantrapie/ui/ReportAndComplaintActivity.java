/*
 * Collects a free-text report about an activity and submits it along with the activity_id from the
 * launch Intent. The title bar's text button submits and the left image button goes back. The
 * activity is itself the HTTP callback passed to ReportAndComplaintRequest, so onSuccess and
 * onFailure here handle the reply. The keyboard is hidden and the page finished only when the
 * server returns code 0.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.http.ReportAndComplaintRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

/**
 * 
 * 举报和投诉页
 *
 */
public class ReportAndComplaintActivity extends BaseActivity implements View.OnClickListener, EnigmaHttpCallback{
	private EditText tv_idea_feekback_input;
	/**
	 * getStringExtra gives null when the caller set no "activity_id", and the value is passed to
	 * addReport unchanged.
	 */
	private String activity_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_and_complaint);
		activity_id = getIntent().getStringExtra("activity_id");
		initTitlebar();
		initView();
	}
	/**
	 * 标题栏的初始化
	 */
	private void initTitlebar() {
		TextView titleText = (TextView) findViewById(R.id.home_titlebar_text);
		ImageButton goBackButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);

		ImageButton imagebutton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		// The right-hand text view serves as the submit button; the image button in the same slot
		// is hidden.
		TextView textbutton = (TextView) findViewById(R.id.home_titltba_righttv);
		
		imagebutton.setVisibility(View.GONE);
		titleText.setText("举报");
		// Only a listener is set; this button's visibility comes from the layout.
		goBackButton.setOnClickListener(this);    //返回按钮 
		
		textbutton.setVisibility(View.VISIBLE); 
		textbutton.setText("提交");
		textbutton.setTextSize(16);
		textbutton.setOnClickListener(this);     // 提交按钮
	}
	
	private void initView(){
		tv_idea_feekback_input = (EditText) findViewById(R.id.tv_idea_feekback_input);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_titltbar_leftbt:	//返回按钮
			finish();
			break;
		case R.id.home_titltba_righttv:   //提交按钮
			String content = tv_idea_feekback_input.getText().toString().trim();
			// Trimmed first, so input of only spaces, such as "   ", counts as empty and sends no
			// request.
			if (TextUtils.isEmpty(content)) {
				SingleToast.showToast("举报内容不能为空");
			} else {
				ReportAndComplaintRequest requst = new ReportAndComplaintRequest();
				// This activity is passed as the callback, so the reply lands in onSuccess or
				// onFailure below.
				requst.addReport(activity_id, content, this);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(String json) {
		LogUtil.logResponse(this,json);
		BaseInfo baseInfo = JsonUtils.fromJson(json, BaseInfo.class);
		if(baseInfo.code == 0) {
			SingleToast.showToast("举报成功");
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Uses the input field's window token to close the keyboard before the page finishes.
			imm.hideSoftInputFromWindow(tv_idea_feekback_input.getWindowToken(), 0);
			finish();
		} else {
			// A non-zero code keeps the page open with the typed text and shows the server's
			// message.
			SingleToast.showToast(baseInfo.msg);
		}
	}
	
	@Override
	public void onFailure(String error) {
		// The typed text stays in place, so the user can submit again.
		SingleToast.showToast("举报失败，请稍后重试");
	}
	

}
