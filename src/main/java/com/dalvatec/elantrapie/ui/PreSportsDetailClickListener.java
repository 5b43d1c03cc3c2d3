package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.view.View;

import com.dalvatec.elantrapie.R;

/**
 * Opens another user's homepage from a comment avatar (CommentAdapter tags it with the author id).
 */
class PreSportsDetailClickListener implements View.OnClickListener {
    private final PreSportsDetailActivity activity;

    PreSportsDetailClickListener(PreSportsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_user_icon:
                // Tapping your own avatar does nothing.
                int userID = (Integer) v.getTag();
                if (activity.currLoginUserID != userID) {
                    Intent intent = new Intent(activity, TAhomepageActivity.class);
                    intent.putExtra("id", userID);
                    activity.startActivity(intent);
                }
                break;
        }

    }
}
