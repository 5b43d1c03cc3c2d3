/*
 * Lists sport-invitation notifications in a pull-to-refresh list, fetched 20 per page with this
 * activity as the HTTP callback. currentCount is the page to request; a reply for page 1 replaces
 * the list, later pages append, and totalCount keeps the server's page total. A broadcast on the
 * push action resets to page 1 and reloads. Leaving by back or by the title button calls
 * changeCount on the application first.
 */
package com.dalvatec.elantrapie.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.SportNotificationAdapter;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.NotificationBean;
import com.dalvatec.elantrapie.http.SportNotificationRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SportNotificationActivity extends BaseActivity implements
		View.OnClickListener, EnigmaHttpCallback {
	private SportNotificationAdapter sportNotifyAdapter;
	private ListView lv_sport_notification;
	PullToRefreshListView refreshHomeListview;
	private List<NotificationBean.Message> notificationList = new ArrayList<NotificationBean.Message>();
	private SportNotificationReceiver sportNotificationReceiver;
	/**
	 * Total pages from the last successful reply; 0 until then.
	 */
	private int totalCount = 0;
	/**
	 * Page number to request, starting at 1; the receiver sets it back to 1.
	 */
	int currentCount = 1;
	
	private ListView initPullToRefreshListView() {
		refreshHomeListview = (com.handmark.pulltorefresh.library.PullToRefreshListView) findViewById(R.id.sport_notify_listview);
		// BOTH enables pull-down and pull-up gestures, which SportNotificationRefreshListener
		// handles.
		refreshHomeListview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshHomeListview.setOnRefreshListener(new SportNotificationRefreshListener(this));
		ListView listView = refreshHomeListview.getRefreshableView();
		listView.setSelector(android.R.color.transparent);
		return listView;
		
	}
	private void initTitlebar() {
		TextView titleTextview = (TextView) this.findViewById(R.id.home_titlebar_text);
		ImageButton leftButton = (ImageButton) this.findViewById(R.id.home_titltbar_leftbt);
		ImageButton mImageDown = (ImageButton) this.findViewById(R.id.home_titltba_rightbt);
		mImageDown.setVisibility(View.GONE);
		titleTextview.setText("约运动通知");
		leftButton.setOnClickListener(this);
	}

	private void initView() {
		lv_sport_notification = initPullToRefreshListView();
		sportNotifyAdapter = new SportNotificationAdapter(notificationList,this);
		lv_sport_notification.setAdapter(sportNotifyAdapter);
	}

	final void requestData() {
		// A request is sent while nothing is loaded, the page total is unknown, the page is 0, or
		// the page does not exceed the total. For example, with 3 total pages and currentCount 4
		// on a non-empty list, it stops the spinner and shows a toast instead.
		if (notificationList.size() == 0 || totalCount == 0 || currentCount == 0 || totalCount >= currentCount) {
			new SportNotificationRequest().getNotifications(currentCount, 20,this);
		}else {
			refreshHomeListview.onRefreshComplete();
			SingleToast.showToast("没有更多数据");
		}
	}


	@Override
	public void onBackPressed() {
		LogUtil.log(this, "按下了back键   onBackPressed()");
		PieApplication.getInstance().changeCount();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_titltbar_leftbt:
			PieApplication.getInstance().changeCount();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_notification);
		initTitlebar();
		initView();
		requestData();
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(sportNotificationReceiver);
	}

	@Override
	public void onFailure(String errorMsg) {
		refreshHomeListview.onRefreshComplete();
		SingleToast.showToast("获取约运动消息列表失败，请稍后重试");
	}

	@Override
	public void onSuccess(String msg) {
		// Page 1 means a fresh load, so old entries are cleared before the new ones are added.
		if (currentCount == 1) {
			notificationList.clear();
			sportNotifyAdapter.notifyDataSetChanged();
		}
		LogUtil.log(this, msg);
		NotificationBean notificationBean = JsonUtils.fromJson(msg, NotificationBean.class);
		// A reply that cannot be parsed only stops the refresh spinner.
		if (notificationBean == null) {
			refreshHomeListview.onRefreshComplete();
			return;
		}
		// Every branch ends the refresh, so the pull indicator is always released.
		if (notificationBean.code == 0) {
			notificationList.addAll(notificationBean.body.message_list);
			sportNotifyAdapter.notifyDataSetChanged();
			totalCount = notificationBean.body.total_pages;
			refreshHomeListview.onRefreshComplete();
		}else {
			refreshHomeListview.onRefreshComplete();
			SingleToast.showToast(notificationBean.msg);
		}
		
	}

	/**
	 * 
	 * 自定义广播接收者
	 */
	class SportNotificationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.log(SportNotificationActivity.this, "自定义receiver收到消息执行onReceive方法");
			// Forces a reload from the first page, which onSuccess treats as a replacement rather
			// than an append.
			SportNotificationActivity.this.currentCount = 1;
			SportNotificationActivity.this.requestData();
		}

	}

	private void registerReceiver() {
		sportNotificationReceiver = new SportNotificationReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalvatec.elantrapie.pushreceiver");
		registerReceiver(sportNotificationReceiver, intentFilter);

	}

}
