/*
 * Handles a tap on one grid cell's checkbox: it updates the shared selectedMap and the cell's tick
 * and cover, then notifies the listeners. The adapter's selectedList only carries the outcome of
 * this tap: it holds the path just when the tap added it, goes to the select listener, and is
 * emptied right after. The count listener then gets the map size.
 */
package com.dalvatec.elantrapie.util.getimage;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.util.getimage.ImageGridAdapter.ViewHolder;

class CheckClickListener implements OnClickListener {

	final ImageGridAdapter adapter;

	final String path;

	final ViewHolder holder;


	CheckClickListener(ImageGridAdapter a, String s, ViewHolder h) {
		adapter = a;
		path = s;
		holder = h;
	}



	@Override
	public void onClick(View v) {
		// toggleCount starts odd and only the first branch bumps it. With maxSelect 1: tapping A
		// adds it and makes the count even; tapping A again removes it; tapping B then adds
		// through the last branch; tapping C after that hits the cap and shows the toast.
		if (adapter.toggleCount % 2 != 0
				&& !adapter.selectedMap.containsKey(path)) {
			if (adapter.selectedMap.size() == adapter.maxSelect) {
				Toast.makeText(adapter.context,
						"您最多只能选择" + adapter.maxSelect + "张", Toast.LENGTH_SHORT)
						.show();
				holder.checkBox.setImageResource(R.drawable.choice_2);
				holder.cover.setVisibility(View.GONE);
			} else {
				adapter.toggleCount++;
				adapter.selectedMap.put(path, true);
				holder.checkBox.setImageResource(R.drawable.choice_2_1);
				holder.cover.setVisibility(View.VISIBLE);
				adapter.selectedList.add(path);
			}
		} else if (adapter.toggleCount % 2 == 0
				&& adapter.selectedMap.containsKey(path)) {
			adapter.selectedMap.remove(path);
			holder.checkBox.setImageResource(R.drawable.choice_2);
			holder.cover.setVisibility(View.GONE);
			adapter.selectedList.remove(path);
		} else {
			if (adapter.selectedMap.size() == adapter.maxSelect) {
				Toast.makeText(adapter.context,
						"您最多只能选择" + adapter.maxSelect + "张", Toast.LENGTH_SHORT)
						.show();
				holder.checkBox.setImageResource(R.drawable.choice_2);
				holder.cover.setVisibility(View.GONE);
			} else {
				adapter.selectedMap.put(path, true);
				holder.checkBox.setImageResource(R.drawable.choice_2_1);
				holder.cover.setVisibility(View.VISIBLE);
				adapter.selectedList.add(path);
			}
		}

		adapter.imageSelectListener.onSelected(adapter.selectedList, path);
		adapter.selectedList.clear();
		if (adapter.countChangeListener != null) {
			adapter.countChangeListener.onCountChanged(adapter.selectedMap
					.size());
		}

	}
};
