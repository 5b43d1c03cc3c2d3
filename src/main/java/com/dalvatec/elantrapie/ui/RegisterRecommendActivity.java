/*
 * Lists recommended users right after sign-up, taken from the "usersInfo" extra and shown through
 * UserRecommendAdapter. The title bar has no back or right button. The search button finishes
 * every activity held in PieApplication's registry and then opens HomeActivity with status 3.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.UserRecommendAdapter;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.RecommendableUsersInfo;

public class RegisterRecommendActivity extends BaseActivity {

	private ListView listView;
	private TextView titleText;
	private ImageButton leftButton;
	private ImageButton rightButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_recommend);
		PieApplication.addActivity(this);
		
		// The extra and its body are required; nothing here handles their absence.
		RecommendableUsersInfo usersInfo = (RecommendableUsersInfo) getIntent().getSerializableExtra("usersInfo");
		
		listView = (ListView) findViewById(R.id.recommend_lv);
		listView.setAdapter(new UserRecommendAdapter(this, usersInfo.body.recommendable_users));

		initTitlebar();
	}
	
	private void initTitlebar() {
		titleText = (TextView) findViewById(R.id.home_titlebar_text);
		titleText.setText("用户推荐");
		leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		// The left button is hidden and given no listener, so the title bar offers no way back.
		leftButton.setVisibility(View.GONE);
		rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
	}
	
	public void search_coach_referee(View view) {
		// Clears the registry before HomeActivity starts. This activity added itself to that
		// registry in onCreate.
		PieApplication.finishAll();
		Intent intent = new Intent(RegisterRecommendActivity.this, HomeActivity.class);
		intent.putExtra("status", 3);
		startActivity(intent);
	}
}
