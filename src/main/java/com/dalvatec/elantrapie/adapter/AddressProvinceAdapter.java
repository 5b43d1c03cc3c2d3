/*
 * Shows provinces as list rows grouped under letter headers. Each row's views are found once and
 * cached in a holder kept in the row's tag. A row shows its letter header only when its first
 * letter differs from the previous row's, so the header logic depends on list order. A
 * per-province flag toggles an extra marker view.
 */
package com.dalvatec.elantrapie.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.AreaBean;

import java.util.ArrayList;

/** 选择省地址适配器 */
public class AddressProvinceAdapter extends BaseListAdapter<AreaBean.Province> {
	
	public AddressProvinceAdapter(ArrayList<AreaBean.Province> items) {
		super(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AreaBean.Province province = items.get(position);
		// Only a null convertView is inflated; a recycled row keeps its holder in the tag, so
		// from() finds it there.
		if (convertView == null) convertView = View.inflate(PieApplication.getContext(), R.layout.item_address, null);
		AddressProvinceHolder holder = AddressProvinceHolder.from(convertView);
		holder.nameView.setText(province.name);
		// The name colour is set on every bind, so no colour left in a recycled row carries over.
		holder.nameView.setTextColor(Color.parseColor("#191919"));
		String firstLetter = province.firstLetter;
		// The title is non-null only at the start of a run of equal letters. Example with letters
		// [A, A, B]: position 0 gets "A", position 1 matches its predecessor and gets null, and
		// position 2 gets "B". In a list sorted by first letter this gives one header per letter.
		String title = position == 0 ? firstLetter : position > 0 && TextUtils.equals(items.get(position-1).firstLetter, firstLetter) ? null : firstLetter;
		holder.letterView.setText(firstLetter);
		// Hiding the whole title layout, not only the text, removes the header's space from rows
		// inside a run.
		holder.titleLayout.setVisibility(title != null ? View.VISIBLE : View.GONE);
		// This overwrites the text set two lines up, so the header text is the title; rows with a
		// null title have their header hidden anyway.
		holder.letterView.setText(title);
		// INVISIBLE keeps the marker's space, so rows line up whether or not the flag is set.
		holder.hideView.setVisibility(province.flag == true ? View.VISIBLE : View.INVISIBLE); // 判断是否要显示
		return convertView;
	}
	
	static class AddressProvinceHolder { // view holder

		private TextView nameView;// 省
		private TextView letterView;// 字母
		private LinearLayout titleLayout;// 字母布局
		private TextView hideView;// 隐藏

		public AddressProvinceHolder(View base) {
			nameView = (TextView) base.findViewById(R.id.address_item_content);
			letterView = (TextView) base.findViewById(R.id.address_item_letter);
			titleLayout = (LinearLayout) base.findViewById(R.id.address_item_layout_title);
			hideView = (TextView) base.findViewById(R.id.address_item_hide);
		}

		/**
		 * The first call on a newly inflated row finds no tag, looks up its views once and stores
		 * the holder in the tag. Later calls on the same recycled view return that holder, which
		 * requires nothing else to use this view's tag.
		 */
		public static AddressProvinceHolder from(View convertView) {
			AddressProvinceHolder Holder = (AddressProvinceHolder) convertView.getTag();
			if (Holder == null) {
				Holder = new AddressProvinceHolder(convertView);// 创建新的holder对象
				convertView.setTag(Holder);// 绑定view对象
			}
			return Holder;
		}
	}
	
}
