/*
 * Shows the people who applied to one activity, lets the organizer tick some or all of them, and
 * sends the chosen ids to the server. onCreate reads activity_id from the intent and requests the
 * candidate list; this activity is itself the callback that refills candidateList. Each tick is
 * stored in a UserInfo.flag, and selectCount tracks how many are set; it drives the count label
 * and whether submit is enabled. On submit the ids go out as one comma-separated string, and on
 * success a group status message is sent for the chosen users before the screen closes.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.ManageApplyAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.ApplyCandidateBean;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.ApplyCandidateListRequest;
import com.dalvatec.elantrapie.http.SelectApplyCandidateRequest;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理报名界面
 */
public class ManageApplySportActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,EnigmaHttpCallback{

	private ListView applyListView;
	
	private ManageApplyAdapter candidateAdapter;
	/**
	 * The same instance is given to ManageApplyAdapter, so replies refill it in place instead of
	 * replacing it.
	 */
	List<UserInfo> candidateList = new ArrayList<UserInfo>();
	String activity_id;
	
	private TextView tv_manage_apply_sport;
	private TextView tv_select_count;
	private TextView tv_nothing_data;
	private ImageView iv_select_all;
	
	/**
	 * Updated step by step in onClick and onItemClick rather than recounted from the flags.
	 */
	private int selectCount = 0;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_apply_sport);
		
		// Used by both the candidate-list request and the approve request.
		activity_id = getIntent().getStringExtra("activity_id");
		
		initView();
		requestData();
	}

	private void initView(){
		TextView top_title = (TextView)findViewById(R.id.home_titlebar_text);								
		ImageButton top_lefticon = (ImageButton)findViewById(R.id.home_titltbar_leftbt);	
		ImageButton top_righticon = (ImageButton)findViewById(R.id.home_titltba_rightbt);
		top_righticon.setVisibility(View.GONE);
		top_title.setText("管理报名");	
		top_lefticon.setOnClickListener(this);
		
		applyListView = (ListView)findViewById(R.id.lv_manage_apply_sport);
		candidateAdapter = new ManageApplyAdapter(candidateList);
		applyListView.setAdapter(candidateAdapter);
		applyListView.setOnItemClickListener(this);
		
		iv_select_all = (ImageView)findViewById(R.id.iv_select_all);
		tv_select_count = (TextView)findViewById(R.id.tv_select_count);
		tv_manage_apply_sport = (TextView)findViewById(R.id.tv_manage_apply_sport);
		tv_nothing_data = (TextView)findViewById(R.id.tv_nothing_data);
		
		iv_select_all.setOnClickListener(this);
		tv_manage_apply_sport.setOnClickListener(this);
	}
	
	private void requestData(){
		ApplyCandidateListRequest request = new ApplyCandidateListRequest();
		request.getCandidateList(activity_id, this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.home_titltbar_leftbt:
				finish();
				break;
			case R.id.iv_select_all:
				// Flips select-all, then copies its new state into every candidate's flag.
				iv_select_all.setSelected(!iv_select_all.isSelected());
				for(UserInfo userInfo  : candidateList){
					userInfo.flag = iv_select_all.isSelected();
				}
				if(iv_select_all.isSelected()){
					// Set from the list size, not from a count of earlier ticks: with 5
					// candidates, select-all gives 5 even if 2 were already ticked.
					selectCount = candidateList.size();
				}else{
					selectCount = 0;
				}
				tv_select_count.setText(selectCount + "");
				candidateAdapter.notifyDataSetChanged();
				// Submit is enabled here only when select-all is on and the list is not empty;
				// turning select-all off disables it.
				if(iv_select_all.isSelected() && selectCount > 0) {
					tv_manage_apply_sport.setEnabled(true);
				}else {
					tv_manage_apply_sport.setEnabled(false);
				}
				
				break;
			case R.id.tv_manage_apply_sport:
				StringBuilder sb = new StringBuilder();
				final List<UserInfo> selectedList = new ArrayList<UserInfo>();
				for(UserInfo child : candidateList){
					if(child.flag){
						// Each id is followed by a comma, so ids 3 and 8 become "3,8," with a
						// trailing comma.
						sb.append(child.id).append(",");
						selectedList.add(child);
					}
				}
				LogUtil.debug(this, "选择报名人的id:" + sb.toString());
				
				// Held in a final local so the anonymous callback can make the button clickable
				// again.
				final View selectSport = v;
				//调用接口
				v.setClickable(false);
				SelectApplyCandidateRequest candidateRequest = new SelectApplyCandidateRequest();
				candidateRequest.approveApplicants(activity_id, sb.toString(), new EnigmaHttpCallback() {
					
					@Override
					public void onSuccess(String response) {
						LogUtil.log(this, response);
						
						BaseInfo info = JsonUtils.fromJson(response, BaseInfo.class);
						if(info.code == 0){
							SingleToast.showToast("选择候选人成功");
							// Runs only after the server accepts the selection, and the screen
							// closes right after.
							RongManager.getInstance().sendGroupStatusMessage(activity_id, selectedList, 1);
							finish();
						}else{
							selectSport.setClickable(true);
							SingleToast.showToast(info.msg);
						}
					}
					
					@Override
					public void onFailure(String e) {
						selectSport.setClickable(true);
						SingleToast.showToast("选择候选人失败，请稍后重试");
					}
				});
				
				break;
		}
	}

	@Override
	public void onSuccess(String response) {
		LogUtil.log(this, response);
		ApplyCandidateBean bean = JsonUtils.fromJson(response, ApplyCandidateBean.class);
		
		if(bean.code == 0){
			// Cleared before adding so the list holds only the latest reply.
			candidateList.clear();
			candidateList.addAll(bean.body.candidate_list);
			
			// An empty reply hides the ListView and shows the no-data label instead.
			if(candidateList.size() == 0){
				tv_nothing_data.setVisibility(View.VISIBLE);
				applyListView.setVisibility(View.GONE);
			}else{
				tv_nothing_data.setVisibility(View.GONE);
				applyListView.setVisibility(View.VISIBLE);
				candidateAdapter.notifyDataSetChanged();
			}
			
		}else{
			SingleToast.showToast(bean.msg);
		}
		
	}

	@Override
	public void onFailure(String e) {
		SingleToast.showToast("获取报名列表失败，请稍后重试");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		UserInfo child = candidateList.get(position);
		// Updates both the data flag and this row's radio image directly, so the adapter is not
		// notified.
		child.flag = !child.flag;
		ImageView flagView = (ImageView) view.findViewById(R.id.iv_manage_apply_radio);
		flagView.setSelected(child.flag);
		
		// Each toggle moves the count by one; submit stays enabled while the count is above zero.
		if(child.flag){
			selectCount ++;
		}else{
			selectCount --;
		}
		tv_select_count.setText(selectCount + "");
		if(selectCount > 0) {
			tv_manage_apply_sport.setEnabled(true);
		}else {
			tv_manage_apply_sport.setEnabled(false);
		}
		
	}
	
}
