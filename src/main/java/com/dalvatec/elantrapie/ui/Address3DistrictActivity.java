/*
 * Last of the three screens: lists the districts of the city passed in the "city" extra, reusing
 * the city screen's layout and list id. A tap returns the district's name and code with result
 * code 8 and closes, which Address3CityActivity turns into its own result.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.DistrictAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.AreaBean;
import com.dalvatec.elantrapie.bean.District;
import com.dalvatec.elantrapie.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class Address3DistrictActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView districtListView;
    private List<District> districts = new ArrayList<>();
    private District selectedDistrict;

    private void initView() {
        // The layout is activity_address_city, so the district list lives under the city list's
        // id.
        districtListView = findViewById(R.id.address_city_listview);
        TextView tvTitle = findViewById(R.id.home_titlebar_text);
        ImageButton leftBt = findViewById(R.id.home_titltbar_leftbt);
        ImageButton rightBt = findViewById(R.id.home_titltba_rightbt);
        tvTitle.setText("选择市/区");
        leftBt.setVisibility(View.VISIBLE);
        rightBt.setVisibility(View.GONE);
        leftBt.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_city);
        // initView runs first so districtListView exists before the adapter is attached.
        initView();
        Intent intent = getIntent();
        AreaBean.Province.City city = (AreaBean.Province.City) intent.getSerializableExtra("city");
        // The list is replaced by city.items, so the click positions below match the adapter rows.
        districts = city.items;
        LogUtil.logInfo(this, city.name);
        DistrictAdapter adapter = new DistrictAdapter(districts);
        districtListView.setAdapter(adapter);
        districtListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_titltbar_leftbt:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.logDebug(this, "district点击");
        // The tapped position indexes straight into districts, the list the adapter was built
        // from.
        selectedDistrict = districts.get(position);
        Intent intent = new Intent();
        intent.putExtra("districtName", selectedDistrict.name);
        intent.putExtra("districtCode", selectedDistrict.code);
        // Result code 8 is the value Address3CityActivity checks before adding the city name.
        setResult(8, intent);
        finish();
    }
}
