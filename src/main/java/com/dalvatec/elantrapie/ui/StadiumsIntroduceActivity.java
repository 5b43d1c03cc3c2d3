/*
 * Shows a venue's introduction text, taken from the launching intent's "introduce" extra, under a
 * title bar. The back button closes the page, and the share button only shows a toast.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.util.SingleToast;

public class StadiumsIntroduceActivity extends BaseActivity implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_titltbar_leftbt:
			finish();
			break;
		case R.id.home_titltba_rightbt:
			SingleToast.showToast("分享");
			break;

		default:
			break;
		}
		
	}

	private ImageButton backButton,shareButton;
	private TextView introduceText; // 场馆简介

	// 初始化views
	private void initViews() {
		TextView titleText = (TextView) findViewById(R.id.home_titlebar_text);
		titleText.setText("场馆简介");

		backButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		backButton.setOnClickListener(this);

		shareButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		// The right title-bar button is reused as a share button with its own icon.
		shareButton.setImageResource(R.drawable.shared);
		shareButton.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gym_introduce);

		initViews();
		// Looked up after setContentView; the launching intent must carry extras holding the text.
		introduceText = (TextView) findViewById(R.id.introduce);
		// 显示场馆简介
		introduceText.setText(getIntent().getExtras().getString("introduce"));
	}

}
