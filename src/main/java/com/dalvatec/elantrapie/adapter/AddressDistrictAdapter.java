/*
 * Shows each district as one text row, reusing the same item_address_city layout as the city list.
 */
package com.dalvatec.elantrapie.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.District;

import java.util.List;

/** 选择县地址适配器 */
public class AddressDistrictAdapter extends BaseListAdapter<District> {

    public AddressDistrictAdapter(List<District> items) {

        super(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        District district = items.get(position);
        // Only a null convertView is inflated; the cast below requires the layout's root to be a
        // TextView, and the district's name replaces any text left in a recycled row.
        if (convertView == null)
            convertView = View.inflate(PieApplication.getContext(), R.layout.item_address_city, null);
        TextView districtItemView = (TextView) convertView;
        districtItemView.setText(district.name);
        return districtItemView;
    }

}
