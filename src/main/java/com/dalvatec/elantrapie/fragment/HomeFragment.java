/*
 * Shows a paged, pull-to-refresh list of activities with three filter popups, and this fragment is
 * the callback for its own list requests. onCreateView reads the saved user id, city and code,
 * builds the title, list and filter buttons, loads filter config from a cached JSON string or the
 * network, and then requests a page. onSuccess and onFailure merge responses into activityList,
 * which the adapter renders, and schedule the refresh indicator to finish. Paging state is kept in
 * totalCount and currentCount. onActivityResult either patches counts on one row or switches city
 * and reloads from page 1, and onClick fills one shared PopupWindow for whichever filter button
 * was tapped.
 */
package com.dalvatec.elantrapie.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.FilterAdapter;
import com.dalvatec.elantrapie.adapter.HomeSportAdapter;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody.Config_list;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody.Config_list.Items;
import com.dalvatec.elantrapie.bean.HomeSportBean;
import com.dalvatec.elantrapie.http.GetConfigRequest;
import com.dalvatec.elantrapie.http.HomeSportRequest;
import com.dalvatec.elantrapie.ui.MainCityChoseActivity2;
import com.dalvatec.elantrapie.util.AesCipher;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.CustomToast;
import com.dalvatec.elantrapie.util.DensityUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The config request uses its own anonymous callback, so config responses never reach this class's
 * onSuccess.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, EnigmaHttpCallback {

	public static final String TAG = "HomeFragment";

	private View homeView;
	PullToRefreshListView refreshHomeListview;
	private HomeSportAdapter activityAdapter;
	List<HomeSportBean.Body.ActivityInfo> activityList = new ArrayList<HomeSportBean.Body.ActivityInfo>();
	/**
	 * totalCount holds page_count and currentCount holds page from the last successful response.
	 * Both feed the no-more-data check in requestData, and currentCount starting at 1 makes the
	 * first response clear the list.
	 */
	private int totalCount = 0;
	int currentCount = 1;
	/**
	 * Reset to false on every response path and on the no-more-data path, but never set to true in
	 * this class.
	 */
	boolean isRefreshing = false;
	int currLoginUserID;
	List<ConfigBean.ConfigBody.Config_list> config_list = new ArrayList<ConfigBean.ConfigBody.Config_list>();
	List<ConfigBean.ConfigBody.Config_list.Items> sexList = new ArrayList<ConfigBean.ConfigBody.Config_list.Items>();
	List<ConfigBean.ConfigBody.Config_list.Items> ageList = new ArrayList<ConfigBean.ConfigBody.Config_list.Items>();
	List<ConfigBean.ConfigBody.Config_list.Items> sportList = new ArrayList<ConfigBean.ConfigBody.Config_list.Items>();
	private String activity_city = "北京";
	private String activity_code = "17";
	TextView sexFilter;
	TextView ageFilter;
	TextView sportFilter;
	private TextView home_titltbar_lefttv_location;
	/**
	 * Filter ids passed into every getSportList call, 0 by default.
	 */
	int sport = 0;
	int gender = 0;
	int age = 0;
	/**
	 * One popup reference, replaced each time a filter button is tapped.
	 */
	PopupWindow pw_sport;
	/**
	 * Made visible when the matching popup opens; sport_filter_sport is also the anchor for all
	 * three popups.
	 */
	View sport_filter_sport;
	View sport_filter_gender;
	View sport_filter_age;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		homeView = inflater.inflate(R.layout.home_fragment_layout, container, false);
		currLoginUserID = PreferenceUtils.readInt("id", -1);
		// Falls back to "北京" until a city is chosen. activity_code falls back to "17" until the
		// city chooser has returned a code.
		activity_city = PreferenceUtils.readString("city", "北京");
		activity_code = PreferenceUtils.readString("code", "17");
		// The title and list must be built before requestData, because the request path uses
		// refreshHomeListview and activityAdapter and onActivityResult uses the location label.
		initTitle();
		LogUtil.logRequest(this, AesCipher.encrypt("123456"));
		initView();
		initHeaderView();
		requestConfigData();
		requestData();
		return homeView;
	}

	private void initHeaderView() {
		sportFilter = (TextView) homeView.findViewById(R.id.home_fragment_bt_sport_filter);
		sexFilter = (TextView) homeView.findViewById(R.id.home_fragment_bt_sex_filter);
		ageFilter = (TextView) homeView.findViewById(R.id.home_fragment_bt_age_filter);
		sport_filter_sport = homeView.findViewById(R.id.sport_filter_sport);
		sport_filter_gender = homeView.findViewById(R.id.sport_filter_gender);
		sport_filter_age = homeView.findViewById(R.id.sport_filter_age);
		sportFilter.setOnClickListener(this);
		sexFilter.setOnClickListener(this);
		ageFilter.setOnClickListener(this);
	}

	private void requestConfigData() {
		// Clearing first keeps a repeated call from appending duplicate filter entries.
		config_list.clear();
		sportList.clear();
		ageList.clear();
		sexList.clear();
		// When the cache is empty the config is fetched and cached only if its code is 0, so later
		// calls parse the cached string without a network request.
		String result = PreferenceUtils.readString("ConfigBean", "");
		if (TextUtils.isEmpty(result)) {
			GetConfigRequest getConfigRequest = new GetConfigRequest();
			getConfigRequest.getConfig(new EnigmaHttpCallback() {

				@Override
				public void onSuccess(String jsonString) {
					ConfigBean parseJsonToObject = JsonUtils.fromJson(jsonString, ConfigBean.class);
					if (parseJsonToObject != null && parseJsonToObject.code == 0) {
						config_list.addAll(parseJsonToObject.body.config_list);
						PreferenceUtils.saveString("ConfigBean", jsonString);
						initFilterList();
					}
				}

				@Override
				public void onFailure(String ex) {

				}
			});
		} else {
			ConfigBean parseJsonToObject = JsonUtils.fromJson(result, ConfigBean.class);
			if (parseJsonToObject != null && parseJsonToObject.code == 0) {
				config_list.addAll(parseJsonToObject.body.config_list);
				initFilterList();
			}
		}
	}

	/**
	 * Requires config_list to hold at least four entries, because sport items come from index 3;
	 * it runs only after requestConfigData has cleared the lists.
	 */
	final void initFilterList() {
		// Items is an inner class of Config_list, which is inner to ConfigBody and ConfigBean, so
		// each Items needs its own chain of enclosing instances; those chain objects are otherwise
		// unused.
		ConfigBody confignew = new ConfigBean().new ConfigBody();
		Config_list configList = confignew.new Config_list();
		Items items = configList.new Items();
		// This id -1 entry goes to index 0 of sportList and also of sexList, so both lists share
		// one object.
		items.id = -1;
		items.name = "全部";
		sportList.addAll(config_list.get(3).items);
		sportList.add(0, items);

		// The three entries with ids 1 to 3 are fixed here and copied into ageList rather than
		// taken from the config.
		List<ConfigBean.ConfigBody.Config_list.Items> areaList = new ArrayList<ConfigBean.ConfigBody.Config_list.Items>();
		ConfigBody confignew0 = new ConfigBean().new ConfigBody();
		Config_list configList0 = confignew0.new Config_list();
		Items items0 = configList0.new Items();
		items0.id = 1;
		items0.name = "全部";
		areaList.add(items0);
		ConfigBody confignew1 = new ConfigBean().new ConfigBody();
		Config_list configList1 = confignew1.new Config_list();
		Items items1 = configList1.new Items();
		items1.id = 2;
		items1.name = "按距离显示";
		areaList.add(items1);
		ConfigBody confignew2 = new ConfigBean().new ConfigBody();
		Config_list configList2 = confignew2.new Config_list();
		Items items2 = configList2.new Items();
		items2.id = 3;
		items2.name = "按时间显示";
		areaList.add(items2);
		ageList.addAll(areaList);
		
		ConfigBody confignew3 = new ConfigBean().new ConfigBody();
		Config_list configList3 = confignew3.new Config_list();
		Items items3 = configList3.new Items();
		items3.id = 1;
		items3.name = "男";
		sexList.add(items3);
		ConfigBody confignew4 = new ConfigBean().new ConfigBody();
		Config_list configList4 = confignew4.new Config_list();
		Items items4 = configList4.new Items();
		items4.id = 2;
		items4.name = "女";
		sexList.add(items4);
		// sexList ends as the id -1 entry followed by ids 1 and 2.
		sexList.add(0, items);
	}

	private void initTitle() {
		TextView titleTV = (TextView) homeView.findViewById(R.id.home_titlebar_text);
		ImageButton leftBtn = (ImageButton) homeView.findViewById(R.id.home_titltbar_leftbt);
		leftBtn.setVisibility(View.GONE);
		ImageButton rightBtn = (ImageButton) homeView.findViewById(R.id.home_titltba_rightbt);
		TextView text = (TextView) homeView.findViewById(R.id.home_titltbar_lefttv);
		text.setVisibility(View.GONE);
		titleTV.setText("恋动");
		rightBtn.setVisibility(View.GONE);
		home_titltbar_lefttv_location = (TextView) homeView.findViewById(R.id.home_titltbar_lefttv_location);
		home_titltbar_lefttv_location.setVisibility(View.GONE);
		// Shows the saved city, or the placeholder until one has been chosen.
		home_titltbar_lefttv_location.setText(PreferenceUtils.readString("city", "定位中"));
		home_titltbar_lefttv_location.setOnClickListener(new CityChoseClickListener());
	}

	class CityChoseClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), MainCityChoseActivity2.class);
			// onActivityResult dispatches on resultCode and never checks this request code.
			startActivityForResult(intent, 9073);
			getActivity().overridePendingTransition(R.anim.left, R.anim.activity_hide);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For 1159, 3157 and 3158, an extra of -1 means it was absent and leaves that row field
		// untouched. For example, position 2 with totalCommentCount -1 changes nothing but still
		// notifies the adapter.
		switch (resultCode) {
		case 1159:
			int position = data.getIntExtra("position", -1);
			int totalCommentCount = data.getIntExtra("totalCommentCount", -1);
			if (position != -1) {
				if (totalCommentCount != -1)
					activityList.get(position).comment_count = totalCommentCount;
				activityAdapter.notifyDataSetChanged();
			}
			break;
		case 3157:
		case 3158:
			int position1 = data.getIntExtra("position", -1);
			int apply_count = data.getIntExtra("apply_count", -1);
			int totalCommentCount0 = data.getIntExtra("totalCommentCount", -1);
			if (position1 != -1) {
				if (apply_count != -1)
					activityList.get(position1).apply_count = apply_count;
				if (totalCommentCount0 != -1)
					activityList.get(position1).comment_count = totalCommentCount0;
				activityAdapter.notifyDataSetChanged();
			}
			break;
		case 4:
			// The city is saved before requestData, which re-reads it from preferences.
			String cityName = data.getStringExtra("cityName");
			activity_code = data.getStringExtra("code");
			home_titltbar_lefttv_location.setText(cityName);
			PreferenceUtils.saveString("city", cityName);
			PreferenceUtils.saveString("code", activity_code);
			activity_city = cityName;
			// The district is the city name only when the name contains one of these four;
			// otherwise it is saved as an empty string so an earlier value does not carry over.
			if (cityName.contains("北京") || cityName.contains("上海") || cityName.contains("重庆")
					|| cityName.contains("天津")) {
				PreferenceUtils.saveString("district", cityName);
			} else {
				PreferenceUtils.saveString("district", "");
			}
			// Going back to page 1 makes onSuccess clear the previous city's rows.
			currentCount = 1;
			requestData();
			break;

		default:
			break;
		}
	}

	private ListView initPullToRefreshListView() {
		refreshHomeListview = (PullToRefreshListView) homeView.findViewById(R.id.home_fragment_listview);
		// BOTH enables pulling from the top and from the bottom of the list.
		refreshHomeListview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshHomeListview.setOnPullEventListener(new HomePullEventListener(this));
		refreshHomeListview.setOnRefreshListener(new HomeRefreshListener(this));
		ListView lv = refreshHomeListview.getRefreshableView();
		// The transparent selector removes the row press highlight.
		lv.setSelector(android.R.color.transparent);
		lv.setDividerHeight(0);// 去除listview默认的分隔线
		return lv;
	}

	private void initView() {
		ListView lv = initPullToRefreshListView();
		// onClickListener is already set here, because field initializers run when the fragment is
		// constructed, before onCreateView.
		activityAdapter = new HomeSportAdapter(activityList, getActivity(), onClickListener);
		lv.setAdapter(activityAdapter);
	}
	View.OnClickListener onClickListener = new HomeItemClickListener(this);
	
	final void requestData() {
		activity_city = PreferenceUtils.readString("city", "北京");
		// The check applies only after a page has loaded. For example, with totalCount 3,
		// currentCount 4 ends with a toast and a refresh completion and sends no request, while
		// currentCount 3 sends one.
		if (activityList.size() != 0 && totalCount != 0 && currentCount != 0) {
			if (totalCount < currentCount){
				refreshHomeListview.postDelayed(new HomeRefreshCompleteRunnable(this), 1000);
				SingleToast.showToast("没有更多数据");
				isRefreshing = false;
				return;
			}
		}
		HomeSportRequest homesportRequest = new HomeSportRequest();
		// Coordinates become strings by concatenation.
		String longitude = CityLocation.getInstance().getLongitude() + "";
		String latitude = CityLocation.getInstance().getLatitude() + "";
		if(TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)){
			refreshHomeListview.postDelayed(new HomeRefreshCompleteRunnable(this), 1000);
			CustomToast.showToast("定位失败", false);
			return;
		}
		// Requests page currentCount with 20 rows, the filter ids and the city code, and the
		// response comes back to this fragment's onSuccess or onFailure.
		homesportRequest.getSportList(longitude, latitude, "300000", currentCount, 20, sport, gender, -1, null, activity_code, CityLocation.getInstance().getAreaCode(), age, this);
	}

	@Override
	public void onSuccess(String jsonString) {
		// A page-1 response clears the rows before parsing, so a refresh replaces them and later
		// pages append. If page 1 fails to parse, the list stays cleared and the null branch
		// notifies the adapter so the empty list is shown.
		if (currentCount == 1) {
			activityList.clear();
		}
		LogUtil.logResponse(this, jsonString);
		HomeSportBean homeBean = JsonUtils.fromJson(jsonString, HomeSportBean.class);
		if(homeBean != null){
			if (homeBean.code == 0) {
				activityList.addAll(homeBean.body.activity_list);
				activityAdapter.notifyDataSetChanged();
				// Both values come from the server. For example, page 2 of page_count 5 leaves
				// currentCount 2 and totalCount 5.
				totalCount = homeBean.body.page_count;
				currentCount = homeBean.body.page;
				// The refresh indicator finishes 1000 ms later, posted on the list view.
				refreshHomeListview.postDelayed(new HomeRefreshCompleteRunnable(this), 1000);
				isRefreshing = false;
			} else {
				// A non-zero code shows the server message and keeps the existing rows.
				SingleToast.showToast(homeBean.msg);
				refreshHomeListview.postDelayed(new HomeRefreshCompleteRunnable(this), 1000);
				isRefreshing = false;
			}
		} else {
			activityAdapter.notifyDataSetChanged();
			refreshHomeListview.postDelayed(new HomeRefreshCompleteRunnable(this), 1000);
			isRefreshing = false;
		}
	}

	@Override
	public void onFailure(String ex) {
		// Existing rows are kept; only the toast and the refresh completion happen.
		SingleToast.showToast("获取运动列表失败，请稍后重试");
		refreshHomeListview.postDelayed(new HomeRefreshCompleteRunnable(this), 1000);
		isRefreshing = false;
	}

	@Override
	public void onClick(View v) {
		Drawable drawable = AppUtils.getDrawableById(R.drawable.arrow_filter_up);
		// setCompoundDrawables draws using the drawable's bounds, so without this the arrow would
		// have zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		switch (v.getId()) {
		case R.id.home_fragment_bt_sport_filter:
			// Filter types 1, 2 and 3 match the sport, sex and age lists and are handed on to
			// HomeFilterItemClickListener.
			FilterAdapter filterAdapter = new FilterAdapter(sportList);
			View gridView1 = createGridView(filterAdapter, 1);
			// A full-size, focusable popup.
			pw_sport = new PopupWindow(gridView1, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			sport_filter_sport.setVisibility(View.VISIBLE);
			sportFilter.setCompoundDrawables(null, null, drawable, null);
			sportFilter.setCompoundDrawablePadding(DensityUtils.dpToPx(10.0F));
			break;
		case R.id.home_fragment_bt_sex_filter:
			FilterAdapter filterAdapter0 = new FilterAdapter(sexList);
			View gridView0 = createGridView(filterAdapter0, 2);
			pw_sport = new PopupWindow(gridView0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			sport_filter_gender.setVisibility(View.VISIBLE);
			sexFilter.setCompoundDrawables(null, null, drawable, null);
			sexFilter.setCompoundDrawablePadding(DensityUtils.dpToPx(10.0F));
			break;
		case R.id.home_fragment_bt_age_filter:
			FilterAdapter filterAdapter1 = new FilterAdapter(ageList);
			View gridView2 = createGridView(filterAdapter1, 3);
			pw_sport = new PopupWindow(gridView2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			sport_filter_age.setVisibility(View.VISIBLE);
			ageFilter.setCompoundDrawables(null, null, drawable, null);
			ageFilter.setCompoundDrawablePadding(DensityUtils.dpToPx(10.0F));
			break;
		default:
			break;
		}
		// The dismiss listener gets the tapped button, which stays selected while the popup is
		// open.
		pw_sport.setOnDismissListener(new HomeFilterDismissListener(this, v));
		v.setSelected(true);
		pw_sport.setOutsideTouchable(true);
		// The background is set so touches outside can dismiss the popup; older platform versions
		// ignore outside touches on a popup that has no background.
		pw_sport.setBackgroundDrawable(new ColorDrawable());
		// All three popups drop down below sport_filter_sport, whichever button opened them.
		pw_sport.showAsDropDown(sport_filter_sport);
	}

	/**
	 * Inflates the popup layout with the application context, puts the adapter on its ListView and
	 * forwards filterType to the item click listener.
	 */
	private View createGridView(FilterAdapter adapter, int filterType) {
		View gridView = View.inflate(PieApplication.getContext(), R.layout.popupwindow_filter, null);
		ListView listView = (ListView) gridView.findViewById(R.id.popupwindow_gridview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HomeFilterItemClickListener(this, filterType));
		return gridView;
	}
}
