/*
 * Shows each city of a province as one text row in a list, creating a row view only when the list
 * supplies no recycled one to reuse.
 */
package com.dalvatec.elantrapie.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.AreaBean;

import java.util.List;

/** 选择市地址适配器 */
public class AddressCityAdapter extends BaseListAdapter<AreaBean.Province.City> {

	public AddressCityAdapter(List<AreaBean.Province.City> items) {
		super(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AreaBean.Province.City city = items.get(position);
		// A recycled view already holds this layout, so only a null convertView is inflated; the
		// root of item_address_city must be a TextView, because the next line casts the whole row
		// view to one.
		if (convertView == null) convertView = View.inflate(PieApplication.getContext(), R.layout.item_address_city, null);
		TextView cityItemView = (TextView) convertView;
		cityItemView.setText(city.name);
		return cityItemView;
	}

}
