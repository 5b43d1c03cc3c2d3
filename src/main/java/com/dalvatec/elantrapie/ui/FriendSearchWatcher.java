/*
 * Reacts to edits in the friend search box. An empty query restores the header view and the swipe
 * menu creator, while a non-empty query hides the header and turns swipe menus off. In both cases
 * the query goes to the adapter's filter.
 */
package com.dalvatec.elantrapie.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class FriendSearchWatcher implements TextWatcher {
    final MineFriendActivity activity;

    FriendSearchWatcher(MineFriendActivity mineFriendActivity){
        activity = mineFriendActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (TextUtils.isEmpty(s)) {

            activity.headerView.setPadding(0, 0, 0, 0);
            activity.headerView.setVisibility(View.VISIBLE);
            activity.friendListView.setMenuCreator(activity.creator);

        } else {
            // A top padding of minus the measured height pulls the header fully up, and GONE also
            // hides it.
            activity.headerView.setPadding(0, -1 * activity.measuredHeight, 0, 0);
            activity.headerView.setVisibility(View.GONE);
            activity.friendListView.setMenuCreator(null);

        }
        // The adapter may still be null before any friend list has been set. In that case the
        // header still changes but no filtering happens.
        if (activity.friendAdapter != null) {
            activity.friendAdapter.getFilter().filter(s, new FriendFilterListener(this));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
