/*
 * Lets the user pick a province from a list built from the bundled area.json asset, or take the
 * device's current location as the answer. onCreate builds the list and a LocationHelper. onStart
 * starts locating and onPause stops it. Each successful fix is stored in fields, shown in the
 * location text and highlighted in the list. Tapping a province opens AddressCityActivity with
 * request code 2, and that screen's result code 3 is passed back up as result code 4 with the
 * province name added. Tapping the located text instead returns result code 5 with the matching
 * city code.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dalvatec.elantrapie.adapter.AddressProvinceAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.AreaBean;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LocationHelper;
import com.dalvatec.elantrapie.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainCityChoseActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * Provinces flattened in group order by addProvinces, so an index here is the same as the
     * adapter row position used by onItemClick and by the location scroll.
     */
    private ArrayList<AreaBean.Province> provinces;
    private AddressProvinceAdapter provinceAdapter;
    private String selectedProvinceName;
    private LocationHelper locationHelper;
    private TextView locationNotifyView;
    private TextView locationContentView;
    /**
     * True only after a fix with error code 0, and onStart sets it back to false, so a tap on the
     * location text before the next fix does nothing.
     */
    private boolean locationResolved = false;
    /**
     * Province and city from the last successful fix; onClick rewrites locatedProvince with its 省
     * and 市 removed.
     */
    private String locatedProvince;
    private String locatedCity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        initViews();
        loadAreaData();
        ProvinceLocationListener listener = new ProvinceLocationListener();
        // The listener is an inner class, so each fix it receives updates this activity's fields
        // and views directly.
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
    }

    /**
     * Reads area.json from assets, parses it into AreaBean, then fills and attaches the adapter.
     * If open or read throws IOException, the trace is printed and no adapter or item listener is
     * set, leaving provinces null.
     */
    private void loadAreaData() {
        AssetManager am = getResources().getAssets();
        InputStream in;
        try {
            in = am.open("area.json");

            String content = AppUtils.readStreamToString(in);
            AreaBean areaBean = JsonUtils.fromJson(content, AreaBean.class);
            // Debug log that requires group A to have a province whose first city has at least one
            // item, or get(0) throws.
            LogUtil.log(this, areaBean.A.get(0).items.get(0).items.get(0).name);
            provinces = new ArrayList<>();

            addProvinces(areaBean);
            provinceAdapter = new AddressProvinceAdapter(provinces);
            listView.setAdapter(provinceAdapter);
            listView.setOnItemClickListener(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends each letter group in the fixed order A, B, F, G, H, J, L, N, Q, S, T, X, Y, Z and
     * stamps every province with its group letter. List order follows this sequence rather than
     * the JSON order, and each of these fields must be non-null for its loop to run.
     */
    private void addProvinces(AreaBean areaBean) {
        for (AreaBean.Province p : areaBean.A) {
            p.firstLetter = "A";
            provinces.add(p);
        }
        for (AreaBean.Province p : areaBean.B) {
            p.firstLetter = "B";
            provinces.add(p);
        }
        for (AreaBean.Province p : areaBean.F) {
            p.firstLetter = "F";
            provinces.add(p);
        }
        for (AreaBean.Province p : areaBean.G) {
            p.firstLetter = "G";
            provinces.add(p);
        }
        for (AreaBean.Province p : areaBean.H) {
            p.firstLetter = "H";
            provinces.add(p);
        }
        for (AreaBean.Province p : areaBean.J) {
            p.firstLetter = "J";
            provinces.add(p);
        }
        for (AreaBean.Province p : areaBean.L) {
            p.firstLetter = "L";
            provinces.add(p);
        }
        for (AreaBean.Province p : areaBean.N) {
            p.firstLetter = "N";
            provinces.add(p);
        }
        for (AreaBean.Province p : areaBean.Q) {
            p.firstLetter = "Q";
            provinces.add(p);
        }
        for (AreaBean.Province p : areaBean.S) {
            p.firstLetter = "S";
            provinces.add(p);
        }
        for (AreaBean.Province p : areaBean.T) {
            p.firstLetter = "T";
            provinces.add(p);
        }
        for (AreaBean.Province p : areaBean.X) {
            p.firstLetter = "X";
            provinces.add(p);
        }
        for (AreaBean.Province p : areaBean.Y) {
            p.firstLetter = "Y";
            provinces.add(p);
        }
        for (AreaBean.Province p : areaBean.Z) {
            p.firstLetter = "Z";
            provinces.add(p);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_titltbar_leftbt:
                this.finish();
                this.overridePendingTransition(R.anim.activity_hide, R.anim.f_right);
                break;
            case R.id.address_location_content:
                // The location text acts only once a fix has been stored.
                if (locationResolved) {
                    String cityCode = "";
                    // Every 省 and 市 is removed before the exact match on p.name, e.g. 广东省 becomes
                    // 广东. Because the field itself is rewritten, repeated taps strip nothing more.
                    locatedProvince = locatedProvince.replace("省", "").replace("市", "");
                    for (int i = 0; i < provinces.size(); i++) {
                        AreaBean.Province p = provinces.get(i);
                        if (locatedProvince.equals(p.name)) {
                            List<AreaBean.Province.City> la = p.items;
                            for (int j = 0; j < la.size(); j++) {
                                AreaBean.Province.City ct = la.get(j);
                                // The loop does not stop on a hit, so when several cities of the
                                // province share the located name, the last one's code is kept.
                                if (locatedCity.equals(ct.name)) {
                                    cityCode = ct.code;
                                }
                            }
                        }
                    }

                    // An empty code means no province and city matched, and the tap leaves the
                    // screen open.
                    if (!TextUtils.isEmpty(cityCode)) {
                        Intent data = new Intent();
                        data.putExtra("locationCode", cityCode);
                        data.putExtra("province", locatedProvince);
                        data.putExtra("city", locatedCity);
                        // Result code 5 carries the city code plus the stripped province and the
                        // city as located.
                        this.setResult(5, data);
                        this.finish();
                    }
                }
                break;
        }
    }

    /**
     * Marks only the tapped province by clearing every flag first, refreshes the rows, then opens
     * the city picker with that province and request code 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        for (Iterator<AreaBean.Province> it = provinces.iterator(); it.hasNext(); ) {
            AreaBean.Province pro = it.next();
            pro.flag = false;
        }

        AreaBean.Province province = provinces.get(position);
        // Kept so onActivityResult can add it to the city picker's result.
        selectedProvinceName = province.name;
        province.flag = true;
        provinceAdapter.notifyDataSetChanged();
        Intent intent = new Intent(this, AddressCityActivity.class);
        intent.putExtra("province", province);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 3 closes this screen: the child's Intent is reused with provinceName
        // added and returned as result code 4, while other codes keep the list open.
        if (resultCode == 3) {
            data.putExtra("provinceName", selectedProvinceName);
            this.setResult(4, data);
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the same exit animation as the title bar button and consumes the key;
        // other keys get the default handling.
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
        // Stops updates whenever the screen is paused; startLocation runs again only from onStart
        // or after a granted permission.
        locationHelper.stopLocation();
        super.onPause();
    }

    @Override
    protected void onStart() {
        // Each start clears the previous fix from the text and the flag, so a stale location
        // cannot be tapped.
        locationHelper.startLocation();
        locationNotifyView.setText("定位中");
        locationContentView.setText("");
        locationResolved = false;
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Must equal the request code passed to requestLocationPermission in the listener.
            case 75462:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationHelper.startLocation();
                } else {
                    // On denial a dialog offers a settings button handled by
                    // CityChoseSettingsListener, and locating is not retried here.
                    DialogUtils.showCustomDialog(this, "权限管理", "开启定位权限，才能正常定位", null,
                            "去设置", new CityChoseSettingsListener(this));
                }
                break;
        }
    }

    public class ProvinceLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {
            // Error code 0 is a successful fix; any other code except the permission failure is
            // ignored.
            if (location.getErrorCode() == 0) {
                locationResolved = true;
                locatedProvince = location.getProvince();
                locatedCity = location.getCity();
                Log.i("BaiduLocationApiDem", location.getAddress());
                LogUtil.log(this, "longitude:" + location.getLongitude() + "::" + location.getLatitude());
                locationNotifyView.setText("定位到的位置");
                // Names containing 北京, 上海, 重庆 or 天津 show only the province. Other fixes show
                // province and city separated by a space, and a null province leaves the text
                // unchanged.
                if (locatedProvince != null && (locatedProvince.contains("北京") || locatedProvince.contains("上海") || locatedProvince.contains("重庆") || locatedProvince.contains("天津"))) {
                    locationContentView.setText(locatedProvince);
                } else if (locatedProvince != null) {
                    locationContentView.setText(locatedProvince + " " + locatedCity);
                }
                // Every province with a hit is handled, not just the first, so with several hits
                // the scroll ends on the last one. Unlike onClick, no 省 or 市 stripping is needed
                // here.
                for (int i = 0; i < provinces.size(); i++) {
                    if (locatedProvince != null && provinces.get(i).name != null) {
                        // The located province string is searched for each province name.
                        if (locatedProvince.contains(provinces.get(i).name)) {
                            // getChildAt counts only rows on screen, so the adapter position is
                            // shifted by the first visible position; e.g. province 12 with row 9
                            // first visible is child 3. A row off screen gets a negative index or
                            // a null view and is not recolored, although setSelection still
                            // scrolls to it.
                            int index = i - listView.getFirstVisiblePosition();
                            if (index >= 0) {
                                View view = listView.getChildAt(index);
                                if (view != null) {
                                    TextView textView = (TextView) view.findViewById(R.id.address_item_content);
                                    textView.setTextColor(Color.parseColor("#109e64"));
                                }
                            }
                            listView.setSelection(i);
                        }
                    }
                }

            } else if (location.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                // Asks for location permission with request code 75462, and the answer arrives in
                // onRequestPermissionsResult.
                locationHelper.requestLocationPermission(MainCityChoseActivity.this, 75462);
            }
        }
    }
}
