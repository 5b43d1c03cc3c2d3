/*
 * Shows nearby users as markers on an AMap 2D map. Whenever a camera move finishes, its centre
 * becomes the query point, and up to pageSize users are fetched with no gender or sport filter;
 * they replace the previous users and are all redrawn. Markers are coloured by gender and carry
 * the user id, which a tap uses to open TAhomepageActivity. The initDataAction broadcast and the
 * location button both move the camera to the device location. The MapView's lifecycle callbacks
 * are forwarded from the fragment's own.
 */
package com.dalvatec.elantrapie.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.NearUserListBean;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.bean.UserRawBean;
import com.dalvatec.elantrapie.http.NearUserListRequest;
import com.dalvatec.elantrapie.ui.TAhomepageActivity;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近页面的，地图Fragment
 * 
 */
@SuppressLint("ValidFragment")
public class NearPersonOnMapFragment extends Fragment implements
		View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {
	private MapView mapView;
	private UserRawBean userRawInfo;
	private LocationReceiver receiver;
	AMap aMap;
	/**
	 * Created in initData and refilled on each successful load; showAllUsers draws from it.
	 */
	List<UserInfo> users;
	NearUserListBean userListBean;
	private final int pageSize=10;
	/**
	 * Query centre used before any camera move has finished; replaced by the camera target after
	 * each one.
	 */
	private String longitude="116.397428";
	private String latitude="39.90923";

	/**
	 * Animates over 2000 ms; when the move ends, onCameraChangeFinish reloads the users around the
	 * new centre.
	 */
	class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 把定位点显示到地图正中
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(
					CityLocation.getInstance().getLatitude(), CityLocation
							.getInstance().getLongitude())), 2000, null);
		}

	}

	private void initLocationButton(View rootView) {
		ImageButton mapPositon = (ImageButton) rootView
				.findViewById(R.id.showminelocation_ib);
		mapPositon.setOnClickListener(this);
	}

	/**
	 * Does nothing once the fragment has no activity, as when a reply arrives after detach. The
	 * inflated head layout becomes the marker icon, the tag is kept for onMarkerClick, and a
	 * 20-metre circle in the same colour is drawn under it.
	 */
	private void addMarker(LatLng p, String title,String icon, int id, int circleColor,Object tag) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			View head_layout = View.inflate(activity,
					R.layout.item_head_layout, null);
			ImageLoader.getInstance().displayImage(icon, (ImageView) head_layout
					.findViewById(R.id.head_container_map),
					ImageLoaderOptions.circle_options);
			((ImageView) head_layout.findViewById(R.id.point_location_map))
					.setImageResource(id);
			MarkerOptions markerOption = new MarkerOptions().position(p).icon(
					BitmapDescriptorFactory.fromView(head_layout));
			if (title != null) {
				markerOption.title(title);
			}
			Marker marker = aMap.addMarker(markerOption);
			
			if (tag!=null) {
				marker.setObject(tag);
			}
			
			aMap.addCircle(new CircleOptions().center(p).radius(20)
					.strokeWidth(0).strokeColor(circleColor)
					.fillColor(circleColor));
		}
	}

	/**
	 * 根据性别添加用户的标记
	 * 
	 * @param user
	 * @param sex
	 */
	private void addUserMarker(UserInfo user, int sex) {
		// Gender 1 gives a blue marker over a light blue circle, and gender 2 a red marker over an
		// orange circle. Any other value, 3 included, draws nothing.
		int icon;
		int circleColor;
		switch (sex) {
		case 1:// 男
			icon = R.drawable.blue_icon_location_map;
			circleColor = Color.argb(20, 4, 174, 236);
			break;

		case 2:// 女
			icon = R.drawable.red_icon_location_map;
			circleColor = Color.argb(51, 255, 116, 0);
			break;

		case 3:
			Color.argb(51, 3, 198, 118);
			return;

		default:
			return;
		}

		LatLng latLng = new LatLng(user.latitude, user.longitude);

		// The id is stored boxed so that onMarkerClick can parse it back from its string form.
		addMarker(latLng, user.nickname, user.avatar, icon, circleColor,Integer.valueOf(user.id));
	}

	/**
	 * 初始化页面数据
	 */
	private void initData() {
		// Registered once per fragment instance and unregistered in onDestroy.
		if (receiver == null) {
			receiver=new LocationReceiver();
			getActivity().registerReceiver(receiver, new IntentFilter(NearPersonOnListFragment.initDataAction));
		}
		users=new ArrayList<UserInfo>();
		String temp = PreferenceUtils.readString("userDetailInfo", "");
		if (!"".equals(temp)) {
			userRawInfo = JsonUtils.fromJson(temp, UserRawBean.class);
		}
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// The camera is placed once for each new map view, at zoom 14 on the current location.
		if (aMap == null) {
			// Zoom 14 with no tilt or bearing, moved at once without animation.
			LatLng latlng = new LatLng(CityLocation.getInstance().getLatitude(), CityLocation.getInstance().getLongitude());
			aMap = mapView.getMap();
			aMap.setOnMarkerClickListener(this);
			aMap.setOnCameraChangeListener(this);
			CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(
					latlng, 14, 0, 0));
			aMap.moveCamera(cu);
		}
	}
	
	/**
	 * Clears the map first, so that showing the users again does not stack their markers.
	 */
	public void showAllUsers(){
		aMap.clear();
		for (UserInfo user : users) {
			addUserMarker(user, user.gender);
		}
	}
	
	/**
	 * Passes 3 and an empty string where the list passes its gender and sport filters, so every
	 * gender and sport is shown, on page 1 only.
	 */
	public void loadNearUsers() {
		NearUserListRequest req=new NearUserListRequest();
		if (TextUtils.isEmpty(longitude)||TextUtils.isEmpty(latitude)) {
			SingleToast.showToast("定位经纬度失败");
			return;
		}
		
		req.listNearUsers(longitude, latitude, 30000, 3, "", 1, pageSize, new EnigmaHttpCallback() {
			
			@Override
			public void onSuccess(String response) {
				userListBean = JsonUtils.fromJson(response,
						NearUserListBean.class);
				// The previous users are replaced, so only the latest centre's page is on the map.
				if (userListBean.code==0) {
					users.clear();
					users.addAll(userListBean.body.user_list);
					showAllUsers();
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

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// Every pan or zoom therefore triggers a new request around the camera target.
		longitude=""+position.target.longitude;
		latitude=""+position.target.latitude;
		loadNearUsers();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showminelocation_ib:// 显示我的位置
			LatLng latLng = new LatLng(CityLocation.getInstance()
					.getLatitude(), CityLocation.getInstance().getLongitude());
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng), 2000,
					null);
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.activit_shownearperson, container, false);
		mapView = (MapView) content.findViewById(R.id.realtime_map);
		// MapView needs its lifecycle forwarded: onCreate here, plus the resume, pause,
		// save-state and destroy calls below. It must run before getMap in initMap.
		mapView.onCreate(savedInstanceState);
		
		initData();
		initLocationButton(content);
		// The fragment can outlive its view, so this forces initMap to bind to the new MapView's
		// map.
		aMap = null;
		initMap();
		return content;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in initData.
		getActivity().unregisterReceiver(receiver);
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The tag is the user id set in addMarker. Returning true consumes every tap, so the
		// default marker behaviour does not run.
		if (marker.getObject()!=null) {
			startActivity(new Intent(getActivity(), TAhomepageActivity.class).putExtra("id", Integer.parseInt(marker.getObject().toString())));
		}
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map restore its state through mapView.onCreate(savedInstanceState).
		mapView.onSaveInstanceState(outState);
	}
}
