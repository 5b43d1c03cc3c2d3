/*
 * Builds the coach screen: it inflates the layout, shows the stored city in the title bar, wires
 * the sport grid and three buttons, then requests the page data. A successful response is parsed
 * into coachFragmentBean, and the sport list, grid height, image carousel with its dots, and up to
 * three recommended-coach cards are filled from it. Taps open CoachListActivity or
 * CoachDetailActivity with extras read from that shared response. A Handler posts a SWITCH_IMAGE
 * message 3000 ms after onStart, each switchImage call posts the next one, and onStop removes any
 * pending message.
 */
package com.dalvatec.elantrapie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.CoachGridAdapter;
import com.dalvatec.elantrapie.adapter.CoachPagerAdapter;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.CoachFragmentBean;
import com.dalvatec.elantrapie.http.CoachFragmentRequest;
import com.dalvatec.elantrapie.ui.CoachDetailActivity;
import com.dalvatec.elantrapie.ui.CoachListActivity;
import com.dalvatec.elantrapie.util.DensityUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CoachFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,EnigmaHttpCallback{
	public static final String TAG = "CoachFragment";
	private View coachView;
	private ViewPager coachViewPager;
	/**
	 * Shared with CoachGridAdapter, so a grid position is also an index into this list when
	 * building the list-screen extras.
	 */
	private List<CoachFragmentBean.SportType> sportTypeList=new ArrayList<CoachFragmentBean.SportType>();
    private GridView coachGridView;
    private CoachGridAdapter coachGridAdapter;
    /**
     * Rebuilt by LoadViewPager with one entry per carousel image; setDot indexes into it, so a
     * position must be below its length.
     */
    ImageView[] dots;
    /**
     * Remembered so setDot can clear the previous selection before marking the new one.
     */
    private ImageView currentDot;
    /**
     * Last parsed response; onClick reads recommend_list from it, and card listeners are only set
     * inside LoadData after a successful parse.
     */
    private CoachFragmentBean coachFragmentBean;
    
    
	/**
	 * The three buttons all open CoachListActivity with no extras. The three cards open
	 * CoachDetailActivity with the coach_id of recommend_list entry 0, 1 or 2, matching card
	 * order.
	 */
	public void onClick(View v){
		switch(v.getId()){
		case R.id.btn_appoint_coach:
			startActivity(new Intent(this.getActivity(), CoachListActivity.class));
			break;
		case R.id.btn_partner_coach:
			startActivity(new Intent(this.getActivity(), CoachListActivity.class));
			break;
		case R.id.btn_judge_coach:
			startActivity(new Intent(this.getActivity(), CoachListActivity.class));
			break;
		case R.id.ll_coach_one_detail:
			Intent intent=new Intent();
			intent.setClass(getActivity(), CoachDetailActivity.class);
			intent.putExtra("coach_id", coachFragmentBean.body.recommend_list.get(0).coach_id);
			startActivity(intent);
			break;
		case R.id.ll_coach_two_detail:
			Intent intent2=new Intent();
			intent2.setClass(getActivity(), CoachDetailActivity.class);
			intent2.putExtra("coach_id", coachFragmentBean.body.recommend_list.get(1).coach_id);
			startActivity(intent2);
			break;
		case R.id.ll_coach_three_detail:
			Intent intent3=new Intent();
			intent3.setClass(getActivity(), CoachDetailActivity.class);
			intent3.putExtra("coach_id", coachFragmentBean.body.recommend_list.get(2).coach_id);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is attached by the fragment manager.
		// coachView must be set before initTitleBar and initView, which look up children on it.
		// The request comes last, so the grid adapter already exists when onSuccess calls
		// notifyDataSetChanged.
		coachView=inflater.inflate(R.layout.coach_fragment_layout, container,false);
		initTitleBar();
		initView();
		requestData();
		return coachView;
	}

	/**
	 * 请求教练页数据
	 */
	private void requestData() {
		// This fragment is the callback, so the reply arrives in onSuccess or onFailure.
		new CoachFragmentRequest().getHomepage(this);
	}
	
	/**
	 * 	初始化控件
	 */
	private void initView(){
		// 运动项目网格
		coachGridView=(GridView)coachView.findViewById(R.id.coach_fragment_sport_gridview);
		// The adapter keeps this same list instance. onSuccess refills it rather than replacing
		// it, so notifyDataSetChanged shows the new items.
		coachGridAdapter=new CoachGridAdapter(sportTypeList);
		coachGridView.setAdapter(coachGridAdapter);
		coachGridView.setOnItemClickListener(this);
		coachViewPager=(ViewPager)coachView.findViewById(R.id.coach_viewpager);
		Button btnAppointCoach=(Button)coachView.findViewById(R.id.btn_appoint_coach);
		btnAppointCoach.setOnClickListener(this);
		Button btnPartnerCoach=(Button)coachView.findViewById(R.id.btn_partner_coach);
		btnPartnerCoach.setOnClickListener(this);
		Button btnJudgeCoach=(Button)coachView.findViewById(R.id.btn_judge_coach);
		btnJudgeCoach.setOnClickListener(this);
	}
	
	private void initTitleBar() {
		TextView homeTitleBar=(TextView)coachView.findViewById(R.id.home_titlebar_text);
		ImageButton homeTitleLeft=(ImageButton)coachView.findViewById(R.id.home_titltbar_leftbt);
		ImageButton homeTitleRight=(ImageButton)coachView.findViewById(R.id.home_titltba_rightbt);
		TextView homeTitleLeftText=(TextView)coachView.findViewById(R.id.home_titltbar_lefttv);
	    homeTitleBar.setText("约教练");
		homeTitleLeft.setVisibility(View.GONE);
		homeTitleRight.setVisibility(View.GONE);
		// The city saved under the "city" preference key takes the place of the hidden left
		// button.
		String strCity=PreferenceUtils.readString("city", "");
		LogUtil.debug(this, "coachfragment:city:"+strCity);
		homeTitleLeftText.setText(strCity);
		homeTitleLeftText.setTextSize(16);
		homeTitleLeftText.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 运动类型列表点击item事件
		Intent intent= new Intent(getActivity(), CoachListActivity.class);
		// Safe to index by position because the adapter was built on this same list instance.
		intent.putExtra("sport_type_id", sportTypeList.get(position).id);
		intent.putExtra("sport_type_name", sportTypeList.get(position).name);
		startActivity(intent);
	}
	@Override
	public void onSuccess(String json) {
		LogUtil.info(this,json);
		coachFragmentBean=JsonUtils.fromJson(json, CoachFragmentBean.class);
		// A null parse result leaves the screen unchanged, with no toast.
		if(coachFragmentBean!=null){
			if (coachFragmentBean.code == 0) {//正常返回数据
				// This check only guards the debug log; LoadData does its own size checks.
				if (!coachFragmentBean.body.recommend_list.isEmpty()) {
					LogUtil.debug(this,"教练名称:"+coachFragmentBean.body.recommend_list.get(0).real_name);
				}
				// The list outlives the view, which is built again when the tab comes back.
				sportTypeList.clear();
				for (int i = 0; i < coachFragmentBean.body._type_list.size(); i++) {
					sportTypeList.add(coachFragmentBean.body._type_list.get(i));
				}
				// The grid is resized after the notify, so the measurement uses the refreshed item
				// count.
				coachGridAdapter.notifyDataSetChanged();
				setGridViewHeightBasedOnChildren(coachGridView);
				// Carousel and cards are filled only on code 0; any other code shows the server
				// message instead.
				LoadViewPager(coachFragmentBean.body.image_list);
				LoadData(coachFragmentBean.body.recommend_list);
			} else {
				SingleToast.showToast(coachFragmentBean.msg);
			}
		}
	}
	/**
	 * 加载数据
	 * @param recommendCoach
	 */
	private void LoadData(List<CoachFragmentBean.RecommendCoach> recommendCoach){
		// Card one needs at least one coach; cards two and three need more than one and more than
		// two. With two coaches, cards one and two are filled and made visible, while card three's
		// views are looked up but left untouched.
		if(recommendCoach.size()!=0){
			ImageView ioneIcon=(ImageView)coachView.findViewById(R.id.iv_one_coach_icon);
			TextView ioneCoachName=(TextView)coachView.findViewById(R.id.tv_one_coach_name);
			TextView ioneCoachSport=(TextView)coachView.findViewById(R.id.tv_one_coach_sport);
			TextView ioneCoachJob=(TextView)coachView.findViewById(R.id.tv_one_coach_job);
			CoachFragmentBean.RecommendCoach one=recommendCoach.get(0);
			ImageLoader.getInstance().displayImage(one.avatar,ioneIcon,ImageLoaderOptions.coach_circle_options);
			ioneCoachName.setText(one.real_name);
			ioneCoachSport.setText(one.teaching_sport);
			// A teaching_age of 5 gives "执教5年".
			ioneCoachJob.setText("执教"+one.teaching_age+"年");
			LinearLayout llOne=(LinearLayout)coachView.findViewById(R.id.ll_coach_one_detail);
			llOne.setVisibility(View.VISIBLE);
			llOne.setOnClickListener(this);
			ImageView itwoIcon=(ImageView)coachView.findViewById(R.id.iv_two_coach_icon);
			TextView itwoCoachName=(TextView)coachView.findViewById(R.id.tv_two_coach_name);
			TextView itwoCoachSport=(TextView)coachView.findViewById(R.id.tv_two_coach_sport);
			TextView itwoCoachJob=(TextView)coachView.findViewById(R.id.tv_two_coach_job);
			if(recommendCoach.size()>1){
				CoachFragmentBean.RecommendCoach two=recommendCoach.get(1);
				ImageLoader.getInstance().displayImage(two.avatar,itwoIcon,ImageLoaderOptions.coach_circle_options);
				itwoCoachName.setText(two.real_name);
				itwoCoachSport.setText(two.teaching_sport);
				itwoCoachJob.setText("执教"+two.teaching_age+"年");
				LinearLayout llTwo=(LinearLayout)coachView.findViewById(R.id.ll_coach_two_detail);
				llTwo.setVisibility(View.VISIBLE);
				llTwo.setOnClickListener(this);
			}
			ImageView ithreeIcon=(ImageView)coachView.findViewById(R.id.iv_three_coach_icon);
			TextView ithreeCoachName=(TextView)coachView.findViewById(R.id.tv_three_coach_name);
			TextView ithreeCoachSport=(TextView)coachView.findViewById(R.id.tv_three_coach_sport);
			TextView ithreeCoachJob=(TextView)coachView.findViewById(R.id.tv_three_coach_job);
			if(recommendCoach.size()>2){
			    CoachFragmentBean.RecommendCoach three=recommendCoach.get(2);
			    ImageLoader.getInstance().displayImage(three.avatar,ithreeIcon,ImageLoaderOptions.coach_circle_options);
			    ithreeCoachName.setText(three.real_name);
			    ithreeCoachSport.setText(three.teaching_sport);
			    ithreeCoachJob.setText("执教"+three.teaching_age+"年");
			    LinearLayout llThree=(LinearLayout)coachView.findViewById(R.id.ll_coach_three_detail);
			    llThree.setVisibility(View.VISIBLE);
			    llThree.setOnClickListener(this);
			}
		}
		
	}
	/**
	 * 加载ViewPager
	 * @param Image_list
	 */
	private void LoadViewPager(List<CoachFragmentBean.ImageUrl> Image_list){
		// 设置有多少个点
		LinearLayout llDots = (LinearLayout) coachView.findViewById(R.id.ll_dots);
		// There is one dot per image. Without images there are no dots and no pages to show.
		dots = new ImageView[Image_list.size()];
		for (int i = 0; i < Image_list.size(); i++) {
			dots[i] = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i != 0) {
				// 从第二个点开始设置左边距
				params.leftMargin = DensityUtils.dpToPx(3.0F);
			}
			dots[i].setLayoutParams(params);
			// 每个点都是通过"点"状态选择器选择的
			dots[i].setImageResource(R.drawable.selector_dot);
			llDots.addView(dots[i]);
		}
		// Returning here avoids setDot(0) reading a missing dots[0]; the pager also gets no
		// adapter, so switchImage will not advance or reschedule.
		if (dots.length == 0) {
			return;
		}
		// 默认选中第一个
		setDot(0);
		coachViewPager.setAdapter(new CoachPagerAdapter(Image_list, this.getActivity(), onTouchListener));
		coachViewPager.setOnPageChangeListener(mOnPageChangeListener);
		// 从中间位置开始，这样前后都可以滑动
		coachViewPager.setCurrentItem(halfPageSize);
	}
	
	//设置为大的页码，这样就可以无限滚动了
	public static int pageSize = (int) 1e6;
	//中间位置
	public static int halfPageSize = pageSize / 2;
	/**
	 * The what-code for the auto-advance message; removeSwitchImageMessage cancels only this code.
	 */
	static final int SWITCH_IMAGE = 0;
	/**
	 * Built with this fragment, which supplies the switchImage, setDot and message methods it can
	 * call.
	 */
	private Handler handler = new CoachAutoPlayHandler(this);
	@Override
	public void onStart() {
		LogUtil.debug(this, "onStart方法执行");
		super.onStart();
		// Each start queues one delayed advance; onStop removes pending ones, so the carousel does
		// not move while the fragment is stopped.
		sendSwitchImageMessage();
	}

	@Override
	public void onStop() {
		LogUtil.debug(this, "onStop方法执行");
		super.onStop();
		removeSwitchImageMessage();
	}

	final void sendSwitchImageMessage() {
		// The next image switch fires 3000 ms after this call.
		handler.sendEmptyMessageDelayed(SWITCH_IMAGE, 3000);
	}

	final void removeSwitchImageMessage() {
		handler.removeMessages(SWITCH_IMAGE);
	}

	@Override
	public void onFailure(String result) {
		SingleToast.showToast("获取教练信息失败，请稍后重试");
	}
	
	/**
	 * 轮播图事件
	 */
	ViewPager.OnPageChangeListener mOnPageChangeListener = new CoachPageChangeListener(this);
	/**
	 * 切换当前显示的图片
	 */
	protected void switchImage() {
		int currentItem = coachViewPager.getCurrentItem();
		// With no adapter or zero pages nothing is rescheduled, so auto-play stays off until the
		// next onStart. With a count of 4, page 3 wraps to 0, and page 1 goes to 2.
		if (coachViewPager.getAdapter() != null && coachViewPager.getAdapter().getCount() != 0) {
			if (currentItem == coachViewPager.getAdapter().getCount() - 1) {
				currentItem = 0;
			} else {
				currentItem++;
			}
			coachViewPager.setCurrentItem(currentItem);
			// Rescheduling after each switch keeps the 3000 ms chain going one message at a time.
			sendSwitchImageMessage();
		}
	}

	/**
	 * 显示点
	 * @param position
	 */
	final void setDot(int position) {
		// 先把前一次的点变成不选中
		if (currentDot != null) {
			currentDot.setSelected(false);
		}
		// position must be within dots, or this throws.
		currentDot = dots[position];
		// 再把当前的点设为选中
		currentDot.setSelected(true);
	}
	
	/**
	 * 手指触摸轮播图后，执行的操作
	 */
	View.OnTouchListener onTouchListener = new CoachTouchListener(this);
	
    /** 
     * 根据子项高度设置GridView的高度（两行）
     */  
    public void setGridViewHeightBasedOnChildren(GridView gridView) {        
        ListAdapter listAdapter = gridView.getAdapter();
        // Without an adapter the height is left as it was.
        if(listAdapter == null){
        	return;
        }
		int totalHeight = 0;
		int itemCount = listAdapter.getCount();

		if(itemCount != 0){
			// 读取一个item
			View item = listAdapter.getView(0, null, gridView);
			item.measure(0, 0);
			// 计算两行item的高度
			totalHeight = item.getMeasuredHeight() * 2;
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		LogUtil.debug(this, "totalHeight:"+totalHeight);
		// 14 dp of padding is added to two rows. An item 60 px tall on a screen where 14 dp is 28
		// px gives 148 px, and an empty grid gets just the padding.
		params.height = totalHeight + DensityUtils.dpToPx(14.0F);
		gridView.setLayoutParams(params);        
    }
}
