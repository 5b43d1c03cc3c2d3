/*
 * Edits a custom venue (a name, a district and a detailed address) and returns them to the calling
 * screen. start() packs earlier values into extras and opens the screen for a result. onCreate
 * runs initViews, which reads the current city from CityLocation, and then loadAreaData, which
 * parses assets/area.json into a flat province list and prefills the fields. Tapping the area row
 * opens a city or district picker for the current city, and onActivityResult writes the chosen
 * code and label into areaCode and areaText. Confirm validates the text fields, then the area
 * code, before returning everything under PublishActivity.customAreaResultCode.
 */
package com.dalvatec.elantrapie.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.bean.AreaBean;
import com.dalvatec.elantrapie.bean.AreaBean.Province;
import com.dalvatec.elantrapie.bean.AreaBean.Province.City;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.util.Validator;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 添加自定义场馆
 *
 */
public class CustomStadiumActivity extends Activity implements View.OnClickListener {
    /**
     * Edits a custom venue (name, district and detailed address). Fields are prefilled from the
     * caller, and the result returns under PublishActivity.customAreaResultCode.
     */
    private ArrayList<AreaBean.Province> provinces;
    private String currentCity;
    /**
     * Full name of the current city from CityLocation. It is shown in the title without "市",
     * searched for in the province list when the area row is tapped, and used as the first part of
     * areaText.
     */
    private String currentCityName;
    /**
     * District code of the chosen area. It is prefilled from the "area_code" extra, replaced by
     * picker results 7 and 8, and must be non-empty on confirm.
     */
    private String areaCode;
    /**
     * Prefilled from the extras, changed by picker results and by confirm, then written into the
     * result intent.
     */
    private String stadiumName, areaText, detailAddress;

