/*
 * Links the quick index letter bar to the friend list. A touched letter is shown in the hint view,
 * and the list jumps to the first friend whose character equals it. The hint hides when the finger
 * lifts.
 */
package com.dalvatec.elantrapie.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.view.QuickIndexBar;

class FriendIndexListener implements QuickIndexBar.LetterListener {

    final MineFriendActivity activity;
    final TextView indexHint;

    FriendIndexListener(MineFriendActivity mineFriendActivity,TextView hintView){
        activity = mineFriendActivity;
        indexHint = hintView;
    }

    @Override
    public void onTouchUp() {
        indexHint.setVisibility(View.GONE);
    }

    @Override
    public void onLetterChanged(String letter) {
        indexHint.setText(letter);
        indexHint.setVisibility(View.VISIBLE);
        for (int i = 0; i < activity.friendList.size(); i++) {
            UserInfo userInfo = activity.friendList.get(i);
            String c = userInfo.character;
            // Unlike the city index, this comparison is exact and case-sensitive, so a friend
            // whose character differs in case from the letter is not matched.
            if (TextUtils.equals(c, letter)) {
                // the list has a header view, so the item sits one row further down
                activity.friendListView.setSelection(i + 1);
                break;
            }
        }
    }
}
