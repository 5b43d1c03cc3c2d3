/*
 * Edits one training price entry (class name, description, private price and small-class price)
 * and returns it to the caller as a result Intent. init fills the four fields from an optional
 * CoachPirce in the extras. The save action checks the two prices and sends all four values back
 * under result code R.id.coach_price_item, while the left title text just closes the screen.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.CoachPirce;
import com.dalvatec.elantrapie.util.CustomToast;

/**
 * 添加收费标准
 */
public class CoachAddPriceActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText add_coach_class_name;
	private EditText add_coach_class_info;
	private EditText add_coach_private;	//私教价格
	private EditText add_coach_group;	//小班教学
	
	
	@SuppressWarnings("deprecation")
	private void init(){
		
		// Expects an extras bundle on the launching Intent; a missing "coachPirce" entry leaves
		// all four fields empty.
		CoachPirce coachPrice = (CoachPirce) getIntent().getExtras().getSerializable("coachPirce");
		add_coach_class_name = (EditText) findViewById(R.id.add_coach_class_name);
		add_coach_class_info = (EditText) findViewById(R.id.add_coach_class_info);
		add_coach_private = (EditText) findViewById(R.id.add_coach_private);	//私教价格
		add_coach_group = (EditText) findViewById(R.id.add_coach_group);	//小班教学
		if (coachPrice!=null) {
			add_coach_class_name.setText(coachPrice.name);
			add_coach_class_info.setText(coachPrice.describe);
			add_coach_private.setText(coachPrice.price_private);
			add_coach_group.setText(coachPrice.price_group);
		}
	}
	
	
	private void initTitleBar() {
		TextView home_titlebar_text = (TextView)findViewById(R.id.home_titlebar_text);
		home_titlebar_text.setText("培训价格");
		
		ImageButton home_titltbar_leftbt = (ImageButton)findViewById(R.id.home_titltbar_leftbt);
		home_titltbar_leftbt.setVisibility(View.GONE);
		
		ImageButton home_titltba_rightbt = (ImageButton)findViewById(R.id.home_titltba_rightbt);
		home_titltba_rightbt.setVisibility(View.GONE);
		
		TextView home_titltbar_lefttv = (TextView) findViewById(R.id.home_titltbar_lefttv);
		home_titltbar_lefttv.setVisibility(View.VISIBLE);
		home_titltbar_lefttv.setOnClickListener(this);
		
		TextView home_titltba_righttv = (TextView) findViewById(R.id.home_titltba_righttv);
		home_titltba_righttv.setText("保存");
		home_titltba_righttv.setOnClickListener(this);
		home_titltba_righttv.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_titltbar_lefttv:
			finish();
			break;
		case R.id.home_titltba_righttv://检查信息
						// Name and both prices are trimmed, while the description keeps its
						// whitespace as typed.
						String name = add_coach_class_name.getText().toString().trim();
				        String describe = add_coach_class_info.getText().toString();	//班级信息
						String price_private = add_coach_private.getText().toString().trim();	//私教价格
						String price_group =add_coach_group.getText().toString().trim();	//小班价格
						// Only the two prices are required; an empty name or description is
						// accepted and returned as an empty string.
						if ("".equals(price_private)||"".equals(price_group)||null==price_private||null==price_group) {
							CustomToast.showToast("填写不能为空", false);
							return;
						}
						
						Intent intent = new Intent();
			            intent.putExtra("class_name", name);
			            intent.putExtra("class_info", describe);
			            intent.putExtra("coach_private", price_private);
			            intent.putExtra("coach_group", price_group);
						
			            // The caller reads class_name, class_info, coach_private and coach_group,
			            // and the result code is this view id rather than RESULT_OK.
			            setResult(R.id.coach_price_item, intent);
						finish();
			
			break;
		default: break;
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_coach_price);
		
		initTitleBar();
		init();
	}
	
}
