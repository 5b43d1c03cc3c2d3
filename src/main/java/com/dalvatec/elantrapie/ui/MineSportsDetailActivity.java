/*
 * Shows one activity the user started, built from three network calls keyed by activity_id: the
 * detail, which fills a shared list header, and two paged lists, comments and participants. Both
 * lists appear in the same pull-to-refresh ListView, and the header tabs swap between their
 * adapters. Comments page with currentPage/totalCount and participants with
 * currentPage1/totalCount1. In both lists page 1 clears the backing list, and later pages append
 * to it. onCreate must inflate the header and find its count views before initData, because either
 * response can arrive first and writes into the header.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.CommentAdapter;
import com.dalvatec.elantrapie.adapter.CommentUserAdapter;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.ApplySportInfo;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.bean.CommentBean;
import com.dalvatec.elantrapie.bean.SportDetailBean;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.ApplySportListRequest;
import com.dalvatec.elantrapie.http.CommentListRequest;
import com.dalvatec.elantrapie.http.SendCommentRequest;
import com.dalvatec.elantrapie.http.SportDetailRequest;
import com.dalvatec.elantrapie.util.DateUtils;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for an activity the user started. One pull-to-refresh list shows either the
 * comments or the participants under a shared header. showingParticipants is true while the
 * participants tab is shown.
 */
