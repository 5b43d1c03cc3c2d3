/*
 * Shows the user's friends grouped under letter rows, with a list header that links to new
 * friends, adding friends and group chats. The server reply is flattened into friendList: for each
 * group there is one UserInfo marked isCharacter that holds the letter, followed by that group's
 * users. Several fields are package-private so helpers in this package can use them;
 * FriendDeleteCallback, for example, edits friendList, resets headerView and searchEditText, and
 * replaces friendAdapter. Swipe menus, the quick index bar and the search box each pass their work
 * to a listener class built with this activity.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.FriendAdapter;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.MineFriendListBean;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.MineFriendRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.view.QuickIndexBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 好莱友模块: 我的朋友界面
 */
public class MineFriendActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, EnigmaHttpCallback{

	SwipeMenuListView friendListView;
	View headerView;
	/**
	 * Set in onSuccess from the header's measured height; it stays 0 until the list has loaded.
	 */
	int measuredHeight;
	EditText searchEditText;
	SwipeMenuCreator creator;
	FriendAdapter friendAdapter;
	private MineFriendListBean mineFriendListBean;
	/**
	 * Flat list of letter rows and friend rows. The same instance is passed twice to each
	 * FriendAdapter and is changed in place by the delete callback.
	 */
	List<UserInfo> friendList = new ArrayList<UserInfo>();
	/**
	 * Given to every FriendAdapter built here and in the delete callback.
	 */
	Handler handler = new FriendListHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_friend);
		
		initTitlebar();
		initView();
		initHeaderView();
		
		requestData();
	}
	
	private void initHeaderView(){
		headerView = View.inflate(PieApplication.getContext(), R.layout.activity_mine_friend_header, null);
		TextView tv_new_friend = (TextView) headerView.findViewById(R.id.tv_new_friend);
		TextView tv_add_friend = (TextView) headerView.findViewById(R.id.tv_add_friend);
		TextView tv_much_chat = (TextView) headerView.findViewById(R.id.tv_much_chat);
		tv_new_friend.setOnClickListener(this);
		tv_add_friend.setOnClickListener(this);
		tv_much_chat.setOnClickListener(this);
		
		//添加列表头
		friendListView.addHeaderView(headerView);
		// The header is added before setAdapter, so list positions are one higher than friendList
		// indexes; onItemClick accounts for this through getItemAtPosition.
		friendAdapter = new FriendAdapter(friendList, this,handler, friendList);
		friendListView.setAdapter(friendAdapter);
		creator = new DeleteMenuCreator(MineFriendActivity.this);
		SwipeMenuCreator emptyCreator = new EmptyMenuCreator(MineFriendActivity.this);
		friendListView.setMenuCreator(creator);
		// Given this activity so menu handling can reach the list and its adapter.
		friendListView.setOnMenuItemClickListener(new FriendMenuItemClickListener(this));
		friendListView.setOnItemClickListener(this);
		
		// Found in the activity layout, not in the inflated header.
		searchEditText = (EditText) findViewById(R.id.searchView1);
		searchEditText.addTextChangedListener(search_Watcher);
	}
	
	private void initTitlebar(){
		TextView headerText = (TextView) findViewById(R.id.home_titlebar_text);
		ImageButton leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		ImageButton rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
		headerText.setText("我的好友");
		leftButton.setOnClickListener(this);
	}

	private void initView(){
		friendListView = (SwipeMenuListView) findViewById(R.id.lv_experience_mine_friend);
		
		QuickIndexBar mQuickIndexBar = (QuickIndexBar)findViewById(R.id.qib);
        TextView mLetterView = (TextView)findViewById(R.id.tv_mine_friend_quickindex);
        mQuickIndexBar.setLetterUpdateListener(new FriendIndexListener(this, mLetterView));
	}
	
	/**
	 * The field initializer runs when the activity is constructed, before onCreate, so the watcher
	 * already exists when initHeaderView attaches it.
	 */
	public TextWatcher search_Watcher = new FriendSearchWatcher(this);
	
	private void requestData() {
		MineFriendRequest request = new MineFriendRequest();
		request.listFriends(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.home_titltbar_leftbt:
			finish();
			break;
		case R.id.tv_new_friend:
			Intent newFriendIntent = new Intent(this, MineNewFriendActivity.class);
			newFriendIntent.putExtra("mine", true);
			startActivity(newFriendIntent);
			break;
		case R.id.tv_add_friend:
			Intent addFriendIntent = new Intent(this, MineAddFriendActivity.class);
			startActivity(addFriendIntent);
			break;
		case R.id.tv_much_chat:
			Intent chatIntent = new Intent(this, MyAllGroupListActivity.class);
			startActivity(chatIntent);
			break;
		}
	}

	@Override
	public void onSuccess(String response) {

		LogUtil.log(this, response);
		mineFriendListBean = JsonUtils.fromJson(response, MineFriendListBean.class);
		if(mineFriendListBean.code == 0){
			// Each group adds one letter row and then its friends: groups A:[x, y] and B:[z] give
			// [A, x, y, B, z].
			for (MineFriendListBean.FriendBean friendBean : mineFriendListBean.body.friend_list) {
				UserInfo bean = new UserInfo();
				bean.isCharacter = true;
				bean.character = friendBean.character;
				friendList.add(bean);
				for (UserInfo child : friendBean.list) {
					friendList.add(child);
				}
			}
			// A new adapter over the filled list replaces the one set in initHeaderView.
			friendAdapter = new FriendAdapter(friendList, MineFriendActivity.this,handler, friendList);
			friendListView.setAdapter(friendAdapter);
			// Read once the list is filled; it is 0 if the header has not been measured yet.
			measuredHeight = headerView.getMeasuredHeight();
			LogUtil.debug(this, "measuredHeight:" + measuredHeight);
		}else{
			SingleToast.showToast(mineFriendListBean.msg);
		}
		
	}

	@Override
	public void onFailure(String e) {
		SingleToast.showToast("获取好友列表失败，请稍后重试");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition goes through the header-wrapping adapter, so the header offset is
		// handled without subtracting one here. The header (null) and letter rows open nobody.
		UserInfo child = (UserInfo) parent.getItemAtPosition(position); 
		if (child == null || child.isCharacter) {
			return;
		}
		Intent intent = new Intent(MineFriendActivity.this,
				TAhomepageActivity.class);
		intent.putExtra("id", child.id);
		startActivity(intent);
	}

}
