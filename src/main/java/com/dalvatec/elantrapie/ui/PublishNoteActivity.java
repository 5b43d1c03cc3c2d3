/*
 * Lets the user pick one configuration item from a list and hands the chosen row's position back
 * to the activity that started this one. onCreate reads the list from the "items" extra, binds it
 * through ConfigItemAdapter and listens for taps on rows. A tap puts the position under "note" and
 * finishes with R.id.publish_note_item as the result code. The title bar's left button finishes
 * with no result.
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

import java.util.List;

public class PublishNoteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView titleText;
	private List<ConfigBean.ConfigBody.Config_list.Items> items;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity_age layout is reused here, so it must hold the age_lv list and the title
		// bar ids looked up below.
		setContentView(R.layout.activity_age);
		initTitlebar();
		// The cast is unchecked, so the caller must put a List of Items under "items".
		items = (List<ConfigBean.ConfigBody.Config_list.Items>) getIntent().getSerializableExtra("items");
		listView = (ListView) findViewById(R.id.age_lv);
		listView.setAdapter(new ConfigItemAdapter(this,items));
		listView.setOnItemClickListener(this);
	}

	private void initTitlebar() {
		titleText = (TextView) findViewById(R.id.home_titlebar_text);
		titleText.setText("");
		leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View arg0) {
		// Only the left title button registers this listener, so every click here means back.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("note", position);
		// The result code is a resource id rather than RESULT_OK, so the caller must compare
		// against R.id.publish_note_item. The "note" value indexes the same list the caller passed
		// in.
		setResult(R.id.publish_note_item, intent);
		finish();
	}

}
