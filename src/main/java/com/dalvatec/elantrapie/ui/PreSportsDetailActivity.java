/*
 * Shows one sports activity's detail: initiator and activity data in a list header, a paged
 * comment list under it, and bottom actions that depend on the activity and join status. onCreate
 * builds the views and attaches the header before any data arrives. initData then requests the
 * detail and the first comment page, and the detail reply fills the header and picks the bottom UI
 * through changeStatusUI. The activity is itself the click listener and the comment-list callback.
 * It shares package-level fields such as joinSportBtn, sportDetailBean, currentPage and
 * commentList with the listener and callback classes that update them after sign-up, cancel,
 * invite replies and comment posting. The join button's tag (1, 2 or 3) selects which dialog
 * onClick opens.
 */
package com.dalvatec.elantrapie.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.CommentAdapter;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.CommentBean;
import com.dalvatec.elantrapie.bean.SportDetailBean;
import com.dalvatec.elantrapie.http.CommentListRequest;
import com.dalvatec.elantrapie.http.SportDetailRequest;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.DateUtils;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.LoginChecker;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 运动详情
 */
public class PreSportsDetailActivity extends BaseActivity implements View.OnClickListener, EnigmaHttpCallback {
	/**
	 * List position read from the launching intent, -1 when absent, and sent back in the result
	 * intents.
	 */
	int		position;
	String	activity_id;

	private ListView			commentlistview;
	Button joinSportBtn;//我要报名

