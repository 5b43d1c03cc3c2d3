package com.dalvatec.elantrapie.fragment;

import android.content.Intent;
import android.view.View;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.ui.HomeActivity;
import com.dalvatec.elantrapie.ui.MineSportsDetailActivity;
import com.dalvatec.elantrapie.ui.SportsDetailActivity;
import com.dalvatec.elantrapie.ui.TAhomepageActivity;

class HomeItemClickListener implements View.OnClickListener{
    final HomeFragment homeFragment;

    HomeItemClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_join_sport_detail:
                // The tag must hold an Integer position. The size check below ignores any position
                // past the end of activityList; for example, position 5 with 5 entries is skipped.
                int position = (int) view.getTag();
                //跳转运动详情页
                if (this.homeFragment.activityList.size() - 1 >= position) {
                    int activityInitiatorId = this.homeFragment.activityList.get(position).initiator.id;
                    // Another user's activity opens the public detail screen for a result with
                    // request code 3157, carrying the id and position. The user's own activity
                    // opens the owner's detail screen with its status instead.
                    if (this.homeFragment.currLoginUserID != activityInitiatorId) {
                        Intent intent = new Intent(this.homeFragment.getActivity(),
                                SportsDetailActivity.class);
                        intent.putExtra("activity_id", "" + this.homeFragment.activityList.get(position).id);
                        intent.putExtra("position", position);
                        this.homeFragment.startActivityForResult(intent, 3157);
                    } else {
                        Intent intent = new Intent(this.homeFragment.getActivity(),
                                MineSportsDetailActivity.class);
                        intent.putExtra("status", this.homeFragment.activityList.get(position).status);
                        intent.putExtra("activity_id", "" + this.homeFragment.activityList.get(position).id);
                        this.homeFragment.startActivity(intent);
                    }
                }
                break;

            case R.id.sport_home_image:
                int poi = (int) view.getTag();
                if (this.homeFragment.activityList.size() - 1 >= poi) {
                    int activityInitiatorId = this.homeFragment.activityList.get(poi).initiator.id;
                    // Another user's avatar opens that user's profile by initiator id. The user's
                    // own avatar starts HomeActivity with fragmentIndex 4 instead.
                    if (this.homeFragment.currLoginUserID != activityInitiatorId) {
                        Intent intent = new Intent(this.homeFragment.getActivity(),
                                TAhomepageActivity.class);
                        intent.putExtra("id", activityInitiatorId);
                        this.homeFragment.startActivity(intent);
                    } else if (this.homeFragment.currLoginUserID == activityInitiatorId) {
                        this.homeFragment.startActivity(new Intent(this.homeFragment.getActivity(),
                                HomeActivity.class).putExtra("fragmentIndex", 4));
                    }
                }
                break;
        }
    }
}
