/*
 * Click handler for commenter avatars on the sports detail screen. It opens the home page of the
 * user whose id is in the view's tag, and does nothing when that id is the logged-in user's own.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.view.View;

import com.dalvatec.elantrapie.R;

class UserIconClickListener implements View.OnClickListener {

    final MineSportsDetailActivity activity;

    UserIconClickListener(MineSportsDetailActivity sportsDetailActivity){
        activity = sportsDetailActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_user_icon:
                //跳转个人详细资料
                int id = (int) v.getTag();
                if(activity.currLoginUserID != id ) {
                    Intent intent = new Intent(activity, TAhomepageActivity.class);
                    intent.putExtra("id", id);
                    activity.startActivity(intent);
                } else if(activity.currLoginUserID == id){
                }
                break;
        }
    }
}
