/*
 * Shows the details of one stadium whose id arrives as the "id" intent extra. onCreate binds the
 * title bar and content views first, then starts an asynchronous request. Its success callback
 * fills the text views, renders an HTML table in the WebView, starts an image carousel and builds
 * one row per tag. The parsed bean and the introduction text are kept in fields, so itemOnClick
 * can later open the map, the introduction screen or the dialer. The carousel's auto scrolling is
 * stopped both on the back button and in onDestroy.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.StadiumsInfoBean;
import com.dalvatec.elantrapie.http.StadiumsInfoRequest;
import com.dalvatec.elantrapie.util.DensityUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.view.CycleViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NearStadiumsActivity extends BaseActivity implements View.OnClickListener
{

	private ImageButton leftButton;
	private ImageButton rightButton;
	/**
	 * Id read from the launching intent and sent as the key of the info request.
	 */
	private int stadiumsId;
	TextView titleTv;
	/**
	 * Null until the request succeeds; the click handlers check it before reading coordinates or
	 * the phone number.
	 */
	StadiumsInfoBean stadiumsInfo;
	TextView addressTv;
	TextView phoneNumberTv;
	TextView introduceTv;
	ImageView iconIv;
	LinearLayout viewPagerContainer;
	CycleViewPager cycleViewPager;
	LinearLayout supportContainer;
	WebView webView;
	/**
	 * Starts empty, so opening the introduction screen before the load finishes passes an empty
	 * string.
	 */
	String introduce = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_gym);
		// Views must be bound before loadStadiumsInfo is called, because its callback writes into
		// them.
		initTitleBar();
		initViews();
		loadStadiumsInfo();

	}

	private void loadStadiumsInfo()
	{
		stadiumsId = getIntent().getExtras().getInt("id");
		StadiumsInfoRequest requestHttp = new StadiumsInfoRequest();
		requestHttp.getStadiumInfo(stadiumsId , new EnigmaHttpCallback() {

			@Override
			public void onSuccess(String what)
			{
				// A code of 0 means success and fills the screen; any other code shows the
				// server's msg in a toast instead.
				stadiumsInfo = JsonUtils.fromJson(what, StadiumsInfoBean.class);
				if (stadiumsInfo.code == 0)
				{
					titleTv.setText(stadiumsInfo.body.name);
					addressTv.setText(stadiumsInfo.body.address);
					phoneNumberTv.setText(stadiumsInfo.body.phone);
					introduceTv.setText(stadiumsInfo.body.introduce);
					introduce = stadiumsInfo.body.introduce;
					// The table arrives as an HTML fragment and is rendered as UTF-8 text/html
					// with a null base URL.
					webView.loadDataWithBaseURL(null, stadiumsInfo.body.sport_table, "text/html", "utf-8", null);
					ImageLoader.getInstance().displayImage(stadiumsInfo.body.image, iconIv,
															ImageLoaderOptions.options);
					
					// The carousel is built only for a non-empty image list. Otherwise
					// cycleViewPager stays null, and the later null checks skip stopping it.
					if (stadiumsInfo.body.image_list != null && stadiumsInfo.body.image_list.size() > 0)
					{
						cycleViewPager = new CycleViewPager(NearStadiumsActivity.this, viewPagerContainer , stadiumsInfo.body.image_list);
					}
					if (stadiumsInfo.body.tag_list != null && stadiumsInfo.body.tag_list.size() > 0)
					{
						// One LayoutParams object is shared by every tag view. It gives each view
						// a 25 dp right margin, converted to pixels for the screen density.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0, DensityUtils.dpToPx(25.0f), 0);
						for (int i = 0; i < stadiumsInfo.body.tag_list.size(); i++)
						{
							// Each tag inflates a fresh item view with its own icon and name and
							// appends it, so the tags appear in list order.
							View view = View.inflate(NearStadiumsActivity.this, R.layout.stadiums_support_item, null);
							ImageView supportIv = (ImageView) view.findViewById(R.id.support_iv);
							TextView supportName = (TextView) view.findViewById(R.id.support_name);
							ImageLoader.getInstance().displayImage(stadiumsInfo.body.tag_list.get(i).image, supportIv,
																	ImageLoaderOptions.normal_options);
	
							supportName.setText(stadiumsInfo.body.tag_list.get(i).name);
							view.setLayoutParams(params);
							supportContainer.addView(view);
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
		// Cleared here and set to the stadium name once the data arrives.
		titleTv.setText("");

		// 初始化标题栏的返回键和分享键
		leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftButton.setOnClickListener(NearStadiumsActivity.this);

		rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setImageResource(R.drawable.shared);// 设置分享的图标
		rightButton.setOnClickListener(NearStadiumsActivity.this);
	}

	private void initViews()
	{
		viewPagerContainer = (LinearLayout) findViewById(R.id.viewpager_container);
		supportContainer = (LinearLayout) findViewById(R.id.support_container);
		addressTv = (TextView) findViewById(R.id.stadiums_address);
		phoneNumberTv = (TextView) findViewById(R.id.stadiums_phone_number);
		introduceTv = (TextView) findViewById(R.id.stadiums_introduce);
		iconIv = (ImageView) findViewById(R.id.stadiums_icon);
		phoneNumberTv = (TextView) findViewById(R.id.stadiums_phone_number);
		webView = (WebView) findViewById(R.id.webview);
	}

	public void itemOnClick(View v)
	{
		switch (v.getId())
		{
			case R.id.gym_location_item:
				// Coordinates exist only after a successful load; before that, or after an error
				// code, a toast is shown instead of opening the map.
				if (stadiumsInfo != null && stadiumsInfo.code == 0)
				{
					SingleToast.showToast("地图");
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

			case R.id.gym_introduce_item:
			case R.id.more_tv:
				SingleToast.showToast("场馆简介");
				Intent intent = new Intent(this, StadiumsIntroduceActivity.class);
				intent.putExtra("introduce", introduce);
				startActivity(intent);
				break;

			case R.id.call_phone_item:
				// ACTION_DIAL only opens the dialer with the number filled in. Nothing happens
				// when the phone is null or empty.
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
				// Auto scrolling is stopped before leaving; the field is null when no images were
				// loaded.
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

	/**
	 * 本方法功能：activity生命周期的方法，在activity的destroy函数中释放自己的资源
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Same stop as on the back button, covering exits that do not go through it.
		if (cycleViewPager != null)
		{
			cycleViewPager.setAutoScrolling(false);
		}
	}

}
