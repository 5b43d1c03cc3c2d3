/*
 * Shows one stadium's details for the int "id" extra, fills the text views and an image carousel
 * from the server response, and returns that stadium to the caller when the choose button is
 * pressed. The choose button gets its listener only after a response with code 0. itemOnClick
 * opens a map for the stadium's coordinates or the phone dialer, but only after the details have
 * loaded. The carousel's auto-scroll is switched off both on back and in onDestroy.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.StadiumsInfoBean;
import com.dalvatec.elantrapie.http.StadiumsInfoRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.view.CycleViewPager;

/**
 * 场馆主页
 */
public class ChoseStadiumsHomeActivity extends BaseActivity implements
		OnClickListener {
	TextView nameText, addressText, phoneText, timeText;
	LinearLayout viewPagerContainer;
	Button publish_this;
	CycleViewPager cycleViewPager;
	private TextView titleText;
	private ImageButton leftButton;
	private ImageButton rightButton;
	/**
	 * Stays null until the detail request succeeds; itemOnClick checks it before reading
	 * coordinates or the phone number.
	 */
	StadiumsInfoBean stadiumsInfo;
	/**
	 * Echoed back as the "id" result extra when this stadium is chosen.
	 */
	private int stadiumId;

	private void bindViews() {
		timeText = (TextView) findViewById(R.id.chose_stadiums_time);
		viewPagerContainer = (LinearLayout) findViewById(R.id.chose_viewpager_container);
		addressText = (TextView) findViewById(R.id.chose_stadiums_address);
		phoneText = (TextView) findViewById(R.id.chose_stadiums_phone_number);
		nameText = (TextView) findViewById(R.id.chose_stadiums_name_tv);
		publish_this = (Button) findViewById(R.id.chose_this);
	}

	private void loadStadiumInfo() {
		// Requires the starting intent to carry extras; a missing "id" key yields 0.
		stadiumId = getIntent().getExtras().getInt("id");
		new StadiumsInfoRequest().getStadiumInfo(stadiumId,
				new EnigmaHttpCallback() {

					@Override
					public void onSuccess(String s) {
						stadiumsInfo = JsonUtils.fromJson(s,
								StadiumsInfoBean.class);
						if (stadiumsInfo.code == 0) {
							// Wired only on success, so pressing the choose button before the
							// details load does nothing.
							publish_this.setOnClickListener(ChoseStadiumsHomeActivity.this);
							if(stadiumsInfo.body!=null) {
								addressText.setText(stadiumsInfo.body.address);
								// String concatenation turns a null phone or shop_time into the
								// text "null".
								phoneText.setText(""+stadiumsInfo.body.phone);
								timeText.setText(""+stadiumsInfo.body.shop_time);
								nameText.setText(stadiumsInfo.body.name);
								// The carousel container is shown only when the response has at
								// least one image.
								if (stadiumsInfo.body.image_list != null
										&& stadiumsInfo.body.image_list.size() > 0) {
									viewPagerContainer.setVisibility(View.VISIBLE);
									cycleViewPager = new CycleViewPager(
											ChoseStadiumsHomeActivity.this,
											viewPagerContainer,
											stadiumsInfo.body.image_list);
								}
							}
						} else {
							SingleToast.showToast(stadiumsInfo.msg);
						}
					}

					@Override
					public void onFailure(String message) {
						SingleToast.showToast("网络异常");
					}
				});
	}

	/**
	 * 初始化标题栏
	 */

	private void initTitleBar() {
		// 标题显示
		titleText = (TextView) findViewById(R.id.home_titlebar_text);
		titleText.setText("场馆详情");
		// 左边的返回按钮
		leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftButton.setOnClickListener(this);
		// 右边分享按钮
		rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
	}

	/**
	 *
	 * onclick:行为事件集合
	 */
	public void itemOnClick(View view) {
		switch (view.getId()) {
		case R.id.chose_gym_location_item:
			// Requires a successful response with a body, since the coordinates come from it.
			if (stadiumsInfo != null && stadiumsInfo.code == 0 && stadiumsInfo.body != null) {
				SingleToast.showToast("地图");
				Intent intent = new Intent(this,
						ShowMapLocationActivity.class);
				intent.putExtra("latitude", stadiumsInfo.body.latitude);
				intent.putExtra("longitude", stadiumsInfo.body.longitude);
				if (stadiumsInfo.body.name != null) {
					intent.putExtra("name", stadiumsInfo.body.name);
				} else {
					intent.putExtra("name", "");
				}
				startActivity(intent);
			} else {
				SingleToast.showToast("没能获取场馆坐标");
			}
			break;
		case R.id.chose_call_phone_item:
			if(stadiumsInfo!=null && stadiumsInfo.body!=null) {
				// ACTION_DIAL only opens the dialer with the number filled in; a null or empty
				// phone does nothing.
				if(stadiumsInfo.body.phone!=null&&!"".equals(stadiumsInfo.body.phone)) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+stadiumsInfo.body.phone));
					startActivity(intent);}
			}
			break;
		}

	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.home_titltbar_leftbt:
			// Auto-scroll is stopped before finishing the screen.
			if (cycleViewPager != null) {
				cycleViewPager.setAutoScrolling(false);
			}
			finish();
			break;
		case R.id.home_titltba_rightbt:
			SingleToast.showToast("分享");
			break;
		case R.id.chose_this:
			intent = new Intent();
			intent.putExtra("id", stadiumId);
			// The name is taken from the on-screen text, which was filled by the detail response.
			intent.putExtra("name", nameText.getText());
			// RESULT_OK is what ChoseStadiumListActivity accepts for its StadiumrequestCode
			// request.
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_stadium_home);
		initTitleBar();
		bindViews();
		loadStadiumInfo();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the carousel's auto-scroll whenever the screen is destroyed, including exits that
		// do not go through the back button.
		if (cycleViewPager != null) {
			cycleViewPager.setAutoScrolling(false);
		}
	}
}
