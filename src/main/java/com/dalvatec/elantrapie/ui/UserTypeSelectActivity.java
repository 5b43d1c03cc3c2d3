/*
 * Registration step where the user picks an account type from radio buttons split across two
 * RadioGroups. radioGroup1 and radioGroup2 are public view handlers. Each opens the next screen
 * for the tapped button and clears the other group, so only one group shows a selection.
 * coach_rbt, peilian_rbt and referee_rbt open ProfessionSparetimeActivityp with usertype 2, 3 or
 * 4. normal_user_rbt opens ChoseSportEventActivity with no usertype.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.util.SingleToast;

public class UserTypeSelectActivity extends BaseActivity implements View.OnClickListener{


	private TextView titleView;
	private ImageButton leftButton;
	private ImageButton rightButton;

	/**
	 * Kept as fields so that each handler can clear the other group.
	 */
	private RadioGroup userTypeGroup1;
	private RadioGroup userTypeGroup2;

	private void initRadioGroups() {
		userTypeGroup1 = (RadioGroup) findViewById(R.id.user_type_gp1);
		userTypeGroup2 = (RadioGroup) findViewById(R.id.user_type_gp2);
	}

	private void initTitlebar(){
		titleView = (TextView) findViewById(R.id.home_titlebar_text);
		titleView.setText("选择类型");
		leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt); 
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_user_type);


		// Registered with PieApplication here and removed when the screen is closed or destroyed.
		PieApplication.addActivity(this);
		initRadioGroups();
		initTitlebar();
	}

	public void radioGroup1(View v) {
		Intent i = null;
		switch (v.getId()) {
			case R.id.normal_user_rbt:
				i = new Intent(this,ChoseSportEventActivity.class);
				break;
			case R.id.coach_rbt:
				i = new Intent(this, ProfessionSparetimeActivityp.class);
				i.putExtra("usertype", 2);
				break;
		}

		// An unmatched view id leaves i null and opens nothing, but the other group is still
		// cleared.
		if (i != null) startActivity(i);

		userTypeGroup2.clearCheck();
	}

	public void radioGroup2(View v) {
		Intent i = null;
		switch (v.getId()) {
			case R.id.peilian_rbt:				
				// Shows the type's label as a toast before navigating.
				SingleToast.showToast("陪练");
				i = new Intent(this, ProfessionSparetimeActivityp.class);
				i.putExtra("usertype", 3);
				break;
			case R.id.referee_rbt:
				SingleToast.showToast("裁判");
				i = new Intent(this, ProfessionSparetimeActivityp.class);
				i.putExtra("usertype", 4);
				break;
		}

		if (i != null) startActivity(i);

		userTypeGroup1.clearCheck();
	}

	@Override
	public void onClick(View v) {
		// Only the left title button has this listener, so any click here unregisters the screen
		// from PieApplication and closes it.
		PieApplication.removeActivity(this);
		finish();
	}
}
