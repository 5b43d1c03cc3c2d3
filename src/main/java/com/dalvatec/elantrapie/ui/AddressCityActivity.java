/*
 * Shows the cities of the province passed in under the "province" extra and returns the tapped
 * city. Its name and code go back under "cityName" and "cityCode" with result code 3, which
 * AddressActivity checks for in onActivityResult.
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

public class AddressCityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private ListView addressCityListView;

    /**
     * Replaced in onCreate by the province's own items list, and the adapter is built on that same
     * list, so list positions index straight into it in onItemClick.
     */
    private List<AreaBean.Province.City> cities = new ArrayList<>();

    private void initViews(){
        addressCityListView = (ListView) findViewById(R.id.address_city_listview);

        TextView activity_title = (TextView) findViewById(R.id.home_titlebar_text);
        ImageButton button_left = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        ImageButton button_right = (ImageButton) findViewById(R.id.home_titltba_rightbt);

        activity_title.setText("选择市/区");
        button_left.setVisibility(View.VISIBLE);
        button_right.setVisibility(View.GONE);
        button_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home_titltbar_leftbt:
                finish();
                break;
        }
    }

    /**
     * Reads the province before initViews and the adapter because the adapter needs its city list;
     * the extra must be a serialized AreaBean.Province.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_city);

        Intent intent = getIntent();
        AreaBean.Province province = (AreaBean.Province) intent.getSerializableExtra("province");
        cities = province.items;
        LogUtil.info(this, province.name);

        initViews();

        AddressCityAdapter cityAdapter = new AddressCityAdapter(cities);
        addressCityListView.setAdapter(cityAdapter);
        addressCityListView.setOnItemClickListener(this);
    }

    /**
     * Returns only the city's name and code; the province name is added later by AddressActivity
     * from its own remembered selection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.debug(this, "city点击");
        AreaBean.Province.City city = cities.get(position);
        String name = city.name;

        Intent intent = new Intent();
        intent.putExtra("cityName", name);
        intent.putExtra("cityCode", city.code);
        setResult(3, intent);

        finish();
    }
}
