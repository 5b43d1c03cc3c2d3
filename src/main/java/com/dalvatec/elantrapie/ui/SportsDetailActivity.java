/*
 * Shows the detail page of one sport activity: a header with the initiator and the activity
 * fields, above a pull-to-refresh list that switches between paged comments and paged
 * participants. onCreate reads the activity id and the list position from the intent, builds the
 * views, adds the header, and then starts the detail request and the first comment page. The
 * detail reply fills the header and picks the bottom-bar buttons from status and join_status.
 * Join, cancel, accept and refuse replies update join_status and apply_count in place. Each
 * comment-page reply, and each successful accept or cancel, sets a result that carries position
 * and both counts back to the caller.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.CityLocation;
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
import com.dalvatec.elantrapie.http.InviteAcceptRequest;
import com.dalvatec.elantrapie.http.InviteRefuseRequest;
import com.dalvatec.elantrapie.http.SendCommentRequest;
import com.dalvatec.elantrapie.http.SportDetailRequest;
import com.dalvatec.elantrapie.util.DateUtils;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.LoadingDialogManager.LoadingState;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.LoginChecker;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *运动详情
 *
 */

public class SportsDetailActivity extends BaseActivity implements View.OnClickListener,EnigmaHttpCallback{

	/**
	 * HTML template used by highlightHtml; the %s is replaced by the text to be wrapped in a red
	 * font tag.
	 */
	public static final String HANG_FONT = "<font color=\"#f24e4e\" >%s</font>";
	Button joinSportBtn;//我要报名按钮
	Button sendCommentBtn;//评论按钮
	private View header;//listview的头部信息
	/**
	 * Row index taken from the caller's intent, -1 when absent; it is put into every result so the
	 * caller can update that row.
	 */
	int position ;// 当前点击的position
	LoadingDialogManager stateUtils;
	public List<CommentBean.Body.Comment> commentList = new ArrayList<CommentBean.Body.Comment>();// 评论列表
	public List<UserInfo> applySportList = new ArrayList<UserInfo>();// 报名列表
	private CommentAdapter commentAdapter;
	CommentUserAdapter applySportAdapter;
	ImageButton home_titltba_rightbt_shared;
	/**
	 * Page count from the last comment reply; requestCommentListData stops once currentPage
	 * exceeds it, e.g. page_count 3 and currentPage 4 gives the no-more-data toast.
	 */
	private int totalCount=0;
	int currentPage = 1;
    /**
     * Participant-list counterparts of totalCount and currentPage, used only by
     * requestApplySportListData.
     */
    int totalCount1=0;
	int currentPage1 = 1;
	private boolean commentFrom = false;

	/**
	 * True while the participants tab is selected, false while the comments tab is selected; set
	 * by the tab clicks and by the comment reloads.
	 */
	boolean showingParticipants = false;
	ListView commentlistview;
	/**
	 * Receives message 0, queued 300 ms after the share sheet is opened.
	 */
	Handler detailHandler = new SportsDetailHandler(this);
	private InputMethodManager imm;

