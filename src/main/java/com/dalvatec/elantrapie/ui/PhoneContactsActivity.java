/*
 * Reads the phone's contacts, uploads them, and lists the matching users the server returns, each
 * tagged with its group's character label. onCreate builds the title bar and list adapter before
 * requesting, so the shared contactsFriendList the adapter reads exists when the reply arrives.
 * The activity is its own HTTP callback. After a permission request with REQUEST_CODE_ASK_CONTACT,
 * a grant retries the load and a denial offers a dialog that leads to settings.
 */
package com.dalvatec.elantrapie.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.FriendContactsAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.PhoneContactsBean;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.PhoneContactsRequest;
import com.dalvatec.elantrapie.util.ContactsLoader;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsActivity extends BaseActivity implements View.OnClickListener,
		EnigmaHttpCallback {
	private ListView contactsFriendListView;
	private List<UserInfo> contactsFriendList = new ArrayList<>();

	/**
	 * The request code that onRequestPermissionsResult matches on.
	 */
	public static final int REQUEST_CODE_ASK_CONTACT = 40397;

	private FriendContactsAdapter phoneContactsAdapter;

	private void initTitlebar() {
		TextView titlebar = (TextView) this.findViewById(R.id.home_titlebar_text);
		ImageButton leftBt = (ImageButton) this.findViewById(R.id.home_titltbar_leftbt);
		ImageButton rightBt = (ImageButton) this.findViewById(R.id.home_titltba_rightbt);
		rightBt.setImageResource(R.drawable.search_friend);
		rightBt.setVisibility(View.GONE);
		titlebar.setText("查看手机通讯录");
		leftBt.setOnClickListener(this);
	}

	private void initView() {
		contactsFriendListView = (ListView) findViewById(R.id.lv_mine_contacts_friend);
		phoneContactsAdapter = new FriendContactsAdapter(contactsFriendList, this);
		contactsFriendListView.setAdapter(phoneContactsAdapter);

	}

	private void requestData() {
		// When the loader returns null, no upload is made and the list stays empty.
		List contacts = ContactsLoader.loadContacts(this);
		if (contacts != null) {
			PhoneContactsRequest request = new PhoneContactsRequest();
			LogUtil.logDebug(this, "size:" + contacts.size());
			request.uploadPhoneContacts(contacts, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_titltbar_leftbt:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_contacts);
		// 初始化标题栏
		initTitlebar();

		// 初始化view
		initView();

		// 请求联系人数据
		requestData();
	}

	@Override
	public void onFailure(String value) {
		SingleToast.showToast("获取通讯录好友失败，请稍后重试");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_CONTACT:
				// An empty result array means the request was cancelled, so nothing is done.
				if (grantResults.length == 0)
					break;
				// Only the first result is checked.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
					requestData();
				else
					DialogUtils.showCustomDialog(this, "权限管理", "开启联系人权限，才能正常读取联系人", null, "去设置",
							new PhoneContactsSettingsClickListener(this));

				break;
		}
	}

	@Override
	public void onSuccess(String value) {
		LogUtil.logInfo(this, value);
		PhoneContactsBean contactsBean = JsonUtils.fromJson(value, PhoneContactsBean.class);
		if (contactsBean.code == 0) {
			// Flattens the server's groups: each user is tagged with its group's character and
			// appended in server order after any existing entries.
			for (PhoneContactsBean.PhoneFriend friend : contactsBean.body.friend_list) {
				for (UserInfo userInfo : friend.list) {
					userInfo.character = friend.character;
					contactsFriendList.add(userInfo);
				}
			}
			// The adapter holds the same list instance, so notifying it is enough to show the new
			// rows.
			phoneContactsAdapter.notifyDataSetChanged();
		} else
			SingleToast.showToast(contactsBean.msg);
	}
}
