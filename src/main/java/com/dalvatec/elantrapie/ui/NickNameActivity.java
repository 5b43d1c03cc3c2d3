/*
 * Lets the user enter a nickname and returns it to the calling screen. The right title text
 * validates the trimmed input and, when it passes, finishes with the nickname as a result extra.
 * The left title text just closes the screen without a result.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 昵称
 */
public class NickNameActivity extends BaseActivity implements View.OnClickListener {

	EditText nicknameEdit;
	private TextView rightTextView;
	private TextView leftTextView;
	private TextView titleTv;
	private ImageButton rightButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		initViews();
		nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
	}

	private void initViews()
	{
		titleTv = (TextView) findViewById(R.id.home_titlebar_text);
		titleTv.setText(AppUtils.getStringById(R.string.register_nickname));
		
		rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
		rightTextView = (TextView) findViewById(R.id.home_titltba_righttv);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setOnClickListener(this);
		
		leftTextView = (TextView) findViewById(R.id.home_titltbar_lefttv);
		leftTextView.setVisibility(View.VISIBLE);
		leftTextView.setOnClickListener(this);
	}

	private boolean isValidNickname(String name)
	{
		boolean is_valid = false;
		// The whole string must be 2 to 6 characters from U+4E00–U+9FFF, the CJK Unified
		// Ideographs block. For example, three Han characters pass, while "ab", an empty string or
		// seven Han characters fail.
		Pattern phone_pat = Pattern.compile("[\u4e00-\u9fff]{2,6}");
		Matcher matcher = phone_pat.matcher(name);
		is_valid = matcher.matches();
		// The error toast is shown here, so callers only need to act when the result is true.
		if (is_valid == false)
		{
			Toast.makeText(this, "昵称输入有误", Toast.LENGTH_SHORT).show();
		}
		return is_valid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.home_titltbar_lefttv:
				this.finish();
				break;
				
			case R.id.home_titltba_righttv:
				// Trimmed first, so surrounding spaces do not count toward the length limit.
				String value = nicknameEdit.getText().toString().trim();
				if(isValidNickname(value) ){
					Intent intent = new Intent();
					intent.putExtra("nickname", value);
					// The resource id R.id.nick_name_item is used as the result code, so the
					// caller must compare the result code against that value.
					setResult(R.id.nick_name_item, intent);
					this.finish();
				}
				break;

			default:
				break;
		}
	}

}
