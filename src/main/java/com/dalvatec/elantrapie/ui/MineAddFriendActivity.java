/*
 * Lists nearby users who can be added as friends, with a header row that opens the phone-contacts
 * screen. onCreate builds the title bar, finds the list view, then adds the header and sets the
 * adapter, and only then requests users near the current location. This activity is the request
 * callback, and it appends each reply's user_list to userList, which the adapter shares. Tapping a
 * user row opens that user's homepage, with the header row left out.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.NearbyUserAdapter;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.NearUserListBean;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.NearUserListRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 好莱友模块: 添加朋友界面
 */
public class MineAddFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, EnigmaHttpCallback{

	private ListView friendListView;
	private List<UserInfo> userList = new ArrayList<UserInfo>();
	private NearbyUserAdapter userAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_add_friend);
		
		initTitlebar();
		initView();
		initHeaderView();
		
		requestData();
	}

	private void initHeaderView(){
		View headerView = View.inflate(PieApplication.getContext(), R.layout.activity_mine_add_friend_header, null);
		TextView tv_new_friend = (TextView) headerView.findViewById(R.id.tv_new_friend);
		tv_new_friend.setOnClickListener(this);
		//添加列表头
		friendListView.addHeaderView(headerView);
		// The header is added before setAdapter, which older ListView versions require, and it
		// moves every user row down one position.
		userAdapter = new NearbyUserAdapter(userList, this);
		friendListView.setAdapter(userAdapter);
		friendListView.setOnItemClickListener(this);
	}
	
	private void initTitlebar(){
		TextView headerText = (TextView) findViewById(R.id.home_titlebar_text);
		ImageButton leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		ImageButton rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
		headerText.setText("添加好友");
		leftButton.setOnClickListener(this);
	}

	private void initView(){
		friendListView = (ListView) findViewById(R.id.lv_add_friend_listview);
	}
	
	
	private void requestData() {
		NearUserListRequest userListRequest = new NearUserListRequest();
		// The coordinates are turned into strings by concatenation before they are checked and
		// sent.
		String longitude = "" + CityLocation.getInstance().getLongitude();
		String latitude = "" + CityLocation.getInstance().getLatitude();
		LogUtil.debug(this, "longitude:" + longitude + "latitude:" + latitude);
		if(!(TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude))){
			// The reply comes back to this activity's onSuccess or onFailure.
			userListRequest.listNearUsers(longitude, latitude, 300000, 3, "", 1, 20 , this);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.home_titltbar_leftbt:
			finish();
			break;
		case R.id.tv_new_friend:
			Intent newFriendIntent = new Intent(this, PhoneContactsActivity.class);
			startActivity(newFriendIntent);
			break;
		}
	}

	@Override
	public void onSuccess(String response) {
		LogUtil.log(this, response);
		NearUserListBean bean = JsonUtils.fromJson(response, NearUserListBean.class);
		if(bean.code == 0){
			// Appends instead of replacing, so users from each successful reply are added after
			// those already shown.
			userList.addAll(bean.body.user_list);
			userAdapter.notifyDataSetChanged();
		}else{
			SingleToast.showToast(bean.msg);
		}
	}

	@Override
	public void onFailure(String e) {
		SingleToast.showToast("获取附近用户列表失败，请稍后重试");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		//跳转到TA的主页
		if(position > 0){
			Intent intent = new Intent(this, TAhomepageActivity.class);
			UserInfo child = userList.get(position - 1);
			intent.putExtra("id", child.id);
			startActivity(intent);
		}
		
	}
	
}
