/*
 * Shows one chat group's details and member grid, and drives the add-member, remove-member,
 * rename, leave and clear-history actions for it. loadGroupInfo reads the group id and name from
 * the launching intent, picks the matching group from RongManager's cache and fetches the member
 * list into a GridView through GroupMemberAdapter. GroupHandler messages open ChoseFriendsActivity
 * for a result. onActivityResult then sends the add, remove or rename request and patches the
 * member list, RongManager's group cache and the Rong group info. userListBean, selectedUsers and
 * loadingDialog are shared between the code that starts each action and its asynchronous
 * callbacks.
 */
package com.dalvatec.elantrapie.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.GroupMemberAdapter;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseGroupInfo;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.bean.GroupUserListBean;
import com.dalvatec.elantrapie.bean.MyGroupBean;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.bean.UserRawBean;
import com.dalvatec.elantrapie.http.GetGroupUserListRequest;
import com.dalvatec.elantrapie.http.GetMyGroupRequest;
import com.dalvatec.elantrapie.http.InviteChatUserRequest;
import com.dalvatec.elantrapie.http.LeaveChatGroupRequest;
import com.dalvatec.elantrapie.http.RemoveGroupUserRequest;
import com.dalvatec.elantrapie.http.SetChatNameRequest;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupInfoActivity extends BaseActivity implements View.OnClickListener {

	TextView groupNameText;
	GridView userGridView;
	TextView titleText;
	Button leaveButton;
	TextView allUsersText;
	private ImageButton leftButton;
	/**
	 * -1 means no group id came with the intent; onItemClick uses this to block renaming.
	 */
	int groupId = -1;
	String activityName;
	/**
	 * Its body.user_list is the very list given to the adapter, so editing it and calling
	 * notifyDataSetChanged updates the grid.
	 */
	GroupUserListBean userListBean;
	/**
	 * Created only when the intent carries a group id, and then handed to the adapter.
	 */
	GroupHandler handler;
	GroupMemberAdapter adapter;
	LoadingDialogManager loadingDialog;
	/**
	 * Users chosen in the latest add or remove pick, kept so the request callbacks can roll back
	 * an add or pass them to sendGroupStatusMessage.
	 */
	List<UserInfo> selectedUsers;
	private FinishReceiver finishReceiver;
	/**
	 * Cached group whose id matches groupId, or null when RongManager holds none; REFRESH_GROUP
	 * does nothing while it is null.
	 */
	BaseGroupInfo groupInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupinfo);

		finishReceiver = new FinishReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"GroupInfoActivity.FinishReceiverAction");
		// Registered before anything else and unregistered in onDestroy. Any local
		// "GroupInfoActivity.FinishReceiverAction" broadcast from this app closes this screen.
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
		// Views must exist before loadGroupInfo writes to groupNameText and leaveButton, and
		// initTitleBar runs last because it shows the activityName that loadGroupInfo sets.
		initViews();
		loadGroupInfo();
		initTitleBar();
	}

	/**
	 * An absent or empty "activity_id" leaves groupId at -1, the leave button unclickable and no
	 * member request sent; a present id must be a decimal integer string for parseInt.
	 */
	private void loadGroupInfo() {
		Bundle bundle = getIntent().getExtras();
		String actId = bundle.getString("activity_id");
		activityName = bundle.getString("activity_name");
		if (actId != null && !"".equals(actId)) {
			groupId = Integer.parseInt(actId);
			if (activityName != null && !"".equals(activityName)) {
				groupNameText.setText(activityName);
			}
			// The loop does not stop at a match, so if ids repeat the last matching group wins.
			for (BaseGroupInfo g : RongManager.getInstance().getGroups()) {
				if (g.id == groupId) {
					groupInfo = g;
				}
			}
			handler = new GroupHandler();
			// Leaving becomes possible only now that a group id is known; initViews disabled it.
			leaveButton.setClickable(true);
			GetGroupUserListRequest request = new GetGroupUserListRequest();
			request.getGroupUserList(groupId, new EnigmaHttpCallback() {

				@Override
				public void onFailure(String message) {
					SingleToast.showToast("网络异常");
				}

				@Override
				public void onSuccess(String result) {
					System.out.println("--------result-----------" + result);
					userListBean = JsonUtils.fromJson(result,
							GroupUserListBean.class);
					// Code 0 is success; only then are the count label and adapter set, so on
					// other codes userListBean is stored but the grid gets no adapter.
					if (userListBean.code == 0) {
						allUsersText.setText("全部群成员("
								+ userListBean.body.user_list.size() + ")");
						adapter = new GroupMemberAdapter(GroupInfoActivity.this,
								userListBean.body.user_list, groupInfo, handler);
						userGridView.setAdapter(adapter);
					} else {
						SingleToast.showToast(userListBean.msg);
					}
				}
			});
		}
	}

	/**
	 * Replaces RongManager's whole group list with the fresh server list, then refreshes Rong
	 * group info for the given id only; a network failure or a non-zero code leaves the cache
	 * unchanged.
	 */
	final void refreshGroups(final int groupId) {
		GetMyGroupRequest request = new GetMyGroupRequest();
		request.getMyGroup(new EnigmaHttpCallback() {

			@Override
			public void onFailure(String message) {
				SingleToast.showToast("网络异常");
			}

			@Override
			public void onSuccess(String result) {
				MyGroupBean bean = JsonUtils.fromJson(result, MyGroupBean.class);
				if (bean.code == 0) {
					RongManager.getInstance().getGroups().clear();
					RongManager.getInstance().getGroups()
							.addAll(bean.body.group_list);
					for (BaseGroupInfo gb : bean.body.group_list) {
						if (gb.id == groupId) {
							// Trims a trailing "(" part: for "Hiking(5)" the last "(" is at index
							// 6 of 9 characters, so the name becomes "Hiking"; with no "(" the
							// full name is kept, and with "(" as the last character the name stays
							// null.
							int position = gb.name.lastIndexOf("(");
							String name = null;
							if (position < 0) {
								name = gb.name;
							} else if (position != gb.name.length() - 1) {
								name = gb.name.substring(0, position);
							}
							Group group = new Group(gb.id + "", name,
									Uri.parse(gb.avatar));
							RongManager.getInstance().refreshGroupInfoCache(
									group);
							// Only the first group with this id is refreshed.
							return;
						}
					}
				}
			}
		});
	}

	private void initViews() {
		groupNameText = (TextView) findViewById(R.id.group_name_tv);
		userGridView = (GridView) findViewById(R.id.user_gridview);
		userGridView.setSelector(new ColorDrawable(0)); // 点击无色
		groupNameText = (TextView) findViewById(R.id.group_name_tv);
		allUsersText = (TextView) findViewById(R.id.all_groupusers);
		leaveButton = (Button) findViewById(R.id.leave_group_bt);
		// Stays unclickable until loadGroupInfo reads a group id.
		leaveButton.setClickable(false);
		leaveButton.setOnClickListener(this);
	}

	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.home_titlebar_text);
		titleText.setText(activityName);
		leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		ImageButton rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
	}

	/**
	 * Clears only this group's local message history; ClearHistoryCallback receives the outcome.
	 */
	private void clearChatMessages() {
		RongManager.getInstance().clearMessages(
				Conversation.ConversationType.GROUP, groupId + "",
				new ClearHistoryCallback(this));
	}

	/**
	 * Never creates loadingDialog itself, so one must already have been set; failure and non-zero
	 * codes dismiss it and re-enable the leave button.
	 */
	final void leaveGroup() {
		LeaveChatGroupRequest request = new LeaveChatGroupRequest();
		request.leaveChatGroup(groupId, new EnigmaHttpCallback() {

			@Override
			public void onFailure(String message) {
				loadingDialog.dismiss();
				leaveButton.setClickable(true);
				SingleToast.showToast("网络异常");
			}

			@Override
			public void onSuccess(String result) {
				BaseInfo info = JsonUtils.fromJson(result, BaseInfo.class);
				if (info.code == 0) {
					SingleToast.showToast("操作成功");
					// Drops entries with this group id from RongManager's cached list once the
					// server confirms.
					for (int i = 0; i < RongManager.getInstance().getGroups().size(); i++) {
						if (RongManager.getInstance().getGroups().get(i).id == groupId) {
							RongManager.getInstance().getGroups().remove(i);
						}
					}
					// Local history is then cleared with DeleteGroupCallback; on this path the
					// dialog is neither dismissed nor the button re-enabled here.
					RongManager.getInstance().clearMessages(
							Conversation.ConversationType.GROUP,
							groupId + "", new DeleteGroupCallback(
									GroupInfoActivity.this));
				} else {
					loadingDialog.dismiss();
					SingleToast.showToast(info.msg);
					leaveButton.setClickable(true);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code the launched screen set, not on the request code;
		// R.id.group_name_tv and the GroupHandler constants are reused as those codes.
		switch (resultCode) {
		case R.id.group_name_tv:
			// The new name comes back under "activity_name", the same key used to send the old one
			// in onItemClick.
			final String name = data.getExtras().getString("activity_name");
			SetChatNameRequest request = new SetChatNameRequest();
			request.setChatName(name, groupId, new EnigmaHttpCallback() {

				@Override
				public void onFailure(String message) {
					SingleToast.showToast("网络异常");
				}

				@Override
				public void onSuccess(String result) {
					BaseInfo info = JsonUtils.fromJson(result, BaseInfo.class);
					if (info.code == 0) {
						groupNameText.setText(name);
						titleText.setText(name);
						activityName = name;
						String portrait = null;
						// Writes the new name into the cached group and takes its avatar; when the
						// group is not cached the avatar stays null and Group gets a null Uri.
						for (BaseGroupInfo gb : RongManager.getInstance()
								.getGroups()) {
							if (gb.id == groupId) {
								portrait = gb.avatar;
								gb.name = name;
							}
						}
						RongManager.getInstance().refreshGroupInfoCache(
								new Group(groupId + "", name, portrait == null ? null : Uri
										.parse(portrait)));
						// Message 101 is sent only when the application-wide handler is
						// MyAllGroupListActivity's GroupHandler.
						if (PieApplication.handler != null
								&& PieApplication.handler instanceof MyAllGroupListActivity.GroupHandler) {
							PieApplication.handler
									.sendEmptyMessage(101);
						}
						// Tells the conversation screen, through its own local action, with type 2
						// and the new name as title.
						LocalBroadcastManager.getInstance(GroupInfoActivity.this).sendBroadcast(new Intent()
								.setAction(
										"ConversationActivity.FinishReceiverAction")
								.putExtra("type", 2)
								.putExtra("title", name));
						SingleToast.showToast("群组名称修改成功");
					} else if (info.code == 12115) {
						SingleToast.showToast("您已不在该群");
					} else {
						SingleToast.showToast(info.msg);
					}
				}
			});
			break;
		case GroupHandler.ADD_GROUP_USERS:
			loadingDialog = new LoadingDialogManager();
			loadingDialog.show(LoadingDialogManager.LoadingState.STATE_LOADING, this, "正在提交…");
			Bundle b1 = data.getExtras().getBundle("choseUserlist");
			selectedUsers = (List<UserInfo>) b1.getSerializable("choseUserlist");
			// The picked users appear in the grid before the server answers; the failure callback
			// and both non-zero branches take them out again with removeAll.
			userListBean.body.user_list.addAll(selectedUsers);
			adapter.notifyDataSetChanged();
			InviteChatUserRequest iRequest = new InviteChatUserRequest();
			// The request sends the "user_list" string extra, while the grid uses the serialized
			// UserInfo list; both come from the same result intent.
			iRequest.inviteChatUsers(data.getExtras().getString("user_list"),
					groupId, new EnigmaHttpCallback() {

						@Override
						public void onFailure(String message) {
							SingleToast.showToast(message);
							loadingDialog.dismiss();
							userListBean.body.user_list
									.removeAll(selectedUsers);
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onSuccess(String result) {
							BaseInfo info = JsonUtils.fromJson(result,
									BaseInfo.class);
							if (info.code == 0) {
								// Only the label changes here, because the list already holds the
								// new users.
								allUsersText.setText("全部群成员("
										+ userListBean.body.user_list.size()
										+ ")");
								SingleToast.showToast("好友邀请成功");
								refreshGroups(groupId);
								if (PieApplication.handler != null
										&& PieApplication.handler instanceof MyAllGroupListActivity.GroupHandler) {
									PieApplication.handler
											.sendEmptyMessage(101);
								}
								loadingDialog.dismiss();
								// Called with 1 in this add branch and with 0 in the remove branch
								// below.
								RongManager.getInstance()
										.sendGroupStatusMessage(groupId + "",
												selectedUsers, 1);
							} else if (info.code == 12115) {
								loadingDialog.dismiss();
								SingleToast.showToast("您已不在该群");
								userListBean.body.user_list
										.removeAll(selectedUsers);
								adapter.notifyDataSetChanged();
							} else {
								loadingDialog.dismiss();
								SingleToast.showToast(info.msg);
								userListBean.body.user_list
										.removeAll(selectedUsers);
								adapter.notifyDataSetChanged();
							}
						}
					});
			break;
		// Unlike adding, removing changes the shown list only after the server returns code 0.
		case GroupHandler.REMOVE_GROUP_USERS:
			loadingDialog = new LoadingDialogManager();
			loadingDialog.show(LoadingDialogManager.LoadingState.STATE_LOADING, this, "正在提交…");
			Bundle bb = data.getExtras().getBundle("choseUserlist");
			selectedUsers = (List<UserInfo>) bb.getSerializable("choseUserlist");
			RemoveGroupUserRequest rRequest = new RemoveGroupUserRequest();
			rRequest.removeGroupUser(groupId,
					data.getExtras().getString("user_list"),
					new EnigmaHttpCallback() {

						@Override
						public void onFailure(String message) {
							SingleToast.showToast("网络异常");
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(String result) {
							BaseInfo info = JsonUtils.fromJson(result,
									BaseInfo.class);
							if (info.code == 0) {
								// Matches by id, comparing each chosen user against the shown
								// members by index.
								for (UserInfo user : selectedUsers) {
									for (int i = 0; i < userListBean.body.user_list
											.size(); i++) {
										if (userListBean.body.user_list.get(i).id == user.id) {
											userListBean.body.user_list
													.remove(i);
										}
									}
								}
								adapter.notifyDataSetChanged();
								allUsersText.setText("全部群成员("
										+ userListBean.body.user_list.size()
										+ ")");
								SingleToast.showToast("好友删除成功");
								// Same follow-up as after an add: reload the cached groups and
								// notify the group list handler.
								refreshGroups(groupId);
								if (PieApplication.handler != null
										&& PieApplication.handler instanceof MyAllGroupListActivity.GroupHandler) {
									PieApplication.handler
											.sendEmptyMessage(101);
								}
								loadingDialog.dismiss();
								RongManager.getInstance()
										.sendGroupStatusMessage(groupId + "",
												selectedUsers, 0);
							} else {
								SingleToast.showToast(info.msg);
								loadingDialog.dismiss();
							}
						}
					});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving needs confirmation first; GroupSubmitClickListener receives the dialog answer.
		case R.id.leave_group_bt:
			DialogUtils.showCustomDialog(GroupInfoActivity.this,
					" 删除并出该群？", null, "否", "是",
					new GroupSubmitClickListener(this));
			break;
		case R.id.home_titltbar_leftbt:
			finish();
			break;
		}
	}

	/**
	 * Closes the activity on every broadcast it gets; onCreate registers it for one action only.
	 */
	class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate so the receiver does not outlive the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
	}

	/**
	 * Branches on the clicked view's id; the full member screen opens only after a successful,
	 * non-empty member list has loaded.
	 */
	public void onItemClick(View view) {
		switch (view.getId()) {
		case R.id.all_groupusers:
			if (userListBean != null && userListBean.code == 0
					&& userListBean.body != null
					&& userListBean.body.user_list != null
					&& userListBean.body.user_list.size() > 0) {
				Intent i = new Intent(this, GroupAllUserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("userlist",
						(Serializable) userListBean.body.user_list);
				i.putExtra("userlist", bundle);
				startActivity(i);
			}
			break;
		case R.id.group_name_item:
			if (groupId > -1) {
				Intent i = new Intent(this, SetGroupNameActivity.class);
				i.putExtra("activity_name", activityName);
				// R.id.group_name_tv is the request code, and onActivityResult expects the same
				// value back as the result code.
				startActivityForResult(i, R.id.group_name_tv);
			}
			break;
		case R.id.clear_all_message_item:
			clearChatMessages();
			break;
		default:
			break;
		}
	}

	/**
	 * Created during onCreate, so its messages run on the main thread. Its constants serve both as
	 * message codes and as the request and result codes handled in onActivityResult.
	 */
	public class GroupHandler extends Handler {
		public static final int ADD_GROUP_USERS = 1;
		public static final int REMOVE_GROUP_USERS = 2;
		public static final int REFRESH_GROUP = 3;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_GROUP_USERS: {
				Intent i = new Intent(GroupInfoActivity.this,
						ChoseFriendsActivity.class);
				Bundle bundle = new Bundle();
				// The whole current member list goes to the picker under "userlist", wrapped in a
				// bundle.
				bundle.putSerializable("userlist",
						(Serializable) userListBean.body.user_list);
				i.putExtra("userlist", bundle);
				// The picker gets the mode as the "requestCode" extra as well as the request code.
				i.putExtra("requestCode", ADD_GROUP_USERS);
				startActivityForResult(i, ADD_GROUP_USERS);
				break;
			}
			case REMOVE_GROUP_USERS: {
				String jsonString = PreferenceUtils.readString(
						"userDetailInfo", "");
				UserRawBean userRawBean = null;
				if (jsonString != null && !"".equals(jsonString)) {
					userRawBean = JsonUtils.fromJson(jsonString,
							UserRawBean.class);
				}
				// the current user (group owner) is excluded from the removable members
				List<UserInfo> tempList = new ArrayList<UserInfo>();
				// Works on a copy so the shown list keeps every member; the break right after
				// remove ends the for-each loop, which would otherwise throw
				// ConcurrentModificationException on its next step.
				tempList.addAll(userListBean.body.user_list);
				for (UserInfo u : tempList) {
					System.out.println("群主 user.id " + userRawBean.body.id
							+ " u.id" + u.id);
					if (u.id == userRawBean.body.id) {
						tempList.remove(u);
						break;
					}
				}
				Intent i = new Intent(GroupInfoActivity.this,
						ChoseFriendsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("userlist", (Serializable) tempList);
				i.putExtra("userlist", bundle);
				i.putExtra("requestCode", REMOVE_GROUP_USERS);
				startActivityForResult(i, REMOVE_GROUP_USERS);
				break;
			}
			case REFRESH_GROUP: {
				String name = null;
				// Nothing is refreshed when loadGroupInfo found no cached group for this id.
				if (groupInfo == null) {
					break;
				}
				// Same trimming as in refreshGroups, so "Hiking(5)" also becomes "Hiking" here.
				int position = groupInfo.name.lastIndexOf("(");
				if (position < 0) {
					name = groupInfo.name;
				} else if (position != groupInfo.name.length() - 1) {
					name = groupInfo.name.substring(0, position);
				}

				Group group = new Group(groupInfo.id + "", name,
						Uri.parse(groupInfo.avatar));
				RongManager.getInstance().refreshGroupInfoCache(group);
				break;
			}
			}
		}
	}
}
