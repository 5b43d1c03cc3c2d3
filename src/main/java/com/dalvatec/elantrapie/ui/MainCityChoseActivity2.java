/*
 * Lets the user pick a city from a list fetched from the /account/city_list endpoint, with a quick
 * index bar beside it and the device's current location shown above it. The list starts empty and
 * is refilled when the request succeeds. At that point the city saved under the city preference is
 * flagged and scrolled to. Tapping a row, or tapping the location text when the located city's
 * name is in the list, returns result code 4 with the city name and code and closes the screen.
 * Locating starts in onStart and stops in onPause.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.CityListAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.SecondLevelCityBean;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LocationHelper;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.view.QuickIndexBar;

import java.util.ArrayList;
import java.util.Iterator;

public class MainCityChoseActivity2 extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    ListView listView;
    /**
     * The same list instance is handed to the adapter, so the request callback clears and refills
     * it rather than replacing it, keeping the adapter in step.
     */
    ArrayList<SecondLevelCityBean.Body.NormalCity> cities;
    CityListAdapter cityAdapter;
    private String selectedProvinceName;
    private LocationHelper locationHelper;
    private TextView locationNotifyView;
    private TextView locationContentView;
    /**
     * Set only by a successful fix and reset in onStart; it gates the tap on the location text.
     */
    private boolean locationResolved = false;
    private String locatedProvince;
    private String locatedCity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_chose_layout);
        initViews();
        loadCities();
        CityLocationListener listener = new CityLocationListener();
        locationHelper = new LocationHelper(listener);
        locationContentView.setOnClickListener(this);
    }

    private void initViews() {
        listView = (ListView) this.findViewById(R.id.address_listview);
        TextView titleBarText = (TextView) this.findViewById(R.id.home_titlebar_text);
        ImageButton leftButton = (ImageButton) this.findViewById(R.id.home_titltbar_leftbt);
        ImageButton rightButton = (ImageButton) this.findViewById(R.id.home_titltba_rightbt);
        locationNotifyView = (TextView) this.findViewById(R.id.address_location_notify);
        locationContentView = (TextView) this.findViewById(R.id.address_location_content);

        titleBarText.setText("选择地区");
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(this);
        QuickIndexBar quickIndexBar = (QuickIndexBar) findViewById(R.id.cqib);
        TextView quickIndexHint = (TextView) findViewById(R.id.chose_city_quickindex);
        // The index bar reports letter changes to CityIndexListener, which is given this activity
        // and the hint view.
        quickIndexBar.setLetterUpdateListener(new CityIndexListener(this,quickIndexHint));
    }

    private void loadCities() {
        cities = new ArrayList<>();
        // The adapter is attached to an empty list before the request, so the screen shows no rows
        // until a successful response arrives.
        cityAdapter = new CityListAdapter(cities);
        listView.setAdapter(cityAdapter);
        listView.setOnItemClickListener(this);
        ParamsBaseRequest request = new ParamsBaseRequest("/account/city_list");
        request.execute(new EnigmaHttpCallback() {
            @Override
            public void onFailure(String ex) {
                // A transport failure only shows a toast, and the list stays as it was.
                SingleToast.showToast("网络异常");
            }

            @Override
            public void onSuccess(String result) {
                SecondLevelCityBean normalCityBean = JsonUtils.fromJson(result, SecondLevelCityBean.class);
                // Code 0 is success; any other code shows a retry toast and keeps the old rows.
                if (normalCityBean.code == 0) {
                    cities.clear();
                    cities.addAll(normalCityBean.body.city_list);
                    // The saved city defaults to 北京市. A row matches if its name equals it exactly
                    // or contains it with 省 and 市 removed; e.g. 上海市 strips to 上海, which a row
                    // named 上海市 contains. Only the first match is flagged.
                    String currentCity = PreferenceUtils.readString("city", "北京市");
                    for (SecondLevelCityBean.Body.NormalCity city : cities) {
                        if (city.name.equals(currentCity) ||
                                city.name.contains(currentCity.replace("省", "").replace("市", ""))) {
                            city.flag = true;
                            break;
                        }
                    }
                    cityAdapter.notifyDataSetChanged();
                    // Runs after the refresh so the flagged row is already in the adapter when it
                    // is selected.
                    scrollToSelectedCity();
                } else {
                    SingleToast.showToast("请求失败，请重试");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_titltbar_leftbt:
                this.finish();
                this.overridePendingTransition(R.anim.activity_hide, R.anim.f_right);
                break;
            case R.id.address_location_content:
                // The located city is chosen as if its row had been tapped; no listed match does nothing.
                for (int i = 0; locationResolved && i < cities.size(); i++) {
                    if (cities.get(i).name.equals(locatedCity)) {
                        // Position i doubles as the row id, and onItemClick reads only the
                        // position.
                        onItemClick(listView, v, i, i);
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        for (Iterator<SecondLevelCityBean.Body.NormalCity> it = cities.iterator(); it.hasNext(); ) {
            SecondLevelCityBean.Body.NormalCity city = it.next();
            city.flag = false;
        }
        SecondLevelCityBean.Body.NormalCity city = cities.get(position);
        city.flag = true;

        cityAdapter.notifyDataSetChanged();
        Intent data = new Intent();
        data.putExtra("cityName", city.name);
        data.putExtra("code", city.code);
        setResult(0x04, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code 3 from a child is returned as 4 with provinceName added; other codes are
        // ignored.
        if (resultCode == 3) {
            data.putExtra("provinceName", selectedProvinceName);
            this.setResult(4, data);
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the same exit animation as the title bar button and consumes the key.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                this.overridePendingTransition(R.anim.activity_hide, R.anim.f_right);
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        // Stops updates on pause; startLocation runs again from onStart or after a granted
        // permission.
        locationHelper.stopLocation();
        super.onPause();
    }

    @Override
    protected void onStart() {
        // Clears the previous fix so the location text cannot be tapped with a stale location.
        locationHelper.startLocation();
        locationNotifyView.setText("定位中");
        locationContentView.setText("");
        locationResolved = false;
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code the listener uses when it asks for permission.
            case 75462:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationHelper.startLocation();
                } else {
                    DialogUtils.showCustomDialog(this, "权限管理", "开启定位权限，才能正常定位", null,
                            "去设置", new CityChoseSettingsListener2(this));
                }
                break;
        }
    }

    /**
     * Stores the fix and updates only the location text; it does not highlight or scroll the list,
     * and the tap on that text needs an exact name equal to locatedCity.
     */
    public class CityLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location.getErrorCode() == 0) {
                locationResolved = true;
                locatedProvince = location.getProvince();
                locatedCity = location.getCity();
                Log.i("BaiduLocationApiDem", location.getAddress());
                LogUtil.log(this, "longitude:" + location.getLongitude() + "::" + location.getLatitude());
                locationNotifyView.setText("定位到的位置");
                // Names containing 北京, 上海, 重庆 or 天津 show only the province, and others show
                // province and city separated by a space.
                if (locatedProvince != null && (locatedProvince.contains("北京") || locatedProvince.contains("上海") || locatedProvince.contains("重庆") || locatedProvince.contains("天津"))) {
                    locationContentView.setText(locatedProvince);
                } else if (locatedProvince != null) {
                    locationContentView.setText(locatedProvince + " " + locatedCity);
                }

            } else if (location.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                // Asks for location permission with request code 75462, handled in
                // onRequestPermissionsResult.
                locationHelper.requestLocationPermission(MainCityChoseActivity2.this, 75462);
            }
        }
    }

    /**
     * Selects every flagged row with a non-null name in turn, so the last one wins; after
     * loadCities at most one row is flagged.
     */
    public void scrollToSelectedCity(){
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).name != null&&cities.get(i).flag) {
                listView.setSelection(i);
            }
        }
    }
}
