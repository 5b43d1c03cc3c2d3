/*
 * Shows a map with the user and others sharing a location, plus a row of avatar buttons and a
 * count of sharers. onCreate reads the activity id, title and stored user, builds the views and an
 * initial own marker, then starts location updates through LocationListener. Each successful fix
 * updates CityLocation and, if no request is pending, sends the position to the server;
 * ShareLocationCallback redraws the map from the reply. The canRequest flag keeps at most one
 * request outstanding, and headViews maps user ids to avatar views so addLocationMarker adds each
 * user's avatar only once.
 */
package com.dalvatec.elantrapie.ui;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.ShareLocationBean;
import com.dalvatec.elantrapie.bean.UserLocationInfo;
import com.dalvatec.elantrapie.bean.UserRawBean;
import com.dalvatec.elantrapie.http.ShareLocationRequest;
import com.dalvatec.elantrapie.util.DensityUtils;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LocationHelper;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 实时定位页面
 */
public class ShareRealTimeLocationActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * Own position, set from CityLocation at start and from each successful fix; sent to the
     * server and used by the locate-me button.
     */
    private double longitude; // 本人经度

    private double latitude; // 本人纬度

    /**
     * Null until the first successful reply arrives; onClick checks for that before reading its
     * list.
     */
    ShareLocationBean shareLocationBean; // 获取共享地理位置的结果

    private MapView mapView; // 地图view
    
    AMap map; //地图
    // 用户头像菜单条
    LinearLayout headContainer;

    /**
     * Keyed by user id; the callback removes entries for users missing from the latest reply, and
     * the count text is its size.
     */
    Map<Integer, ImageView> headViews = new HashMap<Integer, ImageView>();

    TextView shareInfoText;

    private ImageButton hideShareButton, closeShareButton; // 返回、关闭分享的button

    private UserRawBean userRaw; // 本人信息

    private String title; //地图标题

    private String activityId; // 共享地理位置通知id

    /**
     * Cleared when a request goes out and set again by ShareLocationCallback on success or
     * failure.
     */
    boolean canRequest = true; // 能否请求通知服务器
    
    private LocationHelper locationPoller; //位置助手

    /**
     * 请求共享地理位置通知服务器
     */
    private void requestShareLocation() {
        // While a request is pending, further fixes send nothing, so updates that arrive faster
        // than replies are dropped rather than queued.
        if (canRequest) {
            canRequest = false;
            // Coordinates are sent as their decimal string forms.
            new ShareLocationRequest().shareLocation(activityId,
                    longitude + "",  latitude + "", new ShareLocationCallback(this));

        }

    }

    /**
     * Builds a 51 dp square avatar with 4 dp side and bottom margins and tags it with the user id
     * for the click listener. The avatar is registered in headViews before the count text is
     * updated.
     */
    private void addHeadView(int id, String avatar) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(51.0F),
                DensityUtils.dpToPx(51.0F));
        params.setMargins(DensityUtils.dpToPx(4.0F), 0, DensityUtils.dpToPx(4.0F),
                DensityUtils.dpToPx(4.0F));
        ImageView headView = new ImageView(this);
        headView.setLayoutParams(params);
        headView.setTag(id);
        headView.setOnClickListener(new ShareLocationMarkerClickListener(this));
        headContainer.addView(headView);
        ImageLoader.getInstance().displayImage(avatar, headView, ImageLoaderOptions.circle_options);
        headViews.put(id, headView);
        shareInfoText.setText(headViews.size() + "人正在共享位置");
    }

    final void addLocationMarker(UserLocationInfo location) {

        // Each marker inflates its own copy of the avatar layout, which fromView turns into the
        // marker's bitmap icon.
        View view = View.inflate(this, R.layout.item_head_layout, null);
        ImageLoader.getInstance().displayImage(location.avatar,
                (ImageView)view.findViewById(R.id.head_container_map), ImageLoaderOptions.circle_options);
        // Alpha 0x33 (51 of 255, about 20% opacity) gives other users a faint orange halo. The
        // user's own entry gets a green halo and keeps the layout's default pin, while others get
        // the red pin image.
        int color = Color.argb(0x33, 255, 116, 0);
        if (location.user_id==userRaw.body.id) {
            color = Color.argb(0x33, 3, 198, 118);
        }
        else {
            ImageView point = (ImageView) view.findViewById(R.id.point_location_map);
            point.setImageResource(R.drawable.red_icon_location_map);
        }
        map.addMarker(new MarkerOptions()
                .position(new LatLng(location.latitude, location.longitude))
                .title(location.nickname).icon((BitmapDescriptorFactory.fromView(view))));
        map.addCircle(new CircleOptions().center(
                new LatLng(location.latitude, location.longitude)).radius(20).strokeWidth(0)
                .strokeColor(color).fillColor(color));
        ImageView headView = headViews.get(location.user_id);
        // Only users not yet in headViews get an avatar button, so repeated replies do not
        // duplicate them.
        if (headView==null) {
            addHeadView(location.user_id, location.avatar);
        }
    }

    private void initViews() {
        ImageButton locationButton = (ImageButton) findViewById(R.id.showminelocation_ib);
        locationButton.setOnClickListener(this);
        headContainer = (LinearLayout) findViewById(R.id.user_head_container);
        shareInfoText = (TextView) findViewById(R.id.share_info_tv_map);
        hideShareButton = (ImageButton) findViewById(R.id.hide_share);
        hideShareButton.setOnClickListener(this);
        closeShareButton = (ImageButton) findViewById(R.id.close_share);
        closeShareButton.setOnClickListener(this);
        // Needs userRaw, so readIntentAndUser must run first; the own avatar leads the row and the
        // count starts at 1.
        addHeadView(userRaw.body.id, userRaw.body.avatar);

    }

    /**
     * 读取意图和用户信息
     */
    private void readIntentAndUser() {
            activityId = getIntent().getStringExtra("activity_id");
            title = getIntent().getStringExtra("title");
            // Appending to the empty string turns the stored doubles into text. The text is parsed
            // back only when the stored user JSON is non-empty; otherwise latitude and longitude
            // stay 0.0 and userRaw stays null.
            String longitudeText = CityLocation.getInstance().getLongitude() + "";
            String latitudeText = CityLocation.getInstance().getLatitude() + "";
            String json = PreferenceUtils.readString("userDetailInfo", "");
            if (!"".equals(json)) {
                userRaw = JsonUtils.fromJson(json, UserRawBean.class);
                if (!"".equals(latitudeText) && !"".equals(longitudeText)) {
                    latitude = Double.parseDouble(latitudeText);
                    longitude = Double.parseDouble(longitudeText);
                }
            }
        
    }

    /**
     * 初始化地图
     * 
     */
    private void initMap() {
        // Set-up runs only on the first call; later calls keep the existing map.
        if (map==null) {
            LatLng latLng = new LatLng(latitude,longitude);
            map = mapView.getMap();
            View view = View.inflate(this, R.layout.item_head_layout, null);
            ImageLoader.getInstance().displayImage(userRaw.body.avatar,
                    (ImageView)view.findViewById(R.id.head_container_map), ImageLoaderOptions.circle_options);
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title(userRaw.body.nickname).icon((BitmapDescriptorFactory.fromView(view))));
            // Centres on the start position at zoom level 13 with no tilt or rotation.
            CameraUpdate factory = CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(latLng, 13, 0, 0));
            map.moveCamera(factory);
        }
    }
    
  

    public class LocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation loction) {
            // Error code 0 is a successful fix. The position is also stored in CityLocation, which
            // is where readIntentAndUser takes its start values.
            if (loction.getErrorCode()==0) {
                longitude = loction.getLongitude();
                latitude = loction.getLatitude();
                CityLocation.getInstance().setLatitude(latitude);
                CityLocation.getInstance().setLongitude(longitude);
                requestShareLocation();
            }else if (loction.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                // The request code 98354 must match the case in onRequestPermissionsResult.
                locationPoller.requestLocationPermission(ShareRealTimeLocationActivity.this, 98354);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hide_share:
                finish();
                break;
            case R.id.close_share:
                finish();
                break;
            case R.id.showminelocation_ib:
                // Recentres on the last known own position without changing the zoom.
                LatLng latLng = new LatLng(latitude, longitude);
                CameraUpdate update = CameraUpdateFactory.changeLatLng(latLng);
                map.moveCamera(update);
                // 尚未收到共享位置结果时只移动镜头
                if (shareLocationBean == null) {
                    break;
                }
                // Draws the user's own entry from the last reply again, on top of what is already
                // on the map; other users are not redrawn.
                for (UserLocationInfo location: shareLocationBean.body.location_list) {
                    if (location.user_id==userRaw.body.id) {
                        addLocationMarker(location);
                        break;
                    }
                }
                
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_sharerealtimelocation);
        mapView = (MapView) findViewById(R.id.realtime_map);
        // Each MapView lifecycle call must be forwarded; this one has to come before initMap calls
        // getMap.
        mapView.onCreate(savedInstanceState);
        // Order matters: user data must be loaded before initViews and initMap read userRaw and
        // the coordinates.
        readIntentAndUser();
        initViews();
        initMap();
        // Location updates start only after the map and views exist, because each fix can lead to
        // a reply that draws on them.
        locationPoller= new LocationHelper(new LocationListener(), 5);
        locationPoller.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The helper is stopped and destroyed only when it still holds a location client.
        if (locationPoller.getLocationClient() != null) {
            locationPoller.stopLocation();
            locationPoller.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 98354:
                // If permission is granted, locating starts again; if it is denied, a dialog
                // offers to open settings through ShareLocationSettingsClickListener.
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    locationPoller.startLocation();
                }
                else {
					DialogUtils.showCustomDialog(this, "权限管理", "开启定位权限，才能正常定位", null, "去设置",
							new ShareLocationSettingsClickListener(this));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

}
