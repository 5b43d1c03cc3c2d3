/*
 * Shows the message screen: a RongIM conversation list plus three notification rows (new friend,
 * sport, system) filled from a server summary. onCreate binds the views, asks for the summary with
 * the activity as its own HTTP callback, adds the list fragment and registers a broadcast
 * receiver. Every matching broadcast asks for the summary again. onSuccess parses the reply and
 * setData fills the rows and sets dataLoadComplete, which row clicks wait for. onDestroy
 * unregisters the receiver and asks the server for the total unread count.
 */
package com.dalvatec.elantrapie.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.AllUnreadMessageCountBean;
import com.dalvatec.elantrapie.bean.NotificationBean;
import com.dalvatec.elantrapie.http.AllNotifycationCountRequest;
import com.dalvatec.elantrapie.http.ChatNotificationRequest;
import com.dalvatec.elantrapie.util.DateUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * 类描述：消息列表界面，会话列表和三种消息导航
 */
public class ChatActionActivity extends FragmentActivity implements
		View.OnClickListener, EnigmaHttpCallback {

	/**
	 * Row title, text, time and unread-badge views, bound in initView and written only by setData,
	 * so initView must run before the first reply arrives.
	 */
	private TextView tv_chat_new_friend_name, tv_chat_new_friend_text,
			tv_chat_new_friend_time, tv_chat_sport_notification_name,
			tv_chat_sport_notification_text, tv_chat_sport_notification_time,
			tv_chat_system_notification_name, tv_chat_system_notification_time,
			tv_unread_new_message_count, tv_unread_sport_message_count,
			tv_unread_system_message_count;
	// 标识数据是否加载完成
	private boolean dataLoadComplete = false;
	// 新朋友消息数目
	private int newMessageCount;
	// 运动消息数目
	private int sportMessageCount;
	// 系统消息数目
	private int systemMessageCount;

	/**
	 * Created in registerReceiver and passed to unregisterReceiver in onDestroy; the same instance
	 * must be kept for the unregister call.
	 */
	private ChatActionReceiver chatActionReceiver;



	/**
	 *
	 * 方法描述：初始化会话列表
	 *
	 */
	private void enterFragment() {

		ConversationListFragment fragment = new ConversationListFragment();
		// The list URI uses the rong scheme with the package name as host, and each query
		// parameter says whether that conversation type is merged into one entry: here group chats
		// are merged while private, discussion and system chats are listed one by one.
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName)
				.buildUpon().appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//设置私聊会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
				.build();
		fragment.setUri(uri);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The fragment is added, not replaced, and onCreate calls this once, so only one list
		// fragment sits in the container.
		transaction.add(R.id.conversation_list_container, fragment);
		transaction.commit();

	}

	// 标题栏
	private void initTitlebar() {
		TextView titlebarText = (TextView) findViewById(R.id.home_titlebar_text);
		ImageButton leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		ImageButton rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		// The right button is hidden and only the left button gets a listener; onClick treats it
		// as close.
		rightButton.setVisibility(View.GONE);

		titlebarText.setText("消息");
		leftButton.setOnClickListener(this);
	}

	// 初始化视图
	private void initView() {
		// All three rows share this activity as listener, and onClick tells them apart by view id.
		RelativeLayout rl_chat_new_friend = (RelativeLayout) findViewById(R.id.rl_chat_new_friend);
		RelativeLayout rl_chat_sport_notification = (RelativeLayout) findViewById(R.id.rl_chat_sport_notification);
		RelativeLayout rl_chat_system_notification = (RelativeLayout) findViewById(R.id.rl_chat_system_notification);// 注册点击事件
		rl_chat_new_friend.setOnClickListener(this);
		rl_chat_sport_notification.setOnClickListener(this);
		rl_chat_system_notification.setOnClickListener(this);

		// 实例化TextView
		tv_chat_new_friend_name = (TextView) findViewById(R.id.tv_chat_new_friend_name);
		tv_chat_new_friend_text = (TextView) findViewById(R.id.tv_chat_new_friend_text);
		tv_chat_new_friend_time = (TextView) findViewById(R.id.tv_chat_new_friend_time);
		tv_chat_sport_notification_name = (TextView) findViewById(R.id.tv_chat_sport_notification_name);
		tv_chat_sport_notification_text = (TextView) findViewById(R.id.tv_chat_sport_notification_text);
		tv_chat_sport_notification_time = (TextView) findViewById(R.id.tv_chat_sport_notification_time);
		tv_chat_system_notification_name = (TextView) findViewById(R.id.tv_chat_system_notification_name);
		tv_chat_system_notification_time = (TextView) findViewById(R.id.tv_chat_system_notification_time);

		tv_unread_new_message_count = (TextView) findViewById(R.id.tv_unread_new_message_count);
		tv_unread_sport_message_count = (TextView) findViewById(R.id.tv_unread_sport_message_count);
		tv_unread_system_message_count = (TextView) findViewById(R.id.tv_unread_system_message_count);
	}

	/**
	 * 方法描述：注册接收推送消息的广播
	 *
	 */
	private void registerReceiver() {
		// The action must match the one the push side broadcasts, or onReceive never runs.
		chatActionReceiver = new ChatActionReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// 添加要注册的action
		intentFilter.addAction("com.dalvatec.elantrapie.pushreceiver");
		// 注册
		this.registerReceiver(chatActionReceiver, intentFilter);
	}

	/**
	 * 方法描述：网络请求入口
	 *
	 */
	private void requestData() {
		// The reply comes back through this activity's onSuccess or onFailure; both onCreate and
		// each broadcast start it.
		new ChatNotificationRequest().getAllMessages(this);
	}

	/**
	 * 方法描述：设置数据显示
	 */
	private void setData(NotificationBean notificationBean) {

		// The message type picks the row: 1 new friend, 2 sport, 3 system, and any other type is
		// skipped. A repeated type overwrites the earlier one. A count of 0 hides the badge, while
		// a count of 5 shows "5".
		for (NotificationBean.Message message : notificationBean.body.message_list) {
			if (message.type == 1) {
				tv_chat_new_friend_name.setText(message.nickname);
				tv_chat_new_friend_text.setText(message.title);
				tv_chat_new_friend_time.setText(DateUtils
						.formatDateTime(message.time));
				newMessageCount = message.count;
				if (newMessageCount == 0) {
					tv_unread_new_message_count.setVisibility(View.INVISIBLE);
				} else {
					tv_unread_new_message_count.setText(newMessageCount + "");
					tv_unread_new_message_count.setVisibility(View.VISIBLE);
				}
			} else if (message.type == 2) {
				tv_chat_sport_notification_name.setText(message.nickname);
				tv_chat_sport_notification_text.setText(message.title);
				tv_chat_sport_notification_time.setText(DateUtils
						.formatDateTime(message.time));
				sportMessageCount = message.count;
				if (sportMessageCount == 0) {
					tv_unread_sport_message_count.setVisibility(View.INVISIBLE);
				} else {
					tv_unread_sport_message_count
							.setText(sportMessageCount + "");
					tv_unread_sport_message_count.setVisibility(View.VISIBLE);
				}
			} else if (message.type == 3) {
				// The system row has no text view, so its title goes into the name view in place
				// of a nickname.
				tv_chat_system_notification_name.setText(message.title);
				tv_chat_system_notification_time.setText(DateUtils
						.formatDateTime(message.time));
				systemMessageCount = message.count;
				if (systemMessageCount == 0) {
					tv_unread_system_message_count.setVisibility(View.INVISIBLE);
				} else {
					tv_unread_system_message_count.setText(systemMessageCount
							+ "");
					tv_unread_system_message_count.setVisibility(View.VISIBLE);
				}
			}
		}
		// 数据加载完成
		dataLoadComplete = true;
	}

	@Override
	public void onClick(View v) {
		// Row clicks do nothing until setData has run once. After that a click opens the detail
		// screen, closes this one and clears that row's badge. The left title button only closes.
		switch (v.getId()) {
		case R.id.rl_chat_new_friend:
			if (dataLoadComplete) {
				Intent intent = new Intent(ChatActionActivity.this,
						MineNewFriendActivity.class);
				startActivity(intent);

				// Closing here and also dropping the activity from the PieApplication list;
				// onDestroy calls removeActivity again.
				finish();
				PieApplication.removeActivity(this);
				
				// 未读数置0
				newMessageCount = 0;
				tv_unread_new_message_count.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.rl_chat_sport_notification:
			if (dataLoadComplete) {
				Intent intent = new Intent(ChatActionActivity.this,
						SportNotificationActivity.class);
				startActivity(intent);

				finish();
				PieApplication.removeActivity(this);
				
				// 未读数置0
				sportMessageCount = 0;
				tv_unread_sport_message_count.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.rl_chat_system_notification:
			if (dataLoadComplete) {
				Intent intent = new Intent(ChatActionActivity.this,
						SystemNotificationActivity.class);
				startActivity(intent);

				finish();
				PieApplication.removeActivity(this);
				
				// 未读数置0
				systemMessageCount = 0;
				tv_unread_system_message_count.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.home_titltbar_leftbt:
			finish();
			PieApplication.removeActivity(this);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_action);

		// Added to the PieApplication list; the back button, row clicks and onDestroy remove it.
		PieApplication.addActivity(this);
		// 初始化标题栏
		initTitlebar();
		// 初始化控件
		initView();
		// 请求数据
		requestData();
		// 加载融云SDK提供的会话列表
		enterFragment();

		// 注册接收推送消息的广播
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering the receiver stops later broadcasts from calling requestData on a
		// destroyed activity.
		PieApplication.removeActivity(this);

		// 销毁注册的接收推送消息的广播
		unregisterReceiver(chatActionReceiver);

		// 向服务器请求所有未读消息的数量
		new AllNotifycationCountRequest().getUnreadCount(new EnigmaHttpCallback() {

			@Override
			public void onSuccess(String result) {
				AllUnreadMessageCountBean allUnreadMessageCountBean = JsonUtils
						.fromJson(result, AllUnreadMessageCountBean.class);
				if (allUnreadMessageCountBean != null) {
					if (allUnreadMessageCountBean.code == 0) {
						if (RongIM.getInstance() != null) {
							RongIM.getInstance().getRongIMClient()
									.getTotalUnreadCount(
											new ChatActionCountCallback(this));

						}
					} else {
						SingleToast.showToast(allUnreadMessageCountBean.msg);
					}

				}
			}

			@Override
			public void onFailure(String message) {
				SingleToast.showToast("获取未读消息失败，请稍后重试");
			}
		});
	}

	@Override
	public void onFailure(String message) {
		SingleToast.showToast("获取消息列表失败，请稍后重试");
	}

	@Override
	public void onSuccess(String result) {

		LogUtil.log(this, result);

		NotificationBean notificationBean = JsonUtils.fromJson(result,
				NotificationBean.class);

		// A reply that parses to null is dropped with no message; a nonzero code shows the
		// server's msg.
		if (notificationBean != null) {
			if (notificationBean.code == 0) {
				setData(notificationBean);
			} else {
				SingleToast.showToast(notificationBean.msg);
			}

		}
	}

	/**
	 *
	 * 类描述：接收推送消息的广播
	 */
	class ChatActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast carries no data the code uses; it only triggers a fresh request, which
			// replaces all three rows.
			LogUtil.log(ChatActionActivity.this, "自定义receiver收到消息执行onReceive方法");

			// 从服务器获取最新数据，替换显示的数据
			requestData();
		}
	}

}
