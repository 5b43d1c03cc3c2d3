/*
 * Picker screen that lists job options passed in through the "items" intent extra, reusing the
 * activity_age layout. Tapping a row returns its index and finishes. The back button finishes
 * without setting a result.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.ConfigItemAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.util.AppUtils;

import java.util.List;

public class JobActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TextView titleTv;
	private ImageButton leftbt;
	private ImageButton rightbt;
	private ListView lv;
	/**
	 * Deserialized from the caller's "items" extra and shown in order, so a row's position is its
	 * index here.
	 */
	private List<ConfigBean.ConfigBody.Config_list.Items> items;
	
	private void initViews(){
		titleTv = (TextView) findViewById(R.id.home_titlebar_text);
		titleTv.setText(AppUtils.getStringById(R.string.register_job));
		leftbt = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftbt.setVisibility(View.VISIBLE);
		leftbt.setOnClickListener(this);
		rightbt = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightbt.setVisibility(View.GONE);

	}
	
	
	@Override
	public void onClick(View v) {
		// Only the title-bar back button is registered with this listener, so every click here
		// means back.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_age);
		initViews();
		items = (List<ConfigBean.ConfigBody.Config_list.Items>) getIntent().getSerializableExtra("items");
		lv = (ListView) findViewById(R.id.age_lv);
		lv.setAdapter(new ConfigItemAdapter(JobActivity.this, items));
		lv.setOnItemClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The index of the tapped row, so the third row sends 2.
		intent.putExtra("job", position);
		// The result code is the view id R.id.job_item, not RESULT_OK, so the caller must compare
		// against that id.
		setResult(R.id.job_item, intent);
		finish();
	}
	

}
