/*
 * Shows one venue on a map. onCreate reads the venue's latitude, longitude and name from the
 * launching intent's extras, then initMap places a titled marker there and centres the camera at
 * zoom 11. The title bar hides its right button, and each forwarded lifecycle call keeps the
 * MapView in step with the activity.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;

/**
 * 展示场馆位置页面
 */
public class ShowMapLocationActivity extends BaseActivity implements View.OnClickListener{
    

    private MapView mapView; // 地图view
    
    
    private String name; // 场馆名字
    
    private double longitude, latitude; // 场馆经纬度

    private AMap map;
    
    private void initMap() {
            // The map and marker are set up only on the first call.
            if (map==null) {
            map = mapView.getMap();
            showLocation();
        }
    }
    
    private void showLocation() {
        map.addMarker(new MarkerOptions().position(
                new LatLng(latitude, longitude)).title(name));
        LatLng latLng = new LatLng(latitude, longitude);
        // Zoom 11 with no tilt or rotation, a wider view than the real-time sharing page's zoom
        // 13.
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(
                new CameraPosition(latLng, 11, 0, 0));
        map.moveCamera(update);
    }
    
    private void initTitlebar(){
        TextView titleTextview = (TextView) this.findViewById(R.id.home_titlebar_text);
        ImageButton leftButton = (ImageButton) this.findViewById(R.id.home_titltbar_leftbt);
        ImageButton mImageDown = (ImageButton) this.findViewById(R.id.home_titltba_rightbt);
        mImageDown.setVisibility(View.GONE);
        titleTextview.setText("场馆位置");
        leftButton.setOnClickListener(this);
    }
    
    

 

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is registered, so any click here means going back.
        this.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_showmaplocation);
        // The launching intent must carry extras; a missing coordinate reads as 0.0 from the
        // Bundle.
        latitude = getIntent().getExtras().getDouble("latitude");
        longitude = getIntent().getExtras().getDouble("longitude");
        name = getIntent().getExtras().getString("name");
        mapView = (MapView) findViewById(R.id.map);
        // Forwarded before initMap so the map exists when getMap is called.
        mapView.onCreate(savedInstanceState);
        initMap();
        initTitlebar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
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
