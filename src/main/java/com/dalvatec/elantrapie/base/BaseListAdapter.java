/*
 * Wraps a public list as a BaseAdapter. The count and items come straight from that list, and each
 * row's id is simply its position.
 */
package com.dalvatec.elantrapie.base;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	public List<T> items;

	public BaseListAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
