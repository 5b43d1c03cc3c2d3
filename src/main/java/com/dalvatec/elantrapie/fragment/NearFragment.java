/*
 * Hosts two child fragments of nearby users, a list and a map, in one container. A title-bar
 * button switches between them, and another opens a sport and gender filter popup. onCreateView
 * adds both children hidden, then loadNearUsers asks the server once, shows the view picked by
 * body.style, and broadcasts initDataAction. Confirmed filters are written to the static
 * genderFilter and selectedIds, which the list fragment reads on every request, and the list is
 * then reloaded from page 1. Sport choices come from a config that is kept in memory, cached in
 * preferences under "ConfigBean", or fetched from the network.
 */
package com.dalvatec.elantrapie.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.CheckFilterAdapter;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody.Config_list;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody.Config_list.Items;
import com.dalvatec.elantrapie.bean.NearUserListBean;
import com.dalvatec.elantrapie.http.GetConfigRequest;
import com.dalvatec.elantrapie.http.NearUserListRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近页面
 * 
 */
public class NearFragment extends Fragment implements View.OnClickListener,PopupWindow.OnDismissListener{

	/**
	 * 1：男， 2：女， 3：全部
	 */
	public static int genderFilter = 3;
	/**
	 * 运动ID，多个用逗号分割（可选，默认空则查询所有)
	 */
	public static String selectedIds = "";
	
	/**
	 * Parsed sport config; null until the filter button is first pressed, then filled from memory,
	 * the preference cache or the network.
	 */
	ConfigBean config;
	FragmentManager childFragmentManager;
	TextView mapToggleButton;
	TextView filterButton;
	/**
	 * The map child; created in onCreateView and created again in onClick if it is ever null.
	 */
	NearPersonOnMapFragment mapFragment;
	NearPersonOnListFragment listFragment;
	
	/**
	 * A new popup is built on every showFilterPopup call, so this always points at the one
	 * currently open.
	 */
	private PopupWindow filterPopup;
	private RadioGroup filterGroup;
	/**
	 * Every child that switchFragment hides when it is not the target; it must be filled before
	 * the first switchFragment call.
	 */
	private List<Fragment> fragments;
	/**
	 * Committed sport selection, kept across popup openings; it is empty until the first opening,
	 * which seeds it with the "全部" entry.
	 */
	private List<Items> selectedItems = new ArrayList<Items>();
	/**
	 * Working copy handed to CheckFilterAdapter; it is copied into selectedItems only on confirm,
	 * so cancel throws away the edits.
	 */
	private List<Items> tempSelectedItems;
	
	/**
	 * Returns the items of the first config_list entry whose type matches, or null when none does;
	 * config must already be loaded.
	 */
	private List<Items> getItemsByType(int type){
		List<Items> items=null;
		for (Config_list config_list : config.body.config_list) {
			if (config_list.type== type) {
				items=config_list.items;
				break;
			}
		}
		return items;
	}
	
	/**
	 * One-off request made when the view is created; only code and body.style of the reply are
	 * read, to choose the starting view.
	 */
	private void loadNearUsers(){
		NearUserListRequest req=new NearUserListRequest();
		String longitude=""+CityLocation.getInstance().getLongitude();
		String latitude=""+CityLocation.getInstance().getLatitude();
		
		if (TextUtils.isEmpty(longitude)||TextUtils.isEmpty(latitude)) {
			SingleToast.showToast("定位经纬度失败");
			return;
		}
		
		req.listNearUsers(longitude, latitude, 1, genderFilter, selectedIds, 1, 1, new EnigmaHttpCallback() {
			
			@Override
			public void onSuccess(String response) {
				NearUserListBean userListBean = JsonUtils.fromJson(response,
						NearUserListBean.class);
				
				if (userListBean.code==0) {
					// The reply can arrive after the fragment has been detached, when the child
					// manager and getActivity can no longer be used.
					if (!isAdded()) {
						return;
					}
					FragmentTransaction transaction = childFragmentManager.beginTransaction();
					
					// Style 1 starts on the list with the filter button shown; any other value
					// starts on the map with it hidden. The toggle text always names the view a
					// tap switches to.
					if (userListBean.body.style==1) {
						mapToggleButton.setText("地图");
						filterButton.setVisibility(View.VISIBLE);
						switchFragment(listFragment, transaction, "NearPersonOnListFragment");
					}else {
						mapToggleButton.setText("列表");
						filterButton.setVisibility(View.INVISIBLE);
						switchFragment(mapFragment, transaction, "NearPersonOnMapFragment");
					}
					// The location is known now: the list loads its first page and the map
					// centres on it.
					getActivity().sendBroadcast(new Intent(NearPersonOnListFragment.initDataAction));
				}else {
					SingleToast.showToast(userListBean.msg);
				}
				
			}
			
			@Override
			public void onFailure(String error) {
				SingleToast.showToast("网络异常");
			}
		});
	}
	
