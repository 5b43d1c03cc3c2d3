/*
 * Edits a group name that arrives in the activity_name extra and hands the new name back to the
 * caller. Tapping the confirm text in the title bar does one of three things: it finishes without
 * a result if the trimmed text equals the original, it shows a toast if the text is empty or not
 * printable, or it returns the new name with R.id.group_name_tv as the result code. The cancel
 * text on the left finishes without setting a result.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.util.Validator;

public class SetGroupNameActivity extends BaseActivity implements View.OnClickListener
{
	private EditText groupNameEdit;
	private String originalName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setgroupnameactivity);
		// Read before initGroupNameView, which puts it in the field; the confirm handler compares
		// the edited text against it.
		originalName = getIntent().getExtras().getString("activity_name");
		initGroupNameView();
		initTitleBar();
	}
	
	private void initTitleBar()
	{
		TextView titleTV = (TextView) findViewById(R.id.home_titlebar_text);
		 titleTV.setText("设置群名称");
		 ImageButton leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
				 leftButton.setVisibility(View.GONE);
		 ImageButton rightButton = (ImageButton)findViewById(R.id.home_titltba_rightbt );
		 rightButton.setVisibility(View.GONE);
		 TextView cancel = (TextView) findViewById(R.id.home_titltbar_lefttv);
		 cancel.setVisibility(View.VISIBLE);
		 cancel.setOnClickListener(this);
		 TextView finishTv = (TextView)findViewById(R.id.home_titltba_righttv) ; 
		 finishTv.setText(R.string.confirm);
		 finishTv.setOnClickListener(this);
		 finishTv.setVisibility(View.VISIBLE);
	}

	private void initGroupNameView()
	{
		groupNameEdit = (EditText) findViewById(R.id.group_name_et);
		groupNameEdit.setText(originalName);
		ImageView clearIV = (ImageView) findViewById(R.id.clear_name_iv);
		clearIV.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.home_titltbar_lefttv:
			finish();
			break;
		case R.id.home_titltba_righttv:
			String newName = groupNameEdit.getText().toString().trim();
			
			// Checked before validation, so an unchanged name closes the screen even if it would
			// fail the printable-text check.
			if(originalName.equals(newName))
			{
				finish();
				break;
			}
			if(newName == null || "".equals(newName)|| !Validator.isPrintableText(newName))
			{
				SingleToast.showToast("群名称为空或包含表情等特殊字符");
			}else
			{
				Intent i = new Intent();
				i.putExtra("activity_name", newName);
				// The result code is a view id rather than RESULT_OK, so the caller has to compare
				// against R.id.group_name_tv.
				setResult(R.id.group_name_tv,i);
				finish();
			}
			break;
		case R.id.clear_name_iv:
			groupNameEdit.setText("");
			break;
		}
	}
	
	
}
