/*
 * Lets the user pick one or more sports from the server config and returns the picked ids to the
 * caller. The ConfigBean comes in as a serializable extra, and the first config_list entry with
 * type 4 supplies the grid items. selectedSports is passed to the grid adapter and is only read
 * here, when confirm is tapped: if it has at least one entry, it is returned under "mSport_list"
 * and the screen closes.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.ChoseSportAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.util.SingleToast;

import java.util.ArrayList;

/**
 * 选择运动
 * 
 */
public class MineChoseSportEventActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleView;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView rightTextView;
	private GridView gridView;
	private ConfigBean configBean;
	/**
	 * Same instance handed to ChoseSportAdapter; this class reads it but never adds to it.
	 */
	private ArrayList<Integer> selectedSports = new ArrayList<Integer>(); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_sport_event);
		gridView = (GridView) findViewById(R.id.sport_gridView);
		initTitleBar();
		configBean = (ConfigBean) getIntent().getExtras()
				.getSerializable("mConfigBean");
		// Stops at the first entry of type 4; if there is none, the grid gets no adapter.
		for (ConfigBean.ConfigBody.Config_list listbean : configBean.body.config_list) {
			if(listbean.type == 4){
				gridView.setAdapter(new ChoseSportAdapter(this, listbean.items,
						selectedSports,3));
				break;
			}
				
		}
	}

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.home_titlebar_text);
		titleView.setText("选择体育运动");
		leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
		rightTextView = (TextView) findViewById(R.id.home_titltba_righttv);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_titltbar_leftbt:
			finish();
			break;
		case R.id.home_titltba_righttv:
			SingleToast.showToast("确定");
			// With nothing picked, a hint is shown and the screen stays open.
			if(selectedSports.size()<1){
				SingleToast.showToast("至少选择一项运动");
				return;
			}
			Intent intent = new Intent();
			intent.putIntegerArrayListExtra("mSport_list", selectedSports);
			// The result code is a view id, so the caller has to compare it with
			// R.id.perfer_sport_item, not RESULT_OK.
			setResult(R.id.perfer_sport_item,intent);
			finish();
			break;
		}
	}

}
