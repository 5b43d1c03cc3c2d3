/*
 * Handles a tap on a sport checkbox and keeps the adapter's shared selection state in step with
 * it. It reads the row position from the tag, then adds it to selectedIds or removes it. When the
 * count reaches exactly maxSelect, it ends the selection in a way that depends on the hosting
 * activity's class. A tick past the limit is undone with a toast. The final box state is always
 * written back to checkedStates, so later binds show it.
 */
package com.dalvatec.elantrapie.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.ui.ChoseSportEventActivity;
import com.dalvatec.elantrapie.ui.CoachSportChoseActivity;
import com.dalvatec.elantrapie.ui.MineChoseSportEventActivity;
import com.dalvatec.elantrapie.ui.PersonDetailActivity;
import com.dalvatec.elantrapie.ui.PublishChoseSportActivity;
import com.dalvatec.elantrapie.util.CustomToast;

class ChoseSportClickListener implements View.OnClickListener {
	final ChoseSportAdapter adapter ;
	ChoseSportClickListener(ChoseSportAdapter b){
		adapter = b;
	}

	@Override
	public void onClick(View view) {
		// bindView sets this tag on every bind, so it is the row's current position.
		int position = (Integer) view.getTag();
		// A CheckBox toggles before its click listener runs, so this is the state after the tap.
		boolean isChecked = ((CheckBox) view).isChecked();
		if (isChecked) {
			if (!adapter.selectedIds.contains(position)) {
				adapter.selectedIds.add(position);
				// Reaching the limit exactly finishes the choice. With maxSelect 3, the third tick
				// runs the branch that matches the activity class. Activities not named here get
				// no action and stay open.
				if (adapter.selectedIds.size() == adapter.maxSelect) {
					// The cast runs before instanceof, so context must be an Activity or this line
					// throws.
					if ((Activity)adapter.context instanceof PublishChoseSportActivity) {
						adapter.context.sendBroadcast(new Intent().setAction("PublishChoseSportActivity.FinishReceiver"));
					} else if((Activity)adapter.context instanceof MineChoseSportEventActivity){
						Intent intent = new Intent();
						// The chosen positions go back to the caller as the result, with
						// R.id.perfer_sport_item as the result code.
						intent.putIntegerArrayListExtra("mSport_list", adapter.selectedIds);
						((Activity)adapter.context).setResult(R.id.perfer_sport_item, intent);
						((Activity)adapter.context).finish();
					} else if ((Activity)adapter.context instanceof ChoseSportEventActivity){
						// Here the selection is passed forward to PersonDetailActivity in a Bundle
						// instead of being returned, and this screen then finishes.
						Intent intent = new Intent(adapter.context, PersonDetailActivity.class);

						Bundle b = new Bundle();
						b.putIntegerArrayList("mSport_list", adapter.selectedIds);
						b.putInt("userTypeId", 1);
						intent.putExtras(b);
						adapter.context.startActivity(intent);
						((Activity)adapter.context).finish();
					} else if ((Activity)adapter.context instanceof CoachSportChoseActivity) {
						adapter.context.sendBroadcast(new Intent().setAction("CoachSportChoserActivity.FinishReceiver"));
					}
				} else if (adapter.selectedIds.size() > adapter.maxSelect) {
					// Only reachable when the screen stayed open at the limit. Example with
					// maxSelect 3: a fourth tick makes the size 4, and the position just added,
					// which is last, is removed.
					adapter.selectedIds.remove(adapter.selectedIds.size() - 1);
					
					((CheckBox)view).setChecked(false); // 强制 
					
					isChecked = false;
					CustomToast.showToast("最多选择" + adapter.maxSelect + "项", false);
				}
			}
		} else {
			if (adapter.selectedIds.contains(position)) {
				// The cast to Integer makes this remove by value; remove(int) would remove by
				// index.
				adapter.selectedIds.remove((Integer) position);
			}
		}
		// This records the box state, including the untick done by the overflow branch.
		adapter.checkedStates.set(position, isChecked);
	}
}
