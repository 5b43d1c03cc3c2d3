/*
 * Lets a coach choose full-time or part-time teaching, then opens the sport chooser with that
 * choice. The usertype extra is forwarded unchanged as career. The radio buttons call
 * radiobutton_click from the layout, and onClick, registered only on the back button, just
 * finishes.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;

public class ProfessionSparetimeActivityp extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private int careerType;

	private void initExtras() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// getInt yields 0 when the key is absent; extras itself must be non-null.
		careerType = extras.getInt("usertype");
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.home_titlebar_text);
		titleView.setText("兼职/专职");
		leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profession_sparetime);
		initViews();
		initExtras();
	}

	/**
	 * 单选按钮点击事件
	 */
	public void radiobutton_click(View view) {
		switch (view.getId()) {
			// Full-time sends teaching_type 1 and part-time sends 2; this screen stays open
			// underneath the chooser.
			case R.id.profession_rdt:
				//跳转专职
				Intent intent1 = new Intent(this, CoachSportChoseActivity.class);
				intent1.putExtra("career", careerType);
				intent1.putExtra("teaching_type", 1);
				startActivity(intent1);
				break;
			case R.id.sparetime_rdt:
				//跳转兼职
				Intent intent = new Intent(this, CoachSportChoseActivity.class);
				intent.putExtra("career", careerType);
				intent.putExtra("teaching_type", 2);
				startActivity(intent);
				break;
		}
	}
}