	/**
	 * The toggle's text is compared with "地图" in onClick, so the texts set here drive which view a
	 * tap opens.
	 */
	private void initTitleBar(View content){
		TextView title=(TextView) content.findViewById(R.id.home_titlebar_text);
		ImageButton left=(ImageButton) content.findViewById(R.id.home_titltbar_leftbt);
		ImageButton right=(ImageButton) content.findViewById(R.id.home_titltba_rightbt);
		filterButton=(TextView) content.findViewById(R.id.home_titltbar_lefttv);
		filterButton.setText("筛选");
		filterButton.setVisibility(View.VISIBLE);
		filterButton.setOnClickListener(this);
		
		mapToggleButton=(TextView) content.findViewById(R.id.home_titltba_righttv);
		mapToggleButton.setVisibility(View.VISIBLE);
		mapToggleButton.setText("地图");
		mapToggleButton.setOnClickListener(this);
		
		title.setText("附近");
		left.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
	}

	/**
	 * Builds the popup's sport list as a fresh "全部" entry with id -1, followed by the type-4
	 * items. Because a new "全部" object is made on each call, confirm recognises it by name rather
	 * than by id or identity.
	 */
	View initTabHoverGroupPopupwindow() {
		List<Items> all=new ArrayList<Items>();
		Items all_items=new ConfigBean().new ConfigBody().new Config_list().new Items();
		all_items.id=-1;
		all_items.name="全部";
		all.add(all_items);
		all.addAll(getItemsByType(4));
		
		// A first opening with nothing committed defaults the selection to "全部".
		if (selectedItems.size()==0) {
			selectedItems.add(all_items);
		}
		// A fresh copy on every opening, so edits left over from a cancelled popup do not carry
		// into the next one.
		tempSelectedItems=new ArrayList<Items>();
		tempSelectedItems.addAll(selectedItems);
		
		View pop_layout = getActivity().getLayoutInflater().inflate(
				R.layout.near_fragment_popup_layout, null);
		
		ListView lv_sport = (ListView) pop_layout.findViewById(R.id.sport_listview);
		lv_sport.setAdapter(new CheckFilterAdapter(getActivity(), all,tempSelectedItems));
		
		
		filterGroup = (RadioGroup) pop_layout.findViewById(R.id.filter_rg);
		RadioButton all_rb = (RadioButton) pop_layout
				.findViewById(R.id.left_rb);
		RadioButton boy_rb = (RadioButton) pop_layout
				.findViewById(R.id.center_rb);
		RadioButton girl_rb = (RadioButton) pop_layout
				.findViewById(R.id.right_rb);
		Button confirm=(Button) pop_layout.findViewById(R.id.confirm);
		Button cancel=(Button) pop_layout.findViewById(R.id.cancel);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		all_rb.setText("全部");
		boy_rb.setText("男");
		girl_rb.setText("女");

		all_rb.setOnClickListener(this);
		boy_rb.setOnClickListener(this);
		girl_rb.setOnClickListener(this);
		
		// Maps the stored filter back to a button: 3 to left, 1 to center, 2 to right; any other
		// value leaves none checked.
		if (genderFilter==3) {
			filterGroup.check(R.id.left_rb);
		}else if (genderFilter==2) {
			filterGroup.check(R.id.right_rb);
		}else if (genderFilter==1) {
			filterGroup.check(R.id.center_rb);
		}
		
		return pop_layout;
	}
	
