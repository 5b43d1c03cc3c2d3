/*
 * Lets the user pick a constellation from a list supplied by the caller and returns the chosen
 * position. onCreate reads the "items" serializable extra and shows it through ConfigItemAdapter
 * in the list of the reused age layout. It also listens for row taps. The left title button closes
 * the screen without setting a result.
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

/**
 * 选择星座
 * 
 */
public class ConstellationActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView titleView;
	private ImageButton leftButton, rightButton;
	private ListView listView;
	private List<ConfigBean.ConfigBody.Config_list.Items> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_age);
		initViews();
		// This is an unchecked cast, so the extra must be a List of these Items. If the extra is
		// missing, the adapter receives null.
		items = (List<ConfigBean.ConfigBody.Config_list.Items>) this.getIntent()
				.getSerializableExtra("items");
		listView = (ListView) this.findViewById(R.id.age_lv);
		listView.setAdapter(new ConfigItemAdapter(this, items));
		listView.setOnItemClickListener(this);
	}

	private void initViews() {

		titleView = (TextView) this.findViewById(R.id.home_titlebar_text);
		titleView.setText(AppUtils.getStringById(R.string.register_constellation));

		leftButton = (ImageButton) this
				.findViewById(R.id.home_titltbar_leftbt);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightButton = (ImageButton) this
				.findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View arg0) {
		ConstellationActivity.this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		// The extra is the zero-based row position, not the item itself: tapping the third row
		// returns 2, which indexes the same list the caller passed in.
		intent.putExtra("constellation", arg2);
		// The result code is the view id R.id.constellation_item instead of RESULT_OK, so the
		// caller must match on that id.
		this.setResult(R.id.constellation_item, intent);
		finish();
	}

}
