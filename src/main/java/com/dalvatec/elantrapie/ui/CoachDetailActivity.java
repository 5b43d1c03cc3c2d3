/*
 * Shows one coach's profile. onCreate reads coach_id from the Intent and requests the details, and
 * onSuccess parses the JSON into coachDetailBean. It then fills the text and image views through
 * loadData and, when there are images, builds the pager and its dot indicators in LoadViewPager.
 * coachDetailBean is kept for onClick, which uses it to dial the coach, to open a private chat
 * when logged in and connected, or to open the avatar in ViewPagerActivity. The pager
 * auto-advances through SWITCH_IMAGE messages delayed 3000 ms on handler. onStart queues one and
 * onStop removes it, and LoadViewPager and onStart both remove any queued message before sending a
 * new one.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.CoachDetailPagerAdapter;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.CoachDetailBean;
import com.dalvatec.elantrapie.bean.ImageInfo;
import com.dalvatec.elantrapie.http.CoachDetailRequest;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.DateUtils;
import com.dalvatec.elantrapie.util.DensityUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.util.getimage.ViewPagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 教练详情页面
 */
public class CoachDetailActivity extends BaseActivity implements View.OnClickListener,EnigmaHttpCallback {
	
	/**
	 * Target of the SWITCH_IMAGE messages that sendSwitchImageMessage queues and
	 * removeSwitchImageMessage clears.
	 */
	private Handler handler = new SwitchImageHandler(this);

	/**
	 * What-code of the auto-advance messages; removeMessages matches on it, so only these messages
	 * are cleared.
	 */
	static final int SWITCH_IMAGE = 1;

	/**
	 * 将字体设置为粗体
	 */
	public static final String BOLD_FONT = "<strong>%s</strong>";

	/**
	 * 设置HTML文本行间距 此标签会使内容分行显示
	 */
	public static final String HANG_FONT = "<font style = \"line-height:2\" >%s</font>";

	/**
	 * 设置HTML 为单行显示 内容不分行 类似与br标签但也分段之外还有行间距
	 */
	public static final String HANG_ONE_FONT = "<p style = \"padding-bottom:20px\" >%s</p><br>";

	public static int pageSize = 1000000;

	/**
	 * 1000000 / 2 = 500000; LoadViewPager opens the pager at this item.
	 */
	public static int halfPageSize = pageSize / 2;

	/**
	 * Holds one indicator per image and is built in LoadViewPager; setDot indexes into it, so it
	 * must be built before setDot is called.
	 */
	ImageView[] dots;

	private int coach_id;

	private TextView home_titlebar_text;
	private ViewPager coachDetailViewPager;

