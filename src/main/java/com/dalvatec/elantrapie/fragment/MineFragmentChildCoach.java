/*
 * Shows the signed-in user's coach profile, or a prompt to register as a coach. onCreateView
 * registers RefreshReceiver and calls initData, which fetches account info; initFragment then uses
 * coach_id to choose between the profile and the registration prompt. For a profile, requestData
 * fetches coach info with this fragment as the callback, and onSuccess routes the response by
 * refresh_type to loadData (text fields) and LoadViewPager (image carousel with dots). The
 * carousel auto-advances through SWITCH_IMAGE messages on handler, delayed 3000 ms; touches, page
 * changes and onStart/onStop remove or repost them.
 */
package com.dalvatec.elantrapie.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.CoachDetailPagerAdapter;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.CoachInfoBean;
import com.dalvatec.elantrapie.bean.Experience;
import com.dalvatec.elantrapie.bean.ImageInfo;
import com.dalvatec.elantrapie.bean.LoginInfo;
import com.dalvatec.elantrapie.http.CoachInfoRequest;
import com.dalvatec.elantrapie.http.GetAccountInfoRequest;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.ui.CoachEditImageActivity;
import com.dalvatec.elantrapie.ui.CoachInfoEditActivity;
import com.dalvatec.elantrapie.ui.CoachTypeSelectActivity;
import com.dalvatec.elantrapie.util.DateUtils;
import com.dalvatec.elantrapie.util.DensityUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.util.getimage.ViewPagerActivity;
import com.dalvatec.elantrapie.view.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MineFragmentChildCoach extends Fragment implements View.OnClickListener,EnigmaHttpCallback{
	/**
	 * Message code for the delayed carousel step; sendSwitchImageMessage posts it and
	 * removeSwitchImageMessage cancels it.
	 */
	static final int SWITCH_IMAGE = 1;
	/**
	 * Created with this fragment; once a profile is shown it is also stored in PieApplication's
	 * CoachHomepagerHelperHandler.
	 */
	Handler handler = new MineCoachHandler(this);
	private View mainView;
	private LinearLayout ll_dots;
	private ImageView iv_coach_detail_icon , tv_coach_detail_sex;
	private TextView tv_coach_detail_name , tv_coach_detail_age , tv_coach_detail_sport , tv_coach_detail_teaching_age 
		, tv_coach_detail_introduce , tv_coach_detail_experience , tv_coach_detail_price ,
		tv_coach_detail_address , tv_coach_detail_stadiums;
	/**
	 * The list that the pager adapters are built from. LoadViewPager clears and refills it in
	 * place, and onPageSelected and switchImage read its size.
	 */
	private List<ImageInfo> image_list = new ArrayList<ImageInfo>();
	private TextView coach_check_status_tv;
	public static final String SP = "resfreshImage";
	/**
	 * Intent action that RefreshReceiver is registered for in onCreateView.
	 */
	public static final String refreshFilter = "MineFragmentChildCoach.refreshFilter";
	MyViewPager coachDetailViewPager;
	CoachDetailPagerAdapter coachDetailPagerAdapter;
	ScrollView scrollView_container;
	LinearLayout child_coach_reg_ll;
	private ImageButton home_titltba_rightbt;
	private View viewGroup;
	
	/**
	 * Templates are filled by String.format in boldFont and hangFont, and the results are rendered
	 * with Html.fromHtml.
	 */
	public static final String BOLD_FONT = "<strong>%s</strong>";
	public static final String HANG_FONT = "<font style = \"line-height:2\" >%s</font>";
	public static final String HANG_ONE_FONT="<p style = \"padding-bottom:20px\" >%s</p><br>";
	
	/**
	 * halfPageSize (500000) is the pager's starting item. onPageSelected maps a position to an
	 * image with modulo, e.g. 500001 % 3 = 0 with three images.
	 */
	public static int pageSize = 1000000;
	public static int halfPageSize = pageSize/2;
	private Context context;
	private CoachInfoBean coachInfoBean;
	private RefreshReceiver mBroadcast;

	/**
	 * On the broadcast, refetches account info. On code 0 it caches the JSON, clears
	 * canRefreshMineCoach and repeats initFragment's profile setup without checking coach_id. It
	 * also schedules an auto-advance immediately.
	 */
	class RefreshReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			GetAccountInfoRequest accountInfoRequest = new GetAccountInfoRequest();
			accountInfoRequest.getAccountInfo(new EnigmaHttpCallback() {
				
				@Override
				public void onSuccess(String result) {
					LoginInfo loginInfo = JsonUtils.fromJson(result, LoginInfo.class);
					if (loginInfo.code == 0) {
						PreferenceUtils.saveString("userDetailInfo", result);
						PreferenceUtils.saveBoolean("canRefreshMineCoach", false);
						isCan = true;
						scrollView_container.setVisibility(View.VISIBLE);
						child_coach_reg_ll.setVisibility(View.GONE);
						PieApplication.getInstance().CoachHomepagerHelperHandler = handler;
						initView();
						coachDetailViewPager.setAdapter(coachDetailPagerAdapter);
						coachDetailViewPager.setCurrentItem(halfPageSize);
						coachDetailViewPager.setOnPageChangeListener(mOnPageChangeListener);
						requestData();
						sendSwitchImageMessage();
					}
				}
				
				@Override
				public void onFailure(String errorMsg) {
					
				}
			});
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.child_coach_layout, container, false);
		// A recreated view would otherwise register a second receiver. On first creation
		// mBroadcast is null, so this is skipped; it must run before context is replaced.
		if (mBroadcast != null) {
			context.unregisterReceiver(mBroadcast);
		}
		context = getActivity();
		
		mBroadcast = new RefreshReceiver();
		IntentFilter intentFilter = new IntentFilter(refreshFilter);
		// Registered on the activity context; onDestroy unregisters it.
		context.registerReceiver(mBroadcast, intentFilter);
		
		scrollView_container = (ScrollView)mainView.findViewById(R.id.scrollView_container);
		child_coach_reg_ll = (LinearLayout)mainView.findViewById(R.id.child_coach_reg_ll);
		
		// 编辑按钮在本页的标题栏里
		home_titltba_rightbt = (ImageButton)mainView.findViewById(R.id.home_titltba_rightbt);
		home_titltba_rightbt.setOnClickListener(this);
		// Shares image_list, so refilling that list in LoadViewPager changes what this adapter
		// shows.
		coachDetailPagerAdapter = new CoachDetailPagerAdapter(image_list, context, onTouchListener);
		// Runs last because its callback touches scrollView_container, child_coach_reg_ll and
		// mainView, which are bound above.
		initData();
		return mainView;
	}
	
	/**
	 * On code 0 this calls initFragment and then caches the raw JSON under "userDetailInfo". A
	 * non-zero code shows the server's msg, and a network failure shows a generic toast.
	 */
	private void initData() {
		GetAccountInfoRequest accountInfoRequest = new GetAccountInfoRequest();
		accountInfoRequest.getAccountInfo(new EnigmaHttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				LoginInfo loginInfo = JsonUtils.fromJson(result, LoginInfo.class);
				if (loginInfo.code == 0) {
					initFragment(loginInfo);
					PreferenceUtils.saveString("userDetailInfo", result);
				}else{
					SingleToast.showToast(loginInfo.msg);
				}
			}
			@Override
			public void onFailure(String errorMsg) {
				SingleToast.showToast("网络异常");
			}
		});
		
	}
	/**
	 * Failure path of the CoachInfoRequest started in requestData, since this fragment is that
	 * request's callback.
	 */
	@Override
	public void onFailure(String errorMsg) {
		SingleToast.showToast("获取教练信息失败，请稍后重试");
	}
	@Override
	public void onStart() {
		LogUtil.debug(this, "onStart方法执行");
		super.onStart();
		// isCan is true only while the profile is shown, so the registration prompt never starts
		// the timer. onStop cancels pending steps.
		if(isCan){
			sendSwitchImageMessage();
		}
	}
	@Override
	public void onStop() {
		LogUtil.debug(this, "onStop方法执行");
		super.onStop();
		removeSwitchImageMessage();
	}
	/**
	 * Keeps the parsed bean in coachInfoBean for onClick. refresh_type 0 redraws both text and
	 * carousel and stays 0. Type 2 redraws only text and type 3 only the carousel; both reset to 0
	 * so the next response redraws everything. Any other value changes nothing.
	 */
	@Override
	public void onSuccess(String result) {
		LogUtil.info(this, result);
		coachInfoBean = JsonUtils.fromJson(result, CoachInfoBean.class);
		if (coachInfoBean != null && coachInfoBean.code == 0) {
			switch (refresh_type) {
			case 0:
				loadData(coachInfoBean);
				LoadViewPager(coachInfoBean.body.image_list);
				break;
			case 2:
				//刷新教练信息
				loadData(coachInfoBean);
				refresh_type = 0;
				break;
			case 3:
				//刷新轮播图
				LoadViewPager(coachInfoBean.body.image_list);
				refresh_type=0;
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Builds one dot per image, each after the first with a 3 dp left margin, and selects dot 0. A
	 * null list is treated as empty; an empty list leaves no dots and keeps the old dots array.
	 */
	private void LoadViewPager(List<ImageInfo> list) {
		ll_dots.removeAllViews();
		if(list == null){
			list = new ArrayList<ImageInfo>();
		}else if(list.size()>0){
			dots = new ImageView[list.size()];
			for (int i = 0; i < list.size(); i++) {
				//设置点
				dots[i] = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				if(i != 0){
					params.leftMargin = DensityUtils.dpToPx(3.0F);
				}
				dots[i].setLayoutParams(params);
				dots[i].setImageResource(R.drawable.selector_dot);
				ll_dots.addView(dots[i]);
			}
			setDot(0);
		}
		
		// Refilled in place rather than replaced, because the adapters hold this same list object.
		image_list.clear();
		image_list.addAll(list);

		coachDetailViewPager.setAdapter(new CoachDetailPagerAdapter(image_list, context, onTouchListener));
		// Jumps to the middle item without animation and then schedules the next auto-advance.
		coachDetailViewPager.setCurrentItem(halfPageSize, false);
		
		sendSwitchImageMessage();
	}
	/**
	 * 显示教练信息
	 */
	private void loadData(CoachInfoBean infoBean) {
		CoachInfoBean.Body body = infoBean.body;
		/*审核状态 */
		switch (body.check_status) {
		case 1:
			coach_check_status_tv.setText("审核通过");
			break;
		case 3:
			coach_check_status_tv.setText("审核未通过");
			break;
		default:
			coach_check_status_tv.setText("审核中...");
			break;
		}
		ImageLoader.getInstance().displayImage(body.avatar,iv_coach_detail_icon, ImageLoaderOptions.coach_circle_options);
		// Only gender 1 gets the male icon; any other value gets the other drawable.
		tv_coach_detail_sex.setImageResource(body.gender == 1 ? R.drawable.man_icon : R.drawable.sex);
		tv_coach_detail_name.setText(body.real_name);
		tv_coach_detail_age.setText(body.age);
		tv_coach_detail_sport.setText(body.teaching_sport);
		tv_coach_detail_teaching_age.setText(body.note);
		
		/*简介处理*/
		if (body.introduce == null || "".equals(body.introduce)) {
			tv_coach_detail_introduce.setVisibility(View.GONE);
		}else{
			tv_coach_detail_introduce.setVisibility(View.VISIBLE);
			tv_coach_detail_introduce.setText(body.introduce.trim());
		}
		
		/*经历*/
		List<Experience> experienceList = body.experience;
		StringBuilder experience = new StringBuilder();
		if (experienceList.size() > 0) {
			tv_coach_detail_experience.setVisibility(View.VISIBLE);
			for (int i = 0; i < experienceList.size(); i++) {
				if(i == 0){
					experience.append(boldFont(DateUtils.formatDateDots(experienceList.get(i).start_time) + "-" +
							DateUtils.formatDateDots(experienceList.get(i).end_time))).
					append("<br>").append(experienceList.get(i).place);
				}else{
					experience.append("<br>").append(boldFont(DateUtils.formatDateDots(experienceList.get(i).start_time) + "-" +
							DateUtils.formatDateDots(experienceList.get(i).end_time))).
					append("<br>").append(experienceList.get(i).place);
				}
			}
			tv_coach_detail_experience.setText(Html.fromHtml(experience.toString()));
		}else{
			tv_coach_detail_experience.setVisibility(View.GONE);
		}
		/*场地*/
		switch (body.address) {
		case 1:
			tv_coach_detail_address.setText("其他场地（学院承担场地费）");
			break;
		case 2:
			tv_coach_detail_address.setText("教练驻场场馆（免除学院场地费）");
			break;
		case 3:
			tv_coach_detail_address.setText("教练驻场场馆（学院承担场地费）");
			break;
		}
		tv_coach_detail_stadiums.setText(body.stadiums);
		
		/*个人价格区域*/
		StringBuilder priceStr = new StringBuilder();
		if(body.price_list.size() != 0){
			tv_coach_detail_price.setVisibility(View.VISIBLE);
			CoachInfoBean.Body.Price price = body.price_list.get(0);
			if (price.price_private != 0){
				priceStr.append(boldFont("私人教授")+"  "+(int)(price.price_private)+"元/小时<br>");
			}
			if (price.price_group != 0){
				priceStr.append(boldFont("团体教授")+"  "+(int)(price.price_group)+"元/小时<br>");
			}
			if (priceStr.length() > 0) {
				priceStr.setLength(priceStr.length() - "<br>".length());
			}
			LogUtil.debug(this, "sb.toString():" + priceStr.toString());
			tv_coach_detail_price.setText(Html.fromHtml(priceStr.toString()));
		}else{
			tv_coach_detail_price.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Pauses auto-advance while a finger is down and resumes it on release or an outside touch.
	 * Returning false lets the event still reach the pager.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				removeSwitchImageMessage();
				break;
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
				sendSwitchImageMessage();
				break;
			}
			return false;
		}
	};
	
	/**
	 * Each call adds a new delayed message; it does not replace one already pending.
	 */
	final void sendSwitchImageMessage() {
		if(handler != null){
			handler.sendEmptyMessageDelayed(SWITCH_IMAGE, 3000);
		}
	}
	
	final void removeSwitchImageMessage() {
		if(handler != null){
			handler.removeMessages(SWITCH_IMAGE);
		}
	}

	/**
	 * Advances one item and wraps to 0 after the adapter's last item. It moves only when there is
	 * more than one image; otherwise it turns off scrolling. It always schedules the next step.
	 */
	protected void switchImage() {
		int next = coachDetailViewPager.getCurrentItem();
		if(coachDetailViewPager.getAdapter() == null){
			return;
		}
		if (next == coachDetailViewPager.getAdapter().getCount()-1) {
			next = 0;
		} else {
			next++;
		}
		if (image_list.size() > 1) {
			coachDetailViewPager.setCanScroll(true);
			coachDetailViewPager.setCurrentItem(next);
		}else{
			coachDetailViewPager.setCanScroll(false);
		}
		sendSwitchImageMessage();
	}
	
	/**
	 * The response arrives in this fragment's onSuccess or onFailure.
	 */
	final void requestData() {
		CoachInfoRequest infoRequest = new CoachInfoRequest();
		infoRequest.getCoachInfo(this);
	}
	public static String boldFont(String str) {
		return String.format(BOLD_FONT, str);
	}
	public static String hangFont(String str) {
		return String.format(HANG_FONT, str);
	}
	
	/**
	 * 初始化组件
	 */
	final void initView() {
		iv_coach_detail_icon = (ImageView)mainView.findViewById(R.id.iv_coach_detail_icon11);
		iv_coach_detail_icon.setOnClickListener(this);
		tv_coach_detail_sex = (ImageView)mainView.findViewById(R.id.tv_coach_detail_sex11);
		tv_coach_detail_name = (TextView)mainView.findViewById(R.id.tv_coach_detail_name11);
		tv_coach_detail_age = (TextView)mainView.findViewById(R.id.tv_coach_detail_age11);
		tv_coach_detail_sport = (TextView)mainView.findViewById(R.id.tv_coach_detail_sport11);
		tv_coach_detail_teaching_age = (TextView)mainView.findViewById(R.id.tv_coach_detail_teaching_age11);
		tv_coach_detail_introduce = (TextView)mainView.findViewById(R.id.tv_coach_detail_introduce11);
		tv_coach_detail_experience = (TextView)mainView.findViewById(R.id.tv_coach_detail_experience11);
		tv_coach_detail_price = (TextView)mainView.findViewById(R.id.tv_coach_detail_price11);
		tv_coach_detail_address = (TextView)mainView.findViewById(R.id.tv_coach_detail_address11);
		tv_coach_detail_stadiums = (TextView)mainView.findViewById(R.id.tv_coach_detail_stadiums11);
		coach_check_status_tv = (TextView)mainView.findViewById(R.id.coach_check_status_tv);
		coachDetailViewPager = (MyViewPager)mainView.findViewById(R.id.coach_detail_viewpager11);
		ll_dots = (LinearLayout)mainView.findViewById(R.id.ll_dots11);
		
		TextView coach_edit_image_bt = (TextView)mainView.findViewById(R.id.coach_edit_image_bt);
		coach_edit_image_bt.setOnClickListener(this);
		coach_edit_image_bt.setAlpha(0.8f);
	}
	int refresh_type = 0;
//0 为默认刷新全部
//2 判断刷新的方式为：刷新教练数据
//3 判断刷新的方式为：刷新轮播图
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		context.unregisterReceiver(mBroadcast);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ib_coach_detail_message:
			if(coachInfoBean != null && coachInfoBean.code == 0){
				if(PreferenceUtils.readBoolean("login_state", false)){
					if(RongManager.getInstance().isConnected()){
						RongManager.getInstance().startPrivateChat(context, coachInfoBean.body.account_id + "" , coachInfoBean.body.real_name);
					}else{
						SingleToast.showToast("登录异常，请重试");
					}
				}else{
					SingleToast.showToast("您还未登录，请先登录");
				}
			}
			break;
		case R.id.ib_coach_detail_callphone:
			if(coachInfoBean != null && coachInfoBean.code == 0){
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+coachInfoBean.body.phone)); 
				startActivity(intent);
			}
			break;
		case R.id.coach_edit_image_bt:{
			if(coachInfoBean != null && coachInfoBean.code == 0){
				// A null list is replaced so the extra passed to CoachEditImageActivity is always
				// a list.
				if(coachInfoBean.body.image_list == null){
					coachInfoBean.body.image_list = new ArrayList<ImageInfo>();
				}
				Intent intent = new Intent(context, CoachEditImageActivity.class);
				intent.putExtra("image_list", (Serializable)coachInfoBean.body.image_list);
				startActivity(intent);
			}
			break;
		}
		case R.id.iv_coach_detail_icon11:
		{
			if (coachInfoBean != null && coachInfoBean.code == 0
					&& coachInfoBean.body.avatar != null && !"".equals(coachInfoBean.body.avatar)) {
				List<String> urls = new ArrayList<>();
				urls.add("");
				urls.add(coachInfoBean.body.avatar);
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", (Serializable)urls);
				bundle.putInt("position", 0);
				Intent mIntent = new Intent(context, ViewPagerActivity.class);
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			}
			break;
		}
		case R.id.register_coach_button:
		{
			// Sets the flag before opening type selection; RefreshReceiver's success path sets it
			// back to false.
			PreferenceUtils.saveBoolean("canRefreshMineCoach", true);
			startActivity(new Intent(getActivity(), CoachTypeSelectActivity.class));
			break;
		}
		case R.id.home_titltba_rightbt:
		{
			// The edit action needs only a non-null body; it does not check the response code.
			if (coachInfoBean != null && coachInfoBean.body != null) {
				Intent intent2 = new Intent(context, CoachInfoEditActivity.class);
				intent2.putExtra("coachInfoBean.body", coachInfoBean.body);
				startActivity(intent2);
			}
			break;
		}
		}
		
	}

	private ImageView currentDot;
	ImageView []dots;  
	
	/**
	 * Set by initFragment and RefreshReceiver; read by onStart to decide whether to restart the
	 * timer.
	 */
	boolean isCan = false;
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {  
		 @Override    
		  public void onPageScrollStateChanged(int arg0) {   
		 }    
		   @Override    
		 public void onPageScrolled(int arg0, float arg1, int arg2) {   
		 }  
		    @Override    
		public void onPageSelected(int position) {
		     removeSwitchImageMessage();
		     sendSwitchImageMessage();
		     int index=0;
		     if(image_list.size() > 0){
		    	 index = position%image_list.size();
		    	 setDot(index);
		     }
		 }};  
		 
		 /**
		  * 选中点为选中状态
		  * @param index
		  */
		 final void setDot(int index){
			 if(currentDot != null){
				 currentDot.setSelected(false);
			 }
			 currentDot = dots[index];
			 currentDot.setSelected(true);
		 }
	/**
	 * A non-empty coach_id shows the profile; otherwise it shows the registration prompt, saves 1
	 * under "MineFragmentCurrentItem" and wires the register button. Unlike RefreshReceiver, the
	 * profile path does not schedule an auto-advance here; LoadViewPager does that once images
	 * arrive.
	 */
	protected void initFragment(LoginInfo loginInfo) {
		if ((loginInfo.code == 0 && loginInfo.body != null && loginInfo.body.coach_id!= null && !"".equals(loginInfo.body.coach_id))) {
			isCan = true;
			scrollView_container.setVisibility(View.VISIBLE);
			child_coach_reg_ll.setVisibility(View.GONE);
			PieApplication.getInstance().CoachHomepagerHelperHandler = handler;
			initView();
			coachDetailViewPager.setAdapter(coachDetailPagerAdapter);
			coachDetailViewPager.setCurrentItem(halfPageSize);
			coachDetailViewPager.setOnPageChangeListener(mOnPageChangeListener);
			requestData();
		}else{
			isCan = false;
			child_coach_reg_ll.setVisibility(View.VISIBLE);
			scrollView_container.setVisibility(View.GONE);
			PreferenceUtils.saveInt("MineFragmentCurrentItem", 1);
			Button register_coach_button = (Button) mainView.findViewById(R.id.register_coach_button);
			register_coach_button.setOnClickListener(this);
		}
	}
}
