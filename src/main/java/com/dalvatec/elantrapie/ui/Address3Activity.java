/*
 * First of three screens for choosing an area: it lists provinces read from the bundled area.json,
 * grouped by initial letter. Meanwhile a location listener fills in the current address and
 * scrolls to the matching province. Choosing a province marks it and opens Address3CityActivity.
 * When that returns result code 7, the returned intent gets the province name and the coordinates
 * as strings and is passed up with result code 4. Location starts in onStart and stops in onPause;
 * a missing permission triggers a request that restarts location once granted.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.AddressProvinceAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.AreaBean;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LocationHelper;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;

public class Address3Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView areaListView;

    /**
     * Built once in loadAreas in letter order; its positions match the adapter rows, so
     * onItemClick and the scroll to the located province both index into it.
     */
    private ArrayList<AreaBean.Province> provinces;

    private AddressProvinceAdapter provinceAdapter;

    /**
     * Set on each province tap and read when the city screen returns.
     */
    private String provinceName;

    private TextView locationNotifyView;

    private TextView locationContentView;

    private LocationHelper locationHelper;

    /**
     * Reset to false in onStart and set true on each successful fix.
     */
    private boolean located = false;

    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative one; if no fix arrives
     * before a selection, its string form is what gets returned.
     */
    private double longitude = Double.MIN_VALUE;


    private double latitude = Double.MIN_VALUE;

    private String locationProvince;

    private String locationAddress;

    private void initView() {
        areaListView = findViewById(R.id.address_listview);
        TextView tvTitle = findViewById(R.id.home_titlebar_text);
        ImageButton leftBt = findViewById(R.id.home_titltbar_leftbt);
        ImageButton rightBt = findViewById(R.id.home_titltba_rightbt);

        locationNotifyView = findViewById(R.id.address_location_notify);
        locationContentView = findViewById(R.id.address_location_content);
        tvTitle.setText("所在地区");
        leftBt.setVisibility(View.VISIBLE);
        rightBt.setVisibility(View.GONE);

        leftBt.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        initView();
        loadAreas();
        AreaLocationListener locationListener = new AreaLocationListener();
        // The helper must exist before onStart calls startLocation, which runs after onCreate.
        locationHelper = new LocationHelper(locationListener);
    }


    private void loadAreas() {
        try {
            // An IOException is only printed, which leaves provinces null and the list without an
            // adapter.
            String areaString = AppUtils.readStreamToString(getResources().getAssets().open("area.json"));
            AreaBean bean = JsonUtils.fromJson(areaString, AreaBean.class);

            // Logs the first district of the first city of the first A province; each of those
            // lists must be non-empty for the get(0) calls.
            LogUtil.logInfo(this, bean.A.get(0).items.get(0).items.get(0).name);
            provinces = new ArrayList<>();
            addProvinces(bean);
            provinceAdapter = new AddressProvinceAdapter(provinces);
            areaListView.setAdapter(provinceAdapter);
            areaListView.setOnItemClickListener(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the groups in the fixed order written and stamps each province with its group
     * letter; only these fourteen letter groups are read.
     */
    private void addProvinces(AreaBean bean) {
        for (AreaBean.Province province : bean.A) {
            province.firstLetter = "A";
            provinces.add(province);
        }
        for (AreaBean.Province province : bean.B) {
            province.firstLetter = "B";
            provinces.add(province);
        }
        for (AreaBean.Province province : bean.F) {
            province.firstLetter = "F";
            provinces.add(province);
        }
        for (AreaBean.Province province : bean.G) {
            province.firstLetter = "G";
            provinces.add(province);
        }
        for (AreaBean.Province province : bean.H) {
            province.firstLetter = "H";
            provinces.add(province);
        }
        for (AreaBean.Province province : bean.J) {
            province.firstLetter = "J";
            provinces.add(province);
        }
        for (AreaBean.Province province : bean.L) {
            province.firstLetter = "L";
            provinces.add(province);
        }
        for (AreaBean.Province province : bean.N) {
            province.firstLetter = "N";
            provinces.add(province);
        }
        for (AreaBean.Province province : bean.Q) {
            province.firstLetter = "Q";
            provinces.add(province);
        }
        for (AreaBean.Province province : bean.S) {
            province.firstLetter = "S";
            provinces.add(province);
        }
        for (AreaBean.Province province : bean.T) {
            province.firstLetter = "T";
            provinces.add(province);
        }
        for (AreaBean.Province province : bean.X) {
            province.firstLetter = "X";
            provinces.add(province);
        }
        for (AreaBean.Province province : bean.Y) {
            province.firstLetter = "Y";
            provinces.add(province);
        }
        for (AreaBean.Province province : bean.Z) {
            province.firstLetter = "Z";
            provinces.add(province);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.home_titltbar_leftbt:
                finish();
                break;
        }

    }

    /**
     * Updates the location fields and header views on a fix, and asks for permission when location
     * is refused for lack of it.
     */
    public class AreaLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // An error code of 0 means the fix is valid; other codes apart from the permission
            // case are ignored.
            if (aMapLocation.getErrorCode() == 0) {
                located = true;
                locationAddress = aMapLocation.getAddress();
                locationProvince = aMapLocation.getProvince();
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                locationNotifyView.setText("定位到的位置");
                locationContentView.setText(locationAddress);
                // Strips the 市 and 省 suffixes before comparing, so a reported name such as 北京市
                // becomes 北京 for the equality check against province.name.
                String shortName = locationProvince.replace("市", "").replace("省", "");
                for (AreaBean.Province province : provinces) {
                    if (province.name.equals(shortName)) {
                        // indexOf returns the first equal element; the loop does not stop at a
                        // match, so every matching entry triggers a scroll.
                        areaListView.setSelectionFromTop(provinces.indexOf(province), 0);

                    }
                }
            } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                // The request code 37564 ties this prompt to the case handled in
                // onRequestPermissionsResult.
                locationHelper.requestLocationPermission(Address3Activity.this, 37564);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 37564:
                // Only the first result is checked; 0 is the platform's granted value.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    locationHelper.startLocation();
                } else {
                    // On denial, a dialog offers to open the app's settings instead of retrying.
                    DialogUtils.showCustomDialog(Address3Activity.this, "权限管理", "开启定位权限，才能正常定位", null, "去设置", new ManageAppsClickListener(Address3Activity.this));
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing every flag before setting one keeps exactly one province marked for the
        // adapter.
        for (AreaBean.Province province : provinces) {
            province.flag = false;
        }
        AreaBean.Province province = provinces.get(position);
        provinceName = province.name;
        province.flag = true;
        provinceAdapter.notifyDataSetChanged();
        Intent intent = new Intent(Address3Activity.this, Address3CityActivity.class);
        intent.putExtra("province", province);
        // onActivityResult ignores this request code and reacts only to result code 7.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 7 comes from the city screen after a district was chosen, so data already holds
        // districtName, districtCode and cityName; any other result leaves this screen open.
        if (resultCode == 7) {
            data.putExtra("provinceName", provinceName);
            // String concatenation turns the doubles into text; without a fix, this yields
            // 4.9E-324 for both values.
            data.putExtra("Longitude",longitude+"");
            data.putExtra("Latitude",latitude+"");
            setResult(4, data);
            finish();
        }
    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible, including on return from the city screen, so
        // location and its header text restart from scratch.
        locationHelper.startLocation();
        locationNotifyView.setText("定位中");
        locationContentView.setText("");
        located = false;
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Stopping here means fixes arrive only while this screen is in front.
        locationHelper.stopLocation();
        super.onPause();
    }
}
