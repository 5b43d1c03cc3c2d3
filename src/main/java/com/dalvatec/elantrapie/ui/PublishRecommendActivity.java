/*
 * Shows users who can be recommended for a just-published activity, with a line reporting how many
 * users were notified of the invitation. onCreate takes a RecommendableUsersInfo from the
 * "usersInfo" extra. It starts an asynchronous count request keyed by its activity_id and gives
 * the user list and the same id to RecommendAdapter. The request callback writes the count into
 * showinfo_tv whenever the reply arrives. The search button switches to HomeActivity with a
 * fragment index and closes this screen.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.RecommendAdapter;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.PushCountInfo;
import com.dalvatec.elantrapie.bean.RecommendableUsersInfo;
import com.dalvatec.elantrapie.http.PushPersonCountRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

public class PublishRecommendActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private TextView titleText;
	private ImageButton leftButton;
	private ImageButton rightButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_recommend);
		// Registers this screen in PieApplication's activity registry.
		PieApplication.addActivity(this);
		
		RecommendableUsersInfo usersInfo = (RecommendableUsersInfo) getIntent().getSerializableExtra("usersInfo");
		// The "usersInfo" extra and its body are required here. The call comes after
		// setContentView, so loadPushCount can find showinfo_tv.
		loadPushCount(usersInfo.body.activity_id);
		
		listView = (ListView) findViewById(R.id.recommend_lv);
		listView.setAdapter(new RecommendAdapter(this, usersInfo.body.recommendable_users, usersInfo.body.activity_id));

		initTitlebar();
	}
	
	private void initTitlebar() {
		titleText = (TextView) findViewById(R.id.home_titlebar_text);
		titleText.setText(R.string.publish_string2);
		leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
	}
	
	public void search_coach_referee(View view) {
		Intent intent = new Intent(PublishRecommendActivity.this, HomeActivity.class);
		// Index 1 is passed under "fragmentIndex" for HomeActivity to choose which page to show.
		intent.putExtra("fragmentIndex", 1);
		startActivity(intent);
		finish();
	}
	
	private void loadPushCount(int activity_id) {
		// Looked up once and held as final so the anonymous callback can write into it when the
		// reply comes back.
		final TextView showInfoView = (TextView) findViewById(R.id.showinfo_tv);
		// The numeric id is sent as text: 42 becomes "42".
		new PushPersonCountRequest().getNotifiedUserCount(activity_id+"", new EnigmaHttpCallback() {

			@Override
			public void onSuccess(String json) {
				LogUtil.logResponse(this, json);
				PushCountInfo pushCountInfo = JsonUtils.fromJson(json, PushCountInfo.class);
				// A code of 0 means success. A null body then leaves the layout's own text, and
				// any other code shows the server's message instead.
				if (pushCountInfo.code == 0) {
					if (pushCountInfo.body != null) {
						showInfoView.setText("您的邀约信息已经发送给" + 
						pushCountInfo.body.user_count+
						"位用户，还请您耐心等待一下，等待志同道合的人来接受邀请吧......");
					}
				} else {
					SingleToast.showToast(pushCountInfo.msg);
				}
			}

			@Override
			public void onFailure(String error) {}
			
		});
	}

	@Override
	public void onClick(View v) {
		// Only the left title button is wired to this listener, so it is the only case handled.
		switch(v.getId()){
		case R.id.home_titltbar_leftbt:
			finish();
			break;
			
		}
	}
}
