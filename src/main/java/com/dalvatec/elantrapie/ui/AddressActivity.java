/*
 * Lets the user pick a province and city, either by browsing a list or by taking the current
 * location. onCreate builds the province list from the bundled area.json asset and sets up a
 * LocationHelper whose listener fills the province, city and locationReady fields and highlights
 * the matching row. Tapping a province opens AddressCityActivity with request code 2; when that
 * returns result code 3, the chosen province name is added to its intent and passed back with
 * result code 4. Tapping the located address instead looks up the city code and returns result
 * code 5.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView addressListView;

    /**
     * Flattened province list in letter-bucket order; row positions in the ListView index straight
     * into it, which onItemClick and the location highlight both rely on.
     */
    private ArrayList<AreaBean.Province> provinces;

    private AddressProvinceAdapter provinceAdapter;

    /**
     * Set by onItemClick and read later in onActivityResult, so it names the province whose city
     * list produced the result.
     */
    private String selectedProvinceName;

    private TextView locationNotifyView;

    private TextView locationContentView;

    /**
     * Last located province and city from the location listener; onClick rewrites province in
     * place with its suffix characters removed.
     */
    private String province;

    private String city;

    private LocationHelper locationHelper;
    /**
     * False until a successful location fix arrives and reset on every onStart, so taps on the
     * address text are ignored while location is pending.
     */
    private boolean locationReady = false;

    private void initViews() {
        addressListView = (ListView) findViewById(R.id.address_listview);

        TextView activity_title = (TextView) findViewById(R.id.home_titlebar_text);
        ImageButton button_left = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        ImageButton button_right = (ImageButton) findViewById(R.id.home_titltba_rightbt);
        locationNotifyView = (TextView) findViewById(R.id.address_location_notify);
        locationContentView = (TextView) findViewById(R.id.address_location_content);

        activity_title.setText("所在地区");
        button_left.setVisibility(View.VISIBLE);
        button_right.setVisibility(View.GONE);
        button_left.setOnClickListener(this);
    }

    /**
     * Reads the area.json asset to a string, parses it into an AreaBean, flattens it into
     * provinces and binds the adapter; on IOException only the stack trace is printed and no
     * adapter is set.
     */
    private void loadAreaData() {
        try {
            InputStream inputStream = getResources().getAssets().open("area.json");

            String data = AppUtils.readStreamToString(inputStream);

            AreaBean areaBean = JsonUtils.fromJson(data, AreaBean.class);

            LogUtil.info(this, areaBean.A.get(0).items.get(0).items.get(0).name);

            provinces = new ArrayList<>();
            groupProvinces(areaBean);

            provinceAdapter = new AddressProvinceAdapter(provinces);
            addressListView.setAdapter(provinceAdapter);
            addressListView.setOnItemClickListener(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags each province with the letter of the bucket it came from and appends the buckets in
     * alphabetical order, so the list reads A, B, F … Z; only these fourteen buckets are read, so
     * provinces under any other letter never appear.
     */
    private void groupProvinces(AreaBean areaBean) {
        for (AreaBean.Province province : areaBean.A) {
            province.firstLetter = "A";
            provinces.add(province);
        }
        for (AreaBean.Province province : areaBean.B) {
            province.firstLetter = "B";
            provinces.add(province);
        }
        for (AreaBean.Province province : areaBean.F) {
            province.firstLetter = "F";
            provinces.add(province);
        }
        for (AreaBean.Province province : areaBean.G) {
            province.firstLetter = "G";
            provinces.add(province);
        }
        for (AreaBean.Province province : areaBean.H) {
            province.firstLetter = "H";
            provinces.add(province);
        }
        for (AreaBean.Province province : areaBean.J) {
            province.firstLetter = "J";
            provinces.add(province);
        }
        for (AreaBean.Province province : areaBean.L) {
            province.firstLetter = "L";
            provinces.add(province);
        }
        for (AreaBean.Province province : areaBean.N) {
            province.firstLetter = "N";
            provinces.add(province);
        }
        for (AreaBean.Province province : areaBean.Q) {
            province.firstLetter = "Q";
            provinces.add(province);
        }
        for (AreaBean.Province province : areaBean.S) {
            province.firstLetter = "S";
            provinces.add(province);
        }
        for (AreaBean.Province province : areaBean.T) {
            province.firstLetter = "T";
            provinces.add(province);
        }
        for (AreaBean.Province province : areaBean.X) {
            province.firstLetter = "X";
            provinces.add(province);
        }
        for (AreaBean.Province province : areaBean.Y) {
            province.firstLetter = "Y";
            provinces.add(province);
        }
        for (AreaBean.Province province : areaBean.Z) {
            province.firstLetter = "Z";
            provinces.add(province);
        }
    }

    /**
     * Ignores requestCode and acts only on result code 3, which AddressCityActivity sets after a
     * city tap; it reuses that intent, so the caller gets cityName and cityCode plus provinceName
     * under result code 4.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 3) {
            data.putExtra("provinceName", selectedProvinceName);
            setResult(4, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_titltbar_leftbt:
                finish();
                break;
            case R.id.address_location_content:
                // Before the first successful fix province and city are unset, so the lookup runs
                // only once the listener has marked the location ready.
                if(locationReady){
                    String locationCode = "";
                    // Strips the province and municipality characters so a located name matches
                    // the shorter list names, e.g. a located name with the province suffix becomes
                    // the bare name stored in area.json.
                    province=province.replace("省","").replace("市","");
                    for (int i = 0; i < provinces.size(); i++) {
                        AreaBean.Province province = provinces.get(i);
                        if (this.province.equals(province.name)) {
                            List<AreaBean.Province.City> cities = province.items;
                            for (int j = 0; j < cities.size(); j++) {
                                AreaBean.Province.City city = cities.get(j);
                                // Scans every city of the matching province and keeps the code of
                                // the last one whose name equals the located city; with no match
                                // the code stays empty.
                                locationCode = this.city.equals(city.name) ? city.code : locationCode;
                            }
                        }
                    }

                    // Nothing is returned when the located city is not in area.json, so the screen
                    // stays open; otherwise the code and the stripped province and city go back
                    // with result code 5.
                    if(!TextUtils.isEmpty(locationCode)){
                        Intent intent = new Intent();
                        intent.putExtra("locationCode", locationCode);
                        intent.putExtra("province", province);
                        intent.putExtra("city", city);

                        setResult(5, intent);

                        finish();
                    }
                }
                break;
        }
    }

    /**
     * The helper must exist here because onStart, which runs after onCreate, calls startLocation
     * on it straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        initViews();
        loadAreaData();

        AddressLocationListener addressLocationListener = new AddressLocationListener();
        locationHelper = new LocationHelper(addressLocationListener);
        locationContentView.setOnClickListener(this);
    }

    /**
     * Clears every flag and sets only the tapped one so the adapter shows a single selection, then
     * passes the whole Province as a Serializable extra to the city screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        for (AreaBean.Province currentProvince : provinces) {
            currentProvince.flag = false;
        }

        AreaBean.Province selectedProvince = provinces.get(position);
        selectedProvinceName = selectedProvince.name;

        selectedProvince.flag = true;
        provinceAdapter.notifyDataSetChanged();

        Intent intent = new Intent(this, AddressCityActivity.class);
        intent.putExtra("province", selectedProvince);
        startActivityForResult(intent, 2);
    }

    /**
     * Stops location updates whenever the screen loses focus; onStart restarts them and resets the
     * location display and ready flag.
     */
    @Override
    protected void onPause() {
        locationHelper.stopLocation();
        super.onPause();
    }

    @Override
    protected void onStart() {
        locationHelper.startLocation();
        locationNotifyView.setText("定位中");
        locationContentView.setText("");
        locationReady=false;
        super.onStart();
    }

    /**
     * Request code 75462 is the one the listener uses when location fails with error 12; an empty
     * result array is ignored, a grant restarts location and a denial offers a dialog leading to
     * settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 75462:
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationHelper.startLocation();
                } else {
                    DialogUtils.showCustomDialog(this, "权限管理", "开启定位权限，才能正常定位", null, "去设置", new AddressSettingsClickListener(this));
                }
                break;
        }
    }

    /**
     * Runs for each location update; on error code 0 it stores province and city, shows the
     * address, then marks and scrolls to any list province whose name is contained in the located
     * province.
     */
    public class AddressLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            int errorCode = amapLocation.getErrorCode();
            if (errorCode == 0) {
                locationReady=true;
                province = amapLocation.getProvince();
                city = amapLocation.getCity();
                Log.i("BaiduLocationApiDem", amapLocation.getAddress());
                LogUtil.info(this, "longitude:" + amapLocation.getLongitude() + "::" + amapLocation.getLatitude());
                locationNotifyView.setText("定位到的位置");
                locationContentView.setText(amapLocation.getAddress());

                for (int i = 0; i < provinces.size(); i++) {
                    String name = provinces.get(i).name;

                    if (name != null) {
                        // Matches when the province name is a substring of the located
                        // province, e.g. "北京市" contains "北京".
                        if (province.contains(name)) {
                            // Rows above the first visible position have no child view, so the
                            // highlight is skipped for them; rows below the last visible one give
                            // null from getChildAt and are skipped too.
                            if (i - addressListView.getFirstVisiblePosition() >= 0) {
                                // child views are indexed relative to the first visible row
                                View itemView = addressListView.getChildAt(i - addressListView.getFirstVisiblePosition());
                                if (itemView != null) {
                                    TextView tv = (TextView) itemView.findViewById(R.id.address_item_content);
                                    tv.setTextColor(Color.parseColor("#109e64"));
                                }
                            }
                            // Scrolls even when the row could not be highlighted; if several names
                            // match, the last match decides the final scroll position.
                            addressListView.setSelection(i);
                        }
                    }
                }
            } else {
                // Only error code 12 triggers a permission request; any other failure leaves the
                // notify text showing the pending state.
                if (errorCode == 12) {
                    locationHelper.requestLocationPermission(AddressActivity.this, 75462);
                }
			}
        }
    }
}
