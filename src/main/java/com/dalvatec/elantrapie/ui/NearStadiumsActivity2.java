/*
 * Shows a stadium's details for the id passed as the "id" extra, in a layout whose choose button
 * and share button are hidden. onCreate binds the title bar and views, then requests the data. The
 * success callback fills the name, address, phone and opening time and, when images exist, shows
 * the carousel and starts it. The parsed bean stays in a field so itemOnClick can open the map or
 * the dialer later. Carousel auto scrolling is stopped on the back button and in onDestroy.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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
 * 附近的场馆,选择场馆的详情界面
 */

public class NearStadiumsActivity2 extends BaseActivity implements View.OnClickListener
{

	private ImageButton leftButton;
	private ImageButton rightButton;
	private int stadiumsId;
	private TextView titleTv;
	StadiumsInfoBean stadiumsInfo;
	TextView addressTv;
	TextView phoneNumberTv;
	LinearLayout viewPagerContainer;
	CycleViewPager cycleViewPager;
	TextView timeTv;
	TextView nameTv;
	/**
	 * Hidden in initViews; it gets this activity as its click listener only after a successful
	 * load.
	 */
	Button choseButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_stadium_home);
		initTitleBar();
		initViews();
		loadStadiumsInfo();
	}

	private void initViews()
	{
		timeTv = (TextView) findViewById(R.id.chose_stadiums_time);
		viewPagerContainer = (LinearLayout) findViewById(R.id.chose_viewpager_container);
		addressTv = (TextView) findViewById(R.id.chose_stadiums_address);
		phoneNumberTv = (TextView) findViewById(R.id.chose_stadiums_phone_number);
		nameTv = (TextView) findViewById(R.id.chose_stadiums_name_tv);
		choseButton = (Button) findViewById(R.id.chose_this);
		choseButton.setVisibility(View.GONE);
	}

	private void loadStadiumsInfo()
	{
		stadiumsId = getIntent().getExtras().getInt("id");
		StadiumsInfoRequest requestHttp = new StadiumsInfoRequest();
		requestHttp.getStadiumInfo(stadiumsId , new EnigmaHttpCallback() {

			@Override
			public void onSuccess(String what)
			{
				stadiumsInfo = JsonUtils.fromJson(what, StadiumsInfoBean.class);
				// A code of 0 means success; any other code toasts the server's msg and leaves the
				// views as they are.
				if (stadiumsInfo.code == 0)
				{
					choseButton.setOnClickListener(NearStadiumsActivity2.this);
					// Views are filled only when body is present. itemOnClick also checks that body
					// exists before using it.
					if (stadiumsInfo.body != null)
					{
						addressTv.setText(stadiumsInfo.body.address);
						// Concatenating with "" turns the value into text, whatever its declared
						// type.
						phoneNumberTv.setText("" + stadiumsInfo.body.phone);
						timeTv.setText("" + stadiumsInfo.body.shop_time);
						nameTv.setText(stadiumsInfo.body.name);
						if (stadiumsInfo.body.image_list != null && stadiumsInfo.body.image_list.size() > 0)
						{
							// The container is made visible only when there are images to show in
							// it.
							viewPagerContainer.setVisibility(View.VISIBLE);
							cycleViewPager = new CycleViewPager(NearStadiumsActivity2.this, viewPagerContainer ,
																stadiumsInfo.body.image_list);
						}
					}

				}
				else
				{
					SingleToast.showToast(stadiumsInfo.msg);
				}
			}

			@Override
			public void onFailure(String msg)
			{
				SingleToast.showToast("网络异常");

			}

		});

	}

	private void initTitleBar()
	{
		// 初始化顶部TitleText内容
		titleTv = (TextView) findViewById(R.id.home_titlebar_text);
		titleTv.setText("场馆详情");

		// 初始化标题栏的返回键和分享键
		leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftButton.setOnClickListener(NearStadiumsActivity2.this);

		rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
	}

	public void itemOnClick(View v)
	{
		switch (v.getId())
		{
			case R.id.chose_gym_location_item:
				// Body is checked as well, since the success callback can leave it null.
				if (stadiumsInfo != null && stadiumsInfo.code == 0 && stadiumsInfo.body != null)
				{
					Intent intent = new Intent(this, ShowMapLocationActivity.class);
					intent.putExtra("latitude", stadiumsInfo.body.latitude);
					intent.putExtra("longitude", stadiumsInfo.body.longitude);
					// A null name is sent as "", so the map screen always receives the extra.
					if (stadiumsInfo.body.name != null)
					{
						intent.putExtra("name", stadiumsInfo.body.name);
					}
					else
					{
						intent.putExtra("name", "");
					}

					startActivity(intent);
				}
				else
				{
					SingleToast.showToast("没能获取场馆坐标");
				}
				break;

			case R.id.chose_call_phone_item:
				// ACTION_DIAL only fills in the number in the dialer; a missing or empty phone
				// makes the tap do nothing.
				if (stadiumsInfo != null && stadiumsInfo.body != null && stadiumsInfo.body.phone != null && !"".equals(stadiumsInfo.body.phone))
				{
					Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + stadiumsInfo.body.phone));
					startActivity(it);
				}
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 标题栏的返回键的处理
			case R.id.home_titltbar_leftbt:
				// Stops the carousel before finishing; it is null when the stadium had no images.
				if (cycleViewPager != null)
				{
					cycleViewPager.setAutoScrolling(false);
				}
				finish();

				break;

			// 标题栏的分享键的处理
			case R.id.home_titltba_rightbt:
				SingleToast.showToast("分享");
				break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Same stop as on the back button, for exits that bypass it.
		if (cycleViewPager != null)
		{
			cycleViewPager.setAutoScrolling(false);
		}
	}

}