    private EditText stadiumEdit;
    private EditText addressEdit;
    private TextView areaView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customstadium_layout);
        initViews();
        // Must run after initViews, because loadAreaData writes into stadiumEdit, addressEdit and
        // areaView, which initViews looks up.
        loadAreaData();
    }

    /**
     * 加载城区数据
     */
    private void loadAreaData() {

        AreaBean areaBean = null;
        // If opening or reading the asset throws IOException, provinces stays null. The prefill
        // below still runs because it comes after the try block.
        try {
            areaBean = JsonUtils.fromJson(
                    AppUtils.readStreamToString(getResources().getAssets()
                            .open("area.json")), AreaBean.class);
            LogUtil.log(this, areaBean.A.get(0).items.get(0).items.get(0).name);
            // Created only after parsing succeeds, then filled in the letter order that
            // groupProvincesByLetter uses.
            provinces = new ArrayList<Province>();
            groupProvincesByLetter(areaBean);
        } catch (IOException e) {
            e.printStackTrace();
        }

        /*
         * 获取传递过来的值
		 */
        Intent intent = getIntent();
        // Assumes an extras bundle exists, which start() guarantees as noted there. getString
        // returns null for any key that was never written.
        stadiumName = intent.getExtras().getString("customStadium");
        areaText = intent.getExtras().getString("customArea");
        detailAddress = intent.getExtras().getString("customAddress");
        areaCode = intent.getExtras().getString("area_code");

        stadiumEdit.setText(stadiumName);
        addressEdit.setText(detailAddress);
        areaView.setText(areaText);
    }

    /**
     * context must be an Activity because it is cast to call startActivityForResult. The result
     * then arrives in that activity's onActivityResult under requestCode.
     */
    public static void start(Context context, String customStadium, String customArea, String customAddress, String areaCode, int requestCode) {
        Intent intent = new Intent(context, CustomStadiumActivity.class);
        // For a null argument, !"".equals(null) is true, so each of the four conditions holds for
        // every input. Every key is therefore written, and a null argument gives a null extra.
        if (customStadium != null || !"".equals(customStadium)) {
            intent.putExtra("customStadium", customStadium);
        }

        if (customArea != null || !"".equals(customArea)) {
            intent.putExtra("customArea", customArea);
        }

        if (customAddress != null || !"".equals(customAddress)) {
            intent.putExtra("customAddress", customAddress);
        }

        if (areaCode != null || !"".equals(areaCode)) {
            intent.putExtra("area_code", areaCode);
        }

        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 为每个省设置首字母并加入省列表
     */
    private void groupProvincesByLetter(AreaBean areaBean) {
        // Reads only the fourteen lettered lists A, B, F, G, H, J, L, N, Q, S, T, X, Y and Z, in
        // that order, and tags each province with its group letter. Each list must be non-null,
        // because a for-each over null throws NullPointerException.
        for (Province province : areaBean.A) {
            province.firstLetter = "A";
            provinces.add(province);
        }

        for (Province province : areaBean.B) {
            province.firstLetter = "B";
            provinces.add(province);
        }

        for (Province province : areaBean.F) {
            province.firstLetter = "F";
            provinces.add(province);
        }

        for (Province province : areaBean.G) {
            province.firstLetter = "G";
            provinces.add(province);
        }

        for (Province province : areaBean.H) {
            province.firstLetter = "H";
            provinces.add(province);
        }

        for (Province province : areaBean.J) {
            province.firstLetter = "J";
            provinces.add(province);
        }

        for (Province province : areaBean.L) {
            province.firstLetter = "L";
            provinces.add(province);
        }

        for (Province province : areaBean.N) {
            province.firstLetter = "N";
            provinces.add(province);
        }

        for (Province province : areaBean.Q) {
            province.firstLetter = "Q";
            provinces.add(province);
        }

        for (Province province : areaBean.S) {
            province.firstLetter = "S";
            provinces.add(province);
        }

        for (Province province : areaBean.T) {
            province.firstLetter = "T";
            provinces.add(province);
        }

        for (Province province : areaBean.X) {
            province.firstLetter = "X";
            provinces.add(province);
        }

        for (Province province : areaBean.Y) {
            province.firstLetter = "Y";
            provinces.add(province);
        }

        for (Province province : areaBean.Z) {
            province.firstLetter = "Z";
            provinces.add(province);
        }
    }

    private void initViews() {
        TextView sureView = (TextView) findViewById(R.id.custom_confirm);
        sureView.setOnClickListener(this);

        ImageView backView = (ImageView) findViewById(R.id.custom_arrow_left);
        backView.setOnClickListener(this);

        TextView cityView = (TextView) findViewById(R.id.custom_location_cityc);
        currentCity = CityLocation.getInstance().getCity();
        currentCityName = CityLocation.getInstance().getFullCity();
        // replace removes every "市" only in the displayed text. currentCityName keeps the
        // character for matching and for building labels.
        cityView.setText(currentCityName.replace("市", ""));

        stadiumEdit = (EditText) findViewById(R.id.custom_stadium_edit);

        RelativeLayout area = (RelativeLayout) findViewById(R.id.custom_area_item);
        area.setOnClickListener(this);

        addressEdit = (EditText) findViewById(R.id.edit_custom_address_edi);
        areaView = (TextView) findViewById(R.id.custom_show_area_tv);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode, not requestCode. Code 7 carries a city and a district name,
        // and code 8 carries only a district name; data must be non-null for both. Any other code,
        // including a cancel, leaves areaCode and areaText unchanged. Example: for current city X,
        // city Y and district Z, code 7 gives the label "X Y Z".
        switch (resultCode) {
            case 7:
                String name = data.getStringExtra("cityName");
                String districtName = data.getStringExtra("districtName");
                areaCode = data.getStringExtra("districtCode");
                areaText = currentCityName + " " + name + " " + districtName;
                areaView.setText(areaText);
                break;

            case 8:
                String districtNames = data.getStringExtra("districtName");
                areaCode = data.getStringExtra("districtCode");
                areaText = currentCityName + " " + districtNames;
                areaView.setText(areaText);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_arrow_left:
                this.finish();
                break;

            case R.id.custom_confirm:
                // Removes every space, not only those at the ends, so " A 1 " becomes "A1".
                detailAddress = addressEdit.getText().toString().trim().replace(" ", "");
                if (detailAddress == null || "".equals(detailAddress)) {
                    SingleToast.showToast("详细地址不能为空");
                } else if (!Validator.isPrintableText(detailAddress)) {
                    SingleToast.showToast("详细地址不能包含特殊字符");
                } else {
                    stadiumName = stadiumEdit.getText().toString().trim().replace(" ", "");
                    // The address and venue name are joined with one space and checked together.
                    // An empty venue name is allowed and leaves a trailing space, as in "Road1 ".
                    String detailInfo = detailAddress + " " + stadiumName;
                    if (!Validator.isPrintableText(detailInfo)) {
                        SingleToast.showToast("场馆名称不能包含特殊字符");
                    } else {
                        // The area is checked last, so text errors are reported before a missing
                        // district.
                        if (areaCode == null || "".equals(areaCode)) {
                            SingleToast.showToast("区域不能为空");
                            SingleToast.showToast("区域不能为空");
                        } else {
                            Intent intent = new Intent();
                            // The combined text goes under "custom_address", and the parts go
                            // under the same keys that start() writes, so they can be passed back
                            // for prefill.
                            intent.putExtra("custom_address", detailInfo);
                            intent.putExtra("area_code", areaCode);
                            intent.putExtra("customStadium", stadiumName);
                            intent.putExtra("customArea", areaText);
                            intent.putExtra("customAddress", detailAddress);
                            setResult(PublishActivity.customAreaResultCode, intent);
                            this.finish();
                        }
                    }
                }
                break;

            case R.id.custom_area_item:
                // A current name containing any of these four municipality names opens
                // Address3CityActivity with request code 2. It passes the first province whose
                // name equals the city name or contains it without "市", then returns. If no
                // province matches, the switch ends and nothing opens.
                if (currentCityName.contains("北京")||currentCityName.contains("上海")||currentCityName.contains("重庆")||currentCityName.contains("天津")) {
                    Intent intent1 = new Intent(this, Address3CityActivity.class);
                    for(int i=0;i<provinces.size();i++) {
                        if(provinces.get(i).name.equals(currentCityName)||provinces.get(i).name.contains(currentCityName.replace("市", ""))) {
                            intent1.putExtra("province", provinces.get(i));
                            this.startActivityForResult(intent1, 2);
                            return;
                        }
                    }
                } else {
                    // 最后一个含有当前城市的省
                    Province myProvince = null;
                    Intent intent1 = new Intent(this, Address3DistrictActivity.class);
                    // The break below exits only the inner city loop, so the outer loop keeps
                    // scanning, and a later province with a matching city replaces myProvince.
                    // Matching strips "市" and "省" from the current name: for a current name "X市",
                    // a city named "X市" or any name containing X matches.
                    for (Province province : provinces) {
                        for (City city : province.items) {
                            if (city.name.equals(currentCityName)||city.name.contains(currentCityName.replace("市", "").replace("省", ""))) {
                                myProvince = province;
                                break;
                            }
                        }
                    }

                    // If no city matched above, myProvince is null and nothing opens. The first
                    // matching city is passed on with request code 9.
                    if (myProvince == null) {
                        break;
                    }
                    for (City city : myProvince.items) {
                        if (city.name.equals(currentCityName)||city.name.contains(currentCityName.replace("市", "").replace("省", ""))) {
                            intent1.putExtra("city", city);
                            this.startActivityForResult(intent1, 9);
                            break;
                        }
                    }
                }

                break;
        }

    }
}
