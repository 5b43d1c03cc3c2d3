/*
 * Shows the system notification list. It starts from a JSON copy cached in preferences under
 * systemNotifyList and is then refreshed from the server. initView must run before any onSuccess,
 * because onSuccess uses the adapter that initView creates. onSuccess prepends fetched messages to
 * notificationList, refreshes the adapter and writes the merged list back to the cache. A receiver
 * for the pushreceiver action triggers another fetch while the screen exists, and onDestroy
 * unregisters it. Leaving through the back key or the title button calls
 * PieApplication.changeCount before closing.
 */
package com.dalvatec.elantrapie.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.SystemNotifyAdapter;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.NotificationBean;
import com.dalvatec.elantrapie.http.SystemNotifyListRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;

import java.util.ArrayList;
import java.util.List;

public class SystemNotificationActivity extends BaseActivity implements View.OnClickListener,EnigmaHttpCallback{
	private ListView lv_system_notification;

	private NotificationReceiver systemNotificationReceiver;
	/**
	 * Passed to the adapter in initView and afterwards only changed in place, never reassigned.
	 * Its full content is what gets cached.
	 */
	private List<NotificationBean.Message> notificationList = new ArrayList<NotificationBean.Message>();	
	
	private SystemNotifyAdapter systemNotifyAdapter;

	private void initTitlebar() {
		TextView title = (TextView) findViewById(R.id.home_titlebar_text);
		ImageButton titleBarLeftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		ImageButton titleBarRightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);

		titleBarRightButton.setVisibility(View.GONE);
		title.setText("系统通知");
		titleBarLeftButton.setOnClickListener(this);
	}

	private void initView(){
		
		String preNoti = PreferenceUtils.readString("systemNotifyList", "");
		LogUtil.debug(this, "私有目录下保存的文件:"+preNoti);
		
		// The empty-string default means nothing is cached, so the first run starts with an empty
		// list and waits for the fetch.
		if (!TextUtils.isEmpty(preNoti)) {
			// The type token supplies the generic list type, so the cached JSON is rebuilt as
			// Message elements rather than raw maps.
			List<NotificationBean.Message> preSytemNotifyList = (List<NotificationBean.Message>) JsonUtils.fromJsonList(preNoti, new SystemNotificationTypeToken(this).getType());
			LogUtil.debug(this, "preSytemNotifyList大小为:"+preSytemNotifyList.size());
			notificationList.addAll(preSytemNotifyList);
		}		
		
		lv_system_notification = (ListView) findViewById(R.id.lv_system_notification);
		systemNotifyAdapter = new SystemNotifyAdapter(notificationList,this);
		lv_system_notification.setAdapter(systemNotifyAdapter);
	}
	
	private void registerReceiver(){
		systemNotificationReceiver= new NotificationReceiver();
		IntentFilter filter = new IntentFilter();
		// Any broadcast with this action causes a refetch. The intent's extras are never read.
		filter.addAction("com.dalvatec.elantrapie.pushreceiver");
		
		registerReceiver(systemNotificationReceiver, filter);
	}
	
	
	private void requestData(){
		new SystemNotifyListRequest().getList(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_notification);
		
		// 设置顶部通知栏
		initTitlebar();
		// 初始化视图
		initView();
		// 请求最新的系统通知列表
		requestData();
		//注册广播接收
		registerReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registration made in onCreate. Each onCreate creates a fresh receiver
		// instance.
		unregisterReceiver(systemNotificationReceiver);
	}
	
	@Override
	public void onBackPressed() {
		LogUtil.debug(this, "按下了back键   onBackPressed()");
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
		}
	}

	@Override
	public void onSuccess(String s) {
		LogUtil.debug(this, s);

		NotificationBean notificationBean = JsonUtils.fromJson(s,NotificationBean.class);
		// A null parse result is dropped without any toast.
		if (notificationBean!=null) {
			if (notificationBean.code == 0) {

				// Fetched messages go in at index 0, ahead of the existing ones, and keep server
				// order among themselves. They are not compared with entries already present, so a
				// message returned again is listed again.
				notificationList.addAll(0,notificationBean.body.message_list);			
				systemNotifyAdapter.notifyDataSetChanged();
				
				// The whole merged list is saved, so the next launch shows it before that launch's
				// own fetch prepends more.
				String toPreferenceData = JsonUtils.toJson(notificationList);
				LogUtil.debug(this, "要保存的系统消息数据为:" + toPreferenceData);
				PreferenceUtils.saveString("systemNotifyList", toPreferenceData);
			} else {
				SingleToast.showToast(notificationBean.msg);
			}
		}
	}

	@Override
	public void onFailure(String e) {
		SingleToast.showToast("获取系统消息列表失败，请稍后重试");
	}

	
	/**
	 * Each onReceive sends the same list request that onCreate sent. The response comes back
	 * through the activity's onSuccess.
	 */
	class NotificationReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.debug(SystemNotificationActivity.this,"自定义receiver收到消息执行onReceive方法");
			
			requestData();
		}
	}
	
	
}
