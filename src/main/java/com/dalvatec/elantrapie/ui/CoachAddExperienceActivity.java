/*
 * Collects one coaching-experience entry (organization plus start and end date) and returns it to
 * the caller as a result Intent. onCreate sets up the title bar and then fills the form from an
 * optional Experience passed in the extras. Tapping the start or end row opens a date-picker popup
 * aimed at that row's TextView. Saving validates the three fields, parses both dates and requires
 * start strictly before end, then returns the values as extras "organization", "start_time" and
 * "end_time" under a result code that differs between the prefilled case and the empty case.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.Experience;
import com.dalvatec.elantrapie.util.CustomToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 添加执教经历
 */
public class CoachAddExperienceActivity extends BaseActivity implements View.OnClickListener {
	
	String extraText;
	
	private EditText add_coach_show_organization_tv;
	private TextView add_coach_start_time;
	private TextView add_coach_end_time;
	PopupWindow popupWindow;
	
	/**
	 * Result code sent back on save. It keeps this id for a new entry and becomes 963852 in init
	 * when an existing Experience was passed in, so the caller can tell the two cases apart.
	 */
	private int resultCode = R.id.home_titltba_righttv; 
	
	
	/**
	 * 字符串转为Date类型(yyyy年MM月dd日 或 yyyyMMdd)，解析失败返回null
	 */
	private Date getDate(String date) {
		// Stays null when neither pattern parses, which onClick reports as a time error. A string
		// in the 年/月/日 pattern matches the first format, while an eight-digit string only matches
		// in the catch fallback.
		Date dateThree = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			dateThree = sdf.parse(date);
		} catch (Exception e) {
			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
			try {
				dateThree = sd.parse(date);
			} catch (Exception e1) {
			}
		}
		return dateThree;
	}
	
	@SuppressWarnings("deprecation")
	private void init(){
		
		// Requires the launching Intent to carry an extras bundle, but the experience itself may
		// be missing, in which case the form starts empty and resultCode keeps its default.
		Experience exprience = (Experience) getIntent().getExtras().getSerializable("CoachExperience");
		
		add_coach_show_organization_tv = (EditText) findViewById(R.id.add_coach_show_organization_tv);
		add_coach_start_time = (TextView) findViewById(R.id.add_coach_start_time);
		add_coach_end_time = (TextView) findViewById(R.id.add_coach_end_time);
		if (exprience!=null) {
			add_coach_show_organization_tv.setText(exprience.place);
			add_coach_start_time.setText(exprience.start_time);
			add_coach_end_time.setText(exprience.end_time);
			
			resultCode = 963852;
			
		}
		
		
	}
	
	
	/**
	 * 选择时间
	 */
	@SuppressWarnings("deprecation")
	private void showDatePickPopupWindow(TextView tv){
		// The picker starts on today's date; Calendar.MONTH is zero-based, which is what
		// DatePicker.init expects.
		final Calendar c = Calendar.getInstance();
		LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_experience_popupwindow, null);
        DatePicker datePicker1 = (DatePicker)view.findViewById(R.id.experience_datePicker1);
        datePicker1.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        Button mButton=(Button) view.findViewById(R.id.experience_finish);
        // Full-screen, focusable popup; the field is replaced on every call, so it only refers to
        // the most recently opened picker.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
        // A non-null background lets the popup be dismissed by outside touches and the back key.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(add_coach_show_organization_tv, Gravity.CENTER_VERTICAL,0,0);
        // The confirm listener holds both the picker and the target TextView, so one popup layout
        // serves both the start and the end row.
        mButton.setOnClickListener(new CoachDatePickerConfirmListener(this,datePicker1,tv));
        
	}
	
	
	private void initTitleBar() {
		TextView home_titlebar_text = (TextView)findViewById(R.id.home_titlebar_text);
		home_titlebar_text.setText("执教经历");
		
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
	
	/**
	 * 单击事件
	 */
	public void OnClickItem(View v){
		// Not registered through setOnClickListener in this class; it maps each row to a picker
		// bound to the matching TextView and ignores other ids.
		switch(v.getId()){
		case R.id.experience_start_item:
			showDatePickPopupWindow(add_coach_start_time);
			break;
		case R.id.experience_end_item:
			showDatePickPopupWindow(add_coach_end_time);
			break;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_titltbar_lefttv:
			finish();
			break;
		case R.id.home_titltba_righttv://检查信息
				Editable show_organization_tv = add_coach_show_organization_tv.getText();
				String start_time = (String)add_coach_start_time.getText();
				String end_time = (String) add_coach_end_time.getText();
				
				// Validation stops at the first failure, each with its own toast, in this order:
				// organization after trimming, start, end, date parsing, then date order.
				if(null == show_organization_tv||"".equals(show_organization_tv.toString().trim())){
					CustomToast.showToast("任职单位为空", false);
					return;
				}
				if(null == start_time ||"".equals(start_time)){
					CustomToast.showToast("任职时间（开始）为空", false);
					return;
				}
				if (null == end_time||"".equals(end_time)) {
					CustomToast.showToast("任职时间（结束）为空", false);
					return;
				}
				Date startDate = getDate(start_time);
				Date endDate = getDate(end_time);
				if (null==startDate||null==endDate) {
					CustomToast.showToast("时间错误，请重新选择", false);
					return;
				}
				// before is strict, so a start equal to the end is rejected too.
				if(!startDate.before(endDate)){
					CustomToast.showToast("开始时间在结束时间之后", false);
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("organization", show_organization_tv.toString());
				intent.putExtra("start_time", start_time);
				intent.putExtra("end_time", end_time);
				
				setResult(resultCode, intent);
				
				finish();
				
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_coach_experience);
		
		// setContentView must run first so findViewById in both methods finds the views.
		initTitleBar();
		init();
	}
	
}
