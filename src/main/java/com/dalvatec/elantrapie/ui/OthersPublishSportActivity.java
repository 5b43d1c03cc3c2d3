/*
 * Lists the sports activities published by the user whose id arrives as the "user_id" extra, page
 * by page in a pull-to-refresh list. requestData asks for page currentCount with 20 items per
 * page. This activity is itself the HTTP callback: onSuccess appends the items and records the
 * current page and the page count, while onFailure and empty pages step the page number back.
 * Results from screens opened for an item update that item's join status and redraw the list.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.ActivityListAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.OthersActivityListBean;
import com.dalvatec.elantrapie.http.OthersActivityRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * TA发布的约运动
 */
public class OthersPublishSportActivity extends BaseActivity implements
		View.OnClickListener, EnigmaHttpCallback {
	PullToRefreshListView refreshHomeListview;
	private ListView sportListView;
	/**
	 * Shared with the adapter, so every change must be followed by notifyDataSetChanged.
	 */
	List<OthersActivityListBean.ActivityInfo> activityList = new ArrayList<OthersActivityListBean.ActivityInfo>();
	private ActivityListAdapter adapter;
	/**
	 * Page count reported by the server; stays 0 until the first non-empty page arrives.
	 */
	private int totalCount = 0;
	/**
	 * Page number to request; starts at 1.
	 */
	int currentCount = 1;
	/**
	 * Read from preferences; -1 when no id is stored.
	 */
	private int currLoginUserID; // 登录的用户ID
	private int mUser_id; // 要查看的用户ID

	View.OnClickListener onClickListener = new OthersSportItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypublishsport);

		mUser_id = getIntent().getExtras().getInt("user_id");
		currLoginUserID = PreferenceUtils.readInt("id", -1);

		initView();
		requestData();
	}

	private void initView() {
		TextView mTitleName = (TextView) findViewById(R.id.home_titlebar_text);
		ImageButton mLeftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		ImageButton mRightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		mRightButton.setVisibility(View.GONE);
		mTitleName.setText("TA发布的约运动");
		mLeftButton.setOnClickListener(this);
		sportListView = initPullToRefreshListView();
		adapter = new ActivityListAdapter(activityList,
				OthersPublishSportActivity.this, onClickListener);
		sportListView.setAdapter(adapter);
	}

	private ListView initPullToRefreshListView() {
		refreshHomeListview = (PullToRefreshListView) findViewById(R.id.mypublishsport_listview);
		// BOTH enables pulling from the top as well as from the bottom of the list.
		refreshHomeListview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshHomeListview
				.setOnRefreshListener(new OthersPublishSportRefreshListener(this));
		ListView actualListView = refreshHomeListview.getRefreshableView();
		actualListView.setSelector(android.R.color.transparent);
		return actualListView;
	}

	final void requestData() {
		// A request goes out while nothing is known yet or the page to fetch is within the page
		// count. For example, with totalCount 3, page 3 is fetched, but page 4 only ends the
		// refresh and shows the "no more data" toast.
		if (activityList.size() == 0 || totalCount == 0 || currentCount == 0
				|| totalCount >= currentCount) {
			OthersActivityRequest requestHttp = new OthersActivityRequest();

			requestHttp.listOthersActivities(mUser_id, currentCount,
					20, OthersPublishSportActivity.this);
		} else {
			refreshHomeListview.onRefreshComplete();
			SingleToast.showToast("没有更多数据");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode. The "position" extra picks the item whose join_status is
		// set: 1 for result 3157 and 4 for result 3158. Any other code only redraws the list.
		switch (resultCode) {
		case 3157:
			int position = data.getIntExtra("position", -1);
			activityList.get(position).join_status = 1;
			break;

		case 3158:
			position = data.getIntExtra("position", -1);
			activityList.get(position).join_status = 4;
			break;

		default:
			break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标题栏的返回键的处理
		case R.id.home_titltbar_leftbt:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(String msg) {
		SingleToast.showToast("获取TA发布的约运动失败，请稍后重试");
		// Steps the page number back by one, never below 1, then ends the refresh animation.
		if (currentCount > 1) currentCount--;
		refreshHomeListview.onRefreshComplete();
	}

	@Override
	public void onSuccess(String what) {
		// Page 1 replaces the list instead of appending to it.
		if (currentCount == 1) {
			activityList.clear();
			adapter.notifyDataSetChanged();
		}

		OthersActivityListBean bean = JsonUtils.fromJson(what,
				OthersActivityListBean.class);
		if (bean.code == 0) {
			if (bean.body.activity_list != null
					&& bean.body.activity_list.size() > 0) {

				LogUtil.log(this, "status:" + bean.body.activity_list.get(0).status);
				activityList.addAll(bean.body.activity_list);
				adapter.notifyDataSetChanged();
				// Both counters are set only when the page has items. An empty page steps the page
				// number back.
				totalCount = bean.body.page_count; // 总页数
				currentCount = bean.body.page; // 当前页数
			} else if (currentCount > 1) {
				currentCount--;
			}
			refreshHomeListview.onRefreshComplete();
			
		} else {
			SingleToast.showToast(bean.msg);
			refreshHomeListview.onRefreshComplete();
		}
	}
}