	/**
	 * Full-screen and focusable. The background drawable is what lets touches outside the popup
	 * and the back key dismiss it.
	 */
	final void showFilterPopup(){
		filterPopup = new PopupWindow(initTabHoverGroupPopupwindow(),
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		filterPopup.setOnDismissListener(this);
		filterPopup.setBackgroundDrawable(new ColorDrawable());
		filterPopup.setFocusable(true);
		filterPopup.showAsDropDown(filterButton);
	}
	
	/**
	 * Adds the target on first use and shows it on later uses, then hides every other added child
	 * in the same transaction. commitAllowingStateLoss keeps a late network callback from throwing
	 * after state has been saved, at the cost of losing that change on restore.
	 */
	public void switchFragment(Fragment targetFragment,
			FragmentTransaction transaction, String tag) {
		if (targetFragment.isAdded()) {
			transaction.show(targetFragment);
		} else {
			transaction.add(R.id.fragment_container, targetFragment, tag);
		}
		for (Fragment fragment : fragments) {
			if (fragment!=targetFragment&&fragment.isAdded()) {
				transaction.hide(fragment);
			}
		}
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The text "地图" means the list is showing, so this branch moves to the map.
		case R.id.home_titltba_righttv:
			FragmentTransaction transaction = childFragmentManager
			.beginTransaction();
			TextView cameraLeftMapHeader = (TextView) v;
			if (cameraLeftMapHeader.getText().equals("地图")) {
				cameraLeftMapHeader.setText("列表");
				filterButton.setVisibility(View.INVISIBLE);
				// A missing map is recreated and registered for hiding; an existing one redraws
				// its markers from the users it already holds.
				if (mapFragment == null) {
					mapFragment = new NearPersonOnMapFragment();
					fragments.add(mapFragment);
				} else {
					mapFragment.showAllUsers();
				}
				switchFragment(mapFragment, transaction, "NearPersonOnMapFragment");
			} else {
				if (listFragment != null) {
					cameraLeftMapHeader.setText("地图");
					filterButton.setVisibility(View.VISIBLE);
					switchFragment(listFragment, transaction, "NearPersonOnListFragment");
				}
			}
			
			break;
		// Config is resolved from memory, then from the "ConfigBean" preference, then from the
		// network. A network reply is parsed and shown before its raw JSON is cached for later
		// taps.
		case R.id.home_titltbar_lefttv://过滤
			if (config == null) {
				String temp = PreferenceUtils.readString("ConfigBean", "");
				if ("".equals(temp)) {
					GetConfigRequest req = new GetConfigRequest();
					req.getConfig(new EnigmaHttpCallback() {
						
						@Override
						public void onSuccess(String response) {
							config = JsonUtils.fromJson(response,
									ConfigBean.class);
							showFilterPopup();
							PreferenceUtils.saveString("ConfigBean", response);
						}
						
						@Override
						public void onFailure(String error) {
							SingleToast.showToast("网络异常");
						}
					});
					
					
				} else {
					config = JsonUtils.fromJson(temp, ConfigBean.class);
					showFilterPopup();
				}
			} else {
				showFilterPopup();
			}
			
			break;
		// Each radio button checks itself explicitly through the group.
		case R.id.left_rb:
			filterGroup.check(R.id.left_rb);
			break;
		case R.id.center_rb:
			filterGroup.check(R.id.center_rb);
			break;
		case R.id.right_rb:
			filterGroup.check(R.id.right_rb);
			break;
			
		// Commits the popup's choices. Sport ids are joined with commas and the trailing comma is
		// cut: ids 3 and 7 give "3,7,", then "3,7". If "全部" is picked together with other sports,
		// its -1 is included, as in "-1,3".
		case R.id.confirm:
			selectedItems.clear();
			selectedItems.addAll(tempSelectedItems);
			filterPopup.dismiss();
			StringBuilder sb=new StringBuilder();
			// Reset first, so an empty selection or "全部" alone leaves no sport filter from an
			// earlier confirm.
			selectedIds="";
			
			if (selectedItems!=null&&selectedItems.size()!=0) {
				// 只选了"全部"时不按运动过滤
				if (selectedItems.size()!=1||!selectedItems.get(0).name.equals("全部")) {
					for (Items item : selectedItems) {
						sb.append(item.id).append(",");
					}
					selectedIds=sb.toString();
					selectedIds=selectedIds.substring(0,selectedIds.length()-1);
				}
			}
			
			// Button to stored value: left gives 3 (all), center gives 1, right gives 2.
			switch (filterGroup.getCheckedRadioButtonId()) {
			case R.id.left_rb:
				genderFilter=3;
				break;
			case R.id.center_rb:
				genderFilter=1;
				break;
			case R.id.right_rb:
				genderFilter=2;
				break;
			}
			// Restarting at page 1 makes the list replace its users instead of appending to them
			// when the reply arrives.
			listFragment.currentPage=1;
			listFragment.getDates();
			
			break;
			
		// Nothing is committed; the next opening copies selectedItems again.
		case R.id.cancel:
			filterPopup.dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Both children go into the same container hidden, in one commit, and loadNearUsers then
	 * reveals one of them. Each new view creates new child instances.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.near_fragment_layout2, container, false);
		
		childFragmentManager = getChildFragmentManager();
		initTitleBar(content);
		
		fragments=new ArrayList<Fragment>();
		listFragment=new NearPersonOnListFragment();
		mapFragment=new NearPersonOnMapFragment();
		fragments.add(mapFragment);
		fragments.add(listFragment);
		FragmentTransaction transaction = childFragmentManager.beginTransaction();
		
		transaction.add(R.id.fragment_container, listFragment, "NearPersonOnListFragment");
		transaction.hide(listFragment);
		
		transaction.add(R.id.fragment_container, mapFragment, "NearPersonOnMapFragment");
		transaction.hide(mapFragment);
		
		transaction.commit();
		
		
		loadNearUsers();
		
		return content;
	}

	/**
	 * Dismissal restores nothing; only confirm applies the filter.
	 */
	@Override
	public void onDismiss() {
	}
}
