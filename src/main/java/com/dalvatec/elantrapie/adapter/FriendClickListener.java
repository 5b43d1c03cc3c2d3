/*
 * Opens the homepage activity for the user at a fixed position in a FriendAdapter, passing that
 * user's id as the "id" extra, and does nothing when that position holds a letter header.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Intent;
import android.view.View;

import com.dalvatec.elantrapie.ui.TAhomepageActivity;

class FriendClickListener implements android.view.View.OnClickListener {

	final FriendAdapter adapter;
	final int position;

	FriendClickListener(FriendAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View arg0) {
		if (!adapter.users.get(position).isCharacter) {
			Intent i = new Intent(adapter.context,
					TAhomepageActivity.class);
			i.putExtra("id", adapter.users.get(position).id);
			adapter.context.startActivity(i);
		}
	}

}
