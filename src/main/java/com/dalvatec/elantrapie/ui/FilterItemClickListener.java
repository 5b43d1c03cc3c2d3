/*
 * Handles a tap in the coach filter popup. The type picks which list the tapped position indexes,
 * the chosen value goes into the matching activity field and tab label, then the coach list
 * restarts at page 1 and the popup closes.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalvatec.elantrapie.util.LogUtil;

/**
 * 筛选内容点击事件
 */
class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final CoachListActivity activity;

    /**
     * Set at construction. Values 1 to 6 select sport, gender, sort order, area, teaching type or
     * career; any other value changes no filter but still reloads the list and dismisses the
     * popup.
     */
    final int type;

    FilterItemClickListener(CoachListActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (type) {
            case 1:
                LogUtil.log(this, activity.sportList.get(position).id + "");
                activity.teaching_sport = activity.sportList.get(position).id;
                // Position 0 gets the tab's default title instead of the item name, and its id is
                // still stored in teaching_sport.
                if (position == 0) {
                    activity.tv_coach_sport_filter.setText("运动项目");
                } else {
                    activity.tv_coach_sport_filter.setText(activity.sportList.get(position).name);
                }
                view.setSelected(true);
                break;
            case 2:
                LogUtil.log(this, activity.sexList.get(position).id + "");

                activity.gender = activity.sexList.get(position).id;
                if (position == 0) {
                    activity.tv_coach_sex_filter.setText("性别");
                } else {
                    activity.tv_coach_sex_filter.setText(activity.sexList.get(position).name);
                }
                view.setSelected(true);
                break;
            case 3:
                // Sort order always shows the chosen item's name, even at position 0; the teaching
                // type and career cases do the same.
                activity.sort = activity.orderList.get(position).id;
                activity.tv_coach_order_filter.setText(activity.orderList.get(position).name);
                view.setSelected(true);
                break;
            case 4:
                // Area codes are stored as strings and parsed here; a code that is not an integer
                // throws NumberFormatException before anything reloads.
                activity.area = Integer.parseInt(activity.locationList.get(position).code);
                if (position == 0) {
                    activity.tv_coach_location_filter.setText("位置");
                } else {
                    activity.tv_coach_location_filter.setText(activity.locationList.get(position).name);
                }

                view.setSelected(true);
                break;
            case 5:
                activity.teaching_type = activity.statusList.get(position).id;
                activity.tv_coach_select_job.setText(activity.statusList.get(position).name);
                view.setSelected(true);
                break;
            case 6:
                activity.career = activity.careerList.get(position).id;
                activity.tv_coach_select_judge.setText(activity.careerList.get(position).name);
                view.setSelected(true);
                break;
        }
        // Any filter change restarts paging: if page 3 was loaded, currentCount goes back to 1 and
        // coachList is emptied before requestData runs.
        activity.currentCount = 1;
        activity.coachList.clear();
        activity.requestData();

        activity.pw_sport.dismiss();
    }
}
