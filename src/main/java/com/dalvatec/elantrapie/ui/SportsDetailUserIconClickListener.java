/*
 * Opens another user's homepage when a comment avatar is tapped.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.view.View;

import com.dalvatec.elantrapie.R;

class SportsDetailUserIconClickListener implements View.OnClickListener {
    final SportsDetailActivity activity;

    SportsDetailUserIconClickListener(SportsDetailActivity sportsDetailActivity) {
        activity = sportsDetailActivity;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;

            case R.id.comment_user_icon:
                // The avatar's tag holds the commenter's Integer user id, which is passed as the
                // id extra. Tapping your own avatar, where the id equals currLoginUserID, does
                // nothing, and views with any other id are ignored.
                int userID = (Integer) view.getTag();
                if (activity.currLoginUserID != userID) {
                    Intent intent = new Intent(activity, TAhomepageActivity.class);
                    intent.putExtra("id", userID);
                    activity.startActivity(intent);
                } else if (activity.currLoginUserID == userID) {
                    return;
                }
                break;
        }
    }
}
