/*
 * Friend picker for changing group members, with the mode set by the requestCode extra. In add
 * mode it reads the current member list, requests all friends, flattens them into candidateList
 * and marks members with isContain so they can't be toggled. In remove mode the passed member list
 * itself is the candidate list. Taps toggle each user's flag and a running count, and the confirm
 * button returns the flagged users through setResult, with requestCode as the result code.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.ManageApplyAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.MineFriendListBean;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.MineFriendRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：选择好友
 * 实现功能：选择好友
 */
public class ChoseFriendsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, EnigmaHttpCallback {

	private TextView home_titlebar_text, tv_manage_apply_sport;
	private ListView applyListView;
	// 候选者集合
	private List<UserInfo> candidateList = new ArrayList<UserInfo>();
	// 候选者adapter
	private ManageApplyAdapter candidateAdapter;
	/**
	 * selectCount tracks flagged candidates and drives the confirm button; requestCode both picks
	 * the mode and is returned as the result code.
	 */
	private int selectCount, requestCode;
	// 已存在在集合中的userInfo
	private List<UserInfo> existUserList;
	
	private ImageView iv_select_all;
	private TextView tv_select_count;

	/**
	 * 方法描述：初始化视图
	 * 
	 */
	private void initView() {
		home_titlebar_text = (TextView) findViewById(R.id.home_titlebar_text);
		ImageButton homeTitlebarLeftbt = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		ImageButton homeTitltbaRightbt = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		ImageButton mHomeTitltbaRightbtMessage = (ImageButton) findViewById(R.id.home_titltba_rightbt_message);

		homeTitltbaRightbt.setVisibility(View.GONE);
		home_titlebar_text.setText("");
		homeTitlebarLeftbt.setOnClickListener(this);

		applyListView = (ListView) findViewById(R.id.lv_manage_apply_sport);

		// 注册点击事件
		applyListView.setOnItemClickListener(this);

		iv_select_all = (ImageView) findViewById(R.id.iv_select_all);
		// Select-all controls are hidden, so users are picked one tap at a time.
		iv_select_all.setVisibility(View.GONE);
		
		TextView tv_all_select = (TextView) findViewById(R.id.tv_all_select);
		tv_all_select.setVisibility(View.GONE);
		
		tv_select_count = (TextView) findViewById(R.id.tv_select_count);

		tv_manage_apply_sport = (TextView) findViewById(R.id.tv_manage_apply_sport);
		tv_manage_apply_sport.setOnClickListener(this);

	}

	/**
	 * 方法描述：我的好友列表
	 * 
	 */
	private void requestData() {
		new MineFriendRequest().listFriends(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.home_titltbar_leftbt:
			finish();
			break;
		case R.id.tv_manage_apply_sport:
			// 防止连点
			tv_manage_apply_sport.setEnabled(false);
			StringBuilder userIdBuilder = new StringBuilder();
			// 将选中项的id用逗号分隔开，作为要返回的数据
			List<UserInfo> selectedList = new ArrayList<UserInfo>();
			// Every candidate has isContain and flag cleared as it is read, so the UserInfo
			// objects go back unmarked. Ids are joined with a trailing comma, e.g. ids 3 and 7
			// give "3,7,".
			for (UserInfo userInfo : candidateList) {
				userInfo.isContain = false;
				if (userInfo.flag) {
					userInfo.flag = false;
					userIdBuilder.append(userInfo.id).append(",");
					selectedList.add(userInfo);
				}
			}
			LogUtil.log(this, "选择报名人的id:" + userIdBuilder.toString());
			Intent intent = new Intent();
			// 返回选中的好友
			Bundle bundle = new Bundle();
			bundle.putSerializable("choseUserlist",
					(Serializable) selectedList);
			intent.putExtra("choseUserlist", bundle);
			intent.putExtra("user_list", userIdBuilder.toString());
			setResult(requestCode, intent);
			finish();
			break;
		case R.id.home_titltba_rightbt_message:
			SingleToast.showToast("聊天");

			break;


		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_apply_sport);
		initView();

		// The launching intent must carry extras with requestCode and, for both modes, a
		// "userlist" bundle.
		requestCode = this.getIntent().getExtras().getInt("requestCode");

		if (requestCode == GroupInfoActivity.GroupHandler.ADD_GROUP_USERS) {
			home_titlebar_text.setText("邀请好友");
			// 获取现存好友名单，用于在选择界面进行过滤
			Bundle bundle = this.getIntent().getExtras().getBundle("userlist");
			// Only set in add mode, which is also the only mode that requests friends, so
			// onSuccess can read it.
			existUserList = (List<UserInfo>) bundle.get("userlist");
			// 请求所有的好友接口
			requestData();
		} else if (requestCode == GroupInfoActivity.GroupHandler.REMOVE_GROUP_USERS) {
			home_titlebar_text.setText("删除好友");
			Bundle bundle = this.getIntent().getExtras().getBundle("userlist");
			// Remove mode replaces the field with the passed list and makes no request.
			candidateList = (List<UserInfo>) bundle.get("userlist");
		}

		// The adapter is created after the mode is chosen because remove mode reassigns
		// candidateList; onSuccess later changes this same list in place and notifies.
		candidateAdapter = new ManageApplyAdapter(candidateList);

		applyListView.setAdapter(candidateAdapter);

	}

	@Override
	public void onFailure(String message) {
		SingleToast.showToast("获取报名列表失败，请稍后重试");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Users marked isContain can't be toggled, but the button state is set again anyway.
		// Tapping two users and then one of them again leaves a count of 1 with the button on.
		UserInfo userInfo = candidateList.get(position);
		// 已存在的好友不可选
		if (!userInfo.isContain) {
			// flag 改变 状态改变
			userInfo.flag = !userInfo.flag;

			ImageView radio = (ImageView) view
					.findViewById(R.id.iv_manage_apply_radio);

			radio.setSelected(userInfo.flag);

			if (!userInfo.flag) {
				selectCount -= 1;
			} else {
				selectCount += 1;
			}
			tv_select_count.setText(selectCount
					+ "");

		}

		if (selectCount > 0) {
			tv_manage_apply_sport.setEnabled(true);
		} else {
			tv_manage_apply_sport.setEnabled(false);
		}

	}

	@Override
	public void onSuccess(String result) {
		MineFriendListBean mineFriendListBean = JsonUtils.fromJson(result,
				MineFriendListBean.class);
		// friend_list holds groups of users, flattened into one list; each friend is then compared
		// by id with == against every existing member.
		if (mineFriendListBean.code == 0) {
			candidateList.clear();
			// for的结果是为了将list集合中所有元素放到一个集合中
			for (MineFriendListBean.FriendBean friendBean : mineFriendListBean.body.friend_list) {
				candidateList.addAll(friendBean.list);
			}

			// 标记原有好友，不让选择
			for (UserInfo userInfo : candidateList) {
				for (int i = 0; i < existUserList.size(); i++) {
					if (userInfo.id == existUserList.get(i).id) {
						userInfo.isContain = true;
					}
				}
			}
			candidateAdapter.notifyDataSetChanged();
		} else {
			SingleToast.showToast(mineFriendListBean.msg);
		}
	}

}
