/*
 * Shows the signed-in user's profile tab and routes its menu rows to other screens. onCreateView
 * reads the "login_state" preference. When it is true, the fragment requests account info and gets
 * the reply through its own onSuccess/onFailure. When it is false, a logged-out panel is shown and
 * a receiver waits for a login broadcast before requesting. parseJsonAndShow stores the parsed
 * reply in userbean, which the avatar viewer and the profile-edit screen reuse later. Receivers
 * registered while the view is created are unregistered in onDestroyView with the same context, so
 * the two methods must stay paired.
 */
package com.dalvatec.elantrapie.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.bean.UserRawBean;
import com.dalvatec.elantrapie.http.GetAccountInfoRequest;
import com.dalvatec.elantrapie.http.GetConfigRequest;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.ui.AlterPersonDetailActivity;
import com.dalvatec.elantrapie.ui.CommonAboutActivity;
import com.dalvatec.elantrapie.ui.IdeaFeedbackActivity;
import com.dalvatec.elantrapie.ui.InitialActivity;
import com.dalvatec.elantrapie.ui.MineFriendActivity;
import com.dalvatec.elantrapie.ui.MyJoinSportActivity;
import com.dalvatec.elantrapie.ui.MyPublishSportActivity;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.util.getimage.ViewPagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MineFragmentChildMine extends Fragment implements
		View.OnClickListener, EnigmaHttpCallback {
	
	/**
	 * Action that RefreshReceiver listens for; a sender must attach an int extra "what", and the
	 * value 0 makes the fragment fetch the account info again.
	 */
	public static final String BroadcastFilter = "MineHomepagerHelper.RefreshBroadcast";
	/**
	 * Host activity, assigned in onCreateView before any receiver is registered; it is used to
	 * start screens and to register and unregister both receivers.
	 */
	Context context;

	/**
	 * Assigned on every parsed account reply, including replies whose code is nonzero, and stays
	 * null until the first reply arrives.
	 */
	private UserRawBean userbean;
	ImageView mine_icon;
	private TextView mine_gender, mine_age, mine_constellation, mine_career,
			tv_sport_count;
	private ImageView iv_titlebar_gender_icon;
	private TextView home_titlebar_text;
	private RefreshReceiver refreshBroadcast;
	/**
	 * HTML template whose %s is replaced by highlight and rendered through Html.fromHtml.
	 */
	public static final String HANG_FONT = "<font color=\"#f1b32e\" >%s</font>";
	private Button logout_bt;
	private RelativeLayout rl_head_container;
	private RelativeLayout tv_unlogin_icon;
	private TextView tv_unlogin_go_login, tv_unlogin_go_register;
	/**
	 * Non-null only while registered; set in registerReceiver and reset to null in onDestroyView.
	 */
	private UnloginReceiver unloginMineReceiver;

	private void initMineView(View v) {
		RelativeLayout publish_sport_event_item = (RelativeLayout) v
				.findViewById(R.id.publish_sport_event_item);
		RelativeLayout join_time_item = (RelativeLayout) v
				.findViewById(R.id.join_time_item);
		RelativeLayout my_friends_item = (RelativeLayout) v
				.findViewById(R.id.my_friends_item);
		RelativeLayout my_info_item = (RelativeLayout) v
				.findViewById(R.id.my_info_item);
		RelativeLayout feedback_item = (RelativeLayout) v
				.findViewById(R.id.feedback_item);
		RelativeLayout us_item = (RelativeLayout) v
				.findViewById(R.id.us_item);
		logout_bt = (Button) v
				.findViewById(R.id.logout_bt);
		mine_icon = (ImageView) v
				.findViewById(R.id.mine_icon);
		mine_icon.setOnClickListener(this);
		mine_gender = (TextView) v.findViewById(R.id.mine_gender);
		mine_age = (TextView) v.findViewById(R.id.mine_age);
		mine_constellation = (TextView) v
				.findViewById(R.id.mine_constellation);
		tv_sport_count = (TextView) v
				.findViewById(R.id.tv_sport_count);
		mine_career = (TextView) v.findViewById(R.id.mine_career);
		rl_head_container = (RelativeLayout) v
				.findViewById(R.id.rl_head_container);

		publish_sport_event_item.setOnClickListener(this);
		join_time_item.setOnClickListener(this);
		my_friends_item.setOnClickListener(this);
		my_info_item.setOnClickListener(this);
		feedback_item.setOnClickListener(this);
		us_item.setOnClickListener(this);
		logout_bt.setOnClickListener(this);

		tv_unlogin_icon = (RelativeLayout) v
				.findViewById(R.id.tv_unlogin_icon);
		tv_unlogin_go_login = (TextView) v
				.findViewById(R.id.tv_unlogin_go_login);
		tv_unlogin_go_register = (TextView) v
				.findViewById(R.id.tv_unlogin_go_register);

		ScrollView scl = (ScrollView) v
				.findViewById(R.id.scrollView1);
		scl.setOnTouchListener(new MineIconTouchListener(this));
	}

	private void initTitle(View view) {
		home_titlebar_text = (TextView) view
				.findViewById(R.id.home_titlebar_text);
		ImageButton left_imageButton = (ImageButton) view
				.findViewById(R.id.home_titltbar_leftbt);
		ImageButton right_imageButton = (ImageButton) view
				.findViewById(R.id.home_titltba_rightbt);
		// The title stays blank until a successful reply puts the nickname there.
		home_titlebar_text.setText("");
		left_imageButton.setVisibility(View.GONE);
		right_imageButton.setVisibility(View.GONE);

		iv_titlebar_gender_icon = (ImageView) view
				.findViewById(R.id.iv_titlebar_gender_icon);
		// The icon is made visible right away, but its image is only set when a reply carries a
		// nonzero gender.
		iv_titlebar_gender_icon.setVisibility(View.VISIBLE);
	}

	private void parseJsonAndShow(String json) {
		userbean = JsonUtils.fromJson(json, UserRawBean.class);
		// A nonzero code only shows the server message; the views keep their current content and
		// the reply is not cached.
		if (userbean.code != 0) {
			SingleToast.showToast(userbean.msg);
			return;
		}
		// Only replies with code 0 reach this point, so the cached "userDetailInfo" always holds a
		// successful response.
		PreferenceUtils.saveString("userDetailInfo", json);
		UserInfo info = userbean.body;
		LogUtil.log(this,
				"user_id::" + info.id
						+ "--------------------------------");
		rl_head_container.setVisibility(View.VISIBLE);
		// With activity_count 3, this builds "已约运动", then the template wrapping "3", then "次", so
		// only the number is colored.
		tv_sport_count
				.setText(Html.fromHtml("已约运动" + highlight(info.activity_count + "")
						+ "次"));
		ImageLoader.getInstance().displayImage(info.avatar, mine_icon,
				ImageLoaderOptions.mine_icon_options);
		home_titlebar_text.setText(info.nickname);

		// A gender of 0 leaves the text and icon untouched, 1 picks the male label and icon, and
		// any other nonzero value picks the female ones.
		if (info.gender != 0) {
			String gender = info.gender == 1 ? "男" : "女";
			mine_gender.setText(gender);
			int sexresource = info.gender == 1 ? R.drawable.new_male
					: R.drawable.new_female;
			iv_titlebar_gender_icon.setImageResource(sexresource);
		}
		mine_age.setText(info.age_name);
		mine_constellation.setText(info.constellation_name);
		mine_career.setText(info.career_name);
		// Passes the fresh profile to RongManager so its copy of the user matches what is shown
		// here.
		RongManager.getInstance().refreshRongUserInfo(info);
	}

	/**
	 * For example, highlight("5") returns the font tag with 5 inside it, ready for Html.fromHtml.
	 */
	public static String highlight(String text) {
		return String.format(HANG_FONT, text);
	}

	/**
	 * 注册自定义的广播
	 * */
	private void registerReceiver() {
		// Called only from the logged-out branch of onCreateView, so there is at most one
		// registration per created view.
		unloginMineReceiver = new UnloginReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalvatec.elantrapie.loginreceiver");
		getActivity().registerReceiver(unloginMineReceiver, intentFilter);
	}

	class UnloginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.log("zx",
					"MineFragment:UnloginMineReceiver:自定义loginreceiver收到消息执行onReceive方法");
			// Hides the logged-out panel; the head container becomes visible again only when the
			// requested reply has code 0.
			tv_unlogin_icon.setVisibility(View.GONE);
			requestData();
		}
	}

	private void requestData() {
		GetAccountInfoRequest getAccountInfoRequest = new GetAccountInfoRequest();
		getAccountInfoRequest.getAccountInfo(this);
	}

	/**
	 * Takes config JSON from either the preference cache or a fresh request. If no account reply
	 * has been parsed yet, it only calls requestData, and the user has to tap again. If a reply
	 * exists, config code 0 opens the edit screen with both beans serialized into the bundle; any
	 * other code shows config.msg.
	 */
	final void startMineDetailActivity(String resultconfig) {
		ConfigBean config = JsonUtils
				.fromJson(resultconfig, ConfigBean.class);
		if (userbean != null) {
			if (config.code == 0) {
				Intent i = new Intent(context,
						AlterPersonDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mConfigBean", config);
				bundle.putSerializable("userbean", userbean);
				i.putExtras(bundle);
				((Activity) context).startActivity(i);
			} else {
				SingleToast.showToast(config.msg);
			}
		} else {
			requestData();
		}
	}

	@Override
	public void onClick(View v) {
		// Read on every click, so a change in login state takes effect without recreating the
		// view.
		boolean loginState = PreferenceUtils.readBoolean("login_state", false);
		switch (v.getId()) {
		case R.id.publish_sport_event_item:
			if (loginState) {
				LogUtil.log(this, "我发布的约运动");
				Intent publish_sport_intent = new Intent(context,
						MyPublishSportActivity.class);
				context.startActivity(publish_sport_intent);
			}
			break;
		case R.id.mine_icon:
			// The viewer opens only when a profile with a non-empty avatar URL has been parsed.
			if (userbean != null && userbean.body != null
					&& userbean.body.avatar != null
					&& !"".equals(userbean.body.avatar)) {
				List<String> list = new ArrayList<String>();
				// The list holds two entries, an empty string at index 0 and the avatar URL at
				// index 1, and position 0 is passed as the start index.
				list.add("");
				list.add(userbean.body.avatar);
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", (Serializable) list);
				bundle.putInt("position", 0);
				Intent intent = new Intent(context,
						ViewPagerActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		// Both this case and the next open InitialActivity, and their listeners are attached only
		// in the logged-out branch of onCreateView.
		case R.id.tv_unlogin_go_login:
			Intent login_intent = new Intent(getActivity(),
					InitialActivity.class);
			startActivity(login_intent);
			break;
		case R.id.tv_unlogin_go_register:
			Intent unlogin_intent = new Intent(getActivity(),
					InitialActivity.class);
			startActivity(unlogin_intent);
			break;
		case R.id.join_time_item:
			if (loginState) {
				LogUtil.log(this, "我参与的约运动");
				Intent join_time_intent = new Intent(context,
						MyJoinSportActivity.class);
				context.startActivity(join_time_intent);
			}
			break;
		case R.id.my_friends_item:
			if (loginState) {
				LogUtil.log(this, "我的好友");
				Intent my_friends_intent = new Intent(context,
						MineFriendActivity.class);
				context.startActivity(my_friends_intent);
			}
			break;
		case R.id.my_info_item:
			if (loginState) {
				LogUtil.log(this, "我的资料");
				// An empty string means no config is cached; the request below caches the result
				// and then takes the same path as a cache hit.
				String configbean = PreferenceUtils.readString("ConfigBean", "");

				if (!"".equals(configbean)) {
					startMineDetailActivity(configbean);
				} else {
					GetConfigRequest request = new GetConfigRequest();
					request.getConfig(new EnigmaHttpCallback() {
						public void onFailure(java.lang.String error) {
							SingleToast.showToast("网络异常");
						}

						public void onSuccess(java.lang.String result) {
							PreferenceUtils.saveString("ConfigBean", result);
							startMineDetailActivity(result);
						}
					});
				}
				
			}
			break;
		case R.id.feedback_item:
			if (loginState) {
				LogUtil.log(this, "意见反馈");
				Intent feedback_intent = new Intent(context,
						IdeaFeedbackActivity.class);
				context.startActivity(feedback_intent);
			}
			break;
		// Unlike most rows, this one opens without a login check.
		case R.id.us_item:
			LogUtil.log(this, "关于我们");
			Intent about_intent = new Intent(context,
					CommonAboutActivity.class);
			context.startActivity(about_intent);
			break;
		case R.id.logout_bt:
			// While logged out, the button opens InitialActivity instead of calling logout.
			if (!loginState) {
				Intent intent = new Intent(this.context, InitialActivity.class);
				startActivity(intent);
				return;
			}
			ParamsBaseRequest request = new ParamsBaseRequest("/account/logout");
			request.execute(new EnigmaHttpCallback() {

				@Override
				public void onSuccess(String result) {
					BaseInfo info = JsonUtils.fromJson(result, BaseInfo.class);
					// On code 0, the logout broadcast is sent and the host activity is closed; any
					// other code is only printed to standard output.
					if (info.code == 0) {
						Intent broadcast = new Intent(
								"com.dalvatec.elantrapie.loginOutReceiver");
						context.sendBroadcast(broadcast);
						getActivity().finish();
					} else {
						System.out.println("-------logout-----"+info.msg);
					}
				}

				@Override
				public void onFailure(String error){
					SingleToast.showToast("网络异常");
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mine_homepage_layout, container,
				false);
		// Must be set before the receiver registration below, which uses context.
		context = this.getActivity();

		// 注册广播
		refreshBroadcast = new RefreshReceiver();
		IntentFilter filter = new IntentFilter(BroadcastFilter);
		context.registerReceiver(refreshBroadcast, filter);

		initMineView(v);
		initTitle(v);

		// The same flag that onClick checks decides whether to load data now or to wait for the
		// login broadcast.
		boolean isLogin = PreferenceUtils.readBoolean("login_state", false);
		if (isLogin) {
			tv_unlogin_icon.setVisibility(View.GONE);
			requestData();
		} else {
			tv_unlogin_icon.setVisibility(View.VISIBLE);
			rl_head_container.setVisibility(View.GONE);
			tv_unlogin_go_login.setOnClickListener(this);
			tv_unlogin_go_register.setOnClickListener(this);
			registerReceiver();
		}
		return v;
	}

	@Override
	public void onDestroyView() {
		// refreshBroadcast is set in every onCreateView, so after a view exists this check always
		// passes; unregistering needs the same context that registered it.
		if (refreshBroadcast != null)
			context.unregisterReceiver(refreshBroadcast);
		if (unloginMineReceiver != null) {
			context.unregisterReceiver(unloginMineReceiver);
			unloginMineReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onFailure(String error) {
		// Only a toast is shown; the views keep whatever they displayed before.
		SingleToast.showToast("获取用户信息失败，请检查网络 ");
	}

	@Override
	public void onSuccess(String json) {
		LogUtil.printResult(this, json);
		parseJsonAndShow(json);
	}

	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent must carry an extras bundle; if the bundle lacks "what", getInt returns 0
			// and a reload still happens.
			switch (intent.getExtras().getInt("what")) {
			case 0:
				requestData();
				break;

			default:
				break;
			}
		}

	}

}