	private Handler inputHandler = new SportsDetailEmptyHandler(this);
	/**
	 * Logged-in user id from preferences, or -1 when none is stored.
	 */
	int currLoginUserID;
	LinearLayout bottom_selectbar;
	Button sport_detail_success_comment;
	TextView tv_sport_home_who_comment,tv_sport_home_who_join;
	private TextView tv_sport_count;
	private Button sport_detail_jujue;
	TextView tv_comment_content,tv_join_content;
	private LinearLayout ll_apply_sport_count,ll_apply_comment_count;
	String activity_id;
	private TextView sport_detail_distance,tv_sport_detail_status;
	PullToRefreshListView pull_refresh_list;
	/**
	 * Stays -1 until the detail reply arrives, then changeApplyCount shifts it by ±1 after cancels
	 * and accepts.
	 */
	int apply_count = -1;
	/**
	 * Stays -1 until the first comment page arrives.
	 */
	int totalCommentCount = -1;
	/**
	 * Null until the detail request succeeds; the initiator click and changeApplyCount check it
	 * before use.
	 */
	SportDetailBean sportDetailBean;
	EditText send_comment;
	TextView tv_sport_detail_comment_send;
	private LinearLayout ll_send_comment;
	/** The result code that hands the counts back: 1159, or 3157/3158 after accepting or cancelling. */
	int countResultCode = 1159;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sportsdetail);
		stateUtils = new LoadingDialogManager();	
		currLoginUserID = PreferenceUtils.readInt("id", -1);
		activity_id = getIntent().getStringExtra("activity_id");
		 position = getIntent().getIntExtra("position", -1);
		LogUtil.logDebug(this, "详情页:activity_id:"+activity_id);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		// commentlistview must already exist here, so initView runs first; the header is added
		// before any adapter is set, as ListView requires on older platforms.
		header = View.inflate(PieApplication.getContext(), R.layout.activity_sportdetail_new_header, null);
		tv_sport_home_who_comment = (TextView) header
				.findViewById(R.id.tv_sport_home_who_comment);
	
		commentlistview.addHeaderView(header);
		// Runs last so that the replies find the header and its views already attached.
		initData();
	}
	
	
	/**
	 * 初始化界面控件
	 */
	private void initView() {		
		TextView home_titlebar_text = (TextView) findViewById(R.id.home_titlebar_text);		
		ImageButton home_titltbar_leftbt = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		ImageButton home_titltba_rightbt = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		home_titltba_rightbt_shared = (ImageButton) findViewById(R.id.home_titltba_rightbt_shared);
		ImageButton home_titltba_rightbt_jubao = (ImageButton) findViewById(R.id.home_titltba_rightbt_jubao);
		
		home_titltba_rightbt.setVisibility(View.GONE);
		home_titlebar_text.setText("详情");
		home_titltbar_leftbt.setOnClickListener(this);
		home_titltba_rightbt_shared.setVisibility(View.VISIBLE);
		home_titltba_rightbt_shared.setOnClickListener(this);
		home_titltba_rightbt_jubao.setVisibility(View.VISIBLE);
		home_titltba_rightbt_jubao.setOnClickListener(this);
		// The header and both adapters go on the inner ListView, not on the pull-to-refresh
		// wrapper.
		commentlistview= initPullToRefreshListView();
		joinSportBtn = (Button) findViewById(R.id.sport_detail_join);
		sendCommentBtn = (Button) findViewById(R.id.sport_detail_sendcomment);
		sendCommentBtn.setOnClickListener(this);
		sport_detail_success_comment = (Button) findViewById(R.id.sport_detail_success_comment);
		sport_detail_jujue = (Button) findViewById(R.id.sport_detail_jujue);
		sport_detail_jujue.setOnClickListener(this);
		bottom_selectbar = (LinearLayout) findViewById(R.id.bottom_selectbar);
		send_comment = (EditText) findViewById(R.id.send_comment);
		// watcher is a field initializer, so it is already assigned before onCreate runs, even
		// though it is declared below this method.
		send_comment.addTextChangedListener(watcher);
		ll_send_comment = (LinearLayout) findViewById(R.id.ll_send_comment);
		tv_sport_detail_comment_send = (TextView) findViewById(R.id.tv_sport_detail_comment_send);
		tv_sport_detail_comment_send.setOnClickListener(this);
		send_comment.setOnEditorActionListener(new SportsDetailEditorActionListener(this));

	}
	public TextWatcher watcher = new SportsDetailTextWatcher(this);
	private ListView initPullToRefreshListView() {
		ListView listview;
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pulling from the top and from the bottom; the listener decides what each
		// pull loads.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		pull_refresh_list.setOnRefreshListener(new SportsDetailRefreshListener(this));
		listview = pull_refresh_list.getRefreshableView();
		// A transparent selector hides the press highlight on rows.
		listview.setSelector(android.R.color.transparent);
		return listview;
	}
	
	/**
	 * The two requests are independent, and their replies may arrive in either order.
	 */
	private void initData() {
		
			requestHeaderData();//网络请求头部数据
			requestCommentListData();//网络获取评论列表
		
	}



	/**
	 * 网络获取评论列表
	 */
	final void requestCommentListData() {
		CommentListRequest commentListRequest = new CommentListRequest();
		// The stop ends the refresh animation itself, because no reply will arrive to end it.
		if(currentPage != 1){
			if(currentPage > totalCount){
				SingleToast.showToast("没有更多数据");
				pull_refresh_list.onRefreshComplete();
				return;
			}
		}
		// With no activity id, nothing is sent and the list keeps its current state.
		if (TextUtils.isEmpty(activity_id)) {
		} else {
			commentListRequest.getCommentList(activity_id, currentPage, 20, this);			
		}
	}
	

	/**
	 * 网络请求头部信息
	 */
	final void requestHeaderData() {
		SportDetailRequest detailRequest = new SportDetailRequest();
		String longitudeStr = "" + CityLocation.getInstance().getLongitude();
		String latitudeStr = "" + CityLocation.getInstance().getLatitude();
		
		LogUtil.logDebug(this, "longitude:"+longitudeStr+"latitude:"+latitudeStr);
		
		if (TextUtils.isEmpty(longitudeStr)
				|| TextUtils.isEmpty(latitudeStr)) {

		} else if (TextUtils.isEmpty(activity_id)) {

		} else {
			detailRequest.getDetail(activity_id, longitudeStr, latitudeStr,
					null,new EnigmaHttpCallback() {
						
						@Override
						public void onSuccess(String json) {
							LogUtil.logResponse(this, json);
							sportDetailBean = JsonUtils.fromJson(json,
									SportDetailBean.class);
							if (sportDetailBean.code != 0) {
								SingleToast.showToast(sportDetailBean.msg);
								return;
							}
							// initHeaderData must come first: it looks up tv_sport_detail_status,
							// which changeStatusUI writes to.
							initHeaderData(sportDetailBean);
							changeStatusUI(sportDetailBean.body.status,sportDetailBean.body.join_status);

						}
						
						@Override
						public void onFailure(String res) {
							SingleToast.showToast("获取详情信息失败，请稍后重试");
						}
					});
		}
	}

	/**
	 * 初始化头部数据
	 * @param sportDetailBean
	 */
	final void initHeaderData(SportDetailBean sportDetailBean) {
		
		SportDetailBean.Body body = sportDetailBean.body;
		final SportDetailBean.Body.Initiator initiator = body.initiator;		
		
		/* view of header*/
		ImageView sport_detail_image = (ImageView) header.findViewById(R.id.sport_detail_image);
		ImageView sport_detail_sex = (ImageView) header.findViewById(R.id.sport_detail_sex);
		ImageView iv_sport_project_icon = (ImageView) header.findViewById(R.id.iv_sport_project_icon);
		TextView sport_detail_name = (TextView) header.findViewById(R.id.sport_detail_name);
		TextView sport_detail_age = (TextView) header.findViewById(R.id.sport_detail_age);
		sport_detail_distance = (TextView) header.findViewById(R.id.sport_detail_distance);
		TextView sport_detail_time = (TextView) header.findViewById(R.id.sport_detail_time);
		TextView sport_detail_address = (TextView) header.findViewById(R.id.sport_detail_location);
		TextView sport_detail_paytype = (TextView) header.findViewById(R.id.sport_detail_paytype);
		TextView sport_detail_sportdescribe = (TextView) header.findViewById(R.id.sport_detail_sportdescribe);
		TextView tv_sport_home_title = (TextView) header.findViewById(R.id.tv_sport_home_title);
		TextView tv_sport_project_name = (TextView) header.findViewById(R.id.tv_sport_project_name);
		tv_sport_home_who_join = (TextView) header.findViewById(R.id.tv_sport_home_who_join);
		TextView tv_sport_new_person_count = (TextView) header.findViewById(R.id.tv_sport_new_person_count);
		LinearLayout ll_detail_new_describe = (LinearLayout) header.findViewById(R.id.ll_detail_new_describe);
		LinearLayout ll_user_info_contrainer = (LinearLayout) header.findViewById(R.id.ll_user_info_contrainer);
		ll_user_info_contrainer.setOnClickListener(this);
		
		ll_apply_sport_count = (LinearLayout) header.findViewById(R.id.ll_apply_sport_count);
		ll_apply_comment_count = (LinearLayout) header.findViewById(R.id.ll_apply_comment_count);
		ll_apply_sport_count.setOnClickListener(this);
		ll_apply_comment_count.setOnClickListener(this);
		tv_join_content = (TextView) header.findViewById(R.id.tv_join_content);
		tv_comment_content = (TextView) header.findViewById(R.id.tv_comment_content);
		
		/* 设置已运动次数 */
		tv_sport_count = (TextView) header
				.findViewById(R.id.tv_sport_count);
		// The count is wrapped by highlightHtml and rendered as HTML; e.g. activity_count 12 shows
		// the 12 in red between the two text parts.
		tv_sport_count.setText(Html.fromHtml("已约运动" + highlightHtml(initiator.activity_count + "")+ "次"));

		tv_sport_detail_status = (TextView) header.findViewById(R.id.tv_sport_detail_status);

		// amount 1 picks 单 and any other value picks 多; a gender of 不限 gets 男女 put in front of it.
		String number = body.amount==1?"单":"多";
		String gender = body.gender;
		if("不限".equals(gender)){
			tv_sport_new_person_count.setText(number + "人 男女" + gender);
		}else{
			tv_sport_new_person_count.setText(number + "人 " + gender);
		}
		
		ImageLoader.getInstance().displayImage(initiator.avatar, sport_detail_image , ImageLoaderOptions.new_circle_options);
		ImageLoader.getInstance().displayImage(body.sport_icon, iv_sport_project_icon, ImageLoaderOptions.normal_options);
		sport_detail_name.setText(initiator.name);
		sport_detail_age.setText(initiator.age);
		sport_detail_time.setText(DateUtils.formatDateTime(body.time));
		sport_detail_address.setText(body.address);
		// charge_type 1 shows AA; any other value shows the treat label.
		sport_detail_paytype.setText(body.charge_type == 1 ? "AA" : "我请客");
		tv_sport_project_name.setText(body.sport);
		tv_sport_home_title.setText(body.activity_name);
		// An empty or null note hides the whole description block instead of showing an empty row.
		if(TextUtils.isEmpty(body.extra_note)){
			 sport_detail_sportdescribe.setText("");
			 ll_detail_new_describe.setVisibility(View.GONE);
		}else{
			sport_detail_sportdescribe.setText(body.extra_note.trim());
			ll_detail_new_describe.setVisibility(View.VISIBLE);
		}
		
		DecimalFormat df=new DecimalFormat("#0.00");
		// distance is divided by 1000 and shown with two decimals, e.g. 1234 → "1.23km" and 500 →
		// "0.50km".
		sport_detail_distance.setText(df.format(body.distance/1000.0)+"km");
		// gender 1 shows the male icon; any other value shows the female icon.
		sport_detail_sex.setImageResource(initiator.gender == 1 ? R.drawable.new_male : R.drawable.new_female);
		
		// Seeds the counter that changeApplyCount later adjusts.
		apply_count = body.apply_count;
		tv_sport_home_who_join.setText(""+body.apply_count);

	}

	/**
	 * Handles a comment-page reply. Page 1 clears the list first, then the new page is appended
	 * and the single adapter is set again on the list.
	 */
	@Override
	public void onSuccess(String json) {

		if (currentPage == 1) {
			// Clearing happens before the code check, so a failed page-1 reply still empties the
			// list.
			commentList.clear();
		}
		LogUtil.logResponse(this, json);
		CommentBean com = JsonUtils.fromJson(json, CommentBean.class);
		if (com.code != 0) {
			SingleToast.showToast(com.msg);
			return;
		}

		commentList.addAll(com.body.comment_list);

		 if(commentAdapter == null){
			 commentAdapter = new CommentAdapter(commentList, onClickListener);
		 }
		 // Setting the adapter also brings the list back to comments, whichever tab was showing.
		 commentlistview.setAdapter(commentAdapter);
		 // Re-setting the adapter scrolls to the top, so on later pages the list jumps to the
		 // first new row; e.g. 20 old + 20 new gives size 40 and selection 20. On page 1 both
		 // sizes match and no jump happens.
		 if(commentList.size() != com.body.comment_list.size()){
			 commentlistview.setSelection(commentList.size() - com.body.comment_list.size());
		 }
		
		totalCommentCount = com.body.comment_count;
		tv_sport_home_who_comment.setText(totalCommentCount+"");

		totalCount = com.body.page_count;
		pull_refresh_list.onRefreshComplete();
		
 		// Hands the fresh comment count back to the caller for the row at position, under the
 		// join result (3157/3158) when one was set this visit, so that it is not lost.
 		Intent data = new Intent();
		data.putExtra("position", position);
		data.putExtra("totalCommentCount",totalCommentCount);
		data.putExtra("apply_count", apply_count);
		setResult(countResultCode, data);// 刷新该位置的评论数
		
		 
	}

	@Override
	public void onFailure(String res) {
		SingleToast.showToast("获取评论失败，请稍后重试");
		pull_refresh_list.onRefreshComplete();

	}

	/**
	 * Shared by both adapters as their row click listener.
	 */
	View.OnClickListener onClickListener  = new SportsDetailUserIconClickListener(this);
	
	
	
	/**
	 * 运动状态改变ui
	 * @param status 活动状态
	 * @param join_status 参与状态
	 */
	final void changeStatusUI(int status, int join_status) {
		ll_send_comment.setVisibility(View.GONE);
		switch (status) {
		case 1:
			bottom_selectbar.setVisibility(View.VISIBLE);
			tv_sport_detail_status.setText("");
			joinSportStatusChange(join_status);
			break;
		case 2:
			bottom_selectbar.setVisibility(View.VISIBLE);
			tv_sport_detail_status.setText("");
			joinSportStatusChange(join_status);
			break;
		case 3: // 结束状态
			bottom_selectbar.setVisibility(View.GONE);
			tv_sport_detail_status.setText("活动已结束");
			break;
		case 4: // 取消状态
			bottom_selectbar.setVisibility(View.GONE);
			tv_sport_detail_status.setText("活动已取消");
			break;
		case 5: // 结束状态
			bottom_selectbar.setVisibility(View.GONE);
			tv_sport_detail_status.setText("活动已结束");
			break;
		case 6:// 可评论 
			bottom_selectbar.setVisibility(View.GONE);
			sport_detail_success_comment.setVisibility(View.VISIBLE);
			sport_detail_success_comment.setOnClickListener(this);
			break;
		}
	}
	
	/**
	 * 用于改变参与者状态
	 * @param join_status 
	 */
	private void joinSportStatusChange(int join_status) {
		switch (join_status) {
		case 0:
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(1);
			sport_detail_jujue.setVisibility(View.GONE);
			break;
		case 1: // 申请者
			joinSportBtn.setText("取消报名");
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(2);
			joinSportBtn.setVisibility(View.GONE);
			sport_detail_jujue.setVisibility(View.GONE);
			break;
		// Cases 2 and 9 replace the whole bar with the comment button.
		case 2:
			bottom_selectbar.setVisibility(View.GONE);
			sport_detail_success_comment.setVisibility(View.VISIBLE);
			sport_detail_success_comment.setOnClickListener(this);
			sport_detail_jujue.setVisibility(View.GONE);
			joinSportBtn.setVisibility(View.GONE);
			break;

		case 3:
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(1);
			sport_detail_jujue.setVisibility(View.GONE);
			joinSportBtn.setVisibility(View.GONE);
			break;
		case 4:
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(1);
			sport_detail_jujue.setVisibility(View.GONE);
			joinSportBtn.setVisibility(View.GONE);
			break;

		case 5:
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(1);
			sport_detail_jujue.setVisibility(View.GONE);
			joinSportBtn.setVisibility(View.GONE);
			break;

		case 7:
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(1);
			sport_detail_jujue.setVisibility(View.GONE);
			joinSportBtn.setVisibility(View.GONE);
			break;
		// Case 8 does not touch sport_detail_jujue, so the refuse button keeps its layout
		// visibility next to the accept button.
		case 8:
			joinSportBtn.setText("接受邀请");
			joinSportBtn.setBackgroundResource(R.drawable.homepage_bt_color_selector2);
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(3);
			break;
		case 9: // 接受 可评论
			bottom_selectbar.setVisibility(View.GONE);
			sport_detail_success_comment.setVisibility(View.VISIBLE);
			sport_detail_success_comment.setOnClickListener(this);
			sport_detail_jujue.setVisibility(View.GONE);
			joinSportBtn.setVisibility(View.GONE);
			break;
		
		case 10:// 拒绝
			joinSportBtn.setOnClickListener(this);
			joinSportBtn.setTag(1);
			sport_detail_jujue.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * e.g. "5" becomes <font color="#f24e4e" >5</font>.
	 */
	public static String highlightHtml(String origin) {
		return String.format(HANG_FONT, origin);
	}

	/**
	 * 请求已报名列表
	 */
	final void requestApplySportListData() {

		 ApplySportListRequest applySportListRequest = new ApplySportListRequest();
		 if(currentPage1 != 1){
		 if(currentPage1 > totalCount1){
		 SingleToast.showToast("没有更多数据");
		 pull_refresh_list.onRefreshComplete();
		 return;
		 }
		 }
		 if (TextUtils.isEmpty(activity_id)) {
		 } else {
			 applySportListRequest.getParticipatorList(activity_id, currentPage1,
		         10,new EnigmaHttpCallback(){

					@Override
					public void onFailure(String res) {
						SingleToast.showToast("获取报名列表失败，请稍后重试");
						pull_refresh_list.onRefreshComplete();
					}
					
					@Override
					public void onSuccess(String res) {
						 // Clearing happens before the code check, so a failed page-1 reply still
						 // empties the list.
						 if (currentPage1 == 1) {
							 applySportList.clear();
						 }
						 LogUtil.logResponse(this, res);
						 ApplySportInfo sportList = JsonUtils.fromJson(res, ApplySportInfo.class);
						 if (sportList.code != 0) {
							 SingleToast.showToast(sportList.msg);
							 return;
						 }
						 applySportList.addAll(sportList.body.participator_list);
						
						 if(applySportAdapter == null){
							 applySportAdapter = new CommentUserAdapter(SportsDetailActivity.this,applySportList,onClickListener);
						 }
						 commentlistview.setAdapter(applySportAdapter);
						 // Keeps the scroll position on the first newly loaded participant, as in
						 // the comment reply.
						 if(applySportList.size() != sportList.body.participator_list.size()){
							 commentlistview.setSelection(applySportList.size() - sportList.body.participator_list.size());
						 }
						 totalCount1 = sportList.body.page_count;
						 pull_refresh_list.onRefreshComplete();
					 
					}
				 
			 });
		 }
	}
	
	/**
	 * Builds the share content: the app name as title, a fixed text, and links that carry
	 * activity_id. The share callback may then adjust the content per platform before the share UI
	 * opens.
	 */
	final void showShare() {
		 OnekeyShare oks = new OnekeyShare();
		 oks.setTitle(getString(R.string.app_name));
		 oks.setTitleUrl("http://share.example/share.html?activity_id="+activity_id+"");
				 oks.setText("我在恋动发起了活动，快来参加吧");
				 oks.setUrl("http://share.example/share.html?activity_id="+activity_id+"");
				 oks.setComment(getString(R.string.app_name));
				 oks.setSite(getString(R.string.app_name));
				 oks.setSiteUrl("http://share.example/share.html?activity_id="+activity_id);
				 oks.setImageUrl("http://cdn.example/180.png");
				 // Hidden platforms are left out of the share sheet.
				 oks.addHiddenPlatform(SinaWeibo.NAME);
				 oks.addHiddenPlatform(TencentWeibo.NAME);
				oks.setShareContentCustomizeCallback(new SportsDetailShareCallback(this));
				// 启动分享GUI
				oks.show(this);
		
	}
	
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_sport_detail_comment_send:
				sendComment();
				break;
			case R.id.ll_user_info_contrainer:
				if(sportDetailBean != null){
					Intent intent = new Intent(SportsDetailActivity.this,TAhomepageActivity.class);
					intent.putExtra("id", sportDetailBean.body.initiator.id);
					startActivity(intent);
				}
				break;
			case R.id.ll_apply_sport_count://已报名的人数监听
				// The tab reuses the loaded participant adapter; only the first time does it reset
				// to page 1 and fetch.
				showingParticipants = true;			
				tv_join_content.setTextColor(Color.parseColor("#109e64"));
				tv_sport_home_who_join.setTextColor(Color.parseColor("#109e64"));
				tv_comment_content.setTextColor(Color.parseColor("#9d9d9d"));
				tv_sport_home_who_comment.setTextColor(Color.parseColor("#191919"));
				if(applySportAdapter!=null){
					 commentlistview.setAdapter(applySportAdapter);
				}else{
					currentPage1 = 1;
					requestApplySportListData();
				}
				break;
			case R.id.ll_apply_comment_count://评论数的人数监听
				showingParticipants = false;
				tv_join_content.setTextColor(Color.parseColor("#9d9d9d"));
				tv_sport_home_who_join.setTextColor(Color.parseColor("#191919"));
				tv_comment_content.setTextColor(Color.parseColor("#109e64"));
				tv_sport_home_who_comment.setTextColor(Color.parseColor("#109e64"));
				if(commentAdapter!=null){
					 commentlistview.setAdapter(commentAdapter);
				}else{
					currentPage = 1;
					requestCommentListData();
				}
				break;
			case R.id.sport_detail_join:// 报名按钮
				// Proceeds only when checkLogin returns false, the same gate used by the comment
				// buttons.
				if (!LoginChecker.checkLogin(this)) {
					// The tag comes from joinSportStatusChange or from the reply callbacks: 1
					// join, 2 cancel, 3 accept.
					int tag = (Integer) v.getTag();						
							if(tag == 1){
								LogUtil.logDebug(this, "展示对话框");
								DialogUtils.showCustomDialog(this, getString(R.string.baoming_title),null,
										"否","是",new SportsDetailJoinClickListener(this));
							}else if(tag==2){
								LogUtil.logDebug(this, "展示对话框");
								DialogUtils.showInitDialog(this, getString(R.string.cancel_baoming_title),
										getString(R.string.cancel_baoming_content),
										new SportsDetailApplyClickListener(this,v));
							}else if(tag==3){
								// Both buttons stay unclickable while the accept request runs, so
								// repeat taps send nothing more; every reply path enables them
								// again.
								joinSportBtn.setClickable(false);
								sendCommentBtn.setClickable(false);
								new InviteAcceptRequest().acceptInvite(activity_id, new EnigmaHttpCallback(){

									@Override
									public void onSuccess(String json) {
										LogUtil.logDebug(SportsDetailActivity.this, json);
										joinSportBtn.setClickable(true);
										sendCommentBtn.setClickable(true);
										BaseInfo baseInfo = JsonUtils.fromJson(json, BaseInfo.class);
										if(baseInfo.code == 0){
											SingleToast.showToast("同意邀请成功");
											// 9 is the accepted-and-can-comment state, matching
											// case 9 in joinSportStatusChange.
											sportDetailBean.body.join_status=9;
											changeApplyCount(1);
											bottom_selectbar.setVisibility(View.GONE);
											sport_detail_success_comment.setVisibility(View.VISIBLE);
											sport_detail_success_comment.setOnClickListener(SportsDetailActivity.this);			
											
											Intent data = new Intent();
											data.putExtra("position", position);
											data.putExtra("apply_count", apply_count);
											data.putExtra("totalCommentCount",totalCommentCount);
											// Storing 3157 makes later comment-page results keep
											// this code instead of 1159.
											countResultCode = 3157;
											setResult(3157,data);
										}else{
											SingleToast.showToast(baseInfo.msg);
											joinSportBtn.setClickable(true);
											sendCommentBtn.setClickable(true);
										}
									
									}

									@Override
									public void onFailure(String res) {
										joinSportBtn.setClickable(true);
										sendCommentBtn.setClickable(true);
										SingleToast.showToast("同意邀请失败，请稍后重试");
									}
								});
							}
				}
				break;
			case R.id.sport_detail_sendcomment:// 评论按钮
				if (!LoginChecker.checkLogin(this)) {
					Intent intent = new Intent(this,CommentActivity.class);
					intent.putExtra("activity_id", activity_id);
					// Request code 1239; onActivityResult reacts to result code 1239.
					startActivityForResult(intent, 1239);
				}
				break;
			case R.id.sport_detail_jujue:// 拒绝按钮
				joinSportBtn.setClickable(false);
				sendCommentBtn.setClickable(false);
				// On success, join_status becomes 10 and the refuse button (v) is hidden. The join
				// button goes back to its sign-up text, tag 1 and normal background.
				new InviteRefuseRequest().refuseInvite(activity_id, new EnigmaHttpCallback(){

					@Override
					public void onSuccess(String json) {
						LogUtil.logDebug(SportsDetailActivity.this, json);
						joinSportBtn.setClickable(true);
						sendCommentBtn.setClickable(true);
						BaseInfo baseInfo = JsonUtils.fromJson(json, BaseInfo.class);
						if(baseInfo.code == 0){
							SingleToast.showToast("拒绝邀请成功");
							sportDetailBean.body.join_status=10;
							v.setVisibility(View.GONE);
							joinSportBtn.setText("我要报名");
							joinSportBtn.setOnClickListener(SportsDetailActivity.this);
							joinSportBtn.setTag(1);
							joinSportBtn.setBackgroundResource(R.drawable.homepage_bt_color_selector);
						}else{
							SingleToast.showToast(baseInfo.msg);
							joinSportBtn.setClickable(true);
							sendCommentBtn.setClickable(true);
						}
					
					}

					@Override
					public void onFailure(String res) {
						joinSportBtn.setClickable(true);
						sendCommentBtn.setClickable(true);
						SingleToast.showToast("拒绝邀请失败，请稍后重试");
					}
				});
				break;
			case R.id.sport_detail_success_comment:// 评论按钮
				if (!LoginChecker.checkLogin(this)) {
					Intent intent = new Intent(this,CommentActivity.class);
					intent.putExtra("activity_id", activity_id);
					startActivityForResult(intent, 1239);
			}
				break;
			case R.id.home_titltbar_leftbt:// 返回
				finish();
				break;
			case R.id.home_titltba_rightbt_shared://分享
				 // The share button is disabled here; message 0 follows 300 ms later on
				 // detailHandler.
				 home_titltba_rightbt_shared.setClickable(false);
				 showShare();
				 detailHandler.sendEmptyMessageDelayed(0, 300);
				break;
			case R.id.home_titltba_rightbt_jubao:
				// Opens the report screen only when checkLogin returns false; otherwise nothing
				// happens.
				if (LoginChecker.checkLogin(this)) {
				
				}else{
					LogUtil.logDebug(this, "举报");
					startActivity(new Intent(this, ReportAndComplaintActivity.class).putExtra("activity_id", activity_id));
				}
				break;			
			}
	}

	ResultReceiver resultReceiver = new ResultReceiver(inputHandler) {

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			LogUtil.logDebug("zx", "resultCode:" + resultCode
					+ "InputMethodManager.RESULT_HIDDEN:"
					+ InputMethodManager.RESULT_HIDDEN);
			// Both branches do the same thing, so any result code from the input method opens the
			// share sheet and queues message 0.
			switch (resultCode) {
			case InputMethodManager.RESULT_HIDDEN:
				showShare();
				detailHandler.sendEmptyMessageDelayed(0, 300);
				break;
			default:
				showShare();
				 detailHandler.sendEmptyMessageDelayed(0, 300);
				break;
			}
		}

	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// Switches on the result code, not the request code; it selects the comments tab and
		// reloads from page 1.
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
	 * 改变参与人数 原因：有新人同意邀请或者申请者取消报名，需要改变参与人数
	 */
	public void changeApplyCount(final int i) {
		if(tv_sport_home_who_join!=null&&sportDetailBean!=null){
			apply_count += i;
			 tv_sport_home_who_join.setText(""+apply_count);
		}
	}
	
	/**发送评论**/
	protected void sendComment() {
		String commentContent = send_comment.getText().toString().trim();
		if(!TextUtils.isEmpty(commentContent))
		{
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			ll_send_comment.setVisibility(View.GONE);
			SendCommentRequest sendCommentRequest = new SendCommentRequest();
			if (TextUtils.isEmpty(activity_id)) {

			} else {
				LogUtil.logDebug("commentContent", "评论:"+commentContent);
				sendCommentRequest.sendComment(activity_id,commentContent,new EnigmaHttpCallback(){

			@Override
			public void onSuccess(String json) {
				LogUtil.logResponse(this, json);
				BaseInfo baseInfo = JsonUtils.fromJson(json, BaseInfo.class);
				if (baseInfo.code == 0) {
					stateUtils.show(LoadingState.STATE_SUCCESS,SportsDetailActivity.this, "评论成功");
					showingParticipants = false;			
					tv_join_content.setTextColor(Color.parseColor("#9d9d9d"));
					tv_sport_home_who_join.setTextColor(Color.parseColor("#191919"));
					tv_comment_content.setTextColor(Color.parseColor("#109e64"));
					tv_sport_home_who_comment.setTextColor(Color.parseColor("#109e64"));
					currentPage = 1;
					requestCommentListData();
					send_comment.setText("");
				} else {
					stateUtils.show(LoadingState.STATE_ERROR, SportsDetailActivity.this, baseInfo.msg);
				}
			}

			@Override
			public void onFailure(String res) {
				stateUtils.show(LoadingState.STATE_ERROR, SportsDetailActivity.this, "发布评论失败，请稍后重试");
			
			}
					
				});
				// The loading state is shown once the request is handed off; the callback's
				// success or error state then replaces it.
				stateUtils.show(LoadingState.STATE_LOADING, SportsDetailActivity.this, "正在加载，\n请稍候…");
			}
			
		} else {
			SingleToast.showToast("评论不能为空!");		
		}
		
	}

}
