/*
 * Lists the sport items from the "items" extra for a single choice. The first item whose name
 * contains 其他, 其它 or 自定义 is moved out of the list into a separate "自定义" footer row. A row tap
 * returns that item's index in the original list under result code R.id.publish_sport_event_item.
 * A RESULT_OK reply to request code 203 is forwarded to the form named in "WhichActivity". That
 * form is started with the custom sport name and the removed item's id.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.ConfigItemAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody.Config_list.Items;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PublishChoseSportActivity2 extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private TextView titleText;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private ListView sportList;

	private void initList() {
		@SuppressWarnings("unchecked")
		List<Items> sportItems = (ArrayList<Items>) getIntent()
				.getSerializableExtra("items");
		// Decides which form the custom-sport reply starts.
		whichActivity = getIntent().getExtras().getString("WhichActivity");
		// Only the first matching item is removed; the loop breaks at once so the removal can't
		// shift later checks, and customIndex keeps where that item stood.
		for (int i = 0; i < sportItems.size(); i++) {
			if (sportItems.get(i).name.contains("其他")
					|| sportItems.get(i).name.contains("其它")
					|| sportItems.get(i).name.contains("自定义")) {
				customItem = sportItems.get(i);
				customIndex = i;
				sportItems.remove(i);
				break;
			}
		}
		TextView customText = new TextView(this);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPx(50.0F));
		customText.setLayoutParams(lp);
		customText.setText("自定义");
		customText.setTextSize(18);
		customText.setGravity(Gravity.CENTER_VERTICAL);
		customText.setPadding(DensityUtils.dpToPx(17.0F), 0,
				DensityUtils.dpToPx(17.0F), 0);
		Drawable rightDrawable = AppUtils
				.getDrawableById(R.drawable.arrow_right);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
				rightDrawable.getMinimumHeight());
		customText.setCompoundDrawables(null, null, rightDrawable, null);
		customText.setOnClickListener(new PublishChoseSportClickListener(this));

		sportList = (ListView) findViewById(R.id.sport_gridView);
		sportList.addFooterView(customText);
		sportList.setAdapter(new ConfigItemAdapter(this, sportItems));
		sportList.setOnItemClickListener(this);
	}

	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.home_titlebar_text);
		titleText.setText("选择体育运动");

		leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
	}

	private Items customItem;
	/** Where customItem stood in the list the form sent. */
	private int customIndex;
	private String whichActivity;

	@Override
	protected void onActivityResult(int actionId, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			switch (actionId) {
			case 203:
				String custom_sport = data.getExtras().getString("custom_sport");

				Intent intent = null;
				if (whichActivity.equals("PublishActivity")) {
					intent = new Intent(PublishChoseSportActivity2.this,
							PublishActivity.class);
				} else if (whichActivity.equals("EditPublishActivity")) {
					intent = new Intent(PublishChoseSportActivity2.this,
							EditPublishActivity.class);
				}

				// PublishActivity reads these extras in onNewIntent, which also sets sport_type to
				// 2.
				intent.putExtra("custom_sport", custom_sport);
				// When the list had no custom item, no sport_id is sent and the form reads null.
				if (customItem != null) {
					intent.putExtra("sport_id", customItem.id + "");
				}

				startActivity(intent);
				finish();

				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_titltbar_leftbt:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_sport_event2);
		initTitleBar();
		initList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent_ = new Intent();
		// The form resolves sport_id against its full list, so rows after the removed custom item
		// move one place down. Footer taps go to its own click listener, not here.
		intent_.putExtra("sport_id", customItem != null && position >= customIndex ? position + 1 : position);
		setResult(R.id.publish_sport_event_item, intent_);
		finish();
	}
}
