/*
 * Shows the sport items from the "items" extra as a grid and returns one chosen index to the
 * caller. ChoseSportAdapter is given the selectedItems list, which the receiver reads later. A
 * broadcast with action "PublishChoseSportActivity.FinishReceiver" triggers the return. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dalvatec.elantrapie.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.ChoseSportAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.util.SingleToast;

import java.io.Serializable;
import java.util.ArrayList;

public class PublishChoseSportActivity extends BaseActivity implements
		OnClickListener {
	private TextView titleText;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private GridView sportGrid;
	private TextView noteText;

	/**
	 * Indexes into the "items" list; the receiver accepts exactly one.
	 */
	private ArrayList<Integer> selectedItems = new ArrayList<Integer>();// 被选中项的索引

	private FinishReceiver titleBarRefs;

	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.home_titlebar_text);
		titleText.setText("选择体育运动");

		leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_titltbar_leftbt:
			finish();
			break;
		case R.id.home_titltba_righttv:
			SingleToast.showToast("确定");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_sport_event);
		sportGrid = (GridView) findViewById(R.id.sport_gridView);

		sportGrid.setAdapter(new ChoseSportAdapter(this,
				(ArrayList) getIntent()
						.getSerializableExtra("items"), selectedItems,
				1));
		noteText = (TextView) findViewById(R.id.note_tv);
		noteText.setText("请选择一项运动");

		initTitleBar();
		titleBarRefs = new FinishReceiver();
		IntentFilter filter = new IntentFilter(
				"PublishChoseSportActivity.FinishReceiver");
		registerReceiver(titleBarRefs, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(titleBarRefs);
	}

	class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Exactly one selection returns its index as sport_id under result code
			// R.id.publish_sport_event_item, which PublishActivity's onActivityResult matches.
			// Zero or several selections only show a toast and keep the screen open.
			if (selectedItems.size() == 1) {
				Intent intent_ = new Intent();
				intent_.putExtra("sport_id", (Serializable) selectedItems.get(0));
				PublishChoseSportActivity.this.setResult(R.id.publish_sport_event_item, intent_);
				finish();
			} else {
				SingleToast.showToast("至少选择一项运动");
			}
		}
	}

}
