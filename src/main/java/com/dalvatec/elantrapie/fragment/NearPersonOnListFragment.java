/*
 * Shows nearby users in a pull-to-refresh list, page by page. getDates requests currentPage using
 * NearFragment's static gender and sport filters, replaces the users on page 1 and appends on
 * later pages, then stores the page count and page number the server returns. A receiver for
 * initDataAction, registered in onCreateView, calls getDates when the parent broadcasts. Pulls in
 * either direction post a NearPersonRefreshTask to the main thread.
 */
package com.dalvatec.elantrapie.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.NearUserAdapter;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.NearUserListBean;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.NearUserListRequest;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近页面的，列表Fragment
 * 
 */
@SuppressLint("ValidFragment")
public class NearPersonOnListFragment extends Fragment {
	/**
	 * Action sent by NearFragment; both this list and the map's LocationReceiver listen for it.
	 */
	public static String initDataAction= "NearPersonOnListFragment.InitDataReceiver";
	/**
	 * 用来展示附近用户
	 */
	public PullToRefreshListView listView;
	/**
	 * Backing list of the adapter; it is changed in place so notifyDataSetChanged shows the new
	 * rows.
	 */
	public List<UserInfo> users=new ArrayList<UserInfo>();
	NearUserAdapter adapter;
	public NearUserListBean userListBean;
	
	/**
	 * 0 means no page has been received yet, which always lets the first request through.
	 */
	int totalPages=0;
	/**
	 * Page getDates asks for; after a success it takes the page number the server reports, and
	 * NearFragment resets it to 1 on a filter change.
	 */
	public int currentPage=1;
	private InitDataReceiver receiver;
	class InitDataReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			getDates();
		}
		
	}
	
	
	public void getDates(){
		// With totalPages 3, currentPage 3 is fetched but currentPage 4 stops here with "没有更多数据".
		if (totalPages==0 || totalPages >= currentPage) {
			NearUserListRequest request = new NearUserListRequest();
			String longitude = "" + CityLocation.getInstance().getLongitude();
			String latitude = "" + CityLocation.getInstance().getLatitude();
			if (!TextUtils.isEmpty(longitude)
					&& !TextUtils.isEmpty(latitude)) {
				request.listNearUsers(longitude, latitude, 30000,
						NearFragment.genderFilter,
						NearFragment.selectedIds, currentPage,
						10, new EnigmaHttpCallback() {

							@Override
							public void onSuccess(String response) {
								userListBean = JsonUtils.fromJson(
										response, NearUserListBean.class);
								if (userListBean.code == 0) {
									// Page 1 starts a fresh list; later pages are added after it.
									if (currentPage == 1)
										users.clear();
									users.addAll(userListBean.body.user_list);
									adapter.notifyDataSetChanged();
									// Every branch ends the refresh, so the pull indicator never
									// stays spinning.
									listView.onRefreshComplete();
									totalPages=userListBean.body.page_count;
									currentPage=userListBean.body.page;
								} else {
									SingleToast
											.showToast(userListBean.msg);
									listView.onRefreshComplete();
								}
							}

							@Override
							public void onFailure(String error) {
								SingleToast.showToast("网络异常");
								listView.onRefreshComplete();
							}
						});
			}else {
				SingleToast.showToast("定位经纬度失败");
			}
		}else {
			listView.onRefreshComplete();
			SingleToast.showToast("没有更多数据");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A recreated view drops the earlier receiver, so each fragment keeps at most one
		// registered.
		if (receiver != null)
			getActivity().unregisterReceiver(receiver);
		receiver=new InitDataReceiver();
		// Registered here (replacing any earlier one) and unregistered in onDestroy; the two must stay paired.
		getActivity().registerReceiver(receiver, new IntentFilter(initDataAction));
		View content = inflater.inflate(R.layout.item_near_fragment_viewpager, container, false);
		adapter=new NearUserAdapter(getActivity(), users);
		listView=(PullToRefreshListView) content.findViewById(R.id.near_fragment_listview);
		// BOTH lets the user pull down and pull up, and both gestures reach the same listener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new RefreshListener());
		
		return content;
	}
	
	  /**
	   * Hands each pull to a NearPersonRefreshTask posted to the main thread; the fragment field
	   * gives that task the outer fragment.
	   */
	  public class RefreshListener implements
		PullToRefreshBase.OnRefreshListener<ListView> {
		final NearPersonOnListFragment fragment = NearPersonOnListFragment.this;

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			AppUtils.postToMainThread(new NearPersonRefreshTask(this));
		}

		}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
}
