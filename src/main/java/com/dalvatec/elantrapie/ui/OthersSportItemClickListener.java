/*
 * Handles clicks inside OthersPublishSportActivity's list rows. Only the view with the detail-row
 * id reacts: it opens SportsDetailActivity for the entry whose index is stored in the clicked
 * view's tag, and waits for a result.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.view.View;

import com.dalvatec.elantrapie.R;

class OthersSportItemClickListener implements View.OnClickListener {
    private final OthersPublishSportActivity activity;

    OthersSportItemClickListener(OthersPublishSportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold an Integer index. A null tag or a tag of another type makes this cast
        // throw.
        int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.ll_join_sport_detail:// 进入活动详情
                // Skips indexes that fall outside activityList. With 5 entries, 0 through 4 open
                // details and 5 is ignored.
                if (activity.activityList.size() - 1 >= position) {

                    Intent intent = new Intent(activity, SportsDetailActivity.class);
                    intent.putExtra("activity_id", activity.activityList.get(position).id+"");
                    intent.putExtra("position", position);
                    // Request code 3257 identifies this launch when its result comes back to the
                    // activity.
                    activity.startActivityForResult(intent, 3257);

                }
                break;
            default:
                break;
        }
    }
}
