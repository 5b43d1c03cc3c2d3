/*
 * Edits a list of coaching experiences received as experienceList, shown in a SwipeMenuListView
 * with menus from ExperienceMenuCreator. Entries are added or edited in
 * CoachAddExperienceActivity: tapping an entry opens it for editing, and the add row opens the
 * form without one. onActivityResult tells the two cases apart by result code and updates
 * experiences in place. Save returns the whole list to the caller with result code
 * R.id.home_titltba_righttv; the left text button closes without setting a result.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.ExperienceAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.Experience;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 执教经历页面
 */
public class CoachExperienceActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Passed to adapter; each change made here is followed by notifyDataSetChanged.
	 */
	List<Experience> experiences;

	private SwipeMenuListView experienceListView;

	ExperienceAdapter adapter;

	/**
	 * Index of the tapped entry, kept so the edit result can be written back to the same entry.
	 */
	private int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_experience_layout);
		initTitleBar();
		loadExperiences();
		initListView();
	}

	private void loadExperiences() {
		// The Intent must carry extras; a missing list becomes an empty one, so the adapter always
		// gets a list.
		List<Experience> list = (List<Experience>) getIntent().getExtras()
				.getSerializable("experienceList");
		if (list != null) {
			experiences = list;
		} else {
			experiences = new ArrayList<Experience>();
		}
	}

	private void initListView() {
		experienceListView = (SwipeMenuListView) findViewById(R.id.experience_listview);
		adapter = new ExperienceAdapter(this, experiences);
		experienceListView.setAdapter(adapter);
		ExperienceMenuCreator creator = new ExperienceMenuCreator(this);
		experienceListView.setMenuCreator(creator);
		experienceListView
				.setOnMenuItemClickListener(new ExperienceMenuItemListener(this));
		experienceListView.setOnItemClickListener(this);
		((RelativeLayout) findViewById(R.id.coach_experience_add_item))
				.setOnClickListener(this);
	}

	private void initTitleBar() {
		TextView textView = ((TextView) findViewById(R.id.home_titlebar_text));
		textView.setText("执教经历");
		ImageButton leftImageButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftImageButton.setVisibility(View.GONE);
		ImageButton rightImageButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightImageButton.setVisibility(View.GONE);
		TextView leftTextView = (TextView) findViewById(R.id.home_titltbar_lefttv);
		leftTextView.setVisibility(View.VISIBLE);
		leftTextView.setOnClickListener(this);
		TextView saveButton = (TextView) findViewById(R.id.home_titltba_righttv);
		saveButton.setText("保存");
		saveButton.setOnClickListener(this);
		saveButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coach_experience_add_item:
			Intent intent = new Intent(CoachExperienceActivity.this,
					CoachAddExperienceActivity.class);
			// Sends a null CoachExperience, unlike onItemClick, which sends the tapped entry.
			intent.putExtra("CoachExperience", (Serializable) null);
			startActivityForResult(intent, R.id.coach_experience_add_item);
			break;

		case R.id.home_titltbar_lefttv:
			finish();
			break;

		case R.id.home_titltba_righttv:
			Intent intentFrom = new Intent();
			// Returns the whole list, with any edits and additions, under experienceList.
			intentFrom.putExtra("experienceList", (Serializable) experiences);
			setResult(R.id.home_titltba_righttv, intentFrom);
			finish();
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedPosition = position;
		Intent intent = new Intent(this, CoachAddExperienceActivity.class);
		intent.putExtra("CoachExperience", experiences.get(selectedPosition));
		// Request code 963852; onActivityResult matches the edit case on the same number, but as
		// the result code.
		startActivityForResult(intent, 963852);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, so any other code, such as a cancel, changes
		// nothing. The returned organization value is stored as place.
		switch (resultCode) {
		case 963852:
			experiences.get(selectedPosition).start_time = data.getExtras()
					.getString("start_time");
			experiences.get(selectedPosition).end_time = data.getExtras()
					.getString("end_time");
			experiences.get(selectedPosition).place = data.getExtras()
					.getString("organization");
			adapter.notifyDataSetChanged();
			break;

		case R.id.home_titltba_righttv:
			// The constructor order is organization, start_time, end_time; the new entry goes at
			// the end of the list.
			Experience experience = new Experience(data.getExtras().getString(
					"organization"), data.getExtras().getString("start_time"),
					data.getExtras().getString("end_time"));
			experiences.add(experience);
			adapter.notifyDataSetChanged();
			break;
		}
	}

}