	private Button item_sport_detail_outdate;
	LinearLayout bottom_selectbar;
	private View header;
	private CommentAdapter commentAdapter;
	private TextView sport_detail_commentcount, tv_sport_detail_comment_title, sport_detail_distance;
	ImageButton sport_detail_callphone, sport_detail_message;
	Button sport_detail_success_comment;
	EditText send_comment;
	InputMethodManager imm;
	/**
	 * Records which button opened the comment input: false for the bottom-bar comment button, true
	 * for the post-join comment button.
	 */
	boolean commentFrom=false;
	LinearLayout ll_send_comment;
	/**
	 * Stays null until the detail reply arrives. onClick checks it before dialing or chatting, and
	 * the callbacks write join_status into it.
	 */
	SportDetailBean sportDetailBean;
	private Handler detailHandler = new PreSportsDetailHandler(this);
	/**
	 * The same list instance is given to CommentAdapter, so pages appended here appear after
	 * notifyDataSetChanged.
	 */
	public List<CommentBean.Body.Comment> commentList = new ArrayList<CommentBean.Body.Comment>();
	/**
	 * Page count from the last comment reply. It starts at 1 so the first request is allowed.
	 */
	private int totalCount = 1;
	/**
	 * 1-based page to request next. CommentSendCallback resets it to 1 before reloading.
	 */
	int currentPage = 1;
	PullToRefreshListView pull_refresh_list;
	LoadingDialogManager stateUtils;
	int currLoginUserID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sportsdetail);
		stateUtils = new LoadingDialogManager();
		// -1 is stored when no id has been saved.
		currLoginUserID = PreferenceUtils.readInt("id", -1);
		activity_id = getIntent().getStringExtra("activity_id");
		position = getIntent().getIntExtra("position", -1);
		LogUtil.d(this, "详情页:activity_id:" + activity_id);
		initView();
		// The header must be inflated and attached here, before initData, because the detail
		// callback's initHeaderData looks up its views. It is also added before onSuccess sets the
		// adapter.
		header = View.inflate(PieApplication.getContext(), R.layout.activity_sportdetail_header, null);
		sport_detail_commentcount = (TextView) header.findViewById(R.id.sport_detail_commentcount);
		tv_sport_detail_comment_title = (TextView) header.findViewById(R.id.tv_sport_detail_comment_title);
		commentlistview.addHeaderView(header);
		initData();
	}

	/**
	 * 显示入口
	 */
	final void changeStatusUI(int status, int joinStatus) {
		//参加
		switch (status) {
		// Only status 1 keeps the bottom bar and defers to joinSportStatusChange. Statuses 2, 3
		// and 4 show a label and hide distance, phone, message and the bar, and 3 also offers the
		// comment button. Any other value leaves the layout as inflated. The distance, phone,
		// message and label views are assigned in initHeaderData, which the detail reply runs
		// first.
		case 1:
			bottom_selectbar.setVisibility(View.VISIBLE);
			joinSportStatusChange(joinStatus);
			break;
		case 2:
			item_sport_detail_outdate.setVisibility(View.VISIBLE);
			item_sport_detail_outdate.setText("已取消");
			sport_detail_distance.setVisibility(View.GONE);
			sport_detail_callphone.setVisibility(View.GONE);
			sport_detail_message.setVisibility(View.GONE);
			bottom_selectbar.setVisibility(View.GONE);
			break;
		case 3:
			item_sport_detail_outdate.setVisibility(View.VISIBLE);
			item_sport_detail_outdate.setText("邀约成功");
			sport_detail_distance.setVisibility(View.GONE);
			sport_detail_callphone.setVisibility(View.GONE);
			sport_detail_message.setVisibility(View.GONE);
			bottom_selectbar.setVisibility(View.GONE);
			sport_detail_success_comment.setVisibility(View.VISIBLE);
			sport_detail_success_comment.setOnClickListener(this);
			break;
		case 4:
			item_sport_detail_outdate.setVisibility(View.VISIBLE);
			item_sport_detail_outdate.setText("已失效");
			sport_detail_distance.setVisibility(View.GONE);
			sport_detail_callphone.setVisibility(View.GONE);
			sport_detail_message.setVisibility(View.GONE);
			bottom_selectbar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The detail request and the first comment page are sent independently, so their replies may
	 * arrive in either order.
	 */
	private void initData() {
		SportDetailRequest request = new SportDetailRequest();
		// Concatenating with "" makes the coordinate strings non-empty, so of the three checks
		// only a missing activity_id can skip the detail request.
		String lte = "" + CityLocation.getInstance().getLongitude();
		String lat = "" + CityLocation.getInstance().getLatitude();
		LogUtil.d(this, "longitude:" + lte + "latitude:" + lat);
		if (!TextUtils.isEmpty(lte) && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(activity_id)) {
			request.getDetail(activity_id, lte, lat, null, new EnigmaHttpCallback() {
				@Override
				public void onFailure(String e) {
					SingleToast.showToast("获取详情信息失败，请稍后重试");
				}

				@Override
				public void onSuccess(String response) {
					LogUtil.i(this, response);
					// Kept in a field so onClick and the callbacks can later read initiator data
					// and update join_status.
					sportDetailBean = JsonUtils.fromJson(response, SportDetailBean.class);
					if (sportDetailBean.code == 0) {
						initHeaderData(sportDetailBean);
						// The header is filled first because changeStatusUI uses views that
						// initHeaderData looks up.
						changeStatusUI(sportDetailBean.body.status, sportDetailBean.body.join_status);
					} else {
						SingleToast.showToast(sportDetailBean.msg);
					}
				}
			});
		}
		// 请求评论数据
		requestCommentListData();
	}

	/**
	 * Looks up the header views and fills them from the detail. It also assigns the distance,
	 * phone, message and status-label fields used later by changeStatusUI and the callbacks, and
	 * phone and message start hidden.
	 */
	final void initHeaderData(SportDetailBean bean) {
		SportDetailBean.Body.Initiator initiator = bean.body.initiator;
		SportDetailBean.Body body = bean.body;
		// 运动详情头部
		ImageView sport_detail_image = (ImageView) header.findViewById(R.id.sport_detail_image),
				sport_detail_sex = (ImageView) header.findViewById(R.id.sport_detail_sex),
				sport_detail_typeicon = (ImageView) header.findViewById(R.id.sport_detail_typeicon);
		TextView sport_detail_name = (TextView) header.findViewById(R.id.sport_detail_name);
		TextView sport_detail_age = (TextView) header.findViewById(R.id.sport_detail_age);
		TextView sport_detail_constellation = (TextView) header.findViewById(R.id.sport_detail_constellation);
		TextView sport_detail_job = (TextView) header.findViewById(R.id.sport_detail_job);
		TextView sport_detail_count = (TextView) header.findViewById(R.id.sport_detail_count);
		sport_detail_distance = (TextView) header.findViewById(R.id.sport_detail_distance);
		TextView sport_detail_time = (TextView) header.findViewById(R.id.sport_detail_time);
		TextView sport_detail_location = (TextView) header.findViewById(R.id.sport_detail_location);
		TextView sport_detail_selectgender = (TextView) header.findViewById(R.id.sport_detail_selectgender);
		TextView sport_detail_paytype = (TextView) header.findViewById(R.id.sport_detail_paytype);
		TextView sport_detail_sportdescribe = (TextView) header.findViewById(R.id.sport_detail_sportdescribe);
		View view_isvisibily = header.findViewById(R.id.view_isvisibily);
		TextView sport_detail_slogan = (TextView) header.findViewById(R.id.sport_detail_slogan);
		TextView sport_detail_applycount = (TextView) header.findViewById(R.id.sport_detail_applycount);
		sport_detail_callphone = (ImageButton) header.findViewById(R.id.sport_detail_callphone);
		sport_detail_message = (ImageButton) header.findViewById(R.id.sport_detail_message);
		sport_detail_callphone.setVisibility(View.GONE);
		sport_detail_message.setVisibility(View.GONE);
		item_sport_detail_outdate = (Button) header.findViewById(R.id.item_sport_detail_outdate);

		//发起人信息
		ImageLoader.getInstance().displayImage(initiator.avatar, sport_detail_image, ImageLoaderOptions.options);
		sport_detail_name.setText(initiator.name);
		sport_detail_age.setText(initiator.age);
		sport_detail_constellation.setText(initiator.constellation);
		sport_detail_job.setText(initiator.career);
		sport_detail_count.setText("" + initiator.activity_count);
		// Appends the part of body.time from index 8 onward to the formatted date. substring
		// throws if the string is shorter than 8 characters.
		sport_detail_time.setText(DateUtils.formatMonthDayWeek(body.time) + body.time.substring(8));
		sport_detail_location.setText(body.address);
		if ("不限".equals(body.gender)) {
			// An amount of 1 picks the single prefix and any other amount the multi prefix. A
			// gender of 不限 additionally gets the both-sexes wording.
			sport_detail_selectgender.setText((body.amount == 1 ? "单" : "多") + "人 男女" + body.gender);
		} else {
			sport_detail_selectgender.setText((body.amount == 1 ? "单" : "多") + "人 " + body.gender);
		}
		// charge_type 1 shows AA; any other value shows the host-pays label.
		sport_detail_paytype.setText(body.charge_type == 1 ? "AA" : "我请客");
		// An empty note hides both the divider and the description.
		if (TextUtils.isEmpty(body.extra_note)) {
			view_isvisibily.setVisibility(View.GONE);
			sport_detail_sportdescribe.setVisibility(View.GONE);
		} else {
			sport_detail_sportdescribe.setText(body.extra_note.trim());
		}
		sport_detail_slogan.setText(body.note);
		DecimalFormat df = new DecimalFormat("#0.00");
		// The distance is divided by 1000 and shown with two decimals plus km; for example, 1500
		// becomes 1.50km.
		sport_detail_distance.setText(df.format(body.distance.doubleValue() / (double) 1000) + "km");
		// Gender 1 gets the male icon; any other value gets the other icon.
		sport_detail_sex.setImageResource(initiator.gender == 1 ? R.drawable.man_icon : R.drawable.sex);
		sport_detail_applycount.setText("" + body.apply_count);
		ImageLoader.getInstance().displayImage(body.sport_icon, sport_detail_typeicon, ImageLoaderOptions.normal_options);
	}

	/**
	 * 下拉刷新listview
	 */
	private ListView initPullToRefreshListView() {
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH lets pull-down and pull-up each reach PreSportsDetailRefreshListener.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		pull_refresh_list.setOnRefreshListener(new PreSportsDetailRefreshListener(this));
		ListView realListView = pull_refresh_list.getRefreshableView();
		// A transparent selector hides the pressed highlight on rows.
		realListView.setSelector(android.R.color.transparent);
		return realListView;
	}

	/**
	 * Wires the title bar, comment list, join button and comment input. The join button gets no
	 * click listener here; joinSportStatusChange adds one once the detail loads.
	 */
	private void initView() {
		//标题
		TextView item_home_titlebar = (TextView) findViewById(R.id.home_titlebar_text);
		ImageButton home_titltbar_leftbt = (ImageButton) findViewById(R.id.home_titltbar_leftbt), home_titltba_rightbt = (ImageButton) findViewById(R.id.home_titltba_rightbt)
				, home_titltba_rightbt_shared=(ImageButton) findViewById(R.id.home_titltba_rightbt_shared);
		// The plain right button is hidden and the share button is shown in its place.
		home_titltba_rightbt.setVisibility(View.GONE);
		item_home_titlebar.setText("详情");
		home_titltbar_leftbt.setOnClickListener(this);
		home_titltba_rightbt_shared.setVisibility(View.VISIBLE);
		home_titltba_rightbt_shared.setOnClickListener(this);
		// 评论列表
		commentlistview = initPullToRefreshListView();
		// 我要报名
		joinSportBtn = (Button) findViewById(R.id.sport_detail_join);

		Button sport_detail_sendcomment = (Button) findViewById(R.id.sport_detail_sendcomment);//我要评论
		sport_detail_sendcomment.setOnClickListener(this);
		//报名成功后评论
		sport_detail_success_comment=(Button)findViewById(R.id.sport_detail_success_comment);
		bottom_selectbar=(LinearLayout)findViewById(R.id.bottom_selectbar);
		//评论输入框
		send_comment=(EditText)findViewById(R.id.send_comment);
		ll_send_comment=(LinearLayout)findViewById(R.id.ll_send_comment);
		//输入框点击发送事件
		send_comment.setOnEditorActionListener(new PreSportsDetailEditorActionListener(this));

	}

	/**
	 * 根据是否能报名的状态动态设置报名的UI和逻辑
	 *
	 * @param join_status 报名状态
	 */
	private void joinSportStatusChange(int join_status) {
		// Runs only for activity status 1. Cases that keep the bar set the tag onClick reads: 1
		// opens the sign-up dialog, 2 the cancel dialog, 3 the accept/refuse dialog. Statuses 2
		// and 9 hide the bar and show comment, phone and message instead. Statuses 6 and any
		// unlisted value fall to default, which gives the button no listener.
		switch (join_status) {
		case 0:
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(1);
			break;
		case 1:
			// The callbacks later set 4 (cancel) and 10 (refuse); both map to tag 1 below,
			// matching the buttons those callbacks rebuild.
			joinSportBtn.setText("取消报名");
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(2);
			break;
		case 2:
			bottom_selectbar.setVisibility(View.GONE);
			sport_detail_success_comment.setVisibility(View.VISIBLE);
			sport_detail_success_comment.setOnClickListener(this);
			sport_detail_callphone.setVisibility(View.VISIBLE);
			sport_detail_message.setVisibility(View.VISIBLE);
			sport_detail_callphone.setOnClickListener(this);
			sport_detail_message.setOnClickListener(this);
			break;
		case 3:
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(1);
			break;
		case 4:
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(1);
			break;
		case 5:
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(1);
			break;
		case 7:
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(1);
			break;
		case 8:
			joinSportBtn.setText("同意/拒绝");
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(3);
			break;
		case 9:
			bottom_selectbar.setVisibility(View.GONE);
			sport_detail_success_comment.setVisibility(View.VISIBLE);
			sport_detail_success_comment.setOnClickListener(this);
			sport_detail_callphone.setVisibility(View.VISIBLE);
			sport_detail_message.setVisibility(View.VISIBLE);
			sport_detail_callphone.setOnClickListener(this);
			sport_detail_message.setOnClickListener(this);
			break;
		case 10:
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(1);
			break;
		default:
			break;
		}
	}


	/**
	 * 请求评论
	 */
	final void requestCommentListData() {
		CommentListRequest request = new CommentListRequest();
		// The currentPage == 1 test lets the first page through even if totalCount has become 0.
		// For example, with page_count 3, pages 1 to 3 are requested and page 4 only shows the
		// no-more toast. This method never advances currentPage itself.
		if (currentPage == 1 || currentPage <= totalCount) {
			if (!TextUtils.isEmpty(activity_id)) {
				// Requests 20 comments per page, with the reply coming back to this activity's
				// onSuccess or onFailure.
				request.getCommentList(activity_id, currentPage, 20, this);
			}
		} else {
			SingleToast.showToast("没有更多数据");
			pull_refresh_list.onRefreshComplete();
		}
	}

	@Override
	public void onFailure(String e) {
		SingleToast.showToast("获取评论失败，请稍后重试");
		// Completing the refresh stops the pull indicator from spinning after the error.
		pull_refresh_list.onRefreshComplete();
	}

	@Override
	public void onSuccess(String response) {
		LogUtil.i(this, response);
		CommentBean bean = JsonUtils.fromJson(response, CommentBean.class);
		if (bean.code == 0) {
			// Pages are appended; a caller that wants a fresh list clears commentList first.
			commentList.addAll(bean.body.comment_list);
			// The adapter is created on the first successful reply and reused afterwards.
			if (commentAdapter == null) {
				commentAdapter = new CommentAdapter(commentList, onClickListener);
				commentlistview.setAdapter(commentAdapter);
			} else {
				commentAdapter.notifyDataSetChanged();
			}
			// After a later page, this jumps to the first new row. For example, 20 existing rows
			// plus 20 new ones give setSelection(40 - 20 = 20). On a first page the sizes match
			// and no jump happens.
			if (commentList.size() != bean.body.comment_list.size()) {
				commentlistview.setSelection(commentList.size() - bean.body.comment_list.size());
			}
			if(bean.body.comment_count==0){
				tv_sport_detail_comment_title.setText("暂无评论");
				sport_detail_commentcount.setText("");
			}else{
				tv_sport_detail_comment_title.setText("评论");
				sport_detail_commentcount.setText("（" + bean.body.comment_count + "）");
			}
			// The new page_count becomes the limit for requestCommentListData's next check.
			totalCount = bean.body.page_count;
			pull_refresh_list.onRefreshComplete();
		} else {
			SingleToast.showToast(bean.msg);
			pull_refresh_list.onRefreshComplete();
		}
	}

	/**
	 * 分享
	 */
	private void showShare() {
		// Builds a ShareSDK OnekeyShare sheet whose links carry activity_id. Further content
		// customisation is left to PreSportsDetailShareCallback.
		final OnekeyShare oks = new OnekeyShare();
	    oks.disableSSOWhenAuthorize();

	    // title标题
	    oks.setTitle(getString(R.string.app_name));
	    // titleUrl是标题的网络链接
	    oks.setTitleUrl("http://share.example/share.html?activity_id="+activity_id);
	    // text是分享文本
	    oks.setText("我是分享文本");
	    // url是分享链接
	    oks.setUrl("http://share.example/share.html?activity_id="+activity_id);
	    // comment是我对这条分享的评论
	    oks.setComment("我是测试评论文本");
	    // site是分享此内容的网站名称
	    oks.setSite(getString(R.string.app_name));
	    // siteUrl是分享此内容的网站地址
	    oks.setSiteUrl("http://share.example/share.html?activity_id="+activity_id);
	    // 分享图片
	    oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");

	    // 分享回调
	    oks.setShareContentCustomizeCallback(new PreSportsDetailShareCallback(this));
	    // 启动分享GUI
	    oks.show(this);
	 }


	/**
	 * Passed to CommentAdapter as the listener for its row clicks.
	 */
	View.OnClickListener onClickListener = new PreSportsDetailClickListener(this);

	@Override
	public void onClick(final View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.home_titltbar_leftbt:
			finish();
			break;

		case R.id.home_titltba_rightbt_shared:
			showShare();
			break;
			// 我要报名
		case R.id.sport_detail_join:
			// A true result from LoginChecker.checkLogin ends handling of this click.
			if (LoginChecker.checkLogin(this))
				break;
			// Every path that gives the join button this listener also sets an Integer tag, so the
			// unboxing has a value.
			int tag = (Integer) view.getTag();
			if (tag == 1) {
				LogUtil.d(this, "展示对话框");
				DialogUtils.showInitDialog(this, getString(R.string.baoming_title), getString(R.string.baoming_content), new PreSportsDetailJoinClickListener(this, view));
			} else if (tag == 2) {
				LogUtil.d(this, "展示对话框");
				DialogUtils.showInitDialog(this, getString(R.string.cancel_baoming_title), getString(R.string.cancel_baoming_content), new PreSportsDetailApplyClickListener(this, view));
			} else if (tag == 3) {
				// Tag 3 builds its own dialog: the affirm text accepts and the cancel text
				// refuses. Both listeners receive the dialog, and the refuse listener also
				// receives the button.
				Dialog dialog = new Dialog(this, R.style.custom_select_dialog);
				View contentView = View.inflate(this, R.layout.dialog_init, null);
				TextView tv_custom_dislog_tilte = (TextView) contentView.findViewById(R.id.tv_custom_dislog_tilte);
				TextView tv_custom_dislog_content = (TextView) contentView.findViewById(R.id.tv_custom_dislog_content);
				TextView tv_custom_dislog_cancel = (TextView) contentView.findViewById(R.id.tv_custom_dislog_cancel);
				TextView tv_custom_dislog_affirm = (TextView) contentView.findViewById(R.id.tv_custom_dislog_affirm);
				tv_custom_dislog_tilte.setText("同意/拒绝邀请?");
				tv_custom_dislog_content.setText("按\"同意\"/\"拒绝\"操作本次邀请");
				tv_custom_dislog_cancel.setText("拒绝");
				tv_custom_dislog_affirm.setText("同意");
				tv_custom_dislog_affirm.setOnClickListener(new PreSportsDetailAcceptInviteListener(this, dialog));
				tv_custom_dislog_cancel.setOnClickListener(new PreSportsDetailRefuseInviteListener(this, dialog, view));
				dialog.setContentView(contentView);
				dialog.show();
			}
			break;
			// 发布评论
		case R.id.sport_detail_sendcomment:
			if (LoginChecker.checkLogin(this))
				break;
			commentFrom=false;
			// ADJUST_RESIZE shrinks the layout above the keyboard so the input row stays visible.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			bottom_selectbar.setVisibility(View.GONE);
			ll_send_comment.setVisibility(View.VISIBLE);
			send_comment.setFocusable(true);
			send_comment.setFocusableInTouchMode(true);
			send_comment.requestFocus();
			imm = (InputMethodManager) send_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput brings up the keyboard for the focused input.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
			// 拨打对方电话
		case R.id.sport_detail_callphone:
			// Dialing works only after a successful detail load; before that the tap does nothing.
			if (null != sportDetailBean && sportDetailBean.code == 0) {
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sportDetailBean.body.initiator.phone));
				startActivity(intent);
			}
			break;
			// 聊天
		case R.id.sport_detail_message:
			if (null != sportDetailBean && sportDetailBean.code == 0) {
				// Chat needs both the saved login_state flag and a connected RongManager.
				if (PreferenceUtils.readBoolean("login_state",false)) {
					// 已连接时打开与发起人的私聊
					if (RongManager.getInstance().isConnected()) {
						RongManager.getInstance().startPrivateChat(this, sportDetailBean.body.initiator.id + "", sportDetailBean.body.initiator.name);
					} else {
						SingleToast.showToast("登录异常，请重试");
					}
				}else{
					SingleToast.showToast("您还未登录，请先登录");
				}
			}
			break;
			// 报名成功发布评论
		case R.id.sport_detail_success_comment:
			if (LoginChecker.checkLogin(this))
				break;
			// This path hides only the comment button, because the bottom bar is already hidden in
			// every state that shows this button.
			commentFrom=true;
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			ll_send_comment.setVisibility(View.VISIBLE);
			sport_detail_success_comment.setVisibility(View.GONE);
			send_comment.setFocusable(true);
			send_comment.setFocusableInTouchMode(true);
			send_comment.requestFocus();
			imm = (InputMethodManager) send_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		default:
			break;
		}
	}


}
