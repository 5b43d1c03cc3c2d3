/*
 * Lets the user pick a sex from a radio group and returns the choice as soon as one is made. Each
 * of the two radio buttons puts the localized man or woman string into the sex extra, sets
 * R.id.sex_item as the result code and finishes. The title bar's left button closes the screen
 * without setting a result.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.util.AppUtils;

public class SexActivity extends BaseActivity implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener{
	private RadioGroup groupSex;
	private TextView title;
	private ImageButton leftbt;
	private ImageButton rightbt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex);
		initSexGroup();
		initTitleBar();
	}
	
	private void initTitleBar(){
		title = (TextView) findViewById(R.id.home_titlebar_text);
		title.setText(AppUtils.getStringById(R.string.sex));
		leftbt = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftbt.setVisibility(View.VISIBLE);
		leftbt.setOnClickListener(this);
		rightbt = (ImageButton)findViewById(R.id.home_titltba_rightbt );
		rightbt.setVisibility(View.GONE);
	}

	
	private void initSexGroup(){
		groupSex = (RadioGroup) findViewById(R.id.sex_type_gp);
		// Selecting a button counts as the confirmation: the listener returns a result on the
		// first change of the checked button, with no separate confirm step.
		groupSex.setOnCheckedChangeListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.home_titltbar_leftbt:
			finish();
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.man_rbt:
			Intent intent = new Intent();
			intent.putExtra("sex", AppUtils.getStringById(R.string.man));
			// The result code is a view id rather than RESULT_OK, so the caller has to check for
			// R.id.sex_item. The value sent is display text, not a code.
			setResult(R.id.sex_item,intent);
			finish();
			break;
		case R.id.woman_rbt:
			Intent intent1 = new Intent();
			intent1.putExtra("sex",AppUtils.getStringById(R.string.woman));
			setResult(R.id.sex_item,intent1);
			finish();
			break;
		}
	}
}
