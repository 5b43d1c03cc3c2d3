/*
 * Lists sport items as checkboxes labelled with each item's name. The adapter keeps one checked
 * flag per position, so a recycled checkbox shows the state of the row it is bound to. Clicks go
 * to ChoseSportClickListener. That listener reads and changes checkedStates, selectedIds,
 * maxSelect and context directly, which is why these fields are package-visible.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.bean.ConfigBean;

import java.util.ArrayList;
import java.util.List;

public class ChoseSportAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ConfigBean.ConfigBody.Config_list.Items> items;
	/**
	 * Holds one entry per item, all false, filled in the constructor; get(position) in bindView
	 * requires the items list to have the same size as when the adapter was built.
	 */
	List<Boolean> checkedStates = new ArrayList<Boolean>();
	/**
	 * This is the caller's list, kept by reference. The click listener adds and removes row
	 * positions in it, so the caller sees the selection change.
	 */
	ArrayList<Integer> selectedIds;
	int maxSelect; // 最多选中的个数
	Context context;

	public ChoseSportAdapter(Context context, List<ConfigBean.ConfigBody.Config_list.Items> items,
			ArrayList<Integer> selectedIds, int maxSelect) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.selectedIds = selectedIds;
		this.maxSelect = maxSelect;
		for (int i = 0; i < items.size(); i++) {
			checkedStates.add(false);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the item's name String rather than the item object.
		return getName(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_chose_sport_item3, null);
			ChoseSportHolder holder = new ChoseSportHolder();
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.sport_item_cb);
			// A tag set only here would stay stale after recycling, which is why bindView sets it
			// again on every bind.
			holder.checkBox.setTag(position);
			convertView.setTag(holder);
		}

		ChoseSportHolder holder = (ChoseSportHolder) convertView.getTag();
		bindView(position, holder);

		return convertView;
	}

	private void bindView(final int position, ChoseSportHolder holder) {

		holder.checkBox.setTag(position);
		// The checked state comes from checkedStates, not from the recycled checkbox, so a row
		// never shows a tick that belongs to another position.
		holder.checkBox.setChecked(checkedStates.get(position));
		// 给运动项目复选框添加监听器
		holder.checkBox.setOnClickListener(new ChoseSportClickListener(this));

		// The label is the same name that getItem returns.
		holder.checkBox.setText(getName(position));
	}

	
	public String getName(int position) {
		return items.get(position).name;
	}
	
	protected class ChoseSportHolder {
		private CheckBox checkBox;
	}

}
