/*
 * Profile screen for another user, identified by the int extra id. onCreate wires the title bar
 * and views, then loadUserInfo fetches the profile. On a code-0 response with a body, bindUserInfo
 * fills the views, reveals the button group and sets loaded. onNewIntent reloads the same instance
 * for a new id. itemOnClick handles the published-activities, add-friend and chat items: it
 * ignores taps until loaded is set and then checks login before opening the activity list, sending
 * a friend request or starting a private chat. Tapping the avatar opens a full-screen image pager.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.bean.TAUserInfoBean;
import com.dalvatec.elantrapie.http.AddFriendRequest;
import com.dalvatec.elantrapie.http.TAUserInfoRequest;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.LoginChecker;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.util.getimage.ViewPagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TAhomepageActivity extends BaseActivity implements View.OnClickListener{



	private TextView preferSportView;
	private TextView sportCountView;
	private LinearLayout addFriendsItem;
	private TextView titleView;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private int userId;
	private ImageView avatarView;
	private TextView genderView;
	private TextView careerView;
	
	
	private ImageView genderIconView;
	private LinearLayout buttonGroup;
	private LinearLayout chatItem;
	/**
	 * Set by bindUserInfo and cleared by onNewIntent. itemOnClick does nothing while it is false.
	 */
	private boolean loaded = false;
	
	TAUserInfoBean userInfo;
	/**
	 * Assumes userInfo and userInfo.body are non-null, which loadUserInfo checks before calling.
	 * Gender 1 gives the male text and icon, and every other value gives the female ones. Example:
	 * gender 1, age_name "A" and constellation_name "B" give "男/A/B". With both names null it
	 * gives just "男".
	 */
	protected void bindUserInfo() {
		loaded = true;
		if (userInfo.body.nickname != null && !"".equals(userInfo.body.nickname)) {
			titleView.setText(userInfo.body.nickname);
		}
		StringBuilder gender = new StringBuilder();
		gender.append(userInfo.body.gender == 1 ? "男":"女");
		genderIconView.setImageResource(userInfo.body.gender == 1 ? R.drawable.new_male : R.drawable.new_female);
		if (userInfo.body.age_name != null) {
			gender.append("/"+userInfo.body.age_name);
		}
		if (userInfo.body.constellation_name != null) {
			gender.append("/"+userInfo.body.constellation_name);
		}
		genderView.setText(gender.toString());
		if (userInfo.body.career_name != null) {
			careerView.setText(userInfo.body.career_name);
		}
		StringBuilder sb=new StringBuilder();
		if (userInfo.body.sport_list != null && userInfo.body.sport_list.size() != 0) {
			
			for (TAUserInfoBean.Body.PreferSport prefer : userInfo.body.sport_list) {
				sb.append(prefer.name+"/");
			}
			// Removes the trailing slash left by the loop: names run and jog build "run/jog/",
			// which becomes "run/jog". The non-empty check above means the builder is never empty
			// here.
			sb.deleteCharAt(sb.length() - 1);
			preferSportView.setText(sb.toString());  
		}
		// activity_count is wrapped in a red font tag and parsed as HTML, so a count of 5 shows as
		// the surrounding text with a red 5.
		sportCountView.setText(Html.fromHtml("已约运动"+formatRedText(""+userInfo.body.activity_count)+"次"));
		
		if (userInfo.body.avatar != null) {
			ImageLoader.getInstance().displayImage(userInfo.body.avatar,avatarView,ImageLoaderOptions.mine_icon_options);			
		}
		
		buttonGroup.setVisibility(View.VISIBLE);
		// For friends only the chat item remains, and it switches to the
		// homepage_bt_color_selector background.
		if (userInfo.body.is_friend) {
			addFriendsItem.setVisibility(View.GONE);
			chatItem.setBackgroundResource(R.drawable.homepage_bt_color_selector);
		} else {
			addFriendsItem.setVisibility(View.VISIBLE);
		}
		
		
		
	}
	
	/**
	 * Inserts txt into a font tag with color #f24e4e for Html.fromHtml. txt is not escaped, so any
	 * markup inside it is parsed as well.
	 */
	public static String formatRedText(String txt) {
		final String RED_FORMAT = "<font color=\"#f24e4e\" >%s</font>";
		return String.format(RED_FORMAT, txt);
	}

	

	private void loadUserInfo() {
		new TAUserInfoRequest().getUserInfo(userId, new EnigmaHttpCallback() {
			
			@Override
			public void onSuccess(String s) {
				LogUtil.info(this, s);
				// Replaces the shared userInfo that itemOnClick and onClick read, whatever code
				// the response carries.
				userInfo = JsonUtils.fromJson(s, TAUserInfoBean.class);
				
				// A non-zero code toasts the server message. A zero code with a null body leaves
				// the views and loaded unchanged.
				if (userInfo.code == 0) {
					if (userInfo.body != null) {
						bindUserInfo();
					}
				} else {
					SingleToast.showToast(userInfo.msg);
				}
			}
			
			@Override
			public void onFailure(String e) {
				SingleToast.showToast("网络异常");
			}
		});
	}

	

	private void initViews() {
		avatarView=(ImageView) findViewById(R.id.mine_icon);
		avatarView.setOnClickListener(this);

		genderView = (TextView) findViewById(R.id.mine_gender);
		careerView = (TextView) findViewById(R.id.mine_career);
		// 偏好运动
		preferSportView = (TextView) findViewById(R.id.mine_perfer_sport);
		sportCountView = (TextView) findViewById(R.id.tv_sport_count);

		addFriendsItem = (LinearLayout) findViewById(R.id.add_friends_item);
		chatItem = (LinearLayout) findViewById(R.id.chat_item);
		
		buttonGroup = (LinearLayout) findViewById(R.id.button_group);
		
		// TA发布的运动活动
		((RelativeLayout) findViewById(R.id.ta_publish_sport_event_item)).setOnClickListener(this);
		
		
	}

	private void initTitlebar(){
		titleView = (TextView) findViewById(R.id.home_titlebar_text);
		titleView.setText("");
		leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		genderIconView = (ImageView) findViewById(R.id.iv_titlebar_gender_icon);
		genderIconView.setVisibility(View.VISIBLE);
		rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ta_homepage_layout);
		// getInt returns 0 when the id key is absent from the extras.
		userId = getIntent().getExtras().getInt("id");

		initTitlebar();
		initViews();		
		loadUserInfo();
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
		// Reuses this instance for another user. loaded is cleared, so taps are ignored until the
		// new response is bound.
		loaded = false;
		userId = intent.getExtras().getInt("id");
		loadUserInfo();
		avatarView.setImageResource(R.drawable.ta_home_start);
		super.onNewIntent(intent);
	}

	/**
	 * Public handler for the published-activities, add-friend and chat items. onClick routes only
	 * the first of these here. It returns early until a profile has been bound.
	 */
	public void itemOnClick(View v) {
		if (!loaded) {
			return;
		}
		switch (v.getId()) {
			case R.id.ta_publish_sport_event_item:
				// Proceeds only when checkLogin returns false, the same condition the other two
				// cases require before continuing.
				if (!LoginChecker.checkLogin(this)) {
					Intent intent = new Intent(this, OthersPublishSportActivity.class);
					intent.putExtra("user_id", userInfo.body.id);
					startActivity(intent);
				}
			break;
			case R.id.add_friends_item:
				if (LoginChecker.checkLogin(this)) return;
				// Also requires the stored login_state flag. No request is sent when is_friend is
				// already true.
				if (PreferenceUtils.readBoolean("login_state", false) && userInfo!=null) {
					if (!userInfo.body.is_friend) {
						new AddFriendRequest().addFriend(""+userInfo.body.id,new EnigmaHttpCallback() {
							@Override
							public void onSuccess(String s) {
								BaseInfo baseInfo = JsonUtils.fromJson(s, BaseInfo.class);
								if (baseInfo.code == 0) {
									SingleToast.showToast("请等待 “"+userInfo.body.nickname+"” 验证 ");
								} else {
									SingleToast.showToast(baseInfo.msg);
								}
							}
							
							@Override
							public void onFailure(String e) {
								SingleToast.showToast("网络异常");
							}
						});
					}
				} else {
					SingleToast.showToast("您还未登录，请先登录");
				}
			break;
			case R.id.chat_item:
				if (LoginChecker.checkLogin(this)) return;
				
				if (PreferenceUtils.readBoolean("login_state", false)) {
					// The chat opens only while RongManager reports a connection. This profile
					// screen then finishes.
					if (RongManager.getInstance().isConnected()) {
						RongManager.getInstance().startPrivateChat(this,""+userInfo.body.id , userInfo.body.nickname);
						finish();
					} else {
						SingleToast.showToast("登录异常，请重试");
					}
				} else {
					SingleToast.showToast("您还未登录，请先登录");
				}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ta_publish_sport_event_item:
				itemOnClick(v);
				break;
			case R.id.home_titltbar_leftbt:
				finish();
				break;
			case R.id.mine_icon:
				// Nothing happens without a non-empty avatar URL. loaded is not consulted on this
				// path.
				if (userInfo==null||userInfo.body==null||userInfo.body.avatar==null|| "".equals(userInfo.body.avatar)) {
					return;
				}
				List<String> list = new ArrayList<String>();
				// The pager list gets an empty string at index 0, ahead of the avatar URL, and is
				// opened at position 0.
				list.add("");
				list.add(userInfo.body.avatar);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", (Serializable) list);
				bundle.putInt("position", 0);
				Intent i = new Intent(this, ViewPagerActivity.class);
				i.putExtras(bundle);
				startActivity(i);
				break;
			default:
				break;
		}
	}
}
