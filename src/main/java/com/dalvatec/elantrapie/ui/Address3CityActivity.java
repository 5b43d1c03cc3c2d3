/*
 * Lists the cities of the province passed in the serializable extra "province" and opens the
 * district screen for the tapped city with request code 9. When that screen returns result code 8,
 * it adds the city name to the returned intent and passes it up with result code 7 before closing.
 * The parent screen waits for exactly that code 7.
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
import com.dalvatec.elantrapie.adapter.AddressCityAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.AreaBean;
import com.dalvatec.elantrapie.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class Address3CityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView cityListView;
    /**
     * The empty list is replaced by province.items in onCreate, and the adapter and click handler
     * index into that same list.
     */
    private List<AreaBean.Province.City> cities = new ArrayList<>();
    /**
     * Remembered on tap and read in onActivityResult, which needs it to still be set when the
     * district screen returns.
     */
    private AreaBean.Province.City selectedCity;

    private void initView() {
        cityListView = findViewById(R.id.address_city_listview);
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
        Intent intent = getIntent();
        // The caller must supply this extra; province.items is read right after the cast.
        AreaBean.Province province = (AreaBean.Province) intent.getSerializableExtra("province");
        cities = province.items;
        LogUtil.logInfo(this, province.name);
        initView();
        AddressCityAdapter adapter = new AddressCityAdapter(cities);
        cityListView.setAdapter(adapter);
        cityListView.setOnItemClickListener(this);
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
        LogUtil.logDebug(this, "city点击");
        selectedCity = cities.get(position);
        // A null entry in the list is simply skipped instead of opening the district screen.
        if (selectedCity != null) {
            Intent intent = new Intent(Address3CityActivity.this, Address3DistrictActivity.class);
            intent.putExtra("city", selectedCity);
            startActivityForResult(intent, 9);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 8 is set only when a district is picked; backing out returns another code and this
        // screen stays open.
        if (resultCode == 8) {
            // Adds the city name next to the districtName and districtCode already in data.
            data.putExtra("cityName", selectedCity.name);
            setResult(7, data);
            finish();
        }

    }
}