public class MineSportsDetailActivity extends BaseActivity implements
		OnClickListener, EnigmaHttpCallback {

	TextView tv_sport_home_who_comment;
	TextView tv_sport_home_who_join;
	/**
	 * Page count from the last comment response, used as the upper bound for currentPage.
	 */
	private int totalCount = 0;
	private String filePath;
	ImageButton ib_cancel_sports;
	LoadingDialogManager stateUtils;
	private boolean activity_remarkable;
	ImageButton home_titltba_rightbt_shared;
	SportDetailBean sportDetailBean;
	String activity_id;
	/**
	 * Both lists are filled in place, and each adapter is built once over the same list, so clear
	 * and addAll here change what the adapter shows.
	 */
	public List<CommentBean.Body.Comment> commentList = new ArrayList<CommentBean.Body.Comment>();
	public List<UserInfo> applySportList = new ArrayList<UserInfo>();
	private CommentAdapter commentAdapter;
	CommentUserAdapter applySportAdapter;
	LinearLayout bottom_selectbar;
	private LinearLayout ll_send_comment;
	PullToRefreshListView pull_refresh_list;
	ListView commentlistview;
	EditText send_comment;
	TextView tv_sport_detail_status;
	private Button sendCommentBtn;
	private Button joinSportBtn;
	int currentPage = 1;
	/**
	 * Participant paging counterparts of currentPage and totalCount.
	 */
	int currentPage1 = 1;
	int totalCount1 = 0;
	private LinearLayout ll_apply_comment_count;
	private LinearLayout ll_apply_sport_count;
	private InputMethodManager imm;
	int currLoginUserID;
	int activity_status;
	private View header;
	/**
	 * Receives message 0 three hundred milliseconds after the share dialog opens.
	 */
	private Handler detailHandler = new MineSportsDetailHandler(this);
	private TextView sport_detail_distance;
	/**
	 * Stays -1 until a detail response arrives, then holds the participant count.
	 */
	private int apply_count = -1;
	TextView tv_sport_detail_comment_send;
	/**
	 * Set when a header tab is picked, after a comment is posted, and by result 1239.
	 */
	boolean showingParticipants = false;
	int position;
	public TextWatcher watcher = new CommentTextWatcher(this);
	TextView tv_join_content;
	TextView tv_comment_content;

	/**
	 * Starts the comment and detail requests back to back, without waiting between them.
	 */
	private void initData() {
		requestCommentListData();
		requestSportDetailData(false);
	}

	/**
	 * Runs on every detail response. It looks the header views up again and rebinds several fields
	 * that onCreate already set; they are the same header views. It also sets ib_cancel_sports,
	 * which showMineSportDetail needs, so it must run first.
	 */
	final void initHeaderData(SportDetailBean sportDetailBean) {
		SportDetailBean.Body body = sportDetailBean.body;
		SportDetailBean.Body.Initiator initiator = body.initiator;
		ImageView sport_detail_image = (ImageView) header
				.findViewById(R.id.sport_detail_image);
		ImageView sport_detail_sex = (ImageView) header
				.findViewById(R.id.sport_detail_sex);
		ImageView iv_sport_project_icon = (ImageView) header
				.findViewById(R.id.iv_sport_project_icon);
		TextView sport_detail_name = (TextView) header
				.findViewById(R.id.sport_detail_name);
		TextView sport_detail_age = (TextView) header
				.findViewById(R.id.sport_detail_age);
		sport_detail_distance = (TextView) header
				.findViewById(R.id.sport_detail_distance);
		TextView sport_detail_time = (TextView) header
				.findViewById(R.id.sport_detail_time);
		TextView sport_detail_location = (TextView) header
				.findViewById(R.id.sport_detail_location);
		TextView sport_detail_paytype = (TextView) header
				.findViewById(R.id.sport_detail_paytype);
		TextView sport_detail_sportdescribe = (TextView) header
				.findViewById(R.id.sport_detail_sportdescribe);
		TextView tv_sport_home_title = (TextView) header
				.findViewById(R.id.tv_sport_home_title);
		TextView tv_sport_project_name = (TextView) header
				.findViewById(R.id.tv_sport_project_name);
		tv_sport_home_who_join = (TextView) header
				.findViewById(R.id.tv_sport_home_who_join);
		TextView tv_sport_new_person_count = (TextView) header
				.findViewById(R.id.tv_sport_new_person_count);
		LinearLayout ll_detail_new_describe = (LinearLayout) header
				.findViewById(R.id.ll_detail_new_describe);
		ib_cancel_sports = (ImageButton) header
				.findViewById(R.id.ib_cancel_sports);
		ib_cancel_sports.setOnClickListener(this);
		ll_apply_sport_count = (LinearLayout) header
				.findViewById(R.id.ll_apply_sport_count);
		ll_apply_comment_count = (LinearLayout) header
				.findViewById(R.id.ll_apply_comment_count);
		ll_apply_sport_count.setOnClickListener(this);
		ll_apply_comment_count.setOnClickListener(this);
		tv_join_content = (TextView) header.findViewById(R.id.tv_join_content);
		tv_comment_content = (TextView) header
				.findViewById(R.id.tv_comment_content);
		tv_sport_detail_status = (TextView) header
				.findViewById(R.id.tv_sport_detail_status);
		// Example: amount 3 with gender "不限" reads "多人 男女不限", while amount 1 with any other gender
		// reads "单人 " plus the gender.
		if ("不限".equals(body.gender)) {
			tv_sport_new_person_count.setText((body.amount == 1 ? "单" : "多")
					+ "人 男女" + body.gender);
		} else {
			tv_sport_new_person_count.setText((body.amount == 1 ? "单" : "多")
					+ "人 " + body.gender);
		}

		ImageLoader.getInstance().displayImage(initiator.avatar,
				sport_detail_image, ImageLoaderOptions.new_circle_options);
		ImageLoader.getInstance().displayImage(body.sport_icon,
				iv_sport_project_icon, ImageLoaderOptions.normal_options);
		sport_detail_name.setText(initiator.name);
		sport_detail_age.setText(initiator.age);
		sport_detail_time.setText(DateUtils.formatDateTime(body.time));
		sport_detail_location.setText(body.address);
		// Only charge_type 1 is shown as AA; every other value gets the treat label.
		sport_detail_paytype.setText(body.charge_type == 1 ? "AA" : "我请客");
		tv_sport_project_name.setText(body.sport);
		tv_sport_home_title.setText(body.activity_name);
		// An empty or null note hides the whole description block instead of showing a blank row.
		if (TextUtils.isEmpty(body.extra_note)) {
			sport_detail_sportdescribe.setText("");

			ll_detail_new_describe.setVisibility(View.GONE);
		} else {
			sport_detail_sportdescribe.setText(body.extra_note.trim());
			ll_detail_new_describe.setVisibility(View.VISIBLE);
		}
		// The distance is divided by 1000 and shown in km with two decimals, so 1500 becomes
		// "1.50km".
		DecimalFormat decimalformat = new DecimalFormat("#0.00");
		sport_detail_distance
				.setText(decimalformat.format(body.distance.doubleValue() / 1000.0) + "km");
		sport_detail_sex
				.setImageResource(initiator.gender == 1 ? R.drawable.new_male
						: R.drawable.new_female);
		apply_count = body.apply_count;
		tv_sport_home_who_join.setText(body.apply_count + "");
	}

	private ListView initPullToRefreshListView() {
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH allows both pull-down and pull-up gestures on the list.
		pull_refresh_list.setMode(Mode.BOTH);
		pull_refresh_list
				.setOnRefreshListener(new SportsRefreshListener(this));
		ListView listView = pull_refresh_list.getRefreshableView();
		listView.setSelector(android.R.color.transparent);
		return listView;
	}

	private void initView() {
		TextView home_titlebar_text = (TextView) findViewById(R.id.home_titlebar_text);
		ImageButton home_titltbar_leftbt = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		ImageButton home_titltba_rightbt = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		home_titltba_rightbt_shared = (ImageButton) findViewById(R.id.home_titltba_rightbt_shared);
		home_titltba_rightbt.setVisibility(View.GONE);
		home_titlebar_text.setText("详情");
		home_titltbar_leftbt.setOnClickListener(this);
		home_titltba_rightbt_shared.setVisibility(View.VISIBLE);
		home_titltba_rightbt_shared.setOnClickListener(this);
		commentlistview = initPullToRefreshListView();
		joinSportBtn = (Button) findViewById(R.id.sport_detail_join);
		sendCommentBtn = (Button) findViewById(R.id.sport_detail_sendcomment);
		joinSportBtn.setOnClickListener(this);
		sendCommentBtn.setOnClickListener(this);
		bottom_selectbar = (LinearLayout) findViewById(R.id.bottom_selectbar);
		send_comment = (EditText) findViewById(R.id.send_comment);
		send_comment.addTextChangedListener(watcher);

		ll_send_comment = (LinearLayout) findViewById(R.id.ll_send_comment);
		tv_sport_detail_comment_send = (TextView) findViewById(R.id.tv_sport_detail_comment_send);
		tv_sport_detail_comment_send.setOnClickListener(this);
		send_comment.setOnEditorActionListener(new SendCommentEditorListener(
				this));
	}

	/**
	 * Loads one page of 10 participants. Page 1 is always requested. A later page past the last
	 * known page count only shows a no-more-data toast and ends the refresh; for example, with
	 * totalCount1 3, page 4 stops here. Nothing is sent without an activity_id.
	 */
	final void requestApplySportListData() {
		ApplySportListRequest applySportListRequest = new ApplySportListRequest();
		if (currentPage1 != 1 && currentPage1 > totalCount1) {
			SingleToast.showToast("没有更多数据");
			pull_refresh_list.onRefreshComplete();
		} else {
			if (!TextUtils.isEmpty(activity_id)) {
				applySportListRequest.getParticipatorList(activity_id,
						currentPage1, 10, new EnigmaHttpCallback() {

							@Override
							public void onFailure(String message) {
								SingleToast.showToast("获取报名列表失败，请稍后重试");
								pull_refresh_list.onRefreshComplete();
							}

							@Override
							public void onSuccess(String response) {
								// Clearing happens before the parse, so a page-1 reply drops the
								// old rows even if its code is non-zero.
								if (currentPage1 == 1)
									applySportList.clear();
								LogUtil.d(this, response);
								ApplySportInfo applySportInfo = JsonUtils
										.fromJson(response, ApplySportInfo.class);
								if (applySportInfo.code == 0) {
									applySportList
											.addAll(applySportInfo.body.participator_list);
									// The adapter is reused after the first page because it wraps
									// applySportList itself.
									if (applySportAdapter == null) {
										applySportAdapter = new CommentUserAdapter(
												MineSportsDetailActivity.this,
												applySportList, onClickListener);
									}
									// Setting the adapter every time is what switches the shared
									// list to participants.
									commentlistview
											.setAdapter(applySportAdapter);
									// On a later page, with 10 rows already shown and 10 appended,
									// this selects position 10. That keeps the view near the join
									// instead of jumping to the top. On page 1 both sizes match,
									// so no selection is made.
									if (applySportList.size() != applySportInfo.body.participator_list
											.size())
										commentlistview.setSelection(applySportList
												.size()
												- applySportInfo.body.participator_list
														.size());
									// The page count from the server becomes the bound checked at
									// the top of this method.
									totalCount1 = applySportInfo.body.page_count;
									pull_refresh_list.onRefreshComplete();
								} else {
									SingleToast.showToast(applySportInfo.msg);
								}
							}

						});
			}
		}
	}
	
	/**
	 * Same paging rule as the participant list, but with 20 comments per page. The reply goes to
	 * this activity's own onSuccess/onFailure.
	 */
	final  void requestCommentListData() {
		CommentListRequest commentListRequest = new CommentListRequest();
		if (currentPage != 1 && currentPage > totalCount) {
			SingleToast.showToast("没有更多数据");
			pull_refresh_list.onRefreshComplete();
		} else {
			if (!TextUtils.isEmpty(activity_id)) {
				commentListRequest.getCommentList(activity_id, currentPage, 20,
						this);
			}
		}
	}

	/**
	 * Sends the current location from CityLocation together with activity_id. initData passes
	 * false, and a 1231 result passes true.
	 */
	final void requestSportDetailData(final boolean refreshLoctorin) {
		SportDetailRequest sportDetailRequest = new SportDetailRequest();
		String longitude = CityLocation.getInstance().getLongitude() + "";
		String latitude = CityLocation.getInstance().getLatitude() + "";
		LogUtil.i(this, "longitude:" + longitude + "latitude:" + latitude);
		if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)
				&& !TextUtils.isEmpty(activity_id)) {
			sportDetailRequest.getDetail(activity_id, longitude, latitude, "1",
					new EnigmaHttpCallback() {

						@Override
						public void onFailure(String message) {
							SingleToast.showToast("获取详情信息失败，请稍后重试");
						}

						@Override
						public void onSuccess(String response) {
							LogUtil.d(this, response);
							sportDetailBean = JsonUtils.fromJson(response,
									SportDetailBean.class);
							// On code 0 the header is built first, then the server status replaces
							// the status from the intent, and only then are visibilities applied.
							if (sportDetailBean.code == 0) {
								LogUtil.d(this,
										sportDetailBean.body.initiator.constellation);
								initHeaderData(sportDetailBean);
								activity_status = sportDetailBean.body.status;
								showMineSportDetail();
								if (!refreshLoctorin) {

								}
							} else {
								SingleToast.showToast(sportDetailBean.msg);
							}
						}

					});
		}
	}

	/**
	 * The comment input row is always hidden. Statuses 1 and 2 show the bottom bar and clear the
	 * label. Statuses 3 and 5 show the ended label, and status 4 shows the cancelled label; these
	 * three also hide the bar, the cancel button and the share button. Any other status, such as
	 * the intent default -1, changes nothing else.
	 */
	final void showMineSportDetail() {
		ll_send_comment.setVisibility(View.GONE);
		switch (activity_status) {
		case 1:
			bottom_selectbar.setVisibility(View.VISIBLE);
			tv_sport_detail_status.setText("");
			break;
		case 2:
			bottom_selectbar.setVisibility(View.VISIBLE);
			tv_sport_detail_status.setText("");
			break;
		case 3:
			bottom_selectbar.setVisibility(View.GONE);
			ib_cancel_sports.setVisibility(View.GONE);
			home_titltba_rightbt_shared.setVisibility(View.GONE);
			tv_sport_detail_status.setText("活动已结束");
			break;
		case 4:
			bottom_selectbar.setVisibility(View.GONE);
			ib_cancel_sports.setVisibility(View.GONE);
			home_titltba_rightbt_shared.setVisibility(View.GONE);
			tv_sport_detail_status.setText("活动已取消");
			break;
		case 5:
			bottom_selectbar.setVisibility(View.GONE);
			ib_cancel_sports.setVisibility(View.GONE);
			home_titltba_rightbt_shared.setVisibility(View.GONE);
			tv_sport_detail_status.setText("活动已结束");
			break;
		}
	}

	/**
	 * Builds the ShareSDK one-key share dialog with a link that carries activity_id. Both Weibo
	 * platforms are hidden, and per-platform content is left to ShareContentCustomizer.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.app_name));
		oks.setTitleUrl("http://share.example/share.html?activity_id="
				+ activity_id);
		oks.setText("我在示例运动发起了活动，快来参加吧");
		oks.setUrl("http://share.example/share.html?activity_id="
				+ activity_id);
		oks.setComment("我是测试评论文本");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://share.example/share.html?activity_id="
				+ activity_id);
		oks.setImageUrl("http://cdn.example/180.png");
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.addHiddenPlatform(TencentWeibo.NAME);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizer(this));
		oks.show(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code, not the request code. 1231 reloads the detail. 1111 hides
		// sharing and passes the same data on as this screen's result. 1239 selects the comment
		// tab and reloads comments from page 1.
		switch (resultCode) {

		case 1231:// 编辑邀约回调
			LogUtil.i(this, "编辑邀约回调");
			requestSportDetailData(true);
			break;
		case 1111:
			home_titltba_rightbt_shared.setVisibility(View.GONE);
			setResult(1111, data);
			break;
		case 1239:
			showingParticipants = false;
			tv_join_content.setTextColor(Color.parseColor("#9d9d9d"));
			tv_sport_home_who_join.setTextColor(Color.parseColor("#191919"));
			tv_comment_content.setTextColor(Color.parseColor("#109e64"));
			tv_sport_home_who_comment.setTextColor(Color.parseColor("#109e64"));
			currentPage = 1;
			requestCommentListData();
			break;
		default:
			break;
		}

	}

	/**
	 * A single listener shared by both adapters for taps on user icons.
	 */
	OnClickListener onClickListener = new UserIconClickListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sport_detail_comment_send:// 发送评论
			sendComment();

			break;
		case R.id.ib_cancel_sports: // 取消邀约
			LogUtil.i(this, "展示对话框");
			// The clicked view goes to the listener, and CancelInviteCallback makes it clickable
			// again whatever the server answers.
			DialogUtils.showInitDialog(this,
					getString(R.string.cancel_invite_title),
					getString(R.string.cancel_invite_content),
					new CancelInviteClickListener(this, v));
			break;
		case R.id.ll_apply_sport_count:// "点击查看报名我"
			showingParticipants = true;
			tv_join_content.setTextColor(Color.parseColor("#109e64"));
			tv_sport_home_who_join.setTextColor(Color.parseColor("#109e64"));
			tv_comment_content.setTextColor(Color.parseColor("#9d9d9d"));
			tv_sport_home_who_comment.setTextColor(Color.parseColor("#191919"));
			// Once a list has loaded, switching tabs only swaps the adapter back without
			// refetching. The first visit resets the page to 1 and loads it.
			if (applySportAdapter != null) {
				commentlistview.setAdapter(applySportAdapter);
			} else {
				currentPage1 = 1;
				requestApplySportListData();
			}
			break;
		case R.id.ll_apply_comment_count:// "点击查看评论我"
			showingParticipants = false;
			tv_join_content.setTextColor(Color.parseColor("#9d9d9d"));
			tv_sport_home_who_join.setTextColor(Color.parseColor("#191919"));
			tv_comment_content.setTextColor(Color.parseColor("#109e64"));
			tv_sport_home_who_comment.setTextColor(Color.parseColor("#109e64"));
			if (commentAdapter != null) {
				commentlistview.setAdapter(commentAdapter);
			} else {
				currentPage = 1;
				requestCommentListData();
			}
			break;
		case R.id.sport_detail_join:// 查看参加此活动的列表
			// Opens the participant management screen for the same activity_id.
			Intent intent = new Intent(this, ManageApplySportActivity.class);
			intent.putExtra("activity_id", activity_id);
			startActivity(intent);
			break;
		case R.id.sport_detail_sendcomment:// 发送评论 跳转到评论页面

			intent = new Intent(this, CommentActivity.class);
			intent.putExtra("activity_id", activity_id);
			startActivityForResult(intent, 1239);
			break;
		case R.id.home_titltbar_leftbt:

			finish();
			break;
		case R.id.home_titltba_rightbt_shared:// 在ShareSDK点击事件的入口调用该方法：
			// The share button is disabled before the dialog opens, and message 0 then goes to
			// MineSportsDetailHandler after 300 ms.
			home_titltba_rightbt_shared.setClickable(false);
			showShare();
			detailHandler.sendEmptyMessageDelayed(0, 300);
		}
	}

	/**
	 * Reads activity_id, status, list position and the remarkable flag from the intent before
	 * building views. The header is added to the list before any adapter is set, which older
	 * ListView versions require.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_minesportsdetail);

		stateUtils = new LoadingDialogManager();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// -1 when no logged-in id is stored.
		currLoginUserID = PreferenceUtils.readInt("id", -1);
		activity_id = getIntent().getStringExtra("activity_id");
		activity_status = getIntent().getIntExtra("status", -1);
		position = getIntent().getIntExtra("position", -1);
		activity_remarkable = getIntent()
				.getBooleanExtra("remarkable", false);
		initView();
		header = View.inflate(PieApplication.getContext(),
				R.layout.activity_minesportdetail_header, null);
		// tv_sport_home_who_comment is set only here, so it must exist before the comment reply
		// that writes the count.
		tv_sport_home_who_comment = (TextView) header
				.findViewById(R.id.tv_sport_home_who_comment);
		tv_sport_home_who_join = (TextView) header
				.findViewById(R.id.tv_sport_home_who_join);
		tv_join_content = (TextView) header.findViewById(R.id.tv_join_content);
		tv_comment_content = (TextView) header
				.findViewById(R.id.tv_comment_content);
		commentlistview.addHeaderView(header);
		initData();
	}

	/**
	 * Failure callback for the comment list request; the refresh indicator is ended so the pull
	 * gesture does not stay stuck.
	 */
	@Override
	public void onFailure(String message) {
		SingleToast.showToast("获取评论失败，请稍后重试");
		pull_refresh_list.onRefreshComplete();
	}

	@Override
	public void onSuccess(String response) {
		// A page-1 reply replaces the list, and later pages append to it.
		if (currentPage == 1)
			commentList.clear();
		LogUtil.d(this, response);
		CommentBean commentBean = JsonUtils
				.fromJson(response, CommentBean.class);
		if (commentBean.code == 0) {
			commentList.addAll(commentBean.body.comment_list);
			// The mode is set back to BOTH on each successful comment load.
			pull_refresh_list.setMode(Mode.BOTH);
			if (commentAdapter == null) {
				commentAdapter = new CommentAdapter(commentList, onClickListener);
			}
			commentlistview.setAdapter(commentAdapter);
			// Same scroll-to-join rule as the participant list; for example, 20 shown plus 20 new
			// selects position 20.
			if (commentList.size() != commentBean.body.comment_list.size())
				commentlistview.setSelection(commentList.size()
						- commentBean.body.comment_list.size());
			// The header shows the server's total comment count, not the number of rows loaded.
			tv_sport_home_who_comment.setText(commentBean.body.comment_count
					+ "");

			totalCount = commentBean.body.page_count;
			pull_refresh_list.onRefreshComplete();
		} else {
			SingleToast.showToast(commentBean.msg);
		}
	}

	/**
	 * The comment is trimmed, so whitespace-only input counts as empty and only shows a toast.
	 * Otherwise the keyboard is toggled off, the input row is hidden and the bottom bar returns
	 * before the request is sent.
	 */
	protected void sendComment() {
		String comment = send_comment.getText().toString().trim();
		if (!TextUtils.isEmpty(comment)) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			ll_send_comment.setVisibility(View.GONE);
			bottom_selectbar.setVisibility(View.VISIBLE);

			SendCommentRequest sendCommentRequest = new SendCommentRequest();
			if (!TextUtils.isEmpty(activity_id)) {
				sendCommentRequest.sendComment(activity_id, comment,
						new EnigmaHttpCallback() {

							@Override
							public void onFailure(String message) {
								stateUtils
										.show(LoadingDialogManager.LoadingState.STATE_ERROR,
												MineSportsDetailActivity.this,
												"发布评论失败，请稍后重试");
							}

							@Override
							public void onSuccess(String response) {
								LogUtil.d(this, response);
								BaseInfo baseInfo = JsonUtils.fromJson(
										response, BaseInfo.class);
								// After a successful post the view switches to the comment tab and
								// reloads page 1 so the new comment appears. The input is cleared
								// only on success, so failed text stays for a retry.
								if (baseInfo.code == 0) {
									stateUtils
											.show(LoadingDialogManager.LoadingState.STATE_SUCCESS,
													MineSportsDetailActivity.this,
													"评论成功");
									showingParticipants = false;
									tv_join_content
											.setTextColor(Color.parseColor("#9d9d9d"));
									tv_sport_home_who_join
											.setTextColor(Color.parseColor("#191919"));
									tv_comment_content
											.setTextColor(Color.parseColor("#109e64"));
									tv_sport_home_who_comment
											.setTextColor(Color.parseColor("#109e64"));
									currentPage = 1;
									requestCommentListData();
									send_comment.setText("");
								} else
									stateUtils.show(LoadingDialogManager.LoadingState.STATE_ERROR,
											MineSportsDetailActivity.this,
											baseInfo.msg);
							}

						});
				// The loading state is shown right after the request is issued. The callbacks then
				// show a success or error state through the same manager.
				stateUtils.show(LoadingDialogManager.LoadingState.STATE_LOADING, this, "正在加载，\n请稍候…");
			}
		} else
			SingleToast.showToast("评论不能为空!");
	}
}