	/**
	 * The dot currently shown as selected; setDot clears it before selecting the next one.
	 */
	private ImageView currentDot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_detail);
		initTitleBar();
		coachDetailViewPager = (ViewPager) findViewById(R.id.coach_detail_viewpager);
		coach_id = getIntent().getIntExtra("coach_id", -1);
		requestData();
	}

	private void requestData() {
		// A coach_id of -1 means the Intent carried none; no request is sent, and the page keeps
		// its layout defaults.
		if (coach_id == -1) {
			return;
		}
		CoachDetailRequest request = new CoachDetailRequest();
		// The activity itself is the callback, so the response arrives in onSuccess or onFailure.
		request.getCoachDetail(coach_id, this);
	}

	@Override
	public void onSuccess(String result) {
		LogUtil.logResponse(this, result);
		// Stored in the field so onClick can read the phone, account id and avatar later; a null
		// parse result stops here without any message.
		coachDetailBean = JsonUtils.fromJson(result, CoachDetailBean.class);
		if (null == coachDetailBean) {
			return;
		}
		// Code 0 means success; any other code shows the server's msg instead of filling the page.
		if (0 == coachDetailBean.code) {
			LogUtil.log(this, "教练名称:" + coachDetailBean.body.address);
			loadData(coachDetailBean);
			// The pager and dots are built only when there is at least one image, since setDot(0)
			// reads dots[0].
			if (coachDetailBean.body.image_list.size() !=0)
			LoadViewPager(coachDetailBean.body.image_list);
		} else {
			SingleToast.showToast(coachDetailBean.msg);
		}
	}

	@Override
	public void onFailure(String error) {
		SingleToast.showToast("获取教练信息失败，请稍后重试");
	}

	/**
	 * 初始化前bar
	 */
	private void initTitleBar() {
		home_titlebar_text = (TextView) findViewById(R.id.home_titlebar_text);
		ImageButton leftImageButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		ImageButton rightImageButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		leftImageButton.setOnClickListener(this);
		rightImageButton.setVisibility(View.VISIBLE);
		rightImageButton.setImageResource(R.drawable.shared);
		rightImageButton.setOnClickListener(this);
	}

	/**
	 * 加载数据
	 * 
	 * @param body
	 */
	private void loadData(CoachDetailBean body) {
		CoachDetailBean.Body datas = body.body;
		// 前标题
		home_titlebar_text.setText(datas.real_name);
		// 导师头像
		ImageView ivCoachDetailIcon = (ImageView) findViewById(R.id.iv_coach_detail_icon);
		ivCoachDetailIcon.setOnClickListener(this);
		// 导师性别
		ImageView ivCoachDetailSex = (ImageView) findViewById(R.id.tv_coach_detail_sex);
		// 导师姓名
		TextView tvCoachDetailName = (TextView) findViewById(R.id.tv_coach_detail_name);
		// 导师年龄
		TextView tvCoachDetailAge = (TextView) findViewById(R.id.tv_coach_detail_age);
		// 导师教授运动
		TextView tvCoachDetailSport = (TextView) findViewById(R.id.tv_coach_detail_sport);
		// 导师教龄
		TextView tvCoachDetailEducationalAge = (TextView) findViewById(R.id.tv_coach_detail_teaching_age);

		// 详细介绍
		TextView tvCoachDetailIntroduce = (TextView) findViewById(R.id.tv_coach_detail_introduce);

		// 执教经历
		TextView tvCoachDetailExperience = (TextView) findViewById(R.id.tv_coach_detail_experience);

		// 收费标准
		TextView tvCoachDetailPrice = (TextView) findViewById(R.id.tv_coach_detail_price);

		// 活动地点
		TextView tvCoachDetailAddress = (TextView) findViewById(R.id.tv_coach_detail_address);

		// 场所名称
		TextView tvCoachDetailStadiums = (TextView) findViewById(R.id.tv_coach_detail_stadiums);
		// 打电话
		ImageButton ibCoachDetailCallPhone = (ImageButton) findViewById(R.id.ib_coach_detail_callphone);

		ImageButton ibCoachDetailMessage = (ImageButton) findViewById(R.id.ib_coach_detail_message);

		ibCoachDetailCallPhone.setOnClickListener(this);

		ibCoachDetailMessage.setOnClickListener(this);

		// 加载头像
		ImageLoader.getInstance().displayImage(datas.avatar,
				ivCoachDetailIcon, ImageLoaderOptions.coach_circle_options);
		// 性别
		if (datas.gender == 1) {
			// gender 1 picks man_icon; every other value shows the sex drawable.
			ivCoachDetailSex.setImageResource(R.drawable.man_icon);
		} else {
			ivCoachDetailSex.setImageResource(R.drawable.sex);
		}

		// 名字
		tvCoachDetailName.setText(datas.real_name);

		// 年龄
		tvCoachDetailAge.setText(datas.age);

		// 教授运动名称
		tvCoachDetailSport.setText(datas.teaching_sport);

		// 教龄
		tvCoachDetailEducationalAge.setText(datas.teaching_age);

		// 详细资料
		tvCoachDetailIntroduce.setText(datas.introduce);

		// 执教经历
		List<CoachDetailBean.Body.Experience> experiences = datas.experience;

		// Builds HTML where each entry is a bold start-end date range, a <br>, then the place.
		// Entries after the first get a leading <br>, so nothing trails. Two entries give
		// <strong>A-B</strong><br>P1<br><strong>C-D</strong><br>P2.
		StringBuilder dvStringBuilder = new StringBuilder();
		for (int i = 0; i < experiences.size(); i++) {
			if (i == 0) {
				dvStringBuilder.append(
						boldFont(DateUtils
								.formatDateDots(
										experiences.get(i).start_time)
								+ "-"
								+ DateUtils.formatDateDots(experiences.get(i).end_time)))
						.append("<br>").append(experiences.get(i).place);
			} else {
				dvStringBuilder
						.append("<br>")
						.append(boldFont(DateUtils
								.formatDateDots(experiences.get(i).start_time)
								+ "-"
								+ DateUtils.formatDateDots(experiences.get(i).end_time)))
						.append("<br>").append(experiences.get(i).place);
			}

		}
		// Html.fromHtml turns the tags into bold spans and line breaks; an empty experience list
		// leaves the text empty.
		tvCoachDetailExperience.setText(Html.fromHtml(dvStringBuilder
				.toString()));
		// address is a numeric code here; any value other than 1, 2 or 3 leaves the view's
		// existing text unchanged.
		switch (datas.address) {
		case 1:
			tvCoachDetailAddress.setText("其他场地（学院承担场地费）");
			break;
		case 2:
			tvCoachDetailAddress.setText("教练驻场场馆（免除学院场地费）");
			break;
		case 3:
			tvCoachDetailAddress.setText("教练驻场场馆（学院承担场地费）");
			break;
		default:
			break;
		}
		tvCoachDetailStadiums.setText(datas.stadiums);

		StringBuilder sb = new StringBuilder();
		// With no price entries the method returns before touching the price view; only the first
		// entry is used.
		if (datas.price.size() == 0) {
			return;
		}
		CoachDetailBean.Body.Price price = datas.price.get(0);
		// A zero rate leaves out that line.
		if (price.price_private != 0) {
			sb.append(boldFont("1对1") + "  " + (int) price.price_private
					+ "元/小时<br>");
		}
		if (price.price_group != 0) {
			sb.append(boldFont("1对多") + "  " + (int) price.price_group
					+ "元/小时<br>");
		}
		// Cuts the trailing <br> from the last line. For example, private 200 and group 0 give
		// <strong>1对1</strong>  200元/小时 with no break after it. If both rates are 0, sb stays
		// empty and the view gets empty text.
		if (sb.length() > 0) {
			sb.setLength(sb.length() - "<br>".length());
		}
		LogUtil.log(this, "sb.toString():" + sb.toString());
		tvCoachDetailPrice.setText(Html.fromHtml(sb.toString()));
	}

	/**
	 * Wraps content in <strong> through BOLD_FONT; content is passed as a format argument, so a %
	 * inside it is not read as a specifier.
	 */
	public static String boldFont(String content) {
		return String.format(BOLD_FONT, content);
	}

	public static String hangFont(String content) {
		return String.format(HANG_FONT, content);
	}

	private CoachDetailBean coachDetailBean;

	@Override
	public void onClick(View v) {
		// Phone and message taps do nothing until a successful response has been stored in
		// coachDetailBean.
		switch (v.getId()) {

		case R.id.home_titltbar_leftbt:
			finish();
			break;

		case R.id.ib_coach_detail_callphone:
			if (null == coachDetailBean) {
				return;
			}
			if (0 == coachDetailBean.code) {
				CoachDetailBean.Body datas = coachDetailBean.body;
				// 打电话
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ datas.phone));
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				startActivity(intent);
			}
			break;
		case R.id.ib_coach_detail_message:
			if (null == coachDetailBean) {
				return;
			}
			if (0 == coachDetailBean.code) {
				CoachDetailBean.Body datas = coachDetailBean.body;
				// Chat needs both the saved login flag and a live RongManager connection; each
				// missing condition shows its own toast.
				boolean loginState = PreferenceUtils.readBoolean(
						"login_state", false);
				if (!loginState) {
					SingleToast.showToast("您还未登录，请先登录");
					return;
				}
				if (RongManager.getInstance().isConnected()) {
					// account_id is turned into a String with + "" and used as the chat target id,
					// with real_name as the title.
					RongManager.getInstance().startPrivateChat(
							this,
							datas.account_id + "",
							datas.real_name);
				} else {
					SingleToast.showToast("登录异常，请重试");
				}
			}
			break;

		case R.id.iv_coach_detail_icon:
			// Only a non-empty avatar URL opens the viewer, which gets a two-entry list (an empty
			// string, then the avatar) and position 0.
			if (coachDetailBean.body.avatar != null
					&& !"".equals(coachDetailBean.body.avatar)) {
				Bundle bundle = new Bundle();
				List<String> list = new ArrayList<String>();
				list.add("");
				list.add(coachDetailBean.body.avatar);
				bundle.putSerializable("list",
						(Serializable) list);
				bundle.putInt("position", 0);
				startActivity(new Intent(this, ViewPagerActivity.class)
						.putExtras(bundle));
			}
			break;
		}
	}

	/**
	 * 加载ViewPager
	 * 
	 * @param image_list
	 */
	private void LoadViewPager(List<ImageInfo> image_list) {
		LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);
		dots = new ImageView[image_list.size()];
		LinearLayout.LayoutParams lp;
		for (int i = 0; i < image_list.size(); i++) {
			dots[i] = new ImageView(this);
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i != 0) {
				// Every dot except the first gets a 3dp left margin, so gaps appear only between
				// dots.
				lp.leftMargin = DensityUtils.dpToPx(3.0F);
			}
			dots[i].setLayoutParams(lp);
			dots[i].setImageResource(R.drawable.selector_dot);
			dotsLayout.addView(dots[i]);
		}
		setDot(0);
		// onTouchListener and mOnPageChangeListener are field initialisers, so they already exist
		// when the activity is constructed.
		coachDetailViewPager.setAdapter(new CoachDetailPagerAdapter(
				image_list, this, onTouchListener));
		coachDetailViewPager.setOnPageChangeListener(mOnPageChangeListener);
		// Starts at item 500000, then restarts the auto-advance timer so exactly one message is
		// pending.
		coachDetailViewPager.setCurrentItem(halfPageSize);
		removeSwitchImageMessage();
		sendSwitchImageMessage();
	}

	/**
	 * 执行广告轮播
	 */
	protected void switchImage() {
		// Moves one item forward and wraps to 0 at the adapter's last item, then queues the next
		// step. With no adapter, or an empty one, it returns without queueing, which ends the
		// chain until a later sendSwitchImageMessage.
		int currentItem = coachDetailViewPager.getCurrentItem();
		if (coachDetailViewPager.getAdapter() == null
				|| coachDetailViewPager.getAdapter().getCount() == 0) {
			return;
		}
		if (currentItem == coachDetailViewPager.getAdapter().getCount() - 1) {
			currentItem = 0;
		} else {
			currentItem++;
		}
		coachDetailViewPager.setCurrentItem(currentItem);
		sendSwitchImageMessage();
	}

	/**
	 * 执行handler
	 */
	final void sendSwitchImageMessage() {
		// Queues one SWITCH_IMAGE message for 3000 ms later.
		handler.sendEmptyMessageDelayed(SWITCH_IMAGE, 3000);
	}

	final void removeSwitchImageMessage() {
		handler.removeMessages(SWITCH_IMAGE);
	}

	ViewPager.OnPageChangeListener mOnPageChangeListener = new PageChangeListener(
			this);

	View.OnTouchListener onTouchListener = new PageTouchListener(
			this);

	/**
	 * 设置圆点
	 * 
	 * @param index
	 */
	final void setDot(int index) {
		if (currentDot != null) {
			currentDot.setSelected(false);
		}
		currentDot = dots[index];
		currentDot.setSelected(true);
	}

	@Override
	public void onStart() {
		LogUtil.log(this, "onStart方法执行");
		super.onStart();
		// Removing first keeps onStart from stacking a second message on one already queued.
		removeSwitchImageMessage();
		sendSwitchImageMessage();
	}

	@Override
	public void onStop() {
		LogUtil.log(this, "onStop方法执行");
		super.onStop();
		// Stops the auto-advance while the activity is not visible; onStart resumes it.
		removeSwitchImageMessage();
	}
}
